/*
 * Shows a short leaderboard and animates the change from the summary rows to the full rows.
 * onCreateView builds one row per summary item, or per full item when there is no summary.
 * onViewCreated then starts point counters and, 2200 ms later, a chain of Handler steps: remove,
 * then add after 300 ms, move after 300 ms and update after 400 ms, ending in a fade. rowViews
 * mirrors the root ViewGroup's children index for index, and each step changes both together. Each
 * step first checks isReady and the view, and onDestroyView cancels all pending steps.
 */
package ag.sportradar.android.planica.ui.match.game

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem
import ag.sportradar.android.planica.formatNumber
import ag.sportradar.android.planica.loadFlag
import ag.sportradar.android.planica.maskText
import ag.sportradar.android.planica.setTextAppearanceCompat
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import si.triglav.triglavrekord.R

/**
 * This leaderboard page is small (only few records). Changes between the previous (summary) and the
 * current data are animated: removed rows disappear, new rows are added, moved rows change their
 * position and point counters animate their change.
 */
internal class LeaderboardSmallPageFragment : BaseLeaderboardPageFragment() {
    /**
     * Kept in the same order as the root view's children, so an index into this list is also used
     * as a child index.
     */
    private val rowViews = ArrayList<LeaderboardRowHolder>()
    /**
     * Bound to the Looper of the thread that constructs the fragment; it runs the delayed
     * animation steps.
     */
    private val handler = Handler()

    private val removeRowsRunnable =
        Runnable {
            val rootView = view as ViewGroup?

            // If UI is still present ...
            if (isReady() && rootView != null) {
                // Remove rows that are no longer available
                for (i in summaryItems.size - 1 downTo 0) {
                    // Walks from the end so removing index i does not shift lower indices still to
                    // be visited; rows still sit at their summary indices here. Example: summary
                    // A,B,C with full A,C removes only index 1, B.
                    var presentIndex = -1
                    val item = summaryItems[i]

                    // Check if this row is still present in final list
                    for (j in allItems.indices) {
                        if (item.userId == allItems[j].userId) {
                            presentIndex = j
                            break
                        }
                    }

                    // If row is not present in all items, remove it
                    if (presentIndex == -1 && i < rootView.childCount) {
                        // The i < childCount check skips summary indices that have no matching
                        // child.
                        rowViews.removeAt(i)
                        rootView.removeViewAt(i)
                    }
                }

                // Continue with adding the rows
                handler.postDelayed(addRowsRunnable, 300)
            }
        }

    /**
     * Walks the full list in ascending order and inserts each new user at its final index, so
     * earlier insertions are already in place. Example: rows A,C with full A,D,C insert D at index
     * 1.
     */
    private val addRowsRunnable =
        Runnable {
            val rootView = view as ViewGroup?

            // If UI is still present ...
            if (isReady() && rootView != null) {
                // Add rows that have been added
                allItems.forEachIndexed { index, item ->
                    var presentIndex = -1

                    // Check if this row was present before
                    for (j in summaryItems.indices) {
                        if (item.userId == summaryItems[j].userId) {
                            presentIndex = j
                            break
                        }
                    }

                    // If row was not present before, add it
                    if (presentIndex == -1) {
                        val row = createRowFor()
                        row.bind(item)
                        // Sets the holder flag, not the item's style, so the update step skips
                        // rebinding this freshly bound row.
                        row.highlighted = true
                        rowViews.add(index, row)
                        rootView.addView(row.view, index)
                    }
                }

                // Continue with moving the rows
                handler.postDelayed(moveRowsRunnable, 300)
            }
        }

    /**
     * Moves each surviving summary user's row to its index in the full list, removing and
     * reinserting both the holder and its child view. oldIndex is looked up in rowViews rather
     * than taken from the summary index, because removals, insertions and earlier moves have
     * shifted rows.
     */
    private val moveRowsRunnable =
        Runnable {
            val rootView = view as ViewGroup?

            // If UI is still present ...
            if (isReady() && rootView != null) {
                // Move rows that changed their position
                summaryItems.forEachIndexed { index, item ->
                    // Find new position of row
                    val newIndex = allItems.indexOfFirst { item.userId == it.userId }

                    // If position changed
                    if (newIndex > -1 && newIndex != index && newIndex < allItems.size) {
                        val oldIndex = rowViews.indexOfFirst { it.userId == item.userId }

                        // If row wasn't moved to a new position yet, do that now
                        if (oldIndex != newIndex) {
                            val itemView = rowViews.removeAt(oldIndex)
                            rootView.removeViewAt(oldIndex)
                            rootView.addView(itemView.view, newIndex)
                            rowViews.add(newIndex, itemView)
                        }
                    }
                }

                // Continue with updating the rows
                handler.postDelayed(updateRowsRunnable, 400)
            }
        }

    /**
     * Rebinds each non-highlighted row at index i with the full item at i, so surviving rows show
     * their new position, points and style.
     */
    private val updateRowsRunnable =
        Runnable {
            val rootView = view as ViewGroup?

            // If UI is still present ...
            if (isReady() && rootView != null) {
                // Update positions (that are not highlighted as just changed)
                allItems.forEachIndexed { index, item ->
                    if (index < rowViews.size) {
                        val row = rowViews[index]
                        if (!row.highlighted) {
                            row.bind(item)
                        }
                    }
                }

                // All done, fade out the view
                fadeView()
            }
        }

