/*
 * Wraps the list of waiting transactions that the server sends under the JSON key
 * "waitingTransactions", and carries it between Android components as a Parcel. The list is
 * parceled as a typed list, so each element goes through WaitingTransactionListItem's own
 * writeToParcel and CREATOR.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WaitingTransactions extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("waitingTransactions")
    private List<WaitingTransactionListItem> waitingCreditOrDebitList;

    /**
     * Starts with an empty list, so the getter returns a non-null list until a setter call or JSON
     * data replaces it.
     */
    public WaitingTransactions() {
        waitingCreditOrDebitList = new ArrayList<>();
    }

    public List<WaitingTransactionListItem> getWaitingCreditOrDebitList() {
        return waitingCreditOrDebitList;
    }

    /**
     * Stores the given reference and does not copy it. A null list is parceled as null and read
     * back as null.
     */
    public void setWaitingCreditOrDebitList(List<WaitingTransactionListItem> waitingCreditOrDebitList) {
        this.waitingCreditOrDebitList = waitingCreditOrDebitList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(waitingCreditOrDebitList);
    }

    protected WaitingTransactions(Parcel in) {
        // Rebuilds each element with WaitingTransactionListItem.CREATOR, in the order
        // writeTypedList wrote them.
        waitingCreditOrDebitList = in.createTypedArrayList(WaitingTransactionListItem.CREATOR);
    }

    public static final Creator<WaitingTransactions> CREATOR = new Creator<WaitingTransactions>() {
        @Override
        public WaitingTransactions createFromParcel(Parcel in) {
            return new WaitingTransactions(in);
        }

        @Override
        public WaitingTransactions[] newArray(int size) {
            return new WaitingTransactions[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parceled list holds no file descriptors.
        return 0;
    }
}
