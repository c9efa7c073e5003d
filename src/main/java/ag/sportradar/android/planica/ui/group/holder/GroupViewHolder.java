package ag.sportradar.android.planica.ui.group.holder;

import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import si.triglav.triglavrekord.R;

/**
 * Implementation of the view holder used for creating and binding groups.
 */
public final class GroupViewHolder extends BaseViewHolder<Group> {

    /**
     * Creates instance of group view holder with the given item view.
     * @param itemView view to identify this holder
     * @see BaseViewHolder#BaseViewHolder(View)
     */
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds model to given view
     *
     * @param model group to be bound
     * @param position position of the item in the list
     */
    @Override
    public void bind(Group model, int position) {
        // Shows the group name and its code; buttons are wired separately by setButtonListeners.
        Intrinsics.checkParameterIsNotNull(model, "model");
        TextView t = (TextView) this.itemView.findViewById(R.id.txt_recycler_item_group);
        Intrinsics.checkExpressionValueIsNotNull(t, "itemView.txt_recycler_item_group");
        t.setText(model.getName());
        t = (TextView) this.itemView.findViewById(R.id.txt_recycler_item_group_code);
        Intrinsics.checkExpressionValueIsNotNull(t, "itemView.txt_recycler_item_group_code");
        t.setText(model.getCode());
    }

    /**
     * Sets button listeners
     * @param shareListener listener for the button responsible for sharing group code
     * @param leaveListener listener for the button responsible for leaving the group
     */
    public final void setButtonListeners(View.OnClickListener shareListener, View.OnClickListener leaveListener) {
        Intrinsics.checkParameterIsNotNull(shareListener, "shareListener");
        Intrinsics.checkParameterIsNotNull(leaveListener, "leaveListener");
        // The share listener goes on btn_recycler_item_group, and the leave listener goes on
        // btn_recycler_item_group_leave.
        Button button = (Button) this.itemView.findViewById(R.id.btn_recycler_item_group);
        // Setting a listener replaces any earlier one, so calling this on every bind is safe for
        // recycled rows.
        button.setOnClickListener(shareListener);
        button = (Button) this.itemView.findViewById(R.id.btn_recycler_item_group_leave);
        button.setOnClickListener(leaveListener);
    }
}
