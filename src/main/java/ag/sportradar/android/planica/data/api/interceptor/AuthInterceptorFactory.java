package ag.sportradar.android.planica.data.api.interceptor;

import ag.sportradar.android.planica.data.AccessTokenStore;

/**
 * Nothing is cached, so every call makes a new AuthInterceptor.
 */
public final class AuthInterceptorFactory implements b.a.b_2<AuthInterceptor> {

    /**
     * The provider is asked again on each call, so the interceptor gets whatever AccessTokenStore
     * it hands out at that moment.
     */
    public AuthInterceptor createInterceptor() {
        return new AuthInterceptor(accessTokenStoreProvider.c());
    }

    @Override
    public AuthInterceptor c() {
        return createInterceptor();
    }


    public AuthInterceptorFactory(javax.a.a_2<AccessTokenStore> accessTokenStoreProvider) {
        this.accessTokenStoreProvider = accessTokenStoreProvider;
    }


    private final javax.a.a_2<AccessTokenStore> accessTokenStoreProvider;

    /**
     * Only wraps the provider; no AuthInterceptor is built until c() is called.
     */
    public static b.a.b_2<AuthInterceptor> create(javax.a.a_2<AccessTokenStore> accessTokenStoreProvider) {
        return new AuthInterceptorFactory(accessTokenStoreProvider);
    }
}
