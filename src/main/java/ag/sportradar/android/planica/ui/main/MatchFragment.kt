/*
 * Shows one match's name, localized date, start time and a play button whose look and text depend
 * on the match state. Data arrives through the arguments bundle built by newInstance and is read
 * lazily, while views are looked up after onCreateView has inflated the layout. onActivityCreated
 * fills the static texts and then calls bindState. For a match that has not started, a Handler
 * drives a per-second countdown. onResume and onPause start and stop it based on the shared
 * countdownRunning flag.
 */
package ag.sportradar.android.planica.ui.main

import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.data.models.matches.MatchTypeEnum
import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.ui.common.views.LetterSpacingTextView
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import java.text.SimpleDateFormat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import si.triglav.triglavrekord.R

/**
 * Fragment for a Match summary.
 */
class MatchFragment : Fragment() {

    /**
     * The host context must implement MatchSelectedListener, otherwise the cast fails on first
     * use.
     */
    private val callback by lazy { context as MatchSelectedListener }
    /**
     * Falls back to "0" when the bundle holds no id, and this value is what the play button
     * reports to the host.
     */
    private val id by lazy { arguments!!.getString(ARG_ID, "0") }
    private val name by lazy { arguments!!.getString(ARG_NAME) }
    private val timestamp by lazy { arguments!!.getLong(ARG_TIMESTAMP) }
    private val state by lazy { arguments!!.getSerializable(ARG_MATCH_STATE) as MatchStateEnum }
    private val type by lazy { arguments!!.getSerializable(ARG_MATCH_TYPE) as MatchTypeEnum }

    /**
     * The first read happens in onActivityCreated, after onCreateView has returned the inflated
     * layout. The lookup happens once, and later reads reuse that reference.
     */
    private val txtName by lazy { view?.findViewById<View>(R.id.txt_name) as LetterSpacingTextView }
    private val btnPlay by lazy { view?.findViewById<View>(R.id.btn_play) as Button }
    private val txtStartTime by lazy { view?.findViewById<View>(R.id.txt_time) as TextView }
    private val txtDate by lazy { view?.findViewById<View>(R.id.txt_date_time) as TextView }
    private val txtStartTitle by lazy { view?.findViewById<View>(R.id.txt_start_title) as TextView }

    /**
     * Resolved on first use, so the fragment must be attached to a context by then.
     */
    private val textColorBlack by lazy {
        ContextCompat.getColor(
            context!!,
            R.color.black_two
        )
    }
    private val textColorWhite by lazy {
        ContextCompat.getColor(
            context!!,
            R.color.white
        )
    }

    /**
     * Runs on the looper of the thread that constructed the fragment, since the Handler is created
     * with no explicit looper.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            updateCountdown()
            // Reposts itself every second until updateCountdown stops the countdown or onPause removes it.
            if (countdownRunning) handler.postDelayed(this, ONE_SECOND_MILLIS)
        }
    }

    /**
     * Only the not_started branch of bindState sets this to true. updateCountdown clears it once
     * the start time is reached, and onResume reads it to decide whether to restart the ticks.
     */
    private var countdownRunning = false
    private val handler = Handler()

