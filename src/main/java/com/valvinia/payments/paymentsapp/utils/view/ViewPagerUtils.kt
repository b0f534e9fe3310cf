/*
 * Tells whether the pager shows its adapter's last item (item 4 of 5); false when it has no
 * adapter.
 */
package com.valvinia.payments.paymentsapp.utils.view

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.isLastPage() =
        adapter
                ?.let {
                    currentItem + 1 == it.itemCount
                }
                ?: false
