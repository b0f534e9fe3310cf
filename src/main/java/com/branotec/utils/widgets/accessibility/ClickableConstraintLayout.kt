package com.branotec.utils.widgets.accessibility

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.bit.bitui.component.accessibility.AccessibilityHelper

/** ConstraintLayout read by accessibility services as one button, like the UI kit's ClickableRelativeLayout. */
class ClickableConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        AccessibilityHelper.setChildrenImportant(this)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        AccessibilityHelper.populateAccessibilityEvent(this, event, true)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        AccessibilityHelper.populateNodeInfo(this, info, true)
    }
}
