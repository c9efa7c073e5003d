/*
 * Registration payload pairing a Firebase identifier with a name and country code.
 */
package ag.sportradar.android.planica.data.api.models.auth

data class RegisterRequest(
        val firebaseId: String,
        val name: String,
        val countryCode: String
)
