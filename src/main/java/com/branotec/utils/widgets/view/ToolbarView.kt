/*
 * Declares a ConstraintLayout lifecycle observer holding a view type, two optional click callbacks
 * and a CompositeDisposable. At ON_DESTROY, onClear disposes the container and drops both
 * callbacks.
 */
package com.branotec.utils.widgets.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

class ToolbarView protected constructor() : ConstraintLayout(null, null), LifecycleObserver {

    private var viewType = 0

    fun setViewType(view: Int) {
        this.viewType = view
    }

    private var onLeftClicked: (() -> Unit)? = null

    private var onRightClicked: (() -> Unit)? = null

    /**
     * Created with the view and disposed in onClear.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onClear() {
        // After dispose, anything added to this container is disposed at once.
        disposables.dispose()
        onLeftClicked = null
        onRightClicked = null
    }
}
