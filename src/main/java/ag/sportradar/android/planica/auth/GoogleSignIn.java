/*
 * Signs in with a Google account and turns its ID token into a Firebase credential. initialize
 * builds the GoogleSignInClient, asking for an ID token for the web client id from resources and
 * for the email. signIn and logout dereference that client, so initialize must run before either.
 * signIn launches the sign-in activity with request code 1980. onActivityResult reads only results
 * with that code and passes the task to handleSignInResult, which notifies success or error.
 */
package ag.sportradar.android.planica.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import si.triglav.triglavrekord.R;

public final class GoogleSignIn extends BaseSignIn {

  public static final GoogleSignIn.Companion Companion;
  /**
   * Null until initialize assigns it.
   */
  private GoogleSignInClient googleSignInClient;

  public void signIn() {
      Activity activity = this.getActivity();
      GoogleSignInClient client = this.googleSignInClient;

      Intent signInIntent = client.getSignInIntent();
      // 1980 must equal the code checked in onActivityResult; changing only one of them means no
      // result is ever handled.
      activity.startActivityForResult(signInIntent, 1980);
  }

  public void logout(@Nullable final Function0<Unit> callback) {
      GoogleSignInClient client = this.googleSignInClient;
      // An OnCompleteListener fires whether the sign-out task succeeded or failed, so the callback
      // runs either way.
      client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
          public final void onComplete(@NotNull Task<Void> it) {
              if (callback != null) {
                  callback.invoke();
              }

          }
      });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Task<GoogleSignInAccount> task;
      if (requestCode == 1980) {
          // resultCode is not checked; the outcome is taken only from the task built from data.
          task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
          this.handleSignInResult(task);
      }

  }

  public void initialize() {
      GoogleSignInOptions options = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestIdToken(this.getActivity().getString(R.string.default_web_client_id)).requestEmail().build();
      GoogleSignInClient client = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this.getActivity(), options);
      this.googleSignInClient = client;
  }

  private final void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
      try {
          // getResult throws ApiException when the task failed with one, and that is the only
          // failure turned into notifyError here. This class never calls notifyCancelled.
          GoogleSignInAccount account = completedTask.getResult(ApiException.class);
          // Only the ID token is passed on; the access token argument is null.
          AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), (String)null);
          this.notifySuccess(credential);
      } catch (ApiException exception) {
          exception.printStackTrace();
          this.notifyError();
      }

  }

  public GoogleSignIn(@NotNull Activity activity, @Nullable SignInListener listener) {
      super(activity, listener);
  }

  static {
      Companion = new GoogleSignIn.Companion((DefaultConstructorMarker)null);
  }

  public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
          this();
      }
  }
}
