/*
 * Tests the match screen and its prediction slider against the fake backend that data builds.
 * Match 2 is live at event 7 with a range of 175 to 260 m, and each test supplies the scouting and
 * prediction entries for that event. Tests drive PredictionView with touches, either straight to
 * the view or through the activity window so that layout and overlays decide who gets each touch.
 * The stored prediction is then read back from predictions/2/7/17. start must run first, because
 * it sets match and view, which every other helper reads.
 */
package ag.sportradar.android.planica.ui.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardSkipItem;
import ag.sportradar.android.planica.ui.match.views.PredictionView;
import si.triglav.triglavrekord.R;

/** The match screen (J17, J18) and the rules it rests on: snapping and limits, which states take a prediction, scoring, the user's row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchActivityTest extends AppTest {
    /** Match 2 is live at event 7; the user (id 17) may already have a prediction; 55 others outrank the user. */
    static String data(String scouting, String prediction) {
        // User 18 has an inappropriate name flag and shares group TRG7KQ with user 17, so that
        // group's board holds exactly these two users.
        StringBuilder users = new StringBuilder("'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO', 'groups': ['TRG7KQ']},"
                + " 'b': {'id': 18, 'name': 'Badname', 'countryCode': 'GER', 'inappropriateName': true, 'groups': ['TRG7KQ']}");
        StringBuilder scores = new StringBuilder("{'userId': 17, 'points': 1, 'pointsChange': 1}, {'userId': 18, 'points': 500, 'pointsChange': 0}");
        // Adds users 100 to 154, each scoring its own id in points and each above user 17's single
        // point, with no groups.
        for (int i = 100; i < 155; i++) {
            users.append(", 'p").append(i).append("': {'id': ").append(i).append(", 'name': 'P").append(i).append("', 'countryCode': 'AUT', 'groups': []}");
            scores.append(", {'userId': ").append(i).append(", 'points': ").append(i).append(", 'pointsChange': 0}");
        }
        // The scouting and prediction snippets are spliced into event 7's entries. An empty
        // prediction leaves the user without one.
        return "{'auth': {'accounts': [{'uid': 'u1', 'email': 'a@x.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
                + " 'database': {'matches': {'2': {'state': {'current_event': '7', 'name': 'live', 'extra': {'start_list': 'r1'}}}},"
                + "  'scouting': {'2': {'7': {'jumper_id': '7', 'jumper_name': 'timi zajc', 'jumper_country': 'SLO', " + scouting + "}}},"
                + "  'predictions': {'2': {'7': {" + prediction + "}}}},"
                + " 'backend': {'users': {" + users + "}, 'groups': [{'id': 2, 'name': 'Triglav', 'code': 'TRG7KQ'}],"
                + "  'events': [{'id': 5, 'name': 'Planica', 'matches': [{'id': 2, 'name': 'Single', 'distanceMin': 175.0, 'distanceMax': 260.0,"
                + "   'thresholdClose': 5, 'thresholdVeryClose': 1, 'date': 1700000000000, 'testMatch': false, 'type': 'SINGLE'}]}],"
                + "  'startLists': {'2': {'r1': [{'name': 'peter prevc', 'country': 'SLO', 'order': 1}, {'name': 'timi zajc', 'country': 'SLO', 'order': 2}]}},"
                + "  'scores': {'2': [" + scores + "]},"
                + "  'funFacts': [{'id': 1, 'name': 'hill', 'languageCode': 'en', 'text': 'Rebuilt in 2015.', 'showInGame': true}]}}";
    }

    private ActivityController<MatchActivity> match;
    private PredictionView view;

    @Before
    public void silentSounds() {
        // Gives every media source a duration of 100 and no preparation delay, so Robolectric's
        // media player accepts the sounds the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private MatchActivity start(String data, int mode) {
        load(data);
        Intent intent = new Intent().putExtra(MatchActivity.ARG_MATCH_ID, "2");
        match = Robolectric.buildActivity(MatchActivity.class, intent).setup();
        // Waits for the content, then for the view to exist and reach the expected mode. The
        // assignment inside the condition keeps view pointing at the current PredictionView.
        idleUntil(() -> match.get().findViewById(R.id.content).getVisibility() == View.VISIBLE
                && (view = match.get().findViewById(R.id.predictionView)) != null && view.getMode() == mode);
        return match.get();
    }

    private void scouting(String key, Object value, int mode) {
        // Writes one scouting field of event 7, then waits until the view switches to the given
        // mode.
        FirebaseDatabase.getInstance().getReference("scouting/2/7/" + key).setValue(value);
        idleUntil(() -> view.getMode() == mode);
    }

    private static String prediction() {
        // One-element arrays let the anonymous listener hand back results. read tells "not
        // answered yet" apart from a stored null.
        String[] value = {null};
        boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference("predictions/2/7/17").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Stays null when the user has no prediction stored.
                value[0] = snapshot.getValue(String.class);
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil(() -> read[0]);
        return value[0];
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatched straight to the view in its own coordinates, so the window's hit testing is
        // skipped.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * No DOWN is sent: the slider follows a MOVE to that height and the UP ends the drag.
     */
    private void drag(float y) {
        touch(MotionEvent.ACTION_MOVE, 10, y);
        touch(MotionEvent.ACTION_UP, 10, y);
    }

    /**
     * Reads a private Rect field of PredictionView by reflection, such as downRect, upRect,
     * handleRect or inviteTouchRect.
     */
    private Rect rect(String name) throws ReflectiveOperationException {
        Field field = PredictionView.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Rect) field.get(view);
    }

    private void tap(String rect) throws ReflectiveOperationException {
        // A DOWN alone at the rect's centre. Since distance grows down the track, downRect raises
        // the prediction by 0.5 m and upRect lowers it.
        touch(MotionEvent.ACTION_DOWN, rect(rect).centerX(), rect(rect).centerY());
    }

    /** Where a point of the prediction view lies on the screen, as the layout places and scales the view. */
    private float[] onScreen(float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Scales the offset by the view's scale and adds the view's location in the window.
        return new float[] {at[0] + x * view.getScaleX(), at[1] + y * view.getScaleY()};
    }

    /** A tap as a finger gives it: to the window, which hands it to whatever lies on top at that point. */
    private void tapOnScreen(float[] at) {
        touchOnScreen(MotionEvent.ACTION_DOWN, at);
        touchOnScreen(MotionEvent.ACTION_UP, at);
    }

    private void touchOnScreen(int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        // Dispatched to the activity, so the window picks the receiving view, overlays included.
        match.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    /** The slider track starts 120 dp down and has 4 dp per metre over 175-260 m (xhdpi: 2 px a dp). */
    private static float y(double metres) {
        // Worked: 230.2 m gives (120 + 55.2 × 4) × 2 = 681.6 px, 175 m gives 240 px and 260 m
        // gives 920 px.
        return (float) (120 + (metres - 175) * 4) * 2;
    }

    private String text(int id) {
        return ((TextView) match.get().findViewById(id)).getText().toString();
    }

    @Test
    public void userPredictsWhileBettingIsOpenAndSeesTheScoredResult() throws Exception {
        // Betting is open with no stored prediction, so the slider starts mid-range at (175 + 260)
        // / 2 = 217.5 and writes that value at once.
        MatchActivity activity = start(data("'distance': 0, 'state': 'bet_start'", ""), PredictionView.MODE_PREDICTION_ENABLED);
        // Shows the jumper id followed by the capitalised name.
        assertEquals("7 Timi Zajc", text(R.id.text_player));
        assertEquals("217.5", prediction());
        tap("downRect");
        assertEquals("218.0", prediction());
        // 230.2 m snaps to the nearest half metre, which is 230.0.
        drag(y(230.2));
        assertEquals("230.0", prediction());

        // During the closing countdown a tap still moves the slider: 230.0 becomes 229.5.
        scouting("state", "bet_closing", PredictionView.MODE_PREDICTION_ENABLED_COUNTDOWN);
        tap("upRect");
        assertEquals("229.5", prediction());
        scouting("state", "bet_stop", PredictionView.MODE_PREDICTION_INTERRUPTED);
        // After bet_stop a drag is ignored, and the in-game fun fact fills the message
        // description.
        drag(y(200));
        assertEquals(229.5f, view.getPrediction(), 0f);
        assertEquals("Rebuilt in 2015.", text(R.id.txt_message_description));

        // The distance is written before the settled state, so the result is worked out from
        // 230.0.
        FirebaseDatabase.getInstance().getReference("scouting/2/7/distance").setValue(230.0);
        scouting("state", "settled", PredictionView.MODE_RESULT_SHOWN);
        // The prediction is off by 0.5 m, within the very close threshold of 1, so the title reads
        // very close.
        assertEquals(activity.getString(R.string.game_result_very_close), text(R.id.txt_message_title));
        assertEquals("Off by 0.5 m", text(R.id.txt_message_description));
        assertEquals("229.5", prediction());

        tap("inviteTouchRect");
        // The invite rect starts GroupActivity for a result.
        assertEquals("ag.sportradar.android.planica.ui.group.GroupActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void matchLeaderboardsShowTheUsersRowAfterAGapAndTheGroupBoards() throws Exception {
        MatchActivity activity = start(data("'distance': 0, 'state': 'bet_start'", ""), PredictionView.MODE_PREDICTION_ENABLED);
        // The boards load asynchronously, so the test polls until the global large board has rows.
        idleUntil(() -> !activity.getLeaderBoardItems("global", "large", false).isEmpty());
        List<LeaderboardItem> global = activity.getLeaderBoardItems("global", "large", false);
        // 52 rows: the top 50, a skip marker, and the user's own highlighted row below it.
        assertEquals(52, global.size());
        assertTrue(global.get(50) instanceof LeaderboardSkipItem);
        assertEquals(17, global.get(51).getUserId());
        assertTrue(global.get(51).getHighlighted());
        // The TRG7KQ board holds only users 17 and 18.
        assertEquals(2, activity.getLeaderBoardItems("TRG7KQ", "large", false).size());

        List<Integer> small = new ArrayList<>();
        for (LeaderboardItem item : activity.getLeaderBoardItems("global", "small", false)) small.add(item.getUserId());
        // The small board shows the four top scorers (18 with 500, then 154, 153 and 152) followed
        // by the user's own row.
        assertEquals(List.of(18, 154, 153, 152, 17), small);
        assertEquals("BEST OF ALL >", text(R.id.txt_leader_board_title));

        // User 18's flagged name is masked on the small boards.
        idleUntil(() -> smallPageNames(activity).contains("*******"));
        assertTrue(!smallPageNames(activity).contains("Badname"));

        // The up arrow opens the large overlay with an animation and the global subtitle.
        activity.findViewById(R.id.img_leader_board_small_up).performClick();
        assertNotNull(activity.findViewById(R.id.container_overlay).getAnimation());
        assertEquals(activity.getString(R.string.game_global_leaderboard_subtitle), text(R.id.txt_large_leader_boards_overlay_title));
        // Back closes the overlay instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());

        // Once closed, the overlay neither shows nor takes the touches meant for the screen under it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Tapped through the window, downRect reaches the slider and moves 217.5 to 218.0.
        tapOnScreen(onScreen(rect("downRect").centerX(), rect("downRect").centerY()));
        assertEquals("218.0", prediction());
        int[] boards = new int[2];
        activity.findViewById(R.id.vp_small_leader_boards).getLocationInWindow(boards);
        // A tap on the small boards lands on them, and the back press after it must still leave
        // the activity running.
        tapOnScreen(new float[] {boards[0] + 100, boards[1] + 50});
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
    }

    private static List<String> smallPageNames(MatchActivity activity) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragment views that are ViewGroups are scanned, row by row. Rows without a name
            // text are skipped.
            if (!(fragment.getView() instanceof ViewGroup)) continue;
            ViewGroup rows = (ViewGroup) fragment.getView();
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.txt_name);
                if (name != null) names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static final String OPEN = "'distance': 0, 'state': 'bet_start'";

    @Test
    public void sliderSnapsToHalfMetresWithinTheMatchRange() throws Exception {
        // A stored 228.5 is shown as it is.
        start(data(OPEN, "'17': '228.5'"), PredictionView.MODE_PREDICTION_ENABLED);
        assertEquals(228.5f, view.getPrediction(), 0f);
        // 230.3 snaps up to 230.5 and 230.2 snaps down to 230.0, each to the nearest half metre.
        drag(y(230.3));
        assertEquals("230.5", prediction());
        drag(y(230.2));
        assertEquals("230.0", prediction());
        // A y of 2000 lies far below the track, so the value clamps to the 260 maximum.
        drag(2000);
        assertEquals("260.0", prediction());
        int[] panel = new int[2];
        match.get().findViewById(R.id.layout_leader_boards).getLocationInWindow(panel);
        // At the maximum the down button stays inside the view, and the view ends above the leader
        // board panel.
        assertTrue(rect("downRect").bottom <= view.getHeight() && onScreen(0, view.getHeight())[1] <= panel[1]);
        tap("downRect");
        // downRect can't raise the prediction past 260.
        assertEquals("260.0", prediction());
        // From the lower end the slider is still within the view's bounds, so the window hands it touches.
        tapOnScreen(onScreen(rect("upRect").centerX(), rect("upRect").centerY()));
        assertEquals("259.5", prediction());
        // A DOWN on the handle through the window, then a move to 230 m, drags it from the lower
        // end.
        touchOnScreen(MotionEvent.ACTION_DOWN, onScreen(rect("handleRect").centerX(), rect("handleRect").centerY()));
        touchOnScreen(MotionEvent.ACTION_MOVE, onScreen(10, y(230)));
        touchOnScreen(MotionEvent.ACTION_UP, onScreen(10, y(230)));
        assertEquals("230.0", prediction());
        // A negative y clamps to the 175 minimum, and upRect can't go lower.
        drag(-100);
        assertEquals("175.0", prediction());
        tap("upRect");
        assertEquals("175.0", prediction());
    }

    @Test
    public void onlyOpenBettingOfALiveMatchMovesTheSlider() {
        // In bet_closing a drag still moves the slider, to 200.0.
        start(data("'distance': 0, 'state': 'bet_closing'", ""), PredictionView.MODE_PREDICTION_ENABLED_COUNTDOWN);
        drag(y(200));
        assertEquals("200.0", prediction());
        FirebaseDatabase.getInstance().getReference("matches/2/state/name").setValue("paused_short_break");
        idleUntil(() -> view.getMode() == PredictionView.MODE_PREDICTION_DISABLED);
        // Pausing the match disables the slider and shows the pause text in place of the jumper.
        assertEquals(match.get().getString(R.string.game_pause_break), text(R.id.text_player));
        drag(y(250));
        assertEquals("200.0", prediction());
        FirebaseDatabase.getInstance().getReference("matches/2/state/name").setValue("live");
        // Even after the match is live again, a settled jump keeps the slider fixed at 200.0.
        scouting("state", "settled", PredictionView.MODE_RESULT_SHOWN);
        drag(y(250));
        assertEquals("200.0", prediction());
    }

    @Test
    public void aCountdownAfterAPauseStartsWithoutAPredictionInTheMiddleOfTheRange() {
        // The match starts paused while scouting is already in bet_closing.
        start(data("'distance': 0, 'state': 'bet_closing'", "").replace("'name': 'live'", "'name': 'paused_short_break'"), PredictionView.MODE_PREDICTION_DISABLED);
        FirebaseDatabase.getInstance().getReference("matches/2/state/name").setValue("live");
        idleUntil(() -> view.getMode() == PredictionView.MODE_PREDICTION_ENABLED_COUNTDOWN);
        // Going live switches to the countdown, and with no prediction stored the slider sits
        // mid-range at 217.5.
        assertEquals(217.5f, view.getPrediction(), 0f);
    }

    @Test
    public void resultTextsFollowTheScoringRules() {
        // The prediction is 218.0 throughout this test.
        start(data("'distance': 218.0, 'state': 'settled'", "'17': '218.0'"), PredictionView.MODE_RESULT_SHOWN);
        // An exact hit is on spot, with an empty description.
        assertResult(R.string.game_result_on_spot, "");
        distance(219.0);
        // Off by exactly 1.0 m, the very close threshold, is still very close.
        assertResult(R.string.game_result_very_close, "Off by 1.0 m");
        distance(223.0);
        // Off by exactly 5.0 m, the close threshold, is still close.
        assertResult(R.string.game_result_close, "Off by 5.0 m");
        distance(212.5);
        // Off by 5.5 m is past both thresholds, so the result is missed.
        assertResult(R.string.game_result_missed, "Off by 5.5 m");
    }

    @Test
    public void withoutAPredictionTheResultSaysNoBet() {
        start(data("'distance': 218.0, 'state': 'settled'", ""), PredictionView.MODE_RESULT_SHOWN);
        // With no prediction stored, the result reads no bet with its own margin text.
        assertResult(R.string.game_result_nobet, match.get().getString(R.string.game_result_nobet_margin));
    }

    @Test
    public void usersRowInTheTopIsHighlightedInPlaceAndShortNamesStayUnmasked() {
        // At 152 points the user ties user 152, and Xy keeps the inappropriate name flag.
        start(data(OPEN, "").replace("'points': 1,", "'points': 152,").replace("'Badname'", "'Xy'"), PredictionView.MODE_PREDICTION_ENABLED);
        idleUntil(() -> !match.get().getLeaderBoardItems("global", "large", false).isEmpty());
        List<LeaderboardItem> global = match.get().getLeaderBoardItems("global", "large", false);
        // Only 50 rows, because the user is within the top rows and no skip marker or extra row is
        // added.
        assertEquals(50, global.size());
        // The user is fourth, at index 3, ahead of user 152 with equal points.
        assertTrue(global.get(3).getHighlighted());
        assertEquals(17, global.get(3).getUserId());
        assertEquals(5, match.get().getLeaderBoardItems("global", "small", false).size());
        // The flagged name Xy is shown unmasked.
        idleUntil(() -> smallPageNames(match.get()).contains("Xy"));
    }

    private void distance(double metres) {
        FirebaseDatabase.getInstance().getReference("scouting/2/7/distance").setValue(metres);
        // Waits until the view holds the new distance, compared as a float.
        idleUntil(() -> view.getResultDistance() == (float) metres);
    }

    private void assertResult(int title, String description) {
        assertEquals(match.get().getString(title), text(R.id.txt_message_title));
        assertEquals(description, text(R.id.txt_message_description));
    }
}
