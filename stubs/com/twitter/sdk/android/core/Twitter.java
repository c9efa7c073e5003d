/** Stand-in for Twitter Kit's Twitter entry point (not served by Maven Central): keeps the configuration it is given. */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
