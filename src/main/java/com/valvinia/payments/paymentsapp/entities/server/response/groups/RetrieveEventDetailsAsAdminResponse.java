/*
 * Describes one event as seen by its admin, as the server returns it. It carries amounts both as
 * raw numbers and as preformatted strings, the counts and lists of sendees by outcome, the deposit
 * entries, and several integer codes. Gson fills the fields by their serialized names. Getters
 * then translate the raw codes: 1/0 switches become booleans, decisionCode goes through
 * DecisionCode.parse, depositOptionDisplayCode goes through the nested DepositButtonLogic, and the
 * credited account number is padded with TextFormatter. writeToParcel and the Parcel constructor
 * share one fixed field order, which has to change in both places at once.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity for retrieve event data response as Admin
 */
public class RetrieveEventDetailsAsAdminResponse extends DefaultRestEntity implements Parcelable {

    @SerializedName("groupDesc")
    @Expose
    private String groupDesc;

    /**
     * Boxed Double and Integer fields stay null when the key is missing. Callers must check them
     * before unboxing, or they get a NullPointerException.
     */
    @SerializedName("requestAmount")
    @Expose
    private Double requestAmount;

    @SerializedName("requestAmountFormatted")
    @Expose
    private String requestAmountFormatted;

    @SerializedName("currencyTypeCode")
    @Expose
    private Integer currencyTypeCode;

    @SerializedName("requestSubjectDescription")
    @Expose
    private String requestSubjectDescription;

    @SerializedName("eventExpirationTimestamp")
    @Expose
    private String eventExpirationTimestamp;

    @SerializedName("eventSendeesQuantity")
    @Expose
    private Integer eventSendeesQuantity;

    @SerializedName("eventSerialId")
    @Expose
    private String eventSerialId;

    @SerializedName("eventStatusCode")
    @Expose
    private Integer eventStatusCode;

    @SerializedName("eventStatusDescription")
    @Expose
    private String eventStatusDescription;

    @SerializedName("paidAmt")
    @Expose
    private Double paidAmt;

    @SerializedName("paidAmtFormatted")
    @Expose
    private String paidAmtFormatted;

    @SerializedName("depositAvailableAmt")
    @Expose
    private Double depositAvailableAmt;

    @SerializedName("depositAvailableAmtFormatted")
    @Expose
    private String depositAvailableAmtFormatted;

    @SerializedName("totalAmount")
    @Expose
    private Double totalAmount;

    @SerializedName("totalAmountFormatted")
    @Expose
    private String totalAmountFormatted;

    @SerializedName("refusedSendeesQuantity")
    @Expose
    private Integer refusedSendeesQuantity;

    @SerializedName("requestPaidSendeesQuantity")
    @Expose
    private Integer requestPaidSendeesQuantity;

    @SerializedName("nonRespondedSendeesQuantity")
    @Expose
    private Integer nonRespondedSendeesQuantity;

    /**
     * The JSON key "sendeesRefused" lands in a field named sendeesResponse and is exposed by
     * getSendeesResponse. The four lists start empty for two reasons: the getters return an empty
     * list when a key is absent, and the Parcel constructor's readList calls need an existing list
     * to fill.
     */
    @SerializedName("sendeesRefused")
    @Expose
    private List<SendeesResponse> sendeesResponse = new ArrayList<SendeesResponse>();

    @SerializedName("sendeesPaid")
    @Expose
    private List<SendeesResponse> sendeesPaid = new ArrayList<SendeesResponse>();

    @SerializedName("sendeesNotResponded")
    @Expose
    private List<SendeesResponse> sendeesNotResponded = new ArrayList<SendeesResponse>();

    @SerializedName("sendeesRemoved")
    @Expose
    private List<SendeesResponse> sendeesRemoved = new ArrayList<SendeesResponse>();


    @SerializedName("eventExpirationRemainDaysNum")
    @Expose
    private Integer eventExpirationRemainDaysNum;

    @SerializedName("groupSerialId")
    @Expose
    private String groupSerialId;

    @SerializedName("accountLabel")
    @Expose
    private String accountLabel;

    @SerializedName("creditedAccountNumber")
    @Expose
    private Integer creditedAccountNumber;

