/*
 * Shows DisplayButton entries in a RecyclerView, one row each with an image and the entry's
 * clientBusinessName. onCreateViewHolder inflates a row and wires its holder to the shared
 * listener, and onBindViewHolder fills it by position. The image comes from menuImageUrlAddress
 * through Picasso, shown over an icon chosen from processDirectionCode. Taps arrive only as
 * positions, so the listener must index the same list the adapter shows.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.MoreButtonsFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.squareup.picasso.Picasso

class ButtonsAdapter(private var context: Context, private var buttons: List<DisplayButton>, private val listener: OnButtonClickListener) :
    RecyclerView.Adapter<ButtonsAdapter.ButtonViewHolder>(){


    interface OnButtonClickListener {
        fun onButtonClick(position: Int)
    }

    class ButtonViewHolder(itemView: View, callBack: OnButtonClickListener) : RecyclerView.ViewHolder(itemView) {
        val titleText: BnhpTextView = itemView.findViewById(R.id.rowButtonText)
        val imageView: ImageView = itemView.findViewById(R.id.homeScreenDialogImage)

        init {
            // Reads adapterPosition at tap time, so a reused holder reports its current row. While
            // a row is being removed, RecyclerView gives NO_POSITION (-1), and that value is
            // passed on unchanged.
            itemView.setOnClickListener { it ->
                callBack.onButtonClick(adapterPosition)
            }
        }
    }
    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {//This method binds the data to the views and updates them accordingly.

        // Only exceptions thrown while building or starting the request reach the catch; a
        // download that fails later does not.
        try {
            Picasso.get().load(buttons[position].menuImageUrlAddress).placeholder(
                MoreButtonsFragment.getIconResource(
                    buttons[position].processDirectionCode, false
                )
            ).into(holder.imageView)
        } catch (e: Exception) {
            // Stops any earlier request still aimed at this reused view so it cannot overwrite the
            // fallback, then clears the drawable so the icon set as background is what shows.
            Picasso.get().cancelRequest(holder.imageView)
            holder.imageView.setImageDrawable(null)
            holder.imageView.setBackgroundResource(
                MoreButtonsFragment.getIconResource(
                    buttons[position].processDirectionCode, false
                )
            )
        }

        holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        holder.titleText.text = buttons[position].clientBusinessName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {//Called when RecyclerView needs a new ViewHolder. Inflates the item layout(home_screen_buttons_row) ,creates a new ViewHolder and returns it   .
        val view = LayoutInflater.from(context).inflate(R.layout.home_screen_buttons_row, parent, false)
        return ButtonViewHolder(view,listener)
    }
    override fun getItemCount(): Int {
        return buttons.size
    }

}
