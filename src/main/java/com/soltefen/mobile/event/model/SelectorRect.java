/*
 * Pairs a selector string with an Android Rect; toString prints both in the form {selector='…',
 * rect=…}.
 */
package com.soltefen.mobile.event.model;

import android.graphics.Rect;

public class SelectorRect {

    public final Rect rect;
    public final String selector;

    public SelectorRect(String selector, Rect rect)
    {
        this.selector = selector;
        this.rect = rect;
    }

    public Rect getRect()
    {
        return rect;
    }

    public String getSelector()
    {
        return selector;
    }

    @Override
    public String toString() {
        return "{" +
                "selector=\'" + selector + '\'' +
                ", rect=" + rect +
                '}';
    }
}
