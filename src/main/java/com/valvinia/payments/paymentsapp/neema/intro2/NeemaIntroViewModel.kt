/*
 * Builds the intro screen's item list once, when the view model is created, from string resources
 * taken from the Application. The list holds a large centred title, a centred subtitle and a
 * transparent button with a question icon. The fragment reads items and gives them to
 * GenericAdapter. The setter is private, so only this class can replace the list.
 */
package com.valvinia.payments.paymentsapp.neema.intro2

import android.app.Application
import android.view.Gravity
import androidx.lifecycle.AndroidViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq.TextItem

class NeemaIntroViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The list order is the on-screen order: title, subtitle, then the button that the fragment's
     * onClick answers.
     */
    var items: List<AdapterItem>
        private set

    init {
        // The strings are resolved here through the Application context, once for the life of the
        // view model.
        val title = application.getString(R.string.neema_intro_title)
        val subtitle = application.getString(R.string.neema_intro_subtitle)
        val toolbarText = application.getString(R.string.neema_toolbar_qa_text)

        // Sizes and margins are passed as bare numbers; TextItem and ButtonItem decide their
        // units.
        items = arrayListOf(
            TextItem(
                title,
                textColor = R.color.white,
                textSize = 36,
                font = R.font.poalimbit_logo_bold,
                gravity = Gravity.CENTER,
                marginTop = 30,
                marginBottom = 60
            ),
            TextItem(
                subtitle,
                textColor = R.color.white,
                gravity = Gravity.CENTER,
                marginTop = 60
            ),
            ButtonItem(
                toolbarText,
                background = R.color.transparent,
                textColor = R.color.white,
                icon = R.drawable.ic_question,
                marginBottom = 60
            )
        )
    }
}
