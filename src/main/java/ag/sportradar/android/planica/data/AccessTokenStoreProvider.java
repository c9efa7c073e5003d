package ag.sportradar.android.planica.data;

/**
 * Only the provider is shared. Each call to c() returns a new, empty AccessTokenStore.
 */
public final class AccessTokenStoreProvider implements b.a.b_2<AccessTokenStore> {
    private static final AccessTokenStoreProvider INSTANCE = new AccessTokenStoreProvider();

    public static b.a.b_2<AccessTokenStore> getInstance() {
        return INSTANCE;
    }

    public AccessTokenStore createAccessTokenStore() {
        return new AccessTokenStore();
    }

    @Override
    public AccessTokenStore c() {
        return createAccessTokenStore();
    }
}
