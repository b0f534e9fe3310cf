/*
 * Keeps one user-details object shared with StaticFileStore and moves values between it and the
 * onboarding form fields. populateFormFields copies stored values, or the looked-up address from
 * addressResponse, into the fields. saveFormFields writes field inputs back through the update
 * methods, which change that object in place and post no new LiveData value; updateUserDetails
 * then sends it to the repository. Other methods pick string resources for titles, buttons and
 * analytics, choose an upsell type from the application usage, and load permissions into
 * StaticFileStore.
 */
package com.valvinia.payments.paymentsapp.addresssearch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.onboarding.UpsellType
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.UserPermissionsResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormTypeOperationsImp
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressModel
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.IOnBoardingRepository
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.Dispatchers

class OnboardingViewModel : ViewModel() {

    private val repository = IOnBoardingRepository.OnBoardingRepository()

    private val addressResponseLiveData by lazy { MutableLiveData<AddressResponse?>() }

    val addressResponse: LiveData<AddressResponse?> = addressResponseLiveData

    private val userDetailsLiveData by lazy { MutableLiveData<UserDetailsResponse?>() }

    val userDetails: LiveData<UserDetailsResponse?> = userDetailsLiveData

    /**
     * Both backing fields are declared above, so they exist before this block runs. setValue must
     * be called on the main thread, so the view model has to be created there.
     */
    init {
        // The LiveData holds the same object as StaticFileStore.userDetails, so every later update
        // method also changes the stored copy. Creating a default object and address here means
        // the safe calls in those methods always have something to write to.
        if (StaticFileStore.userDetails == null)
            StaticFileStore.userDetails = UserDetailsResponse()
        userDetailsLiveData.value = StaticFileStore.userDetails

        if (userDetailsLiveData.value?.address == null)
            userDetailsLiveData.value?.address = AddressModel()
    }

    /**
     * Nulls become empty strings. When shouldUpdateWithHereAddress is true, the city, street and
     * house/zip fields come from addressResponse; every other field comes from userDetails either
     * way.
     */
    fun populateFormFields(
        shouldUpdateWithHereAddress: Boolean,
        form: OnboardingFormTypeOperationsImp
    ) {


        form.getItems().forEach { field ->
            when (field.type) {
                OnboardingFieldType.FirstNameEditText -> {
                    field.input = userDetails.value?.firstName ?: ""
                }
                OnboardingFieldType.LastNameEditText -> {
                    field.input = userDetails.value?.lastName ?: ""
                }
                OnboardingFieldType.BirthdayLayout -> {
                    field.input = userDetails.value?.birthdate ?: ""
                }
                OnboardingFieldType.CityNameEditText -> {
                    if (shouldUpdateWithHereAddress)
                        field.input = addressResponse.value?.addressData?.city ?: ""
                    else
                        field.input = userDetails.value?.address?.city ?: ""
                }
                OnboardingFieldType.StreetNameEditText -> {
                    if (shouldUpdateWithHereAddress)
                        field.input = addressResponse.value?.addressData?.street ?: ""
                    else
                        field.input = userDetails.value?.address?.street ?: ""
                }
                // Two values share one field as "number/zip", which updateAddressHomeAndZip splits
                // again. For example, houseNumber "12" with a null postalCode gives "12/".
                OnboardingFieldType.AddressHomeAndZipCode -> {
                    if (shouldUpdateWithHereAddress) {
                        field.input = (addressResponse.value?.addressData?.houseNumber
                            ?: "") + "/" + (addressResponse.value?.addressData?.postalCode
                            ?: "")
                    } else {
                        field.input =
                            (userDetails.value?.address?.number ?: "") + "/" + (userDetails.value?.address?.zip
                                ?: "")
                    }
                }
                OnboardingFieldType.EmailEditText -> {
                    field.input = userDetails.value?.emailAddress ?: ""
                }

                OnboardingFieldType.EmailCheckbox -> {
                    //without a stored marketing answer, fall back to the kyc default for the checkbox
                    field.isAgreedToMarketingContent =
                        userDetails.value?.isSubscribeToMarketingList
                            ?: StaticFileStore.kycRegulation.isMarketingCheckboxSelected
                }

                // A missing gender gives an empty input; otherwise the input is the value's
                // toString() text. The usage field below follows the same rule.
                OnboardingFieldType.GenderCardView -> {
                    if (userDetails.value?.gender == null)
                        field.input = ""
                    else
                        field.input = userDetails.value?.gender.toString()
                }

                OnboardingFieldType.SelectAppUsage -> {
                    if (userDetails.value?.applicationUsage == null)
                        field.input = ""
                    else
                        field.input = userDetails.value?.applicationUsage.toString()
                }
                else -> {}
            }
        }
    }

