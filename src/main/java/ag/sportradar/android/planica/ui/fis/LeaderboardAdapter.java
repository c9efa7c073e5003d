/*
 * Creates the rows for a RecyclerView of FisRanking items: onCreateViewHolder hands off to
 * createLeaderboardViewHolder, which inflates recycler_item_leader_board under the parent and
 * wraps it in a LeaderboardViewHolder.
 */
package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.fis.FisRanking;
import ag.sportradar.android.planica.ui.base.BaseRecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import si.triglav.triglavrekord.R;

public final class LeaderboardAdapter extends BaseRecyclerAdapter<FisRanking, LeaderboardViewHolder> {
    /**
     * viewType is not read, so every row gets the same layout; a null parent throws before
     * anything is inflated.
     */
    public LeaderboardViewHolder createLeaderboardViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new LeaderboardViewHolder(
                PlanicaExtensionsKt.inflate(viewGroup, R.layout.recycler_item_leader_board, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return (RecyclerView.ViewHolder) createLeaderboardViewHolder(viewGroup, viewType);
    }
}
