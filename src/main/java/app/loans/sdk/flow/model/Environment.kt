package app.loans.sdk.flow.model

/**
 * The servers one loan flow talks to: the loans services' base URL and the static files' URL.
 */
data class Environment(val baseUrl: String, val staticUrl: String)
