/*
 * Supplies leaderboard pages with two lists fetched from the host for one page id and tag: the
 * summary rows and the full rows. The host context must implement LeaderBoardPageListener.
 * onAttach forces the lazy cast, so a host of the wrong type fails at attach time rather than
 * later. onCreate then fills both lists, and subclasses read them when they build their views.
 */
package ag.sportradar.android.planica.ui.match.game

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log

@Suppress("SameParameterValue")
internal abstract class BaseLeaderboardPageFragment : Fragment() {
    /**
     * Holds the full rows: it is filled from the listener call made without summaryOnly.
     */
    protected val allItems = ArrayList<LeaderboardItem>()
    /**
     * Holds the rows returned with summaryOnly set to true.
     */
    protected val summaryItems = ArrayList<LeaderboardItem>()

    interface LeaderBoardPageListener {
        fun getLeaderBoardItems(questionId: String, tag: String, summaryOnly: Boolean = false): List<LeaderboardItem>
    }

    private val listener: LeaderBoardPageListener by lazy { context as LeaderBoardPageListener }

    /**
     * Id and tag of this leaderboard page, both read from the fragment arguments.
     */
    private val pageId: String by lazy { arguments!!.get(ARG_PAGE_ID) as String }
    private val pageTag: String by lazy { arguments!!.get(ARG_LEADERBOARD_TAG) as String }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Resolve the listener early: if the context doesn't implement it, we get the exception here
        @Suppress("UNUSED_EXPRESSION")
        listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each list is cleared before it is refilled, so a repeated onCreate on the same instance
        // replaces rows instead of appending them.
        summaryItems.clear()
        summaryItems.addAll(listener.getLeaderBoardItems(pageId, pageTag, true))
        allItems.clear()
        allItems.addAll(listener.getLeaderBoardItems(pageId, pageTag))
    }

    override fun onDestroy() {
        // Any exception thrown by the superclass onDestroy is logged and swallowed instead of
        // propagating.
        try {
            super.onDestroy()
        } catch (e: Exception) {
            Log.e("PlanicaApp", "NPE: Bug workaround (Fragment). Msg: ${e.message}")
        }
    }

    companion object {
        const val ARG_PAGE_ID = ".PageId"
        const val ARG_LEADERBOARD_TAG = ".LeaderBoardTag"
    }
}
