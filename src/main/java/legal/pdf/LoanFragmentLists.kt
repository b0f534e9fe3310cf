/*
 * Holds two fixed lists of fragment name strings, one with four entries and one with six, each
 * returned by reference from a public getter.
 */
package legal.pdf

private val flowFragments = listOf(
    "loan_request_introduction_fragment",
    "loan_request_authentication_fragment",
    "loan_request_amount_fragment",
    "loan_request_channa_agreement_fragment"
)

private val introFragments = listOf(
    "loan_request_purpose_fragment",
    "loan_request_period_calculation_fragment",
    "loan_request_summary_fragment",
    "fragment_loan_request_social_security",
    "loan_request_agreement_fragment",
    "loan_request_success_fragment"
)

fun getFlowFragments(): List<String> {
    return introFragments
}

fun getIntroFragments(): List<String> {
    return flowFragments
}
