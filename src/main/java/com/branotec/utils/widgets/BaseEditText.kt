/*
 * Builds a compound text field: a ConstraintLayout holding an AppCompatEditText (optionally
 * wrapped in a TextInputLayout), a one-pixel-high underline, a clear button and two overlapping
 * message texts below the underline, one for errors and one for info. Construction reads styled
 * attributes, creates and constrains every child view, and subscribes to focus changes,
 * clear-button clicks and debounced text changes, keeping those subscriptions in one
 * CompositeDisposable. Text edits flow through the input filters first, then through the debounced
 * text watcher, which may clear an error, calls onTextChanged and emits on onTextChangedEvent.
 * Validator filters and the text watcher share the mShouldClearError flag to decide whether a
 * fresh error survives the next text change. The container itself carries an accessibility
 * description assembled from hint, text, visible messages and extra text, while its children are
 * hidden from accessibility.
 */
package com.branotec.utils.widgets

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.branotec.utils.R
import com.branotec.utils.animation.AnimatorHelper
import com.branotec.utils.extensions.dpToPx
import com.branotec.utils.extensions.pxToDp
import com.branotec.utils.filters.CustomFilter
import com.branotec.utils.filters.ExtraFilter
import com.branotec.utils.filters.PatternFilter
import com.branotec.utils.filters.ValidatorFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import shared.ui.kit.utils.KeyboardHandle
import shared.ui.kit.utils.KeyboardListener
import shared.ui.kit.utils.KeyboardUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Doubles as a LifecycleObserver so that an observed lifecycle's ON_DESTROY can dispose its
 * subscriptions through clear().
 */
open class BaseEditText : ConstraintLayout, LifecycleObserver {


    /**
     * normalColor is the resting underline and info-text color, and focusColor is applied while
     * the EditText has focus; both come from styled attributes in initFromAttributes.
     */
    private var normalColor = 0
    private var focusColor = 0
    private var lineColor = 0
    private var textColor = 0
    private var useInputLayout = false
    /**
     * Cleared by clear(); a focus animation posted to the underline checks it and does nothing
     * once the widget has been destroyed.
     */
    private var isActive = true
    /**
     * Checked together with the text by updateClearButtonVisibility, so a disabled button stays
     * hidden even when there is text.
     */
    private var clearButtonEnabled = true
    private var layoutGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    private var editGravity = Gravity.CENTER_HORIZONTAL
    private var hintText = ""
    private var currentText = ""
    private var extraText = ""
    private var editTextSize = 27f
    private var errorTextSize = 13f
    private var infoTextSize = 13f
    private var maxLength = -1
    private var inputType = InputType.TYPE_CLASS_TEXT
    private var keyboardListening = false
    /**
     * False while a validator filter is showing its own error, so the next debounced text change
     * does not erase it; the text watcher sets it back to true after every change.
     */
    private var mShouldClearError = true
    private var infoTextParams: ConstraintLayout.LayoutParams? = null
    private var errorTextParams: ConstraintLayout.LayoutParams? = null
    private var keyboardListener: KeyboardHandle? = null
    private var scrollView: ScrollView? = null
    private var nestedScrollView: NestedScrollView? = null
    private var editTextParams: ConstraintLayout.LayoutParams? = null
    private lateinit var editText: AppCompatEditText
    private lateinit var clearButton: AppCompatImageView
    private lateinit var errorText: AppCompatTextView
    private lateinit var infoText: AppCompatTextView
    private lateinit var underline: View
    private var inputLayout: TextInputLayout? = null
    /**
     * Remembers the container's accessibility importance so initFromAttributes can reapply it
     * after marking every child as not important.
     */
    private var widgetImportance = IMPORTANT_FOR_ACCESSIBILITY_YES


    /**
     * Owns the focus, clear-click and text-change subscriptions; once disposed by clear(), any
     * disposable added later is disposed immediately.
     */
    protected val mComposites = CompositeDisposable()
    /**
     * Accumulates every rule passed to setFilter, across calls.
     */
    private val inputRules = ArrayList<InputRule>()
    private var additionalAccessibilityText: String = ""
    protected var mInfoText
        get() = infoText
        set(value) {
            infoText = value
        }

    protected var mInfoTextParams
        get() = infoTextParams
        set(value) {
            infoTextParams = value
        }

