/*
 * Holds a group's title and image code, maps that code to drawable resources, and can be
 * parcelled. Each of the three image getters runs the stored code through ImageCode.fromCode and
 * switches on the result, so any code outside 101 to 107 shows the friends images. Instances come
 * from Gson via the annotated fields, from the constructors, or from a parcel, which stores title
 * before imageCode.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupImageId implements Parcelable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("imageCode")
    private int imageCode;


    /**
     * Picks the round image for the code; for example, code 106 resolves to SCHOOL and returns
     * R.drawable.school.
     */
    public int getCircleImage() {
        switch (ImageCode.fromCode(imageCode)) {

            case FRIENDS:
                return R.drawable.freinds;
            case PRESENT:
                return R.drawable.present;
            case BIRTHDAY:
                return R.drawable.birthday;
            case BUILDING:
                return R.drawable.building;
            case SCHOOL:
                return R.drawable.school;
            case BARBECUE:
                return R.drawable.barbecue;
            case ROOMMATE:
                return R.drawable.roommates;
            default:
                return R.drawable.freinds;

        }
    }

    /**
     * Static shortcut that wraps the code in a throwaway instance; its title stays null, and the
     * image lookup never reads it.
     */
    public static int getCirlcleImage(int cirlcleImageCode) {
        GroupImageId id = new GroupImageId(cirlcleImageCode);
        return id.getCircleImage();
    }

    /**
     * Same code mapping as getCircleImage but returns the no_bg drawables, so a new code must be
     * added to all three switches.
     */
    public int getCircleImageWithNoBackground() {
        switch (ImageCode.fromCode(imageCode)) {

            case FRIENDS:
                return R.drawable.freinds_no_bg;
            case PRESENT:
                return R.drawable.present_no_bg;
            case BIRTHDAY:
                return R.drawable.birthday_no_bg;
            case BUILDING:
                return R.drawable.building_no_bg;
            case SCHOOL:
                return R.drawable.school_no_bg;
            case BARBECUE:
                return R.drawable.barbecue_no_bg;
            case ROOMMATE:
                return R.drawable.roommates_no_bg;
            default:
                return R.drawable.freinds_no_bg;

        }
    }

    /**
     * Returns the _bg drawable for the code, with the same friends fallback.
     */
    public int getGroupImageBackground() {
        switch (ImageCode.fromCode(imageCode)) {

            case FRIENDS:
                return R.drawable.freinds_bg;
            case PRESENT:
                return R.drawable.present_bg;
            case BIRTHDAY:
                return R.drawable.birthday_bg;
            case BUILDING:
                return R.drawable.building_bg;
            case SCHOOL:
                return R.drawable.school_bg;
            case BARBECUE:
                return R.drawable.barbecue_bg;
            case ROOMMATE:
                return R.drawable.roommates_bg;
            default:
                return R.drawable.freinds_bg;

        }
    }

    /**
     * Default used when no matching group image exists: a fixed Hebrew title and the FRIENDS code
     * 101.
     */
    public GroupImageId() {
        title = "קבוצה";
        imageCode = ImageCode.FRIENDS.code;
    }

    public int getImageCode() {
        return imageCode;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.imageCode);
    }

    /**
     * Sets only the code and leaves title null.
     */
    public GroupImageId(int imageCode) {
        this.imageCode = imageCode;
    }

    /**
     * Reads title then imageCode, in the order writeToParcel wrote them.
     */
    protected GroupImageId(Parcel in) {
        this.title = in.readString();
        this.imageCode = in.readInt();
    }

    public static final Parcelable.Creator<GroupImageId> CREATOR = new Parcelable.Creator<GroupImageId>() {
        @Override
        public GroupImageId createFromParcel(Parcel source) {
            return new GroupImageId(source);
        }

        @Override
        public GroupImageId[] newArray(int size) {
            return new GroupImageId[size];
        }
    };

    /**
     * Mutable static field with the same value as ImageCode.FRIENDS.code, but kept separate from
     * the enum.
     */
    public static int groupCode = 101;


    /**
     * Codes run from 101 to 107; fromCode matches on these numbers, not on ordinal, so reordering
     * the constants keeps lookups working.
     */
    public enum ImageCode {
        FRIENDS(101),
        PRESENT(102),
        BIRTHDAY(103),
        BARBECUE(104),
        BUILDING(105),
        SCHOOL(106),
        ROOMMATE(107);


        public final int code;

        ImageCode(int imagecode) {
            this.code = imagecode;
        }

        // Unknown codes fall back to FRIENDS
        public static ImageCode fromCode(int code) {
            // Linear search over all constants; for example, code 104 returns BARBECUE on the
            // fourth step.
            for (ImageCode v : values()) {
                if (v.code == code) {
                    return v;
                }
            }
            return ImageCode.FRIENDS;
        }
    }

}
