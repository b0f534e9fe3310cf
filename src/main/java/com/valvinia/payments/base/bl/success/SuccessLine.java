/*
 * Describes one row of a result list: a text row with font and size, a row typed only by its int
 * type, a card row with last digits, label and image, or a ContentType-driven row such as lazy
 * loading. Each constructor fills the fields for one row shape and leaves the rest at their
 * defaults, and a few setters return this so they can be chained. Only part of the state is
 * parcelled, so card, image, lazy-loading, height and bottom-padding data are not carried through
 * a Parcel.
 */
package com.valvinia.payments.base.bl.success;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.base.ui.models.LazyLoadingProperties;
import com.valvinia.payments.base.utils.FontType;

public class SuccessLine implements Parcelable {

    /**
     * Values for type; constructors that take an int type store it unchecked, so any int is
     * accepted.
     */
    public static final int DATA_ROW_TYPE = 1;
    public static final int SEPERATOR_ROW_TYPE = 2;
    public static final int IMAGE_ROW_TYPE = 3;

    private String data;
    private FontType font;
    private int fontSize;
    private int type;
    private ContentType rowContentType;
    private String eventSerialId;
    private String currencySim;
    private boolean showLinkToStatusNonAdmin;
    private int extraPaddingTop, extraPaddingBottom;
    /**
     * Defaults to -1 rather than 0, and that -1 is written and read back through the parcel like
     * any set value.
     */
    private int backgroundRes = -1;
    /**
     * Both card strings start empty rather than null, but the card constructors overwrite them
     * with whatever the caller passes, null included.
     */
    private String mCardLastDigits = "";
    private String mCardLabel;
    /**
     * A Drawable held in memory only; writeToParcel never writes it.
     */
    private Drawable mImage;
    private String mImageUrl;
    private LazyLoadingProperties mLazyLoadingProperties;
    private int mHeightDp;
    private String mCardLastDigitsColor = "";

    public SuccessLine() {
    }

    public SuccessLine(String data, FontType fontType, int fontSize) {
        // Plain text row: delegates with DATA_ROW_TYPE, leaving rowContentType null.
        this(data, fontType, fontSize, DATA_ROW_TYPE);
    }

    /**
     * The event serial is set after delegating because the constructor it delegates to has no
     * parameter for it.
     */
    public SuccessLine(String data, FontType fontType, int fontSize, String eventSerialId) {
        this(data, fontType, fontSize, DATA_ROW_TYPE);
        this.eventSerialId = eventSerialId;
    }

    public SuccessLine(String data, FontType fontType, int fontSize, int type) {
        this.data = data;
        this.font = fontType;
        this.fontSize = fontSize;
        this.type = type;
    }

    /**
     * ContentType rows leave font null and fontSize 0.
     */
    public SuccessLine(ContentType pRowContentType, String pData) {
        this.data = pData;
        this.type = DATA_ROW_TYPE;
        this.rowContentType = pRowContentType;
    }

    public SuccessLine(ContentType pRowContentType, String pData, String pEventSerialId) {
        this.data = pData;
        this.type = DATA_ROW_TYPE;
        this.rowContentType = pRowContentType;
        this.eventSerialId = pEventSerialId;
    }

    public SuccessLine(int inType, String lastDigits, String label, String imageUrl) {
        // Passes an empty color string, so getCardLastDigitsColor returns "" rather than null for
        // lines built this way.
        this(inType, lastDigits, label, imageUrl, "");
    }

    /**
     * URL-image variant, leaving mImage null; the Drawable variants below do the opposite and
     * leave mImageUrl null.
     */
    public SuccessLine(int inType, String lastDigits, String label, String imageUrl, String lastDigitsColor) {
        this.type = inType;
        this.mCardLastDigits = lastDigits;
        this.mCardLabel = label;
        this.mImageUrl = imageUrl;
        this.mCardLastDigitsColor = lastDigitsColor;
    }

    public SuccessLine(int inType, String lastDigits, String label, Drawable imageRes) {
        this(inType, lastDigits, label, imageRes, "");
    }

    public SuccessLine(int inType, String lastDigits, String label, Drawable imageRes, String lastDigitsColor) {
        this.type = inType;
        this.mCardLastDigits = lastDigits;
        this.mCardLabel = label;
        this.mImage = imageRes;
        this.mCardLastDigitsColor = lastDigitsColor;
    }

    /**
     * Only the type is set; data, font and content type stay null and fontSize stays 0.
     */
    public SuccessLine(int inType) {
        type = inType;
    }

    /**
     * Sets the lazy-loading row's height and properties. The second argument is the extra top padding.
     */
    public SuccessLine (ContentType pRowContentType, int pExtraPaddingTop, LazyLoadingProperties lazyLoadingProperty, int pHeightDp) {
        // The row is always DATA_ROW_TYPE with data left null; the lazy-loading properties
        // reference is stored as given.
        mLazyLoadingProperties = lazyLoadingProperty;
        mHeightDp = pHeightDp;
        this.rowContentType = pRowContentType;
        this.type = DATA_ROW_TYPE;
        this.extraPaddingTop = pExtraPaddingTop;
    }

