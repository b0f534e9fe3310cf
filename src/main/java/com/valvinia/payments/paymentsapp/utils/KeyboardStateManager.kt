package com.valvinia.payments.paymentsapp.utils

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells the listener when the soft keyboard opens or closes over the fragment's view: the keyboard
 * counts as open while the window's visible part is under 85% of the view's height. Construction
 * registers it; it stops with the fragment's view.
 */
class KeyboardStateManager(private val fragment: Fragment, private val listener: KeyboardStateListener) :
    DefaultLifecycleObserver {

    interface KeyboardStateListener {
        fun onKeyboardStateChanged(isOpen: Boolean)
    }

    private var open = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = fragment.view ?: return@OnGlobalLayoutListener
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val isOpen = root.rootView.height > 0 && visible.height() < root.rootView.height * 0.85
        if (isOpen != open) {
            open = isOpen
            listener.onKeyboardStateChanged(isOpen)
        }
    }

    init {
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        fragment.view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop(owner: LifecycleOwner) {
        fragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }
}
