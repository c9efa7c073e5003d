/*
 * Pairs a country code with a nickname as one user update request, both required.
 */
package ag.sportradar.android.planica.data.api.models.user

data class UpdateUserRequest(
    val countryCode: String,
    val nickname: String
)
