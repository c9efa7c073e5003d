/** Stand-in for Firebase Auth's AuthCredential (not served by Maven Central): a provider id and the token it carries. */
package com.google.firebase.auth;

/**
 * Concrete here; Firebase's AuthCredential is abstract and exposes getProvider().
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
