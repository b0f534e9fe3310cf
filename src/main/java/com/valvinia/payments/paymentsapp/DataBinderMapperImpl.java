/*
 * Maps a layout resource id to the binding class that wraps a view inflated from that layout. A
 * static SparseIntArray first turns each of 99 R.layout ids into a dense internal id from 1 to 99.
 * getDataBinder then requires a tag on the root view and picks one of two switch methods by
 * splitting those ids into blocks of 50. The chosen method constructs the matching binding only
 * when the tag reads "layout/<name>_0", and throws IllegalArgumentException for any other tag.
 * Layout ids missing from the table get null, the reverse lookups by tag and by BR id return the
 * fixed values 0 and null, and collectDependencies returns one further mapper from the base
 * adapters library.
 */
package com.valvinia.payments.paymentsapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.binding.SettingsEditUsernameBindingImpl;
import com.valvinia.payments.paymentsapp.binding.AddressItemBinding;
import com.valvinia.payments.paymentsapp.binding.CircleTitleBindingImpl;
import com.valvinia.payments.paymentsapp.binding.BankAccountItemBindingImpl;
import com.valvinia.payments.paymentsapp.binding.DdMandateErrorBindingImpl;
import com.valvinia.payments.paymentsapp.binding.BottomSheetFaqBindingImpl;
import com.valvinia.payments.paymentsapp.binding.ProfileBinding;
import com.valvinia.payments.paymentsapp.binding.TextOnlyBinding;
import com.valvinia.payments.paymentsapp.binding.MainLayoutBinding;
import com.valvinia.payments.paymentsapp.binding.GravityTextBinding;
import com.valvinia.payments.paymentsapp.binding.OnboardingDateBinding;
import com.valvinia.payments.paymentsapp.binding.AccountDisplayBinding;
import com.valvinia.payments.paymentsapp.binding.CheckableItemBinding;
import com.valvinia.payments.paymentsapp.binding.BankSearchBinding;
import com.valvinia.payments.paymentsapp.binding.LabelItemBinding;
import com.valvinia.payments.paymentsapp.binding.ConstraintItemBinding;
import com.valvinia.payments.paymentsapp.binding.AccountDetailsBinding;
import com.valvinia.payments.paymentsapp.binding.BitTextInputBinding;
import com.valvinia.payments.paymentsapp.binding.OnboardingFieldButtonBinding;
import com.valvinia.payments.paymentsapp.binding.P2pAccountDetailsBinding;
import com.valvinia.payments.paymentsapp.binding.TextActionBinding;
import com.valvinia.payments.paymentsapp.binding.ButtonActionBinding;
import com.valvinia.payments.paymentsapp.binding.WhyWeAskItemBinding;
import com.valvinia.payments.paymentsapp.binding.HeaderAnimationBinding;
import com.valvinia.payments.paymentsapp.binding.CardItemBinding;
import com.valvinia.payments.paymentsapp.binding.CheckboxItemBinding;
import com.valvinia.payments.paymentsapp.binding.OnboardingScreenBinding;
import com.valvinia.payments.paymentsapp.binding.IconLabelBinding;
import com.valvinia.payments.paymentsapp.binding.ContainerBinding;
import com.valvinia.payments.paymentsapp.binding.TitleRowBinding;
import com.valvinia.payments.paymentsapp.binding.UnverifiedBankAccountsBinding;
import com.valvinia.payments.paymentsapp.binding.AmountRowBinding;
import com.valvinia.payments.paymentsapp.binding.GenderSelectBinding;
import com.valvinia.payments.paymentsapp.binding.SimpleLayoutBinding;
import com.valvinia.payments.paymentsapp.binding.ClickableIconItemBinding;
import com.valvinia.payments.paymentsapp.binding.KeyIndicatorBinding;
import com.valvinia.payments.paymentsapp.binding.AddAccountBinding;
import com.valvinia.payments.paymentsapp.binding.ExitScreenBinding;
import com.valvinia.payments.paymentsapp.binding.IconButtonsBinding;
import com.valvinia.payments.paymentsapp.binding.SelectableButtonsBinding;
import com.valvinia.payments.paymentsapp.binding.UsageCardsBinding;
import com.valvinia.payments.paymentsapp.binding.LottieItemBinding;
import com.valvinia.payments.paymentsapp.binding.PopupDialogBindingImpl;
import com.valvinia.payments.paymentsapp.binding.SingleTextBindingImpl;
import com.valvinia.payments.paymentsapp.binding.NeemaRegistrationBindingImpl;
import com.valvinia.payments.paymentsapp.binding.LayoutBitButtonWithIconBinding;
import com.valvinia.payments.paymentsapp.binding.PaymentDetailsBindingImpl;
import com.valvinia.payments.paymentsapp.binding.SummaryItemBindingImpl;
import com.valvinia.payments.paymentsapp.binding.OnboardingFieldBindingImpl;
import com.valvinia.payments.paymentsapp.binding.BasePopupRecyclerBindingImpl;
import com.valvinia.payments.paymentsapp.binding.SearchScreenBinding;
import com.valvinia.payments.paymentsapp.binding.AddRecipientBinding;
import com.valvinia.payments.paymentsapp.binding.CollapsingToolbarBinding2;
import com.valvinia.payments.paymentsapp.binding.CheckBoxItemBinding2;
import com.valvinia.payments.paymentsapp.binding.TextContentBinding;
import com.valvinia.payments.paymentsapp.binding.DisplayButtonBinding;
import com.valvinia.payments.paymentsapp.binding.OnboardingFieldBinding2;
import com.valvinia.payments.paymentsapp.binding.LottieLabelBinding;
import com.valvinia.payments.paymentsapp.binding.RecyclerOkBinding;
import com.valvinia.payments.paymentsapp.binding.NeemaRegistrationBinding2;
import com.valvinia.payments.paymentsapp.binding.ValueTextBinding;
import com.valvinia.payments.paymentsapp.binding.ZipcodeFieldsBinding;
import com.valvinia.payments.paymentsapp.binding.FaqRowExpandBinding;
import com.valvinia.payments.paymentsapp.binding.NabatInputBinding;
import com.valvinia.payments.paymentsapp.binding.TextInputBinding;
import com.valvinia.payments.paymentsapp.binding.OpenTermsBinding;
import com.valvinia.payments.paymentsapp.binding.RadioOptionBinding2;
import com.valvinia.payments.paymentsapp.binding.IconButtonBinding;
import com.valvinia.payments.paymentsapp.binding.TextItemBinding2;
import com.valvinia.payments.paymentsapp.binding.IconItemImageBinding;
import com.valvinia.payments.paymentsapp.binding.ItemGenericEmptyStateBinding;
import com.valvinia.payments.paymentsapp.binding.ItemNabat411TitleViewHolderBinding;
import com.valvinia.payments.paymentsapp.binding.BottomRadiusViewHolderBinding;
import com.valvinia.payments.paymentsapp.binding.FragmentOnBoardingIntroBinding;
import com.valvinia.payments.paymentsapp.binding.LayoutWebviewBinding;
import com.valvinia.payments.paymentsapp.binding.ItemTextBinding;
import com.valvinia.payments.paymentsapp.binding.FilterBinding;
import com.valvinia.payments.paymentsapp.binding.IconBinding;
import com.valvinia.payments.paymentsapp.binding.ApproveItemBinding;
import com.valvinia.payments.paymentsapp.binding.BottomSheetBinding;
import com.valvinia.payments.paymentsapp.binding.ListBinding;
import com.valvinia.payments.paymentsapp.binding.SummaryBinding;
import com.valvinia.payments.paymentsapp.binding.ItemDetailBinding;
import com.valvinia.payments.paymentsapp.binding.BankAccountItemBinding;
import com.valvinia.payments.paymentsapp.binding.IconBinding2;
import com.valvinia.payments.paymentsapp.binding.ContainerHeaderBinding;
import com.valvinia.payments.paymentsapp.binding.RecyclerListBinding;
import com.valvinia.payments.paymentsapp.binding.SelectedBankHeaderBinding;
import com.valvinia.payments.paymentsapp.binding.CardCompleteBinding;
import com.valvinia.payments.paymentsapp.binding.ViewOnlyBinding;
import com.valvinia.payments.paymentsapp.binding.TextItemBinding3;
import com.valvinia.payments.paymentsapp.binding.AvatarRowBinding;
import com.valvinia.payments.paymentsapp.binding.LottieFrameBinding;
import com.valvinia.payments.paymentsapp.binding.ConstraintBinding;
import com.valvinia.payments.paymentsapp.binding.AddBankAccountBinding;
import com.valvinia.payments.paymentsapp.binding.BankAccountSelectionBinding;
import com.valvinia.payments.paymentsapp.binding.RecyclerBinding;
import com.valvinia.payments.paymentsapp.binding.CardInfoBinding;
import com.valvinia.payments.paymentsapp.binding.ToolbarBinding2;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no instance fields, so every lookup reads only the static table and the constant
 * strings in the switch methods. Any two instances of this mapper therefore give identical
 * answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout resource ids and values are the internal ids 1 to 99 used as case labels
   * below. The constructor argument presizes the array to the 99 entries put in the static block.
   * SparseIntArray.get returns 0 for a missing key, and 0 is never stored here, so 0 stands for a
   * layout this mapper does not handle in both getDataBinder overloads.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(99);

  static {
    // Internal ids follow the alphabetical order of the layout names and have no gaps. Each value
    // must equal the case label that builds that layout's binding, because the switches are keyed
    // on this number and not on the resource id. The order of the put calls does not matter, since
    // SparseIntArray keeps its keys sorted itself.
    layoutIdMap.put(R.layout.activity_settings_edit_username, 1);
    layoutIdMap.put(R.layout.address_view_holder, 2);
    // Renaming a layout touches three places that must agree: the R.layout key here, the tag
    // literal in its case, and the layout name in that case's exception message. The binding class
    // need not echo the layout name; this entry is built by TextActionBinding.
    layoutIdMap.put(R.layout.amount_view_holder, 3);
    layoutIdMap.put(R.layout.approval_button_spacer_view_holder, 4);
    layoutIdMap.put(R.layout.back_view_holder, 5);
    layoutIdMap.put(R.layout.base_popup_dialog, 6);
    layoutIdMap.put(R.layout.base_recycler_popup_dialog, 7);
    layoutIdMap.put(R.layout.big_lottie_view_holder, 8);
    layoutIdMap.put(R.layout.bit_text_input_layout, 9);
    layoutIdMap.put(R.layout.bottom_radius_view_holder, 10);
    layoutIdMap.put(R.layout.bottom_sheet_base_container, 11);
    layoutIdMap.put(R.layout.bottom_sheet_base_recycler_view, 12);
    layoutIdMap.put(R.layout.bottom_sheet_edit_bank_account, 13);
    layoutIdMap.put(R.layout.bottom_sheet_faq, 14);
    layoutIdMap.put(R.layout.check_box_view_holder, 15);
    layoutIdMap.put(R.layout.close_view_holder, 16);
    layoutIdMap.put(R.layout.collapsing_hash_view_holder, 17);
    layoutIdMap.put(R.layout.collapsing_view_holder, 18);
    layoutIdMap.put(R.layout.content_description_view_holder, 19);
    layoutIdMap.put(R.layout.dialog_search_address, 20);
    layoutIdMap.put(R.layout.dialog_user_permissions, 21);
    layoutIdMap.put(R.layout.extra_view_holder, 22);
    layoutIdMap.put(R.layout.fragment_add_bank_account, 23);
    layoutIdMap.put(R.layout.fragment_bank_account_selection, 24);
    layoutIdMap.put(R.layout.fragment_enter_bank_details, 25);
    layoutIdMap.put(R.layout.fragment_header, 26);
    layoutIdMap.put(R.layout.fragment_manage_bank_accounts, 27);
    layoutIdMap.put(R.layout.fragment_neema_intro, 28);
    // The layout name is used exactly as spelled, and case 29 compares against
    // "layout/fragment_neema_recepients_0" with the same spelling. The tag must match it character
    // for character or the IllegalArgumentException is thrown.
    layoutIdMap.put(R.layout.fragment_neema_recepients, 29);
    layoutIdMap.put(R.layout.fragment_neema_registration, 30);
    layoutIdMap.put(R.layout.fragment_neema_terms_of_use, 31);
    layoutIdMap.put(R.layout.fragment_on_boarding_intro, 32);
    layoutIdMap.put(R.layout.fragment_onboarding_form, 33);
    layoutIdMap.put(R.layout.fragment_pending_onboarding_details, 34);
    layoutIdMap.put(R.layout.fragment_permissions, 35);
    layoutIdMap.put(R.layout.fragment_profile_x, 36);
    layoutIdMap.put(R.layout.fragment_search_bank, 37);
    layoutIdMap.put(R.layout.fragment_unverified_bank_accounts, 38);
    layoutIdMap.put(R.layout.fragment_up_sell, 39);
    layoutIdMap.put(R.layout.hash_view_holder, 40);
    layoutIdMap.put(R.layout.header_title_view_holder, 41);
    // Case 42 carries the same spelling in its tag literal. A change to either the layout name or
    // the literal alone makes every view of this layout fail the tag check.
    layoutIdMap.put(R.layout.home_namber_zipcode_fragment, 42);
    layoutIdMap.put(R.layout.image_holder, 43);
    layoutIdMap.put(R.layout.indicator_view_holder, 44);
    layoutIdMap.put(R.layout.item_bank, 45);
    layoutIdMap.put(R.layout.item_bank_account, 46);
    // Spelled as the layout resource is named, and case 47 tests
    // "layout/item_bank_acount_shimmer_0" with identical spelling.
    layoutIdMap.put(R.layout.item_bank_acount_shimmer, 47);
    layoutIdMap.put(R.layout.item_bit_key_value_row_layout, 48);
    layoutIdMap.put(R.layout.item_bit_text_input_layout, 49);
    // The value 50 is the last id routed to bindingsGroupOne, since (50 - 1) / 50 = 0.
    layoutIdMap.put(R.layout.item_bottom_sheet_button, 50);
    // The value 51 is the first id routed to bindingsGroupTwo, since (51 - 1) / 50 = 1. Inserting
    // a layout alphabetically earlier and renumbering would push the entry at 50 into the second
    // block. Its case would then have to move from bindingsGroupOne to bindingsGroupTwo.
    layoutIdMap.put(R.layout.item_button, 51);
    layoutIdMap.put(R.layout.item_dialog_buttons, 52);
    layoutIdMap.put(R.layout.item_donations_descriptions, 53);
    layoutIdMap.put(R.layout.item_dynamic_button, 54);
    layoutIdMap.put(R.layout.item_faq_row, 55);
    layoutIdMap.put(R.layout.item_generic_empty_state, 56);
    layoutIdMap.put(R.layout.item_image, 57);
    layoutIdMap.put(R.layout.item_image_url, 58);
    layoutIdMap.put(R.layout.item_lottie_animation, 59);
    layoutIdMap.put(R.layout.item_minified_bank_account, 60);
    layoutIdMap.put(R.layout.item_nabat411_birthday_view_holder, 61);
    layoutIdMap.put(R.layout.item_nabat411_button_view_holder, 62);
    layoutIdMap.put(R.layout.item_nabat411_consent_checkbox, 63);
    layoutIdMap.put(R.layout.item_nabat411_select_gender_view_holder, 64);
    layoutIdMap.put(R.layout.item_nabat411_select_usage_view_holder, 65);
    layoutIdMap.put(R.layout.item_nabat411_subtitle_view_holder, 66);
    layoutIdMap.put(R.layout.item_nabat411_text_link_view_holder, 67);
    layoutIdMap.put(R.layout.item_nabat411_textfield_view_holder, 68);
    layoutIdMap.put(R.layout.item_nabat411_title_view_holder, 69);
    layoutIdMap.put(R.layout.item_neema_recipient, 70);
    layoutIdMap.put(R.layout.item_neema_recipient_shimmer, 71);
    layoutIdMap.put(R.layout.item_spacer_view_holder, 72);
    layoutIdMap.put(R.layout.item_subscription_error_view_holder, 73);
    layoutIdMap.put(R.layout.item_text, 74);
    layoutIdMap.put(R.layout.item_unverified_bank_account, 75);
    layoutIdMap.put(R.layout.kyc_regulation_main_fragment, 76);
    layoutIdMap.put(R.layout.layout_basic_toolbar, 77);
    layoutIdMap.put(R.layout.layout_bit_button_with_icon, 78);
    layoutIdMap.put(R.layout.layout_collapsing_toolbar, 79);
    layoutIdMap.put(R.layout.layout_radio_button_card_view, 80);
    layoutIdMap.put(R.layout.layout_webview, 81);
    layoutIdMap.put(R.layout.lazy_loading_view_holder, 82);
    layoutIdMap.put(R.layout.line_divider_view_holder, 83);
    layoutIdMap.put(R.layout.pending_subscription_view_holder, 84);
    layoutIdMap.put(R.layout.reason_view_holder, 85);
    layoutIdMap.put(R.layout.search_view_holder, 86);
    layoutIdMap.put(R.layout.small_image_view_holder, 87);
    layoutIdMap.put(R.layout.space_view_holder, 88);
    layoutIdMap.put(R.layout.subscription_lottie_view_holder, 89);
    layoutIdMap.put(R.layout.temp_checkbox_view_holder, 90);
    layoutIdMap.put(R.layout.text_no_background_view_holder, 91);
    layoutIdMap.put(R.layout.text_with_icon_view_holder, 92);
    layoutIdMap.put(R.layout.title_background_view_holder, 93);
    layoutIdMap.put(R.layout.title_view_holder, 94);
    layoutIdMap.put(R.layout.title_with_bit_logo_view_holder, 95);
    layoutIdMap.put(R.layout.tool_bar_flow_add_bank_account, 96);
    layoutIdMap.put(R.layout.top_corner_with_image_view_holder, 97);
    layoutIdMap.put(R.layout.top_spacer_view_holder, 98);
    // 99 is the highest id and matches the presized capacity. An entry numbered 100 would still be
    // routed to group index (100 - 1) / 50 = 1, but bindingsGroupTwo has no case 100 and would
    // return null. An entry numbered 101 gives index 2, for which getDataBinder has no case.
    layoutIdMap.put(R.layout.why_we_ask_it_view_holder, 99);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case accepts one tag string, the layout name
   * wrapped as "layout/<name>_0", and constructs its listed binding class with the component and
   * view it was given. A mismatched tag throws IllegalArgumentException naming the layout and
   * echoing the received tag. An id outside 1 to 50 matches no case and the method returns null.
   */
  private final ViewDataBinding bindingsGroupOne(DataBindingComponent component, View view, int internalId,
      Object tag) {
    // internalId must already be the translated value from layoutIdMap, because this method does
    // no resource lookup of its own.
    switch (internalId) {
      // Each case body is a braced block holding its own test and throw. The pattern repeats for
      // every id: compare the tag, return a new binding on a match, otherwise throw. No case falls
      // through to the next, since every path ends in return or throw.
      case  1:{
        // equals is called on the string literal, so a tag of another type, or a String with
        // different text, fails the test and reaches the throw. A null tag would also fail here,
        // but getDataBinder rejects null before calling in.
        if ("layout/activity_settings_edit_username_0".equals(tag)) {
          // The component and view are passed on unchanged. This method neither inflates nor
          // inspects the view beyond its tag, and a new binding object is constructed on every
          // successful call.
          return new SettingsEditUsernameBindingImpl(component, view);
        }
        // Example: a view tagged "layout/address_view_holder_0" but looked up under the resource
        // id mapped to 1 lands here. The message then ends with that received tag, which shows
        // which layout the view was actually inflated from.
        throw new IllegalArgumentException("The tag for activity_settings_edit_username is invalid. Received: " + tag);
      }
      case  2:{
        if ("layout/address_view_holder_0".equals(tag)) {
          return new AddressItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for address_view_holder is invalid. Received: " + tag);
      }
      case  3:{
        if ("layout/amount_view_holder_0".equals(tag)) {
          // Built by TextActionBinding even though the layout is amount_view_holder. When tracing
          // which class binds a layout, follow this case rather than the class name.
          return new TextActionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for amount_view_holder is invalid. Received: " + tag);
      }
      case  4:{
        if ("layout/approval_button_spacer_view_holder_0".equals(tag)) {
          return new ContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for approval_button_spacer_view_holder is invalid. Received: " + tag);
      }
      case  5:{
        if ("layout/back_view_holder_0".equals(tag)) {
          return new ClickableIconItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for back_view_holder is invalid. Received: " + tag);
      }
      case  6:{
        if ("layout/base_popup_dialog_0".equals(tag)) {
          return new PopupDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_popup_dialog is invalid. Received: " + tag);
      }
      case  7:{
        if ("layout/base_recycler_popup_dialog_0".equals(tag)) {
          return new BasePopupRecyclerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_recycler_popup_dialog is invalid. Received: " + tag);
      }
      case  8:{
        if ("layout/big_lottie_view_holder_0".equals(tag)) {
          return new LottieLabelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for big_lottie_view_holder is invalid. Received: " + tag);
      }
      case  9:{
        if ("layout/bit_text_input_layout_0".equals(tag)) {
          return new TextInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bit_text_input_layout is invalid. Received: " + tag);
      }
      case  10:{
        if ("layout/bottom_radius_view_holder_0".equals(tag)) {
          return new BottomRadiusViewHolderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_radius_view_holder is invalid. Received: " + tag);
      }
      case  11:{
        if ("layout/bottom_sheet_base_container_0".equals(tag)) {
          return new BottomSheetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_base_container is invalid. Received: " + tag);
      }
      case  12:{
        if ("layout/bottom_sheet_base_recycler_view_0".equals(tag)) {
          return new RecyclerListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_base_recycler_view is invalid. Received: " + tag);
      }
      case  13:{
        if ("layout/bottom_sheet_edit_bank_account_0".equals(tag)) {
          // AddBankAccountBinding serves the edit-bank-account bottom sheet. It is a separate
          // class from AddAccountBinding in case 27, and the two names differ only by "Bank", so
          // check the import when editing either case.
          return new AddBankAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_edit_bank_account is invalid. Received: " + tag);
      }
      case  14:{
        if ("layout/bottom_sheet_faq_0".equals(tag)) {
          return new BottomSheetFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_faq is invalid. Received: " + tag);
      }
      case  15:{
        if ("layout/check_box_view_holder_0".equals(tag)) {
          return new CheckableItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for check_box_view_holder is invalid. Received: " + tag);
      }
      case  16:{
        if ("layout/close_view_holder_0".equals(tag)) {
          return new ButtonActionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for close_view_holder is invalid. Received: " + tag);
      }
      case  17:{
        if ("layout/collapsing_hash_view_holder_0".equals(tag)) {
          return new TitleRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for collapsing_hash_view_holder is invalid. Received: " + tag);
      }
      case  18:{
        if ("layout/collapsing_view_holder_0".equals(tag)) {
          return new KeyIndicatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for collapsing_view_holder is invalid. Received: " + tag);
      }
      case  19:{
        if ("layout/content_description_view_holder_0".equals(tag)) {
          return new SingleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_description_view_holder is invalid. Received: " + tag);
      }
      case  20:{
        if ("layout/dialog_search_address_0".equals(tag)) {
          return new SearchScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_search_address is invalid. Received: " + tag);
      }
      case  21:{
        if ("layout/dialog_user_permissions_0".equals(tag)) {
          return new RecyclerOkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_permissions is invalid. Received: " + tag);
      }
      case  22:{
        if ("layout/extra_view_holder_0".equals(tag)) {
          return new TextItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for extra_view_holder is invalid. Received: " + tag);
      }
      case  23:{
        if ("layout/fragment_add_bank_account_0".equals(tag)) {
          return new SelectedBankHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_bank_account is invalid. Received: " + tag);
      }
      case  24:{
        if ("layout/fragment_bank_account_selection_0".equals(tag)) {
          return new BankAccountSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bank_account_selection is invalid. Received: " + tag);
      }
      case  25:{
        if ("layout/fragment_enter_bank_details_0".equals(tag)) {
          return new AccountDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enter_bank_details is invalid. Received: " + tag);
      }
      case  26:{
        if ("layout/fragment_header_0".equals(tag)) {
          return new HeaderAnimationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_header is invalid. Received: " + tag);
      }
      case  27:{
        if ("layout/fragment_manage_bank_accounts_0".equals(tag)) {
          return new AddAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manage_bank_accounts is invalid. Received: " + tag);
      }
      case  28:{
        if ("layout/fragment_neema_intro_0".equals(tag)) {
          // The intro layout is bound by NeemaRegistrationBindingImpl, while case 30 uses the
          // separate class NeemaRegistrationBinding2. Swapping them would construct the other
          // class for the view.
          return new NeemaRegistrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_neema_intro is invalid. Received: " + tag);
      }
      case  29:{
        // The literal matches the layout name spelled as in the static block.
        if ("layout/fragment_neema_recepients_0".equals(tag)) {
          return new AddRecipientBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_neema_recepients is invalid. Received: " + tag);
      }
      case  30:{
        if ("layout/fragment_neema_registration_0".equals(tag)) {
          return new NeemaRegistrationBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_neema_registration is invalid. Received: " + tag);
      }
      case  31:{
        if ("layout/fragment_neema_terms_of_use_0".equals(tag)) {
          return new OpenTermsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_neema_terms_of_use is invalid. Received: " + tag);
      }
      case  32:{
        if ("layout/fragment_on_boarding_intro_0".equals(tag)) {
          return new FragmentOnBoardingIntroBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_boarding_intro is invalid. Received: " + tag);
      }
      case  33:{
        if ("layout/fragment_onboarding_form_0".equals(tag)) {
          return new ListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_onboarding_form is invalid. Received: " + tag);
      }
      case  34:{
        if ("layout/fragment_pending_onboarding_details_0".equals(tag)) {
          return new CardCompleteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pending_onboarding_details is invalid. Received: " + tag);
      }
      case  35:{
        if ("layout/fragment_permissions_0".equals(tag)) {
          return new RecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permissions is invalid. Received: " + tag);
      }
      case  36:{
        if ("layout/fragment_profile_x_0".equals(tag)) {
          return new ProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_x is invalid. Received: " + tag);
      }
      case  37:{
        if ("layout/fragment_search_bank_0".equals(tag)) {
          return new BankSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_bank is invalid. Received: " + tag);
      }
      case  38:{
        if ("layout/fragment_unverified_bank_accounts_0".equals(tag)) {
          return new UnverifiedBankAccountsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_unverified_bank_accounts is invalid. Received: " + tag);
      }
      case  39:{
        if ("layout/fragment_up_sell_0".equals(tag)) {
          return new ExitScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_up_sell is invalid. Received: " + tag);
      }
      case  40:{
        if ("layout/hash_view_holder_0".equals(tag)) {
          return new PaymentDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hash_view_holder is invalid. Received: " + tag);
      }
      case  41:{
        if ("layout/header_title_view_holder_0".equals(tag)) {
          return new TextContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for header_title_view_holder is invalid. Received: " + tag);
      }
      case  42:{
        if ("layout/home_namber_zipcode_fragment_0".equals(tag)) {
          return new ZipcodeFieldsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_namber_zipcode_fragment is invalid. Received: " + tag);
      }
      case  43:{
        if ("layout/image_holder_0".equals(tag)) {
          return new IconItemImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for image_holder is invalid. Received: " + tag);
      }
      case  44:{
        if ("layout/indicator_view_holder_0".equals(tag)) {
          return new FilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for indicator_view_holder is invalid. Received: " + tag);
      }
      case  45:{
        if ("layout/item_bank_0".equals(tag)) {
          return new CircleTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bank is invalid. Received: " + tag);
      }
      case  46:{
        if ("layout/item_bank_account_0".equals(tag)) {
          // BankAccountItemBinding here and BankAccountItemBindingImpl in case 60 are two separate
          // imported classes. Each case must keep its own, since the item_bank_account and
          // item_minified_bank_account layouts differ.
          return new BankAccountItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bank_account is invalid. Received: " + tag);
      }
      case  47:{
        // The tag literal keeps the layout's own spelling "acount". It must stay identical to the
        // resource name used in the static block.
        if ("layout/item_bank_acount_shimmer_0".equals(tag)) {
          return new AvatarRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bank_acount_shimmer is invalid. Received: " + tag);
      }
      case  48:{
        if ("layout/item_bit_key_value_row_layout_0".equals(tag)) {
          return new GravityTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bit_key_value_row_layout is invalid. Received: " + tag);
      }
      case  49:{
        if ("layout/item_bit_text_input_layout_0".equals(tag)) {
          return new BitTextInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bit_text_input_layout is invalid. Received: " + tag);
      }
      case  50:{
        if ("layout/item_bottom_sheet_button_0".equals(tag)) {
          // The last case in this switch. Any id above 50 arriving here returns null, because
          // getDataBinder routes ids 51 to 99 to bindingsGroupTwo.
          return new CardItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bottom_sheet_button is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId falls outside 1 to 50, because every listed case either returns
    // or throws. The routing in getDataBinder keeps ids 1 to 99 from getting here.
    return null;
  }

  /**
   * Same contract as bindingsGroupOne, for internal ids 51 to 99. It constructs on an exact tag
   * match and throws IllegalArgumentException on a mismatch. It returns null for ids this switch
   * does not list, including 100, although getDataBinder would route 100 here.
   */
  private final ViewDataBinding bindingsGroupTwo(DataBindingComponent component, View view, int internalId,
      Object tag) {
    switch (internalId) {
      // The first id of this block. An id moved across the 50/51 boundary must have its case moved
      // between the two methods as well, or it returns null.
      case  51:{
        if ("layout/item_button_0".equals(tag)) {
          return new AmountRowBinding(component, view);
        }
        // The message format is the same in both methods: the layout name, then the received tag
        // joined by string concatenation, which uses the tag's toString.
        throw new IllegalArgumentException("The tag for item_button is invalid. Received: " + tag);
      }
      case  52:{
        if ("layout/item_dialog_buttons_0".equals(tag)) {
          return new SelectableButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_dialog_buttons is invalid. Received: " + tag);
      }
      case  53:{
        if ("layout/item_donations_descriptions_0".equals(tag)) {
          return new SummaryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_donations_descriptions is invalid. Received: " + tag);
      }
      case  54:{
        if ("layout/item_dynamic_button_0".equals(tag)) {
          return new DisplayButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_dynamic_button is invalid. Received: " + tag);
      }
      case  55:{
        if ("layout/item_faq_row_0".equals(tag)) {
          return new FaqRowExpandBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_faq_row is invalid. Received: " + tag);
      }
      case  56:{
        if ("layout/item_generic_empty_state_0".equals(tag)) {
          return new ItemGenericEmptyStateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_generic_empty_state is invalid. Received: " + tag);
      }
      case  57:{
        if ("layout/item_image_0".equals(tag)) {
          // IconBinding handles item_image here, and IconBinding2 in case 58 handles
          // item_image_url. The two are different classes, so keep each paired with its own tag.
          return new IconBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
      }
      case  58:{
        if ("layout/item_image_url_0".equals(tag)) {
          return new IconBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_image_url is invalid. Received: " + tag);
      }
      case  59:{
        if ("layout/item_lottie_animation_0".equals(tag)) {
          return new LottieFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_lottie_animation is invalid. Received: " + tag);
      }
      case  60:{
        if ("layout/item_minified_bank_account_0".equals(tag)) {
          return new BankAccountItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_minified_bank_account is invalid. Received: " + tag);
      }
      case  61:{
        if ("layout/item_nabat411_birthday_view_holder_0".equals(tag)) {
          return new OnboardingDateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_birthday_view_holder is invalid. Received: " + tag);
      }
      case  62:{
        if ("layout/item_nabat411_button_view_holder_0".equals(tag)) {
          return new OnboardingFieldButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_button_view_holder is invalid. Received: " + tag);
      }
      case  63:{
        if ("layout/item_nabat411_consent_checkbox_0".equals(tag)) {
          // CheckboxItemBinding, with a lower-case "b", is a separate class from
          // CheckBoxItemBinding2 in case 90. The two are easy to confuse when editing imports.
          return new CheckboxItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_consent_checkbox is invalid. Received: " + tag);
      }
      case  64:{
        if ("layout/item_nabat411_select_gender_view_holder_0".equals(tag)) {
          return new GenderSelectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_select_gender_view_holder is invalid. Received: " + tag);
      }
      case  65:{
        if ("layout/item_nabat411_select_usage_view_holder_0".equals(tag)) {
          return new UsageCardsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_select_usage_view_holder is invalid. Received: " + tag);
      }
      case  66:{
        if ("layout/item_nabat411_subtitle_view_holder_0".equals(tag)) {
          // The subtitle layout uses OnboardingFieldBindingImpl, while the text-link layout in
          // case 67 uses OnboardingFieldBinding2. Both are distinct imports.
          return new OnboardingFieldBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_subtitle_view_holder is invalid. Received: " + tag);
      }
      case  67:{
        if ("layout/item_nabat411_text_link_view_holder_0".equals(tag)) {
          return new OnboardingFieldBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_text_link_view_holder is invalid. Received: " + tag);
      }
      case  68:{
        if ("layout/item_nabat411_textfield_view_holder_0".equals(tag)) {
          return new NabatInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_textfield_view_holder is invalid. Received: " + tag);
      }
      case  69:{
        if ("layout/item_nabat411_title_view_holder_0".equals(tag)) {
          return new ItemNabat411TitleViewHolderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nabat411_title_view_holder is invalid. Received: " + tag);
      }
      case  70:{
        if ("layout/item_neema_recipient_0".equals(tag)) {
          return new ApproveItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_neema_recipient is invalid. Received: " + tag);
      }
      case  71:{
        if ("layout/item_neema_recipient_shimmer_0".equals(tag)) {
          return new ContainerHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_neema_recipient_shimmer is invalid. Received: " + tag);
      }
      case  72:{
        if ("layout/item_spacer_view_holder_0".equals(tag)) {
          return new ConstraintBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_spacer_view_holder is invalid. Received: " + tag);
      }
      case  73:{
        if ("layout/item_subscription_error_view_holder_0".equals(tag)) {
          // Like the other cases, the class built here is chosen only by internal id and tag. No
          // further property of the view affects which binding comes back.
          return new DdMandateErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_subscription_error_view_holder is invalid. Received: " + tag);
      }
      case  74:{
        if ("layout/item_text_0".equals(tag)) {
          return new AccountDisplayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_text is invalid. Received: " + tag);
      }
      case  75:{
        if ("layout/item_unverified_bank_account_0".equals(tag)) {
          return new P2pAccountDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_unverified_bank_account is invalid. Received: " + tag);
      }
      case  76:{
        if ("layout/kyc_regulation_main_fragment_0".equals(tag)) {
          return new OnboardingScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for kyc_regulation_main_fragment is invalid. Received: " + tag);
      }
      case  77:{
        if ("layout/layout_basic_toolbar_0".equals(tag)) {
          return new IconButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_basic_toolbar is invalid. Received: " + tag);
      }
      case  78:{
        if ("layout/layout_bit_button_with_icon_0".equals(tag)) {
          return new LayoutBitButtonWithIconBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_bit_button_with_icon is invalid. Received: " + tag);
      }
      case  79:{
        if ("layout/layout_collapsing_toolbar_0".equals(tag)) {
          return new CollapsingToolbarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_collapsing_toolbar is invalid. Received: " + tag);
      }
      case  80:{
        if ("layout/layout_radio_button_card_view_0".equals(tag)) {
          return new RadioOptionBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_radio_button_card_view is invalid. Received: " + tag);
      }
      case  81:{
        if ("layout/layout_webview_0".equals(tag)) {
          return new LayoutWebviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
      }
      case  82:{
        if ("layout/lazy_loading_view_holder_0".equals(tag)) {
          return new SummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for lazy_loading_view_holder is invalid. Received: " + tag);
      }
      case  83:{
        if ("layout/line_divider_view_holder_0".equals(tag)) {
          return new ViewOnlyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for line_divider_view_holder is invalid. Received: " + tag);
      }
      case  84:{
        if ("layout/pending_subscription_view_holder_0".equals(tag)) {
          return new CardInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for pending_subscription_view_holder is invalid. Received: " + tag);
      }
      case  85:{
        if ("layout/reason_view_holder_0".equals(tag)) {
          return new TextOnlyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for reason_view_holder is invalid. Received: " + tag);
      }
      case  86:{
        if ("layout/search_view_holder_0".equals(tag)) {
          return new LabelItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_view_holder is invalid. Received: " + tag);
      }
      case  87:{
        if ("layout/small_image_view_holder_0".equals(tag)) {
          return new IconLabelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for small_image_view_holder is invalid. Received: " + tag);
      }
      case  88:{
        if ("layout/space_view_holder_0".equals(tag)) {
          return new SimpleLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for space_view_holder is invalid. Received: " + tag);
      }
      case  89:{
        if ("layout/subscription_lottie_view_holder_0".equals(tag)) {
          return new LottieItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for subscription_lottie_view_holder is invalid. Received: " + tag);
      }
      case  90:{
        if ("layout/temp_checkbox_view_holder_0".equals(tag)) {
          return new CheckBoxItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for temp_checkbox_view_holder is invalid. Received: " + tag);
      }
      case  91:{
        if ("layout/text_no_background_view_holder_0".equals(tag)) {
          return new ValueTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for text_no_background_view_holder is invalid. Received: " + tag);
      }
      case  92:{
        if ("layout/text_with_icon_view_holder_0".equals(tag)) {
          return new IconButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for text_with_icon_view_holder is invalid. Received: " + tag);
      }
      case  93:{
        if ("layout/title_background_view_holder_0".equals(tag)) {
          return new ItemTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for title_background_view_holder is invalid. Received: " + tag);
      }
      case  94:{
        if ("layout/title_view_holder_0".equals(tag)) {
          return new ItemDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for title_view_holder is invalid. Received: " + tag);
      }
      case  95:{
        if ("layout/title_with_bit_logo_view_holder_0".equals(tag)) {
          return new TextItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for title_with_bit_logo_view_holder is invalid. Received: " + tag);
      }
      case  96:{
        if ("layout/tool_bar_flow_add_bank_account_0".equals(tag)) {
          return new ToolbarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_bar_flow_add_bank_account is invalid. Received: " + tag);
      }
      case  97:{
        if ("layout/top_corner_with_image_view_holder_0".equals(tag)) {
          return new MainLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for top_corner_with_image_view_holder is invalid. Received: " + tag);
      }
      case  98:{
        if ("layout/top_spacer_view_holder_0".equals(tag)) {
          return new ConstraintItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for top_spacer_view_holder is invalid. Received: " + tag);
      }
      case  99:{
        if ("layout/why_we_ask_it_view_holder_0".equals(tag)) {
          // The last id in the table. Nothing in this switch or in the routing accepts an internal
          // id above 99.
          return new WhyWeAskItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for why_we_ask_it_view_holder is invalid. Received: " + tag);
      }
    }
    // Only an id outside 51 to 99 gets here. Ids 1 to 50 are sent to bindingsGroupOne by
    // getDataBinder instead.
    return null;
  }

  /** Layouts are only looked up by their resource id here (the app never binds by tag alone). */
  @Override
  public int getLayoutId(String tag) {
    // The constant 0 comes back for any argument, null included, and layoutIdMap is not read.
    // Since 0 is also what layoutIdMap yields for an absent key, the result looks the same as an
    // unknown layout for every tag.
    return 0;
  }

  /**
   * Returns null for every BR id, so this mapper turns no bindable property id into a name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Builds a fresh one-element list on every call, holding a new instance of the base adapters
   * library's mapper, which is the only dependency this mapper reports.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class has the same simple name, DataBinderMapperImpl, as this
    // one; importing it would clash with this class's own name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // No reference to the list is kept here, so a caller that changes it does not affect what
    // later calls return.
    return result;
  }

  /**
   * Main lookup: translate the resource id, require a tag on the root view, route to a group
   * method by internal id, and let that method check the tag and build the binding. Example: an
   * R.layout id mapped to 60 passes the positive test and gives group (60 - 1) / 50 = 1.
   * bindingsGroupTwo then compares the tag with "layout/item_minified_bank_account_0" before
   * constructing BankAccountItemBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId never put in the static block comes back as 0, the SparseIntArray default.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // Only ids 1 to 99 go further. A 0 skips the tag read entirely, so views of layouts outside
    // the table are never checked for a tag and the method falls through to null.
    if(localizedLayoutId > 0) {
      // The tag is read once and handed down, so the group method tests the same object that was
      // checked for null here.
      final Object tag = view.getTag();
      // A missing tag is reported with a plain RuntimeException before any routing. It is kept
      // apart from the IllegalArgumentException thrown later for a tag that is present but does
      // not match.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per lookup method
      switch((localizedLayoutId - 1) / 50) {
        // Index 0 covers internal ids 1 to 50: (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0. Subtracting
        // one before the integer division is what keeps 50 in this group; 50 / 50 alone would give
        // 1.
        case 0:  {
          return bindingsGroupOne(component, view, localizedLayoutId, tag);
        }
        // Index 1 covers ids 51 to 99: (51 - 1) / 50 = 1 and (99 - 1) / 50 = 1. The switch has no
        // default branch, so an index of 2 or more falls out of it to the null below.
        case 1:  {
          return bindingsGroupTwo(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for layout ids missing from layoutIdMap and for any group index without a case. A
    // table id with a valid tag never gets here, because both group methods return or throw for
    // every id they list.
    return null;
  }

  /**
   * Array overload. For a null or empty array, or a layout id absent from layoutIdMap, it returns
   * null without reading any tag. For a table id it reads the first view's tag and throws if that
   * is null, and in every other case it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checking for null and zero length first means the views[0] access below cannot fail on the
    // array itself.
    if(views == null || views.length == 0) {
      return null;
    }
    // No binding is created for view arrays; only the tag of the first view is validated
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // The same positive test as the single-view overload: ids 1 to 99 pass, and the 0 default for
    // unknown layouts does not.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // The message is the same as in the single-view path, so a missing tag produces one error
      // text whichever overload was called.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Also reached by the table-id path once the first view's tag is present, so this overload
    // returns null whenever it completes without throwing.
    return null;
  }
}
