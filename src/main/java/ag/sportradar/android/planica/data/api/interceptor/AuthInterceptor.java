/*
 * Adds an Authorization header to outgoing OkHttp requests, built from the token currently in
 * AccessTokenStore, and then passes each request on down the chain.
 */
package ag.sportradar.android.planica.data.api.interceptor;

import ag.sportradar.android.planica.data.AccessTokenStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {


    private final String getAuthorizationHeader() {
        // The token is read on every call, so a token saved or cleared between requests takes
        // effect on the next request without rebuilding the interceptor.
        return "Bearer " + accessTokenStore.getToken();
    }

    // Adds the bearer token unless the request is marked with "No-Authentication".
    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // The marker header is only checked, not removed, so it still goes out with the request.
        // header() replaces any Authorization value already set.
        if (request.header("No-Authentication") == null) {
            requestBuilder.header("Authorization", getAuthorizationHeader());
        }

        Response response =  chain.proceed(requestBuilder.build());

        Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(requestBuilder.build())");

        return response;
    }


    public AuthInterceptor(AccessTokenStore accessTokenStore) {
        Intrinsics.checkParameterIsNotNull(accessTokenStore, "accessTokenStore");

        this.accessTokenStore = accessTokenStore;
    }


    private final AccessTokenStore accessTokenStore;


}
