/*
 * Builds a single-line amount input as a ConstraintLayout whose children are all created in code:
 * an edit text (optionally wrapped in a TextInputLayout), a clear button, an underline, an error
 * text, an info text and a zero-size view that carries the spoken description. Styled attributes
 * are read once at construction and set sizes, colors, hints and fonts, and constraints then place
 * the error and info texts under the underline. Typing, clear-button taps and keyboard actions
 * become RxJava streams, published through subjects that callers subscribe to. All subscriptions
 * sit in one CompositeDisposable, and error and info changes feed updateAccessibility, which
 * rebuilds the spoken description.
 */
package com.branotec.utils.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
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
import java.util.concurrent.TimeUnit
import shared.ui.kit.ColorRes
import shared.ui.kit.DrawableRes
import shared.ui.kit.FontRes
import shared.ui.kit.IdRes
import shared.ui.kit.StringRes
import shared.ui.kit.StyleRes
import shared.ui.kit.StyleableRes
import shared.ui.kit.utils.DimenUtils
import shared.ui.kit.utils.KeyboardHandle
import shared.ui.kit.utils.KeyboardListener
import shared.ui.kit.utils.KeyboardUtils
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import shared.ui.kit.anim.ErrorAnimator

/**
 * The view can observe a lifecycle so that its subscriptions are disposed on destroy, but this
 * only happens once it has been registered as an observer of one.
 */
open class BaseCurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), LifecycleObserver {

    private var mEditLayoutParams: ConstraintLayout.LayoutParams? = null
    private var mInfoLayoutParams: ConstraintLayout.LayoutParams? = null
    private var mTextInputLayout: TextInputLayout? = null

    private var mHintColor: Int = 0
    private var mLineColor: Int = 0
    private var mTextColor: Int = 0
    private var mLayoutGravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    private var mGravity: Int = Gravity.CENTER_HORIZONTAL
    private var mHint: String = ""
    private var mTopHint: String = ""
    private var mInfoHint: String = ""
    private var mAccessibilityHint: String = ""
    private var mEditTextSize: Float = 27f
    private var mErrorTextSize: Float = 13f
    private var mInfoTextSize: Float = 13f

    private var mUseTextInputLayout: Boolean = false

    /**
     * Emits true for every editor action of the inner edit text, not only for Done.
     */
    private val mOnEnterKeyEvent = PublishSubject.create<Boolean>()
    private val mOnCloseKeyBoardByBack = PublishSubject.create<Boolean>()
    private val mOnClearEvent = PublishSubject.create<AppCompatEditText>()
    private val mOnTextChange = PublishSubject.create<String>()
    /**
     * Set to true when a back press has just closed the keyboard, and cleared again by taps on the
     * edit text or by text changes, so the next back press after those is handled by this view
     * once more.
     */
    var mCloseKeyBoardByBackCalledTwice: Boolean = false

    private var mListenForKeyboard = false
    private var mEnabled = true
    private var mAdditionalAccessibilityText: String = ""
    var mIsDoubleHintEnable: Boolean = false

    private var mKeyboardListenerHandle: KeyboardHandle? = null
    private var mScrollView: ScrollView? = null
    private var mNestedScrollView: NestedScrollView? = null
    /**
     * Holds the current debounced text-change subscription so that pauseTextChanges can take it
     * out of mComposites again.
     */
    private lateinit var afterTextChange: Disposable

    val mComposites = CompositeDisposable()

    lateinit var mEditText: AppCompatEditText
    private lateinit var mImageButton: AppCompatImageView
    protected lateinit var mErrorText: AppCompatTextView
    private lateinit var mInfoText: AppCompatTextView
    private lateinit var mLine: View
    /**
     * Zero-size view whose content description joins the error, info and extra accessibility
     * texts, and which is marked as the label for the edit text.
     */
    private lateinit var mAccessibility: View
    private var mErrorLayoutParams: ConstraintLayout.LayoutParams? = null
    private var mClearEnabled: Boolean = true

    init {
        // In the layout editor nothing is built, so the lateinit children stay unset and only the
        // empty ConstraintLayout is drawn.
        if (!isInEditMode) {
            initAttributes(context, attrs)
            updateAccessibility()
        }
    }


