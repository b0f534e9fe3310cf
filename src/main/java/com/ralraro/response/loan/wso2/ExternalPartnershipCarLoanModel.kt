package com.ralraro.response.loan.wso2

import com.ralraro.requests.loan.wso2.LoanPurposeCodeRequestModelWSO2

/**
 * Every field is nullable with a null default, so an empty instance is valid and callers must
 * null-check each field. The credit product reuses a request-side model type.
 */
data class ExternalPartnershipCarLoanModel(
        /**
         * Type of credit product
         */
        val creditProduct: LoanPurposeCodeRequestModelWSO2? = null,
        val productCategory: Int? = null,

        /**
         * Loan Purpose Code
         */
        val loanPurposeCode: PurposeCode? = null,

        /**
         * If loan is performed under partnership with external partner, defines the partner code
         */
        val partnershipCode: PurposeCode? = null,
        val channelCode: LoanMarketingPurposeResponseModelWSO2? = null,
        val populationType: Int? = null
)
