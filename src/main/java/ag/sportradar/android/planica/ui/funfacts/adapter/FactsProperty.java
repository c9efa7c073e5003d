package ag.sportradar.android.planica.ui.funfacts.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class FactsProperty extends ObservableProperty {
    final Object initialPages;
    final FactPagerAdapter adapter;

    public FactsProperty(Object initialPages, Object initialValue, FactPagerAdapter adapter) {
        super(initialValue);
        this.initialPages = initialPages;
        this.adapter = adapter;
    }

    /**
     * Old and new values are ignored: each call invokes adapter.notifyDataSetChanged(), even when the list is
     * unchanged.
     */
    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        this.adapter.notifyDataSetChanged();
    }
}
