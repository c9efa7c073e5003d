/*
 * Supplies a leaderboard row's name TextView on demand: invoke searches the given row view for id
 * txt_jumper_name and returns it, or null when absent, for a Lazy to call once.
 */
package ag.sportradar.android.planica.ui.fis;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import si.triglav.triglavrekord.R;

final class NameViewLookup extends Lambda implements Function0 {
    final View itemView;

    NameViewLookup(View view) {
        super(0);
        this.itemView = view;
    }

    @Override
    public Object invoke() {
        return findView();
    }

    public final TextView findView() {
        return (TextView) this.itemView.findViewById(R.id.txt_jumper_name);
    }
}
