package ag.sportradar.android.planica.ui.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

import java.util.List;

/**
 * The observable delegate behind BaseRecyclerAdapter.items. The base ObservableProperty stores
 * each new list, then afterChange tells the adapter to redraw every row.
 */
public final class ItemsObservable extends ObservableProperty {
    final Object initialItems;
    final BaseRecyclerAdapter adapter;

    public ItemsObservable(Object initialItems, Object initial, BaseRecyclerAdapter adapter) {
        super(initial);
        this.initialItems = initialItems;
        this.adapter = adapter;
    }

    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        List newItems = (List) newValue;
        List oldItems = (List) oldValue;

        // Runs on every assignment, even when the same list is set again. No diff is computed, so
        // all visible rows rebind.
        adapter.notifyDataSetChanged();
    }
}
