/*
 * Tests where the splash screen sends each kind of user, judged by the intent it starts once its
 * delay has passed. Each test calls load with a data document before starting the screen. The
 * document has an 'auth' section with accounts and the current uid, and a 'backend' section with
 * user records keyed by that uid. The next helper steps the paused main looper's clock, so the
 * delay is checked at both its edges without waiting in real time.
 */
package ag.sportradar.android.planica.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.ui.main.MainActivity;
import ag.sportradar.android.planica.ui.wizard.LanguageActivity;

public class SplashActivityTest extends AppTest {
    /**
     * One password account that is also the current user, with a backend record under the same uid
     * that has a name. This is the case the splash treats as a known user.
     */
    private static final String KNOWN = "{'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'backend': {'users': {'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO'}}}}";

    /** Starts the launcher, lets the splash show for 2 s and returns the screen it opens. */
    private static Intent next() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // At 1.9 s no screen may have started yet, so the test fails if the splash moves on too
        // early. The next 100 ms completes the 2 s.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity that
        // follows still returns it.
        idleUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void newUserIsSignedInAnonymouslyAndChoosesALanguage() {
        load("{}");
        Intent intent = next();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        // CLEAR_TASK together with NEW_TASK makes the opened screen the root of a fresh task, so
        // Back does not return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void userTheBackendKnowsGoesToTheMainScreen() {
        load(KNOWN);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aDeviceLanguageWithoutACountryIsKeptForTheNextStart() throws ReflectiveOperationException {
        // A language-only default locale with no country. The later assert expects exactly this
        // locale, so the saved choice must not gain a country on the way.
        Locale.setDefault(new Locale("de"));
        load("{}");
        next();
        // The second start runs after forgetLocale. The locale read afterwards must therefore come
        // from what the first start kept.
        forgetLocale();
        next();
        assertEquals(new Locale("de"), LocaleManager.Companion.getSelectedLocale(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void userTheBackendRefusesChoosesALanguage() {
        // Renaming the backend key to x9 leaves the current Firebase uid u1 without a backend
        // record, while the Firebase account itself stays signed in.
        load(KNOWN.replace("'u1': {'id'", "'x9': {'id'"));
        assertEquals(LanguageActivity.class.getName(), next().getComponent().getClassName());
    }
}
