/*
 * Signs in through the Facebook SDK and turns the returned access token into a Firebase
 * credential. initialize registers a callback on the shared LoginManager against this object's
 * CallbackManager, and signIn starts a login asking for the public profile and email. The host
 * hands its activity result to onActivityResult, which passes Facebook request codes to the
 * CallbackManager, and that fires the registered callback. Cancel and error both log out of
 * Facebook before the listener is told.
 */
package ag.sportradar.android.planica.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FacebookSignIn extends BaseSignIn {
  private final CallbackManager callbackManager;

  public void signIn() {
    LoginManager.getInstance().logInWithReadPermissions(this.getActivity(), (Collection)kotlin.collections.CollectionsKt.listOf((Object[])(new String[]{"public_profile", "email"})));
  }

  public void logout(@Nullable final Function0<Unit> callback) {
    LoginManager.getInstance().logOut();
    if (callback != null) {
      callback.invoke();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Other request codes are ignored, so the host can pass every result here alongside other
    // sign-in objects.
    if(FacebookSdk.isFacebookRequestCode(requestCode)) {
      this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

  }

  /**
   * Until this runs, results fed to callbackManager reach no callback and the listener never hears
   * of them.
   */
  private final void registerCallback() {
    LoginManager.getInstance().registerCallback(this.callbackManager, (FacebookCallback)(new FacebookCallback<LoginResult>() {
      public void onSuccess(@NotNull LoginResult result) {
        // Only the token string of the access token is used to build the Firebase credential.
        FacebookSignIn.this.notifySuccess(FacebookAuthProvider.getCredential(result.getAccessToken().getToken()));
      }

      public void onCancel() {
        LoginManager.getInstance().logOut();
        FacebookSignIn.this.notifyCancelled();
      }

      public void onError(@NotNull FacebookException exception) {
        LoginManager.getInstance().logOut();
        FacebookSignIn.this.notifyError();
      }
    }));
  }

  public void initialize() {
    this.registerCallback();
  }

  public FacebookSignIn(@NotNull Activity activity, @Nullable SignInListener listener) {
    super(activity, listener);
    callbackManager = CallbackManager.Factory.create();
  }
}
