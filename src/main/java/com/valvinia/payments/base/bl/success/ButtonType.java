/*
 * Lists button kinds, each bound to a fixed label string set by its constructor and returned
 * unchanged by getButtonVal.
 */
package com.valvinia.payments.base.bl.success;

public enum  ButtonType {
    CLOSE("סגירה"),
    GROUP_OWNER_DETAILS("פרטי אירוע"),
    ADD_TO_CONTACTS("הוספה לאנשי קשר"),
    SHARE("שיתוף")

    ;

    private String mValue;

    ButtonType(String inValue) {
        mValue = inValue;
    }

    public String getButtonVal() {
        return mValue;
    }
}
