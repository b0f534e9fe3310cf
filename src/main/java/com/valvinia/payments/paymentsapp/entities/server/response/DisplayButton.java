/*
 * Describes one button the server asks the app to display: its texts, image addresses, a sort
 * number and a numeric process direction code, all filled by Gson from JSON. The raw code is kept
 * as an int, and getDirectionCode maps it to the ProcessDirectionCode enum on each call. A code
 * the enum does not list therefore still stays in the object but reads as UNKNOWN.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayButton {

    @SerializedName("clientBusinessName")
    @Expose
    private String clientBusinessName;

    @SerializedName("displaySortNumber")
    @Expose
    private int displaySortNumber;

    @SerializedName("eventStatusDescription")
    @Expose
    private String eventStatusDescription;

    @SerializedName("menuImageUrlAddress")
    @Expose
    private String menuImageUrlAddress;

    @SerializedName("partyFirstName")
    @Expose
    private String partyFirstName;

    @SerializedName("partyLastName")
    @Expose
    private String partyLastName;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("phoneNumberPrefix")
    @Expose
    private String phoneNumberPrefix;

    @SerializedName("processDirectionCode")
    @Expose
    private int processDirectionCode;

    @SerializedName("topImageUrlAddress")
    @Expose
    private String topImageUrlAddress;

    /**
     * A Boolean object, so it stays null when the key is missing from the JSON; a caller that
     * unboxes it must check for null first.
     */
    @SerializedName("valueDisplaySwitch")
    @Expose
    private Boolean valueDisplaySwitch;

    public String getClientBusinessName() {
        return clientBusinessName;
    }

    /**
     * Maps the stored code on every call: 7 gives REQUEST_QR and 0 gives UNKNOWN.
     */
    public ProcessDirectionCode getDirectionCode() {
        return ProcessDirectionCode.parse(processDirectionCode);
    }

    public int getDisplaySortNumber() {
        return displaySortNumber;
    }

    public String getEventStatusDescription() {
        return eventStatusDescription;
    }

    public String getMenuImageUrlAddress() {
        return menuImageUrlAddress;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public int getProcessDirectionCode() {
        return processDirectionCode;
    }

    public String getTopImageUrlAddress() {
        return topImageUrlAddress;
    }

    public Boolean getValueDisplaySwitch() {
        return valueDisplaySwitch;
    }

    public void setClientBusinessName(String clientBusinessName) {
        this.clientBusinessName = clientBusinessName;
    }

    /**
     * Writes the same field as setProcessDirectionCode, so the two setters can be used
     * interchangeably.
     */
    public void setDirectionCode(int code) {
        processDirectionCode = code;
    }

    public void setEventStatusDescription(String eventStatusDescription) {
        this.eventStatusDescription = eventStatusDescription;
    }

    public void setPartyFirstName(String partyFirstName) {
        this.partyFirstName = partyFirstName;
    }

    public void setProcessDirectionCode(int processDirectionCode) {
        this.processDirectionCode = processDirectionCode;
    }

    public void setTopImageUrlAddress(String topImageUrlAddress) {
        this.topImageUrlAddress = topImageUrlAddress;
    }

    /**
     * Numeric codes for the flow a button leads to. Matching uses the int values, not the
     * ordinals, so constants can be reordered, but their numbers must stay as they are.
     */
    public enum ProcessDirectionCode {
        UNKNOWN(-2),
        DISPLAY_MORE_BUTTONS(-1),
        TRANSFER(1),
        GROUP_CREATION(2),
        REQUEST(3),
        BIT_FOR_BUSINESS(4),
        PAY_BILLS_QR(5),
        PAY_NON_CONTACT_QR(6),
        REQUEST_QR(7),
        DONATE(8),
        BITCOM_QR(9),
        MARKET_PLACE(10),
        BITCARD(11),
        LOAN(12),
        TRANSFER_WITH_NEEMA(13);

        private int value;

        ProcessDirectionCode(int processCode) {
            value = processCode;
        }

        /**
         * Scans every constant and keeps the last one whose value equals the code, falling back to
         * UNKNOWN; the values are unique, so at most one matches. parse(-1) gives
         * DISPLAY_MORE_BUTTONS, while parse(-2) and any unlisted number such as 14 give UNKNOWN.
         */
        public static ProcessDirectionCode parse(int code) {
            ProcessDirectionCode result = UNKNOWN;
            ProcessDirectionCode[] values = values();
            for (ProcessDirectionCode value : values) {
                if (value.getValue() == code) result = value;
            }

            return result;
        }

        public int getValue() {
            return value;
        }
    }

}
