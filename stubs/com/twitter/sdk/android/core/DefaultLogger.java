/** Stand-in for Twitter Kit's DefaultLogger (not served by Maven Central). */
package com.twitter.sdk.android.core;

/**
 * Logs nothing, unlike Twitter Kit's.
 */
public class DefaultLogger implements Logger {
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
