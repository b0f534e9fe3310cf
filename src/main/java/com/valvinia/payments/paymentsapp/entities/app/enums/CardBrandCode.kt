/*
 * Defines card brands, each with a numeric code, an optional symbol drawable and a card image that
 * falls back to a default drawable. from() turns an SDK card mode into a brand. The two parse()
 * overloads turn an integer or a numeric string into a brand, and any code that matches no brand
 * gives UNKNOWN.
 */
package com.valvinia.payments.paymentsapp.entities.app.enums

import com.valvinia.payments.paymentsapp.R
import fr.welvivik.sdk.model.card.CardMode

enum class CardBrandCode(val code: Int, val symbol: Int? = null, val cardImage: Int = R.drawable.ic_default_credit_card_rounded) {
	MASTER_CARD(1, R.drawable.ic_mastercard, R.drawable.default_mastercard),
	VISA(2, R.drawable.ic_visa, R.drawable.default_visa),
	AMERICAN_EXPRESS(3, cardImage = R.drawable.default_ae),
	CARTE_BANCAIRE(4),
	DISCOVER(5),
	JCB(6),
	PRIVATE_LABEL_ISRACARD(7),
	UNKNOWN(-1);

	companion object {
		@JvmStatic
		fun from(emvApplicationType: CardMode?): CardBrandCode {
			return when (emvApplicationType) {
				CardMode.HceMdes,
				CardMode.HceIssuerMastercard,
				CardMode.HceIdemiaMchip -> MASTER_CARD
				CardMode.HceVts -> VISA
				else -> UNKNOWN
			}
		}

		@JvmStatic
		fun parse(code: Int?): CardBrandCode {
			for (value in values()) {
				if (code == value.code) {
					return value
				}
			}
			return UNKNOWN
		}

		@JvmStatic
		fun parse(code: String?): CardBrandCode {
			// A null or non-numeric string becomes -1, which is UNKNOWN's own code. For example,
			// "2" gives VISA and "abc" gives UNKNOWN.
			return parse(code?.toIntOrNull() ?: UNKNOWN.code)
		}
	}
}
