/*
 * Lists existing events as rows of three texts: the event description, a fixed static text, and a
 * label joined with the event id. Rows are built the same way as PurposeAdapter's, with each row's
 * TextTripleBinding kept in its root view tag and read back on bind. insertTransactions can splice
 * more events into the backing list after the list is shown.
 */
package app.loan.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextTripleBinding
import app.ui.extensions.ViewExtensions
import com.ralraro.response.loan.ExistingEvent
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import java.util.ArrayList

class TransactionAdapter(private val transactions: ArrayList<ExistingEvent>) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    private lateinit var binding: TextTripleBinding

    /**
     * Inserts [otherTransactions] at position 3.
     */
    fun insertTransactions(otherTransactions: List<ExistingEvent>) {
        // Inserts at the end when the list holds fewer than 3 items.
        val insertPosition = minOf(3, transactions.size)
        // For example, with 5 items and 2 new ones, the new items land at indices 3 and 4, and the
        // old items 3 and 4 move to 5 and 6; with 1 item they go at index 1.
        transactions.addAll(insertPosition, otherTransactions)
        // Notifies from the insert position over the inserted items
        notifyItemRangeInserted(insertPosition, otherTransactions.size)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // Reads through adapterPosition rather than the position argument, and the cast below
        // needs the tag set in onCreateViewHolder.
        val possibleTransaction = transactions[holder.adapterPosition]
        holder.bindTransaction(holder.itemView.tag as TextTripleBinding, possibleTransaction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        binding = TextTripleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.tag = binding
        return TransactionViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindTransaction(binding: TextTripleBinding, data: ExistingEvent) {
            binding.textTwo.text = data.eventDescription
            binding.textThree.text = StaticTextLookup.getText(185)
            binding.textOne.text =
                StaticTextLookup.getText(193) + " " + data.eventId

            ViewExtensions.showLoading(binding.textOne)

        }
    }

    companion object
}
