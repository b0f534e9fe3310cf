/*
 * Defines string keys for additional questions about income and expenses at other banks, their
 * titles, attachments and answers; as const vals they are inlined wherever used. The JvmName makes
 * Java see them under this exact name rather than the default with a second Kt.
 */
@file:JvmName("QuestionnaireAssessmentResponseModelWSO2Kt")

package com.ralraro.response.loan.wso2

const val ADDITIONAL_Q_EXPENSES_IN_OTHER_BANK_1 = "expensesInOtherBank1"
const val ADDITIONAL_Q_EXPENSES_IN_OTHER_BANK_2 = "expensesInOtherBank2"
const val ADDITIONAL_Q_INCOME_IN_OTHER_BANK_1 = "incomeInOtherBank1"
const val ADDITIONAL_Q_INCOME_IN_OTHER_BANK_2 = "incomeInOtherBank2"
const val ADDITIONAL_Q_EXPENSES_IN_OTHER_BANK_3 = "expensesInOtherBank3"
const val ADDITIONAL_Q_INCOME_IN_OTHER_BANK_3 = "incomeInOtherBank3"
/**
 * Some keys end in _male while others, such as attachment4, carry no such suffix.
 */
const val ADDITIONAL_Q_INCOMES_EXPENSES_TITLE_1_MALE = "incomesExpensesTitle1_male"
const val ADDITIONAL_Q_ATTACHMENT_3_MALE = "attachment3_male"
const val ADDITIONAL_Q_INCOMES_EXPENSES_TITLE_2_MALE = "incomesExpensesTitle2_male"
const val ADDITIONAL_Q_CONTINUE_MALE = "continue_male"
const val ADDITIONAL_Q_ATTACHMENT_4 = "attachment4"
const val ADDITIONAL_Q_OTHER_BANKS_QUESTION = "otherBanksQuestion"
const val ADDITIONAL_Q_NO = "no"
const val ADDITIONAL_Q_YES = "yes"
const val ADDITIONAL_Q_NIS = "nis"
