/*
 * Lists leaderboard entries in a RecyclerView with two row kinds: LeaderboardSkipItem entries are
 * view type 1 and use the skip layout, while every other item is type 0 with a
 * LeaderboardJumperViewHolder. The item list sits behind an observable property, so each setItems
 * call replaces the whole list and triggers notifyDataSetChanged. getItemCount, getItemViewType
 * and onBindViewHolder all read the list through getItems. Only type 0 rows get bound; skip rows
 * show their inflated layout unchanged.
 */
package ag.sportradar.android.planica.ui.match.leaderboard;

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardSkipItem;
import ag.sportradar.android.planica.ui.match.holder.JumperViewHolder;
import ag.sportradar.android.planica.ui.match.holder.LeaderboardJumperViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.ArrayList;

import si.triglav.triglavrekord.R;

public final class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Property metadata for the items delegate; getItems and setItems both pass entry 0.
     */
    static final KProperty[] propertyDelegates = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardAdapter.class), "items", "getItems()Ljava/util/ArrayList;"))};
    @Deprecated
    public static final Companion COMPANION = new Companion(null);
    // Refreshes the list whenever the items are replaced
    private final ReadWriteProperty itemsDelegate = new ObservableProperty(new ArrayList<LeaderboardItem>()) {
        @Override
        protected void afterChange(KProperty property, Object oldValue, Object newValue) {
            // Runs after every set, even when the same list is set again, and redraws all rows
            // instead of animating changes.
            LeaderboardAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Returns the stored list itself, so editing it in place does not notify; to refresh, either
     * call setItems or notify the adapter directly.
     */
    public final ArrayList<LeaderboardItem> getItems() {
        return (ArrayList) itemsDelegate.getValue(this, propertyDelegates[0]);
    }

    /**
     * Needs a non-null list, since getItemCount calls size on it.
     */
    public final void setItems(ArrayList<LeaderboardItem> leaderboardItems) {
        itemsDelegate.setValue(this, propertyDelegates[0], leaderboardItems);
    }

    private static final class Companion {

        private Companion( ) {
        }

        public Companion( DefaultConstructorMarker marker ) {
            this();
        }
    }

    @Override
    public int getItemCount() {
        return ((ArrayList) getItems()).size();
    }

    @Override
    public int getItemViewType( int position ) {
        // Example: items [jumper, skip, jumper] give types 0, 1, 0.
        return getItems().get(position) instanceof LeaderboardSkipItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // The holder type matches what getItemViewType returned for this position, so type 1 skip
        // rows fall through without binding.
        switch( holder.getItemViewType() ) {
            case 0:
                LeaderboardJumperViewHolder jumperViewHolder = (LeaderboardJumperViewHolder) holder;
                LeaderboardItem item = getItems().get(position);
                jumperViewHolder.bind(item, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        RecyclerView.ViewHolder holder = null;
        switch( viewType ) {
            case 1:
                // attachToRoot is false because the RecyclerView adds the row to the parent
                // itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_leader_board_skip, parent, false);
                holder = (RecyclerView.ViewHolder) new JumperViewHolder(view);
                break;
            case 0:
            // Unknown types also get the jumper holder, which keeps the type 0 cast in
            // onBindViewHolder valid.
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_leader_board, parent, false);
                holder = (RecyclerView.ViewHolder) new LeaderboardJumperViewHolder(v);
        }
        return holder;
    }
}
