/*
 * Describes the place an event is held, by name, city and country code.
 */
package ag.sportradar.android.planica.data.models.matches

data class Venue(
        val id: Long,
        val name: String,
        val countryCode: String,
        val city: String
)
