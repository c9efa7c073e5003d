/*
 * Holds one article's id, language code, author, title, description, category, and image and page
 * links.
 */
package ag.sportradar.android.planica.data.models.media

data class Article(
    val id: Long,
    val languageCode: String,
    val author: String,
    val title: String,
    val description: String,
    val category: String,
    val imageUrl: String,
    val articleUrl: String
)
