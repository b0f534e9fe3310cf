/*
 * Holds the commission figures the server returns for one entry of an accept response's
 * commissionsList. All eleven values are ints, so fractional amounts or percentages can't be held.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One commission line in an accept response, filled only by JSON deserialization; it has no
 * setters, and is Serializable so that the response can parcel its list.
 */
public class CommissionsListItem implements Serializable {
	@Expose
	@SerializedName("actionsQuantityTotal")
	private int actionsQuantityTotal;
	@Expose
	@SerializedName("discount")
	private int discount;
	@Expose
	@SerializedName("discountAmount")
	private int discountAmount;
	@Expose
	@SerializedName("discountEntitlementCode")
	private int discountEntitlementCode;
	@Expose
	@SerializedName("discountPercent")
	private int discountPercent;
	@Expose
	@SerializedName("discountPopulationTypeCode")
	private int discountPopulationTypeCode;
	/**
	 * Gross and net amounts are both taken straight from the JSON. Nothing here derives one from
	 * the other or checks that they match.
	 */
	@Expose
	@SerializedName("grossCommissionAmount")
	private int grossCommissionAmount;
	/**
	 * Gson creates the item through the implicit no-argument constructor, so any key missing from
	 * the JSON leaves its field at 0. A 0 here can mean absent as well as zero.
	 */
	@Expose
	@SerializedName("netCommissionAmount")
	private int netCommissionAmount;
	@Expose
	@SerializedName("priceList")
	private int priceList;
	@Expose
	@SerializedName("priceListCommissionCalculationOriginCode")
	private int priceListCommissionCalculationOriginCode;
	@Expose
	@SerializedName("tariffDiscountCode")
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
