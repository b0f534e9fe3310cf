/*
 * Numeric keypad that writes amount text into one target TextView or into a list of TextViews
 * filled one after another. The constructor reads the styled attributes and inflates the key
 * layout. onFinishInflate then collects the keys, wires their click handlers and applies colours,
 * fonts and the accessibility mode. Each key press goes through keyClickListener, which in
 * multi-view mode tracks textIndex and charIndex against each view's maximum length, and then
 * through appendText, which checks the text against an amount pattern with at most two decimals,
 * can regroup thousands, and notifies the KeyPressListener. Delete trims the text and restores the
 * hint when the target empties. A target must be set through setTarget, setTargetWithFormat,
 * setActiveView or one of the setTextViews methods before keys change any text.
 */
package com.bit.bitui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.bitui.R;
import com.bit.bitui.component.accessibility.ClickableLinearLayout;
import com.bit.bitui.utils.FontCatalog;
import com.bit.bitui.utils.FontUtils;
import com.bit.bitui.utils.SpannableUtils;
import com.bit.bitui.utils.TextFlipAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Custom keyboard for amount input.
 *
 * <p>To use it, just add the keyboard to your Activity XML and call
 * {@link #setTargetWithFormat(TextView, KeyPressListener, boolean) setTargetWithFormat}
 * with the TextView you want the keyboard to write to.
 * You can also attach a KeyPressListener to be called from the activity
 * to handle key presses and dismissal appropriately.</p>
 *
 * <p>You can set the styling attributes, including the accessibility mode, in the XML.</p>
 */

public class CustomKeyboard extends LinearLayout {

    private final String TAG = CustomKeyboard.class.getSimpleName();

    // =========================================================== /
    // ==================== Constants / Definitions / Inner Classes
    // ========================================================= /

    public static class Pair<X, Y> {

        /**
         * Immutable two-value holder; in the textViews list, first is the TextView to fill and
         * second is the most characters the keypad writes into it before moving on.
         */
        public final X first;
        public final Y second;

        public Pair(X first, Y second) {
            this.first = first;
            this.second = second;
        }
    }


    // =========================================================== /
    // ============================================= Listener Interface
    // ======================================================== /
    public interface KeyPressListener {
        /**
         * Receives the text of the pressed key button, or "DEL" from the delete key; it fires
         * after the target text has been updated, even when the key was rejected as invalid input.
         */
        void onKeyPressed(String key);
        /**
         * Called only from the dismiss icon's click handler.
         */
        void onDismiss();
        /**
         * Called when a delete leaves the target empty, after the hint, if any, has been restored.
         */
        void onCleared();
        /**
         * Called after a key press when the target text is exactly one character long; a "." that
         * replaces the hint becomes "0." and so does not trigger it.
         */
        void onFirstCharEntered();
    }

    // =========================================================== /
    // ================================================= Member Variables
    // ========================================================= /
    private ArrayList<TextView> keyButtons = new ArrayList<TextView>();

    // Styleable Attributes
    private int backgroundColor;
    /**
     * Applied to every key label and to the target once typing replaces the hint; defaults to
     * white.
     */
    private int textColor;
    private int hintColor;
    private String hint;
    /**
     * -1 means no size attribute was given, so key labels keep their layout sizes; otherwise it is
     * a pixel size from getDimension.
     */
    private float textSize = -1f;
    private boolean boldText;
    /**
     * Expected values are 0, 1 or 2; updateViews picks the dismiss control from it, and mode 1
     * also makes keys and delete announce the target text.
     */
    private int accessibilityMode;
    /**
     * -1 when the attribute is absent; passed to FontCatalog to pick a custom font.
     */
    private int fontIndex;

    // Listeners and target
    private TextView targetView;
    /**
     * May be null; every callback is guarded by a null check.
     */
    private KeyPressListener keyListener;
    /**
     * Set only by setTextViewsWithAnnounce; when true, unformatted appends run TextFlipAnimator on
     * the target.
     */
    private boolean applyFormat;

    // Position within the list of text views being filled
    private int textIndex = 0;
    /**
     * Characters written into the view at textIndex; compared with that pair's second value to
     * decide when to advance.
     */
    private int charIndex = 0;
    /**
     * Null means single-target mode, where keys go straight to targetView and only isValidInput
     * limits them.
     */
    private ArrayList<Pair<TextView, Integer>> textViews;


    // Is the hint currently shown?
    private boolean showingHint;

    // Has the layout been initialized?
    private boolean initialized = false;

    // Format the entered amount with thousands separators
    private boolean formatNumbers;

    // Layout Members
    private LinearLayout keyboardContainer;
    /**
     * keyButton1 to keyButton11 are also collected in keyButtons, which drives click wiring and
     * enabling; keyButton11 alone is also shown or hidden by accessibility mode.
     */
    private BnhpButton keyButton1;
    private BnhpButton keyButton2;
    private BnhpButton keyButton3;
    private BnhpButton keyButton4;
    private BnhpButton keyButton5;
    private BnhpButton keyButton6;
    private BnhpButton keyButton7;
    private BnhpButton keyButton8;
    private BnhpButton keyButton9;
    private BnhpButton keyButton10;
    private BnhpButton keyButton11;
    private ClickableLinearLayout deleteLayout;
    private ImageView dismissIcon;


    // =========================================================== /
    // =================================================== Constructors
    // ======================================================== /
    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before onFinishInflate runs, so that method applies styling through updateViews.
        initialized = true;
        // Attributes are read before the layout is inflated and before updateViews uses them.
        readAttributes(context, attrs);
        inflateLayout(context);
    }


    // =========================================================== /
    // ============================================== Private Methods
    // ========================================================= /

    /**
     * Tells the listener a key has been typed, and inserts the key into the target view
     *
     * @param view The calling button
     */
    private void appendText(View view) {
        String currentText;

        // With no target set, only the onKeyPressed callback below runs.
        if (targetView != null) {
            boolean hintReplaced = false;
            // While the hint is showing, a valid key replaces it
            if ((hint != null) && (showingHint)) {
                final TextView btn = (TextView) view;
                if (isValidInput(btn.getText().toString())) {
                    targetView.setText(formatNumber(btn.getText().toString()));
                    targetView.setTextColor(textColor);
                    showingHint = false;
                    hintReplaced = true;
                }
            }
            // Otherwise append the key if the result is still a valid amount
            if (!hintReplaced) {

                currentText = targetView.getText().toString();
                final TextView btn = (TextView) view;
                // The whole candidate text is validated, e.g. "12.3" plus "4" gives "12.34"
                // (accepted) while "12.34" plus "5" is rejected because at most two decimals are
                // allowed.
                if (isValidInput(currentText + btn.getText().toString())) {
                    // Regroups thousands after each key, e.g. "1,234" plus "5" is stripped to
                    // "12345" and returned as "12,345".
                    if (formatNumbers) {
                        targetView.setText(formatNumber(targetView.getText().toString() + btn.getText().toString()));
                    }
                    else {
                        targetView.setText(targetView.getText().toString() + btn.getText().toString());
                        if (applyFormat) {
                            TextFlipAnimator.flipText( targetView);
                        }
                    }
                }
            }
            // Mode 1 speaks the new target text followed by a fixed suffix string.
            if (accessibilityMode == 1) {
                announceForAccessibility(targetView.getText() + "\u05e9\u05f4\u05d7");
            }
            if (keyListener != null) {
                if (targetView.getText().toString().length() == 1) {
                    keyListener.onFirstCharEntered();
                }
            }
        }
        if (view != null) {
            if (keyListener != null) {
                // Reported for every press with a view, whether or not the text changed.
                keyListener.onKeyPressed(((TextView) view).getText().toString());
            }
        }
    }

    /**
     * Sets the updated appearance colors.
     */
    private void updateViews() {
        // Do nothing if we are in the layout editor (ie, with isInEditMode() true)
        if (isInEditMode()) {
            return;
        }

        // Base
        if (backgroundColor != -1) {
            keyboardContainer.setBackgroundColor(backgroundColor);
        }

        // Accessible Dismiss Action Text
        switch (accessibilityMode) {
            // Mode 1: keyButton11 is shown and clickable and the dismiss icon is removed from the
            // layout.
            case 1:
                dismissIcon.setClickable(false);
                dismissIcon.setVisibility(GONE);
                keyButton11.setClickable(true);
                keyButton11.setVisibility(VISIBLE);
                break;
            // Mode 2: the dismiss icon replaces keyButton11, which is removed from the layout.
            case 2:
                keyButton11.setClickable(false);
                keyButton11.setVisibility(GONE);
                dismissIcon.setClickable(true);
                dismissIcon.setVisibility(VISIBLE);
                break;
            // Any other mode hides both; INVISIBLE keeps keyButton11's space in the layout.
            default:
                dismissIcon.setClickable(false);
                dismissIcon.setVisibility(GONE);
                keyButton11.setClickable(false);
                keyButton11.setVisibility(INVISIBLE);
        }

        applyStyleRecursive(keyboardContainer, textSize, textColor);
    }

    /**
     * Walks the view tree depth first, styling TextView children and recursing into ViewGroups;
     * the parameters only gate the -1 checks, while the values applied come from the fields.
     */
    private void applyStyleRecursive(ViewGroup viewGroup, float textSize, int textColor) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {

                    if (textSize > -1) {
                        ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                    }
                    // As with the background, a white text colour (-1) is skipped.
                    if (textColor != -1) {
                        ((TextView) child).setTextColor(this.textColor);
                    }
                    // Bold plus a catalog font loads that typeface and sets it bold; a catalog
                    // font alone goes through FontUtils.setFont; bold alone makes the default
                    // typeface bold.
                    if (boldText && FontCatalog.hasFont(fontIndex)) {

                        Typeface bold = FontUtils.loadTypeface(FontCatalog.getFontName(fontIndex), getContext());
                        ((BnhpTextView)child).setTypeface(bold, Typeface.BOLD);
                    } else if (FontCatalog.hasFont(fontIndex)) {
                      
                        FontUtils.setFont((BnhpButton)child, FontCatalog.getFontName(fontIndex), getContext());
                    }
                    else if (boldText) {
                        ((TextView)child).setTypeface(null, Typeface.BOLD);
                    }

            }
            else if (child instanceof ViewGroup) {
                applyStyleRecursive((ViewGroup) child, this.textSize, this.textColor);
            }
        }
    }

    private String formatNumber(String inAmount) {

        String temp = inAmount.replace("\u20aa", "").replaceAll(",","");
        // A leading dot becomes "0." and anything after it is dropped.
        if (temp.startsWith(".")) {
            return "0.";
        } else {
            int dotCount = 0;

            for (int i = 0; i < temp.length(); i++) {
                char c = temp.charAt(i);
                if (c == '.') {
                    dotCount++;
                }
            }

            try {
                if (dotCount == 1) {
                    // split drops the trailing empty piece, so "12." gives one piece and returns
                    // "12." with its dot kept.
                    String split[] = temp.split("\\.");
                    double myNumber = Double.parseDouble(split[0]);
                    if (split.length == 2) {
                        return DecimalFormat.getInstance(Locale.US).format(myNumber) + "." + split[1];
                    }
                    else {
                        return DecimalFormat.getInstance(Locale.US).format(myNumber) + ".";
                    }
                }
                else {
                    // With no dot the whole value is formatted, e.g. "12345" gives "12,345"; with
                    // two or more dots parseDouble throws.
                    double myNumber = Double.parseDouble(temp);
                    return DecimalFormat.getInstance(Locale.US).format(myNumber);
                }

            } catch (Exception e) {
            }

        }
        // Unparseable input, including the empty string, comes back stripped but otherwise
        // unchanged, so an emptied target stays empty.
        return temp;
    }

    private boolean isValidInput(String s) {
        String temp = s.replace("\u20aa", "");
        temp = temp.replace(",", "");
        if (temp.startsWith(".")) {
            // If s starts with . then it is a valid first amount digit
            return true;
        } else {
            // Find out if there are more than one .
            int dotCount = 0;
            for (int i = 0; i < temp.length(); i++) {
                char c = temp.charAt(i);
                if (c == '.') {
                    dotCount++;
                }
            }
            // If only one . and it ends with . then it is a valid amount
            if ((dotCount == 1) && (temp.endsWith("."))) {
                return true;
            }
            // If s matches 1 to infinity digits,
            // not ending with ., followed by an optional comma or dot,
            // followed by either 1 or 2 digits at the most
            return temp.matches("[0-9]+([,.][0-9]{1,2})?");
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard);
        try {
            // Defaults: white background, text and hint colours, unset size (-1), no bold,
            // accessibility mode 0 and no font (-1).
            backgroundColor = array.getColor(R.styleable.CustomKeyboard_backgroundColor, Color.WHITE);
            textSize = array.getDimension(R.styleable.CustomKeyboard_textAppearanceLarge, -1f);
            textColor = array.getColor(R.styleable.CustomKeyboard_textColorPrimary, Color.WHITE);
            hint = array.getString(R.styleable.CustomKeyboard_hint);
            hintColor = array.getColor(R.styleable.CustomKeyboard_hintColor, Color.WHITE);
            boldText = array.getBoolean(R.styleable.CustomKeyboard_boldText, false);
            accessibilityMode = array.getInt(R.styleable.CustomKeyboard_accessibilityMode, 0);
            fontIndex = array.getInt(R.styleable.CustomKeyboard_bnhpFont, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle();
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes the keys its children, so onFinishInflate can
        // find them with findViewById.
        inflater.inflate(R.layout.widget_bnhp_keyboard, this);

    }

    /**
     * Deletes the last character in the text
     */
    private void deleteChar(View view) {
        if (targetView != null) {
            // While the hint shows, nothing is deleted, but the announcement and callback below
            // still run.
            if (!showingHint) {
                String currentText = targetView.getText().toString();
                if (!TextUtils.isEmpty(currentText)) {
                    // Delete and show the text
                    targetView.setText(currentText.substring(0, currentText.length() - 1));
                }
                // Reformats after the removal, e.g. "1,234" loses its "4" to become "1,23", which
                // is regrouped as "123".
                if (formatNumbers) {
                    targetView.setText(formatNumber(targetView.getText().toString()));
                }
                else {
                    targetView.setText(targetView.getText().toString());
                }
                // If the text ends up empty as a result, then bring back the hint
                if (targetView.getText().toString().length() == 0) {
                    if (hint != null) {
                        targetView.setText(SpannableUtils.shrinkFirstMatch(hint));
                        targetView.setTextColor(hintColor);
                        showingHint = true;
                    }
                    if (keyListener != null) {
                        keyListener.onCleared();
                    }
                }
            }
        }
        if (accessibilityMode == 1 && targetView != null) {
            announceForAccessibility(targetView.getText() + "\u05e9\u05f4\u05d7");
        }
        if (view != null) {
            if (keyListener != null) {
                // DEL is reported even when nothing was deleted.
                keyListener.onKeyPressed("DEL");
            }
        }
    }

    /**
     * Remove listeners from the buttons
     */
    public void disableListeners() {
        // Only the key buttons, delete and dismiss are detached; attachListeners restores them.
        for (TextView b : keyButtons) {
            b.setClickable(false);
            b.setOnClickListener(null);
        }
        deleteLayout.setClickable(false);
        deleteLayout.setOnClickListener(null);
        dismissIcon.setClickable(false);
        dismissIcon.setOnClickListener(null);
    }

    /**
     * Sets the text views written to by the keypad one after the other,
     * and activates the first or the last of them.
     *
     * @param target text views, each with its maximum length
     * @param isFrontDirection whether to start at the first text view
     */
    public void setTextViews(ArrayList<Pair<TextView, Integer>> target, boolean isFrontDirection) {
        // Front direction starts at the first view with charIndex 0; otherwise it starts at the
        // last view, with charIndex taken from that view's text after setActiveView may have
        // replaced it with the hint.
        this.textViews = target;
        if (isFrontDirection) {
            textIndex = 0;
            setActiveView(target.get(textIndex).first);
            charIndex = 0;
        }
        else {
            textIndex = target.size() - 1;
            setActiveView(textViews.get(textIndex).first);
            charIndex = textViews.get(textIndex).first.getText().length();
        }
    }

    public String getHint() {
        return hint;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void attachListeners() {


        for (TextView b : keyButtons) {
            // setOnClickListener also makes each key clickable again after disableListeners.
            b.setOnClickListener(keyClickListener);
        }

        deleteLayout.setClickable(true);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In multi-view mode delete steps back one character and, when the current view is
                // already empty, first moves to the previous view.
                if (textViews != null) { // step back to the previous text view once the current one is empty
                    if (charIndex != 0) {
                        charIndex--;
                    }
                    if (textViews.get(textIndex).first.length() == 0) {
                        if (textIndex > 0) {
                            textIndex--;
                            // Example with two views: the second is empty and the first holds
                            // "12"; textIndex drops to 0, charIndex becomes 1, and deleteChar then
                            // trims "12" to "1", so charIndex matches the new length.
                            charIndex = textViews.get(textIndex).first.length() - 1;
                            // targetView is switched directly rather than through setActiveView,
                            // so the previous view's text is not overwritten by the hint.
                            targetView = textViews.get(textIndex).first;
                            showingHint = false;
                        }
                    }
                }
                deleteChar(view);
            }
        });

        dismissIcon.setClickable(true);
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyListener != null) {
                    keyListener.onDismiss();
                }
            }
        });

    }

    /**
     * Switches the target; with a hint configured it overwrites the view's text with the shrunk
     * hint and sets showingHint so the next valid key replaces it, and without a hint the existing
     * text stays and keys append to it.
     */
    public void setActiveView(TextView v) {
        this.targetView = v;

        // set start text to include the hint color

        if (hint != null) {
            v.setText(SpannableUtils.shrinkFirstMatch(hint));
            // A white hint colour (-1) leaves the view's current colour.
            if (hintColor != -1) {
                targetView.setTextColor(hintColor);
            }
            showingHint = true;
        }
    }


    /**
     * Works like setActiveView but also sets charIndex to index and textIndex to index - 1.
     */
    public void setActiveViewAt(TextView v, int index) {
        this.targetView = v;
        this.charIndex = index;
        this.textIndex = index - 1;

        // set start text to include the hint color

        if (hint != null) {
            v.setText(SpannableUtils.shrinkFirstMatch(hint));
            if (hintColor != -1) {
                targetView.setTextColor(hintColor);
            }
            showingHint = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor has inflated widget_bnhp_keyboard into this view, so every
        // lookup below finds a keypad child.
        super.onFinishInflate();

        keyboardContainer = this.findViewById(R.id.bnhp_kb_container);

        keyButton1 = this.findViewById(R.id.bnhp_kb_key1);
        keyButtons.add(keyButton1);
        keyButton2 = this.findViewById(R.id.bnhp_kb_key2);
        keyButtons.add(keyButton2);
        keyButton3 = this.findViewById(R.id.bnhp_kb_key3);
        keyButtons.add(keyButton3);
        keyButton4 = this.findViewById(R.id.bnhp_kb_key4);
        keyButtons.add(keyButton4);
        keyButton5 = this.findViewById(R.id.bnhp_kb_key5);
        keyButtons.add(keyButton5);
        keyButton6 = this.findViewById(R.id.bnhp_kb_key6);
        keyButtons.add(keyButton6);
        keyButton7 = this.findViewById(R.id.bnhp_kb_key7);
        keyButtons.add(keyButton7);
        keyButton8 = this.findViewById(R.id.bnhp_kb_key8);
        keyButtons.add(keyButton8);
        keyButton9 = this.findViewById(R.id.bnhp_kb_key9);
        keyButtons.add(keyButton9);
        // keyButton10 and keyButton11 are bound to the keydec and key0 ids; the order of these
        // adds is the order of keyButtons.
        keyButton10 = this.findViewById(R.id.bnhp_kb_keydec);
        keyButtons.add(keyButton10);
        keyButton11 = this.findViewById(R.id.bnhp_kb_key0);
        keyButtons.add(keyButton11);
        deleteLayout = this.findViewById(R.id.bnhp_kb_delete);
                dismissIcon = this.findViewById(R.id.bnhp_kb_arrow);

        // Listeners are wired before styling, so updateViews then sets the final clickability of
        // keyButton11 and the dismiss icon for the accessibility mode.
        attachListeners();

        if (initialized) {
            updateViews();
        }
    }

    /**
     * Sets the active TextView for amount input written to by the keypad
     * and the listener for key presses.
     *
     * @param v the TextView to write to
     * @param listener KeyPressListener
     */
    public void setTarget(TextView v, KeyPressListener listener) {
        setActiveView(v);
        this.keyListener = listener;
    }

    public void setTargetWithFormat(TextView v, KeyPressListener listener, boolean formatNumbers) {
        setTarget(v, listener);
        // Controls reformatting in both appendText and deleteChar.
        this.formatNumbers = formatNumbers;
    }

    /**
     * Picks the first view whose text is shorter than its maximum and puts charIndex at its end;
     * if every view is full, textIndex keeps its earlier value.
     */
    public void setTextViewsAndFocus(ArrayList<Pair<TextView, Integer>> target) {
        this.textViews = target;
        // Focus the first text view that is not yet full
        for (int i = 0; i < target.size(); i++) {
            if (target.get(i).first.getText().length() < target.get(i).second)
            {
                textIndex = i;
                charIndex = target.get(i).first.getText().length();
                break;
            }

        }
        setActiveView(textViews.get(textIndex).first);
    }

    public void setTextViewsWithAnnounce(ArrayList<Pair<TextView, Integer>> target, boolean enableAnnounce) {
        // applyFormat turns on TextFlipAnimator for unformatted appends.
        this.applyFormat = enableAnnounce;
        setTextViewsAndFocus(target);
    }

    public void setCustomKeyPressListener(KeyPressListener listener) {
        this.keyListener = listener;
    }

    /**
     * Passing false needs a target because it recolours targetView with the text colour; it does
     * not remove any hint text.
     */
    public void setHintDisplay(boolean displayHint){
        showingHint = displayHint;
        if(!displayHint){
            targetView.setTextColor(textColor);
        }
    }

    /**
     * Affects only the eleven key buttons; delete and dismiss stay enabled.
     */
    public void disableKeys() {
        for (int i = 0; i < keyButtons.size(); i++) {
            keyButtons.get(i).setEnabled(false);
        }
    }

    public void enableKeys() {
        for (int i = 0; i < keyButtons.size(); i++) {
            keyButtons.get(i).setEnabled(true);
        }
    }

    public void hideDismissIcon() {
        dismissIcon.setClickable(false);
        // INVISIBLE keeps the icon's space in the layout.
        dismissIcon.setVisibility(INVISIBLE);
    }

    /**
     * Subclasses need only implement onKeyPressed.
     */
    public abstract static class NoOpKeyListener implements KeyPressListener {
        @Override
        public void onDismiss() {
            // do nothing by default
        }

        @Override
        public void onCleared() {
            // do nothing by default
        }

        @Override
        public void onFirstCharEntered() {
            // do nothing by default
        }
    }

    /**
     * Every key button uses this listener; in multi-view mode a key is written only while
     * charIndex is below the current view's maximum, and reaching the maximum of any view but the
     * last moves on to the next view with charIndex 0.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // insert key into targetView
            if (textViews != null) { // fill the text views one after the other
                if (textIndex <= textViews.size()) {
                    if (charIndex < textViews.get(textIndex).second) {
                        appendText(view);
                        if (textViews.get(textIndex).second > charIndex) { // got to move up an char index
                            charIndex++;
                            // Example with a maximum of 3: the third key makes charIndex 3 and
                            // activates the next view; in the last view charIndex stays at 3 and
                            // later keys are ignored.
                            if (textIndex != textViews.size() - 1) {
                                if (charIndex == textViews.get(textIndex).second) {
                                    textIndex++;
                                    charIndex = 0;
                                    setActiveView(textViews.get(textIndex).first);
                                }
                            }
                        }
                    }
                }
            } else {
                // Single-target mode has no per-view length limit.
                appendText(view);
            }
        }
    };
}
