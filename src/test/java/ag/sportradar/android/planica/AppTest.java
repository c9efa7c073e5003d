package ag.sportradar.android.planica;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import ag.sportradar.android.planica.constants.LocaleManager;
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

    /** LocaleManager keeps its first context and choice in a static; the next test gets a fresh one. */
    @After
    public void forgetLocale() throws ReflectiveOperationException {
        Field instance = LocaleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Locale.setDefault(JVM_LOCALE);
    }
}
