/** Stand-in for Firebase Auth's TwitterAuthProvider (not served by Maven Central): the OAuth token identifies the account. */
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        // Drops the secret, while Firebase's Twitter credential carries both token and secret.
        return new AuthCredential("twitter.com", token);
    }
}
