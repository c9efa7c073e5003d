/** Stand-in for Firebase Auth's FirebaseAuthException (not served by Maven Central). */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    /**
     * Message only; Firebase's constructor also takes an error code, read back by getErrorCode().
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
