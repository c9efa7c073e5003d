/*
 * Supplies a leaderboard row's country image on demand: invoke searches the given row view for the
 * CircleImageView with id country_view_jumper, so a Lazy can run it once and keep the result.
 */
package ag.sportradar.android.planica.ui.fis;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import si.triglav.triglavrekord.R;

import de.hdodenhof.circleimageview.CircleImageView;

final class CountryViewLookup extends Lambda implements Function0 {
    final View itemView;

    CountryViewLookup(View view) {
        super(0);
        this.itemView = view;
    }

    @Override
    public Object invoke() {
        return findView();
    }

    public final CircleImageView findView() {
        return (CircleImageView) this.itemView.findViewById(R.id.country_view_jumper);
    }
}
