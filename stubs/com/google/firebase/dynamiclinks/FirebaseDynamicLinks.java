/** Stand-in for Firebase Dynamic Links (not served by Maven Central): builds links locally and reads the deep link from an intent's data URI (a short link's link parameter, or the deep link itself). */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (data == null) return Tasks.forResult(null);
        // Any data URI counts as a dynamic link here, while Firebase gives null for intents that
        // carry none.
        return Tasks.forResult(new PendingDynamicLinkData(link == null ? data : Uri.parse(link)));  // a short link, or the deep link itself
    }
}
