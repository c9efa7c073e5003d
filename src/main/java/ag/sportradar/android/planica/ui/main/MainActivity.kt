/*
 * Shows a home screen that pages through one event's matches and links to the game's other
 * screens. The match list comes once from matchesRepository, while match states stream from the
 * Firebase "matches" node. refreshMatches merges the two whenever either side changes, dropping
 * matches with no state and, unless hidden mode is on, test matches. The loading view stays until
 * both sources have reported. Firebase listeners attached in onCreate are detached in onDestroy
 * using the same paths.
 */
package ag.sportradar.android.planica.ui.main

import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.matches.Match
import ag.sportradar.android.planica.data.models.matches.state.MatchState
import ag.sportradar.android.planica.data.models.matches.state.MatchStateContainer
import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum
import ag.sportradar.android.planica.dpToPx
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.setVisible
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.fis.FisActivity
import ag.sportradar.android.planica.ui.funfacts.FunFactsActivity
import ag.sportradar.android.planica.ui.group.GroupActivity
import ag.sportradar.android.planica.ui.match.MatchActivity
import ag.sportradar.android.planica.ui.ranking.GeneralRankingActivity
import ag.sportradar.android.planica.ui.settings.SettingsActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.messaging.FirebaseMessaging
import com.viewpagerindicator.CirclePageIndicator

import si.triglav.triglavrekord.R

import java.util.ArrayList
import java.util.HashMap

class MainActivity : BaseActivity(), MatchSelectedListener, View.OnClickListener {

    companion object {

        val TAG = MainActivity::class.java.simpleName

    }

