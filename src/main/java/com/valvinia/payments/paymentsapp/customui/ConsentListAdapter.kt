/*
 * Binds one consent record to a pair of row views for BnhpExpandableView, which has no detail part
 * and never opens. The two views are inflated once when the adapter is built and reused, so each
 * bindData call overwrites the texts, the image and the click handler left by the previous record.
 * The business name and image go into the top view, the formatted date and action button into the
 * bottom view. A registered ConsentActionListener is called with the bound record when the action
 * button is tapped.
 */
package com.valvinia.payments.paymentsapp.customui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton
import com.bit.bitui.component.BnhpExpandableView
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ConsentListAdapter(private val context: Context): BnhpExpandableView.ExpandableAdapter<ConsentDetailsResponse>() {

    interface ConsentActionListener {
        fun onConsentSelected(consent: ConsentDetailsResponse)
    }

    /**
     * Handed out by getCollapsedView, while bottomView is handed out by getHeaderView.
     */
    private var topView: View? = null

    private var bottomView: View? = null

    private var listener: ConsentActionListener? = null

    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the latest anonymous
     * Target reachable until its callbacks run.
     */
    private var imageTarget: Target? = null

    init {
        topView = View.inflate(context, R.layout.item_profile_top_consent, null)
        bottomView = View.inflate(context, R.layout.item_profile_bottom_consent, null)
    }

    override fun getHeaderView(): View? {
        return bottomView
    }

    override fun getCollapsedView(): View? {
        return topView
    }

    override fun bindContent() {
        // no op
    }

    override fun getDetailView(): View? {
        return null
    }

    override fun isOpen(): Boolean {
        return false
    }

    fun setListener(listener: ConsentActionListener) {
        this.listener = listener
    }

    /**
     * A load still running for an earlier record can finish later and set its image over the
     * current one, because every Target writes into the same image button.
     */
    override fun bindData(data: ConsentDetailsResponse) {
        topView?.findViewById<BnhpTextView>(ViewIds.consentBusinessName)?.text = data.clientBusinessName
        topView?.findViewById<BnhpTextView>(ViewIds.consentBusinessName)?.contentDescription = data.clientBusinessName
        topView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

        // Picasso calls onPrepareLoad first to show the spinner, then one of the loaded or failed
        // callbacks clears it. Exceptions thrown while starting the load show the generic
        // permission icon.
        try {
            // load image
            Picasso.get().load(data.imageUrl).into(object: com.squareup.picasso.Target{
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setLoading(false)
                    topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setImageResource(R.drawable.ic_permission_new)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setLoading(true)
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setLoading(false)
                    topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setImageBitmap(bitmap)
                }

            }.also { imageTarget = it })
        } catch (exception: Exception) {
            topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setLoading(false)
            topView?.findViewById<BnhpImageButton>(ViewIds.consentImage)?.setImageResource(R.drawable.ic_permission_new)
        }

        // The pattern strings turn a server timestamp into day.month.two-digit-year and prefix it
        // with the localized label; the same string is built again for the content description on
        // the next line.
        bottomView?.findViewById<BnhpTextView>(ViewIds.consentDate)?.text = context.getString(R.string.consent_date) + " " + DateFormatter.convertDate(data.statusUpdateDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")
        bottomView?.findViewById<BnhpTextView>(ViewIds.consentDate)?.contentDescription = context.getString(R.string.consent_date) + " " + DateFormatter.convertDate(data.statusUpdateDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")
        bottomView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        // The listener field is read only when the button is tapped, so a listener set after
        // binding is still used, while a null listener makes the tap do nothing.
        bottomView?.findViewById<ImageButton>(ViewIds.consentActionButton)?.setOnClickListener { view -> listener?.onConsentSelected(data) }
    }


}
