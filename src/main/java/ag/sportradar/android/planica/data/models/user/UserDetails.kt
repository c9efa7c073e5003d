/*
 * Models a user profile with identity, status flags, consent data and group memberships.
 */
package ag.sportradar.android.planica.data.models.user

import ag.sportradar.android.planica.data.models.group.Group

/**
 * Only name, countryCode, gdpr and terms can be changed after construction; countryCode defaults
 * to "USA" and terms may be null.
 */
data class UserDetails(
        val id: Int,
        val fid: String,
        var name: String,
        var countryCode: String = "USA",
        val inappropriateName: Boolean,
        val enabled: Boolean,
        var gdpr: Boolean,
        var terms: Terms?,
        val groups: List<Group>
)
