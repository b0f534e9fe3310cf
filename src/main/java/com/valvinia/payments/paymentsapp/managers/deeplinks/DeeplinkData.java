/*
 * Carries a deep link's DeeplinkType and Uri, gives access to its query parameters, and can be
 * passed between Android components as a Parcelable. The parcel holds the Uri first and then the
 * type's ordinal, with -1 for a null type. The Parcel constructor reads them back in that same
 * order.
 */
package com.valvinia.payments.paymentsapp.managers.deeplinks;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeeplinkData implements Parcelable {
    public DeeplinkType type;
    private Uri uri;

    public DeeplinkData(DeeplinkType type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * Values come back as the Uri gives them, with direction marks left in.
     */
    public List<String> getQueryParameters(String key) {
        return uri.getQueryParameters(key);
    }

    public String getQueryParameter(String key) {
        // A missing key gives null and skips the stripping, so callers must check for null.
        String result = uri.getQueryParameter(key);
        if (result != null) {
            // strip right-to-left and left-to-right marks
            result = result.replaceAll("[\u200f\u200e]", "");
        }
        return result;
    }

    public DeeplinkType getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        // The -1 marker is what lets the reader rebuild a null type.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected DeeplinkData(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        int tmpType = in.readInt();
        // The ordinal is looked up in the current enum order, so reordering the DeeplinkType
        // constants changes what a written parcel decodes to.
        this.type = tmpType == -1 ? null : DeeplinkType.values()[tmpType];
    }

    public static final Creator<DeeplinkData> CREATOR = new Creator<DeeplinkData>() {
        @Override
        public DeeplinkData createFromParcel(Parcel source) {
            return new DeeplinkData(source);
        }

        @Override
        public DeeplinkData[] newArray(int size) {
            return new DeeplinkData[size];
        }
    };
}
