package com.bit.bitui.component;

import android.content.DialogInterface;

import app.lib.ui.Layouts;

/**
 * One button of an ActionDialog: the layout it is inflated from (holding Ids.button), its text,
 * its share of the row (weight) and its click listener.
 */
public class DialogButton {
    private int layoutResId;
    private String text;
    private final int weight;
    private final DialogInterface.OnClickListener onClickListener;

    public DialogButton(String text, DialogInterface.OnClickListener onClickListener) {
        this(Layouts.dialogButton, text, onClickListener);
    }

    public DialogButton(int layoutResId, String text, DialogInterface.OnClickListener onClickListener) {
        this(layoutResId, text, 1, onClickListener);
    }

    public DialogButton(int layoutResId, String text, int weight, DialogInterface.OnClickListener onClickListener) {
        this.layoutResId = layoutResId;
        this.text = text;
        this.weight = weight;
        this.onClickListener = onClickListener;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /** The layout the button is inflated from (a dialog factory gives its buttons its own look). */
    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public String getText() {
        return text;
    }

    /** The button's text (a dialog factory fills in OK / Cancel for a button that has none). */
    public void setText(String text) {
        this.text = text;
    }

    public int getWeight() {
        return weight;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