    /**
     * Takes a color resource id, not a color value, and resolves it before painting the underline.
     */
    private fun applyLineColor(colorId: Int) {
        mLine.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }

    @SuppressLint("PrivateResource")
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val color = ContextCompat.getColor(context, ColorRes.normal)
        val lineColor = ContextCompat.getColor(context, ColorRes.normal)
        mTextColor = ContextCompat.getColor(context, ColorRes.normal)
        val typedArray = context.theme?.obtainStyledAttributes(attrs, StyleableRes.currencyEditText, 0, 0)
        mHintColor = typedArray?.getColor(StyleableRes.hintColor, color) ?: color
        mLineColor = typedArray?.getColor(StyleableRes.lineColor, lineColor) ?: lineColor
        mLayoutGravity = typedArray?.getInteger(StyleableRes.layoutGravity, mLayoutGravity) ?: mLayoutGravity
        mGravity = typedArray?.getInteger(StyleableRes.gravity, mGravity) ?: mGravity
        mHint = typedArray?.getString(StyleableRes.hint) ?: ""
        mTopHint = typedArray?.getString(StyleableRes.topHint) ?: ""
        mIsDoubleHintEnable = typedArray?.getBoolean(StyleableRes.doubleHintEnable, false) ?: false
        mInfoHint = typedArray?.getString(StyleableRes.infoHint) ?: ""
        // getDimension returns pixels, and 0 stands for an absent attribute, which gives the
        // default of 27sp. Any other value is converted back to sp, because setTextSize with a
        // single float reads its argument as sp.
        mEditTextSize = typedArray?.getDimension(StyleableRes.editTextSize, 0f) ?: 0f
        mEditTextSize = if (mEditTextSize == 0f) {
            27f
        } else {
            DimenUtils.pxToSp(mEditTextSize.toInt())
        }
        mErrorTextSize = typedArray?.getDimension(StyleableRes.errorTextSize, 0f) ?: 0f
        mErrorTextSize = if (mErrorTextSize == 0f) {
            13f
        } else {
            DimenUtils.pxToSp(mErrorTextSize.toInt())
        }
        mUseTextInputLayout = typedArray?.getBoolean(StyleableRes.useTextInputLayout, false) ?: false
        mTextColor = typedArray?.getColor(StyleableRes.textColor, color) ?: color
        val typefacePath = typedArray?.getResourceId(StyleableRes.editTextFont, FontRes.regularFont)
        mAccessibilityHint = typedArray?.getString(StyleableRes.accessibilityHint) ?: ""
        mInfoTextSize = typedArray?.getDimension(StyleableRes.infoTextSize, 0f) ?: 0f
        mInfoTextSize =
            if (mInfoTextSize == 0f) 13f else DimenUtils.pxToSp(mInfoTextSize.toInt())

        val typefacePathInfo = typedArray?.getResourceId(StyleableRes.infoTextFont, FontRes.regularFont)

        typedArray?.getResourceId(StyleableRes.inputStyle, StyleRes.defaultInputStyle)

        typedArray?.recycle()
        mEditLayoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        mEditText = AppCompatEditText(context)
        mEditText.gravity = mGravity
        mEditText.setBackgroundColor(Color.TRANSPARENT)
        mEditText.layoutParams = mEditLayoutParams
        mEditText.setTextSize(mEditTextSize)
        mEditText.setTextColor(mTextColor)
        mEditText.setSingleLine()
        mEditText.typeface = ResourcesCompat.getFont(context, FontRes.inputFont)
        mEditText.setCursorVisible(true)

