/** Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (not served by Maven Central): a wrong password. */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    /**
     * Firebase's constructor also takes an error code.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
