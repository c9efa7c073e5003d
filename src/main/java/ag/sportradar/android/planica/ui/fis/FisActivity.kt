/*
 * Shows the FIS rankings in a list. onCreate sets up the toolbar and the RecyclerView with its
 * adapter, then starts loading the rankings and records screen tracking. The rankings come from
 * fisRepository, and each name is passed through capitalizeWords. On success the rankings go to
 * the adapter, the list is shown and the progress bar is hidden. On error a snackbar shows the
 * general error message.
 */
package ag.sportradar.android.planica.ui.fis

import ag.sportradar.android.planica.capitalizeWords
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.fis.FisRanking
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_fis_leaderboard.*
import si.triglav.triglavrekord.R

class FisActivity : BaseActivity() {

    private val rankingAdapter = LeaderboardAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fis_leaderboard)

        setSupportActionBar(toolbar as Toolbar)
        setToolbarTitle(R.string.fis_leaderboard_title)
        setupBackButton()

        // The adapter is attached before loading starts, so results arrive in an adapter that is
        // already bound to the list.
        setupRecyclerView()
        loadRankings()
        setupTracking()
    }

    private fun setupRecyclerView() {
        val recycleView = recycler_view_fis
        recycleView.setHasFixedSize(true)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = rankingAdapter
    }

    private fun loadRankings() {
        addDisposable(fisRepository.fisRankings
                .map { rankings: List<FisRanking> ->
                    rankings.map { ranking -> ranking.apply { name = name.capitalizeWords() } }
                }
                .subscribeSingle({ showRankings(it) }, {
                    showSnackbar(recycler_view_fis, R.string.general_error)
                }))
    }

    private fun setupTracking() {
        setScreenName(UiStrings.fisRankingTitle)
        logEvent(UiStrings.screenFisRankings)
    }

    private fun showRankings(rankings: List<FisRanking>) {
        rankingAdapter.setItems(rankings)
        recycler_view_fis?.show()
        pb_fis?.hide()
    }
}
