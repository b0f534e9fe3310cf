/*
 * Builds the fixed content of the terms-of-use list and exposes the two URLs the terms screen
 * needs. All data comes from StaticFileStore.neema and from string resources, read once when the
 * view model is created. The list holds one image, a title, a subtitle and four bullets, in that
 * order, for a GenericAdapter to render.
 */
package com.valvinia.payments.paymentsapp.termsofuse

import android.app.Application
import android.view.Gravity
import androidx.lifecycle.AndroidViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.staticfile.NeemaStaticFile
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ImageItem
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class TermsOfUseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The fragment opens this URL in the bottom sheet and passes registrationUrl on in
     * GoToRegistration.
     */
    val extendedTermsOfUseUrl = StaticFileStore.neema.extendedTermsOfUseUrl
    val registrationUrl = StaticFileStore.neema.registrationUrl
    /**
     * Assigned once in init; the list order is the display order.
     */
    val items: List<AdapterItem>

    init {
        // Strings are resolved through the application context here, so they use the configuration
        // current at creation.
        val title = getApplication<Application>().getString(R.string.neema_terms_of_use_title)
        val subtitle = getApplication<Application>().getString(R.string.neema_terms_of_use_subtitle)
        // Needs at least four entries in termsOfUseBulletPoints, each a NeemaTermsOfUseItem. A
        // shorter list throws IndexOutOfBoundsException and any other entry type throws
        // ClassCastException, and either way the view model is not created. Only the first four
        // entries are shown.
        val bullet1 = (StaticFileStore.neema.termsOfUseBulletPoints[0] as NeemaStaticFile.NeemaTermsOfUseItem).title
        val bullet2 = (StaticFileStore.neema.termsOfUseBulletPoints[1] as NeemaStaticFile.NeemaTermsOfUseItem).title
        val bullet3 = (StaticFileStore.neema.termsOfUseBulletPoints[2] as NeemaStaticFile.NeemaTermsOfUseItem).title
        val bullet4 = (StaticFileStore.neema.termsOfUseBulletPoints[3] as NeemaStaticFile.NeemaTermsOfUseItem).title

        // Gravity.NO_GRAVITY is 0, so OR-ing it with END or START leaves just END or START. Items
        // that pass no gravity use TextItem's default value. The first bullet has a bottom margin
        // of 32 and the other three have 20.
        items = listOf(
            ImageItem(
                src = R.drawable.ic_bit_plane,
                gravity = Gravity.NO_GRAVITY or Gravity.END
            ),
            TextItem(
                text = title,
                textSize = 25,
                font = R.font.font_branotec_bold,
                marginHorizontal = 32,
                marginBottom = 12
            ),
            TextItem(
                text = subtitle,
                textSize = 18,
                font = R.font.poalimbit_logo_medium,
                gravity = Gravity.NO_GRAVITY or Gravity.START,
                marginHorizontal = 32,
                marginBottom = 4
            ),
            TextItem(
                text = bullet1,
                textSize = 22,
                icon = R.drawable.ic_bullet_agreement,
                font = R.font.poalimbit_logo_medium,
                marginHorizontal = 32,
                marginBottom = 32
            ),
            TextItem(
                text = bullet2,
                textSize = 22,
                icon = R.drawable.ic_bullet_agreement,
                font = R.font.poalimbit_logo_medium,
                marginHorizontal = 32,
                marginBottom = 20
            ),
            TextItem(
                text = bullet3,
                textSize = 22,
                gravity = Gravity.NO_GRAVITY or Gravity.START,
                icon = R.drawable.ic_bullet_agreement,
                font = R.font.poalimbit_logo_medium,
                marginHorizontal = 32,
                marginBottom = 20
            ),
            TextItem(
                text = bullet4,
                textSize = 22,
                icon = R.drawable.ic_bullet_agreement,
                font = R.font.poalimbit_logo_medium,
                marginHorizontal = 32,
                marginBottom = 20
            )
        )
    }


}
