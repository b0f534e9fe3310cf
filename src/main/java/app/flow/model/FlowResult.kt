package app.flow.model

sealed class FlowResult {
    /**
     * These outcomes carry no payload, so each is a single shared object.
     */
    object TechnicalFailure : FlowResult()
    object Cancelled : FlowResult()

    object InactivityTimeout : FlowResult()

    /**
     * This indicates a successful run and carries a response for the Host app.
     * The response can be of any type, defining via Generic type.
     *
     * @param response The object with the data for the Host app.
     */
    data class Success<out T>(val response: T) : FlowResult()

    /**
     * This indicates a Business Block and carries an error response for the Host app.
     *
     * @param error The object with the error data for the Host app.
     */
    data class BusinessBlock<out T>(val error: T) : FlowResult()

    /**
     * This indicates Channa has rejected the request
     * @param message - Response from Channa
     */
    data class ChannaRejectionBlock(val message: String): FlowResult()

    /**
     * This indicates Channa api is down/not working.
     * @param message - Response from Channa
     */
    data class ChannaUnreachableBlock(val message: String): FlowResult()

    /** Nothing asked yet, a request on its way, and a request that failed for a technical reason. */
    object Idle : FlowResult()
    object Loading : FlowResult()
    object Failure : FlowResult()
}
