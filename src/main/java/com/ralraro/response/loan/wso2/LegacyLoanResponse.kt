/*
 * Groups one loan's identifiers, codes, schedule, branch details, flags and messages into a single
 * data record with read-only fields.
 */
package com.ralraro.response.loan.wso2

/**
 * Only loanDefinition and prevLoanDefinition lack defaults and are non-null, so every construction
 * must supply both; all other fields may be omitted.
 */
data class LegacyLoanResponse(
    val loanSN: Int? = null,
    val loanTypeCode: TypeCode? = null,
    val loanFamilyCode: Int? = null,
    val loanDefinition: Definition,
    val prevLoanDefinition: Definition,
    val legacyRequestDetails: LegacyRequestDetails? = null,
    val schedule: Schedule? = null,
    val creditRouteCode: Int? = null,
    val originalRequestChannel: String? = null,
    val indications: Indications? = null,
    val approvingBranchNumber: ApprovingBranchInfo? = null,
    val creditInitiativeCode: Int? = null,
    val messages: Messages? = null,
    val creditProductUniqueCode: Code? = null,
    val creditProductUniqueDesc: String? = null,
    val branchCode: Code? = null,
    val event: String? = null,
    val branchName: String? = null,
    val accountId: AccountId? = null
)
