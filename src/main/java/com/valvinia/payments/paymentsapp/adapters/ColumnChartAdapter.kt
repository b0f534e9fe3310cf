/*
 * Draws a bar chart of monthly expenses in a RecyclerView, with one column per ExpenseItem and
 * exactly one column selected at a time. The constructor turns the expenses into ColumnItem rows
 * with the first one selected, then fixes maxValue from the largest amount. calculateBarHeight
 * scales each bar against that maximum and chartWidth. ColumnViewHolder binds a row and, on click,
 * calls selectColumn. That method rebuilds the list with the new selection, and ColumnDiffCallback
 * reports which columns changed.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.expenses.model.ExpenseItem
import java.math.BigDecimal
import java.util.Collections
import kotlin.math.roundToInt

class ColumnChartAdapter(private val chartWidth: Int, expenses: List<ExpenseItem>) : RecyclerView.Adapter<ColumnChartAdapter.ColumnViewHolder>() {

    companion object {
        /**
         * Both sizes come from dpToPxSystem and are shared by every adapter instance; minBarHeight
         * keeps very small amounts visible as a bar.
         */
        private val columnWidth = DisplayUtils.dpToPxSystem(14)
        private val minBarHeight = DisplayUtils.dpToPxSystem(14)
    }

    private val maxValue: Float

    private var items: List<ColumnItem> = toColumnItems(expenses)

    init {
        // Collections.max throws NoSuchElementException on an empty list, so the adapter needs at
        // least one expense.
        val maximum = Collections.max(items, Comparator.comparingDouble<ColumnItem> { it.value.toDouble() })
        // With a top amount of 500, maxValue is 601, so the tallest bar reaches about 83% of the
        // available height; when every amount is zero, maxValue is 1 rather than zero.
        maxValue = 1 + maximum.value * 1.2f
    }

    private fun toColumnItems(list: List<ExpenseItem>): List<ColumnItem> {
        val result: MutableList<ColumnItem> = ArrayList(list.size)
        // Only index 0 starts selected, so the first expense shows its tooltip when the chart
        // first appears.
        list.forEachIndexed { index, it -> result.add(ColumnItem(
            it.amount.toFloat(), it.month, index == 0
        ))}
        return result
    }

    fun calculateBarHeight(expense: Float): Int {
        // The bar is the expense's share of maxValue applied to chartWidth minus 130 dp: with
        // maxValue 601, expense 300 and 600 px left, 100*300/601 is about 49.92, times 600 over
        // 100 gives 299.5, which rounds to 300.
        val height = ((100 * expense / maxValue) * (chartWidth - DisplayUtils.dpToPxSystem(130)) / 100F).roundToInt()
        // Bars shorter than minBarHeight, zero amounts included, are raised to it.
        return if (height < minBarHeight) minBarHeight else height
    }

    override fun onBindViewHolder(holder: ColumnViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnViewHolder {
        return ColumnViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.column_item_view, parent, false))
    }

    fun selectColumn(position: Int) {
        // Tapping the column that is already selected does nothing; otherwise a new list is built
        // in which only position is selected, with the values and months copied over.
        if (!items[position].isSelected()) {
            val result: MutableList<ColumnItem> = ArrayList()
            items.forEachIndexed { index, it -> result.add(ColumnItem(it.value, it.month, index == position)) }
            // Diffing old against new yields change notifications only for the previously selected
            // column and the tapped one, so moving the selection from 0 to 3 updates positions 0
            // and 3.
            val diff = DiffUtil.calculateDiff(ColumnDiffCallback(items, result))

            diff.dispatchUpdatesTo(this)

            items = result
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * It is an inner class so that bind can use calculateBarHeight and the click handler can call
     * the adapter's selectColumn.
     */
    inner class ColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView.findViewById<LinearLayout>(R.id.main_container)
        private val column = itemView.findViewById<View>(R.id.columnView)
        private val monthView = itemView.findViewById<BnhpTextView>(R.id.month)
        private val tooltip = itemView.findViewById<View>(R.id.tooltip)
        private val tooltipText = itemView.findViewById<BnhpTextView>(R.id.tooltipText)

        fun bind(expenses: ColumnItem) {
            // Layout params are set on every bind because a recycled holder still carries the
            // previous row's bar height.
            val layoutParams = LinearLayout.LayoutParams(columnWidth, calculateBarHeight(expenses.value))
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            column.layoutParams = layoutParams
            // The month string must match yyyy-MM-dd'T'HH:mm:ss; only its two-digit month is kept
            // and turned into a month name.
            monthView.text = DateFormatter.getMonthName(DateFormatter.convertDate(expenses.month, "yyyy-MM-dd'T'HH:mm:ss", "MM"))
            // BigDecimal is built from the float's string form, so 12.5f formats as 12.5 rather
            // than as its exact binary expansion.
            tooltipText?.text = TextFormatter.shrinkDecimalPart(
                itemView.context.getString(R.string.nis_symbol) + TextFormatter.formatDecimal(
                    BigDecimal(expenses.value.toString())
                )
            )
            if (expenses.isSelected()) {
                tooltip?.visibility = View.VISIBLE
                column?.background = itemView.context.getDrawable(R.drawable.column_view_white_bg)
                monthView.setTextColor(Color.WHITE)
            } else {
                // INVISIBLE, unlike GONE, keeps the tooltip's space in the layout.
                tooltip?.visibility = View.INVISIBLE
                column?.background = itemView.context.getDrawable(R.drawable.column_view_light_blue_bg)
                monthView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.light_blue_bce6f6))
            }
            container.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is being removed or its data is
                // pending, and such clicks are ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) selectColumn(adapterPosition)
            }
        }
    }

    /**
     * Each ColumnItem is an immutable snapshot of one column; a change of selection creates new
     * instances instead of changing these.
     */
    class ColumnItem(
        val value: Float,
        val month: String,
        private val isSelected: Boolean
    ) {
        fun isSelected(): Boolean {
            return isSelected
        }

        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is ColumnItem) return false
            val that = obj
            // Float.compareTo treats NaN as equal to itself and 0.0 as different from -0.0, unlike
            // ==.
            if (that.value.compareTo(value) != 0) return false
            if (if (month != null) month != that.month else that.month != null) return false
            return isSelected == that.isSelected
        }

        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + month.hashCode()
            result = 31 * result + if (isSelected) 1 else 0
            return result
        }

        override fun toString(): String {
            return "CustomExpense(" +
                    "sum=" + value +
                    ", month=" + month +
                    ", isSelected=" + isSelected +
                    ")"
        }
    }

    /**
     * areItemsTheSame returns true for every pair, so DiffUtil matches columns by position and
     * reports only content changes between the two equal-size lists.
     */
    class ColumnDiffCallback(
        private val oldList: List<ColumnItem>,
        private val newList: List<ColumnItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return true
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.value == new.value && old.month == new.month && old.isSelected() == new.isSelected()
        }
    }
}
