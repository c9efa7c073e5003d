package ag.sportradar.android.planica.ui.funfacts.adapter;

import ag.sportradar.android.planica.ui.funfacts.content.FunFactFragment;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;

import d.d.b.k;
import d.d.b.o;
import d.g.g;

import java.util.List;

/**
 * Pages of fun fact strings, one FunFactFragment each; the list starts empty, so the count is 0
 * until setPages.
 */
public final class FactPagerAdapter extends s {
    static final g[] delegatedProperties = {
            (g) o.a(new k(o.a(FactPagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    private final d.e.c_2 pagesDelegate;

    public FactPagerAdapter(n fm) {
        d.d.b.g.b(fm, "fm");
        super(fm);
        d.e.a_2 delegates = d.e.a_2.a;
        List emptyPages = d.a.g.a();
        this.pagesDelegate = (d.e.c_2) new FactsProperty(emptyPages, emptyPages, this);
    }

    /**
     * position must be below getPages().size(), the count from b(); a larger one makes get throw.
     */
    public FunFactFragment createFragment(int position) {
        return FunFactFragment.companion.newInstance((String) getPages().get(position));
    }

    @Override
    public int b() {
        return getPages().size();
    }

    @Override
    public i b(int position) {
        return (i) createFragment(position);
    }

    public final List<String> getPages() {
        return (List) this.pagesDelegate.a(this, delegatedProperties[0]);
    }

    /**
     * The new list goes through FactsProperty, which calls adapter.d() on each change.
     */
    public final void setPages(List<String> list) {
        d.d.b.g.b(list, "<set-?>");
        this.pagesDelegate.a(this, delegatedProperties[0], list);
    }
}
