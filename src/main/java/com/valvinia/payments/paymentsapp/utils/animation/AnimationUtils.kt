/*
 * Reports whether animator animations are on, treating a missing ANIMATOR_DURATION_SCALE setting
 * as zero, meaning off.
 */
package com.valvinia.payments.paymentsapp.utils.animation

import android.content.Context
import android.provider.Settings

fun areAnimationsEnabled(context: Context): Boolean {
    val scale : Float = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0.0f);
    return (scale > 0.0f)
}
