package ag.sportradar.android.planica.ui.funfacts.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class ArticlesProperty extends ObservableProperty {
    final Object initialPages;
    final ArticlePagerAdapter adapter;

    public ArticlesProperty(Object initialPages, Object initialValue, ArticlePagerAdapter adapter) {
        super(initialValue);
        this.initialPages = initialPages;
        this.adapter = adapter;
    }

    /**
     * Old and new values are ignored: each call invokes adapter.notifyDataSetChanged(), even when the list is equal
     * to the old one.
     */
    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        this.adapter.notifyDataSetChanged();
    }
}
