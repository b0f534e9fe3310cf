/*
 * Declares the string keys used by the questionnaire mapping. The JvmName annotation makes Java
 * callers see them as static fields of QuestionnaireConstructionResponseModelWSO2Kt.
 */
@file:JvmName("QuestionnaireConstructionResponseModelWSO2Kt")

package com.ralraro.response.loan.wso2

const val TITLE = "title"

/**
 * RESIDENCE_CODE, WORK_SENIORITY_CODE, CREDIT_CARD_CODE, INCOME_SOURCE_CODE and FAMILY_STATUS_CODE
 * are compared in getRestResponse against each question's displayedQuestion, so they must match
 * that value exactly, including case. The camel-case neighbours in each group are separate keys,
 * with OWNER_2 variants.
 */
const val RESIDENCE_CODE = "RESIDENCE_CODE"
const val RESIDENCE_CODE_TITLE = "residenceCode"
const val RESIDENCE_CODE_EXPENSES = "residnceCodeExpences"
const val RESIDENCE_CODE_MORTGAGE = "residenceCodeMortgage"
const val RESIDENCE_CODE_APARTMENT = "residenceCodeAppartment"
const val RESIDENCE_CODE_OWNER_2 = "residenceCodeOwner2"
const val RESIDENCE_CODE_EXPENSES_OWNER_2 = "residnceCodeExpencesOwner2"
const val RESIDENCE_CODE_OWNER_2_MORTGAGE = "residenceCodeOwner2Mortgage"
const val RESIDENCE_CODE_OWNER_2_APARTMENT = "residenceCodeOwner2Appartment"



const val WORK_SENIORITY_CODE = "WORK_SENIORITY_CODE"
const val WORK_SENIORITY_CODE_TITLE = "workSeniorityCode"
const val WORK_SENIORITY_CODE_OWNER_2 = "workSeniorityCodeOwner2"
const val WORK_SENIORITY_CODE_SELF_EMPLOYED = "workSeniorityCode_self_employed"
const val WORK_SENIORITY_CODE_OWNER_2_SELF_EMPLOYED = "workSeniorityCodeOwner2_self_employed"

const val CREDIT_CARD_CODE = "CREDIT_CARD_CODE"
const val CREDIT_CARD_CODE_TITLE = "creditCardCode"
const val CREDIT_CARD_CODE_OWNER_2 = "creditCardCodeOwner2"

const val INCOME_SOURCE_CODE = "INCOME_SOURCE_CODE"
const val INCOME_SOURCE_CODE_TITLE = "incomeSourceCode"
const val INCOME_SOURCE_CODE_OWNER_2 = "incomeSourceCodeOwner2"

const val FAMILY_STATUS_CODE = "FAMILY_STATUS_CODE"
const val FAMILY_STATUS_CODE_TITLE = "familyStatusCode"
const val FAMILY_STATUS_CODE_OWNER_2 = "familyStatusCodeOwner2"