    /**
     * Called only while building the initial view; it appends at the end, so children and rowViews
     * keep the same order.
     */
    private fun addRow(
        inflater: LayoutInflater,
        rootView: ViewGroup,
        item: LeaderboardItem
    ) {
        // Inflated against rootView but not attached, so the row already has layout params when
        // bind sets its weight, and the addView below attaches it once.
        val itemRoot = inflater.inflate(R.layout.view_leader_board, rootView, false)
        val holder = LeaderboardRowHolder(itemRoot)
        holder.bind(item)
        rootView.addView(holder.view)
        rowViews.add(holder)
    }

    /**
     * Inflates an unbound row against the fragment's current view; the caller binds it and inserts
     * it at the chosen index.
     */
    private fun createRowFor(): LeaderboardRowHolder {
        val inflater = LayoutInflater.from(context)
        val rowRoot = inflater.inflate(R.layout.view_leader_board, view as ViewGroup?, false)
        return LeaderboardRowHolder(rowRoot)
    }

    /**
     * Guards each delayed step: the fragment must still be added, its activity must not be
     * destroyed and a context must be present.
     */
    private fun isReady(): Boolean =
        isAdded && activity?.isDestroyed == false && context != null

    /**
     * Called before the delayed steps, while rowViews[index] still holds the row built from
     * summary item index; it counts that row from the old points to the user's points in the full
     * list.
     */
    private fun animatePointChanges() {
        // Update state of the points
        summaryItems.forEachIndexed { index, item ->
            // Find player in new standings
            val found = allItems.indexOfFirst { item.userId == it.userId }

            if (found > -1 && found < rowViews.size) {
                val holder = rowViews[index]
                val newItem = allItems[found]
                animatePoints(holder.pointsView, item.points, newItem.points)
            }
        }
    }

    /**
     * Points are narrowed to Int, and the text is rewritten on every animation frame after a 200
     * ms delay over 1800 ms.
     */
    private fun animatePoints(
        pointsTextView: TextView?,
        oldPoints: Long,
        newPoints: Long
    ) {
        val animation = ValueAnimator()
        animation.setObjectValues(oldPoints.toInt(), newPoints.toInt())
        animation.startDelay = 200
        animation.duration = 1800
        animation.addUpdateListener { pointsTextView?.text = it.animatedValue.toString() }
        animation.start()
    }

    /**
     * Dims the whole page to half opacity over 300 ms and, with one reverse repeat, brings it back
     * to full opacity, 600 ms in all.
     */
    private fun fadeView() {
        val anim =
            AlphaAnimation(1f, 0.5f)
                .apply {
                    duration = 300   // duration in ms
                    repeatCount = 1      // repeat once
                    interpolator = LinearInterpolator()
                    repeatMode = Animation.REVERSE
                }

        (view as ViewGroup?)?.startAnimation(anim)
    }

    /**
     * Starts from the summary so the animation has an old state to move from; with no summary the
     * full list is shown at once and onViewCreated starts nothing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.fragment_leader_board_small_page, container, false) as ViewGroup

        // Cleared because the fragment instance can outlive its view, so onCreateView may run
        // again with stale holders.
        rowViews.clear()

        if (summaryItems.isEmpty() == false) {
            summaryItems.forEach { item -> addRow(inflater, rootView, item) }
        } else {
            allItems.forEach { item -> addRow(inflater, rootView, item) }
        }

        return rootView
    }

    /**
     * Cancels pending steps so none is queued after the view is gone; a step that still runs
     * re-checks isReady and the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        handler.removeCallbacks(removeRowsRunnable)
        handler.removeCallbacks(addRowsRunnable)
        handler.removeCallbacks(moveRowsRunnable)
        handler.removeCallbacks(updateRowsRunnable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animation runs only when there was a summary; the 2200 ms delay lets the 200 ms plus
        // 1800 ms point counters finish first.
        if (summaryItems.isEmpty() == false && isReady()) {
            animatePointChanges()

            handler.postDelayed(removeRowsRunnable, 2200)
        }
    }

    /**
     * userId records the user last bound, so the move step can find the row, and highlighted marks
     * rows inserted by the add step.
     */
    class LeaderboardRowHolder(val view: View) {
        private val positionView = view.findViewById<View>(R.id.txt_position) as TextView
        private val nameView = view.findViewById<View>(R.id.txt_name) as TextView
        val pointsView = view.findViewById<View>(R.id.txt_points) as TextView
        private val countryView = view.findViewById<View>(R.id.img_country) as ImageView
        var userId: Int = 0
            private set
        var highlighted: Boolean = false

        /**
         * item.highlighted is separate from the holder flag: it applies the highlighted styles and
         * a layout weight of 1.4 instead of 1. The view must already have LinearLayout params.
         */
        fun bind(item: LeaderboardItem) {
            userId = item.userId
            nameView.text = item.name.maskText(item.inappropriate)
            pointsView.text = "${item.points}"
            positionView.text = "#${item.position.formatNumber()}"
            countryView.loadFlag(item.countryCode)

            if (item.highlighted) {
                nameView.setTextAppearanceCompat(R.style.LeaderBoardsNameHighlightedText)
                pointsView.setTextAppearanceCompat(R.style.LeaderboardsPointsHighlightedText)
                view.setBackgroundResource(R.drawable.background_leaderboard_highlight)
                (view.layoutParams as LinearLayout.LayoutParams).weight = 1.4f
            } else {
                nameView.setTextAppearanceCompat(R.style.LeaderBoardsNameText)
                pointsView.setTextAppearanceCompat(R.style.LeaderboardsPointsText)
                view.setBackgroundColor(Color.WHITE)
                (view.layoutParams as LinearLayout.LayoutParams).weight = 1f
            }
        }
    }

    private companion object
}
