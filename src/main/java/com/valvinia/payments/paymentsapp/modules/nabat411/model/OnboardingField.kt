/*
 * Models one row of the onboarding form for the generic adapter. At creation each field copies its
 * display and input settings from its OnboardingFieldType. After that it keeps the user's typed
 * input. The filled and valid checks trim that input and delegate to the type. ActionListener
 * declares the callbacks the form's views raise.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.view.View
import android.view.inputmethod.EditorInfo

import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore

data class OnboardingField(
    val type: OnboardingFieldType
) : AdapterItem {
    /**
     * Starts equal to type, but getViewType and both checks read type, not this property.
     */
    var fieldType: OnboardingFieldType = type
    var imeAction: Int = EditorInfo.IME_ACTION_DONE
    var input: String?
    var isAgreedToMarketingContent: Boolean
    var checkValidationInTextChange: Boolean = true

    var title: String? = null
    var subTitle: String? = null

    var placeholder: String?
    var keyboardType: Int
    var maxCharacterLength: Int
    var errorText: String?

    override fun getViewType() = type.getViewHolder()

    init {
        input = ""
        // Marketing consent starts from the stored KYC regulation's checkbox state at the moment
        // the field is built.
        isAgreedToMarketingContent = StaticFileStore.getKycRegulation().isMarketingCheckboxSelected
        title = type.title
        subTitle = type.subTitle
        placeholder = type.placeholder
        keyboardType = type.keyboardType
        maxCharacterLength = type.maxCharacterLength
        errorText = type.error
        imeAction = type.imeAction
        checkValidationInTextChange = type.shouldCheckValidationOnTextChange()
    }

    /**
     * Null input counts as not filled; otherwise the trimmed text goes to type.isFilled.
     */
    fun isFieldFilled() = input?.trim()?.let(type::isFilled) == true

    /**
     * Valid when the type returns no error for the trimmed text; null input also counts as valid,
     * because the chain yields null.
     */
    fun isValidField() = input?.trim()?.let(type::getValidationError) == null

    override fun isEqualTo(other: AdapterItem?): Boolean {
        // Always false, so no two fields ever compare equal as adapter items.
        return false
    }

    interface ActionListener {
        fun onWhyWeAskItClicked()
        fun openSearchAddressScreen()
        fun onCheckedChanged(field: OnboardingField)
        fun onFormFilled()
        fun onGenderSelected(view: View, gender: UserDetailsResponse.GenderParty)
        fun onAppUsageSelected(
            selectedAppUsage: View,
            appUsage: UserDetailsResponse.ApplicationUsage
        )
    }
}
