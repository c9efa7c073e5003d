/*
 * Pages through a list of fact strings, one FunFactFragment per string, at the pager's default
 * full width. The list is held by a FactsProperty delegate that starts empty; setPages replaces it
 * and the delegate notifies the pager, while getCount and getItem read the current list.
 */
package ag.sportradar.android.planica.ui.funfacts.adapter;

import ag.sportradar.android.planica.ui.funfacts.content.FunFactFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.List;

public final class FactPagerAdapter extends FragmentStatePagerAdapter {
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FactPagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    private final ReadWriteProperty pagesDelegate;

    public FactPagerAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        List emptyPages = CollectionsKt.emptyList();
        // Passing this lets the delegate call notifyDataSetChanged on this adapter; the empty
        // starting value does not cause a notification, so the count is 0 until the first
        // setPages.
        this.pagesDelegate = (ReadWriteProperty) new FactsProperty(emptyPages, emptyPages, this);
    }

    /**
     * position must be below getPages().size(), the count from getCount(); a larger one makes get throw.
     */
    public FunFactFragment createFragment(int position) {
        // newInstance rejects a null fact, so a null element in the list throws when its page is
        // built.
        return FunFactFragment.companion.newInstance((String) getPages().get(position));
    }

    @Override
    public int getCount() {
        return getPages().size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public final List<String> getPages() {
        return (List) this.pagesDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * The new list goes through FactsProperty, which calls adapter.notifyDataSetChanged() on each change.
     */
    public final void setPages(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.pagesDelegate.setValue(this, delegatedProperties[0], list);
    }
}
