/*
 * Feeds a ViewPager with one leaderboard fragment per page id in the pages list. The tag given to
 * the constructor picks the fragment class for every page: "large" yields LargePredictionFragment,
 * and anything else yields LeaderboardSmallPageFragment. Both receive the page id and tag as
 * arguments. Replacing the list through setPages calls notifyDataSetChanged, and because
 * getItemPosition answers POSITION_NONE, the pager then drops and rebuilds every page.
 */
package ag.sportradar.android.planica.ui.match.leaderboard;

import ag.sportradar.android.planica.ui.match.game.LargePredictionFragment;
import ag.sportradar.android.planica.ui.match.game.LeaderboardSmallPageFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardPagerAdapter extends FragmentStatePagerAdapter {

    static final KProperty[] propertyDelegates = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardPagerAdapter.class), "pages", "getPages()Ljava/util/ArrayList;"))};

    private final ReadWriteProperty pagesDelegate;

    // Item position "none": every page is recreated when the data changes
    @Override
    public int getItemPosition(Object object) {
        // Without this, the base adapter would keep existing fragments that still show old page
        // ids after setPages.
        return POSITION_NONE;
    }

    public final ArrayList<String> getPages() {
        return (ArrayList) pagesDelegate.getValue(this, propertyDelegates[0]);
    }

    public final void setPages(ArrayList<String> value) {
        pagesDelegate.setValue(this, propertyDelegates[0], value);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Exceptions from the base class commit are logged under PlanicaApp and not rethrown.
        try {
            super.finishUpdate(container);
        } catch( Exception localException ) {
            Log.e("PlanicaApp", "NPE: Bug workaround. Msg: " + localException.getMessage());
        }
    }

    @Override
    public int getCount() {
        return ((ArrayList) getPages()).size();
    }

    @Override
    public Fragment getItem( int position ) {
        // Example: pages [a, b] with tag "large" give two LargePredictionFragments whose arguments
        // hold .PageId a or b and .LeaderBoardTag large.
        Bundle args = new Bundle();
        args.putString(".PageId", (String) ((List) getPages()).get(position));
        args.putString(".LeaderBoardTag", tag);
        String str = tag;
        // The case still checks equals, so only the exact string "large" selects the large
        // fragment; any other tag falls through to the small page fragment. tag must be non-null
        // here, since hashCode is called on it.
        switch( str.hashCode() ) {
            case 102742843:
                if( str.equals("large") ) {
                    LargePredictionFragment largeFragment = new LargePredictionFragment();
                    largeFragment.setArguments(args);
                    return largeFragment;
                }
                break;
        }
        LeaderboardSmallPageFragment smallFragment = new LeaderboardSmallPageFragment();
        smallFragment.setArguments(args);
        return smallFragment;
    }

    /**
     * Fixed at construction, so one adapter always builds the same fragment kind.
     */
    private final String tag;

    public LeaderboardPagerAdapter( FragmentManager fm, String tag ) {
        super(fm);
        this.tag = tag;
        // Refreshes the pager whenever the pages are replaced
        this.pagesDelegate = new ObservableProperty(new ArrayList<String>()) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                // Runs after every setPages, even when the new list equals the old one.
                LeaderboardPagerAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
