/*
 * Response holding the list of banks, filled by Gson from the banksList key and passable between
 * Android components as a Parcelable. Only the bank list goes into the parcel, and each element is
 * written and rebuilt through BankItem's own parcel code and CREATOR.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BanksResponse extends DefaultRestEntity implements Parcelable {
    public static final Creator<BanksResponse> CREATOR = new Creator<BanksResponse>() {
        public BanksResponse createFromParcel(Parcel source) {
            return new BanksResponse(source);
        }

        public BanksResponse[] newArray(int size) {
            return new BanksResponse[size];
        }
    };
    @SerializedName("banksList")
    @Expose
    private List<BankItem> banksList;

    public BanksResponse() {
    }

    public List<BankItem> getBanksList() {
        return this.banksList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.banksList);
    }

    /**
     * A list written as null comes back as null, because writeTypedList stores a negative length
     * for it and createTypedArrayList returns null on reading that length.
     */
    protected BanksResponse(Parcel in) {
        this.banksList = in.createTypedArrayList(BankItem.CREATOR);
    }
}
