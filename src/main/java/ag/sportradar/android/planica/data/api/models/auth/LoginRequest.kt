/*
 * Login payload holding the Firebase identifier and nothing else.
 */
package ag.sportradar.android.planica.data.api.models.auth

data class LoginRequest(
        val firebaseId: String
)
