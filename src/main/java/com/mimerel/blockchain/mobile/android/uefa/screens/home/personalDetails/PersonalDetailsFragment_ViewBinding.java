/*
 * Looks up each view of the personal-details form inside the given root view and stores it into a
 * field of the fragment, so the fragment can read and change its form controls directly. Every
 * lookup is required: a missing id, or a view whose class does not match the field's type, makes
 * the constructor throw, with the quoted field name in the message. Three views also get click
 * listeners that call back into the fragment: the save button, the cancel view and the clickable
 * nationality container. All the work happens in the constructor, so the fragment's fields are
 * usable as soon as this object is built.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.personalDetails;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;

/**
 * Holds no state of its own; the target reference lives on only inside the click listeners the
 * constructor creates.
 */
public class PersonalDetailsFragment_ViewBinding implements Unbinder {
  /**
   * source must be the layout root, or an ancestor of it, that contains every id below; target's
   * fields are written in place, so they must be accessible from this package.
   */
  public PersonalDetailsFragment_ViewBinding(final PersonalDetailsFragment target, View source) {
    // Each quoted description only feeds the exception message, used when the id is absent or the
    // found view is of another class than the one requested.
    target.mEditUserTitle = Utils.findRequiredViewAsType(source, R.id.edit_user_title, "field 'mEditUserTitle'", TextView.class);
    target.mEditUserSubTitle = Utils.findRequiredViewAsType(source, R.id.edit_user_sub_title, "field 'mEditUserSubTitle'", TextView.class);
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", LinearLayout.class);
    target.mEmailDetails = Utils.findRequiredViewAsType(source, R.id.email_details, "field 'mEmailDetails'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextInputEditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitle'", RadioGroup.class);
    target.mRadioMr = Utils.findRequiredViewAsType(source, R.id.radio_mr, "field 'mRadioMr'", RadioButton.class);
    target.mRadioMs = Utils.findRequiredViewAsType(source, R.id.radio_ms, "field 'mRadioMs'", RadioButton.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", TextInputEditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", TextInputEditText.class);
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'mDatePicker'", RelativeLayout.class);
    target.mDateOfBirthLabel = Utils.findRequiredViewAsType(source, R.id.date_of_birth_label, "field 'mDateOfBirthLabel'", TextView.class);
    target.mDateOfBirth = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'mDateOfBirth'", TextView.class);
    // This line view is kept as a plain View, so any view class is accepted for this id.
    target.mDateOfBirthLine = Utils.findRequiredView(source, R.id.date_of_birth_line, "field 'mDateOfBirthLine'");
    target.mDateOfBirthHidden = Utils.findRequiredViewAsType(source, R.id.date_of_birth_hidden, "field 'mDateOfBirthHidden'", TextInputEditText.class);
    // view is reused for each id that needs both a field and a click listener, because the
    // listener is attached to the found View rather than to the cast field.
    View view;
    // The lookup is done first as a plain View so the same object can be cast for the field and
    // also given a listener; the message names both the field and the method it wires.
    view = Utils.findRequiredView(source, R.id.save_edit_button, "field 'mSaveEditButton' and method 'saveUserInfo'");
    target.mSaveEditButton = Utils.castView(view, R.id.save_edit_button, "field 'mSaveEditButton'", Button.class);
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after an earlier one, so a quick double tap calls saveUserInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so this listener can still reach the fragment long after the constructor
        // has returned.
        target.saveUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelEditButton' and method 'cancelUserEditDetail'");
    // The cancel control is a TextView, not a Button, yet it takes clicks through the same
    // debounced listener.
    target.mCancelEditButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelEditButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelUserEditDetail();
      }
    });
    // nationality_container and nationality_label are kept only as fields; clicks are taken by the
    // separate fake_nationality_container below.
    target.mNationalityContainer = Utils.findRequiredViewAsType(source, R.id.nationality_container, "field 'mNationalityContainer'", RelativeLayout.class);
    target.mNationalityLabel = Utils.findRequiredViewAsType(source, R.id.nationality_label, "field 'mNationalityLabel'", TextView.class);
    // Clicks on this container, not on mNationalityContainer, call chooseNationalityDropDown.
    view = Utils.findRequiredView(source, R.id.fake_nationality_container, "field 'mFakeNationalityContainer' and method 'chooseNationalityDropDown'");
    target.mFakeNationalityContainer = Utils.castView(view, R.id.fake_nationality_container, "field 'mFakeNationalityContainer'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseNationalityDropDown();
      }
    });
    target.mFakeNationalityLabel = Utils.findRequiredViewAsType(source, R.id.fake_nationality_label, "field 'mFakeNationalityLabel'", TextView.class);
    // Text inputs come in pairs: the TextInputLayout container and the TextInputEditText inside it
    // are bound as separate fields, each checked against its own class.
    target.mIdCardNumberContainer = Utils.findRequiredViewAsType(source, R.id.id_card_number_container, "field 'mIdCardNumberContainer'", TextInputLayout.class);
    target.mIdCardNumber = Utils.findRequiredViewAsType(source, R.id.id_card_number, "field 'mIdCardNumber'", TextInputEditText.class);
    target.mExtraInfo1Container = Utils.findRequiredViewAsType(source, R.id.extra_info_1_container, "field 'mExtraInfo1Container'", TextInputLayout.class);
    target.mExtraInfo2Container = Utils.findRequiredViewAsType(source, R.id.extra_info_2_container, "field 'mExtraInfo2Container'", TextInputLayout.class);
    target.mExtraInfo1 = Utils.findRequiredViewAsType(source, R.id.extra_info_1, "field 'mExtraInfo1'", TextInputEditText.class);
    target.mExtraInfo2 = Utils.findRequiredViewAsType(source, R.id.extra_info_2, "field 'mExtraInfo2'", TextInputEditText.class);
    // Each consent row binds its container, its CheckBox and its title text as three separate
    // fields.
    target.mAcceptEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox_container, "field 'mAcceptEmailContainer'", LinearLayout.class);
    target.mAcceptEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox, "field 'mAcceptEmailCheckbox'", CheckBox.class);
    target.mAcceptEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_email_title, "field 'mAcceptEmailTitle'", TextView.class);
    target.mAcceptOtherEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox_container, "field 'mAcceptOtherEmailContainer'", LinearLayout.class);
    target.mAcceptOtherEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox, "field 'mAcceptOtherEmailCheckbox'", CheckBox.class);
    target.mAcceptOtherEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_other_email_title, "field 'mAcceptOtherEmailTitle'", TextView.class);
    target.mTermContainer = Utils.findRequiredViewAsType(source, R.id.term_condition_checkbox_container, "field 'mTermContainer'", LinearLayout.class);
    target.mPolicyContainer = Utils.findRequiredViewAsType(source, R.id.policy_checkbox_container, "field 'mPolicyContainer'", LinearLayout.class);
    target.mBagPolicyContainer = Utils.findRequiredViewAsType(source, R.id.bag_policy_checkbox_container, "field 'mBagPolicyContainer'", LinearLayout.class);
    // The form root is typed as a SwipeRefreshLayout; a view of any other class under this id
    // makes the cast fail.
    target.mPersonalDetailMainView = Utils.findRequiredViewAsType(source, R.id.personal_detail_main_view, "field 'mPersonalDetailMainView'", SwipeRefreshLayout.class);
    target.mPhoneNumberContainer = Utils.findRequiredViewAsType(source, R.id.phone_number_container, "field 'mPhoneNumberContainer'", TextInputLayout.class);
    target.mFirstNameContainer = Utils.findRequiredViewAsType(source, R.id.first_name_container, "field 'mFirstNameContainer'", TextInputLayout.class);
    target.mLastNameContainer = Utils.findRequiredViewAsType(source, R.id.last_name_container, "field 'mLastNameContainer'", TextInputLayout.class);
    target.mUpdateButtonContainer1 = Utils.findRequiredViewAsType(source, R.id.update_button_container_1, "field 'mUpdateButtonContainer1'", LinearLayout.class);
    target.mUpdateButtonContainer2 = Utils.findRequiredViewAsType(source, R.id.update_button_container_2, "field 'mUpdateButtonContainer2'", LinearLayout.class);
    target.mFormAcceptInform = Utils.findRequiredViewAsType(source, R.id.form_accept_inform, "field 'mFormAcceptInform'", LinearLayout.class);
    // Both pickers use the same CountryCodePicker class but distinct ids, so each field gets its
    // own instance.
    target.mPhoneCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_code_picker, "field 'mPhoneCodePicker'", CountryCodePicker.class);
    target.mCountryPicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'mCountryPicker'", CountryCodePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    
  }
}
