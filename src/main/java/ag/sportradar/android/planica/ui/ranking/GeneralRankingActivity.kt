/*
 * Shows the overall ranking for one event and marks the signed-in user's rows. onCreate sets up
 * the toolbar and list, then starts a chain: user details first, then the event leaderboard.
 * Details must come first because containsCurrentUser, the appended entry and showLeaderboard all
 * read userDetails. When the user is not among the listed entries, a second request fetches their
 * own entry and appends it. Every subscription is registered through addDisposable.
 */
package ag.sportradar.android.planica.ui.ranking

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardSkipItem
import ag.sportradar.android.planica.data.models.user.UserDetails
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.match.leaderboard.LeaderboardAdapter
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_general_ranking.*
import org.jetbrains.anko.intentFor
import si.triglav.triglavrekord.R

class GeneralRankingActivity : BaseActivity() {

    companion object {
        private const val EXTRA_EVENT_ID = "EventId"

        fun createIntent(context: Context, eventId: Int) = context.intentFor<GeneralRankingActivity>(
            EXTRA_EVENT_ID to eventId
        )
    }

    /**
     * Falls back to event 1 when the intent carries no event id.
     */
    private val eventId: Int by lazy { intent.getIntExtra(EXTRA_EVENT_ID, 1) }
    /**
     * Set only in the success branch of loadUserDetails, so any method reading it must run after
     * that callback.
     */
    private lateinit var userDetails: UserDetails
    private val leaderboardAdapter = LeaderboardAdapter()

    private fun loadUserDetails() {
        userRepository.getUser()
                .doOnSubscribe { addDisposable(it) }
                .subscribeSingle({ user ->
                    userDetails = user
                    // Started from inside the callback so that userDetails is already assigned
                    // before the leaderboard is checked or shown.
                    loadLeaderboards()
                }, {
                    createErrorSnackbar()
                })
    }

    private fun loadLeaderboards() {
        leaderboardsRepository.getEventLeaderboards(eventId)
                .doOnSubscribe { addDisposable(it) }
                .subscribeSingle({ leaderboard ->
                    if (containsCurrentUser(leaderboard)) {
                        showLeaderboard(leaderboard.toMutableList())
                    } else {
                        // The user is missing from the returned list, so a second request fetches
                        // their own entry before anything is shown.
                        loadLeaderboardWithUser(leaderboard)
                    }
                }, {
                    createErrorSnackbar()
                })
    }

    private fun loadLeaderboardWithUser(leaderboard: List<LeaderboardItem>) {
        leaderboardsRepository.getEventLeaderboardItemForUser(eventId)
                .doOnSubscribe { addDisposable(it) }
                .map {
                    val temp = leaderboard.toMutableList()
                    // Separates the listed entries from the current user's own entry
                    if(temp.size >= 50) {
                        temp.add(LeaderboardSkipItem())
                    }
                    // Combines points, change and position from the fetched entry with name,
                    // country and the inappropriate-name flag from userDetails.
                    temp.add(LeaderboardItem(
                            it.userId,
                            userDetails.name,
                            userDetails.countryCode,
                            it.points,
                            it.pointsChange,
                            it.position,
                            userDetails.inappropriateName,
                            true
                    ))
                    temp
                }
                .subscribeSingle({ items ->
                    showLeaderboard(items)
                }, {
                    // If the user's entry cannot be loaded, the plain list is still shown instead
                    // of an error snackbar.
                    showLeaderboard(leaderboard.toMutableList())
                    it.printStackTrace()
                })
    }

    /**
     * Compares ids one by one and returns on the first match, so an empty list gives false.
     */
    private fun containsCurrentUser(list: List<LeaderboardItem>) : Boolean {
        list.forEach {
            if (it.userId == userDetails.id) {
                return true
            }
        }
        return false
    }

    private fun showLeaderboard(leaderboard: List<LeaderboardItem>) {
        // Sets highlighted on each item in place, true only where the id matches the current user,
        // so every other row is cleared.
        leaderboardAdapter.setItems(leaderboard.map {
            it.highlighted = it.userId == userDetails.id
            it
        } as ArrayList<LeaderboardItem>)
        recycler_view_general_ranking.show()
        pb_general_ranking.hide()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar_general_ranking as Toolbar)
        setToolbarTitle(R.string.main_menu_overall_top)
        setupBackButton()
    }

    private fun setupRecyclerView() {
        recycler_view_general_ranking.setHasFixedSize(true)
        recycler_view_general_ranking.layoutManager = LinearLayoutManager(this)
        recycler_view_general_ranking.adapter = leaderboardAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_ranking)
        setupToolbar()
        setupRecyclerView()
        // Starts the request chain only after the adapter is attached, so results have a list to
        // fill.
        loadUserDetails()
    }
}
