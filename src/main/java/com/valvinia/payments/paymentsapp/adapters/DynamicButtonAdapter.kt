/*
 * Lays out a list of server-defined buttons as a row of image-and-label items and routes taps to a
 * listener. ButtonDataModel splits the list once: the shown entries, a synthetic More entry when
 * the list exceeds displayLimit, and the overflow behind it. onCreateViewHolder measures the
 * parent into a shared width field and gives each holder a ratio. onBindViewHolder passes that
 * width to the holder, which divides it by the ratio, fills the views and attaches tap handlers.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.SingleTapImageButton
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.MoreButtonsFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.squareup.picasso.Picasso

/**
 * An Adapter to show dynamic button in the Main-Page
 * The amount of buttons presented in a row, and its max amount depends on the total amount of buttons
 */

class DynamicButtonAdapter(
    private val context: Context,
    private val data: List<DisplayButton>,
    displayLimit: Int,
    private var maxVisibleButtons: Int,
    private val halfWidthEnabled: Boolean,
    private var clickListener: ButtonClickListener,
    private var paddingX: Int,
    private var paddingExtra: Int
) : RecyclerView.Adapter<DynamicButtonAdapter.ButtonViewHolder>() {
    companion object

    /**
     * Every holder reports taps here: the More entry goes through onMoreButtonsSelected with the
     * overflow list, and any other entry goes through onButtonSelected.
     */
    interface ButtonClickListener {
        fun onMoreButtonsSelected(buttons: List<DisplayButton>)
        fun onButtonSelected(button: DisplayButton)
    }

    /**
     * Holds the row width in pixels, or MATCH_PARENT as a marker. It is 0 until the first
     * onCreateViewHolder, is rewritten by each one and is read on every bind.
     */
    private var buttonWidth: Int = 0
    /**
     * Built once at construction from data. displayLimit, not maxVisibleButtons, sets where the
     * list is split.
     */
    private var buttonModel =
        ButtonDataModel(data, displayLimit, context.getString(R.string.more_button_text))

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        holder.bindItem(buttonModel, position, buttonWidth)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder { // inflating a layout from XML and returning the holder
        // A wrapping parent has no fixed width, so MATCH_PARENT is stored and setItemWidth keeps
        // the layout's own width. Otherwise both paddings are subtracted, e.g. 1080 - (32 + 16) =
        // 1032.
        buttonWidth = if (parent.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
           ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val widthWithoutPadding = parent.measuredWidth - (paddingX + paddingExtra)
            widthWithoutPadding
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dynamic_button_layout, parent, false)
        // number of buttons sharing the row width (plus half a button when enabled)
        val denominator: Float =
            if (buttonModel.displayList.size < maxVisibleButtons) buttonModel.displayList.size.toFloat()
            else if(halfWidthEnabled) (maxVisibleButtons + 0.5).toFloat()
            else maxVisibleButtons.toFloat()
        // With 6 entries, maxVisibleButtons 4 and halfWidthEnabled, the ratio is 4.5, so a
        // 1032-pixel row gives items of 229 pixels and 4.5 items span the row. With 3 entries the
        // ratio is 3, giving 344 each.
        return ButtonViewHolder(view, clickListener, denominator)
    }

    override fun getItemCount(): Int {
        return buttonModel.displayList.size
    }


    class ButtonViewHolder(itemView: View, private val clickListener: ButtonClickListener, private val buttonWidthRatio: Float) :
        RecyclerView.ViewHolder(itemView) {

        private fun setItemWidth(buttonWidth: Int) {
            if (buttonWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                // The result is truncated to whole pixels, e.g. 1000 / 3.0 gives 333.
                val newButtonWidth: Int = (buttonWidth / buttonWidthRatio).toInt()
                itemView.layoutParams.width = newButtonWidth
            }
        }

        private fun bindButtonContent(button: DisplayButton) {
            val button_iv =
                itemView.findViewById<SingleTapImageButton>(ViewIds.imageButtonHomeScreen)
            val text_tv = itemView.findViewById<BnhpTextView>(ViewIds.textHomeScreen)
            val cardHolder = itemView.findViewById<ConstraintLayout>(ViewIds.buttonMainLayout)
            itemView.contentDescription = button.clientBusinessName
            text_tv.text = button.clientBusinessName
            cardHolder.contentDescription = String.format(
                itemView.context.getString(R.string.click_twice_to_activate_cd),
                button.clientBusinessName
            )
            val processDirCode =
                DisplayButton.ProcessDirectionCode.parse(button.processDirectionCode)
            // The More entry gets a fixed drawable. Other entries load topImageUrlAddress and show
            // the icon for their process direction code until it arrives. A code that fails to
            // parse counts as an ordinary button.
            if (processDirCode != null && processDirCode == DisplayButton.ProcessDirectionCode.DISPLAY_MORE_BUTTONS) {
                button_iv.setBackgroundResource(
                    R.drawable.activity_home_more_button
                )
            } else {
                try {
                    Picasso.get().load(button.topImageUrlAddress)
                        .fit()
                        .placeholder(MoreButtonsFragment.getIconResource(button.processDirectionCode, true))
                        .centerInside()
                        .into(button_iv)
                } catch (e: Exception) {
                    // If building or starting the request throws, the placeholder icon is set
                    // directly instead.
                    button_iv.setImageResource(MoreButtonsFragment.getIconResource(button.processDirectionCode, true))
                }
            }
        }

        fun handleButtonClick(buttonDataModel: ButtonDataModel, index: Int) {
            val processDirCode =
                DisplayButton.ProcessDirectionCode.parse(buttonDataModel.displayList.get(index).processDirectionCode)
            // Re-reads the entry using the index captured in bindItem.
            if (processDirCode != null && processDirCode == DisplayButton.ProcessDirectionCode.DISPLAY_MORE_BUTTONS) {
                clickListener.onMoreButtonsSelected(buttonDataModel.moreList)
            } else {
                clickListener.onButtonSelected(buttonDataModel.displayList.get(index))
            }
        }

        /**
        Binding the view with the data model
         */
        fun bindItem(
            buttonDataModel: ButtonDataModel,
            index: Int,
            buttonWidth: Int
        ) {
            setItemWidth(buttonWidth)
            bindButtonContent(buttonDataModel.displayList.get(index))
            val text_tv = itemView.findViewById<BnhpTextView>(ViewIds.textHomeScreen)
            // The label and the image share one handler, and both listeners are replaced on each
            // rebind.
            text_tv.setOnClickListener(View.OnClickListener { view: View? -> handleButtonClick(buttonDataModel, index) })

            val button_image = itemView.findViewById<SingleTapImageButton>(ViewIds.imageButtonHomeScreen)
            button_image.setOnClickListener(View.OnClickListener { v: View? -> handleButtonClick(buttonDataModel, index) })
        }
    }

    class ButtonDataModel(private val allButtons: List<DisplayButton>, maxVisibleButtons: Int, buttonMoreText: String) {
        companion object

        val displayList: java.util.ArrayList<DisplayButton>
        val moreList = java.util.ArrayList<DisplayButton>()

        init {
            // With 7 buttons and limit 4 the cut is at 3, leaving a slot for More. With exactly 4
            // it is 4, and with 2 it is 2, so no slot is reserved.
            val  index =
                if (allButtons.size == maxVisibleButtons) maxVisibleButtons
            else  if (allButtons.size > maxVisibleButtons) maxVisibleButtons - 1
                           else allButtons.size
            this.displayList = java.util.ArrayList(allButtons.subList(0, index))

            if (index < allButtons.size) { // Means we added one button for "More" option
                val overflowButton = DisplayButton()
                overflowButton.processDirectionCode = DisplayButton.ProcessDirectionCode.DISPLAY_MORE_BUTTONS.value
                overflowButton.clientBusinessName = buttonMoreText
                this.displayList.add(overflowButton)
            }
            // This holds only when there are more buttons than the limit. With 7 buttons and limit
            // 4, moreList gets buttons 3 to 6, including the one whose slot More took.
            if (index != allButtons.size &&  index != maxVisibleButtons) {
                this.moreList.addAll(allButtons.subList(index, allButtons.size))
            }
        }
    }

}
