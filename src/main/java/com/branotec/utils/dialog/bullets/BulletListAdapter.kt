/*
 * Shows a list of strings as bullet rows, each inflated from bullet_item and tinted with one
 * color.
 */
package com.branotec.utils.dialog.bullets

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import common.ui.kit.R
import common.ui.kit.recycler.BaseDiffCallback
import common.ui.kit.recycler.BaseRecyclerAdapter

/**
 * bulletColor is a color resource ID, not a color value; bind resolves it with
 * ContextCompat.getColor.
 */
class BulletListAdapter(val bulletColor: Int = R.color.primary) :
    BaseRecyclerAdapter<String, BulletListAdapter.BulletViewHolder, BulletListAdapter.DiffCallback>() {

    override fun populateDiffCallback(): DiffCallback = DiffCallback()

    override fun getViewHolder(itemsView: View, viewType: Int): BulletViewHolder =
        BulletViewHolder(itemsView)

    inner class BulletViewHolder(itemsView: View) :
        BaseRecyclerAdapter.BaseViewHolder<String>(itemsView) {
        private val bulletText = itemsView.findViewById<AppCompatTextView>(R.id.item_dialog_bullet_text)
        // The color is resolved against the text view's context on every bind.
        override fun bind(item: String, position: Int) {
            bulletText.text = item
            bulletText.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    bulletText.context,
                    bulletColor
                )
            )
        }
    }

    class DiffCallback : BaseDiffCallback<String>() {
        /**
         * Items match by string equality, so two equal strings count as the same item.
         */
        override fun areItemsTheSame(oldITem: String, newItem: String): Boolean =
            oldITem == newItem
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.bullet_item
}
