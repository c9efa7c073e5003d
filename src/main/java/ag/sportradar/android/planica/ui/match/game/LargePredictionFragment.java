/*
 * Shows one leaderboard page as a vertical list: each time its view is created it builds a new
 * LeaderboardAdapter filled from getAllItems() and attaches it to a fresh RecyclerView with a
 * linear layout, and it clears its view cache after the view is destroyed.
 */
package ag.sportradar.android.planica.ui.match.game;

import ag.sportradar.android.planica.ui.match.leaderboard.LeaderboardAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public final class LargePredictionFragment extends BaseLeaderboardPageFragment {

    private HashMap cachedViews;

    /**
     * Null-guarded, so it can run whether or not a cache map was ever created.
     */
    public void clearCache() {
        if( cachedViews != null ) {
            cachedViews.clear();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState ) {
        // setItems notifies only this adapter's observers, and none exist yet because the adapter
        // is not attached until the last step.
        LeaderboardAdapter adapter = new LeaderboardAdapter();
        adapter.setItems(getAllItems());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager(getContext()));
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        return (View) recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
