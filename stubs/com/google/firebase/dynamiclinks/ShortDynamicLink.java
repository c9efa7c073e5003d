/** Stand-in for Firebase Dynamic Links' ShortDynamicLink (not served by Maven Central). */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Lacks Firebase's getPreviewLink() and getWarnings().
 */
public final class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
