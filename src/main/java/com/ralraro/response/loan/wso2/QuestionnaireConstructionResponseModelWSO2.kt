/*
 * Converts a questionnaire-construction payload into a CreditInitResponse. getRestResponse first
 * scans questionsData and turns the combo answers of each recognized question code into an ordered
 * option list through getData. It then builds one OwnersItem per owner, where every owner shares
 * those option lists and takes its own names, id and partner flag from ownersNames. Finally it
 * attaches the code-to-description map built by mapTitles. The payload is only read, and each call
 * builds a new response.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.AccommodationTypeCode
import com.ralraro.response.loan.CreditCardOwnerCode
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.FamilyStatusCode
import com.ralraro.response.loan.IncomeSourceCode
import com.ralraro.response.loan.OtherBankAssetsCode
import com.ralraro.response.loan.OtherBankLiabilitiesCode
import com.ralraro.response.loan.OwnersItem
import com.ralraro.response.loan.ValuesItem
import com.ralraro.response.loan.WorkSeniorityCode

data class QuestionnaireConstructionResponseModelWSO2 (
    val ownersQuantity: Int, val ownersNames: List<OwnersNamesResponse>,
    val questionsData : List<QuestionsDataResponse>,
    val questionTexts: List<QuestionTextsResponse>
){
    fun getRestResponse(): CreditInitResponse {
        val restModel = CreditInitResponse()
        var ownersList = ArrayList<OwnersItem>()

        var residenceCode: List<ValuesItem?> = listOf()
        var otherBankLiabilities: List<ValuesItem?> = listOf()
        var workSeniority: List<ValuesItem?> = listOf()
        var creditCard: List<ValuesItem?> = listOf()
        var incomeSource: List<ValuesItem?> = listOf()
        var familyStatus: List<ValuesItem?> = listOf()
        var otherBankAssets: List<ValuesItem?> = listOf()

        // Question codes not matched below are ignored. If a code repeats, the options of the
        // later entry replace the earlier ones.
        for (i in questionsData.indices) {
            when (questionsData[i].displayedQuestion) {
                RESIDENCE_CODE -> residenceCode = getData(questionsData[i].comboData)
                WORK_SENIORITY_CODE -> workSeniority = getData(questionsData[i].comboData)
                CREDIT_CARD_CODE -> creditCard = getData(questionsData[i].comboData)
                INCOME_SOURCE_CODE -> incomeSource = getData(questionsData[i].comboData)
                FAMILY_STATUS_CODE -> familyStatus = getData(questionsData[i].comboData)
            }
        }

        // ownersNames must hold at least ownersQuantity entries, or indexing throws. With
        // ownersQuantity 0 the owners list is empty. Each owner gets the same options with null
        // slots removed by filterNotNull.
        for (i in 0 until ownersQuantity) {
            ownersList.add(i, OwnersItem(
                accommodationTypeCode = AccommodationTypeCode(values = residenceCode.filterNotNull()),
                otherBankLiabilitiesCode = OtherBankLiabilitiesCode(values = otherBankLiabilities.filterNotNull()),
                workSeniorityCode = WorkSeniorityCode(values = workSeniority.filterNotNull()),
                creditCardOwnerCode = CreditCardOwnerCode(values = creditCard.filterNotNull()),
                partyFirstName = ownersNames[i].firstName.hebrew,
                partyFullName = ownersNames[i].partyName.hebrew,
                incomeSourceCode = IncomeSourceCode(values = incomeSource.filterNotNull()),
                familyStatusCode = FamilyStatusCode(values = familyStatus.filterNotNull()),
                otherBankAssetsCode = OtherBankAssetsCode(values = otherBankAssets.filterNotNull()),
                partyId = ownersNames[i].partySN.toString(),
                isPartner = ownersNames[i].owner2Ind

            ))
        }
        restModel.owners = ownersList
        restModel.titlesMap = mapTitles().toMutableMap()
        return restModel
    }
    
    private fun getData(comboData: List<ComboDataResponse>): List<ValuesItem?> {
        // Slots are placed by comboOrder, which counts from 1: entries with comboOrder 2 then 1
        // land at indices 1 and 0, so the result is sorted by that order. A comboOrder below 1 or
        // above the list size throws. A repeated order overwrites its slot and leaves another slot
        // null, which the caller drops.
        val data = arrayOfNulls<ValuesItem>(comboData.size)

        for (i in comboData.indices) {
            data[comboData[i].comboOrder-1] = ValuesItem(valueCode = comboData[i].questionRiskValue,
                valueLongDescription = comboData[i].questionValueDescription)
        }

        return data.asList()
    }

    private fun mapTitles(): Map<String, String> {
        val titlesMap = mutableMapOf<String, String>()

        // A repeated code keeps the description of its last occurrence.
        for (i in questionTexts.indices) {
            titlesMap[questionTexts[i].code] = questionTexts[i].desc
        }

        return titlesMap
    }

}
