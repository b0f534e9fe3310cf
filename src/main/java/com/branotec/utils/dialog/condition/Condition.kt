/*
 * A boolean check the dialogs consult before restarting the session timer.
 */
package com.branotec.utils.dialog.condition

fun interface Condition {
    fun isSatisfied(): Boolean
}
