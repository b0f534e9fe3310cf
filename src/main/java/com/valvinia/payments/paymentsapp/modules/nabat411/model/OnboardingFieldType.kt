/*
 * Describes each row of the onboarding forms as an enum constant, supplying its layout, display
 * strings, keyboard type, IME action, length limit and input checks. The checks for name, email,
 * city, street and the home/zip row use a regex and error message from a KYCValidations object
 * when setKycValidationItem has provided one with both parts present, and built-in checks
 * otherwise. isValid combines isFilled, which tests that a value is present, with
 * getValidationError, which tests its content. Enum constants exist once per process, so a
 * validation item set on a constant stays shared by every caller until it is replaced.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.text.InputType
import android.util.Patterns
import android.view.inputmethod.EditorInfo
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DateUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import java.util.Calendar
import java.util.Locale

enum class OnboardingFieldType : IOnboardingFieldTypeOperations {

    NameTitle,
    NameSubtitle,
    FirstNameEditText,
    LastNameEditText,
    BirthdayTitle,
    BirthdayLayout,
    AddressTitle,
    AddressSubtitle,
    AddressSearchButton,
    CityNameEditText,
    StreetNameEditText,
    AddressHomeAndZipCode,
    GenderTitle,
    GenderCardView,
    UsageTitle,
    SelectAppUsage,
    EmailTitle,
    EmailEditText,
    TextLink,
    EmailCheckbox,
    WhyWeAskIt;

    companion object {
        /**
         * Limits returned by maxCharacterLength: the two name fields get 20, city and street get
         * 30, and every other constant gets 50.
         */
        private const val DEFAULT_MAX_LENGTH = 50
        private const val MAX_LENGTH_ADDRESS = 30
        private const val MAX_LENGTH_NAME = 20
    }
    /**
     * Held per constant and read by getValidationError and isFilled; null means the built-in
     * checks apply.
     */
    private var validationItem : KYCValidations? =null

    /**
     * Maps the two name fields, city and street to a label string resource and reports that label
     * through ActionEvents.
     */
    fun fillDetailsAnalyticsReport() {
        val stringId = when (this) {
            FirstNameEditText, LastNameEditText -> R.string.fill_details_name_type
            CityNameEditText -> R.string.fill_details_city
            StreetNameEditText -> R.string.fill_details_street
            else -> 0
        }

        ActionEvents.instance.trackFillDetailsAction(PaymentsApp.getContext().getString(stringId))

    }

    /**
     * Only the title rows and the email consent checkbox have text; every other constant returns
     * an empty string. The text is looked up in the app context on each read.
     */
    override val title: String get() = when (this) {
            NameTitle -> PaymentsApp.getContext().getString(R.string.name_form_title)
            BirthdayTitle -> PaymentsApp.getContext().getString(R.string.birthday_form_title)
            AddressTitle -> PaymentsApp.getContext().getString(R.string.address_form_title)
            GenderTitle -> PaymentsApp.getContext().getString(R.string.gender_form_title)
            UsageTitle -> PaymentsApp.getContext().getString(R.string.usage_form_title)
            EmailTitle -> PaymentsApp.getContext().getString(R.string.email_form_title)
            EmailCheckbox -> PaymentsApp.getContext().getString(R.string.email_consent_checkbox_title)
            else -> ""
        }

    override val subTitle: String
        get() = when (this) {
            NameSubtitle -> PaymentsApp.getContext().getString(R.string.name_form_subtitle)
            else -> ""
        }

    /**
     * The email field gets the email-address text variation and the birthday row a numeric
     * keyboard; all others get plain text.
     */
    override val keyboardType: Int
        get() = when (this) {
            EmailEditText -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            BirthdayLayout -> InputType.TYPE_CLASS_NUMBER
            else -> InputType.TYPE_CLASS_TEXT
        }

    override val placeholder: String
        get() = when (this) {
            FirstNameEditText -> PaymentsApp.getContext().getString(R.string.name_form_first_name_placeholder)
            LastNameEditText -> PaymentsApp.getContext().getString(R.string.name_form_last_name_placeholder)
            EmailEditText -> PaymentsApp.getContext().getString(R.string.email_form_placeholder)
            AddressSearchButton -> PaymentsApp.getContext().getString(R.string.address_search_placeholder)
            CityNameEditText -> PaymentsApp.getContext().getString(R.string.city_name_placeholder)
            StreetNameEditText -> PaymentsApp.getContext().getString(R.string.street_name_placeholder)
            else -> ""
        }

    /**
     * Built-in message returned by getValidationError when no server rule applies; both name
     * fields share the Hebrew-letters-only message, and constants not listed get an empty string.
     */
    override val error: String
        get() = when (this) {
            FirstNameEditText -> PaymentsApp.getContext().getString(R.string.hebrew_letters_only_error)
            LastNameEditText -> PaymentsApp.getContext().getString(R.string.hebrew_letters_only_error)
            EmailEditText -> PaymentsApp.getContext().getString(R.string.email_form_error)
            CityNameEditText -> PaymentsApp.getContext().getString(R.string.city_name_error)
            StreetNameEditText -> PaymentsApp.getContext().getString(R.string.street_name_error)
            BirthdayLayout -> PaymentsApp.getContext().getString(R.string.birthday_error)
            else -> ""
        }

    /**
     * Returns null when the input is acceptable, otherwise the message to show. For name, email,
     * city and street the server regex is used only when both the regex and its message are
     * non-null, and it must match the whole input. Shorter input is never flagged (under two
     * characters, or empty for email), so partial typing shows no error; presence is left to
     * isFilled.
     */
    override fun getValidationError(input: String): String? {

        when (this) {
            FirstNameEditText, LastNameEditText -> {

                val nameItem = validationItem?.name
                val nameValidationPattern = validationItem?.name?.regex?.let { Regex(it) }
                val nameErrorMessage = validationItem?.name?.errorMessage

                // Example with regex "[a-z]+": "a" is too short and gives null, "ab" gives null,
                // "ab1" gives the server message.
                return if (validationItem != null && nameItem!=null && nameValidationPattern !=null && nameErrorMessage !=null){
                    if (input.length >= 2 && !nameValidationPattern.matches(input)) nameErrorMessage else null

                }else {
                    // Built-in name check: from two characters on, the text must pass
                    // DateUtils.isHebrewLettersOnly.
                    if (input.length >= 2 && !DateUtils.isHebrewLettersOnly(input)) error else null
                }
            }
            EmailEditText -> {
                val emailItem = validationItem?.email
                val emailValidationPattern = validationItem?.email?.regex?.let { Regex(it) }
                val emailErrorMessage = validationItem?.email?.errorMessage
                return if (validationItem != null && emailItem!=null && emailValidationPattern !=null && emailErrorMessage !=null){
                    if (input.isNotEmpty() && !emailValidationPattern.matches(input)) emailErrorMessage else null

                }else {
                    // Built-in email check uses Android's Patterns.EMAIL_ADDRESS over the whole
                    // string.
                    if (input.isNotEmpty() &&
                             !Patterns.EMAIL_ADDRESS.matcher(input).matches()) error else null
                }
            }
            CityNameEditText -> {

                val cityNameItem = validationItem?.city
                val cityNameValidationPattern = validationItem?.city?.regex?.let { Regex(it) }
                val cityNameErrorMessage = validationItem?.city?.errorMessage

                return if (validationItem != null && cityNameItem!=null && cityNameValidationPattern !=null && cityNameErrorMessage!=null){
                    if (input.length >= 2 &&  !cityNameValidationPattern.matches(input) )  cityNameErrorMessage else null

                }else {
                    // Built-in city check, shared with street: from two characters on, the text
                    // must pass DateUtils.isValidAddressText.
                    if (input.length >= 2 && !DateUtils.isValidAddressText(input)) error else null
                }
            }
            StreetNameEditText -> {
                val streetNameItem = validationItem?.street
                val streetNameValidationPattern = validationItem?.street?.regex?.let { Regex(it) }
                val streetNameErrorMessage = validationItem?.street?.errorMessage

                return if (validationItem != null && streetNameItem!=null && streetNameValidationPattern !=null && streetNameErrorMessage!=null){
                    if (input.length >= 2 &&  !streetNameValidationPattern.matches(input) )   streetNameErrorMessage else null

                }else {
                    if (input.length >= 2 && !DateUtils.isValidAddressText(input)) error else null
                }
            }
            BirthdayLayout -> {
                // The value may be an ISO timestamp or typed dd/MM/yyyy text; when convertDate
                // returns null the input is used as it is.
                val birthdayString = DateFormatter.convertDate(input, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy") ?: input
                val valid = DateUtils.isValidDate(birthdayString, "dd/MM/yyyy")
                if (valid) {
                    val date = DateFormatter.parseDate(birthdayString, "dd/MM/yyyy")
                    val cal = Calendar.getInstance(Locale.getDefault())
                    cal.time = date
                    // Calendar.MONTH is zero-based, so a January date passes 0 to ageValidation.
                    if (valid && BirthdayValidator.ageValidation(cal[Calendar.DAY_OF_MONTH], cal[Calendar.MONTH], cal[Calendar.YEAR])) {
                        return null //return no error because birthday is correct.
                    }
                }
                // Reached when the date has the wrong format or fails the age check.
                return error
            }
            // Input is "home/zip", for example "12/3100000"; without a slash the zip is empty
            // and the field is refused.
            AddressHomeAndZipCode -> {
                val cityNameHome =input.split("/")[0]
                val zipCode=input.split("/").getOrElse(1) { "" }
                val cityNameItem = validationItem?.city
                val cityNameValidationPattern = validationItem?.city?.regex?.let { Regex(it) }
                val cityNameErrorMessage = validationItem?.city?.errorMessage

                // The home number is checked against the city regex (or, in the fallback, the
                // address-text check); there is no separate home-number rule. The zip must pass
                // isValidZipCode and be at least 5 characters long. Unlike the other fields there
                // is no minimum-length gate, so empty input is refused at once.
                return if (validationItem != null && cityNameItem!=null && cityNameValidationPattern !=null && cityNameErrorMessage!=null){
                    if (cityNameValidationPattern.matches(cityNameHome) && cityNameHome.isNotEmpty() && DateUtils.isValidZipCode(zipCode) && zipCode.length>4) null else cityNameErrorMessage

                }else {
                    if (DateUtils.isValidAddressText(cityNameHome) && cityNameHome.isNotEmpty() && DateUtils.isValidZipCode(zipCode) && zipCode.length>4) null else error
                }
            }
            // For these two constants error is the empty string, so empty input returns "" rather
            // than null, and isValid still reports false.
            GenderCardView, SelectAppUsage -> return if (!input.isEmpty()) null else error
            else -> return null
        }
    }

    /**
     * Returns false only for the email field.
     */
    override fun shouldCheckValidationOnTextChange(): Boolean {
        return when (this) {
            EmailEditText -> false
            else -> true
        }
    }

    /**
     * First name, city and street request IME_ACTION_NEXT; every other constant requests Done.
     */
    override val imeAction: Int get() {
        return when (this) {
            FirstNameEditText, CityNameEditText, StreetNameEditText ->
                EditorInfo.IME_ACTION_NEXT
            else -> EditorInfo.IME_ACTION_DONE
        }
    }

    override val maxCharacterLength: Int get() {
        return when (this) {
            FirstNameEditText, LastNameEditText -> MAX_LENGTH_NAME
            CityNameEditText, StreetNameEditText  -> MAX_LENGTH_ADDRESS
            else -> DEFAULT_MAX_LENGTH
        }
    }

    /**
     * The when has no else, so adding a constant without a layout here fails to compile.
     */
    fun getViewHolder(): Int {
        return when (this) {
            NameTitle, BirthdayTitle, AddressTitle, GenderTitle, UsageTitle, EmailTitle -> R.layout.item_nabat411_title_view_holder
            NameSubtitle, AddressSubtitle -> R.layout.item_nabat411_subtitle_view_holder
            FirstNameEditText, LastNameEditText, EmailEditText, CityNameEditText, StreetNameEditText -> R.layout.item_nabat411_textfield_view_holder
            AddressSearchButton -> R.layout.item_nabat411_button_view_holder
            AddressHomeAndZipCode->R.layout.home_namber_zipcode_fragment
            BirthdayLayout -> R.layout.item_nabat411_birthday_view_holder
            GenderCardView -> R.layout.item_nabat411_select_gender_view_holder
            SelectAppUsage -> R.layout.item_nabat411_select_usage_view_holder
            EmailCheckbox -> R.layout.item_nabat411_consent_checkbox
            TextLink -> R.layout.item_nabat411_text_link_view_holder
            WhyWeAskIt -> R.layout.why_we_ask_it_view_holder
        }
    }

    /**
     * Tests presence rather than content, except for email, which needs a full pattern match.
     * Name, city and street need at least 2 characters, the same threshold getValidationError
     * uses. Email uses the server regex only when both the regex and its message are non-null, and
     * Patterns otherwise. Birthday needs three non-empty parts after conversion: "1/2/1990" is
     * filled, "1//1990" is not. Home/zip needs exactly one slash with text on both sides: "12/"
     * and "12/31/00" are both not filled.
     */
    fun isFilled(input: String): Boolean {
        return when (this) {
            FirstNameEditText, LastNameEditText, CityNameEditText, StreetNameEditText -> input.length > 1
            EmailEditText ->
                validationItem?.email?.regex?.let { regex ->
                    validationItem?.email?.errorMessage?.let { errorMessage ->
                        regex.let { Regex(it) }.matches(input)
                    }
                } ?: Patterns.EMAIL_ADDRESS.matcher(input).matches()
            BirthdayLayout -> {
                val birthdayString = DateFormatter.convertDate(input, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy") ?: input
                val split = birthdayString.split("/")
                split.size == 3 && split[0].isNotEmpty() && split[1].isNotEmpty() && split[2].isNotEmpty()
            }
            AddressHomeAndZipCode ->{
                val split = input.split("/")
                 split.size==2&&split[0].isNotEmpty()&&split[1].isNotEmpty()
            }
            else -> true
        }

    }
    /**
     * Null input fails. isFilled runs first and short-circuits, so a first name of "a" is rejected
     * before any regex is tried.
     */
    fun isValid(input: String?): Boolean = input != null && isFilled(input) && getValidationError(input) == null
    /**
     * Passing null brings back the built-in checks for every later call on this constant.
     */
    fun setKycValidationItem(validationItem: KYCValidations?) {
        this.validationItem=validationItem
    }
}
