/*
 * Connects an EditHolderFragment's view fields to the widgets of an inflated layout, finding each
 * one by resource id with ButterKnife helpers and assigning it straight into the fragment. All the
 * work happens in the constructor, so the fragment's fields are set only after it runs on the root
 * view. Two views also get click listeners that call back into the fragment: the save button runs
 * saveHolderChanges and the fake nationality container runs chooseNationalityDropDown. Form text
 * fields, checkboxes, containers and two country pickers are bound the same way, each with its own
 * id.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;

/**
 * Keeps no state of its own. The constructor writes directly into the target's fields, so those
 * fields must be visible from this class and cannot be private.
 */
public class EditHolderFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup throws IllegalStateException if source has no view with that id or the view has
   * another type, and the quoted description names the field in the message. Lookups run in order,
   * so a failure leaves earlier fields assigned and later ones untouched.
   */
  public EditHolderFragment_ViewBinding(final EditHolderFragment target, View source) {
    target.mEditUserTitle = Utils.findRequiredViewAsType(source, R.id.edit_user_title, "field 'mEditUserTitle'", TextView.class);
    target.mEditUserSubTitle = Utils.findRequiredViewAsType(source, R.id.edit_user_sub_title, "field 'mEditUserSubTitle'", TextView.class);
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", LinearLayout.class);
    target.mEmailDetails = Utils.findRequiredViewAsType(source, R.id.email_details, "field 'mEmailDetails'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitle'", RadioGroup.class);
    target.mRadioMr = Utils.findRequiredViewAsType(source, R.id.radio_mr, "field 'mRadioMr'", RadioButton.class);
    target.mRadioMs = Utils.findRequiredViewAsType(source, R.id.radio_ms, "field 'mRadioMs'", RadioButton.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", TextInputEditText.class);
    target.mFirstNameContainer = Utils.findRequiredViewAsType(source, R.id.first_name_container, "field 'mFirstNameContainer'", TextInputLayout.class);
    target.mLastNameContainer = Utils.findRequiredViewAsType(source, R.id.last_name_container, "field 'mLastNameContainer'", TextInputLayout.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", TextInputEditText.class);
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'mDatePicker'", RelativeLayout.class);
    target.mDateOfBirthLabel = Utils.findRequiredViewAsType(source, R.id.date_of_birth_label, "field 'mDateOfBirthLabel'", TextView.class);
    target.mDateOfBirth = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'mDateOfBirth'", TextView.class);
    // Bound as a plain View with no cast, so any widget type carrying this id is accepted.
    target.mDateOfBirthLine = Utils.findRequiredView(source, R.id.date_of_birth_line, "field 'mDateOfBirthLine'");
    target.mDateOfBirthHidden = Utils.findRequiredViewAsType(source, R.id.date_of_birth_hidden, "field 'mDateOfBirthHidden'", TextInputEditText.class);
    // Reused for both views that get a click listener, because the same found view is needed for
    // the cast and for attaching the listener.
    View view;
    // The description names both the field and the click method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.save_edit_button, "field 'mSaveEditButton' and method 'saveHolderChanges'");
    // The cast is checked against the view found just above, and the listener is then set on that
    // same view.
    target.mSaveEditButton = Utils.castView(view, R.id.save_edit_button, "field 'mSaveEditButton'", Button.class);
    // ButterKnife's debouncing listener drops a click that arrives before it re-enables itself on
    // the main thread, so a quick double tap calls saveHolderChanges once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can capture it. The listener keeps a reference
        // to the fragment for as long as the button holds it.
        target.saveHolderChanges();
      }
    });
    target.mCancelEditButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelEditButton'", TextView.class);
    target.mNationalityContainer = Utils.findRequiredViewAsType(source, R.id.nationality_container, "field 'mNationalityContainer'", RelativeLayout.class);
    target.mNationalityLabel = Utils.findRequiredViewAsType(source, R.id.nationality_label, "field 'mNationalityLabel'", TextView.class);
    // Same pattern as the save button. The click goes to the fake container, not to
    // mNationalityContainer, which is bound without a listener.
    view = Utils.findRequiredView(source, R.id.fake_nationality_container, "field 'mFakeNationalityContainer' and method 'chooseNationalityDropDown'");
    target.mFakeNationalityContainer = Utils.castView(view, R.id.fake_nationality_container, "field 'mFakeNationalityContainer'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseNationalityDropDown();
      }
    });
    target.mFakeNationalityLabel = Utils.findRequiredViewAsType(source, R.id.fake_nationality_label, "field 'mFakeNationalityLabel'", TextView.class);
    target.mIdCardNumber = Utils.findRequiredViewAsType(source, R.id.id_card_number, "field 'mIdCardNumber'", TextInputEditText.class);
    target.mAcceptEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox_container, "field 'mAcceptEmailContainer'", LinearLayout.class);
    target.mAcceptEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox, "field 'mAcceptEmailCheckbox'", CheckBox.class);
    target.mAcceptEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_email_title, "field 'mAcceptEmailTitle'", TextView.class);
    target.mAcceptOtherEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox_container, "field 'mAcceptOtherEmailContainer'", LinearLayout.class);
    target.mAcceptOtherEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox, "field 'mAcceptOtherEmailCheckbox'", CheckBox.class);
    target.mAcceptOtherEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_other_email_title, "field 'mAcceptOtherEmailTitle'", TextView.class);
    target.mTermContainer = Utils.findRequiredViewAsType(source, R.id.term_condition_checkbox_container, "field 'mTermContainer'", LinearLayout.class);
    target.mPolicyContainer = Utils.findRequiredViewAsType(source, R.id.policy_checkbox_container, "field 'mPolicyContainer'", LinearLayout.class);
    target.mBagPolicyContainer = Utils.findRequiredViewAsType(source, R.id.bag_policy_checkbox_container, "field 'mBagPolicyContainer'", LinearLayout.class);
    // Bound as the fragment's SwipeRefreshLayout. The layout must use that class for this id, or
    // the cast check fails.
    target.mGuestDetailsMainView = Utils.findRequiredViewAsType(source, R.id.guest_details_main_view, "field 'mGuestDetailsMainView'", SwipeRefreshLayout.class);
    target.mPhoneNumberContainer = Utils.findRequiredViewAsType(source, R.id.phone_number_container, "field 'mPhoneNumberContainer'", TextInputLayout.class);
    target.mExtraInfo1Container = Utils.findRequiredViewAsType(source, R.id.extra_info_1_container, "field 'mExtraInfo1Container'", TextInputLayout.class);
    target.mExtraInfo2Container = Utils.findRequiredViewAsType(source, R.id.extra_info_2_container, "field 'mExtraInfo2Container'", TextInputLayout.class);
    target.mExtraInfo1 = Utils.findRequiredViewAsType(source, R.id.extra_info_1, "field 'mExtraInfo1'", TextInputEditText.class);
    target.mExtraInfo2 = Utils.findRequiredViewAsType(source, R.id.extra_info_2, "field 'mExtraInfo2'", TextInputEditText.class);
    target.mIdCardNumberContainer = Utils.findRequiredViewAsType(source, R.id.id_card_number_container, "field 'mIdCardNumberContainer'", TextInputLayout.class);
    target.mUpdateButtonContainer1 = Utils.findRequiredViewAsType(source, R.id.update_button_container_1, "field 'mUpdateButtonContainer1'", LinearLayout.class);
    target.mUpdateButtonContainer2 = Utils.findRequiredViewAsType(source, R.id.update_button_container_2, "field 'mUpdateButtonContainer2'", LinearLayout.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mFormAcceptInform = Utils.findRequiredViewAsType(source, R.id.form_accept_inform, "field 'mFormAcceptInform'", LinearLayout.class);
    // Both pickers use the CountryCodePicker widget type but need separate ids in the layout.
    target.mPhoneCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_code_picker, "field 'mPhoneCodePicker'", CountryCodePicker.class);
    target.mCountryPicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'mCountryPicker'", CountryCodePicker.class);
  }

  /**
   * Satisfies Unbinder but does no work, so the fields and click listeners stay set after it is
   * called.
   */
  @Override
  public void unbind() {
  }
}
