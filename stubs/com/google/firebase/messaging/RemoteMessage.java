/** Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by Maven Central): the app reads nothing from it. */
package com.google.firebase.messaging;

/**
 * Lacks Firebase's accessors such as getData().
 */
public final class RemoteMessage {
}