    /**
     * Returns a LiveData whose block runs on the IO dispatcher. It emits one repository result
     * only when user details exist and birthDate is not null; otherwise the observer gets nothing.
     */
    fun updateUserDetails(birthDate: String?) = liveData(Dispatchers.IO) {
        val data = userDetails.value
        data?.let {
            if (birthDate != null) {
                // This converts the stored birthdate from "dd/MM/yyyy" to
                // "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", not the birthDate argument. If the conversion
                // returns null, the old text is kept. The argument goes to the repository
                // separately.
                val newBirthDateString = DateFormatter.convertDate(it.birthdate,"dd/MM/yyyy",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                it.birthdate = newBirthDateString ?: it.birthdate
                emit(repository.updateUserDetails(data, birthDate))
            }
        }
    }

    /**
     * Gender and usage fields fall into the else branch, so they are not written back here. The
     * birthday input is stored as typed and converted later by updateUserDetails.
     */
    fun saveFormFields(form: OnboardingFormTypeOperationsImp) {
        form.getItems().forEach { field ->
            when (field.type) {
                OnboardingFieldType.FirstNameEditText -> updateFirstName(field.input)
                OnboardingFieldType.LastNameEditText -> updateLastName(field.input)
                OnboardingFieldType.BirthdayLayout -> updateBirthdate(field.input)
                OnboardingFieldType.CityNameEditText -> updateCity(field.input)
                OnboardingFieldType.StreetNameEditText -> updateStreet(field.input)
                OnboardingFieldType.AddressHomeAndZipCode -> updateAddressHomeAndZip(field.input)
                OnboardingFieldType.EmailEditText -> updateEmail(field.input)
                OnboardingFieldType.EmailCheckbox -> updateMarketingSubscription(field.isAgreedToMarketingContent)
                else -> {}
            }
        }
    }

    /**
     * The chosen string is sent as analytics text only. For Gender, any value other than MALE,
     * including null, picks the woman string. For Usage, each of the three usage values maps to
     * its own string.
     */
    fun showFillDetailsToast(formType: OnboardingFormType) {
            var message = 0
            when (formType) {
                OnboardingFormType.Gender -> message =
                    if (userDetails.value?.gender == UserDetailsResponse.GenderParty.MALE)
                        R.string.fill_details_gender_man
                    else
                        R.string.fill_details_gender_woman
                OnboardingFormType.Usage -> message = when(userDetails.value?.applicationUsage){
                    UserDetailsResponse.ApplicationUsage.PRIVATE -> R.string.fill_details_use_private
                    UserDetailsResponse.ApplicationUsage.BUSINESS -> R.string.fill_details_use_business
                    UserDetailsResponse.ApplicationUsage.PRIVATE_BUSINESS -> R.string.fill_details_use_private_business
                    else -> 0
                }
                else -> {}
            }
            ActionEvents.instance.trackFillDetailsAction(PaymentsApp.getContext().getString(message))
    }


    /**
     * The when lists every form type without an else, so adding a form type stops this from
     * compiling until it has a title.
     */
    fun getFormTitle(formType: OnboardingFormType): String =
        PaymentsApp.getContext().getString(
            when (formType) {
                OnboardingFormType.Name -> R.string.fill_details_name
                OnboardingFormType.BirthDay -> R.string.fill_details_birth
                OnboardingFormType.Address -> R.string.fill_details_address
                OnboardingFormType.Gender -> R.string.fill_details_gender
                OnboardingFormType.Usage -> R.string.fill_details_use
                OnboardingFormType.Email -> R.string.fill_details_email
            }
        )


    /**
     * Only Name, BirthDay, Address and Email are mapped to button text here.
     */
    fun getFormOkActionText(formType: OnboardingFormType): String =
        PaymentsApp.getContext().getString(
            when (formType) {
                OnboardingFormType.Name -> R.string.fill_details_name_ok_action
                OnboardingFormType.BirthDay -> R.string.fill_details_birthday_ok_action
                OnboardingFormType.Address -> R.string.fill_details_address_ok_action
                OnboardingFormType.Email -> R.string.fill_details_email_ok_action
                else -> 0
            }
        )

    fun updateBirthdate(input: String?) {
        userDetailsLiveData.value?.birthdate = input
    }

    /**
     * Reads StaticFileStore directly, which after init is the same object the LiveData holds.
     * PRIVATE gives BIT_CARD only when the customer's card switch is off, and null otherwise.
     * BUSINESS or PRIVATE_BUSINESS gives BIT_COM. A null usage gives null.
     */
    fun getUserBitProductType(): UpsellType? {

        val applicationUsageForCheck = StaticFileStore.userDetails?.applicationUsage

        return when (applicationUsageForCheck) {
            UserDetailsResponse.ApplicationUsage.PRIVATE -> if (!StaticFileStore.agreementDetails.customerBitcardExistenceSwitch) UpsellType.BIT_CARD else null
            UserDetailsResponse.ApplicationUsage.BUSINESS, UserDetailsResponse.ApplicationUsage.PRIVATE_BUSINESS -> UpsellType.BIT_COM

            else -> null
        }
    }

    /**
     * Stores its result in StaticFileStore rather than in a view model. A 204 return code stores
     * an empty permission list. Any other REST error stores every UserPermissionsType value. Data
     * stores presentationPermissions, which may be null.
     */
    class UserPermissionsCallback :
        NetworkCallback<UserPermissionsResponse?>() {

        override fun onRestError(serverError: DefaultRestError?) {
            if (serverError?.returnCode == 204) {
                StaticFileStore.userPermissions = ArrayList<UserPermissionsType>()
            } else {
                StaticFileStore.userPermissions = UserPermissionsType.values().toList()
            }
        }

        override fun onData(data: UserPermissionsResponse?) {
            StaticFileStore.userPermissions = data?.presentationPermissions
        }
    }

    /**
     * Asynchronous and returns nothing, so callers must read StaticFileStore.userPermissions after
     * the callback has run.
     */
    fun loadUserPermissions() {
        ApiClientFactory.getExtendedClient().getUserPermissions().enqueue(
            UserPermissionsCallback()
        )
    }

    fun updateEmail(input: String?) {
        userDetailsLiveData.value?.emailAddress = input
    }

    fun updateCity(input: String?) {
        userDetailsLiveData.value?.address?.city = input
    }

    fun updateLastName(input: String?) {
        userDetailsLiveData.value?.lastName = input
    }

    fun updateFirstName(input: String?) {
        userDetailsLiveData.value?.firstName = input
    }

    fun updateMarketingSubscription(agreedToMarketingContent: Boolean) {
        userDetailsLiveData.value?.isSubscribeToMarketingList = agreedToMarketingContent
    }

    fun getKycValidations() = StaticFileStore.kycRegulation.validations

    /**
     * Splits the combined field on '/'. For example, "12/6100" sets number "12" and zip "6100",
     * and "12/" sets number "12" and an empty zip.
     */
    fun updateAddressHomeAndZip(input: String?) {
        val fullAddress = input?.split('/')
        userDetailsLiveData.value?.address?.number = fullAddress?.get(0)
        userDetailsLiveData.value?.address?.zip = fullAddress?.get(1)
    }



    /**
     * Uses setValue, so it must be called on the main thread. The stored value is what
     * populateFormFields reads when asked to use the looked-up address.
     */
    fun postAddressResponse(value: AddressResponse?) {
        addressResponseLiveData.value = value
    }

    fun updateStreet(input: String?) {
        userDetailsLiveData.value?.address?.street = input
    }
}
