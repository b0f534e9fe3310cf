/*
 * Exposes setters for a bar with two buttons and an error text. Label text, given either as a
 * string or as a resource id, and content descriptions are written straight to the views. Picked
 * and unpicked background and text color resources are only stored in fields. Clicks are offered
 * as a nullable PublishSubject of Int, and the ON_DESTROY handler clears the disposables group.
 */
package com.branotec.utils.widgets

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable

class SwitchButtonBarView protected constructor() : ConstraintLayout(null, null), LifecycleObserver {

    /**
     * getOnButtonClick returns this as it is, null included, so callers must handle null before
     * subscribing.
     */
    private var buttonClickSubject: PublishSubject<Int>? = null

    companion object {
    }

    /**
     * Layout
     */
    private lateinit var mErrorText: AppCompatTextView
    private lateinit var mLeftTextView: AppCompatButton
    private lateinit var mRightTextView: AppCompatButton

    /**
     * Lifecycle
     */

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     *    Params
     */

    private var pickedBackground: Int = 0
    private var pickedTextColor: Int = 0
    private var unPickedBackground = 0
    private var unPickedTextColor = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        disposables.clear()
    }

    fun setErrorText(text: String) { mErrorText.text = text }
    /**
     * Does the same as setErrorText.
     */
    fun setErrorText2(text: String) { mErrorText.text = text }

    fun setLeftButtonContentDescription(contentDescription: String) { mLeftTextView.contentDescription = contentDescription }
    fun setLeftButtonText(text: String) {
        mLeftTextView.text = text
    }

    /**
     * Stores the drawable resource id as it is, without resolving it.
     */
    fun setPickedButtonsBackground(drawableResource: Int) { pickedBackground = drawableResource }

    fun setPickedButtonsTextColor(colorResource: Int) { pickedTextColor = colorResource }

    fun setRightButtonContentDescription(contentDescription: String) { mRightTextView.contentDescription = contentDescription }

    fun setRightButtonText(text: String) {
        mRightTextView.text = text
    }

    fun setUnPickedButtonsBackground(drawableResource: Int) { unPickedBackground = drawableResource }

    fun setUnPickedButtonsTextColor(colorResource: Int) { unPickedTextColor = colorResource }

    fun getOnButtonClick(): PublishSubject<Int>? { return buttonClickSubject }

    /**
     * getText keeps any styling in the string resource, which the String overload cannot carry.
     */
    fun setLeftButtonText(textResource: Int) { mLeftTextView.text = context.getText(textResource) }

    fun setRightButtonText(textResource: Int) { mRightTextView.text = context.getText(textResource) }

}
