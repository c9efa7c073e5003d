/*
 * Groups the article, video and fun-fact lists into one value.
 */
package ag.sportradar.android.planica.data.models.media

data class MediaItems(
    val articles: List<Article>,
    val videos: List<Video>,
    val facts: List<FunFact>
)
