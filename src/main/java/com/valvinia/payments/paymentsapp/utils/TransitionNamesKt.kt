/*
 * Walks a view tree depth-first and maps every view with a non-empty transitionName to that name,
 * the root included.
 */
@file:JvmName("TransitionNamesKt")

package com.valvinia.payments.paymentsapp.utils

import android.view.View
import android.view.ViewGroup

fun collectTransitionNames(rootView: ViewGroup): Map<View, String> {
    val result: MutableMap<View, String> = hashMapOf()
    if (!rootView.transitionName.isNullOrEmpty()) {
        result[rootView] = rootView.transitionName
    }
    var i = 0
    val childCount: Int = rootView.childCount
    // A do-while body runs once even when there are no children, so this check keeps getChildAt(0)
    // from running on an empty group.
    if (childCount > 0) {
        do {
            // A child group is handed to the recursive call, which adds the group itself if it has
            // a name.
            if (rootView.getChildAt(i) is ViewGroup) {
                result.putAll(collectTransitionNames(rootView.getChildAt(i) as ViewGroup))
            } else if (!rootView.getChildAt(i).transitionName.isNullOrEmpty()) {
                result[rootView.getChildAt(i)] = rootView.getChildAt(i).transitionName
            }
        } while (++i < childCount)
    }

    return result
}

fun ViewGroup.getTransitionNames(): Map<View, String> {
    return collectTransitionNames(this)
}
