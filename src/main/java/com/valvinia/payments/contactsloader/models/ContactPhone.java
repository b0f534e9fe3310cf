/*
 * A phone contact with a name, number, optional uri, an existence flag and a membership state,
 * plus static helpers that filter contact lists by beneficiaries, number prefixes or a search
 * string. Equality uses only the number, which the list lookups in filterBeneficiariesFromContact
 * rely on, and sorting uses the trimmed name. The object travels as a Parcelable whose write and
 * read orders must stay aligned.
 */
package com.valvinia.payments.contactsloader.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactPhone implements Comparable<ContactPhone>, Parcelable {
    /**
     * The number of leading characters treated as the prefix by getNumberPrefix and
     * getNumberWithoutPrefix.
     */
    public static final int PHONE_NUMBER__PREFIX = 3;
    public static final int PHONE_NUMBER = 7;
    /**
     * Public and mutable. It is not written to the parcel, so a parceled copy comes back false.
     */
    public boolean selected = false;
    private String mNumber;
    private String mName;
    private Uri mUri;
    private BlockedSendees.SendeesLockState state;
    private boolean mIsExistInContact;

    public ContactPhone() {
    }

    public ContactPhone(String name, String number, Uri uri) {
        mUri = uri;
        mName = name;
        mNumber = number;
    }

    public ContactPhone(String name, String number) {
        mName = name;
        mNumber = number;
    }
    public ContactPhone(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * Never returns null: a missing name becomes the empty string, and surrounding spaces are
     * trimmed.
     */
    public String getName() {
        return mName == null ? "" : mName.trim();
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isIsExistInContact() {
        return mIsExistInContact;
    }

    public BlockedSendees.SendeesLockState getState() {
        return state;
    }


    public void setState(BlockedSendees.SendeesLockState state) {
        this.state = state;
    }

    public void setIsExistInContact(boolean isExistInContact) {
        this.mIsExistInContact = isExistInContact;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * 0521234567 gives 052. A null number, or one shorter than three characters, throws inside and
     * yields null.
     */
    public String getNumberPrefix() {
        try {
            return mNumber.substring(0, PHONE_NUMBER__PREFIX);
        } catch (Exception exception) {
            return null;
        }
    }

    public String getNumberWithoutPrefix() {
        try {
            return mNumber.substring(PHONE_NUMBER__PREFIX);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Splits the untrimmed name on single spaces, so A B C gives A. A null name gives the empty
     * string.
     */
    public String getFirstName() {
        try {
            return mName.split(" ")[0];
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Takes only the second word, so A B C gives B. A one-word or null name gives the empty
     * string.
     */
    public String getLastName() {
        try {
            return mName.split(" ")[1];
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * 0521234567 becomes 052-1234567, and a number with any non-digit is returned as is. The
     * number must be set.
     */
    public String getFormattedNumber() {
        if (TextUtils.isDigitsOnly(mNumber))
            return getNumberPrefix() + "-" + getNumberWithoutPrefix();
        else
            return mNumber;
    }

    /**
     * Each beneficiary becomes a probe numbered prefix plus number, looked up among the contacts
     * by number equality. On a hit, the probe takes the first matching contact's uri and trimmed
     * name. The result follows beneficiary order and holds the probes, not the contacts, so
     * contacts must store numbers in the same joined form, such as 0521234567. It is empty when
     * either list is null.
     */
    public static List<ContactPhone> filterBeneficiariesFromContact(List<ContactPhone> phoneContacts, List<BeneficiaryContact> beneficiaryContacts) {
        List<ContactPhone> filterList = new ArrayList<>();
        if(phoneContacts == null || beneficiaryContacts == null) return filterList;
        for (BeneficiaryContact b : beneficiaryContacts) {
            ContactPhone temp = new ContactPhone();
            temp.setNumber(b.getmPhoneNumberPrefix()+b.getmPhoneNumber());
            if (phoneContacts.contains(temp)) {
                ContactPhone contactPhone = phoneContacts.get(phoneContacts.indexOf(temp));
                temp.setUri(contactPhone.getUri());
                temp.setName(contactPhone.getName());
                filterList.add(temp);
            }
        }
        return filterList;
    }

    public static List<ContactPhone> filterContactByPhoneNumberPrefix(List<ContactPhone> all, List<PhoneNumberPrefix> prefixes) {
        /*
        keeps only the contacts whose number starts with one of the given prefixes;
        without prefixes the list is returned unchanged.
        */

        if (prefixes != null && prefixes.size() > 0) {
            String phoneNumberPrefixValidation = "";

            for (int i = 0; i < prefixes.size(); i++) {
                if (i == prefixes.size() - 1)
                    phoneNumberPrefixValidation += prefixes.get(i).getPhoneNumberPrefix();
                else
                    phoneNumberPrefixValidation += prefixes.get(i).getPhoneNumberPrefix() + "|";
            }
            // Prefixes 050 and 052 give ^(050|052)(.*). Each prefix goes into the pattern as
            // written, and matches() needs the whole number to fit.
            phoneNumberPrefixValidation = "^(" + phoneNumberPrefixValidation + ")(.*)";

            List<ContactPhone> filterList = new ArrayList<>();
            for (ContactPhone c : all) {
                if (c.getNumber().matches(phoneNumberPrefixValidation))
                    filterList.add(c);
            }

            return filterList;
        } else
            return all;
    }

    /**
     * Searches case-insensitively in name and number joined, so a query can span the end of a name
     * and the start of the number. A null list gives an empty result. Entries whose number holds
     * the fixed Hebrew marker word are always left out. The filter must not be null.
     */
    public static List<ContactPhone> filterList(List<ContactPhone> list, String filter) {
        if (list == null){
            list = new ArrayList<>();
        }

        List<ContactPhone> filterList = new ArrayList<>();

        filter = filter.toLowerCase();
        for (ContactPhone c : list) {
            String line = c.getName().toLowerCase() + c.getNumber().toLowerCase();
            if (line.contains(filter) && !c.getNumber().toLowerCase().contains("משתתפים"))
                filterList.add(c);
        }
        return filterList;
    }

    /**
     * Compares numbers only and ignores name, uri and state. The argument must be a ContactPhone
     * and this number non-null, since neither is checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this.mNumber.equals(((ContactPhone) o).mNumber))
            return true;
        else
            return false;
    }

    /**
     * Uses the case-sensitive order of trimmed names, and null names sort as empty.
     */
    @Override
    public int compareTo(ContactPhone contactPhone) {
        return getName().compareTo(contactPhone.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, and selected is not written.
        dest.writeString(this.mNumber);
        dest.writeString(this.mName);
        dest.writeParcelable(this.mUri, flags);
        dest.writeByte(this.mIsExistInContact ? (byte) 1 : (byte) 0);
        // A null state is written as -1 and any other as its ordinal, so reordering the enum
        // constants changes what a parcel decodes to.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
    }

    protected ContactPhone(Parcel in) {
        this.mNumber = in.readString();
        this.mName = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.mIsExistInContact = in.readByte() != 0;
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : BlockedSendees.SendeesLockState.values()[tmpState];
    }

    public static final Parcelable.Creator<ContactPhone> CREATOR = new Parcelable.Creator<ContactPhone>() {
        @Override
        public ContactPhone createFromParcel(Parcel source) {
            return new ContactPhone(source);
        }

        @Override
        public ContactPhone[] newArray(int size) {
            return new ContactPhone[size];
        }
    };
}
