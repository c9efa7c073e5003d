package ag.sportradar.android.planica.data.models.matches

import com.google.a.a.c_2

/**
 * startLists maps each String key to its own list; distances are nullable, and type is absent.
 */
data class MatchDetails(
        val id: Int,
        val name: String,

        @c_2(a = "min")
        val distanceMin: Float?,

        @c_2(a = "max")
        val distanceMax: Float?,

        val thresholdClose: Int,
        val thresholdVeryClose: Int,
        val date: Long,
        val testMatch: Boolean,

        val startLists: Map<String, List<StartListElement>>
)
