package common.ui.kit.recycler

import androidx.recyclerview.widget.DiffUtil

/** Item diff whose contents are equal when the items are equal; subclasses say which are the same item. */
abstract class BaseDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
