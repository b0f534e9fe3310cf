/*
 * Holds the reply to creating a money request: a list of recipient phone entries, nested
 * transaction data, and the days left before expiry. checkValid judges the reply from the nested
 * transaction data, and parceling delegates to the nested Parcelables.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.TransactionOutputData;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyRequestResponse extends DefaultRestEntity implements Parcelable{


    public static final String OBJECT_ID = "request_transaction_output_data";

    @Expose
    @SerializedName("sendeeDataList")
    private List<SendeeDataListItem> sendeeDataList;
    @Expose
    @SerializedName("transactionData")
    private TransactionOutputData transactionData;
    @Expose
    @SerializedName("eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;

    /**
     * True only when the amount is nonzero and the reference number is non-null. Traced: 1.0 - 0.5
     * - 0.25 = 0.25 passes, while the amount alone gives 0.5, the reference alone gives 0.75, and
     * neither gives 1.0. Halves and quarters are exact in float, so the comparison is exact.
     * transactionData must be non-null, or the first access throws NullPointerException.
     */
    public boolean checkValid()
    {
        float result = 1.0f;
        double amount = transactionData.getRequestAmount();
        if(amount != 0.0)
            result -=0.5;
        String referenceNumber = transactionData.getReferenceNumber();
        if(referenceNumber !=null)
            result -=0.25;
        if(result <= 0.25)
            return true;
        else
            return false;
    }

    public int getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public List<SendeeDataListItem> getSendeeDataList() {
        return sendeeDataList;
    }

    public TransactionOutputData getTransactionData() {
        return transactionData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the length and then each item; a null list is written as -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.sendeeDataList);
        dest.writeParcelable(this.transactionData, flags);
        dest.writeInt(this.eventExpirationRemainDaysNum);
    }

    protected MoneyRequestResponse(Parcel in) {
        this.sendeeDataList = in.createTypedArrayList(SendeeDataListItem.CREATOR);
        // writeParcelable stores the class name first, so readParcelable needs a class loader that
        // resolves TransactionOutputData to find its CREATOR.
        this.transactionData = in.readParcelable(TransactionOutputData.class.getClassLoader());
        this.eventExpirationRemainDaysNum = in.readInt();
    }

    public static final Parcelable.Creator<MoneyRequestResponse> CREATOR = new Parcelable.Creator<MoneyRequestResponse>() {
        @Override
        public MoneyRequestResponse createFromParcel(Parcel source) {
            return new MoneyRequestResponse(source);
        }

        @Override
        public MoneyRequestResponse[] newArray(int size) {
            return new MoneyRequestResponse[size];
        }
    };
}
