/*
 * Builds a leaderboard fixture as text, loads it through the inherited load, opens the general
 * ranking screen and reads the adapter's rows once the list is visible. The fixture always has
 * user 17 plus a chosen number of others. The tests check three row layouts: the plain top order
 * with the user's row highlighted, a gap row followed by the user's own row when the user ranks
 * below the top 50, and just the others when the user has no score.
 */
package ag.sportradar.android.planica.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardSkipItem;
import ag.sportradar.android.planica.ui.ScreenTest;
import ag.sportradar.android.planica.ui.match.leaderboard.LeaderboardAdapter;
import si.triglav.triglavrekord.R;

public class GeneralRankingActivityTest extends ScreenTest {
    /** The user (17) scores anaPoints in match 101; `others` more users score 100 to 1 points. */
    private static void load(int others, Integer anaPoints) {
        // The scores list starts with user 17's entry only when anaPoints is non-null, so passing
        // null leaves that user off the board entirely.
        StringBuilder users = new StringBuilder(), scores = new StringBuilder(anaPoints == null ? "" : "{'userId': 17, 'points': " + anaPoints + ", 'pointsChange': 0}");
        for (int i = 1; i <= others; i++) {
            users.append(", 'p").append(i).append("': {'id': ").append(100 + i).append(", 'name': 'P").append(i).append("', 'countryCode': 'AUT'}");
            // Other user i gets 101 - i points, so i=1 scores 100 and i=55 scores 46. A comma is
            // written only when an entry already precedes it, which covers the case where user
            // 17's entry is absent.
            scores.append(scores.length() == 0 ? "" : ", ").append("{'userId': ").append(100 + i).append(", 'points': ").append(101 - i).append(", 'pointsChange': 0}");
        }
        // The extra users are spliced in right after the exact text 'groups': []} in USER, and the
        // scores are keyed by match 101. If USER lacked that text, the replace would change
        // nothing and the other users would not exist.
        load("{" + USER.replace("'groups': []}", "'groups': []}" + users) + ", 'scores': {'101': [" + scores + "]}}}");
    }

    private static List<LeaderboardItem> rows(GeneralRankingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_general_ranking);
        // Rows are read only after the list turns VISIBLE, which is when loading has finished.
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        return ((LeaderboardAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void showsTheEventRankingWithTheUsersRowHighlighted() {
        load(3, 50);
        List<LeaderboardItem> rows = rows(fromMain(R.id.btn_ranking, GeneralRankingActivity.class));
        // Three others with 100, 99 and 98 points plus the user with 50 give four rows, and only
        // the last one is highlighted.
        assertEquals(4, rows.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, rows.get(i).getPosition());
            assertEquals(i == 3, rows.get(i).getHighlighted());
        }
        assertEquals("Ana", rows.get(3).getName());
    }

    @Test
    public void aUserOutsideTheTop50GetsTheOwnRowAfterAGap() {
        load(55, 0);
        List<LeaderboardItem> rows = rows(Robolectric.buildActivity(GeneralRankingActivity.class,
                GeneralRankingActivity.Companion.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 5)).setup().get());
        // The user's 0 points trail all 55 others, giving 50 top rows, one skip row and the user's
        // own row at position 56.
        assertEquals(52, rows.size());
        assertTrue(rows.get(50) instanceof LeaderboardSkipItem);
        LeaderboardItem own = rows.get(51);
        assertEquals(17, own.getUserId());
        assertEquals("Ana", own.getName());
        assertEquals(56, own.getPosition());
        assertTrue(own.getHighlighted());
    }

    @Test
    public void withoutAnOwnRowThePlainListShows() {
        load(2, null);
        List<LeaderboardItem> rows = rows(Robolectric.buildActivity(GeneralRankingActivity.class,
                GeneralRankingActivity.Companion.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 5)).setup().get());
        // With no own score there is neither a skip row nor an own row, and user 101, with 100
        // points, leads.
        assertEquals(2, rows.size());
        assertEquals(101, rows.get(0).getUserId());
    }
}
