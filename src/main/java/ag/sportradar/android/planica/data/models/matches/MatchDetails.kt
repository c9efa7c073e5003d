/*
 * Holds the detailed view of one match read by Gson, where the JSON names the distance bounds min
 * and max and start lists are grouped under string keys.
 */
package ag.sportradar.android.planica.data.models.matches

import com.google.gson.annotations.SerializedName

/**
 * Either distance bound may be absent, so callers must handle null before using it.
 */
data class MatchDetails(
        val id: Int,
        val name: String,

        @SerializedName("min")
        val distanceMin: Float?,

        @SerializedName("max")
        val distanceMax: Float?,

        val thresholdClose: Int,
        val thresholdVeryClose: Int,
        val date: Long,
        val testMatch: Boolean,

        val startLists: Map<String, List<StartListElement>>
)
