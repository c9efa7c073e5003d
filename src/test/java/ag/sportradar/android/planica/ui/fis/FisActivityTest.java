/*
 * Tests the FIS ranking screen. A successful backend load must fill the list in position order,
 * capitalise jumper names, show the points and a flag image, and hide the spinner. A load that
 * fails must show the general error text while the spinner stays and the list stays hidden.
 */
package ag.sportradar.android.planica.ui.fis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ag.sportradar.android.planica.ui.ScreenTest;
import si.triglav.triglavrekord.R;

public class FisActivityTest extends ScreenTest {
    @Test
    public void showsTheRankingWithCapitalisedNamesPointsAndFlags() {
        // The jumpers are given out of order, with position 3 first, so the row checked first
        // shows the list was reordered. Names are in lower case so that the capitalising can be
        // checked.
        load("{" + USER + ", 'fis': [{'id': 3, 'name': 'karl geiger', 'countryCode': 'GER', 'position': 3, 'points': 980},"
                + " {'id': 1, 'name': 'peter prevc', 'countryCode': 'SLO', 'position': 1, 'points': 1210}]}}");
        FisActivity activity = fromMain(R.id.btn_fis, FisActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view_fis);
        // Rows are bound asynchronously, so the test waits until both jumpers are laid out.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_fis).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("#1", ((TextView) first.findViewById(R.id.txt_jumper_position)).getText().toString());
        assertEquals("Peter Prevc", ((TextView) first.findViewById(R.id.txt_jumper_name)).getText().toString());
        assertEquals("1210", ((TextView) first.findViewById(R.id.txt_jumper_points)).getText().toString());
        ImageView flag = first.findViewById(R.id.country_view_jumper);
        // The flag loads asynchronously through Glide, so the drawable is polled for before it is
        // asserted.
        idleUntil(() -> flag.getDrawable() != null);
        assertNotNull(flag.getDrawable());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndKeepsTheSpinner() {
        // Renaming the backend user key from u1 to x9 leaves the signed-in u1 without a backend
        // user. The test expects the screen's load to fail with that data.
        load("{" + USER.replace("'u1': {'id'", "'x9': {'id'") + "}}");
        // Built directly rather than reached through the main screen.
        FisActivity activity = Robolectric.buildActivity(FisActivity.class).setup().get();
        String error = activity.getString(R.string.general_error);
        // The error text may appear in a snackbar, which texts also collects because it walks the
        // whole window.
        idleUntil(() -> texts(activity).contains(error));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_fis).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_fis).getVisibility());
    }
}
