/*
 * Observable holder for the pager's page list. After every assignment, even of the same list,
 * afterChange tells the owning adapter to refresh, so the pager redraws its pages.
 */
package ag.sportradar.android.planica.ui.main;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class MatchPagesProperty extends ObservableProperty {
    final Object initialPages;
    final MatchPagerAdapter adapter;

    public MatchPagesProperty(Object initialPages, Object initialValue, MatchPagerAdapter adapter) {
        super(initialValue);
        this.initialPages = initialPages;
        this.adapter = adapter;
    }

    // Refreshes the pager whenever the pages change
    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        this.adapter.notifyDataSetChanged();
    }
}
