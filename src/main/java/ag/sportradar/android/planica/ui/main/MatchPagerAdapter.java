/*
 * Feeds a ViewPager one MatchFragment per MatchPage, titled with that match's date. The page list
 * lives in an observable delegate, so assigning a new list through setPages calls
 * notifyDataSetChanged. getItemPosition then reports every old fragment as gone, so the pager
 * rebuilds all pages from the new list.
 */
package ag.sportradar.android.planica.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MatchPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Single-entry property descriptor for pages, passed as index 0 to the delegate's getValue and
     * setValue.
     */
    static final KProperty[] pagesProperties = {(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(MatchPagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    /**
     * Titles read day.month.year followed by the full weekday name, in the device's default
     * locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy EEEE");
    private final ReadWriteProperty pagesDelegate;

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkParameterIsNotNull(object, "object");
        return POSITION_NONE;
    }

    public final MatchFragment createPage(int position) {
        return MatchFragment.Companion.newInstance(getPages().get(position));
    }

    public final void setPages(List<MatchPage> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        // Only assigning a list notifies the pager; changing the current list in place does not.
        this.pagesDelegate.setValue(this, pagesProperties[0], list);
    }

    public final List<MatchPage> getPages() {
        return (List) this.pagesDelegate.getValue(this, pagesProperties[0]);
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(position);
    }

    @Override
    public int getCount() {
        return getPages().size();
    }

    public String formatDate(int position) {
        return this.dateFormat.format(new Date(getPages().get(position).getMatch().getDate()));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return formatDate(position);
    }

    public MatchPagerAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        // Starts empty, so getCount is 0 until setPages is called.
        List list = new ArrayList();

        this.pagesDelegate = new MatchPagesProperty(list, list, this);
    }
}
