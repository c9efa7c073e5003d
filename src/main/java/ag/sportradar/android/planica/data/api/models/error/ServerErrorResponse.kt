/*
 * Carries a server error body as five non-null fields, including a numeric status code and a
 * message.
 */
package ag.sportradar.android.planica.data.api.models.error

data class ServerErrorResponse (
    val timestamp: Long,
    val status: Int,
    val error: String,
    val exception: String,
    val message: String
)