    /**
     * Hook for subclasses, called on the main thread after each debounced text change, once the
     * error may have been cleared and before onTextChangedEvent emits.
     */
    open fun onTextChanged() {

    }


    /**
     * PublishSubjects only deliver events emitted after a subscriber attaches, so callers must
     * subscribe before the user acts.
     */
    private val enterKeyEvents = PublishSubject.create<Boolean>()
    private val textChangedEvents = PublishSubject.create<String>()
    private val clearBtnEvents = PublishSubject.create<Boolean>()

    val onTextChangedEvent: PublishSubject<String>
        get() = textChangedEvents

    val onEnterKeyEvent: PublishSubject<Boolean>
        get() = enterKeyEvents

    val onClearBtnEvent: PublishSubject<Boolean>
        get() = clearBtnEvents

    /**
     * mText and mHint read and write only the stored attribute values; assigning them does not
     * change the EditText or its hint.
     */
    var mText
        get() = currentText
        set(value) {
            currentText = value
        }

    var mHint
        get() = hintText
        set(value) {
            hintText = value
        }

    var mErrorText
        get() = errorText
        set(value) {
            errorText = value
        }
    var mEditText
        get() = editText
        set(value) {
            editText = value
        }

    /**
     * All views are built in initFromAttributes, which is skipped in the layout editor, so the
     * lateinit views stay uninitialized there and must not be touched in preview.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!isInEditMode) {
            initFromAttributes(context, attrs)
        }
    }

    /**
     * Sets the message under the underline and resets its color to normalColor; it stays hidden
     * while an error is shown because setError hides the info text.
     */
    open fun setBottomText(message: String?) {
        infoText.setTextColor(normalColor)
        infoText.text = message
        updateContentDescription()
    }

    /**
     * A non-empty message shows and animates the error text, colors the underline, and moves
     * accessibility focus to it; null or empty hides the error, restores the info text and the
     * resting underline color.
     */
    open fun setError(errorMessage: String?) {
        if (errorMessage != null && errorMessage.isNotEmpty()) {
            errorText.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the info text's space, so the error text
            // constrained to the same spot does not shift the layout.
            infoText.visibility = View.INVISIBLE
            val helper = AnimatorHelper()
            helper.addErrorAnimation(errorText, 1000, 100).build().start()
            applyLine(ContextCompat.getColor(context, R.color.colorError))
            errorText.text = errorMessage
            // Links the error to the EditText so accessibility services read it as the field's
            // label.
            errorText.labelFor = editText.id
            errorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            errorText.requestFocus()
        } else {
            applyLine(normalColor)
            errorText.text = ""
            errorText.visibility = View.GONE
            infoText.visibility = View.VISIBLE
        }
        updateContentDescription()
    }

    fun setTextColors(colors: Int) {

        editText.setTextColor(colors)
    }

    /**
     * Acts only without a TextInputLayout; in that mode the floating hint color is set through
     * setHintTextColor instead.
     */
    fun setHintColor(color: Int) {
        if (!useInputLayout) {
            editText.setHintTextColor(color)
        }
    }

    /**
     * Reads the hint from whichever view owns it: the TextInputLayout when it is used, otherwise
     * the EditText.
     */
    fun getHint(): String {
        return if (useInputLayout) {
            inputLayout?.hint.toString()
        } else {
            editText.hint.toString()
        }
    }

    /**
     * Updates the hint on the view that displays it and rebuilds the container's content
     * description, which includes the hint.
     */
    fun setHint(text: String) {
        if (useInputLayout) {
            inputLayout?.hint = text
        } else {
            editText.hint = text
        }
        updateContentDescription()
    }

    fun getText(): String = editText.text.toString()

    /**
     * Setting text goes through the normal edit path, so the filters and the debounced text
     * watcher also react to programmatic text.
     */
    fun setText(text: String) {
        editText.setText(text)
    }

    fun getTextColors() = editText.textColors

    fun getHintColor() = editText.hintTextColors

    fun getErrorSize() = errorText.textSize

    fun setErrorSize(size: Float) = errorText.setTextSize(size)

    fun getInfoTextSize() = infoText.textSize

    fun setInfoTextSize(size: Float) = infoText.setTextSize(size)

    fun getInfoText(): String = infoText.text.toString()

    fun getEditSize() = editText.textSize

    fun getErrorGravity() = errorText.gravity

    fun setErrorGravity(gravity: Int) {
        errorText.gravity = gravity
    }

