/*
 * Turns each interval tick into seconds left: with 300 total, tick 0 gives 300 and tick 299 gives
 * 1.
 */
package com.branotec.utils.services

import io.reactivex.functions.Function

internal class RemainingTimeMapper(private val totalSeconds: Long) : Function<Long, Long> {
    fun remainingSeconds(secondsEnded: Long): Long {
        return totalSeconds - secondsEnded
    }

    @Throws(Exception::class)
    override fun apply(t: Long): Long {
        return remainingSeconds(t)
    }
}
