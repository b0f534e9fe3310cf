/*
 * Shows loan purposes as rows with a label, a spoken description and, for a few purpose codes, an
 * icon, and reports a tapped purpose through onClick. onCreateViewHolder inflates a PurposeBinding
 * and stores it in the row's root view tag. onBindViewHolder reads that tag back and passes it,
 * with the item at the holder's position, to PurposeViewHolder.bind, which fills the views and
 * wires the click.
 */
package app.loan.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppResources
import app.resources.StringResources
import app.ui.binding.PurposeBinding
import com.ralraro.response.loan.ValuesItem
import java.util.ArrayList

class PurposeAdapter(
    private val purposesList: ArrayList<ValuesItem>,
    private val onClick: (ValuesItem) -> Unit
) : RecyclerView.Adapter<PurposeAdapter.PurposeViewHolder>() {

    /**
     * Holds only the binding inflated last; rows never read it, since each row keeps its own
     * binding in its root view's tag.
     */
    private lateinit var binding: PurposeBinding

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        val purpose = purposesList[holder.adapterPosition]
        // The cast relies on onCreateViewHolder having set the tag; a row view created any other
        // way would have no binding to cast.
        holder.bind(holder.itemView.tag as PurposeBinding, purpose, onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurposeViewHolder {
        binding = PurposeBinding.inflate(LayoutInflater.from(parent.context))
        binding.rootView.tag = binding
        return PurposeViewHolder(binding.rootView)
    }

    override fun getItemCount() = purposesList.size

    class PurposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            binding: PurposeBinding,
            purpose: ValuesItem,
            onClick: (ValuesItem) -> Unit
        ) {

            binding.label.text = purpose.hebrewPurposeDescription
            // Screen readers hear the purpose description followed by the purposeSuffix string.
            binding.label.setContentDescription(
                purpose.hebrewPurposeDescription + itemView.context.getString(StringResources.purposeSuffix)
            )
            // Only codes 10, 8 and 31 set an icon. Any other code clears the icon.
            when (purpose.productPurposeCode) {
                10 -> {
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(itemView.context, AppResources.purposeIcon10)
                    )
                }
                8 -> {
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(itemView.context, AppResources.purposeIcon8)
                    )
                }
                31 -> {
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(itemView.context, AppResources.purposeIcon31)
                    )
                }
                else -> binding.icon.setImageDrawable(null)
            }

            // The listener is set again on every bind, so a recycled row reports the purpose it
            // now shows.
            binding.container.setOnClickListener { view ->
                handleClick(onClick, purpose, view)
            }
        }

        private fun handleClick(onClick: (ValuesItem) -> Unit, purpose: ValuesItem, view: View) {
            // Marks the tapped row activated before the callback runs.
            view.isActivated = true
            onClick(purpose)
        }
    }

    companion object
}
