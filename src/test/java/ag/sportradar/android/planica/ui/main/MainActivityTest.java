/*
 * Tests the main screen's match pager against DATA. There is one page per backend match that has a
 * realtime state, in date order, and the test match is hidden until the logo gets three quick
 * taps. The current page follows the realtime states, the ranking button follows the realtime
 * config, and the notification topic follows the selected language. start loads the data, builds
 * the screen into main and waits for the content layout; close tears that screen down after each
 * test. setState and direct database writes drive the changes.
 */
package ag.sportradar.android.planica.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.ui.match.MatchActivity;
import si.triglav.triglavrekord.R;

public class MainActivityTest extends AppTest {
    /** Matches by date: 3 ended, 1 test (paused), 2 live, 4 not started, 5 has no state. */
    static final String DATA = "{'auth': {'accounts': [{'uid': 'u1', 'email': 'a@x.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'database': {'config': {'showOverallRanking': true}, 'matches': {"
            + "  '1': {'state': {'current_event': '9', 'name': 'paused_short_break', 'extra': {'start_list': 'r1'}}},"
            + "  '2': {'state': {'current_event': '7', 'name': 'live', 'extra': {'start_list': 'r1'}}},"
            + "  '3': {'state': {'current_event': '30', 'name': 'ended', 'extra': {'start_list': 'r1'}}},"
            + "  '4': {'state': {'current_event': '0', 'name': 'not_started', 'extra': {'start_list': 'r1'}}}}},"
            + " 'backend': {'users': {'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO'}},"
            + "  'events': [{'id': 5, 'name': 'Planica', 'matches': ["
            + "   {'id': 4, 'name': 'Team', 'date': 4102444800000, 'testMatch': false, 'type': 'TEAM'},"
            + "   {'id': 2, 'name': 'Single', 'date': 1700000000000, 'testMatch': false, 'type': 'SINGLE'},"
            + "   {'id': 5, 'name': 'Later', 'date': 4102531200000, 'testMatch': false, 'type': 'SINGLE'},"
            + "   {'id': 1, 'name': 'Test', 'date': 1600000000000, 'testMatch': true, 'type': 'TRAINING'},"
            + "   {'id': 3, 'name': 'Qualification', 'date': 1500000000000, 'testMatch': false, 'type': 'QUALIFICATIONS'}]}]}}";

