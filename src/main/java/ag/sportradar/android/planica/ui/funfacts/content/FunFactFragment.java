/*
 * Shows one fact string in a fragment. newInstance stores the text in an arguments Bundle under
 * the key held in argKey; when the view is built, onCreateView inflates fragment_fun_facts and
 * puts the text into txt_fun_fact. The text is read from the arguments lazily, on the first
 * getFact call, and then cached for the life of the fragment instance.
 */
package ag.sportradar.android.planica.ui.funfacts.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

import si.triglav.triglavrekord.R;

public final class FunFactFragment extends Fragment {
    public static final Companion companion = new Companion(null);
    private static String argKey = ".ARG_FACT";
    private HashMap _$_findViewCache;
    /**
     * Keeping the fact in the arguments rather than a plain field lets it come back when the
     * framework re-creates the fragment from saved state, since arguments are restored with it.
     */
    private final Lazy factLazy = LazyKt.lazy(new FactArgument());

    // Reads the fact text from the fragment arguments on first access
    private final class FactArgument extends Lambda implements Function0 {
        FactArgument() {
            super(0);
        }

        @Override
        public Object invoke() {
            return readFact();
        }

        public final String readFact() {
            Bundle arguments = FunFactFragment.this.getArguments();
            if (arguments == null) {
                // throwNpe throws, so a fragment given no arguments fails on its first getFact
                // instead of reaching getString.
                Intrinsics.throwNpe();
            }
            // If the bundle lacks the key, getString returns null.
            return arguments.getString(FunFactFragment.companion.getArgKey());
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getArgKey() {
            return FunFactFragment.argKey;
        }

        public final FunFactFragment newInstance(String fact) {
            // A null fact throws here, before any bundle is built.
            Intrinsics.checkParameterIsNotNull(fact, "fact");
            Bundle bundle = new Bundle();
            bundle.putString(getArgKey(), fact);
            FunFactFragment funFactFragment = new FunFactFragment();
            funFactFragment.setArguments(bundle);
            return funFactFragment;
        }
    }

    private final String getFact() {
        return (String) this.factLazy.getValue();
    }

    public void _$_clearFindViewByIdCache() {
        // The map is only cleared when one exists; null means there is nothing cached.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.fragment_fun_facts, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        TextView factTxt = (TextView) view.findViewById(R.id.txt_fun_fact);
        Intrinsics.checkExpressionValueIsNotNull(factTxt, "view.txt_fun_fact");
        factTxt.setText(getFact());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