        if (typefacePath != null) {
            val typeface = ResourcesCompat.getFont(context, typefacePath)
            mEditText.typeface = typeface
        }
        // Only the Done action hides the keyboard and consumes the event; other actions return
        // false so the default editor handling still runs.
        mEditText.setOnEditorActionListener { _, actionId, _ ->
            mOnEnterKeyEvent.onNext(true)
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(context, mEditText)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Sets the cursor drawable through the hidden TextView field
        try {
            val mCursorDrawableRes =
                TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes.set(mEditText, DrawableRes.cursor)
        } catch (ignored: NoSuchFieldException) {
            Log.e("BaseEditText", "field named mCursorDrawableRes does not exist")
        }

        // Fixed to left-to-right so digits keep their order even under a right-to-left locale.
        mEditText.layoutDirection = View.LAYOUT_DIRECTION_LTR

        val clearButtonDrawable = ContextCompat.getDrawable(context, DrawableRes.clearIcon)

        val clearButtonLayoutPrams = ConstraintLayout.LayoutParams(
            DimenUtils.dpToPx(18),
            DimenUtils.dpToPx(18)
        )
        // The 5dp left margin and 8dp bottom margin place the 18dp button just above the underline
        // at the left edge, since it has no horizontal constraint.
        clearButtonLayoutPrams.setMargins(DimenUtils.dpToPx(5), 0, 0, DimenUtils.dpToPx(8))
        mImageButton = AppCompatImageView(context)
        mImageButton.setImageDrawable(clearButtonDrawable)
        mImageButton.layoutParams = clearButtonLayoutPrams
        mImageButton.visibility = View.INVISIBLE
        mImageButton.isFocusable = true
        mImageButton.contentDescription = context.getString(StringRes.clearButtonDescription)
        val paddingLeftRounded = DimenUtils.dpToPx(6)

        // Left padding is dpToPx(6) plus the button width, dpToPx(18), so the text starts past the
        // clear button that sits over the left side of the field.
        mEditText.setPadding(
            paddingLeftRounded + mImageButton.layoutParams.width,
            DimenUtils.dpToPx(24),
            DimenUtils.dpToPx(6),
            DimenUtils.dpToPx(-3)
        )

        mLine = View(context)
        val lineParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(1)
        )
        mLine.layoutParams = lineParams
        mLine.setBackgroundColor(mLineColor)

        mAccessibility = View(context)
        mAccessibility.layoutParams = ConstraintLayout.LayoutParams(0, 0)

