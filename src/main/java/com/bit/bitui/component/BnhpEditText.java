/*
 * Edit text with an optional clear icon held as the left compound drawable, a shimmer placeholder
 * shown while loading, and a hook for the back key while the keyboard is up. Two styled attributes
 * control the clear behaviour: clearIconEnabled turns the feature on, and clearOnFocus limits the
 * icon to the focused state. The text watcher, focus changes and setEnabled each add or remove the
 * icon. onTouchEvent clears the text when a release lands on the icon. setLoading toggles the
 * shimmer, which onDraw then draws in place of the text.
 */
package com.bit.bitui.component;

import com.bit.bitui.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.bit.bitui.utils.FontUtils;
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.ui.pathshapes.RoundRectShape;

public class BnhpEditText extends AppCompatEditText {

    private final int drawablePadding;
    private boolean clearIconEnabled;
    private boolean clearOnFocus;
    private ClearButtonListener clearButtonListener;
    private KeyboardBackListener keyboardBackListener;

    private ShimmerEffect loadingHelper;

    public BnhpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults match the attribute defaults used in initView, which overwrites them
        // whenever the styled attributes can be read.
        drawablePadding = 0;
        clearIconEnabled = true;
        clearOnFocus = false;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {


        // Built first in initView, so onDraw, which calls it without a null check, finds it once
        // construction has finished.
        loadingHelper =
            new ShimmerEffect(
                this,
                new RoundRectShape(
                    androidx.core.content.ContextCompat.getColor(context, R.color.shimmer_background_singular),
                    androidx.core.content.ContextCompat.getColor(context, R.color.shimmer_foreground_singular),
                    50,
                    Math.round(getTextSize() * .3f),
                    (getPaddingLeft() + getPaddingRight()) / 2));


        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BnhpEditText, 0, 0);
        if (a != null) {

            clearIconEnabled = a.getBoolean(R.styleable.BnhpEditText_clearIconEnabled, true);
            clearOnFocus = a.getBoolean(R.styleable.BnhpEditText_clearOnFocus, false);

            a.recycle();
        }
        // A failure while applying the font is ignored, so construction still completes.
        try {
            FontUtils.applyCustomFont(this, context, attrs);
        }catch (Exception ignored){}
        // The flag is read only once, here, so the watcher exists only if the feature was on at
        // construction.
        if (clearIconEnabled) {

            addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Empty text removes the icon and moves the cursor to 0. Non-empty text adds
                    // the icon only while focused and only when no left drawable is set, so an
                    // existing one is not replaced.
                    if (TextUtils.isEmpty(s)) {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        setSelection(0);
                    } else if (isFocused()) {
                        if (getCompoundDrawables()[0] == null) {
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.bnhp_edit_text_clear, 0, 0, 0);
                        }

                    }
                    invalidate();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

    public void applyDefaultInput() {
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setRawInputType(InputType.TYPE_CLASS_TEXT);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (loadingHelper.isRunning()) {
            loadingHelper.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearIconEnabled && isEnabled()) {
            // With clearOnFocus, the icon appears only for focused, non-empty text and is removed
            // on blur. Without it, non-empty text shows the icon and losing focus leaves it in
            // place.
            if (clearOnFocus) { // show the clear button only while focused
                if (focused && !getText().toString().isEmpty()) {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.bnhp_edit_text_clear, 0, 0, 0);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else if (!getText().toString().isEmpty()) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.bnhp_edit_text_clear, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyboardBackListener != null) {
            // Only the release of the back key is consumed, and only while a listener is set. The
            // key press and all other keys go to the superclass.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                keyboardBackListener.onKeyboardBack();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIconEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit test compares the raw x, measured from the view's left edge, with the
                // drawable's width. For example, a 48px icon clears on a release at x=30 but not
                // at x=60. Clearing fires the text watcher, which removes the icon, and the event
                // still goes to super.
                if (getCompoundDrawables()[0] != null && event.getX() <= getCompoundDrawables()[0].getBounds().width()) {
                    setText("");
                    if (clearButtonListener != null) clearButtonListener.onClear();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loadingHelper != null) {
            loadingHelper.onWindowVisibilityChanged(changedView, visibility);
        }
    }

    public void setClearButtonListener(ClearButtonListener clearButtonListener) {
        this.clearButtonListener = clearButtonListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling always removes the icon. Enabling restores it in clearOnFocus mode only when
        // focused, and otherwise shows it whatever the text is.
        if(!enabled){
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else{
            if (clearIconEnabled) {
                if (clearOnFocus) {
                    if (isFocused()) {
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.bnhp_edit_text_clear, 0, 0, 0);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.bnhp_edit_text_clear, 0, 0, 0);
                }
            }
        }

    }

    public void setKeyboardBackListener(KeyboardBackListener keyboardBackListener) {
        this.keyboardBackListener = keyboardBackListener;
    }

    public void setLoading(boolean loading) {
        loadingHelper.setRunning(loading);
    }

    public interface ClearButtonListener {
        void onClear();
    }

    public interface KeyboardBackListener {
        void onKeyboardBack();
    }
}
