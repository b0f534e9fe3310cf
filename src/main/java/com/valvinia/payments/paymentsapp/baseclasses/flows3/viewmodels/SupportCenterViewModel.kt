/*
 * Builds the fixed list of adapter items for the support center screen from the opening-hours
 * texts in StaticFileStore's mutual data and one string resource. All of it is computed once,
 * during construction, so later changes to the static file do not reach an existing instance. The
 * list order is the display order: animation, title, two opening-hours rows, then the call button.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import android.app.Application
import android.view.Gravity
import android.view.View
import androidx.lifecycle.AndroidViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.staticfile.Mutual
import com.valvinia.payments.paymentsapp.entities.staticfile.SupportCenterOpenHoursDataModel
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq.KeyValueRow
import com.valvinia.payments.paymentsapp.faq.LottieAnimation
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class SupportCenterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared lazy, but the next initializer reads it at once, so StaticFileStore must hold
     * mutual data before this ViewModel is created.
     */
    val mutual: Mutual by lazy {
        StaticFileStore.getMutual()
    }

    /**
     * Property initializers run in declaration order before init, so this value is ready when the
     * item list is built.
     */
    val supportCenterOpenHours: SupportCenterOpenHoursDataModel = mutual.appTexts.supportCenterOpenHours

    val items : List<AdapterItem>

    init {
        // The string is read through the application context that AndroidViewModel keeps for the
        // ViewModel's whole life.
        val contactUsTitle = getApplication<Application>().applicationContext.getString(R.string.here_4_u_contact_us_text)
        // The first row pairs the Fridays and weekdays titles and the second pairs their hours in
        // the same key and value positions, so each title sits above its hours. The button shows
        // the phone number with left-to-right text direction.
        items = listOf(

            LottieAnimation(
                lottieAnim = "anim_contact_us.json",
                marginBottom = 30,
                marginTop = 30

            ),

            TextItem(
                text = contactUsTitle,
                textColor = R.color.white,
                textSize = 32,
                font = R.font.poalimbit_logo_medium,
                gravity = Gravity.CENTER
            ),

            KeyValueRow(
                key = supportCenterOpenHours.fridaysTitle,
                value = supportCenterOpenHours.weekDaysTitle,
                textColor = R.color.white,
                textSize = 22,
                font = R.font.poalimbit_logo_medium,
                gravity = Gravity.CENTER,
            ),

            KeyValueRow(
                key = supportCenterOpenHours.fridaysValue,
                value = supportCenterOpenHours.weekDaysValue,
                textColor = R.color.white,
                textSize = 26,
                font = R.font.poalimbit_logo_medium,
                gravity = Gravity.CENTER,
            ),

            ButtonItem(
                text = supportCenterOpenHours.phoneNumber,
                type = ButtonItem.ButtonType2.CONTACT_US,
                background = R.drawable.rounded_recktangle,
                textColor = R.color.dusk_blue,
                textSize = 32,
                icon = R.drawable.ic_phone,
                textDirection = View.TEXT_DIRECTION_LTR,
                marginTop = 20,
                marginBottom = 60,
                marginHorizontal = 60
            )
        )
    }


}
