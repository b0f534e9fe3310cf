/*
 * Exposes a history item's executingUpdatingTimestamp as an Int through the () -> Int function
 * type, parsed by DateFormatter with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.valvinia.payments.paymentsapp.adapters

import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem

class TimestampProvider(private val item:HistoryItem) : () -> Int {
    /**
     * Each call parses afresh; nothing is cached.
     */
    override fun invoke(): Int {
        return getTimestamp()
    }

    fun getTimestamp(): Int {
        var timestamp = -1
        try {
            // an unparsable timestamp falls back to -1
            timestamp = DateFormatter.parseTimestamp(item.executingUpdatingTimestamp, "yyyy-MM-dd HH:mm:ss")
        } catch (e: Exception) {
        }
        return timestamp
    }


}
