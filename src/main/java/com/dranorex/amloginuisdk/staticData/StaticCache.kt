/*
 * Keeps parsed static text items in memory, indexed by their integer key, and answers text lookups
 * from that index. Until loadItems has run, and for unknown or null ids, getItemText returns an
 * empty string.
 */
package com.dranorex.amloginuisdk.staticData

import android.util.Log
import android.util.SparseArray
import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import com.dranorex.amloginuisdk.staticData.model.StaticItem

internal object StaticCache {
    private var cache: SparseArray<StaticItem>? = null
    private var useAlternateText: Boolean = false

    /**
     * A key that does not parse as an integer is logged and its item left out. A later item with
     * the same key overwrites the earlier one, and a null item list leaves the array empty.
     */
    private fun fillCache(
        response: StaticDataResponse,
        array: SparseArray<StaticItem>
    ): SparseArray<StaticItem> {
        response.items?.forEach { item ->
            try {
                array.put(item.key.toInt(), item)
            } catch (e: NumberFormatException) {
                Log.e("NumberFormatException", "FAGS MADE KEYS NOT INTEGERS")
            }
        }

        return array
    }

    fun getItemText(textId: Int?): String {
        if (textId == null) return ""

        val item = cache?.get(textId)
        // The flag picks which of the two texts of a found item is returned.
        return when {
            item != null && useAlternateText -> item.alternateText
            item != null && !useAlternateText -> item.text
            else -> ""
        }
    }

    /**
     * A fresh array is built and swapped in, so previously loaded items are dropped rather than
     * merged.
     */
    fun loadItems(response: StaticDataResponse) {
        cache = SparseArray<StaticItem>()
            .apply {
                fillCache(response, this)
            }
    }
}
