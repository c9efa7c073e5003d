/*
 * Records whether terms were agreed, by which email, and at what timestamp.
 */
package ag.sportradar.android.planica.data.models.user

data class Terms(
    val agreed: Boolean,
    val email: String,
    val timestamp: Long,
)
