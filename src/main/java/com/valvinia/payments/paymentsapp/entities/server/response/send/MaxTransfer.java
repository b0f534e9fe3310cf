/*
 * Transfer limit record filled by Gson from JSON keys and passed between Android components as a
 * Parcelable. Each amount is kept twice: as a raw double and as a formatted string taken as given
 * from the server. writeToParcel and the Parcel constructor must write and read the same twelve
 * fields in the same order and with the same types, and CREATOR is what Android calls to rebuild
 * an instance from that stream.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.send;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaxTransfer implements Parcelable {
    /**
     * Integer codes for the period of a limit, for comparison with mLimitType, which Gson fills
     * from timeTypeCode.
     */
    public static final int LIMIT_TYPE_NOT_RELEVANT = 0;
    public static final int LIMIT_TYPE_DAILY = 1;
    public static final int LIMIT_TYPE_MONTHLY = 2;
    public static final int LIMIT_TYPE_YEARLY = 3;



    /**
     * Evaluates to the simple class name, "MaxTransfer".
     */
    public static final String OBJECT_ID = MaxTransfer.class.getSimpleName();
    /**
     * Android looks up a public static field with exactly this name to unparcel the type;
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<MaxTransfer> CREATOR = new Parcelable.Creator<MaxTransfer>() {
        public MaxTransfer createFromParcel(Parcel in) {
            return new MaxTransfer(in);
        }

        public MaxTransfer[] newArray(int size) {
            return new MaxTransfer[size];
        }
    };
    public static String OBJECT_EXTRA = "maxTransferExtra";
    /**
     * The currency is kept as an integer code, so the formatted string fields are the only place a
     * display form appears.
     */
    @SerializedName("currencyCode")
    int mCurrencyCode;
    @SerializedName("maxTransferAmt")
    double mMaxTransfer;
    @SerializedName("cumulativeDailyDeliveryCapAmount")
    double mCumulativeDailyDeliveryCapAmount;
    @SerializedName("maxTransferAmtFormatted")
    String mMaxTransferFormatted;
    @SerializedName("cumulativeDailyDeliveryCapAmountFormatted")
    String mCumulativeDailyDeliveryCapAmountFormatted;
    @SerializedName("timeTypeCode")
    int mLimitType;
    @SerializedName("limitOpeningTimestamp")
    String mLimitOpeningTimestamp;

    @SerializedName("maxYearlyDepositLimitAmt")
    double maxYearlyDepositLimitAmt;
    @SerializedName("maxYearlyDepositLimitAmtFormatted")
    String maxYearlyDepositLimitAmtFormatted;
    @SerializedName("currentYear")
    int currentYear;
    @SerializedName("cumulativeMonthlyDeliveryCapAmount")
    double cumulativeMonthlyDeliveryCapAmount;
    @SerializedName("cumulativeMonthlyDeliveryCapAmountFormatted")
    String cumulativeMonthlyDeliveryCapAmountFormatted;


    /**
     * Assigns every field in the same sequence used by writeToParcel, so an instance built here
     * and then parcelled round-trips unchanged.
     */
    public MaxTransfer(int mCurrencyCode, double mMaxTransfer, double mCumulativeDailyDeliveryCapAmount, String mMaxTransferFormatted, String mCumulativeDailyDeliveryCapAmountFormatted, int mLimitType, String mLimitOpeningTimestamp, double maxYearlyDepositLimitAmt, String maxYearlyDepositLimitAmtFormatted, int currentYear, double cumulativeMonthlyDeliveryCapAmount, String cumulativeMonthlyDeliveryCapAmountFormatted) {
        this.mCurrencyCode = mCurrencyCode;
        this.mMaxTransfer = mMaxTransfer;
        this.mCumulativeDailyDeliveryCapAmount = mCumulativeDailyDeliveryCapAmount;
        this.mMaxTransferFormatted = mMaxTransferFormatted;
        this.mCumulativeDailyDeliveryCapAmountFormatted = mCumulativeDailyDeliveryCapAmountFormatted;
        this.mLimitType = mLimitType;
        this.mLimitOpeningTimestamp = mLimitOpeningTimestamp;
        this.maxYearlyDepositLimitAmt = maxYearlyDepositLimitAmt;
        this.maxYearlyDepositLimitAmtFormatted = maxYearlyDepositLimitAmtFormatted;
        this.currentYear = currentYear;
        this.cumulativeMonthlyDeliveryCapAmount = cumulativeMonthlyDeliveryCapAmount;
        this.cumulativeMonthlyDeliveryCapAmountFormatted = cumulativeMonthlyDeliveryCapAmountFormatted;
    }

    public double getCumulativeMonthlyDeliveryCapAmount() {
        return cumulativeMonthlyDeliveryCapAmount;
    }

    public String getCumulativeMonthlyDeliveryCapAmountFormatted() {
        return cumulativeMonthlyDeliveryCapAmountFormatted;
    }

    public int getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public String getLimitOpeningTimestamp() {
        return mLimitOpeningTimestamp;
    }

    public double getMaxYearlyDepositLimitAmt() {
        return maxYearlyDepositLimitAmt;
    }

    public String getMaxYearlyDepositLimitAmtFormatted() {
        return maxYearlyDepositLimitAmtFormatted;
    }

    public double getmCumulativeDailyDeliveryCapAmount() {
        return mCumulativeDailyDeliveryCapAmount;
    }

    public String getmCumulativeDailyDeliveryCapAmountFormatted() {
        return mCumulativeDailyDeliveryCapAmountFormatted;
    }

    /**
     * Returns the same field as getCurrencyCode; the two getters are interchangeable.
     */
    public int getmCurrencyCode() {
        return mCurrencyCode;
    }

    public int getmLimitType() {
        return mLimitType;
    }

    public double getmMaxTransfer() {
        return mMaxTransfer;
    }

    public String getmMaxTransferFormatted() {
        return mMaxTransferFormatted;
    }

    public void setCurrencyCode(int mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    /**
     * The int argument widens to double, so only whole amounts can be stored through this setter.
     */
    public void setMaxTransfer(int mMaxTransfer) {
        this.mMaxTransfer = mMaxTransfer;
    }

    public void setmCumulativeDailyDeliveryCapAmount(double mCumulativeDailyDeliveryCapAmount) {
        this.mCumulativeDailyDeliveryCapAmount = mCumulativeDailyDeliveryCapAmount;
    }

    public void setmLimitType(int mLimitType) {
        this.mLimitType = mLimitType;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and types here define the parcel layout; adding or reordering a field requires
     * the same change in the Parcel constructor, or every later read shifts onto the wrong bytes.
     * writeString accepts null, so absent formatted strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCurrencyCode);
        dest.writeDouble(this.mMaxTransfer);
        dest.writeDouble(this.mCumulativeDailyDeliveryCapAmount);
        dest.writeString(this.mMaxTransferFormatted);
        dest.writeString(this.mCumulativeDailyDeliveryCapAmountFormatted);
        dest.writeInt(this.mLimitType);
        dest.writeString(this.mLimitOpeningTimestamp);
        dest.writeDouble(this.maxYearlyDepositLimitAmt);
        dest.writeString(this.maxYearlyDepositLimitAmtFormatted);
        dest.writeInt(this.currentYear);
        dest.writeDouble(this.cumulativeMonthlyDeliveryCapAmount);
        dest.writeString(this.cumulativeMonthlyDeliveryCapAmountFormatted);

    }

    /**
     * Leaves all numbers at zero and all strings null; Gson can use this constructor and then set
     * the annotated fields.
     */
    public MaxTransfer() {
    }

    /**
     * Reads back in the exact order written by writeToParcel: int, double, double, String, String,
     * int, String, double, String, int, double, String.
     */
    protected MaxTransfer(Parcel in) {
        this.mCurrencyCode = in.readInt();
        this.mMaxTransfer = in.readDouble();
        this.mCumulativeDailyDeliveryCapAmount = in.readDouble();
        this.mMaxTransferFormatted = in.readString();
        this.mCumulativeDailyDeliveryCapAmountFormatted = in.readString();
        this.mLimitType = in.readInt();
        this.mLimitOpeningTimestamp = in.readString();
        this.maxYearlyDepositLimitAmt = in.readDouble();
        this.maxYearlyDepositLimitAmtFormatted = in.readString();
        this.currentYear = in.readInt();
        this.cumulativeMonthlyDeliveryCapAmount = in.readDouble();
        this.cumulativeMonthlyDeliveryCapAmountFormatted = in.readString();

    }
}
