/*
 * Holds one page of the history feed as Gson maps it from the server JSON. It carries two
 * last-display dates kept as raw strings, an integer switch that getMoreDataSwitch turns into a
 * boolean, and the HistoryItem entries read from the key transactionsList.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.historyfeed;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryFeed extends DefaultRestEntity {

    @Expose
    @SerializedName("bitLastDisplayDate")
    private String bitLastDisplayDate;
    @Expose
    @SerializedName("aggregatorFeedLastDisplayDate")
    private String aggregatorFeedLastDisplayDate;
    @Expose
    @SerializedName("moreDataSwitch")
    private int moreDataSwitch;
    /**
     * Starting as an empty list means a feed made by the constructor, or parsed from JSON without
     * this key, yields an empty list rather than null. setCreditOrDebitList can still store null.
     */
    @Expose
    @SerializedName("transactionsList")
    private List<HistoryItem> creditOrDebitList = new ArrayList<>();

    public HistoryFeed() {
    }

    public String getAggregatorFeedLastDisplayDate() {
        return aggregatorFeedLastDisplayDate;
    }

    public String getBitLastDisplayDate() {
        return bitLastDisplayDate;
    }

    public List<HistoryItem> getCreditOrDebitList() {
        return creditOrDebitList;
    }

    /**
     * Only the exact value 1 counts as true: 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean getMoreDataSwitch() {
        return moreDataSwitch == 1;
    }

    public void setAggregatorFeedLastDisplayDate(final String aggregatorFeedLastDisplayDate) {
        this.aggregatorFeedLastDisplayDate = aggregatorFeedLastDisplayDate;
    }

    public void setBitLastDisplayDate(final String bitLastDisplayDate) {
        this.bitLastDisplayDate = bitLastDisplayDate;
    }

    public void setCreditOrDebitList(final List<HistoryItem> creditOrDebitList) {
        this.creditOrDebitList = creditOrDebitList;
    }

    public void setMoreDataSwitch(final int moreDataSwitch) {
        this.moreDataSwitch = moreDataSwitch;
    }
}
