package ag.sportradar.android.planica.ui.funfacts.adapter;

import d.g.g;

public final class ArticlesProperty extends d.e.b_2 {
    final Object initialPages;
    final ArticlePagerAdapter adapter;

    public ArticlesProperty(Object initialPages, Object initialValue, ArticlePagerAdapter adapter) {
        this.initialPages = initialPages;
        this.adapter = adapter;
        super(initialValue);
    }

    /**
     * Old and new values are ignored: each call invokes adapter.d(), even when the list is equal
     * to the old one.
     */
    @Override
    protected void a(g property, Object oldValue, Object newValue) {
        d.d.b.g.b(property, "property");
        this.adapter.d();
    }
}
