/*
 * Shared base for screen tests built on AppTest. Each test gets a fresh Glide, and USER is a
 * partial fake backend document that a test extends with its own data before calling load.
 * fromMain reaches a screen the way a user does, through the main screen's button and the intent
 * it starts. texts reads every visible text in a window, so tests can assert on what is shown. A
 * typical test runs load, then fromMain or a direct Robolectric build, then polls with idleUntil
 * and checks texts.
 */
package ag.sportradar.android.planica.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.robolectric.Robolectric;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.ui.main.MainActivity;
import si.triglav.triglavrekord.R;

/** Base of the tests of the fun facts, groups, FIS and ranking screens and of push. */
public abstract class ScreenTest extends AppTest {
    /** Glide is a static singleton: a load a former test left unfinished would hold later loads of the same image. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    /** The signed-in user u1, known to the backend as Ana (id 17), and event 5 with match 101; a test adds the rest of its backend data. */
    public static final String USER = "'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'database': {'config': {'showOverallRanking': true}, 'matches': {'101': {'state': {'current_event': '1', 'name': 'ended', 'extra': {'start_list': 'r1'}}}}},"
            + " 'backend': {'events': [{'id': 5, 'name': 'Planica', 'matches': [{'id': 101, 'name': 'Single', 'date': 1700000000000, 'testMatch': false, 'type': 'SINGLE'}]}],"
            + " 'users': {'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO', 'groups': []}}";

    /** Opens the main screen, taps the button once the screen shows and starts the screen it asks for, as the app does. */
    public static <T extends Activity> T fromMain(int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content layout turns visible only once the main screen has its data, so the click
        // waits for it.
        idleUntil(() -> main.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        main.findViewById(button).performClick();
        // Robolectric records started activities instead of launching them. The test therefore
        // builds the next screen itself from the recorded intent, which keeps every extra the main
        // screen put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the button leads somewhere other than the screen the caller asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of the shown TextViews under a screen's window (snackbars included). */
    public static List<String> texts(Activity activity) {
        // The decor view is the root of the whole window, so snackbars and other views outside the
        // content layout are included.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here skips the whole subtree of a hidden view, because its children can't be
        // seen. INVISIBLE and GONE are treated alike.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses count too. Texts come in depth-first layout order,
        // each parent before its children.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
