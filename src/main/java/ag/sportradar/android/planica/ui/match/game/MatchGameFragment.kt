/*
 * Runs a live prediction game for one match, driven by Firebase. When the activity is created, the
 * fragment loads the match details. These set the closeness thresholds and prepare the
 * PredictionView, and only then does it subscribe to the match state. The first match-state
 * snapshot reads the user's stored prediction before subscribing to scouting for the current
 * event; later snapshots just move the scouting subscription to the new event. Each scouting
 * snapshot updates the shared matchState/scoutingState pair, redraws the three-step indicator and
 * message texts, and reports the change to the host MatchView. Slider moves are written back under
 * the same predictions path the fragment reads from.
 */
package ag.sportradar.android.planica.ui.match.game

import ag.sportradar.android.planica.PlanicaApp
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.matches.MatchDetails
import ag.sportradar.android.planica.data.models.matches.state.MatchState
import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum
import ag.sportradar.android.planica.data.models.prediction.PredictionStateEnum
import ag.sportradar.android.planica.data.models.prediction.ScoutingState
import ag.sportradar.android.planica.isFragmentReady
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.base.BaseFragment
import ag.sportradar.android.planica.ui.match.MatchView
import ag.sportradar.android.planica.ui.match.selection.MatchStateChange
import ag.sportradar.android.planica.ui.match.views.PredictionListener
import ag.sportradar.android.planica.ui.match.views.PredictionView

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import si.triglav.triglavrekord.R

import kotlin.math.abs
import kotlin.math.min

/**
 * Implements PredictionListener so the PredictionView can report slider changes and invite clicks
 * back to this fragment, which forwards them to Firebase, analytics and the host.
 */
class MatchGameFragment : BaseFragment(), PredictionListener {