        mErrorText = AppCompatTextView(context)
        mErrorLayoutParams = ConstraintLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )
        mErrorLayoutParams?.setMargins(0, DimenUtils.dpToPx(8), 0, 0)
        mErrorText.setTextColor(ContextCompat.getColor(context, ColorRes.error))
        mErrorText.typeface = ResourcesCompat.getFont(context, FontRes.regularFont)
        mErrorText.setTextSize(mErrorTextSize)
        mErrorText.layoutParams = mErrorLayoutParams
        mErrorText.visibility = View.GONE

        mInfoText = AppCompatTextView(context)
        mInfoLayoutParams = ConstraintLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )
        mInfoLayoutParams?.setMargins(0, DimenUtils.dpToPx(8), 0, 0)
        mInfoText.gravity = mGravity
        mInfoText.textDirection = View.TEXT_DIRECTION_RTL
        mInfoText.setTextColor(ContextCompat.getColor(context, ColorRes.normal))
        mInfoText.typeface = ResourcesCompat.getFont(context, FontRes.regularFont)
        mInfoText.setTextSize(mInfoTextSize)
        mInfoText.layoutParams = mInfoLayoutParams

        if (typefacePathInfo != null) {
            val typeface = ResourcesCompat.getFont(context, typefacePathInfo)
            mInfoText.typeface = typeface
        }

        mEditText.id = IdRes.editText
        mInfoText.id = View.generateViewId()
        mLine.id = View.generateViewId()
        mErrorText.id = View.generateViewId()
        mImageButton.id = IdRes.clearButton
        mImageButton.id = IdRes.clearButton

        // With a TextInputLayout the edit text is nested inside it and needs LinearLayout
        // parameters, and the underline is constrained below the wrapper instead of below the edit
        // text.
        if (mUseTextInputLayout) {
            mEditText.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mTextInputLayout = TextInputLayout(context)
            mTextInputLayout?.id = View.generateViewId()
            mTextInputLayout?.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            mTextInputLayout?.setHintTextColor(ColorStateList.valueOf(mHintColor))
            mTextInputLayout?.defaultHintTextColor = ColorStateList.valueOf(mHintColor)
            mTextInputLayout?.setHintTextAppearance(StyleRes.hintTextAppearance)
            mTextInputLayout?.addView(mEditText)

            mTextInputLayout?.hint = mHint
            addView(mTextInputLayout)
            addView(mLine)
            addView(mAccessibility)
            addView(mImageButton)
            addView(mErrorText)
            addView(mInfoText)

            lineParams.leftToLeft = id
            lineParams.rightToRight = id
            // The wrapper was created a few lines above, so the non-null assertion holds here.
            lineParams.topToBottom = mTextInputLayout?.id!!

        } else {
            mEditText.hint = mHint
            mEditText.setHintTextColor(mHintColor)

            addView(mEditText)
            addView(mLine)
            addView(mAccessibility)
            addView(mImageButton)
            addView(mErrorText)
            addView(mInfoText)

            // These parameter objects already belong to the added children, so setting constraints
            // after addView still takes effect at the next layout pass.
            mEditLayoutParams?.leftToLeft = id
            mEditLayoutParams?.rightToRight = id
            mEditLayoutParams?.topToTop = id

            lineParams.leftToLeft = id
            lineParams.rightToRight = id
            lineParams.topToBottom = mEditText.id
        }

        // Error and info texts share the same place below the underline; setError decides which of
        // them is visible.
        clearButtonLayoutPrams.bottomToTop = mLine.id
        mErrorLayoutParams?.leftToLeft = id
        mErrorLayoutParams?.rightToRight = id
        mErrorLayoutParams?.topToBottom = mLine.id
        mInfoLayoutParams?.leftToLeft = id
        mInfoLayoutParams?.rightToRight = id
        mInfoLayoutParams?.topToBottom = mLine.id

        invalidate()

        setClick(mImageButton)
        subscribeTextChanges()

        // Tapping the edit text re-arms the back-key handling in dispatchKeyEventPreIme.
        mComposites.add(RxView.clicks(mEditText)
            .subscribe {
                mCloseKeyBoardByBackCalledTwice = false
            })

        updateAccessibility()
    }

    private fun subscribeTextChanges() {
        // Text changes are debounced by 50 ms and delivered on the scheduler given to observeOn, so the
        // clear button, error reset and listeners run once per burst of typing rather than once
        // per keystroke.
        val disposable = RxTextView.textChanges(mEditText)
            .skipInitialValue()
            .debounce(50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any settled change re-arms back-key handling, shows or hides the clear button,
                // removes an error that is being shown and publishes the full current text.
                mCloseKeyBoardByBackCalledTwice = false
                updateClearButtonVisibility()
                if (mErrorText.text.isNotEmpty()) {
                    setError(null)
                }
                mOnTextChange.onNext(mEditText.text.toString())
            }

        afterTextChange = disposable
        mComposites.add(disposable)
    }

    /**
     * A ScrollView is scrolled by 80% of this view's height (height 200px scrolls 160px); a
     * NestedScrollView is scrolled to the absolute offset equal to the height, and with neither
     * set nothing happens.
     */
    private fun scrollForKeyboard() {
        if (mScrollView != null) {
            mScrollView?.post { mScrollView?.smoothScrollBy(0, (height * 0.8).toInt()) }
        } else if (mNestedScrollView != null) {
            mNestedScrollView?.post { mNestedScrollView?.smoothScrollTo(0, height) }
        }
    }

    /**
     * Returns pixels as reported by TextView.getTextSize, while setEditSize takes sp.
     */
    val editSize: Float
        get() = mEditText.textSize

    var editTextGravity: Int
        get() = mEditText.gravity
        set(gravity) {
            mEditText.gravity = gravity
        }

    var errorGravity: Int
        get() = mErrorText.gravity
        set(gravity) {
            mErrorText.gravity = gravity
        }


    var errorSize: Float
        get() = mErrorText.textSize
        set(size) {
            // Assigning the textSize property goes through setTextSize with sp units, while the
            // getter returns pixels, so reading a value and writing it back changes the size on
            // screens whose scale is not 1.
            mErrorText.textSize = size
        }

    /**
     * Routes the hint to the TextInputLayout when one is used and to the edit text otherwise, then
     * refreshes the spoken description.
     */
    var hint: String
        get() = mHint
        set(hint) {
            mHint = hint
            if (mUseTextInputLayout) {
                mTextInputLayout?.hint = hint
            } else {
                mEditText.setHint(hint)
            }
            updateAccessibility()
        }
    val hintColor: ColorStateList
        get() = mEditText.hintTextColors

    var infoTextSize: Float
        get() = mInfoText.textSize
        set(size) {
            mInfoText.textSize = size
        }

    val lineColor: ColorStateList
        get() = ColorStateList.valueOf((mLine.background as ColorDrawable).color)

    fun pauseTextChanges() {
        // CompositeDisposable.remove also disposes the subscription, so text changes stop reaching
        // the clear button, the error reset and mOnTextChange.
        mComposites.remove(afterTextChange)
    }

    fun resumeTextChanges() {
        // Each call adds a new subscription, so it has to alternate with pauseTextChanges to avoid
        // every text change being delivered more than once.
        subscribeTextChanges()
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mListenForKeyboard) {
            // The context must be an Activity, otherwise the cast throws ClassCastException; the
            // listener scrolls only when the keyboard opens while this field has focus.
            mKeyboardListenerHandle =
                    KeyboardUtils.setKeyboardListener(context as Activity,
                            KeyboardListener { isOpen ->
                                if (isOpen && isEditTextFocused()) {
                                    scrollForKeyboard()
                                }
                            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here keeps the keyboard listener from outliving the view; a later attach
        // registers a new one.
        if (mKeyboardListenerHandle != null) {
            mKeyboardListenerHandle?.unregister()
            mKeyboardListenerHandle = null
        }
    }

    private fun isEditTextFocused(): Boolean {
        return mEditText.hasFocus()
    }

    private fun updateClearButtonVisibility() {
        // The button stays hidden while the field is empty or clearing is disabled, and is shown
        // otherwise.
        if (mEditText.text.isNullOrEmpty()
            || !mClearEnabled
        ) {
            mImageButton.visibility = View.GONE
        } else {
            mImageButton.visibility = View.VISIBLE
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        // Emits the edit text before the subscriptions are disposed, so subscribers still receive
        // this last event; afterwards no stream of this view emits again.
        mOnClearEvent.onNext(mEditText)
        mComposites.clear()
    }

    private fun setClick(clearButton: AppCompatImageView) {
        // throttleFirst ignores any tap within one second of a handled tap. Clearing the text
        // starts the text-change stream, which 50 ms later hides the button completely and
        // publishes an empty string.
        val subscribe = RxView.clicks(clearButton)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                mEditText.setText("")
                clearButton.visibility = View.INVISIBLE
                // Resets the underline to the normal color straight away, since an error only
                // turns it back once the debounced text change arrives.
                mLine.setBackgroundColor(ContextCompat.getColor(context, ColorRes.normal))
                mEditText.requestFocus()
            }

        mComposites.add(subscribe)
    }

    @SuppressLint("SetContentDescriptionII")
    fun updateAccessibility() {
        // Error and info texts count only when they are non-empty and visible, so hidden texts are
        // never spoken.
        var errorText: CharSequence? = ""
        if (mErrorText.text != null && mErrorText.text.isNotEmpty() && mErrorText.visibility == View.VISIBLE) {

            errorText = mErrorText.text

        }
        var bottomText: CharSequence? = ""

        if (mInfoText.text != null && mInfoText.text.isNotEmpty() && mInfoText.visibility == View.VISIBLE) {

            bottomText = mInfoText.text

        }

        // With nothing to announce, the method returns early and leaves the accessibility flags
        // and description as they were.
        if (errorText?.isEmpty()!! && bottomText?.isEmpty()!! && mAdditionalAccessibilityText.isEmpty()
        ) {
            return
        }

        mInfoText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        mErrorText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        mLine.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        mAccessibility.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mEditText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // For example, the error "Required" with no info and no extra text gives "Required ,  , ".
        mAccessibility!!.contentDescription = "$errorText , $bottomText , $mAdditionalAccessibilityText"

        mAccessibility.labelFor = mEditText!!.id
    }

    /**
     * Focuses the accessibility view so a screen reader reads the new description, then moves
     * input focus back to the edit text.
     */
    fun sendErrorAccessibilityEvent() {
        updateAccessibility()
        mAccessibility!!.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        mEditText!!.requestFocus()
    }

    // The first back press while the keyboard is open only closes the keyboard
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // For example, with the keyboard open and the flag false, a back press hides the keyboard,
        // emits on mOnCloseKeyBoardByBack and sets the flag, so the next back press falls through
        // until a tap or text change clears the flag.
        if (KeyboardUtils.isKeyboardVisible(context, mEditText) && event != null && event.keyCode == KeyEvent.KEYCODE_BACK && !mCloseKeyBoardByBackCalledTwice) {
            KeyboardUtils.hideKeyboard(context, mEditText)
            mOnCloseKeyBoardByBack.onNext(true)
            mCloseKeyBoardByBackCalledTwice = true
            return true
        }
        return false
    }


    /*
     * API's
    */

    fun setInitialHint(hint: String) {
        mHint = hint
        // Goes through the hint setter, so the hint reaches the edit text or the TextInputLayout
        // and the description is refreshed.
        this.hint = hint
    }

    fun setInitialTopHint(topHint: String) {
        mTopHint = topHint
        // Only has an effect on screen when a TextInputLayout is used, and there it replaces the
        // hint set from mHint; otherwise the value is just stored for getTopHint.
        mTextInputLayout?.hint = topHint
    }

    fun setError(errorMessage: String?) {
        // A null or empty message clears the error; any other message shows it, hides the info
        // text, animates it, colors the underline and announces it.
        if (errorMessage != null && errorMessage.isNotEmpty()) {
            mErrorText.visibility = View.VISIBLE
            mInfoText.visibility = View.INVISIBLE
            mErrorText.setTextColor(ContextCompat.getColor(context, ColorRes.error))

            val animator = ErrorAnimator()

            animator.setup(mErrorText, 1000, 100)
                .create()
                .start()

            applyLineColor(ColorRes.error)

            mErrorText.text = errorMessage
            // Runs before updateAccessibility below, so the description is built twice in a row
            // for a new error.
            sendErrorAccessibilityEvent()

        } else {
            applyLineColor(ColorRes.normal)
            mErrorText.text = ""
            mErrorText.visibility = View.GONE
            // The info text comes back as visible even if it was never set, which is harmless
            // because updateAccessibility skips empty text.
            mInfoText.visibility = View.VISIBLE
        }
        updateAccessibility()
    }

    fun setBottomText(message: String?) {
        mInfoText.setTextColor(ContextCompat.getColor(context, ColorRes.normal))
        // A null message clears the info text, and updateAccessibility then leaves it out of the
        // description.
        mInfoText.text = message
        updateAccessibility()
    }

    fun setAdditionalAccessibilityText(text: String) {
        mAdditionalAccessibilityText = text
        updateAccessibility()
    }

    /**
     * The value is read as sp, while editSize reports pixels.
     */
    fun setEditSize(sizeSp: Int) {
        mEditText.setTextSize(sizeSp.toFloat())
    }

    fun setLineColor(lineColor: Int) {
        mLine.setBackgroundColor(lineColor)
    }

    /**
     * With a TextInputLayout the hint colors are fixed at construction, so the call is ignored in
     * that mode.
     */
    fun setHintCoor(color: Int) {
        if (!mUseTextInputLayout) {
            mEditText.setHintTextColor(color)
        }
    }

    fun setTextColors(color: Int) {
        mEditText.setTextColor(color)
    }

    fun setCloseButtonContentDescription(contentDescription: String?) {
        // A null description takes the button out of accessibility instead of clearing its label,
        // and a later non-null value does not put it back.
        if (contentDescription == null) {
            mImageButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            mImageButton.contentDescription = contentDescription
        }
    }

    /**
     * The subject is returned directly, so callers can also push values into it, and subscribers
     * only receive events that happen after they subscribe.
     */
    fun getOnEnterKeyEvent(): PublishSubject<Boolean>{
        return mOnEnterKeyEvent

    }

    fun getOnCloseKeyBoardByBack(): PublishSubject<Boolean>{
        return mOnCloseKeyBoardByBack

    }

    fun getOnClearEvent(): PublishSubject<AppCompatEditText> {
        return mOnClearEvent

    }

    fun getOnTextChange(): PublishSubject<String> {
        return mOnTextChange
    }

    fun setText(text: String) {
        // Setting text programmatically also goes through the debounced text-change stream, so
        // mOnTextChange publishes it about 50 ms later unless text changes are paused.
        mEditText.setText(text)
    }

    fun getText(): String {
       return mEditText.text.toString()
    }

    fun getTopHint(): String{
        return mTopHint
    }

    fun getTextColors(): ColorStateList {
        return mEditText.textColors
    }



}
