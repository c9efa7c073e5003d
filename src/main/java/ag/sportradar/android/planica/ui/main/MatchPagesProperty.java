package ag.sportradar.android.planica.ui.main;

import d.g.g;

public final class MatchPagesProperty extends d.e.b_2 {
    final Object $receiver;
    final MatchPagerAdapter this$0;

    /**
     * The initial value goes to the superclass, and the adapter is the one notified when pages are
     * replaced.
     */
    public MatchPagesProperty(Object receiver, Object initialValue, MatchPagerAdapter adapter) {
        super(initialValue);
        this.$receiver = receiver;
        this.this$0 = adapter;
    }

    // Refreshes the pager whenever the pages change
    @Override
    protected void a(g property, Object oldValue, Object newValue) {
        d.d.b.g.b(property, "property");
        this.this$0.d();
    }
}
