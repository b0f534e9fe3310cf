package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import com.valvinia.payments.base.ui.models.FaqItem
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
 * Gson fills the faq array from the "faq" key of the server response.
 */
class FAQData : DefaultRestEntity() {

    @SerializedName("faq")
    @Expose
    private var faqItems: Array<FaqItem>? = null

    /**
     * The returned item has type TYPE_NONE, an empty string as its last argument, and the parsed array,
     * which may be null when the key was absent.
     */
    fun buildFaqItem(): FaqItem {
        return FaqItem(FaqItem.TYPE_NONE, faqItems, "")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is FAQData) {
            return false
        }

        if (!Arrays.equals(faqItems, other.faqItems)) {
            return false
        }

        return true
    }

    /**
     * An absent array hashes to 0.
     */
    override fun hashCode(): Int {
        return faqItems?.contentHashCode() ?: 0
    }

    override fun toString(): String {
        return "FAQData(faq=${Arrays.toString(faqItems)})"
    }
}
