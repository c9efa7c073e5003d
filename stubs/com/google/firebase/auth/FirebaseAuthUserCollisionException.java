/** Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (not served by Maven Central): an e-mail address already taken. */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    /**
     * Firebase's constructor also takes an error code.
     */
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
