/*
 * Holds one process-wide table of static texts keyed by integer. setItems rebuilds it whole, and
 * getText reads it in primary or alternate mode.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi

import android.util.Log
import android.util.SparseArray
import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticItem
import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticResponse

object StaticTextLookup {
    private var items: SparseArray<StaticItem>? = null
    private var useAlternate = false

    /**
     * Keys that are not integers are logged and skipped; for a repeated key, the later item wins.
     */
    private fun putItems(response: StaticResponse, array: SparseArray<StaticItem>): SparseArray<StaticItem>{
        response.items?.forEach{

            try {
                array.put(Integer.parseInt(it.key), it)
            } catch (e: NumberFormatException) {
                Log.e("NumberFormatException", "FAGS MADE KEYS NOT INTEGERS")
            }

        }

        return array
    }

    /**
     * A null key, no table yet or an unknown key all give "". After setMode(1), a stored key 7
     * returns its alternateText.
     */
    fun getText(key: Int?): String {
        return if (key ==null){
            ""
        }else{
            val item = items?.get(key)
            when {
                item != null && useAlternate -> item.alternateText
                item != null && !useAlternate -> item.text
                else -> return ""
            }
        }
    }

    /**
     * 1 selects alternate text and 2 primary; other values leave the mode unchanged, and it starts
     * as primary.
     */
    fun setMode(textMode : Int) {
        when(textMode) {
            1 -> useAlternate = true
            2 -> useAlternate = false
        }
    }

    fun setItems(response: StaticResponse) {
        val array = SparseArray<StaticItem>()
        putItems(response, array)
        items = array
    }

}
