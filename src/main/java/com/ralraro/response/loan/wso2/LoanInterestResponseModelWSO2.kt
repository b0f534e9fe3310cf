package com.ralraro.response.loan.wso2

//Model clase para respuesta
data class LoanInterestResponseModelWSO2(
  val interestRateMargin: Double? = null,
  val annualInterestRate: Double? = null,
  val adjustedInterestRate: Double? = null
)
