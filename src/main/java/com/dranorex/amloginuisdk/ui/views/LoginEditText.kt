/*
 * Extends BaseEditText into a login field with a help icon left of the text. Input is limited to
 * the characters of a string resource and, through the base filter rules, to 14 characters. Typing
 * swaps the icon for the clear button and reports to the typing callback. Once setHelpText has
 * wired the icon, tapping it replaces any error with the help message as bottom text. The back key
 * is handled in two steps, tracked by backHandled, before the keyboard sees it; subscriptions made
 * in init go into mComposites, while the one returned by setHelpText belongs to the caller.
 */
package com.dranorex.amloginuisdk.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.login.ui.R
import com.branotec.utils.widgets.BaseEditText
import com.branotec.utils.widgets.InputRule
import com.shared.ui.extensions.dp
import com.shared.ui.extensions.hideKeyboard
import com.shared.ui.extensions.invisible
import com.shared.ui.extensions.keyboardIsShown
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LoginEditText(context: Context, attrs: AttributeSet) : BaseEditText(context, attrs) {
    private lateinit var imageButtonHelp: AppCompatImageView
    private lateinit var bottomText: String
    private var onTypingCallback: ((Boolean) -> Unit)? = null
    /**
     * Set after the first back press while the keyboard is up; a focus change or click resets it,
     * so the next back press hides the keyboard again instead of clearing focus.
     */
    private var backHandled: Boolean = false
    private var showHelpButton: Boolean = true
    private var inputType2 = InputType.TYPE_CLASS_TEXT

    /**
     * Emits true when a back press hides the keyboard over non-empty text.
     */
    private val backPressCallback = io.reactivex.subjects.PublishSubject.create<Boolean>()
    /**
     * Exposed as onFilterCallback; receives true each time the MaxLength rule passes.
     */
    private val filterCallback = io.reactivex.subjects.PublishSubject.create<Boolean>()

    init {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet) {

        // Runs first because the focus and text-change bindings below emit the current state as
        // soon as they are subscribed. A pre-filled field then calls hideHelpButton, which needs
        // imageButtonHelp to exist.
        addHelpButton()
        // A null theme leaves the array null, so bottomText falls back to empty and the input type
        // to plain text.
        val a: TypedArray? = context.theme?.obtainStyledAttributes(attrs, R.styleable.LoginEditText, 0, 0)

        bottomText = a?.getString(R.styleable.LoginEditText_bottomText) ?: ""
        inputType2 = a?.getInt(R.styleable.LoginEditText_inputType2, InputType.TYPE_CLASS_TEXT) ?: InputType.TYPE_CLASS_TEXT
        a?.recycle()

        // The input type is set before the digits listener, so the character restriction set next
        // is the one that stays; the raw type then gives the keyboard inputType2 (a password stays
        // one) without replacing the listener.
        mEditText.inputType = inputType2

        mEditText.keyListener = DigitsKeyListener.getInstance(resources.getString(R.string.login_allowed_input_characters_list))
        mEditText.setRawInputType(inputType2)

        mComposites.add(
            RxView.focusChanges(mEditText)
                .subscribe { onFocusChanged(it) }
        )

        mComposites.add(
            RxView.clicks(mEditText)
                .subscribe { onClick(it) }
        )


        mComposites.add(
            RxTextView.textChangeEvents(mEditText)
                .subscribe { onTextChanged(it) }

        )

        // Whatever the Required rule reports, the typing callback gets true and the help icon
        // hides. MaxLength(14) forwards only passing results, as true on onFilterCallback.
        setFilter(arrayOf(
            InputRule.Required(),
            InputRule.MaxLength(14)
        )) { isValid: Boolean, rule ->
            when (rule) {
                is InputRule.Required -> {
                    onTypingCallback?.invoke(true)
                    hideHelpButton()
                }
                is InputRule.MaxLength ->
                    if (isValid)
                        onFilterCallback.onNext(true)
                else -> {}
            }
        }

        // The info line stays hidden until setBottomText or setError changes it.
        mInfoText.visibility = View.GONE
    }

    private fun addHelpButton() {
        val helpButton: Drawable? = ContextCompat.getDrawable(context, R.drawable.action_help_icon)
        val layoutParams = ConstraintLayout.LayoutParams(18.dp, 18.dp)
        // setMargins takes left, top, right, bottom, so this gives 5dp on the left and 8dp at the
        // bottom.
        layoutParams.setMargins(5.dp, 0, 0, 8.dp)
        imageButtonHelp = AppCompatImageView(context)
        imageButtonHelp.setImageDrawable(helpButton)
        imageButtonHelp.layoutParams = layoutParams
        imageButtonHelp.visibility = View.VISIBLE
        imageButtonHelp.isFocusable = true
        // Left padding is the icon width plus a gap, 18dp + 6dp = 24dp, so the text starts clear
        // of the icon.
        mEditText.setPadding(imageButtonHelp.layoutParams.width + 6.dp, 8.dp, 0, (-3).dp)
        imageButtonHelp.id = R.id.imageButtonHelp
        addView(imageButtonHelp)
        imageButtonHelp.contentDescription = context.getString(R.string.help_btn_3f)
        // anchor the help icon to the underline view
        layoutParams.bottomToBottom = getLineId()
    }

    private fun onFocusChanged(hasFocus: Boolean) {
        backHandled = false
    }

    private fun onClick(click: Any) {
        backHandled = false
    }

    /**
     * Clearing the text does not bring the icon back; only non-empty text acts, hiding the icon
     * and reporting typing.
     */
    private fun onTextChanged(event: com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent) {
        val text = mEditText.text
        if (!text.isNullOrEmpty()) {
            hideHelpButton()
            onTypingCallback?.invoke(true)
        }
    }

    /**
     * Hides the icon with GONE, so it also gives up its space. Clears any error and shows the help
     * message through setBottomText, which makes the info line visible.
     */
    private fun onHelpClicked(textError: String, click: Any) {
        imageButtonHelp.visibility = View.GONE
        showHelpButton = false
        setError(null)
        setBottomText(textError)
    }

    /**
     * Called on typing and on the Required rule's result; also asks the base class to show its
     * clear button.
     */
    fun hideHelpButton() {
        imageButtonHelp.invisible()
        showClearButton(true)
    }

    // The first back press only hides the keyboard; a later one clears the focus.
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Acts only while the keyboard is up for this field and only on the back key; everything
        // else returns false and passes through.
        if (context.keyboardIsShown(mEditText)) {
            if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
                val isTextEmpty = mEditText.text.isNullOrEmpty()
                // The first back event is consumed by returning true, so the keyboard hides and
                // the event goes no further. With text present, backPressCallback also emits.
                if (!backHandled) {
                    if (!isTextEmpty) {
                        context.hideKeyboard(mEditText)
                        backPressCallback.onNext(true)
                        backHandled = true
                        return true
                    } else {
                        context.hideKeyboard(mEditText)
                        backHandled = true
                        return true
                    }
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    mEditText.clearFocus()
                }
            }
        }
        return false
    }

    /**
     * Appends the message to the icon's accessibility description and keeps only the first tap in
     * each 1000 ms. The returned subscription is not in mComposites, so the caller must dispose
     * it, and each call adds another click subscription.
     */
    fun setHelpText(textError: String): Disposable {
        imageButtonHelp.contentDescription = context.getString(R.string.help_btn_3f) + textError
        return RxView.clicks(imageButtonHelp)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe { onHelpClicked(textError, it) }
    }

    val onFilterCallback: io.reactivex.subjects.PublishSubject<Boolean>
        get() = filterCallback

    override fun setBottomText(message: String?) {
        super.setBottomText(message)
        mInfoText.visibility = View.VISIBLE
    }

    /**
     * With no error message the info line hides, unless it still holds text, such as bottom text
     * set earlier.
     */
    override fun setError(errorMessage: String?) {
        super.setError(errorMessage)
        if (errorMessage.isNullOrEmpty()) {
            mInfoText.visibility = View.GONE
            if (mInfoText.text.isNotEmpty())
                mInfoText.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces any earlier callback; only one is held.
     */
    fun setOnTypingCallback(callback: (Boolean) -> Unit) {
        onTypingCallback = callback
    }
}
