package app.flow.status

/** A message shown to the user with the outcome it reports. */
data class Stamped(val text: String, val status: FlowStatus)
