/*
 * Signs in with Twitter through TwitterAuthClient and turns the session's token and secret into a
 * Firebase credential. signIn starts authorization with a callback. On success the callback hands
 * the session to applySession, and on failure it notifies an error. The host must forward activity
 * results to onActivityResult, or the callback never fires. logout clears the active Twitter
 * session and then runs the callback at once on the same thread.
 */
package ag.sportradar.android.planica.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TwitterSignIn extends BaseSignIn {
  /**
   * Built with the object, so initialize has nothing to set up. The same client must serve both
   * authorize and onActivityResult.
   */
  private final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();

  public void signIn() {
      this.twitterAuthClient.authorize(this.getActivity(), new Callback<TwitterSession>() {
          public void success(@NotNull Result<TwitterSession> result) {
              TwitterSignIn.this.applySession(result.data);
          }

          public void failure(@NotNull TwitterException exception) {
              // Every failure ends here as an error; this class never calls notifyCancelled.
              TwitterSignIn.this.notifyError();
          }
      });
  }

  public void logout(@Nullable Function0<Unit> callback) {
      TwitterCore twitterCore = TwitterCore.getInstance();
      twitterCore.getSessionManager().clearActiveSession();
      if (callback != null) {
          callback.invoke();
      }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 140 is forwarded; results meant for other sign-in objects are ignored.
      if (requestCode == 140) {
          this.twitterAuthClient.onActivityResult(requestCode, resultCode, data);
      }

  }

  public void initialize() {
  }

  /**
   * Static route that lets code outside the class reach the private applySession with a given
   * session.
   */
  public static final void onSessionSuccess(TwitterSignIn twitterSignIn, TwitterSession session) {
      twitterSignIn.applySession(session);
  }

  private final void applySession(TwitterSession session) {
      // The credential is built from both the token and the secret of the session's auth token.
      AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token, session.getAuthToken().secret);
      this.notifySuccess(credential);
  }

  public TwitterSignIn(@NotNull Activity activity, @Nullable SignInListener listener) {
      super(activity, listener);
  }
}
