/*
 * Checks push handling end to end. The manifest must route the messaging action to
 * PlanicaFirebaseMessagingService, and that service must take a message without throwing. A launch
 * intent carrying a matchId extra must then open SplashActivity and log exactly one
 * notification_clicked analytics event. The event count is read before and after the launch, so
 * events already in the recorded log don't affect the result.
 */
package ag.sportradar.android.planica.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ag.sportradar.android.planica.ui.ScreenTest;
import ag.sportradar.android.planica.ui.splash.SplashActivity;

public class PlanicaFirebaseMessagingServiceTest extends ScreenTest {
    /**
     * Counts the logged analytics events named notification_clicked. The test compares two such
     * counts, so it depends only on their difference.
     */
    private static long opens(Application app) {
        return FirebaseAnalytics.getInstance(app).getLoggedEvents().stream().filter(e -> e.first.equals("notification_clicked")).count();
    }

    @Test
    public void receivesMessagesAndATappedNotificationOpensTheAppAndIsLogged() {
        // USER leaves the backend object open, so the two closing braces end backend and then the
        // whole document. This backend therefore holds only the user, the event and its match.
        load("{" + USER + "}}");
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Only the first resolved service is checked, so the messaging service must come first
        // among this package's services for the action.
        assertEquals(PlanicaFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // An empty RemoteMessage is enough here: the test only requires that creating the service
        // and handling the message does not throw.
        Robolectric.buildService(PlanicaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage());

        long before = opens(app);
        // A tapped notification is modelled as the package's launch intent plus a matchId extra.
        // The next line requires that the launch component is SplashActivity.
        Intent tapped = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("matchId", "101");
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, tapped).setup();
        // Building the splash screen with that intent must add exactly one click event, no more
        // and no fewer.
        assertEquals(before + 1, opens(app));
    }
}
