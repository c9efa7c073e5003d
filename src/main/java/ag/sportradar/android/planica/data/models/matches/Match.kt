/*
 * Describes one match inside an event; unlike MatchDetails, its distance bounds are non-null and
 * it carries a MatchTypeEnum type.
 */
package ag.sportradar.android.planica.data.models.matches

data class Match (
        val id: Int,
        val name: String,
        val distanceMin: Float,
        val distanceMax: Float,
        val thresholdClose: Int,
        val thresholdVeryClose: Int,
        val date: Long,
        val testMatch: Boolean,
        val type: MatchTypeEnum
)
