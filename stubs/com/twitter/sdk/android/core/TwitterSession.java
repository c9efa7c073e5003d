/** Stand-in for Twitter Kit's TwitterSession (not served by Maven Central). */
package com.twitter.sdk.android.core;

/**
 * Lacks Twitter Kit's user id and name.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
