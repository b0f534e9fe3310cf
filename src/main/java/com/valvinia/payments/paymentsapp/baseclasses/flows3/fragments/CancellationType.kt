package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.session.StaticFileStore

enum class CancellationType {
    DEFECT,
    LOST,
    STOLEN;

    companion object {

        fun buildContent(context: Context, cancellationType: CancellationType, bitcardSuffix: String): ProperDisclosureFragment.DisclosureContent {
            return when (cancellationType) {
                DEFECT -> ProperDisclosureFragment.DisclosureContent(
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    context.getString(R.string.block_bitcard_disclosure_sub_title),
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBullets,
                    context.getString(R.string.block_bitcard_disclosure_bottom_text).replace("\$\$\$", bitcardSuffix),
                    context.getString(R.string.block_bitcard_disclosure_next_btn)
                )
                LOST -> ProperDisclosureFragment.DisclosureContent(
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    context.getString(R.string.block_bitcard_disclosure_sub_title),
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBullets,
                    context.getString(R.string.block_bitcard_disclosure_bottom_text).replace("\$\$\$", bitcardSuffix),
                    context.getString(R.string.block_bitcard_disclosure_next_btn)
                )
                STOLEN -> ProperDisclosureFragment.DisclosureContent(
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    context.getString(R.string.block_bitcard_disclosure_sub_title),
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBulletsTitle,
                    StaticFileStore.getMutual().blockBitcardStrings.properDisclosureDefectBullets,
                    context.getString(R.string.block_bitcard_disclosure_bottom_text).replace("\$\$\$", bitcardSuffix),
                    context.getString(R.string.block_bitcard_disclosure_next_btn)
                )
            }
        }

    }

}
