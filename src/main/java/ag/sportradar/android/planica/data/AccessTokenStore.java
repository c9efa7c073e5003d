/*
 * Holds the server access token as a string, starting empty, and decides from the token's JWT
 * expiry claim whether it must be renewed.
 */
package ag.sportradar.android.planica.data;

import java.util.Date;

import org.joda.time.DateTime;

public final class AccessTokenStore {
    private String token = "";

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String value) {
        this.token = value;
    }

    public final com.auth0.android.jwt.JWT parseToken() {
        try {
            return new com.auth0.android.jwt.JWT(this.token);
        } catch (Exception ex) {
            // Parse failure gives null instead of an exception, so isTokenExpired treats a
            // malformed token like one without an expiry.
            return null;
        }

    }

    public final boolean isTokenExpired() {
        com.auth0.android.jwt.JWT jwToken = parseToken();
        Date expiresAt = jwToken != null ? jwToken.getExpiresAt() : null;
        // No parsed token or no expiry claim gives 0, the epoch, so such a token always counts as
        // expired.
        long expiresAtMillis = expiresAt != null ? expiresAt.getTime() : 0;
        // the token counts as expired 10 seconds before its expiry time
        DateTime refreshAt = new DateTime(expiresAtMillis).minusSeconds(10);
        return DateTime.now().isAfter(refreshAt);
    }
}
