/** Stand-in for Google Analytics v4 (play-services-analytics, not served by Maven Central): hands out trackers. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    /**
     * The context is ignored here; the library uses it to set itself up.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
