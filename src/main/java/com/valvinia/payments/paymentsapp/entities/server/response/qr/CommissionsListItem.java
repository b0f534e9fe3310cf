package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * One commission line in an accept response, filled only by JSON deserialization; it has no
 * setters or Parcelable support of its own.
 */
public class CommissionsListItem {
	/**
	 * Every amount and code here is an int, so a fractional value in the JSON cannot be held in
	 * these fields as it stands.
	 */
	@a
	@c("actionsQuantityTotal")
	private int actionsQuantityTotal;
	@a
	@c("discount")
	private int discount;
	@a
	@c("discountAmount")
	private int discountAmount;
	@a
	@c("discountEntitlementCode")
	private int discountEntitlementCode;
	@a
	@c("discountPercent")
	private int discountPercent;
	@a
	@c("discountPopulationTypeCode")
	private int discountPopulationTypeCode;
	@a
	@c("grossCommissionAmount")
	private int grossCommissionAmount;
	@a
	@c("netCommissionAmount")
	private int netCommissionAmount;
	@a
	@c("priceList")
	private int priceList;
	@a
	@c("priceListCommissionCalculationOriginCode")
	private int priceListCommissionCalculationOriginCode;
	@a
	@c("tariffDiscountCode")
	private int tariffDiscountCode;

	public int getActionsQuantityTotal() {
		return actionsQuantityTotal;
	}

	public int getDiscount() {
		return discount;
	}

	public int getDiscountAmount() {
		return discountAmount;
	}

	public int getDiscountEntitlementCode() {
		return discountEntitlementCode;
	}

	public int getDiscountPercent() {
		return discountPercent;
	}

	public int getDiscountPopulationTypeCode() {
		return discountPopulationTypeCode;
	}

	public int getGrossCommissionAmount() {
		return grossCommissionAmount;
	}

	public int getNetCommissionAmount() {
		return netCommissionAmount;
	}

	public int getPriceList() {
		return priceList;
	}

	public int getPriceListCommissionCalculationOriginCode() {
		return priceListCommissionCalculationOriginCode;
	}

	public int getTariffDiscountCode() {
		return tariffDiscountCode;
	}
}
