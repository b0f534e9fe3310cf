/*
 * Lists the next targets that the wallet instruction step submits.
 */
package com.valvinia.payments.paymentsapp.errors3

enum class WalletFlowTarget {
	CONTINUE,
	BITCARD,
	CARD_MANAGER,
	KYC_REGULATION
}
