/*
 * Groups the line height, width percent, vertical margin and alignment settings for placeholder
 * lines.
 */
package com.valvinia.payments.base.ui.models

import com.bit.bitui.component.BnhpTextView

class LazyLoadingProperties(var lineHeightPercent: Float,
                            widthPercent: Float,
                            var lineVerticalMargin: Int,
                            var lineAlignment: BnhpTextView.Alignment
) {
    /**
     * Takes its value from the constructor's widthPercent, which is not kept as a property of its
     * own.
     */
    var widthPercentArray: Float = widthPercent
}
