/*
 * Shows one match. The match id comes from the intent, the user is loaded, and then a game
 * fragment is put into the layout. Match state updates slide a start list, a large leaderboard
 * pager and a small leaderboard bar in and out. Leaderboards go from the repository through
 * loadMatchLeaderboards into showLeaderboards, which rebuilds ordered maps keyed by group code;
 * the three pager adapters get only page ids and pull their rows back through getLeaderBoardItems.
 * A tap on the small bar opens a sliding overlay pager, which the back button closes before it
 * leaves the screen. userDetails is lateinit and is read for highlighting, titles and trimming, so
 * the user load has to succeed before any leaderboard is shown.
 */
package ag.sportradar.android.planica.ui.match

import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardSkipItem
import ag.sportradar.android.planica.data.models.leaderboards.MatchLeaderboards
import ag.sportradar.android.planica.data.models.matches.StartListElement
import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum
import ag.sportradar.android.planica.data.models.user.UserDetails
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.capitalizeWords
import ag.sportradar.android.planica.dpToPx
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.setVisible
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.group.GroupActivity
import ag.sportradar.android.planica.ui.match.game.BaseLeaderboardPageFragment
import ag.sportradar.android.planica.ui.match.game.MatchGameFragment
import ag.sportradar.android.planica.ui.match.leaderboard.LeaderboardListAdapter
import ag.sportradar.android.planica.ui.match.leaderboard.LeaderboardPagerAdapter
import ag.sportradar.android.planica.ui.match.selection.MatchStateChange

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.viewpagerindicator.CirclePageIndicator

import si.triglav.triglavrekord.R

import kotlin.math.abs
import kotlin.math.min

/**
 * Takes state and start-list callbacks as MatchView, and acts as the page listener that
 * leaderboard pages call to fetch rows, open the invite screen or ask for a refresh.
 */
class MatchActivity : BaseActivity(), MatchView, BaseLeaderboardPageFragment.LeaderBoardPageListener {

    /**
     * Read once on first use and passed unchanged to the repositories, the tracking event and the
     * game fragment's arguments.
     */
    private val matchId by lazy { intent.getStringExtra(ARG_MATCH_ID) }

    /**
     * Full display width in pixels, used as translationX to push a panel just past the right edge
     * when it is hidden.
     */
    private val screenWidth: Float by lazy {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels.toFloat()
    }

    /**
     * Offset by which the small leaderboard bar is pushed down in the states where it is not meant
     * to be fully raised; 0 raises it again.
     */
    private val smallLeaderBoardsHeight by lazy { dpToPx(95, this) }

