/*
 * Flattens car-loan partnership records into a CarAgenciesInfoResponse. The partnershipCode of
 * each record becomes an Agency and its loanPurposeCode becomes a CarLoanPurpose, so both lists
 * keep the input order and have equal length.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.Agency
import com.ralraro.response.loan.CarAgenciesInfoResponse
import com.ralraro.response.loan.CarLoanPurpose

data class ResponceExternalPartnershipCarLoanModelWSO2(val data:ArrayList<ExternalPartnershipCarLoanModel>){
    fun getRestResponse():CarAgenciesInfoResponse{
        val agencyList = ArrayList<Agency>()
        val purposeList = ArrayList<CarLoanPurpose>()
        if(data.size>0) {
            for (agencyData in data){
                var agency = Agency()
                // A missing partnershipCode or loanPurposeCode still adds an entry, with a null
                // code and description, rather than skipping the record. Empty data gives two
                // empty lists.
                agency.valueCode = agencyData.partnershipCode?.code
                agency.valueLongDescription = agencyData.partnershipCode?.desc
                agencyList.add(agency)

                var carLoanPurpose = CarLoanPurpose()
                carLoanPurpose.loanRequestedPurposeDescription = agencyData.loanPurposeCode?.desc
                carLoanPurpose.loanPurpose = agencyData.loanPurposeCode?.code
                purposeList.add(carLoanPurpose)
            }
        }
        return CarAgenciesInfoResponse(agencyList, purposeList)
    }
}
