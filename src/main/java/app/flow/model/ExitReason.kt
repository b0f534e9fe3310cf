package app.flow.model

/**
 * This class represents all possible exit reasons from the flow.
 */

enum class ExitReason {
    /**
     * Each value names one way the flow can end, and names differ in spelling from the Channa
     * events.
     */
    RESULT_FLOW_FINISHED_SUCCESSFULLY,
    RESULT_FLOW_CANCELED_BY_USER,
    RESULT_TECHNICAL_FAILURE,
    RESULT_BUSINESS_BLOCK,
    RESULT_CHANA_REJECTION,
    RESULT_CHANA_UNREACHABLE,
    RESULT_CHANA_USER_DECLINED,
    RESULT_FLOW_INACTIVITY_TIMEOUT,
    //Indicates that user has declined (disagreed) the agreement
    RESULT_FLOW_USER_DECLINED_AGREEMENT
}
