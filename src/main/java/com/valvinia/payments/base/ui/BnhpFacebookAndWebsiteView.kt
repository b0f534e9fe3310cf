/*
 * A footer view that inflates its layout as soon as it is built. Once setData is called, it shows
 * the two link titles and the version text, and it makes each link row open a web page. The page
 * addresses come from string resources, not from the model. Both click handlers pass an
 * ACTION_VIEW intent built from the tapped view's context to ContextCompat.startActivity.
 */
package com.valvinia.payments.base.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bit.bitui.component.BnhpTextView

import com.valvinia.payments.base.R

class BnhpFacebookAndWebsiteView : ConstraintLayout {
    private var data: DataModel? = null

    /**
     * Only the attribute-taking constructor is declared. Inflating here means the child ids that
     * setData looks up exist before any call to it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateContent(context)
    }

    data class DataModel(
        val facebookTitle: String,
        val bitWebsiteTitle: String,
        val versionNumber: String
    )

    fun setData(dataModel: DataModel) {
        this.data = dataModel
        findViewById<BnhpTextView>(R.id.facebook_title).text = data?.facebookTitle
        findViewById<BnhpTextView>(R.id.website_title).text = data?.bitWebsiteTitle
        /**
         * The rows do nothing on tap until setData runs, because listeners are attached only here.
         * A later call replaces them.
         */
        findViewById<LinearLayout>(R.id.facebook_layout).setOnClickListener { onFacebookClick(it) }
        findViewById<LinearLayout>(R.id.website_layout).setOnClickListener { onWebsiteClick(it) }
        findViewById<BnhpTextView>(R.id.version_number).text = data?.versionNumber
    }

    fun inflateContent(context: Context) {
        View.inflate(context, R.layout.view_facebook_and_website, this)
    }

    private fun onFacebookClick(view: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(view.context.getString(R.string.facebook_url)))
        ContextCompat.startActivity(view.context, browserIntent, null)
    }

    private fun onWebsiteClick(view: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(view.context.getString(R.string.website_url)))
        ContextCompat.startActivity(view.context, browserIntent, null)
    }
}
