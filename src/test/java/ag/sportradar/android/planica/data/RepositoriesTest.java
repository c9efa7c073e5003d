/*
 * Builds AuthRepository, UserRepository and GroupRepository by hand through the module factories
 * and DoubleCheck caching, against a backend and Firebase Auth seeded fresh for every test. Each
 * test calls start, optionally adding backend settings, then drives the repositories' Rx streams
 * through await, which idles the main looper until they terminate. The shared token store,
 * interceptor and error mapper let the tests check the headers requests carry, token renewal after
 * expiry, the mapping of server errors to exceptions, and the group list after create, join and
 * leave. stop shuts the backend after each test.
 */
package ag.sportradar.android.planica.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.error.ServerErrorMapperFactory;
import ag.sportradar.android.planica.data.api.error.ServerErrorParserFactory;
import ag.sportradar.android.planica.data.api.error.TlsSocketFactoryFactory;
import ag.sportradar.android.planica.data.api.interceptor.AuthInterceptorFactory;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.exception.GroupNotFoundException;
import ag.sportradar.android.planica.data.exception.UserInGroupException;
import ag.sportradar.android.planica.data.exception.UserNotAuthorizedException;
import ag.sportradar.android.planica.data.exception.UserNotRegisteredException;
import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;
import ag.sportradar.android.planica.di.module.AuthRepositoryFactory;
import ag.sportradar.android.planica.di.module.ConverterFactoryProvider;
import ag.sportradar.android.planica.di.module.GroupRepositoryFactory;
import ag.sportradar.android.planica.di.module.GsonProvider;
import ag.sportradar.android.planica.di.module.LoggingInterceptorProvider;
import ag.sportradar.android.planica.di.module.NetworkModule;
import ag.sportradar.android.planica.di.module.OkHttpClientProvider;
import ag.sportradar.android.planica.di.module.PlanicaServiceProvider;
import ag.sportradar.android.planica.di.module.RepositoryModule;
import ag.sportradar.android.planica.di.module.RetrofitProvider;
import ag.sportradar.android.planica.di.module.UserRepositoryFactory;
import android.os.Looper;
import backend.BackendStandIn;
import com.google.firebase.auth.FirebaseAuth;
import dagger.internal.DoubleCheck;
import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.observers.TestObserver;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import standin.StandIns;

