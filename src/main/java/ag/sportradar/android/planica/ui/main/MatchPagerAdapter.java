package ag.sportradar.android.planica.ui.main;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;

import d.d.b.k;
import d.d.b.o;
import d.g.g;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MatchPagerAdapter extends s {
    /**
     * Index 0 describes the "pages" property and is used by both getPages and setPages.
     */
    static final g[] pagesProperties = {(g) o.a(new k(o.a(MatchPagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    /**
     * Day, month and year joined by dots, followed by the full weekday name in the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy EEEE");
    private final d.e.c_2 pages$delegate;

    // Always recreate pages when the data set changes
    @Override
    public int a(Object object) {
        d.d.b.g.b(object, "object");
        return -2;
    }

    public final MatchFragment createPage(int position) {
        // Builds a new fragment for the page. The position must lie between 0 and the page count
        // minus one.
        return MatchFragment.Companion.newInstance(getPages().get(position));
    }

    public final void setPages(List<MatchPage> list) {
        d.d.b.g.b(list, "<set-?>");
        this.pages$delegate.a(this, pagesProperties[0], (Object) list);
    }

    public final List<MatchPage> getPages() {
        return (List) this.pages$delegate.a(this, pagesProperties[0]);
    }

    @Override
    public i b(int position) {
        return createPage(position);
    }

    @Override
    public int b() {
        return getPages().size();
    }

    public String formatDate(int position) {
        // The match date is read as milliseconds since the epoch.
        return this.dateFormat.format(new Date(getPages().get(position).getMatch().getDate()));
    }

    @Override
    public CharSequence e(int position) {
        return formatDate(position);
    }

    public MatchPagerAdapter(n fm) {
        super(fm);
        d.d.b.g.b(fm, "fm");
        d.e.a_2 delegates = d.e.a_2.a;
        // The pages start as an empty list, so the count is 0 until setPages is called.
        List list = (List) new ArrayList();

        this.pages$delegate = new MatchPagesProperty(list, list, this);
    }
}
