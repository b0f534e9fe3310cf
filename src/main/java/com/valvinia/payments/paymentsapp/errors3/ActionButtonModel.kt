/*
 * Holds a button's label and its WalletFlowTarget, which may be null.
 */
package com.valvinia.payments.paymentsapp.errors3

class ActionButtonModel(val text: String, val action: WalletFlowTarget?)
