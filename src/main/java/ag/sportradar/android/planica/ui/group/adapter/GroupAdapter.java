package ag.sportradar.android.planica.ui.group.adapter;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.ui.base.BaseRecyclerAdapter;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;
import ag.sportradar.android.planica.ui.group.holder.GroupViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import si.triglav.triglavrekord.R;

/**
 * Adapter based on base recycler adapter that is used to display groups in a RecyclerView.
 * It also communicates clicks on particular items in context of chosen actions.
 */
public final class GroupAdapter extends BaseRecyclerAdapter {

    /**
     * Listener interface which is used for communicating actions performed on particular groups.
     */
    public interface GroupActionListener {
        /**
         * Called when share button clicked for this particular group.
         * @param group group instance that belongs to item
         */
        void onShare(Group group);

        /**
         * Called when leave button clicked for this particular group.
         * @param group group instance that belongs to item
         */
        void onLeave(Group group);
    }

    /**
     * Receives share and leave actions for every row; the constructor requires it.
     */
    private final GroupActionListener listener;

    /**
     * Constructs new adapter with the provided listener
     * @param groupActionListener listener for this adapter
     */
    public GroupAdapter(GroupActionListener groupActionListener) {
        Intrinsics.checkParameterIsNotNull(groupActionListener, "groupActionListener");
        this.listener = groupActionListener;
    }


    /**
     * Creates view holder instance representing item in the list
     * @param parent parent for the inflated view
     * @param viewType view type
     * @return created view holder instance
     */
    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return new GroupViewHolder(PlanicaExtensionsKt.inflate(parent, R.layout.recycler_item_group, false));
    }

    /**
     * The cast holds because createHolder only ever creates GroupViewHolder instances.
     */
    @Override
    public void bind(BaseViewHolder holder, int position) {
        bind((GroupViewHolder) holder, position);
    }

    /**
     * Binds model at given position with given view holder.
     *
     * @param holder   view holder of the item.
     * @param position position of the item in the list.
     */
    public void bind(GroupViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The model is bound first; the button listeners are attached afterwards.
        super.bind(holder, position);
        // New listeners are set on every bind, replacing the old ones, so a recycled holder never
        // acts on the row it showed before.
        holder.setButtonListeners(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The item is read from the current list when clicked, using the position captured
                // when the row was bound.
                listener.onShare((Group) getItems().get(position));
            }
        }, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onLeave((Group) getItems().get(position));
            }
        });
    }

    /**
     * Goes through the same bind as the base path, so listeners are attached on both routes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((GroupViewHolder) holder, position);
    }

    /**
     * Always returns a GroupViewHolder, which the bind casts depend on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
