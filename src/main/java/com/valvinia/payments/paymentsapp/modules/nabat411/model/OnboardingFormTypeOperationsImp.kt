/*
 * Builds and holds the ordered list of onboarding fields for one form step, chosen by fieldType,
 * and checks that list for completeness and validity. getItems builds the list only while it is
 * empty, so setAddressPage and setEditAddressPage, which replace the list, take effect on the next
 * getItems call. Later calls keep whatever list is present. Every getItems call also passes the
 * current kycValidationItem to each field. allFieldsAreFilled and isValidForm both read the list
 * through getItems.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

class OnboardingFormTypeOperationsImp(val fieldType : OnboardingFormType , var kycValidationItem : KYCValidations?): IOnboardingFormTypeOperations{

    /**
     * Stops at the first field whose isFieldFilled is false. Because it goes through getItems, an
     * empty list is rebuilt for fieldType before the check.
     */
    override fun allFieldsAreFilled(): Boolean {
        getItems().forEach {
            if (!it.isFieldFilled()){
                return false
            }
        }
        return true
    }

    /**
     * getItems returns this same instance, so a caller that adds or removes items changes this
     * form's state. Only an empty list makes getItems rebuild from fieldType.
     */
    var currentItemList = arrayListOf<OnboardingField>()
    override fun getItems(): ArrayList<OnboardingField> {
        if (currentItemList.size == 0) {
            when (fieldType) {
                OnboardingFormType.Name -> {
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.NameTitle),
                        OnboardingField(OnboardingFieldType.NameSubtitle),
                        OnboardingField(OnboardingFieldType.FirstNameEditText),
                        OnboardingField(OnboardingFieldType.LastNameEditText),
                        OnboardingField(OnboardingFieldType.WhyWeAskIt)
                    )
                }
                OnboardingFormType.BirthDay -> {
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.BirthdayTitle),
                        OnboardingField(OnboardingFieldType.BirthdayLayout),
                        OnboardingField(OnboardingFieldType.WhyWeAskIt)
                    )
                }
                OnboardingFormType.Address->{
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.AddressTitle),
                        OnboardingField(OnboardingFieldType.CityNameEditText),
                        OnboardingField(OnboardingFieldType.StreetNameEditText),
                        OnboardingField(OnboardingFieldType.AddressHomeAndZipCode),
                        OnboardingField(OnboardingFieldType.TextLink),
                        OnboardingField(OnboardingFieldType.WhyWeAskIt)

                    )
                }
                OnboardingFormType.Gender->{
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.GenderTitle),
                        OnboardingField(OnboardingFieldType.GenderCardView),
                        OnboardingField(OnboardingFieldType.WhyWeAskIt)

                        )
                }
                OnboardingFormType.Usage->{
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.UsageTitle),
                        OnboardingField(OnboardingFieldType.SelectAppUsage),
                        OnboardingField(OnboardingFieldType.WhyWeAskIt)
                    )
                }
                OnboardingFormType.Email->{
                    currentItemList = arrayListOf(
                        OnboardingField(OnboardingFieldType.EmailTitle),
                        OnboardingField(OnboardingFieldType.EmailEditText),
                        OnboardingField(OnboardingFieldType.EmailCheckbox)
                    )
                }
            }
        }
        // Runs on every call, not only when the list is built, so a kycValidationItem assigned
        // after construction reaches the fields on the next getItems.
        currentItemList.forEach {
            it.fieldType.setKycValidationItem(kycValidationItem)
        }
        return currentItemList
    }

    /**
     * Uses the same short-circuit walk as allFieldsAreFilled, but asks each field isValidField
     * instead.
     */
    override fun isValidForm(): Boolean {
        //run over fields
        getItems().forEach{
            if (!it.isValidField()){
                return false
            }
        }
        return true
    }

    /**
     * Puts in a three-item list (title, search button, explanation) whatever fieldType is. The
     * list is then not empty, so getItems keeps it instead of building the fieldType list.
     */
    fun setAddressPage(){
          currentItemList= arrayListOf(
            OnboardingField(OnboardingFieldType.AddressTitle),
            OnboardingField(OnboardingFieldType.AddressSearchButton),
            OnboardingField(OnboardingFieldType.WhyWeAskIt)
        )
    }



    /**
     * Acts only for the Address form. It gives the Address fields without WhyWeAskIt, so 6 items
     * from getItems become 5. Other form types keep their list unchanged.
     */
    fun setEditAddressPage() {
        if (fieldType == OnboardingFormType.Address){
         currentItemList= arrayListOf(
                    OnboardingField(OnboardingFieldType.AddressTitle),
                    OnboardingField(OnboardingFieldType.CityNameEditText),
                    OnboardingField(OnboardingFieldType.StreetNameEditText),
                    OnboardingField(OnboardingFieldType.AddressHomeAndZipCode),
                    OnboardingField(OnboardingFieldType.TextLink)
                )
            }
    }
}
