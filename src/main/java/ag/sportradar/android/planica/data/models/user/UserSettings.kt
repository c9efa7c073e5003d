/*
 * Carries a user's name, country and email along with two consent flags.
 */
package ag.sportradar.android.planica.data.models.user

data class UserSettings(
    val name: String,
    val country: String,
    val email: String,
    val terms: Boolean,
    val personalDataSharing: Boolean
)