    /**
     * Returns -1 if setBackgroundRes was never called.
     */
    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getCardLabel() {
        return mCardLabel;
    }

    public String getCardLastDigits() {
        return mCardLastDigits;
    }

    public String getCardLastDigitsColor() {
        return mCardLastDigitsColor;
    }

    public String getCurrencySim() {
        return currencySim;
    }

    public String getData() {
        return data;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public int getExtraPaddingBottom() {
        return extraPaddingBottom;
    }

    public int getExtraPaddingTop() {
        return extraPaddingTop;
    }

    public FontType getFont() {
        return font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getHeightDp() {
        return mHeightDp;
    }

    public Drawable getImage() {
        return mImage;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public LazyLoadingProperties getLazyLoadingProperties() {
        return mLazyLoadingProperties;
    }

    public ContentType getRowContentType() {
        return rowContentType;
    }

    public int getType() {
        return type;
    }

    public boolean isShowLinkToStatusNonAdmin() {
        return showLinkToStatusNonAdmin;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCardLabel(String cardLabel) {
        this.mCardLabel = cardLabel;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.mCardLastDigits = cardLastDigits;
    }

    /**
     * Returns this so calls chain, for example new
     * SuccessLine(type).setCurrencySim(sym).setExtraPaddingTop(8).setExtraPaddingBottom(4); the
     * two padding setters do the same, while the other setters return void.
     */
    public SuccessLine setCurrencySim(String currencySim) {
        this.currencySim = currencySim;
        return this;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEventSerialId(String eventSerialId) {
        this.eventSerialId = eventSerialId;
    }

    public SuccessLine setExtraPaddingBottom(int extraPaddingBottom) {
        this.extraPaddingBottom = extraPaddingBottom;
        return this;
    }

    public SuccessLine setExtraPaddingTop(int extraPaddingTop) {
        this.extraPaddingTop = extraPaddingTop;
        return this;
    }

    public void setFont(FontType font) {
        this.font = font;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setHeightDp(int heightDp) {
        mHeightDp = heightDp;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setRowContentType(ContentType rowContentType) {
        this.rowContentType = rowContentType;
    }

    public void setShowLinkToStatusNonAdmin(boolean showLinkToStatusNonAdmin) {
        this.showLinkToStatusNonAdmin = showLinkToStatusNonAdmin;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Row content kinds; parcels store a constant's ordinal, so the order here must be the same
     * wherever a parcel is written and read.
     */
    public enum ContentType {
        TYPE_ICON,
        TYPE_TITLE_STATUS,
        TYPE_TITLE_TRANSACTION,
        TYPE_TITLE_SUBSCRIBE_AS,
        TYPE_TITLE_AMOUNT,
        TYPE_TITLE_FOR,
        TYPE_IMAGE,
        TYPE_TITLE_EVENT_PAYER_FOR,
        TYPE_TITLE_GROUP,
        LAZY_LOADING
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        // Enums are sent as ordinals with -1 for null, so a null font or content type comes back
        // null instead of as the first constant.
        dest.writeInt(this.font == null ? -1 : this.font.ordinal());
        dest.writeInt(this.fontSize);
        dest.writeInt(this.type);
        dest.writeString(this.eventSerialId);
        dest.writeString(this.currencySim);
        // writeValue boxes the boolean, which is why the reader casts the result of readValue to
        // Boolean.
        dest.writeValue(this.showLinkToStatusNonAdmin);
        dest.writeInt(this.extraPaddingTop);
        dest.writeInt(this.backgroundRes);
        dest.writeInt(this.rowContentType == null ? -1 : this.rowContentType.ordinal());
    }

    protected SuccessLine(Parcel in) {
        this.data = in.readString();
        int tmpFont = in.readInt();
        // values()[tmpFont] relies on FontType having the same constant order as when the ordinal
        // was written; -1 maps back to null.
        this.font = tmpFont == -1 ? null : FontType.values()[tmpFont];
        this.fontSize = in.readInt();
        this.type = in.readInt();
        this.eventSerialId = in.readString();
        this.currencySim = in.readString();
        // A null class loader is enough for a Boolean; the value was written from a primitive, so
        // it is never null when unboxed here.
        this.showLinkToStatusNonAdmin = (Boolean) in.readValue(null);
        this.extraPaddingTop = in.readInt();
        this.backgroundRes = in.readInt();
        int tmpRowContentType = in.readInt();
        this.rowContentType = tmpRowContentType == -1 ? null : ContentType.values()[tmpRowContentType];
    }

    public static final Creator<SuccessLine> CREATOR = new Creator<SuccessLine>() {
        @Override
        public SuccessLine createFromParcel(Parcel source) {
            return new SuccessLine(source);
        }

        @Override
        public SuccessLine[] newArray(int size) {
            return new SuccessLine[size];
        }
    };
}
