/*
 * Wraps a block of commission details and turns it into a CommisionResponse, converting most
 * Double amounts to strings along the way.
 */
package com.ralraro.response.repayment.wso2

import com.ralraro.response.repayment.CommisionResponse

data class RepaymentCalcResponseModelWSO2(
   val repaymentCommissionDetails: RepaymentCommissionDetailsResponse
) {
   /**
    * Builds a fresh CommisionResponse on each call and fills five of its fields; the economic loss
    * commission is taken from the alternative repayment commission amount.
    */
   fun getRestResponse(): CommisionResponse {
      val response = CommisionResponse()
      // Double.toString uses Kotlin's formatting, so 150.0 becomes "150.0".
      response.economicLossCommission = this.repaymentCommissionDetails.alternativeRepaymentCommissionAmount.toString()
      // Copied as is, without a string conversion.
      response.prepaymentCommissionAmt = this.repaymentCommissionDetails.repaymentCommissionAmount
      response.nonExistanceAdvanceNoticeCommisionAmount = this.repaymentCommissionDetails.nonExistanceAdvanceNoticeCommissionAmount.toString()
      response.indexCompensationCommisionAmount = this.repaymentCommissionDetails.repaymentCommissionIndexationAmount.toString()
      response.prepaymentHandlingCommisionAmount = this.repaymentCommissionDetails.repaymentHandlingCommissionAmount.toString()
      return response
   }
}
