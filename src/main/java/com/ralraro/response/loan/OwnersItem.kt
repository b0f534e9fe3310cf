/*
 * Groups one party's coded attributes, names and id; every field is nullable and defaulted, so any
 * field may be omitted.
 */
package com.ralraro.response.loan

data class OwnersItem(
    val accommodationTypeCode: AccommodationTypeCode? = null,
    val otherBankLiabilitiesCode: OtherBankLiabilitiesCode? = null,
    val workSeniorityCode: WorkSeniorityCode? = null,
    val creditCardOwnerCode: CreditCardOwnerCode? = null,
    val partyFullName: String? = null,
    val partyFirstName: String? = null,
    val incomeSourceCode: IncomeSourceCode? = null,
    var familyStatusCode: FamilyStatusCode? = null,
    val otherBankAssetsCode: OtherBankAssetsCode? = null,
    val partyId: String? = null,
    val exsitingBankAccountCode: Any? = null,
    var isPartner: Boolean? = false
)