    private val viewLoading by lazy { findViewById<View>(R.id.loading) }
    private val viewContent by lazy { findViewById<View>(R.id.content) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val btn_back by lazy { findViewById<ImageView>(R.id.img_toolbar_back) }
    private val txt_player by lazy { findViewById<TextView>(R.id.text_player) }
    private val view_country by lazy { findViewById<TextView>(R.id.view_country_jumper) }

    private val layoutLeaderBoardsSmall by lazy { findViewById<ViewGroup>(R.id.layout_leader_boards) }
    private val smallLeaderBoardsPager by lazy { findViewById<ViewPager>(R.id.vp_small_leader_boards) }
    private val smallLeaderBoardsTitle by lazy { findViewById<TextView>(R.id.txt_leader_board_title) }
    private val smallLeaderBoardsOpenBtn by lazy { findViewById<ImageView>(R.id.img_leader_board_small_up) }

    private val layoutLeaderBoardsLarge by lazy { findViewById<ViewGroup>(R.id.container_leader_boards) }
    private val largeLeaderBoardsPager by lazy { findViewById<ViewPager>(R.id.vp_large_leader_boards) }
    private val viewPagerIndicator by lazy { findViewById<CirclePageIndicator>(R.id.leader_boards_indicator) }
    private val largeLeaderBoardsTitle by lazy { findViewById<TextView>(R.id.txt_large_leader_boards_title) }

    private val layoutStartingList by lazy { findViewById<ViewGroup>(R.id.container_start_list) }
    private val startListRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_start_list) }
    private val startListEmptyText by lazy { findViewById<TextView>(R.id.txt_start_list_empty) }

    private val largeLeaderBoardsOverlayLayout by lazy { findViewById<ViewGroup>(R.id.container_overlay) }
    private val largeLeaderBoardsOverlayPager by lazy { findViewById<ViewPager>(R.id.vp_large_leader_boards_overlay) }
    private val largeLeaderBoardsOverlayIndicator by lazy { findViewById<CirclePageIndicator>(R.id.large_leader_boards_overlay_indicator) }
    private val largeLeaderBoardsOverlayTitle by lazy { findViewById<TextView>(R.id.txt_large_leader_boards_overlay_title) }
    private val largeLeaderBoardsOverlayCloseBtn by lazy { findViewById<ImageView>(R.id.img_overlay_close) }

    private val animationSlideUp by lazy { AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom) }
    private val animationSlideDown by lazy { AnimationUtils.loadAnimation(this, R.anim.slide_from_top) }

    /**
     * Set when the overlay slides up and cleared when it slides down, so the back button knows
     * whether to close the overlay or leave the activity.
     */
    private var overlayShown: Boolean = false
    /**
     * Stays null until the first state update, which is how onMatchStateChanged tells the first
     * layout, with no animation, from later ones.
     */
    private var currentState: MatchStateEnum? = null
    private lateinit var userDetails: UserDetails

    /**
     * Master map of full row lists. Its insertion order, with "global" first and then each
     * non-empty group, sets the page order of all three pagers and the index lookups in the title
     * methods.
     */
    private val leaderBoards = LinkedHashMap<String, List<LeaderboardItem>>()
    /**
     * Holds the same list objects as leaderBoards; pages tagged "large" read from it, and the
     * overlay pages do too.
     */
    private val largeLeaderBoards = LinkedHashMap<String, List<LeaderboardItem>>()
    /**
     * Per group, at most TOP_LEADERBOARD_NO_ITEMS rows, always including the user when the user
     * has a row.
     */
    private val smallLeaderBoards = LinkedHashMap<String, List<LeaderboardItem>>()
    /**
     * Holds the small map as it was before the latest refresh, copied in by clearLeaderboards;
     * small pages read it when they ask for a summary only.
     */
    private val overlayLeaderBoards = LinkedHashMap<String, List<LeaderboardItem>>()

    private val smallLeaderBoardsAdapter = LeaderboardPagerAdapter(supportFragmentManager, "small")
    private val largeLeaderBoardsAdapter = LeaderboardPagerAdapter(supportFragmentManager, "large")
    /**
     * The overlay adapter carries the "large" tag, so its pages get the same rows as the main
     * large pager.
     */
    private val overlayLeaderBoardsAdapter = LeaderboardPagerAdapter(supportFragmentManager, "large")

    private val startListAdapter = LeaderboardListAdapter()

    /**
     * setContentView has to come first because every view field resolves lazily through
     * findViewById. The user load is started last; it adds the game fragment only when it
     * succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match)

        setupToolbar()
        setupLargeLeaderboards()
        setupOverlayPager()
        setupSmallPager()
        setupStartList()

        loadUserDetails(true)
        setupTracking()
    }

    /**
     * Maps each pause state to its text; any other state falls back to the generic pause text.
     */
    private fun getPauseText(state: MatchStateEnum): String {
        return when (state) {
            MatchStateEnum.paused_about_to_start -> getString(R.string.game_pause_about_to_start)
            MatchStateEnum.paused_bad_weather -> getString(R.string.game_pause_weather)
            MatchStateEnum.paused_short_break -> getString(R.string.game_pause_break)
            MatchStateEnum.paused_halftime -> getString(R.string.game_pause_end_first_round)
            else -> getString(R.string.game_pause_pause)
        }
    }

    /**
     * The main large pager and the overlay pager each have their own title view, so the overlay
     * flag picks which one to set.
     */
    private fun updateTitle(position: Int, overlay: Boolean) {
        if (overlay) {
            largeLeaderBoardsOverlayTitle.text = getGroupTitle(position)
        } else {
            largeLeaderBoardsTitle.text = getGroupTitle(position)
        }
    }

    /**
     * Does nothing until the game fragment is attached under its tag; otherwise it passes the
     * user's latest points change to it.
     */
    private fun updateGameFragment(points: Long) {
        val gameFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_MATCH_GAME)
        if (gameFragment != null) {
            val finalFragment = gameFragment as MatchGameFragment
            finalFragment.showPointsGain(points)
        }
    }

    /**
     * Used when the user is not among the returned global rows. It fetches the user's own standing
     * and builds a highlighted row from it and the cached name and country. On error the boards
     * are still shown, only without the user's row.
     */
    private fun loadGroupLeaderboards(leaderboards: MatchLeaderboards) {
        leaderboardsRepository.getMatchLeaderboardItemForUser(matchId)
                .doOnSubscribe { addDisposable(it) }
                .subscribeSingle(
                        onSuccess = { item ->
                            showLeaderboards(leaderboards,
                                    LeaderboardItem(
                                            item.userId,
                                            userDetails.name,
                                            userDetails.countryCode,
                                            item.points,
                                            item.pointsChange,
                                            item.position,
                                            userDetails.inappropriateName,
                                            true))

                            updateGameFragment(item.pointsChange)
                        },
                        onError = { error ->
                            showLeaderboards(leaderboards, null)
                            error.printStackTrace()
                        }
                )
    }

    /**
     * Rebuilds everything in a fixed order: clear, add global first, then the groups, so "global"
     * stays at index 0. Only then are the adapters given the page ids. With no pages the open
     * button is hidden and the small title is blanked, and the indicator is shown only when there
     * is more than one page.
     */
    private fun showLeaderboards(leaderboards: MatchLeaderboards, userItem: LeaderboardItem?) {
        clearLeaderboards()
        setGlobalLeaderboard(leaderboards, userItem)
        putNonEmptyGroups(leaderboards)

        val groupCodes = ArrayList(leaderBoards.keys)

        smallLeaderBoardsAdapter.setPages(groupCodes)
        // Keeps every small page alive off screen, so swiping between groups does not rebuild
        // them.
        smallLeaderBoardsPager.offscreenPageLimit = groupCodes.size - 1
        largeLeaderBoardsAdapter.setPages(groupCodes)
        overlayLeaderBoardsAdapter.setPages(groupCodes)
        if (leaderBoards.isNotEmpty()) {
            smallLeaderBoardsOpenBtn.show()
            updateGroupTitle(smallLeaderBoardsPager.currentItem)
            updateTitle(largeLeaderBoardsPager.currentItem, false)
            updateTitle(largeLeaderBoardsOverlayPager.currentItem, true)
        } else {
            smallLeaderBoardsOpenBtn.hide()
            smallLeaderBoardsTitle.text = ""
        }

        viewPagerIndicator.setVisible(groupCodes.size > 1)
    }

    /**
     * Builds the small bar header for the page at position. Positions past the map are ignored. A
     * group code with no matching user group is shown as the raw code.
     */
    private fun updateGroupTitle(position: Int) {
        if (position < leaderBoards.size) {
            val groupCode = leaderBoards.keys.elementAt(position)
            val groupName = userDetails.groups.firstOrNull { it.code == groupCode }?.name ?: groupCode
            // Global comes first, so it gets only a right arrow, and only when more pages follow.
            // For example, with three pages the header reads the upper-cased best-of-all text
            // followed by " >".
            if (groupName == "global") {
                var headerText = getString(R.string.game_best_of_all)
                if (leaderBoards.size > 1) {
                    headerText += " >"
                }
                smallLeaderBoardsTitle.text = headerText.toUpperCase()
            } else {
                val groupTitle = getString(R.string.game_group_leadboards).format(groupName)
                // Group pages always get a left arrow, and a right arrow unless they are the last
                // page. For a middle page the header is "< TITLE >".
                var headerText = "< $groupTitle"
                val lastTitle = position == leaderBoards.size - 1
                if (!lastTitle) {
                    headerText += " >"
                }
                headerText = headerText.toUpperCase()
                val styledString = SpannableString(headerText)
                // Colors black from the first hyphen in the upper-cased header up to the end. When
                // a right arrow is present, it stops two characters early so the trailing " >"
                // keeps the default color.
                styledString.setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        styledString.indexOf("-"),
                        if (lastTitle) {
                            styledString.length
                        } else {
                            styledString.length - 2
                        },
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                smallLeaderBoardsTitle.text = styledString
            }
        }
    }

    /**
     * Same lookup as updateGroupTitle, but gives the plain subtitle for the large pagers. It
     * returns an empty string for a position past the last page.
     */
    private fun getGroupTitle(position: Int): String {
        if (position < leaderBoards.size) {
            val groupCode = leaderBoards.keys.elementAt(position)
            val groupName = userDetails.groups.firstOrNull { it.code == groupCode }?.name ?: groupCode
            return when (groupName) {
                "global" -> getString(R.string.game_global_leaderboard_subtitle)
                else -> groupName
            }
        }
        return ""
    }

    /**
     * Highlights the user's row in the incoming list. If the user is missing and a user row was
     * given, that row is appended; a skip marker goes before it when its position is over 50. For
     * example, position 120 ends the list with [..., skip, user]. Nothing is stored when the final
     * list is empty, so no global page appears.
     */
    private fun setGlobalLeaderboard(leaderboards: MatchLeaderboards, userItem: LeaderboardItem?) {
        val global = arrayListOf<LeaderboardItem>()
        leaderboards.global.forEach {
            it.highlighted = userDetails?.id == it.userId
            global.add(it)
        }
        if (userItem != null) {
            if (global.none { item -> item.userId == userDetails.id }) {
                if (userItem.position > 50) {
                    global.add(LeaderboardSkipItem())
                }
                global.add(userItem)
            }
        }
        if (global.isNotEmpty()) {
            leaderBoards["global"] = global
            largeLeaderBoards["global"] = leaderBoards.getValue("global")
            smallLeaderBoards["global"] = getTopLeaderboardItems(leaderBoards.getValue("global"))
        }
    }

    /**
     * Highlights the user's row in a copy of the group list and stores it in the full, large and
     * top-items maps, in insertion order after global.
     */
    private fun setGroupLeaderboard(groupCode: String, leaderboard: List<LeaderboardItem>) {
        val items = arrayListOf<LeaderboardItem>()

        leaderboard.forEach {
            it.highlighted = userDetails?.id == it.userId
            items.add(it)
        }

        leaderBoards[groupCode] = items
        largeLeaderBoards[groupCode] = leaderBoards.getValue(groupCode)
        smallLeaderBoards[groupCode] = getTopLeaderboardItems(leaderBoards.getValue(groupCode))
    }

    /**
     * Connects the main large pager to its adapter and dot indicator, and keeps its title in step
     * with the selected page.
     */
    private fun setupLargeLeaderboards() {
        largeLeaderBoardsPager.adapter = largeLeaderBoardsAdapter
        viewPagerIndicator.setViewPager(largeLeaderBoardsPager)
        viewPagerIndicator.setSnap(true)
        largeLeaderBoardsPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTitle(position, false)
            }
        })
    }

    /**
     * Same wiring as the main large pager, for the overlay. The close button slides it down and
     * clears the overlay flag.
     */
    private fun setupOverlayPager() {
        largeLeaderBoardsOverlayPager.adapter = overlayLeaderBoardsAdapter
        largeLeaderBoardsOverlayIndicator.setViewPager(largeLeaderBoardsOverlayPager)
        largeLeaderBoardsOverlayIndicator.setSnap(true)
        largeLeaderBoardsOverlayPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTitle(position, true)
            }
        })
        largeLeaderBoardsOverlayCloseBtn.setOnClickListener {
            largeLeaderBoardsOverlayLayout.startAnimation(animationSlideDown)
            overlayShown = false
        }
    }

    private fun setupSmallPager() {
        smallLeaderBoardsPager.adapter = smallLeaderBoardsAdapter
        smallLeaderBoardsPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Each swipe renames the small header and is reported as an analytics event.
                updateGroupTitle(position)
                sendGAEvent(UiStrings.swipeRankingEvent)
            }
        })
        smallLeaderBoardsOpenBtn.setOnClickListener {
            openLeaderboardOverlay()
        }
        // Tells a tap from a swipe by horizontal travel between down and up. Under 7 pixels counts
        // as a tap, which opens the overlay and consumes the event. Any other event returns false,
        // so the ViewPager still gets the moves and swipes.
        smallLeaderBoardsPager.setOnTouchListener(object: View.OnTouchListener {
            private var startX: Float = 0f
            private var endX: Float = 0f
            private val clickThreshold = 7

            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> startX = event.x
                    MotionEvent.ACTION_UP -> {
                        endX = event.x
                        if (abs(startX - endX) < clickThreshold) {
                            openLeaderboardOverlay()
                            return true
                        } else {
                            startX = 0f
                            endX = 0f
                        }
                    }
                }

                return false
            }
        })
    }

    private fun setupStartList() {
        startListRecyclerView.setHasFixedSize(true)
        startListRecyclerView.layoutManager = LinearLayoutManager(this)
        startListRecyclerView.adapter = startListAdapter
    }

    /**
     * Records the screen name and a game-screen event carrying the match id.
     */
    private fun setupTracking() {
        setScreenName(UiStrings.forecastTitle)
        logEvent(UiStrings.screenGame, mapOf(UiStrings.gameName to matchId))
    }

    /**
     * Adds the fragment only when none is attached under its tag, so a second call does not add a
     * duplicate. It passes the match id under the same argument key this activity reads.
     */
    private fun showGameFragment() {
        val gameFragment = MatchGameFragment()
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_MATCH_GAME) == null) {
            val gameFragArgs = Bundle()
            gameFragArgs.putString(ARG_MATCH_ID, matchId)
            gameFragment.arguments = gameFragArgs

            supportFragmentManager.beginTransaction()
                    .replace(R.id.match_fragment, gameFragment, FRAGMENT_MATCH_GAME).commit()
        }
    }

    /**
     * Opens the overlay on the page the small bar shows and logs the click.
     */
    private fun openLeaderboardOverlay() {
        showOverlay(smallLeaderBoardsPager.currentItem)
        sendGAEvent(UiStrings.rankingClickEvent)
    }

    /**
     * If the user appears in the global rows, that row is highlighted and used directly, with no
     * second request. Otherwise loadGroupLeaderboards fetches the user's standing first. A failed
     * load only shows an error snackbar and leaves the current boards in place.
     */
    private fun loadMatchLeaderboards() {
        leaderboardsRepository.getMatchLeaderboards(matchId)
                .doOnSubscribe { addDisposable(it) }
                .subscribeSingle(
                        onSuccess = { leaderboard ->

                            val global = leaderboard.global
                            val globalItem = global.firstOrNull { item -> item.userId == userDetails.id }
                            if (globalItem != null) {
                                globalItem.highlighted = true
                                showLeaderboards(leaderboard, globalItem)
                                updateGameFragment(globalItem.pointsChange)
                            } else {
                                loadGroupLeaderboards(leaderboard)
                            }
                        },
                        onError = {
                            createErrorSnackbar()
                        }
                )
    }

    /**
     * Before the small map is cleared, its contents move into the overlay map. So the overlay map
     * always holds the top items from the previous showLeaderboards call, and is empty on the
     * first one.
     */
    private fun clearLeaderboards() {
        leaderBoards.clear()
        largeLeaderBoards.clear()
        overlayLeaderBoards.clear()
        overlayLeaderBoards.putAll(smallLeaderBoards)
        smallLeaderBoards.clear()
    }

    /**
     * Takes the first five rows. If the user is ranked lower, the fifth row is swapped for the
     * user's row. For example, with 8 rows and the user at index 6, it gives rows 0 to 3 plus the
     * user. An empty list gives an empty result, and a list without the user is just cut to five.
     */
    private fun getTopLeaderboardItems(items: List<LeaderboardItem>): ArrayList<LeaderboardItem> {
        val top = ArrayList(items.subList(0, min(TOP_LEADERBOARD_NO_ITEMS, items.size)))
        if (top.none { item -> item.userId == userDetails.id }) {
            val userItem = items.firstOrNull { item -> item.userId == userDetails.id }
            if (userItem != null) {
                if (top.size > 0) {
                    top.removeAt(top.size - 1)
                }
                top.add(userItem)
            }
        }
        return top
    }

    /**
     * Skips groups with no rows, so they get no page. It keeps the order of the groups as they
     * arrive.
     */
    private fun putNonEmptyGroups(leaderboards: MatchLeaderboards) {
        val groups = leaderboards.userGroups
        val nonEmptyGroups = LinkedHashMap<String, List<LeaderboardItem>>()

        groups.forEach {
            if (it.value.isNotEmpty()) {
                nonEmptyGroups[it.key] = it.value
            }
        }
        nonEmptyGroups.forEach { setGroupLeaderboard(it.key, it.value) }
    }

    /**
     * The first call also adds the game fragment. Later calls, after the group screen returns,
     * only refresh the cached user and its groups.
     */
    private fun loadUserDetails(firstTime: Boolean) {
        userRepository.getUser()
                .doOnSubscribe { addDisposable(it) }
                .subscribeSingle(
                        onSuccess = {
                            userDetails = it
                            if (firstTime) {
                                showGameFragment()
                            }
                        },
                        onError = { showError() }
                )
    }

    /**
     * A modal dialog that cannot be cancelled or dismissed by itself. Its only button closes the
     * activity.
     */
    override fun showError() {
        MaterialDialog.Builder(this)
                .title(R.string.general_error)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.general_cancel)
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .show()
    }

    /**
     * Slides the overlay up only when there are pages. It then moves the overlay pager to the
     * given page through the indicator bound to it, if that page exists.
     */
    private fun showOverlay(position: Int) {
        if (leaderBoards.isNotEmpty()) {
            largeLeaderBoardsOverlayIndicator.setVisible(leaderBoards.size > 1)
            largeLeaderBoardsOverlayLayout.startAnimation(animationSlideUp)
            overlayShown = true
        }

        if (position < leaderBoards.size) {
            largeLeaderBoardsOverlayIndicator.setCurrentItem(position)
        }
    }

    override fun getLeaderBoardItems(pageId: String, pageTag: String, summaryOnly: Boolean): List<LeaderboardItem> {
        // The overlay adapter is also built with the "large" tag, so its pages read
        // largeLeaderBoards. Only "small" pages read the overlay map, when summaryOnly is set.
        // Unknown ids give an empty list.
        return if (pageTag == "small") {
            if (summaryOnly) overlayLeaderBoards[pageId] ?: ArrayList() else smallLeaderBoards[pageId] ?: ArrayList()
        } else {
            largeLeaderBoards[pageId] ?: ArrayList()
        }
    }

    /**
     * Its result comes back in onActivityResult under GROUP_REQUEST_CODE.
     */
    override fun onInviteClicked() {
        startActivityForResult(Intent(this, GroupActivity::class.java), GROUP_REQUEST_CODE)
    }

    override fun refreshLeaderboards() {
        loadMatchLeaderboards()
    }

    override fun onMatchStateChanged(update: MatchStateChange) {
        // The first update snaps views into place; later ones animate for 300 ms.
        val duration = if (currentState != null) 300L else 0L

        when (update.matchState) {
            // In every pause the jumper's country is hidden. About to start shows the start list,
            // moves the large boards off to the right and keeps the small bar lowered but visible.
            // Other pauses show the large boards and fade the small bar out.
            MatchStateEnum.paused_halftime, MatchStateEnum.paused_short_break, MatchStateEnum.paused_bad_weather, MatchStateEnum.paused_about_to_start -> {
                txt_player.text = getPauseText(update.matchState!!)
                view_country.visibility = View.INVISIBLE

                if (update.matchState == MatchStateEnum.paused_about_to_start) {
                    layoutStartingList.animate().translationX(0F).alpha(1F).setDuration(duration).start()
                    layoutLeaderBoardsLarge.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                    layoutLeaderBoardsSmall.animate().translationY(smallLeaderBoardsHeight).alpha(1F).setDuration(duration).start()
                } else {
                    layoutStartingList.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                    layoutLeaderBoardsLarge.animate().translationX(0F).alpha(1F).setDuration(duration).start()
                    layoutLeaderBoardsSmall.animate().translationY(smallLeaderBoardsHeight).alpha(0F).setDuration(duration).start()
                }
            }

            // Same layout as about to start: the start list is shown and the large boards are
            // pushed off screen.
            MatchStateEnum.not_started -> {
                txt_player.text = getString(R.string.game_pause_about_to_start)
                view_country.hide()

                // show start list immediately
                layoutStartingList.animate().translationX(0F).alpha(1F).setDuration(duration).start()
                layoutLeaderBoardsLarge.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                layoutLeaderBoardsSmall.animate().translationY(smallLeaderBoardsHeight).alpha(1F).setDuration(duration).start()
            }

            // Same layout as the non-starting pauses: the large boards are shown and the small bar
            // is faded.
            MatchStateEnum.ended -> {
                txt_player.text = getString(R.string.game_match_ended_title)
                view_country.hide()

                // show leader board immediately
                layoutStartingList.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                layoutLeaderBoardsLarge.animate().translationX(0F).alpha(1F).setDuration(duration).start()
                layoutLeaderBoardsSmall.animate().translationY(smallLeaderBoardsHeight).alpha(0F).setDuration(duration).start()
            }

            // without a state the views stay as they are
            null -> {
            }

            else -> {
                // hide leader board immediately
                var jumperNameTxt = ""
                if (update.scoutingState?.jumper_name != null) {
                    jumperNameTxt = update.scoutingState!!.jumper_name!!.capitalizeWords()
                }
                txt_player.text = "${update.scoutingState?.jumper_id ?: ""} $jumperNameTxt"
                view_country.text = update.scoutingState?.jumper_country ?: "USA"
                view_country.show()
                layoutStartingList.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                layoutLeaderBoardsLarge.animate().translationX(screenWidth).alpha(0F).setDuration(duration).start()
                layoutLeaderBoardsSmall.animate().translationY(0F).alpha(1F).setDuration(duration).start()
            }
        }
        // Stored only after the layout changes, so the first update still sees null and uses a
        // zero duration. The loading view is swapped for the content on every update.
        currentState = update.matchState

        viewLoading.visibility = View.GONE
        viewContent.visibility = View.VISIBLE
    }

    /**
     * Capitalizes each name in place before handing the list to the adapter. An empty list shows
     * the empty text in place of the list.
     */
    override fun showStartList(elements: List<StartListElement>) {
        val startListElements = ArrayList<StartListElement>()

        elements.forEach { item ->
            item.name = item.name.capitalizeWords()
            startListElements.add(item)
        }

        startListAdapter.setItems(startListElements)

        startListRecyclerView.setVisible(elements.isNotEmpty())
        startListEmptyText.setVisible(elements.isEmpty())
    }

    /**
     * Reloads the user only for an OK result from the group screen that carries data. A missing
     * "groups changed" extra counts as changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GROUP_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra(".ARG_GROUPS_CHANGED", true)) {
                loadUserDetails(false)
            }
        }
    }

    /**
     * Blanks the default action bar title; the back image sends an analytics event and then runs
     * the normal back handling below.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
        }
        btn_back.setOnClickListener {
            sendGAEvent(UiStrings.backLabel)
            onBackPressed()
        }
    }

    /**
     * Back closes an open overlay first; only a second press leaves the activity.
     */
    override fun onBackPressed() {
        if (overlayShown) {
            largeLeaderBoardsOverlayLayout.startAnimation(animationSlideDown)
            overlayShown = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Removes the anonymous page listeners, which hold references to this activity, before
     * teardown.
     */
    override fun onDestroy() {
        largeLeaderBoardsPager.clearOnPageChangeListeners()
        smallLeaderBoardsPager.clearOnPageChangeListeners()
        largeLeaderBoardsOverlayPager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    companion object {

        /**
         * Intent extra key for the match id; the same key is reused in the game fragment's
         * arguments.
         */
        const val ARG_MATCH_ID = ".ARG_MATCH_ID"

        private const val FRAGMENT_MATCH_GAME = "gameFragment"
        /**
         * Size of each small leaderboard page, the user's row included.
         */
        private const val TOP_LEADERBOARD_NO_ITEMS = 5
        /**
         * Request code for the group screen, checked in onActivityResult.
         */
        private const val GROUP_REQUEST_CODE = 1984
    }
}
