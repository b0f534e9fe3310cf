/*
 * Wraps document data for conversion into a GeneralPdfResponse.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.common.GeneralPdfResponse

data class LoanGetDocResponseModelWSO2(val data:LoanGetDocDataModelWSO2? = null) {

        /**
         * Null data passes a null stream.
         */
        fun getRestResponse(): GeneralPdfResponse {
                return GeneralPdfResponse(data?.docStream, null)
        }
}