    companion object {

        private const val ARG_ID = ".ARG_ID"
        private const val ARG_NAME = ".ARG_NAME"
        private const val ARG_TIMESTAMP = ".ARG_TIMESTAMP"
        private const val ARG_MATCH_TYPE = ".ARG_MATCH_TYPE"
        private const val ARG_MATCH_STATE = ".ARG_MATCH_STATE"

        private const val ONE_SECOND_MILLIS = 1000L

        // Packs the match fields into arguments, which the fragment reads back lazily, so the
        // values travel with the fragment when it is recreated.
        fun newInstance(data: MatchPage): MatchFragment {
            val bundle = Bundle()
            bundle.putString(ARG_ID, data.match.id.toString())
            bundle.putString(ARG_NAME, data.match.name)
            bundle.putLong(ARG_TIMESTAMP, data.match.date)
            bundle.putSerializable(ARG_MATCH_STATE, data.state.name)
            bundle.putSerializable(ARG_MATCH_TYPE, data.match.type)
            val fragment = MatchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Sets up the views and the play button for the current match state
    private fun bindState() {
        when (state) {
            MatchStateEnum.not_started -> {
                // Set before updateCountdown, which clears it straight away if the start time has
                // already passed.
                countdownRunning = true
                btnPlay.setBackgroundResource(R.drawable.background_button_disabled)
                btnPlay.setTextColor(textColorBlack)
                // Clearing the transformation keeps any text transformation set on the button from
                // altering the countdown text.
                btnPlay.transformationMethod = null
                updateCountdown()
            }
            MatchStateEnum.live,
            MatchStateEnum.paused_bad_weather,
            MatchStateEnum.paused_short_break,
            MatchStateEnum.paused_halftime,
            MatchStateEnum.paused_about_to_start -> {
                txtStartTitle.hide()
                txtStartTime.setText(R.string.main_menu_live)
                bindPlayButton()
                btnPlay.setText(R.string.main_menu_play)
            }
            MatchStateEnum.ended -> {
                txtStartTitle.hide()
                txtStartTime.setText(R.string.main_menu_ended)
                bindPlayButton()
                btnPlay.setText(R.string.main_menu_results)
            }
            else -> {

            }
        }
    }


    /**
     * Only live, paused and ended matches get a click listener. A not-started match keeps the
     * disabled background and forwards no clicks.
     */
    private fun bindPlayButton() {
        btnPlay.apply {
            setOnClickListener {
                callback.onMatchSelected(this@MatchFragment.id)
            }
            setBackgroundResource(R.drawable.button_selector)
            setTextColor(textColorWhite)
        }
    }

    /**
     * For example, a start 26 h 5 min 30 s away gives 1 standard day, so "1 d " is added and 24 h
     * subtracted. The 2 remaining hours give "1 d 2 h ", leaving 5 min 30 s, and standardMinutes
     * truncates this to 5. Hours are always printed once days were printed, even when they are 0.
     */
    private fun updateCountdown() {
        val zone = DateTimeZone.forID("Europe/Ljubljana")
        val startDateTime = DateTime(timestamp).withZone(zone)
        val nowDateTime = DateTime.now().withZone(zone)
        var duration = Duration(nowDateTime, startDateTime)
        val fmt = getString(R.string.main_menu_remaining)
        val sb = StringBuilder()
        // A zero or negative duration means the start has been reached, so the countdown shows
        // zero and stops rescheduling.
        if (duration.millis > 0L) {
            if (duration.standardDays > 0L) {
                sb.append(duration.standardDays).append(" d ")
                duration = duration.minus(duration.toStandardDays().toStandardDuration().millis)
            }
            if (duration.standardHours > 0L || sb.isNotEmpty()) {
                sb.append(duration.standardHours).append(" h ")
                duration = duration.minus(duration.toStandardHours().toStandardDuration().millis)
            }
            btnPlay.text = String.format(fmt, sb.toString(), duration.standardMinutes)
        } else {
            countdownRunning = false
            btnPlay.text = String.format(fmt, "", 0)
            handler.removeCallbacks(tickRunnable)
        }
    }

    /**
     * The when has a branch for each of the four types and returns a fixed label rather than the
     * match's own name.
     */
    private fun getMatchName(): String {

        return when (type) {
            MatchTypeEnum.TEAM -> context!!.resources.getString(R.string.main_menu_group_game)
            MatchTypeEnum.QUALIFICATIONS -> context!!.resources.getString(R.string.main_menu_qualification_game)
            MatchTypeEnum.SINGLE -> context!!.resources.getString(R.string.main_menu_single_game)
            MatchTypeEnum.TRAINING -> context!!.resources.getString(R.string.main_menu_training)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        txtName.setText(getMatchName())

        val locale = LocaleManager.getSelectedLocale(context!!)
        // The weekday name follows the app's selected locale, while the time on the next lines
        // uses the default locale. Both formatters use the device's default time zone.
        val sdf = SimpleDateFormat("EEEE, dd.MM.yyyy", locale)

        txtDate.text = sdf.format(timestamp)
        txtStartTime.text = SimpleDateFormat("HH:mm").format(timestamp)
        // Runs last so that the live and ended states can overwrite the start time just written.
        bindState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_main, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // countdownRunning is left unchanged here, so onResume resumes ticking. The first tick
        // comes one second after resuming.
        handler.removeCallbacks(tickRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (countdownRunning) {
            handler.postDelayed(tickRunnable, ONE_SECOND_MILLIS)
        }
    }
}
