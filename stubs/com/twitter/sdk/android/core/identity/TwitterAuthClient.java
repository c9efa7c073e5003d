/** Stand-in for Twitter Kit's TwitterAuthClient (not served by Maven Central): no OAuth screen; authorize() completes on the main looper with the session set by the stub-only setNextSession(token, secret), or fails with TwitterException when none is set. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static volatile TwitterAuthToken nextToken;

    public static void setNextSession(String token, String secret) {
        nextToken = token == null ? null : new TwitterAuthToken(token, secret);
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterAuthToken token = nextToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.failure(new TwitterException("no session to authorize"));
                return;
            }
            TwitterSession session = new TwitterSession(token);
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        });
    }

    /**
     * Does nothing, while Twitter Kit's passes the OAuth screen's result on to complete the
     * pending authorize().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
