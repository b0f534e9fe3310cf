package com.valvinia.payments.paymentsapp;

/**
 * Attribute arrays the app's custom views read with obtainStyledAttributes (the styleables in values/app_styles.xml).
 */
public final class ResourceIdArrays {

    private ResourceIdArrays() {
    }

    public static final int[] BitTextInputLayout = R.styleable.BitTextInputLayout;
    public static final int[] CUSTOM_PLACEHOLDER_IMAGE_VIEW = R.styleable.CustomPlaceHolderImageView;
    public static final int[] expandableItemLayoutAttrs = R.styleable.ExpandableItemLayout;
    public static final int[] CIRCLE_IMAGE_VIEW = R.styleable.AppCircleImageView;
}
