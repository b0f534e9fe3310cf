/*
 * Copies phone data from a service response into a PutLoanRequest: getRestResponse resets its
 * phone list, adds the first local number with its own prefix, then adds that same number once per
 * phonePrefix entry. Later local entries are ignored.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.PhoneNumbersItem
import com.ralraro.response.loan.PutLoanRequest

// Model clase para respuesta
data class LoanGetPhonesResponseModelWSO2 (
    val localPhoneInfo: List<LocalPhoneInfo>? = null,
    val phonePrefix: List<PhonePrefixWSO2>? = null
  ) {
  fun getRestResponse(existingResponse: PutLoanRequest) : PutLoanRequest {
    // Earlier phone numbers are always dropped, so empty local info leaves an empty list.
    existingResponse.phoneNumbers = ArrayList()
    if (!localPhoneInfo.isNullOrEmpty()) {
      localPhoneInfo.let { phoneInfo ->
        val phoneNumber: String? = phoneInfo[0].phoneNumber
        val phoneNumbers = existingResponse.phoneNumbers as MutableList<PhoneNumbersItem?>
        // The full number is the prefix code followed by the number, e.g. "1" and "555" give
        // "1555".
        phoneNumbers.add(PhoneNumbersItem(phoneInfo[0].phonePrefix?.code + phoneNumber, phoneNumber, phoneInfo[0].phonePrefix?.code))
        if (!phonePrefix.isNullOrEmpty()) {
          for (i in 0 until phonePrefix.size)
          phoneNumbers.add(PhoneNumbersItem(phonePrefix[i].code + phoneNumber, phoneNumber, phonePrefix[i].code))
        }
      }
    }
    return existingResponse
  }

  data class PhonePrefixWSO2 (
  val code: String? = null
  )

  data class LocalPhoneInfo (
  val phonePrefix: PhonePrefixWSO2? = null,
  val phoneNumber: String? = null
  )
}
