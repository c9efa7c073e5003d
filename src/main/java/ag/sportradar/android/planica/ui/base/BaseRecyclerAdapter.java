/*
 * A generic RecyclerView adapter over a list of models. The items list lives in an observable
 * property that refreshes the whole list on every assignment. Each bound row gets a click
 * listener, and filling in row content is handed to the typed BaseViewHolder. Callers set items
 * and, optionally, onItemClick.
 */
package ag.sportradar.android.planica.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.List;

public abstract class BaseRecyclerAdapter<Model, ViewHolder extends BaseViewHolder<? super Model>> extends RecyclerView.Adapter {
    /**
     * Describes the "items" property. It is passed to the delegate's getValue and setValue on
     * every access, because the delegate expects a property reference.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseRecyclerAdapter.class), "items", "getItems()Ljava/util/List;"))};
    private final ReadWriteProperty items;
    private Function2<? super Model, ? super Integer, Unit> onItemClick;

    public BaseRecyclerAdapter() {
        Delegates delegates = Delegates.INSTANCE;
        List initial = CollectionsKt.emptyList();

        // Starts with an empty list, so getItemCount is 0 until setItems runs. ItemsObservable
        // calls notifyDataSetChanged after each assignment.
        this.items = (ReadWriteProperty) new ItemsObservable(initial, initial, this);
    }

    public final List<Model> getItems() {
        return (List) items.getValue(this, delegatedProperties[0]);
    }

    public final void setItems(List<? extends Model> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        items.setValue(this, delegatedProperties[0], list);
    }

    public final Function2<Model, Integer, Unit> getOnItemClick() {
        return (Function2<Model, Integer, Unit>) onItemClick;
    }

    public final void setOnItemClick(Function2<? super Model, ? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // Every holder the adapter receives must be a BaseViewHolder of the declared type; any
        // other holder class fails at this cast.
        bind((ViewHolder) ((BaseViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void bind(final ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        final Model item = getItems().get(position);
        holder.bind(item, position);
        // The listener captures the item bound now but reads the holder's adapter position at
        // click time. After the list changes, the reported index can therefore differ from the
        // position used here. A null onItemClick makes clicks do nothing.
        holder.itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2<Model, Integer, Unit> listener = getOnItemClick();
                if (listener != null) {
                    Unit result = listener.invoke(item, Integer.valueOf(holder.getAdapterPosition()));
                }
            }
        });
    }
}
