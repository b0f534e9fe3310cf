/*
 * Shows a card marketing page inside a flow, with every text, the bullet rows and the present
 * image URL taken from StaticFileStore.mutual.appTexts. createView inflates the layout and adds
 * one bullet row per text row. onContentViewReady then fills the texts, wires the clicks, starts
 * the image load and sets the accessibility data, in that order. The page is left only through
 * submitResult with CONTINUE and a PageAction, so the surrounding flow decides where each choice
 * leads. The order button first checks a user permission and shows a popup instead when the
 * permission is missing.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.BitcardAnalytics
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.faq.ButtonItem

class BitCardMarketingFragment : FrameFlowFragment() {

    // Result handed to the flow when leaving this page
    sealed class PageAction {
        object OrderAction : PageAction()
        object LearnMoreAction : PageAction()
        /**
         * Submitted only from the permissions popup's button, so a receiver can tell it apart from
         * OrderAction, which is submitted only after the permission check passes.
         */
        object PopupButtonAction : PageAction()
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun onRootViewReady(fragmentView: View) {
    }

    /**
     * The bullet rows are added here, before onContentViewReady runs, so they are already in the
     * layout when the texts are filled.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bitcard_marketing, container, false)
        addBulletRows(view)
        return view
    }

    private fun addBulletRows(view: View) {
        val innerCard = StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel.innerCard
        // A null innerCard, a null rows list or an empty list adds no rows. With three rows, three
        // items are appended to bulletsContainer in list order.
        innerCard?.rows?.let {
            for (row in it) {
                // Inflated without a parent, so the item root's XML layout attributes are ignored
                // and addView gives it the container's default layout params.
                val bulletItem = LayoutInflater.from(context).inflate(R.layout.bitcard_marketing_bullet_item, null)
                bulletItem.findViewById<BnhpTextView>(ViewIds.bulletText).text = row
                view.findViewById<LinearLayout>(ViewIds.bulletsContainer).addView(bulletItem)
            }
        }
    }

    /**
     * populateTexts must run before updateAccessibility, because the announcement reads the two
     * title views; reversed, it would speak the layout's initial texts.
     */
    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        populateTexts()
        setClickListeners()
        loadPresentImage()
        updateAccessibility()
    }

    private fun populateTexts() {
        val texts = StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel
        // When the data model is null, nothing is set and the layout's own texts remain, including
        // the button label.
        texts?.let {
            view!!.findViewById<BnhpTextView>(ViewIds.firstTitleText).text = texts.firstTitle
            view!!.findViewById<BnhpTextView>(ViewIds.secondTitleText).text = texts.secondTitle
            view!!.findViewById<BnhpTextView>(ViewIds.presentText).text = texts.presentText
            view!!.findViewById<BnhpTextView>(ViewIds.firstLineText).text = texts.firstLine
            view!!.findViewById<BnhpTextView>(ViewIds.secondLineText).text = texts.secondLine
            view!!.findViewById<BnhpTextView>(ViewIds.thirdLineText).text = texts.thirdLine
            view!!.findViewById<BnhpTextView>(ViewIds.firstImageInRowTitleText).text = texts.firstImageInRowTitle
            view!!.findViewById<BnhpTextView>(ViewIds.firstImageInRowLineText).text = texts.firstImageInRowLine
            view!!.findViewById<BnhpTextView>(ViewIds.secondImageInRowTitleText).text = texts.secondImageInRowTitle
            view!!.findViewById<BnhpTextView>(ViewIds.secondImageInRowLineText).text = texts.secondImageInRowLine
            view!!.findViewById<BnhpTextView>(ViewIds.fourthLineText).text = texts.fourthLine
            view!!.findViewById<BnhpButton>(ViewIds.orderBitcardButton).text = texts.btnOrderBitcard
        }
    }

    private fun updateAccessibility() {
        // The announcement is built as title, " , ", header image description, then second title.
        // For example, titles "A" and "B" with description "img" give "A , img B".
        view!!.findViewById<ConstraintLayout>(ViewIds.headerLayout).announceForAccessibility(
            "${view!!.findViewById<BnhpTextView>(ViewIds.firstTitleText).text} , " +
                    "${view!!.findViewById<ImageView>(ViewIds.headerImage).contentDescription} " +
                    "${view!!.findViewById<BnhpTextView>(ViewIds.secondTitleText).text}"
        )
        // presentImageView is a text view whose background receives the loaded image, so its
        // description is set here rather than on an ImageView.
        view!!.findViewById<BnhpTextView>(ViewIds.presentImageView).contentDescription = StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel.presentImageText
        view!!.findViewById<ImageView>(ViewIds.firstImageInRowImage).contentDescription = StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel.firstImageInRowImageText
        view!!.findViewById<ImageView>(ViewIds.secondImageInRowImage).contentDescription = StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel.secondImageInRowImageText
    }

    private fun setClickListeners() {
        // Only these two views get listeners; no other tap on the page leaves it.
        view!!.findViewById<ImageView>(ViewIds.learnMoreImage).setOnClickListener{ onLearnMoreClick() }
        view!!.findViewById<BnhpButton>(ViewIds.orderBitcardButton).setOnClickListener{ onOrderClick() }
    }

    /**
     * The bound data is ignored, and all content comes from the static store.
     */
    override fun onBindStep(fragmentView: View, data: Any?) = Unit

    private fun loadPresentImage() {
        // Glide.with(this) ties the request to this fragment's lifecycle. The result is drawn as a
        // view background, so a custom target is used instead of an ImageView.
        com.bumptech.glide.Glide.with(this)
            .load(StaticFileStore.mutual.appTexts.fragmentBitCardMarketingDataModel.presentImageUrl)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    // The loading state is shown while fetching. Both the success and the failure
                    // callbacks turn it off.
                    view!!.findViewById<BnhpTextView>(ViewIds.presentImageView).setLoading(true)
                }
                
                override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                    view!!.findViewById<BnhpTextView>(ViewIds.presentImageView).apply {
                        setLoading(false)
                        background = resource
                    }
                }
                
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    view!!.findViewById<BnhpTextView>(ViewIds.presentImageView).apply {
                        setLoading(false)
                        // On failure a bundled error drawable fills the area, so the page never
                        // keeps the loading state.
                        background = context.getDrawable(R.drawable.bitcard_marketing_present_error)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun onLearnMoreClick(){
        submitResult(NavigationAction.CONTINUE, PageAction.LearnMoreAction)
    }

    private fun onOrderClick() {
        // Tracked before the permission check, so every tap is counted whether or not the page is
        // left.
        BitcardAnalytics.trackMarketingClick()
        val hasPermissions = StaticFileStore.hasUserPermission(UserPermissionsType.CREATE_BITCARD)
        if(hasPermissions) {
            submitResult(NavigationAction.CONTINUE, PageAction.OrderAction)
        } else {
            showPermissionsPopup()
        }
    }

    private fun showPermissionsPopup() {
        // The listener ignores buttonType, so any button in the popup submits PopupButtonAction.
        // The result is submitted before the dialog is dismissed.
        RecyclerPopupDialog.create(PopupType.PERMISSIONS_POPUP.buildItems(), object : ButtonItem.ButtonListener{
            override fun onClick(buttonType: ButtonItem.ButtonType2) {
                ActionEvents.trackPopUpAction(context?.getString(R.string.pop_up_complete_more_details_button))
                submitResult(NavigationAction.CONTINUE, PageAction.PopupButtonAction)
                RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
            }
        })
            .withCancelAction {
            AbandonmentEvents.trackAbandonment(context?.getString(R.string.close_x),
                context?.getString(R.string.pop_up_complete_more_details))
            RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
        }.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")
        // The screen is tracked after show, and only when a context is available to resolve its
        // name.
        context?.getString(R.string.pop_up_complete_more_details)?.let {
            ScreenAnalytics.trackScreen(it, activityFlow)
        }
    }
}