/** The repositories as the DI modules build them (wired as DaggerAppComponent does), against the backend and Firebase Auth stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    /**
     * Three password accounts, with the first one current. The second has no backend user, and the
     * third has a backend record holding only an id; serverErrorsBecomeTheProjectsExceptions
     * relies on these as the unregistered and unauthorized cases.
     */
    private static final String AUTH = "{\"accounts\":["
            + "{\"uid\":\"u1\",\"email\":\"ana@x.si\",\"password\":\"secret1\",\"provider\":\"password\"},"
            + "{\"uid\":\"u2\",\"email\":\"new@x.si\",\"password\":\"secret2\",\"provider\":\"password\"},"
            + "{\"uid\":\"u4\",\"email\":\"half@x.si\",\"password\":\"secret4\",\"provider\":\"password\"}],\"currentUser\":\"u1\"}";
    /**
     * Backend users keyed by uid with their group codes, and three groups. The first user belongs
     * to GLOBAL and AAAAAA, which groupCacheFollowsCreateJoinAndLeave counts as two. The closing
     * braces are left off so start can append extra backend keys.
     */
    private static final String BACKEND = "{\"users\":{\"u1\":{\"id\":1,\"name\":\"Ana\",\"groups\":[\"GLOBAL\",\"AAAAAA\"]},"
            + "\"u3\":{\"id\":3,\"name\":\"Bor\",\"groups\":[\"GLOBAL\",\"BBBBBB\"]},\"u4\":{\"id\":4}},"
            + "\"groups\":[{\"id\":1,\"name\":\"global\",\"code\":\"GLOBAL\"},{\"id\":2,\"name\":\"Ski\",\"code\":\"AAAAAA\"},"
            + "{\"id\":3,\"name\":\"Jump\",\"code\":\"BBBBBB\"}]";

    private AccessTokenStore store;
    private AuthRepository authRepository;
    private UserRepository userRepository;
    private GroupRepository groupRepository;

    private void start(String backendExtra) {
        // Completes the JSON: backendExtra goes inside the backend object, and the two braces
        // close it and the outer object. Example: with the extra ,"tokenTtl":2 the backend object
        // ends in "tokenTtl":2}}.
        StandIns.load("{\"auth\":" + AUTH + ",\"backend\":" + BACKEND + backendExtra + "}}");
        // The base URL is read only after load, because loading sets planica.baseUrl to the newly
        // started backend.
        NetworkModule network = new NetworkModule(System.getProperty("planica.baseUrl"), false);
        RepositoryModule repositories = new RepositoryModule();
        // One cached token store feeds the auth interceptor, AuthRepository and UserRepository, so
        // a token written by one is seen by the others and by the assertions on store.
        Provider<AccessTokenStore> tokenStore = DoubleCheck.provider(AccessTokenStoreProvider.getInstance());
        // Every provider is wrapped in DoubleCheck, so each dependency is built once and shared
        // across the graph.
        Provider<OkHttpClient> client = DoubleCheck.provider(OkHttpClientProvider.create(network,
                DoubleCheck.provider(LoggingInterceptorProvider.create(network)),
                DoubleCheck.provider(AuthInterceptorFactory.create(tokenStore)), DoubleCheck.provider(TlsSocketFactoryFactory.getInstance())));
        Provider<Retrofit> retrofit = DoubleCheck.provider(RetrofitProvider.create(network, client,
                DoubleCheck.provider(ConverterFactoryProvider.create(network, DoubleCheck.provider(GsonProvider.create(network))))));
        Provider<PlanicaService> service = DoubleCheck.provider(PlanicaServiceProvider.create(network, retrofit));
        // One error mapper is shared by AuthRepository and GroupRepository.
        Provider<ServerErrorMapper> errors = DoubleCheck.provider(ServerErrorMapperFactory.of(DoubleCheck.provider(ServerErrorParserFactory.getInstance())));
        // Cached so that UserRepository and GroupRepository receive the same AuthRepository the
        // tests call directly.
        Provider<AuthRepository> auth = DoubleCheck.provider(AuthRepositoryFactory.create(repositories, service, tokenStore, errors));
        store = tokenStore.get();
        authRepository = auth.get();
        // The repository factories are unscoped, but each is called only once here, so there is
        // one instance of each.
        userRepository = UserRepositoryFactory.create(repositories, service, tokenStore, auth).get();
        groupRepository = GroupRepositoryFactory.create(repositories, service, auth, errors).get();
    }

    @After
    public void stop() {
        // Runs after every test, failed ones included, so the next test's load starts from a
        // stopped backend.
        BackendStandIn.stop();
    }

    /** Firebase stand-in callbacks are posted to the (paused) main looper, so it is run while waiting. */
    private static <O extends BaseTestConsumer<?, O>> O await(O observer) throws InterruptedException {
        // Up to 1000 waits of 10 ms, about 10 s, with the looper idled between them;
        // assertTerminated then fails if the stream never finished.
        for (int i = 0; i < 1000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) shadowOf(Looper.getMainLooper()).idle();
        return observer.assertTerminated();
    }

    private static void signIn(String email, String password) {
        // The result is not awaited here; completion relies on the following await idling the main
        // looper.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
    }

    private static List<String> codes(TestObserver<List<Group>> observer) {
        List<String> codes = new ArrayList<>();
        // Uses only the first emitted list and fails on any error; a stream that emitted nothing
        // throws at get(0).
        for (Group group : observer.assertNoErrors().values().get(0)) codes.add(group.getCode());
        return codes;
    }

    @Test
    public void withoutTokenLogsInAndOnlyRequestsWithoutNoAuthenticationCarryTheToken() throws Exception {
        start("");
        // The first account is current from the seed, so getUser has to log in before it can fetch
        // the user.
        await(userRepository.getUser().test()).assertNoErrors().assertValue(user -> user.getName().equals("Ana"));
        assertEquals(1, userRepository.getUserId());

        // The backend's MockWebServer is reached by reflection to read the recorded requests.
        Field field = BackendStandIn.class.getDeclaredField("server");
        field.setAccessible(true);
        MockWebServer server = (MockWebServer) field.get(null);
        // takeRequest returns requests in arrival order, so the login has to be the first call and
        // the user fetch the second.
        RecordedRequest login = server.takeRequest();
        assertEquals("/api/auth/login", login.getPath());
        // The login call is marked with No-Authentication and carries no Authorization header; the
        // user call carries the Bearer token held in the store.
        assertEquals("true", login.getHeader("No-Authentication"));
        assertNull(login.getHeader("Authorization"));
        RecordedRequest user = server.takeRequest();
        assertEquals("/api/user", user.getPath());
        assertEquals("Bearer " + store.getToken(), user.getHeader("Authorization"));
    }

    @Test
    public void expiredTokenIsRenewedAndARefusedRenewalLogsInAgain() throws Exception {
        // With tokenTtl 2 the test later sleeps 2100 ms, so the first token counts as expired.
        start(",\"tokenTtl\":2");
        await(userRepository.getUser().test()).assertNoErrors();
        String first = store.getToken();
        FirebaseAuth.getInstance().signOut();
        Thread.sleep(2100);
        // expired at the server too: only a renewal (no Firebase user to log in with) gets the request through
        await(userRepository.getUser().test()).assertNoErrors();
        // A different token shows the store was updated by the renewal.
        assertNotEquals(first, store.getToken());

        // A token-shaped value the backend never issued, so its renewal is refused.
        String forged = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJ1c2VyIjoxLCJzdWIiOiJ1MSIsImV4cCI6MX0.c2ln";
        store.setToken(forged);
        // A Firebase user exists again, so after the refused renewal the repository can log in
        // afresh.
        signIn("ana@x.si", "secret1");
        await(userRepository.getUser().test()).assertNoErrors().assertValue(user -> user.getId() == 1);
        // The forged value has been replaced by the token from the new login.
        assertNotEquals(forged, store.getToken());
    }

    @Test
    public void serverErrorsBecomeTheProjectsExceptions() throws Exception {
        start("");
        // Each sign-in switches the current Firebase user before loginUser reads it; the backend's
        // answers for the second and third accounts become the two exception types.
        signIn("new@x.si", "secret2");
        await(authRepository.loginUser(FirebaseAuth.getInstance().getCurrentUser()).test()).assertError(UserNotRegisteredException.class);
        signIn("half@x.si", "secret4");
        await(authRepository.loginUser(FirebaseAuth.getInstance().getCurrentUser()).test()).assertError(UserNotAuthorizedException.class);
        signIn("ana@x.si", "secret1");
        // ZZZZZZ matches no seeded group code, and AAAAAA is a group the signed-in user already
        // has, which gives the two group errors.
        await(groupRepository.joinGroup("ZZZZZZ").test()).assertError(GroupNotFoundException.class);
        await(groupRepository.joinGroup("AAAAAA").test()).assertError(UserInGroupException.class);
    }

    @Test
    public void groupCacheFollowsCreateJoinAndLeave() throws Exception {
        start("");
        // The first user starts with GLOBAL and AAAAAA, hence two.
        assertEquals(2, codes(await(groupRepository.getGroups().test())).size());
        List<String> created = codes(await(groupRepository.createGroup("Novi").test()));
        assertEquals(3, created.size());
        // The new group's code is read by position, so this relies on the returned list putting
        // the new group last.
        String newCode = created.get(2);
        assertTrue(created.containsAll(Arrays.asList("GLOBAL", "AAAAAA")));

        // leaveGroup returns the updated list, which has to drop AAAAAA and keep the group just
        // created.
        List<String> left = codes(await(groupRepository.leaveGroup("AAAAAA").test()));
        assertFalse(left.contains("AAAAAA"));
        assertTrue(left.contains(newCode));

        // Joining the other seeded group adds it to what remained after leaving.
        List<String> joined = codes(await(groupRepository.joinGroup("BBBBBB").test()));
        assertTrue(joined.containsAll(Arrays.asList("GLOBAL", newCode, "BBBBBB")));
        assertFalse(joined.contains("AAAAAA"));
    }
}
