package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.ViewIds;

import android.view.View;
import android.widget.TextView;

import d.d.b.h;

/**
 * Finds the points text in the row; findViewById gives null for a missing id, and another type
 * fails the cast.
 */
final class PointsViewLookup extends h implements d.d.a.a_2 {
    final View itemView;

    PointsViewLookup(View view) {
        this.itemView = view;
        super(0);
    }

    @Override
    public Object a() {
        return findView();
    }

    public final TextView findView() {
        return (TextView) this.itemView.findViewById(ViewIds.Id.txt_jumper_points);
    }
}
