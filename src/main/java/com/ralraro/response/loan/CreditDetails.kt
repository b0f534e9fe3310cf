package com.ralraro.response.loan

/**
 * All fields are nullable strings, including the requested amount, so callers must parse and
 * handle null themselves.
 */
data class CreditDetails(
  val creditSystemSubCategoryCode: String? = null,/*קוד מערכת-אשראי*/
  val creditSystemSubCategoryDesc: String? = null,/*תת קטגוריית מערכת אשראי*/
  val requestedCreditAmount: String? = null,/*סכום בקשת אשראי*/
  val creditSystemSubCategoryIndication: String? = null /*אינדיקציית מערכת-אשראי*/
)
