/*
 * Receives the outcome of a sign-in from the BaseSignIn notify methods: a Firebase credential on
 * success, or a bare signal for cancellation or error.
 */
package ag.sportradar.android.planica.auth;

import com.google.firebase.auth.AuthCredential;

import org.jetbrains.annotations.NotNull;

public interface SignInListener {
  void onSignInSuccess(@NotNull AuthCredential authCredential);

  void onSignInCancelled();

  void onSignInError();
}
