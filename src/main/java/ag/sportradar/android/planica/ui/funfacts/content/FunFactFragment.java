package ag.sportradar.android.planica.ui.funfacts.content;

import ag.sportradar.android.planica.ViewIds;

import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import d.c_2;
import d.d.b.e_2;
import d.d.b.h;
import d.d.b.n;
import d.d.b.o;
import d.d_2;
import d.g.g;

import java.util.HashMap;

import si.triglav.triglavrekord.R;

/**
 * Shows one fun fact string, handed in through the fragment arguments by newInstance.
 */
public final class FunFactFragment extends i {
    static final g[] delegatedProperties = {
            (g) o.a(new n(o.a(FunFactFragment.class), "fact", "getFact()Ljava/lang/String;"))};
    public static final Companion companion = new Companion(null);
    /**
     * The same key writes the fact in newInstance and reads it in readFact; the two must match.
     */
    private static String argKey = ".ARG_FACT";
    private HashMap _$_findViewCache;
    private final c_2 factLazy = d_2.a((d.d.a.a_2) new FactArgument());

    // Reads the fact text from the fragment arguments on first access
    private final class FactArgument extends h implements d.d.a.a_2 {
        FactArgument() {
            super(0);
        }

        @Override
        public Object a() {
            return readFact();
        }

        public final String readFact() {
            Bundle arguments = FunFactFragment.this.getArguments();
            if (arguments == null) {
                d.d.b.g.a();
            }
            // getString returns null when the arguments lack this key, e.g. for a fragment not
            // made through newInstance.
            return arguments.getString(FunFactFragment.companion.getArgKey());
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(e_2 marker) {
            this();
        }

        public final String getArgKey() {
            return FunFactFragment.argKey;
        }

        /**
         * The fact goes into the arguments rather than a field, so it is kept when Android
         * recreates the fragment.
         */
        public final FunFactFragment newInstance(String fact) {
            d.d.b.g.b(fact, "fact");
            Bundle bundle = new Bundle();
            bundle.putString(getArgKey(), fact);
            FunFactFragment funFactFragment = new FunFactFragment();
            funFactFragment.setArguments(bundle);
            return funFactFragment;
        }
    }

    private final String getFact() {
        c_2 lazy = this.factLazy;
        g property = delegatedProperties[0];
        return (String) lazy.a();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        d.d.b.g.b(layoutInflater, "inflater");
        // attachToRoot is false; the fragment manager adds the returned view to the container
        // itself.
        View view = layoutInflater.inflate(R.layout.fragment_fun_facts, viewGroup, false);
        d.d.b.g.a((Object) view, "view");
        TextView factTxt = (TextView) view.findViewById(ViewIds.Id.txt_fun_fact);
        d.d.b.g.a((Object) factTxt, "view.txt_fun_fact");
        factTxt.setText(getFact());
        return view;
    }

    /**
     * Cached view references are dropped together with the view, so none outlive it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
