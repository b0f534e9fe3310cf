/*
 * Holds name and value rows inflated from a row layout, with a divider inflated before every row
 * except the first; clearRows must reset rowCount along with the views, or the next first row
 * would get a leading divider.
 */
package com.dranorex.bitloanssdk.ui.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.resources.LayoutIds
import app.resources.ResourceIds

import com.bit.bitui.component.BnhpTextView

internal class SummaryContainerView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    /**
     * Counts rows only, not dividers.
     */
    private var rowCount = 0

    @SuppressLint("InflateParams")
    fun addLoadingRow() {
        // No divider before the first row; after two calls the children are row, divider, row.
        if (rowCount > 0) {
            addView(LayoutInflater.from(context).inflate(LayoutIds.dividerLayout, null))
        }
        val container = LayoutInflater.from(context).inflate(LayoutIds.rowLayout, null)
        val txtRowName: BnhpTextView = container.findViewById(ResourceIds.rowName)
        val txtRowContent: BnhpTextView = container.findViewById(ResourceIds.rowContent)

        // Both cells show a loading state instead of text; a later addRow appends a new row rather
        // than filling this one.
        txtRowName.setLoading(true)

        txtRowContent.setLoading(true)

        addView(container)
        rowCount++
    }

    @SuppressLint("InflateParams")
    fun addRow(rowName: String, rowContent: String, contentDescription: String? = null) {
        if (rowCount > 0) {
            addView(LayoutInflater.from(context).inflate(LayoutIds.dividerLayout, null))
        }
        val container = LayoutInflater.from(context).inflate(LayoutIds.rowLayout, null)
        val txtRowName: BnhpTextView = container.findViewById(ResourceIds.rowName)
        val txtRowContent: BnhpTextView = container.findViewById(ResourceIds.rowContent)
        txtRowName.text = rowName
        txtRowContent.text = rowContent

        // The description view is made visible only when text is given; otherwise it keeps its
        // layout default.
        if (contentDescription != null) {
            val toolTipView: TextView = container.findViewById<BnhpTextView>(ResourceIds.rowDescription)
            toolTipView.text = contentDescription
            toolTipView.visibility = View.VISIBLE
        }
        addView(container)
        rowCount++
    }

    fun clearRows() {
        removeAllViews()
        rowCount = 0
    }
}