    /**
     * This switch and the others below are plain ints. Their getters compare against a single
     * value, so unexpected codes fall to the false side, except for notCompletedEventSwitch.
     */
    @SerializedName("messageSentSwitch")
    @Expose
    private int messageSentSwitch;

    @SerializedName("referenceNumber")
    @Expose
    private String referenceNumber;

    @SerializedName("requestStatusCode")
    @Expose
    private int requestStatusCode;

    @SerializedName("requestStatusDescription")
    @Expose
    private String requestStatusDescription;

    /**
     * isEventFinished is true only for 0. Any non-zero value, not just 1, means not finished, and
     * a missing key (0) reads as finished.
     */
    @SerializedName("notCompletedEventSwitch")
    @Expose
    private int notCompletedEventSwitch;

    @SerializedName("depositLimitExcessSwitch")
    @Expose
    private int depositLimitExcessSwitch;

    @SerializedName("maxYearlyDepositLimitAmt")
    private double maxYearlyDepositLimitAmt;

    @SerializedName("maxYearlyDepositLimitAmtFormatted")
    private String maxYearlyDepositLimitAmtFormatted;

    @SerializedName("currentYear")
    private int currentYear;

    @SerializedName("imageId")
    @Expose
    private int imageId;

    @SerializedName("decisionCode")
    @Expose
    private int decisionCode;

    /**
     * Starts empty, so getDeposits never returns null after a no-key parse. The Parcel constructor
     * fills this same list in place.
     */
    @SerializedName("deposits")
    @Expose
    private List<Deposits> deposits = new ArrayList<Deposits>();

    @SerializedName("withdrawalTimingCode")
    @Expose
    private int withdrawalTimingCode;

    @SerializedName("bnhpAccountSwitch")
    @Expose
    private int bnhpAccountSwitch;

    @SerializedName("depositOptionDisplayCode")
    @Expose
    private int depositOptionDisplayCode;

    @SerializedName("depositingAmount")
    @Expose
    private double depositingAmount;

    @SerializedName("depositingAmountFormatted")
    private String depositingAmountFormatted;

    public RetrieveEventDetailsAsAdminResponse() {
    }

