/*
 * Gathers the data for one success or reference result into a mutable Parcelable bean: text lines,
 * items, an extra message, contact and group details, image references, display flags and extra
 * buttons. Callers fill it through the constructors and setters, and addExtraButtons grows the
 * button array across calls. writeToParcel flattens every field in a fixed order that the Parcel
 * constructor mirrors, and CREATOR rebuilds an instance from that stream.
 */
package com.valvinia.payments.base.bl.success;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.contactsloader.models.ContactPhone;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class SuccessData implements Parcelable {

    /**
     * Values for dataType; the no-arg constructor picks SUCCESS_TYPE, and nothing here stops other
     * ints being passed to SuccessData(int) or setDataType.
     */
    public static final int SUCCESS_TYPE = 1;
    public static final int REFERENCE_TYPE = 2;

    public static final String CANCELLED_ICON = "0";
    public static final String CONFIRM_ICON = "1";
    public static final String DECLINE_ICON = "2";
    public static final String PANDING_ICON = "3";
    public static final String CUSTOM_ICON = "4";

    private int dataType;
    private List<SuccessLine> successLines;
    private List<SuccessItem> successItems;
    private SuccessExtraMessage successExtraMessage;
    private boolean showApplyBtn;
    private String name;
    private String fullPhoneNumber;
    private String groupSerialID;
    private int groupImageDrawable;
    private ContactPhone contactPhone;
    private String eventSerialId;
    private int iconType;
    /**
     * Null until setExtraButtons or addExtraButtons runs; writeTypedArray and createTypedArray
     * carry a null array through the parcel as null.
     */
    private SuccessActivityButtonSpec[] extraButtons;
    private boolean showXBtn;
    private String imageUrl;
    private int imagePlaceHolderResId;
    private boolean animateButton;
    private String extraImageUrl;
    private int extraImageDefaultUrl;

    /**
     * Delegates to SuccessData(int), so a default instance has dataType 1 (SUCCESS_TYPE) and every
     * other field at its Java default.
     */
    public SuccessData() {
        this(SUCCESS_TYPE);
    }

    /**
     * Appends buttons and keeps earlier ones: with [CLOSE] already stored, adding SHARE and
     * ADD_TO_CONTACTS specs leaves [CLOSE, SHARE, ADD_TO_CONTACTS].
     */
    public void addExtraButtons(SuccessActivityButtonSpec... extraButtons) {
        if (this.extraButtons == null) {
            // The first call stores the caller's array reference as is; a call with no arguments
            // stores an empty array, not null.
            this.extraButtons = extraButtons;
        }    else {
            // The combining is delegated to ArrayUtils.addAll with the existing buttons first and the new ones
            // second.
            this.extraButtons = ArrayUtils.addAll(this.extraButtons, extraButtons);
        }
    }

    public ContactPhone getContactPhone() {
        return contactPhone;
    }

    public int getDataType() {
        return dataType;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this object.
     */
    public SuccessActivityButtonSpec[] getExtraButtons() {
        return extraButtons;
    }

    public int getExtraImageDefaultUrl() {
        return extraImageDefaultUrl;
    }

    public String getExtraImageUrl() {
        return extraImageUrl;
    }

    public String getFullPhoneNumber() {
        return fullPhoneNumber;
    }

    public int getGroupImageDrawable() {
        return groupImageDrawable;
    }

    public String getGroupSerialID() {
        return groupSerialID;
    }

    public int getIconType() {
        return iconType;
    }

    public int getImagePlaceHolderResId() {
        return imagePlaceHolderResId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public SuccessExtraMessage getSuccessExtraMessage() {
        return successExtraMessage;
    }

    public List<SuccessItem> getSuccessItems() {
        return successItems;
    }

    public List<SuccessLine> getSuccessLines() {
        return successLines;
    }

    public boolean isAnimateButton() {
        return animateButton;
    }

    public boolean isShowApplyBtn() {
        return showApplyBtn;
    }

    public boolean isShowXBtn() {
        return showXBtn;
    }

    public void setAnimateButton(boolean animateButton) {
        this.animateButton = animateButton;
    }

    public void setContactPhone(ContactPhone contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEventSerialId(String eventSerialId) {
        this.eventSerialId = eventSerialId;
    }

    /**
     * Replaces any buttons gathered so far, unlike addExtraButtons, which appends.
     */
    public void setExtraButtons(SuccessActivityButtonSpec... extrsButtons) {
        this.extraButtons = extrsButtons;
    }

    public void setExtraImageDefaultUrl(int extraImageDefaultUrl) {
        this.extraImageDefaultUrl = extraImageDefaultUrl;
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public void setFullPhoneNumber(String fullPhoneNumber) {
        this.fullPhoneNumber = fullPhoneNumber;
    }

    public void setGroupImageDrawable(int groupImageDrawable) {
        this.groupImageDrawable = groupImageDrawable;
    }

    public void setGroupSerialID(String groupSerialID) {
        this.groupSerialID = groupSerialID;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setImagePlaceHolderResId(int imagePlaceHolderResId) {
        this.imagePlaceHolderResId = imagePlaceHolderResId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowApplyBtn(boolean showApplyBtn) {
        this.showApplyBtn = showApplyBtn;
    }

    public void setShowXBtn(boolean showXBtn) {
        this.showXBtn = showXBtn;
    }

    public void setSuccessExtraMessage(SuccessExtraMessage successExtraMessage) {
        this.successExtraMessage = successExtraMessage;
    }

    public void setSuccessItems(List<SuccessItem> successItems) {
        this.successItems = successItems;
    }

    public void setSuccessLines(List<SuccessLine> successLines) {
        this.successLines = successLines;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
        // writeTypedList marks a null list with -1, which createTypedArrayList turns back into
        // null, so an unset list stays unset after the trip.
        dest.writeTypedList(this.successLines);
        dest.writeTypedList(this.successItems);
        // writeParcelable records the nested object's class name so readParcelable can find its
        // CREATOR; a null value is allowed and reads back as null.
        dest.writeParcelable(this.successExtraMessage, flags);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.showApplyBtn ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.fullPhoneNumber);
        dest.writeString(this.groupSerialID);
        dest.writeInt(this.groupImageDrawable);
        dest.writeParcelable(this.contactPhone, flags);
        dest.writeString(this.eventSerialId);
        dest.writeInt(this.iconType);
        dest.writeTypedArray(this.extraButtons, flags);
        dest.writeByte(this.showXBtn ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imagePlaceHolderResId);
        dest.writeByte(this.animateButton ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraImageUrl);
        dest.writeInt(this.extraImageDefaultUrl);
    }

    /**
     * Sets only dataType; every other field keeps its Java default until a setter runs.
     */
    public SuccessData(int inType) {
        dataType = inType;
    }

    protected SuccessData(Parcel in) {
        this.dataType = in.readInt();
        // Each SuccessLine is rebuilt only from the values SuccessLine.writeToParcel writes, so
        // its card, image and lazy-loading data do not come through.
        this.successLines = in.createTypedArrayList(SuccessLine.CREATOR);
        this.successItems = in.createTypedArrayList(SuccessItem.CREATOR);
        // Uses the nested type's own class loader so its CREATOR can be found while unparcelling.
        this.successExtraMessage = in.readParcelable(SuccessExtraMessage.class.getClassLoader());
        this.showApplyBtn = in.readByte() != 0;
        this.name = in.readString();
        this.fullPhoneNumber = in.readString();
        this.groupSerialID = in.readString();
        this.groupImageDrawable = in.readInt();
        this.contactPhone = in.readParcelable(ContactPhone.class.getClassLoader());
        this.eventSerialId = in.readString();
        this.iconType = in.readInt();
        this.extraButtons = in.createTypedArray(SuccessActivityButtonSpec.CREATOR);
        this.showXBtn = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.imagePlaceHolderResId = in.readInt();
        this.animateButton = in.readByte() != 0;
        this.extraImageUrl = in.readString();
        this.extraImageDefaultUrl = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<SuccessData> CREATOR = new Creator<SuccessData>() {
        @Override
        public SuccessData createFromParcel(Parcel source) {
            return new SuccessData(source);
        }

        @Override
        public SuccessData[] newArray(int size) {
            return new SuccessData[size];
        }
    };
}