    /**
     * Cast on first access; onAttach touches it, so a host that is not a MatchView fails with a
     * ClassCastException at attach time instead of on the first state change.
     */
    private val listener : MatchView by lazy { context as MatchView }
    private val db : DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }
    /**
     * Requires non-null arguments; a missing key yields an empty string. The value must be
     * numeric, because loadMatchDetails calls toInt on it.
     */
    private val matchId : String by lazy { arguments!!.getString(".ARG_MATCH_ID", "") }
    /**
     * Read once and cached; it is the last path segment of the user's prediction in
     * getPredictionRef.
     */
    private val userId : Int by lazy { userRepository.getUserId() }
    /**
     * These view lookups resolve on first use and are then cached, so they may only be touched
     * after onCreateView has returned a view; with a null view the cast throws.
     */
    private val predictionView : PredictionView by lazy { view?.findViewById<View>(R.id.predictionView) as PredictionView }
    private val layoutGameState : ViewGroup by lazy { view?.findViewById<View>(R.id.layout_game_state) as ViewGroup }
    private val txtStatePrediction : TextView by lazy { view?.findViewById<View>(R.id.txt_game_state_prediction) as TextView }
    private val txtStateStop : TextView by lazy { view?.findViewById<View>(R.id.txt_game_state_stop) as TextView }
    private val txtStateResult : TextView by lazy { view?.findViewById<View>(R.id.txt_game_state_result) as TextView }
    private val layoutMessage : ViewGroup by lazy { view?.findViewById<View>(R.id.layout_message) as ViewGroup }
    private val txtMessageTitle : TextView by lazy { view?.findViewById<View>(R.id.txt_message_title) as TextView }
    private val txtMessageDescription : TextView by lazy { view?.findViewById<View>(R.id.txt_message_description) as TextView }
    private val txtResult : TextView by lazy { view?.findViewById<View>(R.id.txt_result) as TextView }
    /**
     * Width in pixels of the activity's default display; the non-live state slides the panels half
     * this distance to the left.
     */
    private val screenWidth : Float by lazy { (DisplayMetrics().apply { activity?.windowManager?.defaultDisplay?.getMetrics(this) }).widthPixels.toFloat() }
    private val textPredictionTitle : String by lazy { resources.getString(R.string.game_text_predict) }
    private val textPredictionDescription : String by lazy { resources.getString(R.string.game_text_predict_desc) }
    private val textResultOnSpotTitle : String by lazy { resources.getString(R.string.game_result_on_spot) }
    private val textResultVeryCloseTitle : String by lazy { resources.getString(R.string.game_result_very_close) }
    private val textResultCloseTitle : String by lazy { resources.getString(R.string.game_result_close) }
    private val textResultMissedTitle : String by lazy { resources.getString(R.string.game_result_missed) }
    private val textResultDescription : String by lazy { resources.getString(R.string.game_results_margin) }
    private val textResultWithoutPrediction : String by lazy { resources.getString(R.string.game_result_nobet) }
    private val textResultWithoutPredictionDescription : String by lazy { resources.getString(R.string.game_result_nobet_margin) }
    private val textFunFact : String by lazy { resources.getString(R.string.game_fun_facts_title) }
    private val animationPointsShow : Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.points_show) }
    private val animationPointsHide : Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.points_hide) }
    /**
     * Latest match details, kept so start lists can be shown without refetching.
     */
    private var matchDetails : MatchDetails? = null
    /**
     * Stays null until the first match-state snapshot; dispatchMatchSnapshot relies on that null
     * to decide whether to load the stored prediction.
     */
    private var matchState : MatchState? = null
    private var scoutingState : ScoutingState? = null
    private var previousPredictionState : PredictionStateEnum? = null
    private var scoutingRef : DatabaseReference? = null
    private var funFacts : List<String> = emptyList()
    /**
     * Defaults are replaced by the match details. Both are compared with the absolute gap between
     * prediction and jumped distance, with veryClose checked first.
     */
    private var closeThreshold = 5
    private var veryCloseThreshold = 1

    /**
     * Every match-state change is forwarded; cancellation is ignored, so the UI simply stops
     * updating.
     */
    private val matchStateListener = object : ValueEventListener {
        override fun onCancelled(error : DatabaseError) {
        }
        override fun onDataChange(snapshot : DataSnapshot) {
            dispatchMatchSnapshot(snapshot)
        }
    }

    private val scoutingListener : ValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot : DataSnapshot) {
            dispatchScoutingSnapshot(snapshot)
        }

        override fun onCancelled(error : DatabaseError?) {
        }
    }

    /**
     * Subscribe and unsubscribe build the same path, so removal detaches exactly the listener
     * registered here.
     */
    private fun subscribeMatchState() {
        db.database.getReference("matches/$matchId/state").addValueEventListener(matchStateListener)
    }

    private fun unsubscribeMatchState() {
        db.database.getReference("matches/$matchId/state").removeEventListener(matchStateListener)
    }

    /**
     * Reads the stored prediction once. It is saved as a string and parsed to a float; if nothing
     * is stored, the view's prediction is left unchanged. Scouting is subscribed only afterwards,
     * so the first scouting render already sees the loaded prediction.
     */
    private fun loadPrediction() {
        getPredictionRef().addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error : DatabaseError?) {
            }
            override fun onDataChange(snapshot : DataSnapshot?) {
                if (snapshot != null && snapshot.exists()) {
                    predictionView.prediction = snapshot.getValue(String::class.java)?.toFloat() ?: 0f
                }
                resubscribeScouting()
            }
        })
    }

    /**
     * Path is predictions/<matchId>/<current_event>/<userId>. It depends on matchState, so it must
     * be called only after a match-state snapshot has arrived.
     */
    private fun getPredictionRef() : DatabaseReference {
        return db.child("predictions").child(matchId).child(matchState?.current_event).child(userId.toString())
    }

    /**
     * Detaches from the previous event's node before attaching to the current one, so only one
     * scouting listener is ever registered.
     */
    private fun resubscribeScouting() {
        unsubscribeScouting()
        subscribeScouting()
    }

    private fun subscribeScouting() {
        // The path uses the current event, so a change of event needs a fresh reference;
        // resubscribeScouting handles that.
        scoutingRef = db.database.getReference("scouting/$matchId/${matchState?.current_event}")
        scoutingRef!!.addValueEventListener(scoutingListener)
    }

    private fun unsubscribeScouting() {
        scoutingRef?.removeEventListener(scoutingListener)
    }


    /**
     * The first-state flag and old start list are captured before matchState is overwritten. If
     * the snapshot deserializes to null, nothing else runs and matchState becomes null, so the
     * next valid snapshot is treated as the first one again.
     */
    private fun dispatchMatchSnapshot(snapshot : DataSnapshot) {
        val isFirstState = matchState == null
        val oldStartList = matchState?.extra?.start_list
        matchState = snapshot.getValue(MatchState::class.java)
        matchState?.let {
            if (isFirstState) {
                loadPrediction()
            } else {
                resubscribeScouting()
            }
            // On the first snapshot the old start list is null, so any non-null start list is
            // shown immediately.
            onStartListChanged(oldStartList, it.extra.start_list)
        }
    }

    /**
     * Redraws the whole game state from matchState and scoutingState. It returns early, without
     * notifying the host, when the fragment is not ready.
     */
    private fun updateStateUi() {
        if (!isFragmentReady()) {
            return
        }
        val defaultDuration = 300L
        // In setup mode, durations are zero, so the initial placement jumps into position instead
        // of animating.
        val duration = when (predictionView.mode) {
            PredictionView.MODE_SETUP -> 0L
            else -> defaultDuration
        }
        predictionView.resultDistance = scoutingState?.distance ?: 0f

        // not live yet
        if (matchState?.name != MatchStateEnum.live) {
            // Not live: prediction is disabled, and both panels slide half a screen left and fade
            // out. The prediction view slides but keeps its alpha.
            predictionView.mode = PredictionView.MODE_PREDICTION_DISABLED
            layoutGameState.animate().translationX(-(screenWidth / 2)).alpha(0f).setDuration(duration).start()
            layoutMessage.animate().translationX(-(screenWidth / 2)).alpha(0f).setDuration(duration).start()
            predictionView.animate().translationX(-(screenWidth / 2)).setDuration(duration).start()
        } else {
            // live
            scoutingState?.let {
                // show prediction state interface
                when (it.state) {
                    // Betting is open, so step 1 is current. bet_closing differs only in switching
                    // the view to its countdown mode.
                    PredictionStateEnum.bet_start, PredictionStateEnum.bet_closing -> {
                        layoutGameState.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        layoutMessage.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        predictionView.animate().translationX(0f).setDuration(duration).start()
                        txtStatePrediction.setBackgroundResource(R.drawable.arrow_state_now)
                        txtStatePrediction.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStatePrediction.text = "1. ${resources.getString(R.string.game_step_predict)}"
                        txtStateStop.setBackgroundResource(R.drawable.arrow_state_next)
                        txtStateStop.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_inactive_text))
                        txtStateStop.text = "2."
                        txtStateResult.setBackgroundResource(R.drawable.arrow_state_next)
                        txtStateResult.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_inactive_text))
                        txtStateResult.text = "3."
                        setPredictionTexts(textPredictionTitle, textPredictionDescription)
                        predictionView.mode = if (it.state == PredictionStateEnum.bet_closing) PredictionView.MODE_PREDICTION_ENABLED_COUNTDOWN else PredictionView.MODE_PREDICTION_ENABLED
                    }
                    PredictionStateEnum.bet_stop -> {
                        layoutGameState.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        layoutMessage.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        predictionView.animate().translationX(0f).setDuration(duration).start()
                        txtStatePrediction.setBackgroundResource(R.drawable.arrow_state_prev)
                        txtStatePrediction.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStatePrediction.text = "1."
                        txtStateStop.setBackgroundResource(R.drawable.arrow_state_now)
                        txtStateStop.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStateStop.text = "2. ${resources.getString(R.string.game_step_bet_stop)}"
                        txtStateResult.setBackgroundResource(R.drawable.arrow_state_next)
                        txtStateResult.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_inactive_text))
                        txtStateResult.text = "3."
                        val title : String
                        val description : String
                        if (funFacts.isNotEmpty()) {
                            title = textFunFact
                            // The jumper id picks a stable fact per jumper; for example, jumper 7
                            // with 3 facts gets 7 % 3 = 1, the second fact. With no facts, both
                            // texts are blank.
                            description = funFacts[min(it.jumper_id.toInt() % funFacts.size, funFacts.size - 1)]
                        } else {
                            title = ""
                            description = ""
                        }
                        setPredictionTexts(title, description)
                        predictionView.mode = PredictionView.MODE_PREDICTION_INTERRUPTED
                        // Runs on every scouting snapshot in bet_stop while live, including the
                        // first one after a resubscription.
                        context!!.logEvent(UiStrings.betStopEvent, mapOf(UiStrings.gameName to matchId))
                    }
                    PredictionStateEnum.settled -> {
                        layoutGameState.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        layoutMessage.animate().translationX(0f).alpha(1f).setDuration(duration).start()
                        predictionView.animate().translationX(0f).setDuration(duration).start()
                        txtStatePrediction.setBackgroundResource(R.drawable.arrow_state_prev)
                        txtStatePrediction.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStatePrediction.text = "1."
                        txtStateStop.setBackgroundResource(R.drawable.arrow_state_prev)
                        txtStateStop.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStateStop.text = "2."
                        txtStateResult.setBackgroundResource(R.drawable.arrow_state_now)
                        txtStateResult.setTextColor(ContextCompat.getColor(context!!, R.color.game_prediction_active_text))
                        txtStateResult.text = "3. ${resources.getString(R.string.game_step_settlement)}"
                        // Example: prediction 132.5 and distance 130 give diff 2.5. With
                        // thresholds 1 and 5 that is the close title, and the description is
                        // formatted with 2.5. An exact hit gives the on-spot title and an empty
                        // description.
                        val diff = abs(predictionView.prediction - it.distance)
                        val description = if (diff == 0f) "" else String.format(textResultDescription, diff.toDouble())
                        val title = if (predictionView.prediction == it.distance) {
                            textResultOnSpotTitle
                        } else if (diff <= veryCloseThreshold) {
                            textResultVeryCloseTitle
                        } else if (diff <= closeThreshold) {
                            textResultCloseTitle
                        } else {
                            textResultMissedTitle
                        }
                        // A prediction below 1 counts as no prediction and overrides the computed
                        // title and description.
                        if (predictionView.prediction < 1) {
                            setPredictionTexts(textResultWithoutPrediction, textResultWithoutPredictionDescription)
                        } else {
                            setPredictionTexts(title, description)
                        }
                        predictionView.mode = PredictionView.MODE_RESULT_SHOWN
                    }
                    else -> {
                    }
                }
            }
        }
        // The host is told about every redraw, live or not, including when scouting state is still
        // null.
        listener.onMatchStateChanged(MatchStateChange(matchState?.name, scoutingState))
    }

    private fun setPredictionTexts(title : String, description : String) {
        txtMessageTitle.text = title
        txtMessageDescription.text = description
    }

    /**
     * With startListOnly, only the start list is refreshed and failures are silent. Otherwise this
     * is the initial load: thresholds and view setup happen before the match-state subscription,
     * so no snapshot is handled without them. A failure shows an error and never subscribes. The
     * subscription is registered through addDisposable.
     */
    private fun loadMatchDetails(startListOnly : Boolean) {
        matchesRepository.getMatchDetails(matchId.toInt()).doOnSubscribe { addDisposable(it) }.subscribeSingle(
            {
                matchDetails = it
                if (startListOnly) {
                    // A start-list key missing from the details shows an empty list.
                    listener.showStartList(it.startLists[matchState?.extra?.start_list] ?: emptyList())
                } else {
                    veryCloseThreshold = it.thresholdVeryClose
                    closeThreshold = it.thresholdClose
                    predictionView.setup(it)
                    subscribeMatchState()
                }
            }, {
                if (!startListOnly) {
                    listener.showError()
                }
            }
        )
    }

    /**
     * Acts only on a real change. Cached details are used when they contain the new key; otherwise
     * the details are refetched, which also replaces the cache.
     */
    private fun onStartListChanged(oldStartList : String?, newStartList : String?) {
        if (oldStartList != newStartList) {
            if (matchDetails?.startLists?.containsKey(newStartList) == true) {
                listener.showStartList(matchDetails!!.startLists[newStartList]!!)
            } else {
                loadMatchDetails(true)
            }
        }
    }

    /**
     * previousPredictionState is taken before scoutingState is replaced. When a live game goes
     * from settled back to bet_start while the points label still has text, the hide animation
     * plays instead of hiding the label at once. return@let leaves only this block, so the refresh
     * and redraw below still run.
     */
    private fun dispatchScoutingSnapshot(snapshot : DataSnapshot) {
        val snapshotScoutingState = snapshot.getValue(ScoutingState::class.java)
        snapshotScoutingState?.let {
            // previousPredictionState keeps the previous scouting state. scoutingState is replaced
            // further down, so this comparison still sees the old value.
            previousPredictionState = scoutingState?.state
            if (matchState?.name == MatchStateEnum.live) {
                if (it.state == PredictionStateEnum.bet_start && previousPredictionState == PredictionStateEnum.settled && txtResult.text.isNotEmpty()) {
                    txtResult.startAnimation(animationPointsHide)
                    return@let
                }
            }
            // The points label stays visible only while the game is live and settled; any other
            // state hides it immediately.
            if (matchState?.name != MatchStateEnum.live || it.state != PredictionStateEnum.settled) {
                txtResult.clearAnimation()
                txtResult.visibility = View.INVISIBLE
            }
        }
        // Leaderboards refresh on the first scouting snapshot and on every settled snapshot.
        if (scoutingState == null || (snapshotScoutingState?.state ?: null) == PredictionStateEnum.settled) {
            listener.refreshLeaderboards()
        }
        scoutingState = snapshotScoutingState
        updateStateUi()
    }

    /**
     * Keeps only facts flagged for in-game display and logs any error. It runs alongside
     * loadMatchDetails, so early bet_stop renders may still see an empty list.
     */
    private fun loadFunFacts() {
        mediaRepository.getFunFacts().doOnSubscribe { addDisposable(it) }.subscribeSingle(
            {
                funFacts = it.filter { funFact -> funFact.showInGame }.map { funFact -> funFact.text }
            }, { it.printStackTrace() }
        )
    }

    /**
     * The value is written as a string, matching the parse in loadPrediction. Its path follows the
     * current event.
     */
    override fun onPredictionChanged(prediction : Float) {
        getPredictionRef().setValue("$prediction")
        (activity as BaseActivity?)?.sendGAEvent(UiStrings.sliderMoveEvent, "$prediction")
    }

    /**
     * Shows the gain only when settled with a non-zero prediction. Otherwise the text is cleared,
     * which also stops dispatchScoutingSnapshot from playing the hide animation on the next
     * bet_start.
     */
    fun showPointsGain(points : Long) {
        if (scoutingState?.state == PredictionStateEnum.settled && predictionView.prediction != 0f) {
            txtResult.text = "+$points"
            txtResult.startAnimation(animationPointsShow)
        } else {
            txtResult.text = ""
        }
    }

    override fun onInviteClicked() {
        (activity as BaseActivity?)?.sendGAEvent(UiStrings.inviteFriendsLabel)
        context?.let {
            it.logEvent(UiStrings.inviteFriendEvent, mapOf(UiStrings.gameName to matchId))
        }
        listener.onInviteClicked()
    }


    // region Lifecycle
    override fun onActivityCreated(savedInstanceState : Bundle?) {
        // The listener is set before loading starts so slider callbacks reach this fragment.
        // loadMatchDetails starts the chain of details, then match state, then prediction, then
        // scouting.
        super.onActivityCreated(savedInstanceState)
        predictionView.listener = this
        loadMatchDetails(startListOnly = false)
        loadFunFacts()
    }

    override fun onAttach(context : Context?) {
        // Dependencies such as the repositories are injected here, before onActivityCreated uses
        // them.
        super.onAttach(context)
        if (context != null) {
            (context.applicationContext as PlanicaApp).appComponent.inject(this)
        }
        // fail early if the host does not implement MatchView
        listener
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        return inflater.inflate(R.layout.fragment_game, container, false)
    }

    /**
     * Both Firebase listeners are removed with the view, so snapshots stop arriving for cached
     * views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unsubscribeMatchState()
        unsubscribeScouting()
        predictionView.release()
    }

    /**
     * Vibration and sound are active only while the fragment is resumed; onResume restores them.
     */
    override fun onPause() {
        super.onPause()
        predictionView.vibrator = null
        predictionView.soundEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // The fragment is attached while resumed, so context is available for the vibrator
        // service.
        predictionView.vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        predictionView.soundEnabled = true
    }

    // endregion
}
