/*
 * Holds the loan attributes of a response as one immutable value. Each attribute has its own
 * wrapper type and is nullable with a null default, so a caller can build an instance from any
 * subset of named arguments and must null-check each field before reading it.
 */
package com.ralraro.response.loan

/**
 * Because this is a data class, equals, hashCode, toString and copy cover every constructor
 * property. Two instances are equal only when all of their fields match, and copy(loanPurpose = x)
 * changes just that field.
 */
data class Attributes(
    val pdfRestUrlMetadata: PdfRestUrlMetadata? = null,
    val monthlyLoanPaymentNumber: MonthlyLoanPaymentNumber? = null,
    val phoneNumberPrefix: PhoneNumberPrefix? = null,
    val loanStartDate: LoanStartDate? = null,
    val principalPaymentFrequencyCode: PrincipalPaymentFrequencyCode? = null,
    val firstPaymentDate: FirstPaymentDate? = null,
    val utilizationPartyBalanceAmount: UtilizationPartyBalanceAmount? = null,
    val annualVariableInterestRate: AnnualVariableInterestRate? = null,
    val creditRequestLastDate: CreditRequestLastDate? = null,
    val requestedLoanPeriod: RequestedLoanPeriod? = null,
    val interestPaymentFrequency: InterestPaymentFrequency? = null,
    val estimatedFirstMonthlyPaymentAmount: EstimatedFirstMonthlyPaymentAmount? = null,
    val currentPaymentAmount: CurrentPaymentAmount? = null,
    val phoneNumber: PhoneNumber? = null,
    val primeSpreadRate: PrimeSpreadRate? = null,
    val loanRequestedPurposeDescription: LoanRequestedPurposeDescription? = null,
    val sequentMonthlyLoanPaymentNumber: SequentMonthlyLoanPaymentNumber? = null,
    val fixedPaymentAmount: FixedPaymentAmount? = null,
    val lastPaymentDate: LastPaymentDate? = null,
    val loanPurpose: LoanPurpose? = null,
    val adjustedInterestRate: AdjustedInterestRate? = null,
    val loanRequestCreateTimestamp: LoanRequestCreateTimestamp? = null,
    val approvedCreditAmount: ApprovedCreditAmount? = null,
    val periodInMonths: PeriodInMonths? = null,
    val requestedLoanAmount: RequestedLoanAmount? = null
)
