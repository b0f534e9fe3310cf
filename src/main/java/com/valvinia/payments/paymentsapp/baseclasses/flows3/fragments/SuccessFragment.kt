/*
 * Builds the summary screen that ends a payment flow from a SuccessData object, adding views to
 * two containers in the root layout. Headline rows, summary item rows and an optional extra
 * message go into the content container, and action buttons go into the buttons container. When
 * the root view is ready, the fragment draws a placeholder skeleton made of lazy-loading lines,
 * empty items and a CLOSE button. onBindStep then clears both containers and redraws them from the
 * bound data. Every add step reads the shared successData field, so that field must be set before
 * loadData runs.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.base.bl.success.ButtonType
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec
import com.valvinia.payments.base.bl.success.SuccessData
import com.valvinia.payments.base.bl.success.SuccessItem
import com.valvinia.payments.base.bl.success.SuccessLine
import com.valvinia.payments.base.ui.FontHelper
import com.valvinia.payments.base.ui.models.LazyLoadingProperties
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.FontType
import com.valvinia.payments.base.utils.ShareUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.utils.setImageWithCorners
import com.squareup.picasso.Picasso

/**
 * Flow step that renders a success or summary screen; views are created in code and attached to
 * containers found by ViewIds.
 */
class SuccessFragment : FrameFlowFragment() {

    /**
     * Set either to placeholder data in loadData(true) or to the bound data in onBindStep; reading
     * it before either runs throws UninitializedPropertyAccessException.
     */
    private lateinit var successData: SuccessData
    /**
     * Text size, in dp, of the skeleton bars in placeholder item rows; it goes through dpToPx
     * before it is applied.
     */
    private val lazyTextSizeDp = 3f

    companion object Factory {
        /**
         * Returns a new instance with no arguments; all content arrives later through onBindStep.
         */
        fun create(): SuccessFragment = SuccessFragment()
    }

    /**
     * Adds one button per extraButtons entry to the buttons container, separated by thin vertical
     * dividers, and wires each button's click to its ButtonType.
     */
    private fun addExtraButtons() {
        var buttonWeightSum: Float
            buttonWeightSum = 0f
            for (i in successData.extraButtons.indices) {
                // The button layout is inflated against the buttons container without attaching,
                // so the parent's layout params can apply; only the inner TextView is added later.
                val buttonGroup = LayoutInflater.from(context).inflate(R.layout.activity_general_btn, view?.findViewById<ViewGroup>(ViewIds.extraButtonsContainer), false) as SingleTapBnhpButton
                val button = buttonGroup.findViewById<View>(R.id.activity_general_btn) as TextView
                // The label comes from the type's buttonVal and not from any per-button text.
                button.text = successData.extraButtons.get(i).type.buttonVal
                // calculate new weight of buttons
                buttonWeightSum = if (i > 0) {
                    buttonWeightSum // next button will take the same width
                } else {
                     1f - buttonWeightSum // new button will take the rest of width
                }
                // Every button ends up with weight 1: the first takes 1f - 0f and later ones keep
                // that sum, so three buttons each get a third of the row. The height is fixed at
                // 70dp.
                val param = LinearLayout.LayoutParams(
                        0,
                        DisplayUtils.dpToPx(70f, context).toInt(),
                        buttonWeightSum)
                button.layoutParams = param
                // set click listener logic according to type
                when (successData.extraButtons.get(i).type) {
                    // CLOSE finishes the step by submitting CONTINUE with no result data.
                    ButtonType.CLOSE ->  {
                        button.setOnClickListener {
                            submitResult(NavigationAction.CONTINUE, null)
                        }
                    }
                    // ADD_TO_CONTACTS opens the system insert-contact screen with the button's
                    // extra prefilled as the phone number; the extra is read at click time.
                    ButtonType.ADD_TO_CONTACTS ->  {
                        button.setOnClickListener{
                            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
                            intent.type = ContactsContract.RawContacts.CONTENT_TYPE
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, successData.extraButtons.get(i).extra)
                            startActivity(intent)
                        }
                    }
                    // SHARE passes the view with id shareableContent to ShareUtils at click time;
                    // if the fragment has no view by then, null is passed.
                    ButtonType.SHARE ->  {
                        button.setOnClickListener{ ShareUtils.shareViewAsImage(view?.findViewById<View>(
                            ViewIds.shareableContent
                        )) }
                    }
                    else -> {}
                }
                // Any other button type still gets added, but it has no click listener.
                requireView().findViewById<LinearLayout>(ViewIds.extraButtonsContainer).addView(button)

                // The divider is 1dp wide, 70dp tall to match the buttons, and white at 30%
                // opacity.
                val separator = View(context)
                separator.setBackgroundColor(Color.WHITE)
                separator.alpha = 0.3f
                val layoutParams = LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(1f, context).toInt(),
                        DisplayUtils.dpToPx(70f, context).toInt())
                separator.layoutParams = layoutParams

