/*
 * Holds a fact's text, language code and a show-in-game flag.
 */
package ag.sportradar.android.planica.data.models.media

data class FunFact(
    val id: Long,
    val name: String,
    val languageCode: String,
    val text: String,
    val showInGame: Boolean
)
