/** Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (not served by Maven Central): an unknown account. */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    /**
     * Firebase's constructor also takes an error code.
     */
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
