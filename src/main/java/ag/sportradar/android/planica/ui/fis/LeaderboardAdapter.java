package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.ui.base.BaseRecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import d.d.b.g;

import si.triglav.triglavrekord.R;

public final class LeaderboardAdapter extends BaseRecyclerAdapter {
    /**
     * Builds a holder around a freshly inflated leaderboard row.
     */
    public LeaderboardViewHolder createLeaderboardViewHolder(ViewGroup viewGroup, int viewType) {
        g.b(viewGroup, "parent");
        return new LeaderboardViewHolder(
                PlanicaExtensionsKt.inflate2(viewGroup, R.layout.recycler_item_leader_board, false, 2, null));
    }

    /**
     * viewType is ignored: every leaderboard row uses the same layout and holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return (RecyclerView.ViewHolder) createLeaderboardViewHolder(viewGroup, viewType);
    }
}
