/*
 * Pages through a list of Article items, one ContentFragment per article. The list lives in an
 * ArticlesProperty delegate that starts empty; setPages swaps it and the delegate then tells the
 * pager its data changed, while getCount and getItem read whatever list is current at that moment.
 * Each page takes 70% of the pager's width.
 */
package ag.sportradar.android.planica.ui.funfacts.adapter;

import ag.sportradar.android.planica.data.models.media.Article;
import ag.sportradar.android.planica.ui.funfacts.content.ContentFragment;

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

public final class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ArticlePagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    private final ReadWriteProperty pagesDelegate;

    public ArticlePagerAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        // The same empty list is both the stored initial pages and the delegate's starting value,
        // so getCount reports 0 until setPages is called; this starting value does not itself
        // trigger a notification.
        List emptyPages = CollectionsKt.emptyList();
        // Passing this lets the delegate call notifyDataSetChanged on this adapter whenever the
        // list is set.
        this.pagesDelegate = (ReadWriteProperty) new ArticlesProperty(emptyPages, emptyPages, this);
    }

    /**
     * position must be below getPages().size(), which getCount() reports as the count; a larger position
     * makes get throw.
     */
    public ContentFragment createFragment(int position) {
        return ContentFragment.Companion.create(getPages().get(position));
    }

    @Override
    public int getCount() {
        return getPages().size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public float getPageWidth(int position) {
        // Returning 0.7 for every position leaves the remaining 30% of the width for part of the
        // neighboring page.
        return 0.7f;
    }

    public final List<Article> getPages() {
        return (List) this.pagesDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * Replacing the list goes through ArticlesProperty, which calls adapter.notifyDataSetChanged() on each change.
     */
    public final void setPages(List<Article> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.pagesDelegate.setValue(this, delegatedProperties[0], list);
    }
}
