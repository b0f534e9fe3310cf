/*
 * Holds optional owner entries and a mutable string-to-string map, both reassignable after
 * construction.
 */
package com.ralraro.response.loan

data class CreditInitResponse(
  var owners: List<OwnersItem>? = null,
  var titlesMap: MutableMap<String, String> /*תחומי אשראי*/? = null
)
