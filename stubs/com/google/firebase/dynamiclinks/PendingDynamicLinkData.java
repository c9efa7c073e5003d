/** Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (not served by Maven Central): the deep link a dynamic link carries. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Lacks getClickTimestamp() and getMinimumAppVersion() of Firebase's class.
 */
public final class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
