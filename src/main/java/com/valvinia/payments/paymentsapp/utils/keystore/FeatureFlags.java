/*
 * Holds one public, non-final static flag name that other code can read or reassign.
 */
package com.valvinia.payments.paymentsapp.utils.keystore;

public class FeatureFlags {

	public static String mockFlag = "useGetOnBoardingDetailsMock";

}
