/*
 * Defines the common shape of a social sign-in. A subclass starts the flow in signIn and takes the
 * host's activity results through onActivityResult. It reports the outcome with the protected
 * notify methods, which pass it on to the SignInListener given at construction. The listener may
 * be null; each notify method reads it once and does nothing when it is missing.
 */
package ag.sportradar.android.planica.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.AuthCredential;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseSignIn {
  @NotNull
  private final Activity activity;
  /**
   * Fixed at construction, so the object that receives outcomes cannot be swapped later; a new
   * sign-in object is needed for another listener.
   */
  private final SignInListener listener;

  public abstract void signIn();

  // Entry point for Kotlin callers that leave out the callback argument of logout
  public static void logout$default(BaseSignIn signIn, Function0 callback, int defaultMask, Object superCallMarker) {
    // A non-null marker means the call came through super, which this route rejects rather than
    // dropping the marker.
    if (superCallMarker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logout");
    } else {
      // Bit 0 of the mask marks the callback as left out, so it becomes null whatever was passed.
      // For example, mask 1 still logs out but runs no callback.
      if ((defaultMask & 1) != 0) {
        callback = (Function0)null;
      }

      signIn.logout(callback);
    }
  }

  public abstract void logout(@Nullable Function0<Unit> callback);

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  protected final void notifySuccess(@NotNull AuthCredential authCredential) {
    SignInListener currentListener = this.listener;
    if (currentListener != null) {
      currentListener.onSignInSuccess(authCredential);
    }

  }

  protected final void notifyError() {
    SignInListener currentListener = this.listener;
    if (currentListener != null) {
      currentListener.onSignInError();
    }

  }

  protected final void notifyCancelled() {
    SignInListener currentListener = this.listener;
    if (currentListener != null) {
      currentListener.onSignInCancelled();
    }

  }

  public abstract void initialize();

  @NotNull
  protected final Activity getActivity() {
    return this.activity;
  }

  public BaseSignIn(@NotNull Activity activity, @Nullable SignInListener listener) {
    this.activity = activity;
    this.listener = listener;
  }
}
