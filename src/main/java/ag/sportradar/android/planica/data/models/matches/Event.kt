package ag.sportradar.android.planica.data.models.matches

import com.google.a.a.c_2

/**
 * season and venue may be null; matches is never null but may be empty.
 */
data class Event (
        val id: Int,
        val name: String,

        @c_2(a = "start_date")
        val startDate: Long,

        @c_2(a = "end_date")
        val endDate: Long,

        val season: Season?,
        val venue: Venue?,
        val matches: List<Match>
)
