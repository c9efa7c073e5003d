package ag.sportradar.android.planica.ui.funfacts.adapter;

import d.g.g;

public final class FactsProperty extends d.e.b_2 {
    final Object initialPages;
    final FactPagerAdapter adapter;

    public FactsProperty(Object initialPages, Object initialValue, FactPagerAdapter adapter) {
        this.initialPages = initialPages;
        this.adapter = adapter;
        super(initialValue);
    }

    /**
     * Old and new values are ignored: each call invokes adapter.d(), even when the list is
     * unchanged.
     */
    @Override
    protected void a(g property, Object oldValue, Object newValue) {
        d.d.b.g.b(property, "property");
        this.adapter.d();
    }
}
