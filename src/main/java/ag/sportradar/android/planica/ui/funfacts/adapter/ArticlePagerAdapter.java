package ag.sportradar.android.planica.ui.funfacts.adapter;

import ag.sportradar.android.planica.data.models.media.Article;
import ag.sportradar.android.planica.ui.funfacts.content.ContentFragment;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;

import d.d.b.k;
import d.d.b.o;
import d.g.g;

import java.util.List;

/**
 * Pages of articles, one ContentFragment per Article; the list starts empty, so the count is 0
 * until setPages is called.
 */
public final class ArticlePagerAdapter extends s {
    static final g[] delegatedProperties = {
            (g) o.a(new k(o.a(ArticlePagerAdapter.class), "pages", "getPages()Ljava/util/List;"))};

    private final d.e.c_2 pagesDelegate;

    public ArticlePagerAdapter(n fm) {
        d.d.b.g.b(fm, "fm");
        super(fm);
        d.e.a_2 delegates = d.e.a_2.a;
        List emptyPages = d.a.g.a();
        this.pagesDelegate = (d.e.c_2) new ArticlesProperty(emptyPages, emptyPages, this);
    }

    /**
     * position must be below getPages().size(), which b() reports as the count; a larger position
     * makes get throw.
     */
    public ContentFragment createFragment(int position) {
        return ContentFragment.companion.newInstance((Article) getPages().get(position));
    }

    @Override
    public int b() {
        return getPages().size();
    }

    @Override
    public i b(int position) {
        return (i) createFragment(position);
    }

    @Override
    public float c(int position) {
        return 0.7f;
    }

    public final List<Article> getPages() {
        return (List) this.pagesDelegate.a(this, delegatedProperties[0]);
    }

    /**
     * Replacing the list goes through ArticlesProperty, which calls adapter.d() on each change.
     */
    public final void setPages(List<Article> list) {
        d.d.b.g.b(list, "<set-?>");
        this.pagesDelegate.a(this, delegatedProperties[0], list);
    }
}
