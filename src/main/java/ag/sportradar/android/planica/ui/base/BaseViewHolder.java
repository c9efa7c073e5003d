/*
 * A row holder whose bind receives one model item and its list position from
 * BaseRecyclerAdapter.bind.
 */
package ag.sportradar.android.planica.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<Model> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Model value, int position);
}
