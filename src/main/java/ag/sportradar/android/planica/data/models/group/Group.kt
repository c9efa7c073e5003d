package ag.sportradar.android.planica.data.models.group

/**
 * Data class for groups
 */
data class Group (
    val id: Long,
    val name: String,
    val code: String
)
