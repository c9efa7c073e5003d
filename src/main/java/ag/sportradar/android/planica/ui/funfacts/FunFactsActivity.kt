/*
 * Shows three media sections. The first is a paged carousel of articles, shown only when the
 * selected locale matches the system locale. The second is a shuffled pager of fun facts with a
 * position indicator, and the third is a list of videos. onCreate builds the toolbar and views
 * first, then makes a single mediaRepository request whose success callback fills each adapter and
 * hides its progress bar. Swiping a fact or tapping a video sends analytics events, and articles
 * open through openArticle from FunFactCallback.
 */
package ag.sportradar.android.planica.ui.funfacts

import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.media.Article
import ag.sportradar.android.planica.data.models.media.FunFact
import ag.sportradar.android.planica.data.models.media.Video
import ag.sportradar.android.planica.dpToPx
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.common.decoration.DividerDecoration
import ag.sportradar.android.planica.ui.funfacts.adapter.ArticlePagerAdapter
import ag.sportradar.android.planica.ui.funfacts.adapter.FactPagerAdapter
import ag.sportradar.android.planica.ui.funfacts.adapter.VideoAdapter
import ag.sportradar.android.planica.ui.wizard.LegalTermsActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_fun_facts.*
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R
import java.util.Collections

class FunFactsActivity : BaseActivity(), FunFactCallback {

    private val articlePagerAdapter = ArticlePagerAdapter(supportFragmentManager)
    private val factPagerAdapter = FactPagerAdapter(supportFragmentManager)
    private val videoAdapter = VideoAdapter()

    /**
     * 20 dp converted to pixels, worked out on first use. The fun facts pager uses half of it.
     */
    private val viewPagerMargin by lazy { dpToPx(20, this).toInt() }
    /**
     * Computed once when the activity instance is created. It decides whether the article section
     * is set up and filled.
     */
    private val showContent = LocaleManager.getSelectedLocale(this) == LocaleManager.getSystemLocale(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fun_facts)

        setSupportActionBar(toolbar_funfacts as Toolbar)
        setToolbarTitle(R.string.flights_title)
        setupBackButton()

        setupViews()
        loadMediaItems()
        setupTracking()
    }

    private fun setupViews() {
        setupContent()
        setupViewPager()
        setupVideos()
    }

    private fun setupContent() {
        // When the locales differ, the article title, progress bar and pager are left untouched.
        if (showContent) {
            txt_fun_facts_content_title.show()
            pb_funfacts_content.show()
            view_pager_content.show()
            view_pager_content.adapter = articlePagerAdapter
            view_pager_content.clipToPadding = false
            view_pager_content.setPageMargin(viewPagerMargin)
        }
    }

    private fun setupViewPager() {
        view_pager_fun_facts.adapter = factPagerAdapter
        view_pager_fun_facts.clipToPadding = false
        view_pager_fun_facts.setPageMargin(viewPagerMargin / 2)
        view_pager_fun_facts.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // For example, selecting the third of 10 pages shows 3/10.
                txt_fun_facts_indicator?.text = "${position + 1}/${factPagerAdapter.count}"

                // Guards the pages lookup against a position beyond the adapter's count.
                if (position < factPagerAdapter.count) {
                    sendGAEvent(UiStrings.swipeFactsEvent, factPagerAdapter.pages[position])
                }
            }
        })
    }

    private fun setupVideos() {
        videoAdapter.setOnItemClick { it, _ -> openVideo(it) }

        recycler_view_videos.setHasFixedSize(true)
        recycler_view_videos.layoutManager = LinearLayoutManager(this)
        recycler_view_videos.isNestedScrollingEnabled = false
        recycler_view_videos.addItemDecoration(DividerDecoration(this))
        recycler_view_videos.adapter = videoAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call skips the cleanup when the view reference is null.
        view_pager_fun_facts?.clearOnPageChangeListeners()
    }

    private fun setupTracking() {
        setScreenName(UiStrings.aboutJumpsTitle)
        logEvent(UiStrings.screenAbout)
    }

    private fun loadMediaItems() {
        // One media response feeds all three sections. Its articles are used only when showContent
        // is true.
        addDisposable(mediaRepository.getMediaItems().subscribeSingle({
            showArticleList(it.articles)
            showVideoList(it.videos)
            showFunFacts(it.facts)
        }, {
            showSnackbar(toolbar_funfacts, R.string.general_error)
        }))
    }

    private fun openVideo(it: Video) {
        // Logs a Firebase SELECT_CONTENT event with the video's id, title and content type, plus a
        // separate GA event, before launching.
        logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mapOf(
                FirebaseAnalytics.Param.ITEM_ID to it.id.toString(),
                FirebaseAnalytics.Param.ITEM_NAME to it.title,
                FirebaseAnalytics.Param.CONTENT_TYPE to UiStrings.videoName
        ))

        sendGAEvent(UiStrings.videoClickEvent, it.title)
        // Opens the video URL with an ACTION_VIEW intent, so the system picks the app that handles
        // it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.videoUrl)))
    }

    private fun showArticleList(list: List<Article>) {
        if (showContent) {
            articlePagerAdapter.setPages(list)
            pb_funfacts_content?.hide()
        }
    }

    private fun showVideoList(list: List<Video>) {
        videoAdapter.setItems(list)
        pb_funfacts_videos?.hide()
    }

    private fun showFunFacts(list: List<FunFact>) {
        // Shuffles the received list in place, so the facts come in a new random order on each
        // load.
        Collections.shuffle(list)
        factPagerAdapter.setPages(list.map { it.text })

        // The indicator starts at 1 because the pager opens on its first page, and onPageSelected
        // updates it after that. An empty list shows 1/0.
        txt_fun_facts_indicator?.text = "1/${list.size}"
        pb_funfacts_funfacts?.hide()
        txt_fun_facts_indicator?.show()
    }

    /**
     * Logs the chosen article title, then opens the URL in LegalTermsActivity with the content tab
     * string as its title resource.
     */
    override fun openArticle(url: String, title: String) {
        sendGAEvent(UiStrings.articleChoiceLabel, title)

        startActivity<LegalTermsActivity>(
                LegalTermsActivity.extraKeys.urlKey to url,
                LegalTermsActivity.extraKeys.titleResIdKey to R.string.flights_tab_content)
    }
}
