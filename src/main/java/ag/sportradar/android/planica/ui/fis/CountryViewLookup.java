package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.ViewIds;

import android.view.View;

import d.d.b.h;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Finds the country image in the row; findViewById gives null for a missing id, and another view
 * type fails the cast.
 */
final class CountryViewLookup extends h implements d.d.a.a_2 {
    final View itemView;

    CountryViewLookup(View view) {
        this.itemView = view;
        super(0);
    }

    @Override
    public Object a() {
        return findView();
    }

    public final CircleImageView findView() {
        return (CircleImageView) this.itemView.findViewById(ViewIds.Id.country_view_jumper);
    }
}
