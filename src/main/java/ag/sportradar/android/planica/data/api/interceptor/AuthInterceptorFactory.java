/*
 * A Dagger factory that builds an AuthInterceptor from an AccessTokenStore provider.
 */
package ag.sportradar.android.planica.data.api.interceptor;

import ag.sportradar.android.planica.data.AccessTokenStore;

public final class AuthInterceptorFactory implements dagger.internal.Factory<AuthInterceptor> {

    /**
     * This asks the provider on every call, so each call returns a new interceptor. Whether the
     * store itself is shared depends on how the provider is bound.
     */
    public AuthInterceptor createInterceptor() {
        return new AuthInterceptor(accessTokenStoreProvider.get());
    }

    @Override
    public AuthInterceptor get() {
        // Dagger calls this; it adds nothing beyond createInterceptor.
        return createInterceptor();
    }


    public AuthInterceptorFactory(javax.inject.Provider<AccessTokenStore> accessTokenStoreProvider) {
        this.accessTokenStoreProvider = accessTokenStoreProvider;
    }


    private final javax.inject.Provider<AccessTokenStore> accessTokenStoreProvider;

    /**
     * Only wraps the provider; no AuthInterceptor is built until get() is called.
     */
    public static dagger.internal.Factory<AuthInterceptor> create(javax.inject.Provider<AccessTokenStore> accessTokenStoreProvider) {
        return new AuthInterceptorFactory(accessTokenStoreProvider);
    }
}
