/*
 * Holds one rule's name, fire rate, ids and value as fixed fields, plus a mutable completed flag
 * that markCompleted and markIncomplete switch and isCompleted reports.
 */
package com.soltefen.mobile.event;

import android.annotation.SuppressLint;

public class RuleEvent {

    public final String name;
    public final String fireRate;
    public final Integer ruleId;
    public final String ruleValue;
    public final int labelId;
    public boolean completed;

    /**
     * labelId is unboxed into an int field, so a null labelId throws NullPointerException here.
     */
    public RuleEvent(String name, String fireRate, Integer ruleId, String ruleValue, Integer labelId) {
        this.name = name;
        this.fireRate = fireRate;
        this.ruleId = ruleId;
        this.ruleValue = ruleValue;
        this.labelId = labelId;
    }

    public String getFireRate() {
        return fireRate;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        this.completed = true;
    }

    public void markIncomplete() {
        this.completed = false;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // A null ruleId is printed as "null" by the %d conversion. labelId, being an int, always
        // prints as a number.
        return String.format("Event: [name=%s; fireRate=%s; ruleId=%d; ruleValue=%s;labelId=%d;isCompleted=%b]",
                name, fireRate, ruleId, ruleValue, labelId, completed);
    }
}
