/*
 * Wraps one Switch in a FrameLayout and passes checked state, enabled state and an accessibility
 * description through to it. As a lifecycle observer, it detaches the check listener and clears
 * its disposables on ON_DESTROY, so no change callback runs afterwards.
 */
package com.branotec.utils.widgets

import android.widget.FrameLayout
import android.widget.Switch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

class SmallAnimatedSwitchButton protected constructor() : FrameLayout(null), LifecycleObserver {

    private lateinit var mSwitch: Switch
    private val disposable = CompositeDisposable()

    fun getSwitchId() = mSwitch.id

    fun setChecked(state: Boolean) {
        mSwitch.isChecked = state
    }

    fun setDescription(description: String?) {
        // A null description hides the switch from accessibility services instead of setting an
        // empty one.
        if (description == null) {
            mSwitch.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            mSwitch.setContentDescription(description)
        }
    }

    fun setEnable(enable: Boolean) {
        mSwitch.isEnabled = enable
    }

    fun setEnableAndChangeToggle(enable: Boolean) {
        // One flag drives both: true gives a checked, enabled switch, and false gives an
        // unchecked, disabled one.
        setChecked(enable)
        setEnable(enable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        mSwitch.setOnCheckedChangeListener(null)
        disposable.clear()
    }
}
