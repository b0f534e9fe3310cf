/*
 * A bank entry made of a name, a number and a display sort order. Gson fills it from the server's
 * bank list, and it can be passed between Android components as a Parcelable. filterBankList
 * narrows a list when searching by name, and toString gives the number and name as one line of
 * text.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankItem implements Parcelable {
    public static final Creator<BankItem> CREATOR = new Creator<BankItem>() {
        public BankItem createFromParcel(Parcel source) {
            return new BankItem(source);
        }

        public BankItem[] newArray(int size) {
            return new BankItem[size];
        }
    };
    @SerializedName("bankName")
    @Expose
    private String bankName;

    @SerializedName("bankNumber")
    @Expose
    private int bankNumber;

    @SerializedName("sortOrderNumber")
    @Expose
    private int sortOrderNumber;

    /**
     * Leaves every field at its default until deserialization or a Parcel sets it.
     */
    public BankItem() {
    }

    /**
     * Case-sensitive substring match on the bank name that keeps list order; an empty query keeps
     * every item, and a null name or null query throws.
     */
    public static List<BankItem> filterBankList(List<BankItem> list, String query) {
        List<BankItem> newList = new ArrayList<>();

        for (BankItem bankItem : list) {
            if (bankItem.getBankName().contains(query))
                newList.add(bankItem);
        }

        return newList;
    }

    public String getBankName() {
        return this.bankName;
    }

    public int getBankNumber() {
        return this.bankNumber;
    }

    public int getSortOrderNumber() {
        return this.sortOrderNumber;
    }

    public String toString() {
        // Number first, then name: bank 12 named "Alpha" prints as "12 - Alpha", and a null name
        // prints as "null".
        return String.format("%s - %s", new Object[]{String.valueOf(this.bankNumber), this.bankName});
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes bank number, sort order, then name; the Parcel constructor reads in this same order,
     * so changing one requires changing the other.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bankNumber);
        dest.writeInt(this.sortOrderNumber);
        dest.writeString(this.bankName);
    }

    protected BankItem(Parcel in) {
        this.bankNumber = in.readInt();
        this.sortOrderNumber = in.readInt();
        this.bankName = in.readString();
    }
}
