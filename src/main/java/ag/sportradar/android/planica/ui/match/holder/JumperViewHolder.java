/*
 * A bare RecyclerView row holder that only wraps the given view and rejects a null view; it binds
 * no data.
 */
package ag.sportradar.android.planica.ui.match.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class JumperViewHolder extends RecyclerView.ViewHolder {

    public JumperViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
