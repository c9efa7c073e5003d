/** Stand-in for Twitter Kit's Logger (not served by Maven Central). */
package com.twitter.sdk.android.core;

/**
 * Declares no log methods, unlike Twitter Kit's.
 */
public interface Logger {
}