    fun getEditTextGravity() = editText.gravity

    fun setEditTextGravity(gravity: Int) = editText.setGravity(gravity)

    fun getLineId(): Int = underline.id

    fun getBottomText(): String = infoText.text.toString()

    /**
     * Sets the underline directly; focus changes, setError and the clear button overwrite it later
     * with their own colors.
     */
    fun setLineColor(color: Int) {
        underline.setBackgroundColor(color)
    }

    /**
     * Returns the background tint if one was set, otherwise the underline's background color.
     */
    fun getLineColor(): ColorStateList = underline.backgroundTintList
        ?: ColorStateList.valueOf((underline.background as? ColorDrawable)?.color ?: lineColor)

    fun setEditSize(size: Int) {
        // The size is converted to pixels and then passed to setTextSize as a pixel size.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.dpToPx().toFloat())
    }

    /**
     * Replaces the whole filter array, dropping the ExtraFilter, the max-length filter and any
     * earlier setFilter rules; rules added after this call are appended to the new array.
     */
    fun setOnlyNumbers(maxLength: Int) {
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        editText.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Lets callers keep the next error on screen through one text change, exactly as a triggered
     * validator does.
     */
    fun setMShouldClearError(mShouldClearError: Boolean) {
        this.mShouldClearError = mShouldClearError
    }

    /**
     * Hiding here also stops updateClearButtonVisibility from showing the button again until it is
     * re-enabled.
     */
    fun showClearButton(showBtn: Boolean) {
        clearButtonEnabled = showBtn
        clearButton.visibility = if (showBtn) View.VISIBLE else View.GONE
    }

    /**
     * Gaining focus animates the underline and switches it to focusColor; losing focus restores
     * the 1dp height and normalColor.
     */
    private fun setFocus(state: Boolean) {
        if (state) {
            // Posted so the animation starts after the current layout pass, when the underline has
            // its size.
            underline.post {
                if (isActive) {
                    val animation = AnimatorHelper()
                        .addLineAnimation(underline, 600, 0, AccelerateDecelerateInterpolator())
                        .build()
                    applyLine(focusColor)
                    animation.start()
                }
            }
        } else {
            // Sets the height on the existing params without requesting a layout, so it applies on
            // the next layout pass.
            underline.layoutParams.height = 1.dpToPx()

            applyLine(normalColor)
        }
    }

    /**
     * Unlike setHintColor, this takes a color resource id, resolves it, and only acts when a
     * TextInputLayout is used; it sets both the focused and the default hint colors.
     */
    fun setHintTextColor(color: Int) {
        if (useInputLayout) {
            inputLayout?.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, color)))
            inputLayout?.defaultHintTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, color))
        }
    }
    /**
     * Runs on ON_DESTROY only when the widget has been registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        isActive = false
        mComposites.dispose()
    }

    /**
     * A listener, if given, receives every validator and custom result; pattern results reach it
     * only when true.
     */
    fun setFilter(filters: Array<InputRule>, listener: ((Boolean, InputRule) -> Unit)? = null) {
        // Rules are collected across calls, and applyFilters adds the current array to the
        // filters already on the EditText.
        inputRules.addAll(filters)
        applyFilters(filters, listener)
    }

    private fun applyFilters(
        filters: Array<InputRule>,
        listener: ((Boolean, InputRule) -> Unit)?
    ) {
        // Each rule is turned into an InputFilter and the new filters go after the existing ones,
        // so the length filter and ExtraFilter built in initFromAttributes run first.
        editText.filters = (editText.filters.asList() + filters.map { filter ->
            when (filter) {
                is InputRule.Length -> InputFilter.LengthFilter(filter.length)
                is InputRule.Validator -> {
                    // each validator remembers whether it has shown its own error
                    var triggered = false
                    // When the validator reports true, the listener is told, the error message (if
                    // any) is shown and mShouldClearError is set to false so the debounced text
                    // watcher keeps that error.
                    ValidatorFilter(filter.validate) {
                        if (it) {
                            listener?.let { callback -> callback(true, filter) }
                            triggered = true
                            // Needed because the filter runs before the debounced text watcher,
                            // which would otherwise clear the error just set.
                            setMShouldClearError(false)
                            if (filter.errorMessage != null) {
                                setError(filter.errorMessage)
                            }
                        } else {
                            listener?.let { callback -> callback(false, filter) }
                            // The error is cleared only by the validator that raised it, so one
                            // validator turning false does not erase an error another validator is
                            // still showing.
                            if (triggered) {
                                setError(null)
                                setMShouldClearError(true)
                                triggered = false
                            }
                        }
                    }
                }
                is InputRule.Pattern -> PatternFilter(filter.regex) {
                    // Only a true result is forwarded, so listeners never hear of a false pattern
                    // result.
                    if (it) {
                        listener?.let { callback -> callback(it, filter) }
                    }
                }

                is InputRule.Custom -> CustomFilter(filter.rule) {
                    // Custom filter results are forwarded whether true or false.
                    listener?.let { callback -> callback(it, filter) }
                }
            }
        }).toTypedArray()
    }


    /**
     * Stores the choice so it survives the reset at the end of initFromAttributes, then applies it
     * to the container.
     */
    fun setWidgetImportantForAccessibility(isImportant: Boolean) {
        val value = if (isImportant) {
            IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        widgetImportance = value
        importantForAccessibility = value
    }

    fun setAdditionalAccessibilityText(text: String) {
        additionalAccessibilityText = text
        updateContentDescription()

    }

    /**
     * Builds one comma-separated description from the input-layout hint, the EditText hint and
     * text, the visible error and info texts and the extra text. Example without an input layout,
     * hint Name, text Bob, no error and info x: the result is " ,Name ,Bob , , x , ".
     */
    fun updateContentDescription() {
        var errorTxt: CharSequence = ""
        var infoTxt: CharSequence = ""

        // A message counts only when it is non-empty and visible, so a hidden info text behind an
        // error is not read out.
        if (errorText.text.isNullOrEmpty()) {
            errorTxt = ""
        } else if (errorText.visibility == View.VISIBLE) {
            errorTxt = errorText.text!!
        }
        if (infoText.text.isNullOrEmpty())
            infoTxt = ""
        else if (infoText.visibility == View.VISIBLE) {
            infoTxt = infoText.text!!
        }
        // Called from the setters that change hint, messages or extra text, not from the text
        // watcher, so the typed text it includes can be stale.
        contentDescription =
            "${inputLayout?.hint ?: ""} ," + "${editText.hint ?: ""} ," + "${editText.text ?: ""} ,$errorTxt , $infoTxt , ${additionalAccessibilityText}"
    }

    /**
     * Reads styled attributes into the fields, then builds, styles and constrains each child view
     * and subscribes to its events; the children must exist before the constraints and
     * subscriptions that reference their ids.
     */
    private fun initFromAttributes(context: Context, attrs: AttributeSet?) {

        val typedArray =
            context.theme?.obtainStyledAttributes(
                attrs,
                R.styleable.BaseEditText,
                0,
                0
            )
        // Black is the fallback for every color; a bet_baseColor state list replaces it with its
        // default color, and the focus, underline and text colors fall back to that result.
        var default = ContextCompat.getColor(context, R.color.black)

        typedArray?.let {
            val baseColors = it.getColorStateList(R.styleable.BaseEditText_bet_baseColor)

            if (baseColors != null) {
                default = baseColors.defaultColor
            }
        }
        normalColor = default
        textColor = default

        // A missing attribute or a null typed array leaves the color at normalColor.
        focusColor =
            typedArray?.getColor(R.styleable.BaseEditText_bet_underlineFocusColor, normalColor)
                ?: normalColor

        lineColor =
            typedArray?.getColor(R.styleable.BaseEditText_bet_underlineColor, normalColor)
                ?: normalColor

        layoutGravity =
            typedArray?.getInteger(R.styleable.BaseEditText_bet_gravity, layoutGravity)
                ?: layoutGravity

        editGravity =
            typedArray?.getInteger(R.styleable.BaseEditText_bet_textGravity, editGravity)
                ?: editGravity

        hintText =
            typedArray?.getString(R.styleable.BaseEditText_bet_hint)
                ?: ""

        currentText =
            typedArray?.getString(R.styleable.BaseEditText_bet_text)
                ?: ""

        editTextSize =
            typedArray?.getDimension(R.styleable.BaseEditText_bet_textSize, 0f)
                ?: 0f

        maxLength =
            typedArray?.getInt(R.styleable.BaseEditText_bet_maxLength, -1)
                ?: -1

        inputType =
            typedArray?.getInt(R.styleable.BaseEditText_bet_inputType, inputType)
                ?: inputType

        // Dimensions arrive in pixels, while the textSize setter takes scaled units, so a set size
        // is converted with pxToDp; 0 means missing and gives 27.
        editTextSize =
            if (editTextSize == 0f) {
                27f
            } else {
                editTextSize.toInt().pxToDp()
            }

        errorTextSize =
            typedArray?.getDimension(R.styleable.BaseEditText_bet_errorTextSize, 0f)
                ?: 0f

        errorTextSize =
            if (errorTextSize == 0f) {
                13f
            } else {
                errorTextSize.toInt().pxToDp()
            }

        useInputLayout =
            typedArray?.getBoolean(R.styleable.BaseEditText_bet_useInputLayout, false)
                ?: false

        textColor =
            typedArray?.getColor(R.styleable.BaseEditText_bet_textColor, normalColor)
                ?: normalColor

        // 0 means no font attribute, and the edit font set earlier is kept.
        val textFont =
            typedArray?.getResourceId(
                R.styleable.BaseEditText_bet_textFont,
                0
            )

        extraText =
            typedArray?.getString(R.styleable.BaseEditText_bet_extraText) ?: ""

        infoTextSize =
            typedArray?.getDimension(R.styleable.BaseEditText_bet_infoTextSize, 0f) ?: 0f

        // 0 means the attribute was missing, so the 13 default is used.
        infoTextSize = if (infoTextSize == 0f) {
            13f
        } else {
            infoTextSize.toInt().pxToDp()
        }

        // Falls back to the default font resource, so the info text always gets a font set.
        val infoFont =
            typedArray?.getResourceId(
                R.styleable.BaseEditText_bet_infoFont,
                R.font.default_font
            )

        // A generated id is the fallback when the attribute is missing; a zero or null result is
        // replaced by a new generated id below.
        val errorTextId =
            typedArray?.getResourceId(
                R.styleable.BaseEditText_bet_errorTextId,
                View.generateViewId()
            )

        // Every attribute has been read by now, so the typed array can be recycled.
        typedArray?.recycle()

        // The same params object is given constraints below when no TextInputLayout is used.
        editTextParams =
            ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

        editText = AppCompatEditText(context)
        editText.gravity = editGravity


        // The text watcher skips its initial value, so this starting text does not emit a
        // text-change event.
        editText.setText(currentText)
        editText.setBackgroundColor(Color.TRANSPARENT)

        editText.layoutParams = editTextParams
        editText.textSize = editTextSize


        editText.setTextColor(textColor)
        editText.setHintTextColor(textColor)
        editText.setSingleLine()
        editText.typeface =
            ResourcesCompat.getFont(
                context,
                R.font.edit_font
            )


        val extraFilter = ExtraFilter()

        // The length filter is added only for a non-negative maxLength, so -1 means unlimited and
        // 0 blocks all input; ExtraFilter is always present.
        editText.filters = if (maxLength > -1) {
            arrayOf(InputFilter.LengthFilter(maxLength), extraFilter)
        } else {
            arrayOf(extraFilter)
        }

        editText.inputType = inputType
        editText.imeOptions = EditorInfo.IME_ACTION_DONE

        // Sets TextView's private cursor drawable field by reflection; if that field does not
        // exist, the error is logged and the default cursor stays.
        try {
            val editorField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            editorField.isAccessible = true
            editorField.set(editText, R.drawable.text_cursor_red)
        } catch (ignored: NoSuchFieldException) {
            Log.e("BaseEditText", "field named mCursorDrawableRes does not exist")
        }

        textFont?.takeIf { it != 0 }?.let {
            editText.typeface = ResourcesCompat.getFont(context, it)
        }
        // The Done action hides the keyboard, emits on onEnterKeyEvent and returns true to consume
        // the action; other actions return false and are handled normally.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(context, editText)

                enterKeyEvents.onNext(true)

                true
            } else {
                false
            }
        }

        // Text inside the EditText is laid out left to right, while the info text below is set to
        // right-to-left text direction.
        editText.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // The container is not focusable, so focus goes to the EditText or the clear button.
        isFocusable = false

        val drawable =
            ContextCompat.getDrawable(
                context,
                R.drawable.cancel
            )

        val clearParams =
            ConstraintLayout.LayoutParams(30.dpToPx(), 30.dpToPx()).apply {
                setMargins(5.dpToPx(), 0, 0, 0)
            }

        clearButton = AppCompatImageView(context)
        clearButton.setImageDrawable(drawable)
        clearButton.layoutParams = clearParams
        clearButton.visibility = View.GONE
        clearButton.isFocusable = true
        clearButton.contentDescription = context.getString(R.string.clear_text_button_x)
        val padding = 6.dpToPx()
        // Left padding reserves room for the clear button; this padding is replaced later in this
        // method.
        editText.setPadding(padding + clearButton.layoutParams.width,
            24.dpToPx(),
            0,
            -3.dpToPx())
        clearButton.setPadding(6.dpToPx(), 3.dpToPx(), 6.dpToPx(), 9.dpToPx())


        underline = View(context)

        // The underline is 1dp high and spans the full width; setFocus restores this height when
        // focus is lost.
        val edgeParams =
            ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1.dpToPx())

        underline.layoutParams = edgeParams
        underline.setBackgroundColor(lineColor)
        underline.isFocusable = false


        errorText = AppCompatTextView(context)

        // Width 0 with left and right constraints makes the text span the container; the error and
        // info texts share the same constraints and overlap.
        errorTextParams =
            ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 8.dpToPx(), 0, 0)
            }
        errorText.setTextColor(ContextCompat.getColor(context, R.color.colorError))
        errorText.typeface = ResourcesCompat.getFont(context,
            R.font.default_font)
        errorText.textSize = errorTextSize
        errorText.layoutParams = errorTextParams
        errorText.visibility = View.GONE

        infoText = AppCompatTextView(context)

        infoTextParams =
            ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 8.dpToPx(), 0, 0)
            }
        // Only the info text is set to right-to-left direction; the error text keeps the default.
        infoText.textDirection = View.TEXT_DIRECTION_RTL

        infoText.gravity = editGravity
        infoText.setTextColor(normalColor)
        infoText.typeface = ResourcesCompat.getFont(context,
            R.font.default_font)
        infoText.textSize = infoTextSize
        infoText.layoutParams = infoTextParams

        infoFont?.let {
            infoText.typeface = ResourcesCompat.getFont(context, it)
        }

        editText.id = R.id.base_edit_text
        infoText.id = View.generateViewId()
        underline.id = View.generateViewId()

        // A zero or null id from the attributes is replaced by a generated one, so the error text
        // always has an id for labelFor and constraints.
        if (errorTextId == null || errorTextId == 0) {
            errorText.id = View.generateViewId()
        } else {
            errorText.id = errorTextId
        }

        clearButton.id = R.id.clear_button

        // Without an input layout, the EditText shows the hint and the underline is constrained
        // below it; with one, the EditText sits inside a TextInputLayout that shows the hint and
        // the underline goes below the layout.
        if (!useInputLayout) {

            editText.hint = hintText

            addView(editText)
            addView(underline)
            addView(clearButton)
            addView(errorText)
            addView(infoText)

            // The EditText is pinned to the container's left, right and top edges using the
            // container's own id.
            editTextParams?.leftToLeft = id
            editTextParams?.rightToRight = id
            editTextParams?.topToTop = id

            edgeParams.leftToLeft = id
            edgeParams.rightToRight = id
            edgeParams.topToBottom = editText.id
        } else {

            // LinearLayout params are used here because the EditText is added to the
            // TextInputLayout, not to the ConstraintLayout.
            editText.layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            inputLayout = TextInputLayout(context)
            inputLayout?.id = View.generateViewId()
            inputLayout?.layoutParams =
                ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            inputLayout?.setHintTextAppearance(R.style.ErrorTextAppearance)
            inputLayout?.setHintTextColor(ColorStateList.valueOf(default))
            inputLayout?.defaultHintTextColor = ColorStateList.valueOf(default)

            inputLayout?.addView(editText)
            inputLayout?.hint = hintText
            inputLayout?.isFocusable = false
            addView(inputLayout)
            addView(underline)
            addView(clearButton)
            addView(errorText)
            addView(infoText)

            edgeParams.leftToLeft = this.id
            edgeParams.rightToRight = this.id
            edgeParams.topToBottom = inputLayout!!.id
        }

        // The clear button's bottom touches the underline's top, and both message texts hang below
        // the underline.
        clearParams.bottomToTop = underline.id
        errorTextParams?.leftToLeft = this.id
        errorTextParams?.rightToRight = this.id
        errorTextParams?.topToBottom = underline.id
        infoTextParams?.leftToLeft = this.id
        infoTextParams?.rightToRight = this.id
        infoTextParams?.topToBottom = underline.id

        // This final padding replaces the one set earlier: with padding at 6dp, the left inset
        // becomes 16dp in pixels, with 8dp at the top and 4dp on the right.
        editText.setPadding(10.dpToPx() + padding, 8.dpToPx(), 4.dpToPx(), -3.dpToPx())
        updateClearButtonVisibility()

        // Text and focus subscriptions start only after all views exist and are laid out, since
        // their handlers touch every child.
        val clearBtn = watchClearClicks(clearButton)

        val textChanged = watchTextChanges()

        // Losing focus hides the keyboard before setFocus restores the resting underline.
        val clearSub = RxView.focusChanges(editText).subscribe {
            if (!it) {
                KeyboardUtils.hideKeyboard(context, editText)
            }
            setFocus(it)
        }
        mComposites.addAll(clearSub, clearBtn, textChanged)

        // Children are hidden from accessibility so the container's combined content description
        // is read as one item.
        infoText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        errorText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        underline.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        editText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        importantForAccessibility = widgetImportance
    }

    /**
     * Reacts to settled text changes: updates the clear button, clears an error unless a validator
     * just set it, calls onTextChanged, emits the text, then re-arms error clearing.
     */
    private fun watchTextChanges(): Disposable {
        // skipInitialValue ignores the state at subscription; debounce waits 50 ms after the last
        // change and runs on a background scheduler, so observeOn brings the handler back to the
        // main thread before it touches views.
        return RxTextView.afterTextChangeEvents(editText).skipInitialValue().debounce(50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateClearButtonVisibility()
            // Only an error already on screen is cleared, and only when mShouldClearError allows
            // it.
            if (errorText.text.isNotEmpty()) {
                if (mShouldClearError) {
                    setError(null)
                }
            }
            onTextChanged()

            textChangedEvents.onNext(editText.text.toString())
            // Reset after each change, so a validator's error survives just the change that raised
            // it.
            mShouldClearError = true
        }
    }

    /**
     * throttleFirst passes the first tap and drops further taps for one second.
     */
    private fun watchClearClicks(clear: AppCompatImageView): Disposable {
        // Clearing the text also triggers the debounced text watcher, which emits an empty string
        // on onTextChangedEvent shortly after onClearBtnEvent.
        return RxView.clicks(clear).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            editText.setText("")
            // Hidden at once; the text watcher then sets it to GONE because the text is now empty.
            clear.visibility = View.INVISIBLE
            underline.setBackgroundColor(normalColor)
            clearBtnEvents.onNext(true)
            editText.requestFocus()
        }
    }

    /**
     * The keyboard listener is registered only when keyboardListening is true, and the cast
     * requires the view's context to be an Activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (keyboardListening) {
            keyboardListener = KeyboardUtils.setKeyboardListener(context as Activity, object : KeyboardListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (isOpen && hasEditFocus()) {
                        scrollDown()
                    }
                }
            })
        }
    }

    /**
     * Unregistering here pairs with the registration in onAttachedToWindow, so a re-attached view
     * registers a fresh listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        keyboardListener?.unregister()
        keyboardListener = null
    }

    /**
     * With a ScrollView, it scrolls by 80% of this widget's height (height 200 px scrolls by 160
     * px); only when there is no ScrollView does it scroll a NestedScrollView to the absolute
     * position equal to the widget's height.
     */
    private fun scrollDown() {
        scrollView?.post {
            scrollView?.smoothScrollBy(0, (this@BaseEditText.height * 0.8).toInt())
        } ?: run {
            nestedScrollView?.post {
                nestedScrollView?.smoothScrollTo(0, this@BaseEditText.height * 1)
            }
        }
    }

    /**
     * The button shows only when there is text and it is enabled; otherwise it is GONE and takes
     * no space.
     */
    private fun updateClearButtonVisibility() {
        if (!editText.text.isNullOrEmpty() && clearButtonEnabled) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }
    }

    private fun hasEditFocus(): Boolean {
        return editText.hasFocus()
    }

    /**
     * Changes only the underline's color, not its height or animation.
     */
    private fun applyLine(color: Int) {
        underline.setBackgroundColor(color)
    }

}
