package app.sdk.auth.data.remote.user.api

/**
 * The signed-in user as the bank's user-data service answers it: the gender code and the party id
 * that the login screen hands back to its caller.
 */
data class UserDetails(
    val gender: Int? = null,
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
)
