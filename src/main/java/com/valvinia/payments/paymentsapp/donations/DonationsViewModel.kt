package com.valvinia.payments.paymentsapp.donations

import android.view.Gravity
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.entities.staticfile.OrganizationInfo
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ImageAsUrl
import com.valvinia.payments.paymentsapp.faq.TextItem

class DonationsViewModel : ViewModel() {

    fun buildItems(organizationInfo: OrganizationInfo): List<AdapterItem> {
        val items = mutableListOf<AdapterItem>()
        items.add(ImageAsUrl(url = organizationInfo.imageUrl, width = 32, height = 20))

        items.add(
            TextItem(
                String.format(
                    PaymentsApp.getContext().getString(R.string.to_who_donate_text),
                    organizationInfo.title
                ),
                R.color.marine,
                textSize = 36,
                font = R.font.font_branotec_light,
                gravity = Gravity.CENTER
            )
        )

        if (organizationInfo.description != "") {
            items.add(
                Donation(
                    organizationInfo.donationId,
                    PaymentsApp.getContext().getString(R.string.donate_info_text),
                    organizationInfo.description,
                    15,
                    20
                )
            )
        }

        return items
    }
}
