/*
 * One entry of a start list, holding name, country and order, where only name can be reassigned.
 */
package ag.sportradar.android.planica.data.models.matches

data class StartListElement (
        var name: String,
        val country: String,
        val order: Int
)
