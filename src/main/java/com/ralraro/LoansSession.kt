package com.ralraro

import com.ralraro.model.LegacyLoanData

/**
 * Loan state kept for the whole process between network calls: the legacy loan key saved by
 * legacyLoanRequest and read by performLoanRequest and cancelLoanRequest.
 */
class LoansSession private constructor() {

    var legacyLoanData: LegacyLoanData? = null

    companion object {
        val instance = LoansSession()
    }
}
