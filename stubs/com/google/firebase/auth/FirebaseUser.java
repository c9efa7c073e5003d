/** Stand-in for Firebase Auth's FirebaseUser (not served by Maven Central): an in-memory account handing out unsigned JWT ID tokens. */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Concrete here; Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;
    private final boolean anonymous;
    final String provider;
    final String providerToken;

    FirebaseUser(String uid, String email, String password, boolean anonymous, String provider, String providerToken) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.anonymous = anonymous;
        this.provider = provider;
        this.providerToken = providerToken;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getEmail() {
        return email;
    }

    /**
     * forceRefresh is ignored and the token is unsigned (alg none), while Firebase returns a
     * Google-signed token that it refreshes when asked.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("user_id", uid);
        if (email != null) payload.addProperty("email", email);
        payload.addProperty("anonymous", anonymous);
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        return Tasks.forResult(new GetTokenResult(encode(header) + "." + encode(payload) + "."));
    }

    private static String encode(JsonObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