    private val toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }
    private val loading by lazy { findViewById(R.id.loading) as ProgressBar }
    private val content by lazy { findViewById(R.id.layout_content) as ViewGroup }
    private val viewPager by lazy { findViewById(R.id.view_pager) as ViewPager }
    private val btnSettings by lazy { findViewById(R.id.img_toolbar_settings) as ImageView }
    private val logo by lazy { findViewById(R.id.img_toolbar_logo) as ImageView }
    private val version by lazy { findViewById(R.id.txt_version) as TextView }

    private val btnFis by lazy { findViewById(R.id.btn_fis) as Button }
    private val btnFunFacts by lazy { findViewById(R.id.btn_fun_facts) as Button }
    private val btnGroups by lazy { findViewById(R.id.btn_groups) as Button }
    private val btnRanking by lazy { findViewById(R.id.btn_ranking) as Button }

    private val viewPagerIndicator by lazy { findViewById(R.id.view_pager_indicator) as CirclePageIndicator }
    private val viewPagerPadding by lazy { dpToPx(30, this).toInt() }
    private val viewPagerMargin by lazy { dpToPx(10, this).toInt() }

    private val db by lazy { FirebaseDatabase.getInstance().reference }

    private var showHiddenMatches = false
    private var eventLoaded = false
    private var matchStatesLoaded = false
    private var selectedEventId = 1

    /**
     * Holds the pages that refreshMatches rebuilds on every change; it is created at field
     * initialisation rather than in onCreate.
     */
    private val pagerAdapter = MatchPagerAdapter(supportFragmentManager)
    private val matches = ArrayList<Match>()
    /**
     * Keyed by match id, parsed from each Firebase child key under "matches".
     */
    private val matchStates = HashMap<Int, MatchState>()

    /**
     * Drives the ranking button's visibility from config/showOverallRanking; a cancelled read
     * leaves the button as it was.
     */
    private val rankingConfigListener = object : ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) = onRankingConfigChanged(dataSnapshot)

        override fun onCancelled(error: DatabaseError) {
        }

    }
    /**
     * Firebase calls onDataChange with the whole "matches" node on every change, so states are
     * rebuilt from scratch each time.
     */
    private val matchesListener = object : ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) = onMatchesChanged(dataSnapshot)

        override fun onCancelled(error: DatabaseError) {
            createErrorSnackbar()
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        styleToolbarTitle()
        showToolbarLogo()
        showSettingsButton()
    }

    private fun setupClickListeners() {
        btnSettings.setOnClickListener {
            sendGAEvent(UiStrings.settingsEnglishLabel)
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        btnFis.setOnClickListener(this)
        btnFunFacts.setOnClickListener(this)
        btnGroups.setOnClickListener(this)
        btnRanking.setOnClickListener(this)

        setupLogoTapListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupLogoTapListener() {
        logo.setOnTouchListener(object : View.OnTouchListener {

            // Per-listener tap state; it lives only as long as this touch listener.
            private var tapCount = 0
            private var lastTapTime = 0L

            override fun onTouch(v: View?, event: MotionEvent?) =
                    when (event?.action) {

                        // Consuming ACTION_DOWN is needed for the view to go on delivering
                        // ACTION_UP.
                        MotionEvent.ACTION_DOWN -> true

                        MotionEvent.ACTION_UP -> {
                            // An UP counts as a quick tap when it follows the previous UP within
                            // the platform double-tap timeout; the first tap compares against 0
                            // and so is never quick.
                            val isDoubleTap = System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
                            if (!isDoubleTap) {
                                tapCount = 0
                                lastTapTime = 0
                            }
                            // With a 300 ms timeout, ups at 0, 200 and 400 ms give counts 1, 2 and
                            // 3, which toggles; an up at 900 ms resets to 1.
                            tapCount = if (tapCount > 0 && isDoubleTap) tapCount + 1 else 1
                            lastTapTime = System.currentTimeMillis()
                            // Only exactly 3 toggles, so a fourth quick tap gives 4 and does
                            // nothing until a slow tap restarts the count.
                            if (tapCount == 3) {
                                toggleHiddenMatches()
                            }
                            true
                        }

                        else -> false
                    }

        })
    }

    private fun setupViewPager() {
        viewPager.adapter = pagerAdapter
        viewPager.clipToPadding = false
        // Side padding with clipToPadding off lets the neighbouring pages show at the edges.
        viewPager.setPadding(viewPagerPadding, 0, viewPagerPadding, 0)
        viewPager.pageMargin = viewPagerMargin
        viewPagerIndicator.setViewPager(viewPager)
        viewPagerIndicator.setSnap(true)
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
        content.visibility = View.GONE
        version.text = app.getAppVersion()
    }

    private fun toggleHiddenMatches() {
        showHiddenMatches = !showHiddenMatches
        if (showHiddenMatches) {
            logEvent(UiStrings.gameHiddenEvent)
            sendGAEvent(UiStrings.hiddenLabel)
        }
        refreshMatches()
    }

    /**
     * Returns the first match that is upcoming, live or paused; failing that, the last ended one;
     * otherwise -1. For states [ended, ended, not_started, live] it returns 2, and for [ended,
     * ended, X] with X another state it returns 1. The !! relies on the caller passing only
     * matches that have a state.
     */
    private fun findCurrentPageIndex(matches: List<Match>): Int {
        var preStartIndex = -1
        var currentIndex = 0
        matches.forEach {
            when (matchStates[it.id]!!.name) {
                MatchStateEnum.not_started, MatchStateEnum.live, MatchStateEnum.paused_about_to_start,
                MatchStateEnum.paused_short_break, MatchStateEnum.paused_bad_weather -> {
                    return currentIndex
                }
                MatchStateEnum.ended -> preStartIndex = currentIndex
                else -> {
                }
            }
            currentIndex++
        }
        return preStartIndex
    }

    /**
     * Must run before any refresh so the first filter uses the restored hidden-mode flag.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            showHiddenMatches = savedInstanceState.getBoolean("showHiddenMatches", false)
        }
    }

    /**
     * When the node is absent the previous states are kept, not cleared. Children whose container
     * or state is null are skipped, and a non-numeric key makes toInt throw.
     */
    private fun onMatchesChanged(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            matchStates.clear()
            dataSnapshot.children.map { childSnapshot ->
                val matchStateContainer = childSnapshot.getValue(MatchStateContainer::class.java)
                val state = matchStateContainer?.state
                if (matchStateContainer != null && state != null) {
                    matchStates[childSnapshot.key!!.toInt()] = state
                }
            }
        }
        // Set even when nothing was parsed, so an empty node still lets the loading view close.
        matchStatesLoaded = true
        refreshMatches()
    }

    private fun listenForMatches() = db.child("matches").addValueEventListener(matchesListener)

    /**
     * Only the first event is used. An empty result leaves the match list and selectedEventId
     * (default 1) unchanged but still marks the event as loaded. On error eventLoaded stays false,
     * so the loading view stays up.
     */
    private fun loadEvents() {
        addDisposable(matchesRepository.getMatches().subscribeSingle({
            val event = it.firstOrNull()
            if (event != null) {
                selectedEventId = event.id
                matches.clear()
                matches.addAll(event.matches.sortedBy { it.date })
            }
            eventLoaded = true
            refreshMatches()
        }, {
            createErrorSnackbar()
        }))
    }

    private fun refreshMatches() {
        // Shadows the field with the filtered list, so later steps see only visible matches that
        // have a state.
        val matches = this.matches
                .filter { (!it.testMatch || showHiddenMatches) && matchStates[it.id] != null }
        pagerAdapter.setPages(matches.map { MatchPage(it, matchStates[it.id]!!) }.toMutableList())
        if (matches.isNotEmpty()) {
            val currentIndex = findCurrentPageIndex(matches)
            // Selects the last page first, so it stays selected when findCurrentPageIndex finds no
            // match and returns -1.
            viewPagerIndicator.setCurrentItem(matches.size - 1)
            if (currentIndex > -1) {
                viewPagerIndicator.setCurrentItem(currentIndex)
            }
        }
        // Content appears only once both the repository result and the first Firebase snapshot
        // have arrived, in either order.
        if (eventLoaded && matchStatesLoaded) {
            loading.visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves each supported language's topic and then joins the selected locale's, so at most one
     * notification topic stays subscribed after a language change.
     */
    private fun subscribeToNotifications() {
        LocaleManager.getSupportedLanguages().forEach {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("notifications_$it")
        }
        val currentLocale = LocaleManager.getSelectedLocale(this).language
        FirebaseMessaging.getInstance().subscribeToTopic("notifications_$currentLocale")
    }

    private fun handleDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener { data: PendingDynamicLinkData? ->
                    data?.link?.let { deepLink ->
                        val groupJoinCode = try {
                            // Any exception while reading the "tid" parameter is treated as having
                            // no code.
                            deepLink.getQueryParameter("tid")
                        } catch (e: Exception) {
                            null
                        }
                        // Only a six-character code opens the group screen; the "found" log is
                        // written for any link, with or without a valid code.
                        if (groupJoinCode != null && groupJoinCode.length == 6) {
                            startActivity(Intent(this, GroupActivity::class.java)
                                    .putExtra(".ARG_GROUP_JOIN_CODE", groupJoinCode))
                        }
                        Log.d(TAG, "Deep link found")
                    }
                }
                .addOnFailureListener {
                    Log.d(TAG, "Deep link retrieval failed")
                }
    }

    private fun onRankingConfigChanged(dataSnapshot: DataSnapshot) {
        // A missing or null value hides the button; a value that is not a Boolean makes the cast
        // throw.
        btnRanking.setVisible(dataSnapshot.value as Boolean? ?: false)
    }

    override fun onMatchSelected(matchId: String) {
        sendGAEvent(UiStrings.playLabel)
        startActivity(Intent(this, MatchActivity::class.java)
                .putExtra(".ARG_MATCH_ID", matchId))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_fis -> {
                sendGAEvent(UiStrings.fisRankingTitle)
                startActivity(Intent(this, FisActivity::class.java))
            }
            R.id.btn_fun_facts -> {
                sendGAEvent(UiStrings.aboutJumpsTitle)
                startActivity(Intent(this, FunFactsActivity::class.java))
            }
            R.id.btn_groups -> {
                sendGAEvent(UiStrings.playWithFriendsTitle)
                startActivity(Intent(this, GroupActivity::class.java))
            }
            // Passes selectedEventId, which stays 1 until loadEvents sets it from the first event.
            R.id.btn_ranking -> startActivity(GeneralRankingActivity.createIntent(this, selectedEventId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupToolbar()
        setupClickListeners()
        setupViewPager()
        showLoading()
        restoreState(savedInstanceState)
        // The repository load and the Firebase listener run concurrently; refreshMatches tolerates
        // either finishing first.
        loadEvents()
        listenForMatches()
        listenForRankingConfig()
        subscribeToNotifications()
        handleDeepLink()
        setScreenName(UiStrings.gameMenuTitle)
    }

    private fun listenForRankingConfig() =
            db.child("config/showOverallRanking").addValueEventListener(rankingConfigListener)

    override fun onDestroy() {
        // Listeners are removed by the same paths they were added on; Firebase would otherwise
        // keep calling into this destroyed activity.
        db.child("matches").removeEventListener(matchesListener)
        db.child("config/showOverallRanking").removeEventListener(rankingConfigListener)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in restoreState.
        outState.putBoolean("showHiddenMatches", showHiddenMatches)
        super.onSaveInstanceState(outState)
    }

}