    /**
     * Set by start and kept by recreate. close destroys it only if a test built it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        if (main != null) main.pause().stop().destroy();
    }

    private MainActivity start() {
        load(DATA);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The content layout shows only once the screen has its data, so every test starts from a
        // filled pager.
        idleUntil(() -> main.get().findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return main.get();
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static List<String> pageIds(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        // Ids are collected as strings, so the lists compare directly with List.of of strings.
        for (MatchPage page : ((MatchPagerAdapter) pager(activity).getAdapter()).getPages()) ids.add("" + page.getMatch().getId());
        return ids;
    }

    /** The shown page whose name reads the given text. */
    private static View page(MainActivity activity, int nameRes) {
        idleUntil(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            // Non-breaking spaces are stripped from the shown name before it is compared with the
            // resource string.
            if (view != null && ((TextView) view.findViewById(R.id.txt_name)).getText().toString()
                    .replace("\u00A0", "").equals(activity.getString(nameRes))) return view;
        }
        throw new AssertionError("no page " + activity.getString(nameRes));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tapLogo(MainActivity activity, int times) {
        View logo = activity.findViewById(R.id.img_toolbar_logo);
        for (int i = 0; i < times; i++) {
            // Each tap is a DOWN and an UP at the same instant, and the taps follow one another
            // with no pause between them.
            long now = SystemClock.uptimeMillis();
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        idleUntil(() -> true);
    }

    @Test
    public void mainScreenShowsAPagePerMatchStateAndPlayOpensTheMatch() {
        MainActivity activity = start();
        // Pages follow match date: 3 (ended), then 2 (live), then 4 (not started). Match 1 is a
        // test match and stays hidden, and match 5 has no realtime state and gets no page.
        assertEquals(List.of("3", "2", "4"), pageIds(activity));
        // Index 1 is the live match 2, the first match that has not ended.
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ranking).getVisibility());
        assertEquals("2.1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());

        View ended = page(activity, R.string.main_menu_qualification_game);
        assertEquals(activity.getString(R.string.main_menu_results), text(ended, R.id.btn_play));
        View upcoming = page(activity, R.string.main_menu_group_game);
        // Match 4 lies far ahead, so its button shows a countdown in days, hours and minutes.
        assertTrue(text(upcoming, R.id.btn_play), text(upcoming, R.id.btn_play).matches("Starts in \\d+ d \\d+ h \\d+ min"));
        // The countdown button has no click listener, so an upcoming match can't be opened.
        assertFalse(upcoming.findViewById(R.id.btn_play).hasOnClickListeners());

        View live = page(activity, R.string.main_menu_single_game);
        assertEquals(activity.getString(R.string.main_menu_live), text(live, R.id.txt_time));
        assertEquals(activity.getString(R.string.main_menu_play), text(live, R.id.btn_play));
        live.findViewById(R.id.btn_play).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        // The match id is passed as a string extra.
        assertEquals("2", intent.getStringExtra(MatchActivity.ARG_MATCH_ID));
    }

    @Test
    public void tripleTapOnTheLogoShowsTheTestMatchesAcrossRecreation() {
        MainActivity activity = start();
        // Two taps change nothing. The third tap inserts test match 1 in date order.
        tapLogo(activity, 2);
        assertEquals(3, pageIds(activity).size());
        tapLogo(activity, 1);
        assertEquals(List.of("3", "1", "2", "4"), pageIds(activity));

        // The shown test matches survive the activity being recreated, and three more taps then
        // hide them again.
        main.recreate();
        idleUntil(() -> main.get().findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(List.of("3", "1", "2", "4"), pageIds(main.get()));
        tapLogo(main.get(), 3);
        assertEquals(List.of("3", "2", "4"), pageIds(main.get()));
    }

    @Test
    public void currentPageIsTheFirstUpcomingOrLiveMatchElseTheLastEnded() {
        MainActivity activity = start();
        tapLogo(activity, 3);
        // the test match (short break) now comes before the live one
        assertEquals(1, pager(activity).getCurrentItem());
        // With the test match in halftime instead of a short break, the current page moves past it
        // to live match 2 at index 2.
        setState("1", "paused_halftime");
        assertEquals(2, pager(activity).getCurrentItem());
        setState("2", "ended");
        setState("4", "ended");
        // With every other match ended, the current page falls back to the last ended page, which
        // is match 4 at index 3.
        assertEquals(3, pager(activity).getCurrentItem());
    }

    @Test
    public void rankingButtonFollowsTheRealtimeConfig() {
        MainActivity activity = start();
        FirebaseDatabase.getInstance().getReference("config/showOverallRanking").setValue(false);
        idleUntil(() -> activity.findViewById(R.id.btn_ranking).getVisibility() == View.GONE);
        // The value passes through null before true, and the button must show again once true
        // arrives.
        FirebaseDatabase.getInstance().getReference("config/showOverallRanking").setValue(null);
        FirebaseDatabase.getInstance().getReference("config/showOverallRanking").setValue(true);
        idleUntil(() -> activity.findViewById(R.id.btn_ranking).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainScreenSubscribesToTheSelectedLanguageTopicOnly() {
        // A subscription to another language topic exists before the screen opens, and afterwards
        // only the English topic must remain.
        FirebaseMessaging.getInstance().subscribeToTopic("notifications_de");
        start();
        assertEquals(Collections.singleton("notifications_en"), FirebaseMessaging.getInstance().getSubscribedTopics());
    }

    private static void setState(String match, String state) {
        // Writes only the state name, leaving the current event and extra as DATA set them.
        FirebaseDatabase.getInstance().getReference("matches/" + match + "/state/name").setValue(state);
        idleUntil(() -> true);
    }
}
