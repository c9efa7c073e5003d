package ag.sportradar.android.planica.data.models.matches

import com.google.a.a.c_2

/**
 * Start and end dates are Long values, the same representation Event uses.
 */
data class Season (
        val id: Int,
        val name: String,

        @c_2(a = "start_date")
        val startDate: Long,

        @c_2(a = "end_date")
        val endDate: Long
)