    /**
     * Returns "" when there is no account number. Otherwise it takes the last three characters of
     * the padded string, so a six-character padded value yields its characters four to six. The
     * null check must come first because getCreditedAccountNumber turns null into the text "null".
     */
    public String get3DigitAccount() {
        if (creditedAccountNumber == null) {
            return "";
        }
        String accountNum = getCreditedAccountNumber();
        return accountNum.substring(accountNum.length() - 3);
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    /**
     * String.valueOf on a null Integer gives the four-letter text "null", which is then passed to
     * padToSix. Only get3DigitAccount guards against that case.
     */
    public String getCreditedAccountNumber() {
        return TextFormatter.padToSix(String.valueOf(creditedAccountNumber));
    }

    public Integer getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * decisionCode is a primitive, so a missing key reaches DecisionCode.parse as 0.
     */
    public DecisionCode getDecisionCode() {
        return DecisionCode.parse(decisionCode);
    }

    public Double getDepositAvailableAmt() {
        return depositAvailableAmt;
    }

    public String getDepositAvailableAmtFormatted() {
        return depositAvailableAmtFormatted;
    }

    /**
     * True only when the code is exactly 1. A value of 2, or a missing key (0), gives false.
     */
    public boolean getDepositLimitExcessSwitch() {
        return depositLimitExcessSwitch == 1;
    }

    public double getDepositingAmount() {
        return depositingAmount;
    }

    public String getDepositingAmountFormatted() {
        return depositingAmountFormatted;
    }

    public List<Deposits> getDeposits() {
        return deposits;
    }

    public Integer getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public Integer getEventSendeesQuantity() {
        return eventSendeesQuantity;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public Integer getEventStatusCode() {
        return eventStatusCode;
    }

    public String getEventStatusDescription() {
        return eventStatusDescription;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupSerialId() {
        return groupSerialId;
    }

    public int getImageId() {
        return imageId;
    }

    public double getMaxYearlyDepositLimitAmt() {
        return maxYearlyDepositLimitAmt;
    }

    public String getMaxYearlyDepositLimitAmtFormatted() {
        return maxYearlyDepositLimitAmtFormatted;
    }

    public Integer getNonRespondedSendeesQuantity() {
        return nonRespondedSendeesQuantity;
    }

    public Double getPaidAmt() {
        return paidAmt;
    }

    public String getPaidAmtFormatted() {
        return paidAmtFormatted;
    }

    /**
     * As in Deposits, "0" from the server is reported as null, while the raw value is still
     * parcelled unchanged.
     */
    public String getReferenceNumber() {
        return "0".equals(referenceNumber) ? null : referenceNumber;
    }

    public Integer getRefusedSendeesQuantity() {
        return refusedSendeesQuantity;
    }

    public Double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public Integer getRequestPaidSendeesQuantity() {
        return requestPaidSendeesQuantity;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public List<SendeesResponse> getSendeesNotResponded() {
        return sendeesNotResponded;
    }

    public List<SendeesResponse> getSendeesPaid() {
        return sendeesPaid;
    }

    public List<SendeesResponse> getSendeesRemoved() {
        return sendeesRemoved;
    }

    public List<SendeesResponse> getSendeesResponse() {
        return sendeesResponse;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountFormatted() {
        return totalAmountFormatted;
    }

    public int getWithdrawalTimingCode() {
        return withdrawalTimingCode;
    }

    /**
     * True only when bnhpAccountSwitch is 1; a missing key gives false.
     */
    public boolean isBankHapoalimCostumer() {
        return bnhpAccountSwitch == 1;
    }

    public boolean isEventFinished() {
        return notCompletedEventSwitch == 0;
    }

    public boolean isMessageSentSwitch() {
        return messageSentSwitch == 1;
    }

    /**
     * Maps the display code through DepositButtonLogic: 1 shows the deposit button and 2 hides it.
     * Any other code, including 0 from a missing key, gives SHOW_DEPOSIT_ERROR_MESSAGE.
     */
    public DepositButtonLogic showDepositButton() {
        return DepositButtonLogic.getByValue(depositOptionDisplayCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RetrieveEventDetailsAsAdminResponse> CREATOR = new Creator<RetrieveEventDetailsAsAdminResponse>() {
        @Override
        public RetrieveEventDetailsAsAdminResponse createFromParcel(Parcel in) {
            return new RetrieveEventDetailsAsAdminResponse(in);
        }

        @Override
        public RetrieveEventDetailsAsAdminResponse[] newArray(int size) {
            return new RetrieveEventDetailsAsAdminResponse[size];
        }
    };

    /**
     * Write order must match the Parcel constructor field for field. The boxed Double and Integer
     * fields are written with writeValue, so a null in any of them is kept while
     * parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(groupDesc);
        dest.writeValue(requestAmount);
        dest.writeString(requestAmountFormatted);
        dest.writeValue(currencyTypeCode);
        dest.writeString(requestSubjectDescription);
        dest.writeString(eventExpirationTimestamp);
        dest.writeValue(eventSendeesQuantity);
        dest.writeString(eventSerialId);
        dest.writeValue(eventStatusCode);
        dest.writeString(eventStatusDescription);
        dest.writeValue(paidAmt);
        dest.writeString(paidAmtFormatted);
        dest.writeValue(depositAvailableAmt);
        dest.writeString(depositAvailableAmtFormatted);
        dest.writeValue(totalAmount);
        dest.writeString(totalAmountFormatted);
        dest.writeValue(refusedSendeesQuantity);
        dest.writeValue(requestPaidSendeesQuantity);
        dest.writeValue(nonRespondedSendeesQuantity);
        // writeList writes each element with writeValue, so list elements must be types the Parcel
        // can write, such as Parcelable.
        dest.writeList(sendeesResponse);
        dest.writeList(sendeesPaid);
        dest.writeList(sendeesNotResponded);
        dest.writeList(sendeesRemoved);
        dest.writeValue(eventExpirationRemainDaysNum);
        dest.writeString(groupSerialId);
        dest.writeString(accountLabel);
        dest.writeValue(creditedAccountNumber);
        dest.writeInt(messageSentSwitch);
        dest.writeString(referenceNumber);
        dest.writeInt(requestStatusCode);
        dest.writeString(requestStatusDescription);
        dest.writeInt(notCompletedEventSwitch);
        dest.writeInt(depositLimitExcessSwitch);
        dest.writeDouble(maxYearlyDepositLimitAmt);
        dest.writeString(maxYearlyDepositLimitAmtFormatted);
        dest.writeInt(currentYear);
        dest.writeInt(imageId);
        dest.writeInt(decisionCode);
        // The deposits list goes in between decisionCode and withdrawalTimingCode. The constructor
        // reads it back at the same position.
        dest.writeList(deposits);
        dest.writeInt(withdrawalTimingCode);
        dest.writeInt(bnhpAccountSwitch);
        dest.writeInt(depositOptionDisplayCode);
        dest.writeDouble(depositingAmount);
        dest.writeString(depositingAmountFormatted);
    }

    /**
     * Reads back in exactly the order writeToParcel writes. Boxed fields are read with readValue, so
     * a field that was null from the server stays null after a round trip.
     */
    protected RetrieveEventDetailsAsAdminResponse(Parcel in) {
        groupDesc = in.readString();
        requestAmount = (Double) in.readValue(Double.class.getClassLoader());
        requestAmountFormatted = in.readString();
        currencyTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        requestSubjectDescription = in.readString();
        eventExpirationTimestamp = in.readString();
        eventSendeesQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        eventSerialId = in.readString();
        eventStatusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        eventStatusDescription = in.readString();
        paidAmt = (Double) in.readValue(Double.class.getClassLoader());
        paidAmtFormatted = in.readString();
        depositAvailableAmt = (Double) in.readValue(Double.class.getClassLoader());
        depositAvailableAmtFormatted = in.readString();
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        totalAmountFormatted = in.readString();
        refusedSendeesQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        requestPaidSendeesQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        nonRespondedSendeesQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends into the list already held by the field. That is why these fields are
        // initialised to empty lists rather than left null.
        in.readList(sendeesResponse, SendeesResponse.class.getClassLoader());
        in.readList(sendeesPaid, SendeesResponse.class.getClassLoader());
        in.readList(sendeesNotResponded, SendeesResponse.class.getClassLoader());
        in.readList(sendeesRemoved, SendeesResponse.class.getClassLoader());
        eventExpirationRemainDaysNum = (Integer) in.readValue(Integer.class.getClassLoader());
        groupSerialId = in.readString();
        accountLabel = in.readString();
        creditedAccountNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        messageSentSwitch = in.readInt();
        referenceNumber = in.readString();
        requestStatusCode = in.readInt();
        requestStatusDescription = in.readString();
        notCompletedEventSwitch = in.readInt();
        depositLimitExcessSwitch = in.readInt();
        // Primitive doubles and ints are read with readDouble and readInt, not readValue, matching
        // how writeToParcel wrote them. Mixing the two forms for one field breaks every later
        // read.
        maxYearlyDepositLimitAmt = in.readDouble();
        maxYearlyDepositLimitAmtFormatted = in.readString();
        currentYear = in.readInt();
        imageId = in.readInt();
        decisionCode = in.readInt();
        in.readList(deposits, SendeesResponse.class.getClassLoader());
        withdrawalTimingCode = in.readInt();
        bnhpAccountSwitch = in.readInt();
        depositOptionDisplayCode = in.readInt();
        depositingAmount = in.readDouble();
        depositingAmountFormatted = in.readString();
    }

    /**
     * Maps the server's depositOptionDisplayCode (1, 2 or 3) to what the screen does with the
     * deposit action.
     */
    public enum DepositButtonLogic {
        SHOW_DEPOSIT_BUTTON(1),
        HIDE_DEPOSIT_BUTTON(2),
        SHOW_DEPOSIT_ERROR_MESSAGE(3);

        private int val;

        DepositButtonLogic(int startVal) {
            this.val = startVal;
        }

        public int getVal() {
            return val;
        }

        /**
         * The value belongs to the shared enum constant, so changing it affects every later
         * getByValue lookup in the process.
         */
        public void setVal(int val) {
            this.val = val;
        }

        /**
         * Scans all constants for a matching code. A code with no match, such as 0 or 7, falls
         * back to SHOW_DEPOSIT_ERROR_MESSAGE rather than returning null.
         */
        public static DepositButtonLogic getByValue(int val) {
            for (DepositButtonLogic v : values()) {
                if (v.getVal() == val) {
                    return v;
                }
            }
            return SHOW_DEPOSIT_ERROR_MESSAGE;
        }
    }
}
