package ag.sportradar.android.planica;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import ag.sportradar.android.planica.constants.LocaleManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIns;

/**
 * Shared test base. The application is created lazily, on the first use of a context, so each test
 * first seeds the stand-ins with load(...) (Firebase Auth and Database, the backend, whose fresh URL
 * PlanicaApp then reads from planica.baseUrl) and then starts its screen as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {
    private static final Locale JVM_LOCALE = Locale.getDefault();

    protected static void load(String json) {
        StandIns.load(json);
    }

    /** The content of a data file under src/test/resources. */
    protected static String json(String resource) {
        try (InputStream in = AppTest.class.getResourceAsStream("/" + resource)) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, giving the stand-ins' threads time, until the condition holds (at most 10 s). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The backend's record of the signed-in Firebase user (GET user after logging in with its ID token). */
    protected static JsonObject backendUser() throws IOException {
        OkHttpClient http = new OkHttpClient();
        String base = System.getProperty("planica.baseUrl");
        JsonObject login = new JsonObject();
        login.addProperty("firebaseId", FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), login.toString());
        String token = parse(http.newCall(new Request.Builder().url(base + "auth/login").post(body).build()).execute().body().string()).getAsString();
        return parse(http.newCall(new Request.Builder().url(base + "user").header("Authorization", "Bearer " + token).build())
                .execute().body().string()).getAsJsonObject();
    }

    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    /** Android creates the Facebook SDK's declared provider (it initialises the SDK) at start; Robolectric does not. */
    protected static void startFacebookSdk() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "si.triglav.triglavrekord.FacebookInitProvider");
    }

    /** LocaleManager keeps its first context and choice in a static; the next test gets a fresh one. */
    @After
    public void forgetLocale() throws ReflectiveOperationException {
        Field instance = LocaleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Locale.setDefault(JVM_LOCALE);
    }
}
