package ag.sportradar.android.planica.data;

/**
 * Only the provider is shared. Each call to get() returns a new, empty AccessTokenStore.
 */
public final class AccessTokenStoreProvider implements dagger.internal.Factory<AccessTokenStore> {
    private static final AccessTokenStoreProvider INSTANCE = new AccessTokenStoreProvider();

    public static dagger.internal.Factory<AccessTokenStore> getInstance() {
        return INSTANCE;
    }

    public AccessTokenStore createAccessTokenStore() {
        return new AccessTokenStore();
    }

    @Override
    public AccessTokenStore get() {
        return createAccessTokenStore();
    }
}
