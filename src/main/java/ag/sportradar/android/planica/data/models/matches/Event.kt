/*
 * Holds one event as Gson reads it from JSON, with snake_case start_date and end_date keys, an
 * optional season and venue, and its matches.
 */
package ag.sportradar.android.planica.data.models.matches

import com.google.gson.annotations.SerializedName

data class Event (
        val id: Int,
        val name: String,

        @SerializedName("start_date")
        val startDate: Long,

        @SerializedName("end_date")
        val endDate: Long,

        val season: Season?,
        val venue: Venue?,
        val matches: List<Match>
)
