/*
 * Holds one video's details, and Gson reads the link from the JSON key videoURL into videoUrl.
 */
package ag.sportradar.android.planica.data.models.media

import com.google.gson.annotations.SerializedName

data class Video(
    val id: Long,
    val title: String,
    val logo: String,
    @SerializedName("videoURL") val videoUrl: String,
    val languageCode: String,
    val published: Long
)