                // Dividers go only between buttons. With n buttons this adds n-1 dividers, and a
                // single button gets none.
                if (i < successData.extraButtons.size - 1) {
                    requireView().findViewById<LinearLayout>(ViewIds.extraButtonsContainer).addView(separator)
                }
            }
    }

    /**
     * Styles one headline TextView for its row's content type and may write back to the row's
     * currencySim and extra padding fields. Those values are then added to the view's padding at
     * the end.
     */
    private fun styleHeadLine(textViewFirstLine: BnhpTextView, firstLine: SuccessLine) {
        textViewFirstLine.setTextColor(Color.WHITE)
        // The light font is the default for all text rows. The transaction row swaps it for the
        // medium font, and icon rows never take it.
        val fontType = FontType.branotec_bit_light
        val typeFace = FontHelper.loadTypeface(FontType.getFontFileName(fontType.value), context)
        if (firstLine.rowContentType != SuccessLine.ContentType.TYPE_ICON) {
            textViewFirstLine.typeface = typeFace
        }
        // set the text acording to row content type (it has some adaptation and styling requirements)
        when (firstLine.rowContentType) {
            // row of icon type, display and icon
            SuccessLine.ContentType.TYPE_ICON -> {
                // Icon rows use the row's data string as a code that picks a drawable for the
                // shared success icon. A null or unknown code leaves the icon unchanged.
                firstLine.data?.let { data ->
                    when (data) {
                        "0" -> {
                            // Each of the codes from "0" to "3" maps to a fixed drawable resource.
                            requireView().findViewById<ImageView>(ViewIds.successIcon).setImageResource(R.drawable.summary_cancelled_icon)
                        }
                        "1" -> {
                            requireView().findViewById<ImageView>(ViewIds.successIcon).setImageResource(R.drawable.summary_confirm_icon)
                        }
                        "2" -> {
                            requireView().findViewById<ImageView>(ViewIds.successIcon).setImageResource(R.drawable.summary_decline_icon)
                        }
                        "3" -> {
                            requireView().findViewById<ImageView>(ViewIds.successIcon).setImageResource(R.drawable.summary_panding_icon)
                        }
                        // special case - load icon by url, with the placeholder icon shown if loading fails
                        "4" -> {
                           // Code "4" loads successData.imageUrl with Picasso and shows
                           // imagePlaceHolderResId while loading. If the Picasso call throws, the
                           // placeholder resource is set directly instead.
                           try {
                               Picasso.get()
                                       .load(successData.imageUrl)
                                       .placeholder(successData.imagePlaceHolderResId)
                                       .fit()
                                       .into(requireView().findViewById<ImageView>(ViewIds.successIcon))
                           } catch (e: Exception) {
                               successData.imagePlaceHolderResId
                               requireView().findViewById<ImageView>(ViewIds.successIcon).setImageResource(successData.imagePlaceHolderResId)
                           }
                        }
                    }
                }
            }
            // row of title/status - display on status background with white text
            SuccessLine.ContentType.TYPE_TITLE_STATUS -> {
                // The status headline gets 13dp side and 2dp vertical padding on a status
                // background drawable, and the extra padding is added on top of that later.
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
                //add simbol of currency if existes in row definitions
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlargedDefault(it, firstLine.data, null)
                } ?: firstLine.data
                textViewFirstLine.setPadding(DisplayUtils.dpToPxSystem(13), DisplayUtils.dpToPxSystem(2), DisplayUtils.dpToPxSystem(13), DisplayUtils.dpToPxSystem(2))
                textViewFirstLine.setBackgroundResource(R.drawable.transfer_to_account_status_rect)
            }
            // row of title/transaction - display title in big size for transaction descriptor
            SuccessLine.ContentType.TYPE_TITLE_TRANSACTION -> {
                // Big transaction headline, laid out with ANY_RTL text direction and a 20dp extra
                // top gap.
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                textViewFirstLine.textDirection = View.TEXT_DIRECTION_ANY_RTL
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlargedDefault(it, firstLine.data, null)
                } ?: firstLine.data
                // Extra padding is stored on the row and not on the view; it only takes effect in
                // the padding step at the end of this method.
                firstLine.extraPaddingTop = DisplayUtils.dpToPxSystem(20)
                textViewFirstLine.typeface = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_medium.value), context)
            }
            // row of title/subscribe as - big font
            SuccessLine.ContentType.TYPE_TITLE_SUBSCRIBE_AS -> {
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlargedDefault(it, firstLine.data, null)
                } ?: firstLine.data
            }
            // row of title/group - medium font
            SuccessLine.ContentType.TYPE_TITLE_GROUP -> {
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlargedDefault(it, firstLine.data, null)
                } ?: firstLine.data
            }
            // row of title/amount - very big font
            SuccessLine.ContentType.TYPE_TITLE_AMOUNT -> {
                // The amount row is the largest text at 80dp and is forced left-to-right.
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80f)
                textViewFirstLine.textDirection = View.TEXT_DIRECTION_LTR
                // A missing currency symbol is filled with the nis_symbol string and written back
                // into the row. As a result, the elvis fallback below is not reached for this
                // type.
                if(firstLine.currencySim == null) {
                    firstLine.currencySim = getString(R.string.nis_symbol)// set currency simbol to default
                }
                // Unlike the other types, this one calls appendEnlarged with a 0.4f factor and a
                // null first argument.
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlarged(null, it, firstLine.data, 0.4f)
                } ?: firstLine.data
                // Negative extra padding pulls the amount closer to its neighbours. The top value
                // is -15dp converted to pixels, while the bottom -15 is used as raw pixels.
                firstLine.extraPaddingTop = DisplayUtils.dpToPxSystem(-15)
                firstLine.extraPaddingBottom = -15 // shrink a litle to fix space to next row
                val fontType2 = FontType.branotec_bit_light
                val typeFace2 = FontHelper.loadTypeface(FontType.getFontFileName(fontType2.value), context)
                textViewFirstLine.typeface = typeFace2
            }
            // row of title/for - big font, phrase like "for foo bar from foo fuu int account of Foo Bar"
            SuccessLine.ContentType.TYPE_TITLE_FOR -> {
                textViewFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                textViewFirstLine.text = firstLine.currencySim?.let {
                    TextFormatter.appendEnlargedDefault(it, firstLine.data, null)
                } ?: firstLine.data
                firstLine.extraPaddingTop = DisplayUtils.dpToPxSystem(3)
            }
            // Skeleton rows copy alignment, height percent, vertical margin and width percents
            // from the row's lazyLoadingProperties when those are present. Then they switch the
            // view into loading mode.
            SuccessLine.ContentType.LAZY_LOADING -> {
                // using lazy loading, set popertes from row
                firstLine.lazyLoadingProperties?.let { lazyLoadingProperties ->
                    textViewFirstLine.setLazyLoadingLineAlignment(lazyLoadingProperties.lineAlignment)
                    textViewFirstLine.setLazyLoadingLineHeightPercent(lazyLoadingProperties.lineHeightPercent)
                    textViewFirstLine.setLazyLoadingLineVerticalMargin(lazyLoadingProperties.lineVerticalMargin)
                    textViewFirstLine.addLineWidthPercent(lazyLoadingProperties.widthPercentArray)
                }
                // The skeleton bar height is driven by text size, taken from the row's heightDp
                // passed through dpToPx.
                textViewFirstLine.textSize = DisplayUtils.dpToPx(firstLine.heightDp.toFloat(), context)
                textViewFirstLine.setLoading(true)
            }
            else -> {}
        }
        // acuumulatie extra (fixing) padding
        textViewFirstLine.setPadding(textViewFirstLine.paddingLeft,
                textViewFirstLine.paddingTop + firstLine.extraPaddingTop
                , textViewFirstLine.paddingRight
                ,
                textViewFirstLine.paddingBottom + firstLine.extraPaddingBottom)
    }

    /**
     * Appends one view per successLines entry to the content container, chosen by the row's
     * numeric type.
     */
    private fun addSuccessLines() {
        var viewToAdd: View? = null
        // show summary of transaction - look for types of row and show accordingly
        for (i in 0 until successData.successLines.size) {
            // Reset on each pass so that a row with an unhandled type adds nothing and does not
            // re-add the previous row's view.
            viewToAdd = null
            when (successData.successLines.get(i).type) {
                // Type 1 is a headline row styled by styleHeadLine, type 2 a separator line, and
                // type 3 a card image with a label. Any other type is skipped.
                1 -> {
                    viewToAdd = LayoutInflater.from(context).inflate(R.layout.success_thick_line_layout, null)
                    // here, titles are styled in different sizes dependint in type
                    val textViewFirstLine = viewToAdd.findViewById<BnhpTextView>(R.id.success_line_text)
                    styleHeadLine(textViewFirstLine, successData.successLines.get(i))
                }
                2 -> {
                    viewToAdd = LayoutInflater.from(context).inflate(R.layout.success_saperator_line_layout, null)
                }
                3 -> {
                    viewToAdd = LayoutInflater.from(context).inflate(R.layout.success_image_line_layout, null)
                    val image = viewToAdd.findViewById<AppCompatImageView>(R.id.success_line_image)
                    val imageTxt = viewToAdd.findViewById<TextView>(R.id.success_line_label)
                    // A row that carries its own image shows it with 3dp rounded corners;
                    // otherwise Picasso loads imageUrl over a default card placeholder.
                    successData.successLines.get(i).image?.let {
                        image.setImageWithCorners(
                            DisplayUtils.dpToPx(3f, context), it)
                    } ?: run {
                        Picasso.get().load(successData.successLines.get(i).imageUrl)
                                .placeholder(R.drawable.ic_default_credit_card_rounded)
                                .into(image)
                    }
                    // A null cardLastDigits shows as empty text.
                    imageTxt.text = successData.successLines.get(i).cardLastDigits ?: ""
                    // color of text according to card last digits
                    try {
                        // If parsing cardLastDigitsColor throws, the label keeps the layout's text
                        // color.
                        imageTxt.setTextColor(Color.parseColor(successData.successLines.get(i).cardLastDigitsColor))
                    } catch (e: java.lang.Exception) {
                        //do nothing
                    }
                }
            }
            // Only rows that produced a view are added, which keeps them in list order.
            viewToAdd?.let {
                requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).addView(viewToAdd)
            }
        }
    }

    /**
     * Replaces the given data's lines, items and buttons with skeleton content. This gives four
     * lazy-loading headline rows of type 1 with different loading properties, three empty items
     * and a single CLOSE button.
     */
    private fun fillLazyLoadingData(successData: SuccessData) {
        // first line
        successData.successLines = ArrayList<SuccessLine>()
        successData.successLines.add(SuccessLine(SuccessLine.ContentType.LAZY_LOADING, 1, LazyLoadingProperties(1.0f, 0.4f, 40, BnhpTextView.Alignment.CENTER), 10))
        successData.successLines.add(SuccessLine(SuccessLine.ContentType.LAZY_LOADING, 1, LazyLoadingProperties(1.0f, 0.7f, 10, BnhpTextView.Alignment.CENTER), 3))
        successData.successLines.add(SuccessLine(SuccessLine.ContentType.LAZY_LOADING, 1, LazyLoadingProperties(1.0f, 0.6f, 10, BnhpTextView.Alignment.CENTER), 3))
        successData.successLines.add(SuccessLine(SuccessLine.ContentType.LAZY_LOADING, 1, LazyLoadingProperties(1.0f, 0.65f, 10, BnhpTextView.Alignment.CENTER), 3))
        //Second line
        successData.successItems = ArrayList<SuccessItem>()
        // The items stay empty because addSuccessItems in lazy mode never reads their title or
        // data.
        successData.successItems.add(SuccessItem())
        successData.successItems.add(SuccessItem())
        successData.successItems.add(SuccessItem())
        successData.setExtraButtons(SuccessActivityButtonSpec(ButtonType.CLOSE))
    }

    /**
     * Draws everything from successData in a fixed order. Headlines, then items, then the extra
     * message all go into the same content container, so this order is their top-to-bottom order.
     * With lazyLoading true, placeholder data replaces successData first.
     */
    private fun loadData(lazyLoading: Boolean) {
        // filling lazy loading data
        if (lazyLoading) {
            successData = SuccessData(SuccessData.SUCCESS_TYPE)
            fillLazyLoadingData(successData)
        }
        // Extra buttons at the bottom
        addExtraButtons()
        // success lines (headline)
        addSuccessLines()
        // a summary table
        addSuccessItems(lazyLoading)
        // extra message is added at the bottom
        addExtraMessage()
    }

    /**
     * Inflates one row per successItems entry. In lazy mode each row becomes a pair of loading
     * bars; otherwise the row shows the item's title and data.
     */
    private fun addSuccessItems(lazyLoading: Boolean) {
        // Despite its name, this flag becomes true once the extra spacer row has been added, so
        // the spacer is added only on the first pass.
        var isFirst = false
        for (i in successData.successItems.indices) {
            var viewItem = LayoutInflater.from(context).inflate(R.layout.success_item_row_layout, null)
            var layoutContaner = viewItem.findViewById<LinearLayout>(R.id.linear_layout_success_item)
            var itemTitle = viewItem.findViewById<BnhpTextView>(R.id.success_item_title)
            var itemData = viewItem.findViewById<BnhpTextView>(R.id.success_item_data)
            if (lazyLoading) {
                // On the first lazy pass, a spacer row with hidden texts and 7dp top padding is
                // added. A fresh row then replaces it for the bars, so three placeholder items
                // produce four rows.
                if (!isFirst) {
                    isFirst = true
                    // first item use for make more space on the top
                    layoutContaner.setPadding(layoutContaner.paddingLeft,
                            DisplayUtils.dpToPxSystem(7), layoutContaner.paddingRight, layoutContaner.paddingBottom)
                    itemTitle.visibility = View.GONE
                    itemData.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).addView(viewItem)
                    val viewItem2 = LayoutInflater.from(context).inflate(R.layout.success_item_row_layout, null)
                    layoutContaner = viewItem2.findViewById(R.id.linear_layout_success_item)
                    itemTitle = viewItem2.findViewById(R.id.success_item_title)
                    itemData = viewItem2.findViewById(R.id.success_item_data)
                    viewItem = viewItem2
                }
                // lazy loading here just bold text lines will be displayed
                val params = layoutContaner.layoutParams as LinearLayout.LayoutParams
                // Skeleton rows get 3dp top and bottom margins, with the bars centered at the
                // small lazyTextSizeDp size.
                params.setMargins(params.leftMargin, DisplayUtils.dpToPxSystem(3),
                        params.rightMargin, DisplayUtils.dpToPxSystem(3))
                itemTitle.textSize = DisplayUtils.dpToPx(lazyTextSizeDp, context)
                itemTitle.setLazyLoadingLineHeightPercent(1.0f)
                itemData.textSize = DisplayUtils.dpToPx(lazyTextSizeDp, context)
                itemData.setLazyLoadingLineHeightPercent(1.0f)
                layoutContaner.gravity = Gravity.CENTER
                itemTitle.setLoading(true)
                itemData.setLoading(true)
                requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).addView(viewItem)
                // Lazy rows skip the text binding below.
                continue
            }
            // Title and data also become the content descriptions, so accessibility services read
            // the same values.
            val title = successData.successItems [i].title
            val data = successData.successItems [i].data
            itemTitle.text = title
            itemTitle.contentDescription = title
            itemData.text = data
            itemData.contentDescription = data
            // white on the screen's ground, as the headlines (the rows' own colours are for a white card)
            itemTitle.setTextColor(Color.WHITE)
            itemData.setTextColor(Color.WHITE)
            // Rows are appended after the headline rows that addSuccessLines already added.
            requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).addView(viewItem)
        }
    }

    /**
     * Adds one text row for successExtraMessage, if present, after all items. It uses
     * send_text_color and hides the row's separator line.
     */
    private fun addExtraMessage() {
        // The inflater comes from the fragment's context, so the fragment must be attached when
        // this runs.
        val inflateService = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val li = inflateService as LayoutInflater
        successData.successExtraMessage?.let {
            // first row of message
            val v = li.inflate(R.layout.success_line_layout, null)
            (v.findViewById<BnhpTextView>(R.id.success_line_text)).text = it.extraMessageDescription
            context?.let { context ->
                (v.findViewById<View>(R.id.success_line_text) as BnhpTextView)
                        .setTextColor(ContextCompat.getColor(context, R.color.send_text_color))
            }
            (v.findViewById<View>(R.id.line_seperator) as FrameLayout).visibility = View.GONE
            // A null message adds nothing.
            requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).addView(v)
        }
    }

    /**
     * Both containers are emptied first so the skeleton, or a previous binding, does not remain
     * next to the new views. A null or non-SuccessData argument makes the cast throw.
     */
    override fun onBindStep(fragmentView: View, data: Any?) {
        requireView().findViewById<LinearLayout>(ViewIds.successContentContainer).removeAllViews()
        requireView().findViewById<LinearLayout>(ViewIds.extraButtonsContainer).removeAllViews()
        successData = data as SuccessData
        loadData(false)
    }

    /**
     * Inflates the shared root layout that holds the content and buttons containers, without
     * attaching it to the container.
     */
    public override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_general_reference, container, false)
    }

    /**
     * Draws the placeholder skeleton as soon as the root view exists, before any data is bound.
     */
    override fun onRootViewReady(fragmentView: View) {
        loadData(true)
    }

    /**
     * Background drawable used for this step.
     */
    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }
}
