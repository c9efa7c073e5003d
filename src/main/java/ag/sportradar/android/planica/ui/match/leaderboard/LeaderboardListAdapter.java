/*
 * Makes every row of this BaseRecyclerAdapter list a StartListJumperViewHolder built on the
 * leaderboard row layout; binding and item count are inherited from the base class.
 */
package ag.sportradar.android.planica.ui.match.leaderboard;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.ui.base.BaseRecyclerAdapter;
import ag.sportradar.android.planica.ui.match.holder.StartListJumperViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import si.triglav.triglavrekord.R;

public final class LeaderboardListAdapter extends BaseRecyclerAdapter {
    /**
     * viewType is ignored, so every row gets the same holder and layout.
     */
    public StartListJumperViewHolder createLeaderboardHolder( ViewGroup parent, int viewType ) {
        // Inflates with the default attach flag (mask 2)
        return new StartListJumperViewHolder(PlanicaExtensionsKt.inflate(parent, R.layout.recycler_item_leader_board, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return (RecyclerView.ViewHolder) createLeaderboardHolder(parent, viewType);
    }


}
