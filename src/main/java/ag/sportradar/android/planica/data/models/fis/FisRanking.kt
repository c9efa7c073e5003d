/*
 * Holds one ranked entry with id, country, position and points; only the name can be reassigned.
 */
package ag.sportradar.android.planica.data.models.fis

data class FisRanking(
    val id: Long,
    var name: String,
    val countryCode: String,
    val position: Long,
    val points: Long
)
