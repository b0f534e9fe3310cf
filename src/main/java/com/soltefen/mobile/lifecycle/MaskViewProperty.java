/*
 * Identifies a view for masking by resource id, accessibility label or selector; two properties
 * are equal when any one usable field matches.
 */
package com.soltefen.mobile.lifecycle;

import android.text.TextUtils;

public class MaskViewProperty {

    public MaskViewProperty() {
        reset();
    }


    public MaskViewProperty(int viewId, String accLabel,String selector) {
        this.id = viewId;
        this.accLabel = accLabel;
        this.selector = selector;
    }

    public String accLabel;
    public Integer id;
    public String selector;

    public String getAccLabel() {
        return accLabel;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAccLabel(String accLabel) {
        this.accLabel = accLabel;
    }

    public Integer getId() {
        return id;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getSelector() {
        return selector;
    }

    /**
     * -1 marks no id, and the null label and empty selector make equals skip those fields.
     */
    public void reset() {
        this.id = -1;
        this.accLabel = null;
        this.selector = "";
    }

    /**
     * Matches on a set id, on a non-empty label compared ignoring case, or on a non-empty selector
     * compared exactly. For example, id -1 with label "Password" equals a property with label
     * "password" and id 42.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MaskViewProperty)) return false;
        MaskViewProperty that = (MaskViewProperty) obj;
        return (id!=-1 && id.equals(that.getId())) ||
                (!TextUtils.isEmpty(accLabel) && accLabel.equalsIgnoreCase(that.getAccLabel())) ||
                (!TextUtils.isEmpty(selector) && selector.equals(that.getSelector()));
    }

    @Override
    public String toString() {
        return String.format("MaskViewProperty {id=%s, accLabel=%s}", id,accLabel);
    }
}
