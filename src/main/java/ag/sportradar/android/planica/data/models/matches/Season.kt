/*
 * Holds a season's id and name with its start and end times, read from the start_date and end_date
 * JSON keys.
 */
package ag.sportradar.android.planica.data.models.matches

import com.google.gson.annotations.SerializedName

data class Season (
        val id: Int,
        val name: String,

        @SerializedName("start_date")
        val startDate: Long,

        @SerializedName("end_date")
        val endDate: Long
)
