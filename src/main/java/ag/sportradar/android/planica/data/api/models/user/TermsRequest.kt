/*
 * Wraps a single email address as the body of a terms request.
 */
package ag.sportradar.android.planica.data.api.models.user

data class TermsRequest(
    val email: String
)
