package ag.sportradar.android.planica.ui.match.leaderboard;

import ag.sportradar.android.planica.ui.match.game.LargePredictionFragment;
import ag.sportradar.android.planica.ui.match.game.LeaderboardSmallPageFragment;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;
import android.util.Log;
import android.view.ViewGroup;

import d.d.b.k;
import d.d.b.o;
import d.e.b_2;
import d.e.c_2;
import d.g.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one page per id in pages. The tag given at construction picks the fragment class for
 * every page.
 */
public final class LeaderboardPagerAdapter extends s {

    static final g[] propertyDelegates = new g[]{(g) o.a(new k(o.a(LeaderboardPagerAdapter.class), "pages", "getPages()Ljava/util/ArrayList;"))};

    private final c_2 pagesDelegate;

    // Item position "none": every page is recreated when the data changes
    @Override
    public int a(Object object) {
        return -2;
    }

    public final ArrayList<String> getPages() {
        return (ArrayList) pagesDelegate.a(this, propertyDelegates[0]);
    }

    public final void setPages(ArrayList<String> value) {
        pagesDelegate.a(this, propertyDelegates[0], value);
    }

    @Override
    public void a(ViewGroup container) {
        // Exceptions from the superclass call are logged and swallowed, so the pager carries on.
        try {
            super.a(container);
        } catch( Exception localException ) {
            Log.e("PlanicaApp", "NPE: Bug workaround. Msg: " + localException.getMessage());
        }
    }

    @Override
    public int b() {
        // An empty pages list gives a pager with no pages.
        return ((ArrayList) getPages()).size();
    }

    @Override
    public i b( int position ) {
        Bundle args = new Bundle();
        // Each page receives its own id and the shared adapter tag as arguments.
        args.putString(".PageId", (String) ((List) getPages()).get(position));
        args.putString(".LeaderBoardTag", tag);
        String str = tag;
        // Only the exact tag "large" gives LargePredictionFragment. The equals check keeps another
        // string with the same hash out. Every other tag falls through to the small page.
        switch( str.hashCode() ) {
            case 102742843:
                if( str.equals("large") ) {
                    LargePredictionFragment largeFragment = new LargePredictionFragment();
                    largeFragment.setArguments(args);
                    return (i) largeFragment;
                }
                break;
        }
        LeaderboardSmallPageFragment smallFragment = new LeaderboardSmallPageFragment();
        smallFragment.setArguments(args);
        return (i) smallFragment;
    }

    private final String tag;

    public LeaderboardPagerAdapter( n fm, String tag ) {
        super(fm);
        this.tag = tag;
        // Refreshes the pager whenever the pages are replaced
        this.pagesDelegate = new b_2(new ArrayList<String>()) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                LeaderboardPagerAdapter.this.d();
            }
        };
    }
}
