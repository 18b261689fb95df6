/*
 * Binds UpdateInfoActivity's view fields to views found by id inside the source view, and routes
 * three clicks to the activity's chooseNationalityDropDown, register and cancelRegister methods.
 * The drawer views belong to the parent binding, so the constructor calls super before its own
 * lookups and unbind calls super after its own clearing. One binding serves one activity: the
 * constructor fills the fields, and a single later unbind clears them, detaches the three
 * listeners and drops the target. A second unbind is rejected.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity_ViewBinding;

public class UpdateInfoActivity_ViewBinding extends AbstractDrawerActivity_ViewBinding {
    /**
     * Stays non-null from construction until unbind; unbind sets it to null and later uses that
     * null to detect a repeat call.
     */
    private UpdateInfoActivity target;

    /**
     * Held as a plain View so unbind can remove its click listener; the activity's Button field is
     * cast from this same view.
     */
    private View registerButtonView;

    /**
     * The only reference to the cancel view: the activity has no field for it, so unbind needs
     * this to detach the listener.
     */
    private View cancelRegisterView;

    /**
     * Held for the same reason as registerButtonView: unbind must detach its nationality click
     * listener.
     */
    private View fakeNationalityContainerView;

    public UpdateInfoActivity_ViewBinding(final UpdateInfoActivity target, View source) {
        // The drawer part of the layout is bound first by AbstractDrawerActivity_ViewBinding.
        super(target, source);

        this.target = target;

        // Each required lookup fails at bind time if the id is absent or the view has another
        // type; the quoted text names the field in that error.
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", TextInputEditText.class);
        target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", TextInputEditText.class);
        target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'mDatePicker'", RelativeLayout.class);
        target.mDateOfBirthLabel = Utils.findRequiredViewAsType(source, R.id.date_of_birth_label, "field 'mDateOfBirthLabel'", TextView.class);
        target.mDateOfBirth = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'mDateOfBirth'", TextView.class);
        // Bound as a plain View with no cast, so any view type with this id is accepted.
        target.mDateOfBirthLine = Utils.findRequiredView(source, R.id.date_of_birth_line, "field 'mDateOfBirthLine'");
        target.mDateOfBirthHidden = Utils.findRequiredViewAsType(source, R.id.date_of_birth_hidden, "field 'mDateOfBirthHidden'", TextInputEditText.class);
        target.mTitleHidden = Utils.findRequiredViewAsType(source, R.id.title_hidden, "field 'mTitleHidden'", TextInputEditText.class);
        target.mNationalityContainer = Utils.findRequiredViewAsType(source, R.id.nationality_container, "field 'mNationalityContainer'", RelativeLayout.class);
        target.mNationalityLabel = Utils.findRequiredViewAsType(source, R.id.nationality_label, "field 'mNationalityLabel'", TextView.class);
        // Looked up once and used two ways, as a typed field and as a click target, so the error
        // text names both the field and the method.
        fakeNationalityContainerView = Utils.findRequiredView(source, R.id.fake_nationality_container, "field 'mFakeNationalityContainer' and method 'chooseNationalityDropDown'");
        target.mFakeNationalityContainer = Utils.castView(fakeNationalityContainerView, R.id.fake_nationality_container, "field 'mFakeNationalityContainer'", RelativeLayout.class);
        // DebouncingOnClickListener ignores taps that arrive before its posted re-enable runs, so
        // a quick double tap calls chooseNationalityDropDown once.
        fakeNationalityContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls through the constructor's final target parameter, not the this.target
                // field that unbind clears to null.
                target.chooseNationalityDropDown();
            }
        });
        target.mFakeNationalityLabel = Utils.findRequiredViewAsType(source, R.id.fake_nationality_label, "field 'mFakeNationalityLabel'", TextView.class);
        target.mIdCardNumber = Utils.findRequiredViewAsType(source, R.id.id_card_number, "field 'mIdCardNumber'", TextInputEditText.class);
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextInputEditText.class);
        target.mBagPolicyCheckBoxContainer = Utils.findRequiredViewAsType(source, R.id.bag_policy_checkbox_container, "field 'mBagPolicyCheckBoxContainer'", LinearLayout.class);
        target.mBagPolicyCheckBox = Utils.findRequiredViewAsType(source, R.id.bag_policy_checkbox, "field 'mBagPolicyCheckBox'", CheckBox.class);
        target.mBagPolicyTitle = Utils.findRequiredViewAsType(source, R.id.bag_policy_title, "field 'mBagPolicyTitle'", TextView.class);
        target.mTermConditionCheckbox = Utils.findRequiredViewAsType(source, R.id.term_condition_checkbox, "field 'mTermConditionCheckbox'", CheckBox.class);
        target.mTermConditionTitle = Utils.findRequiredViewAsType(source, R.id.term_condition_title, "field 'mTermConditionTitle'", TextView.class);
        target.mPolicyCheckbox = Utils.findRequiredViewAsType(source, R.id.policy_checkbox, "field 'mPolicyCheckbox'", CheckBox.class);
        target.mPolicyTitle = Utils.findRequiredViewAsType(source, R.id.policy_title, "field 'mPolicyTitle'", TextView.class);
        target.mAcceptEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox_container, "field 'mAcceptEmailContainer'", LinearLayout.class);
        target.mAcceptEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_email_checkbox, "field 'mAcceptEmailCheckbox'", CheckBox.class);
        target.mAcceptEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_email_title, "field 'mAcceptEmailTitle'", TextView.class);
        target.mAcceptOtherEmailContainer = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox_container, "field 'mAcceptOtherEmailContainer'", LinearLayout.class);
        target.mAcceptOtherEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_other_email_checkbox, "field 'mAcceptOtherEmailCheckbox'", CheckBox.class);
        target.mAcceptOtherEmailTitle = Utils.findRequiredViewAsType(source, R.id.accept_other_email_title, "field 'mAcceptOtherEmailTitle'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitle'", RadioGroup.class);
        target.mRadioMr = Utils.findRequiredViewAsType(source, R.id.radio_mr, "field 'mRadioMr'", RadioButton.class);
        target.mRadioMs = Utils.findRequiredViewAsType(source, R.id.radio_ms, "field 'mRadioMs'", RadioButton.class);
        target.mExtraInfo1Container = Utils.findRequiredViewAsType(source, R.id.extra_info_1_container, "field 'mExtraInfo1Container'", TextInputLayout.class);
        target.mExtraInfo2Container = Utils.findRequiredViewAsType(source, R.id.extra_info_2_container, "field 'mExtraInfo2Container'", TextInputLayout.class);
        target.mExtraInfo1 = Utils.findRequiredViewAsType(source, R.id.extra_info_1, "field 'mExtraInfo1'", TextInputEditText.class);
        target.mExtraInfo2 = Utils.findRequiredViewAsType(source, R.id.extra_info_2, "field 'mExtraInfo2'", TextInputEditText.class);
        target.mFirstNameContainer = Utils.findRequiredViewAsType(source, R.id.first_name_container, "field 'mFirstNameContainer'", TextInputLayout.class);
        target.mLastNameContainer = Utils.findRequiredViewAsType(source, R.id.last_name_container, "field 'mLastNameContainer'", TextInputLayout.class);
        target.mIdCardNumberContainer = Utils.findRequiredViewAsType(source, R.id.id_card_number_container, "field 'mIdCardNumberContainer'", TextInputLayout.class);
        target.mPhoneNumberContainer = Utils.findRequiredViewAsType(source, R.id.phone_number_container, "field 'mPhoneNumberContainer'", TextInputLayout.class);
        target.mUpdateInfoScrollView = Utils.findRequiredViewAsType(source, R.id.update_info_scroll_view, "field 'mUpdateInfoScrollView'", ScrollView.class);
        // Same lookup, cast and debounced click pattern as the nationality container, here driving
        // register().
        registerButtonView = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'register'");
        target.mRegisterButton = Utils.castView(registerButtonView, R.id.register_button, "field 'mRegisterButton'", Button.class);
        registerButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.register();
            }
        });
        target.mFormAcceptInform = Utils.findRequiredViewAsType(source, R.id.form_accept_inform, "field 'mFormAcceptInform'", LinearLayout.class);
        target.mPhoneCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_code_picker, "field 'mPhoneCodePicker'", CountryCodePicker.class);
        target.mCountryPicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'mCountryPicker'", CountryCodePicker.class);
        // Only a click target: no activity field is set for this view, which is why the
        // description names just the method.
        cancelRegisterView = Utils.findRequiredView(source, R.id.cancel_register, "method 'cancelRegister'");
        cancelRegisterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelRegister();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared at once while the fields below are still
        // reachable through the copy.
        UpdateInfoActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any activity code that touches these fields gets null.
        target.mFirstName = null;
        target.mLastName = null;
        target.mDatePicker = null;
        target.mDateOfBirthLabel = null;
        target.mDateOfBirth = null;
        target.mDateOfBirthLine = null;
        target.mDateOfBirthHidden = null;
        target.mTitleHidden = null;
        target.mNationalityContainer = null;
        target.mNationalityLabel = null;
        target.mFakeNationalityContainer = null;
        target.mFakeNationalityLabel = null;
        target.mIdCardNumber = null;
        target.mPhoneNumber = null;
        target.mBagPolicyCheckBoxContainer = null;
        target.mBagPolicyCheckBox = null;
        target.mBagPolicyTitle = null;
        target.mTermConditionCheckbox = null;
        target.mTermConditionTitle = null;
        target.mPolicyCheckbox = null;
        target.mPolicyTitle = null;
        target.mAcceptEmailContainer = null;
        target.mAcceptEmailCheckbox = null;
        target.mAcceptEmailTitle = null;
        target.mAcceptOtherEmailContainer = null;
        target.mAcceptOtherEmailCheckbox = null;
        target.mAcceptOtherEmailTitle = null;
        target.mTitle = null;
        target.mRadioMr = null;
        target.mRadioMs = null;
        target.mExtraInfo1Container = null;
        target.mExtraInfo2Container = null;
        target.mExtraInfo1 = null;
        target.mExtraInfo2 = null;
        target.mFirstNameContainer = null;
        target.mLastNameContainer = null;
        target.mIdCardNumberContainer = null;
        target.mPhoneNumberContainer = null;
        target.mUpdateInfoScrollView = null;
        target.mRegisterButton = null;
        target.mFormAcceptInform = null;
        target.mPhoneCodePicker = null;
        target.mCountryPicker = null;

        // Removing each listener stops the view from holding an anonymous listener that captures
        // the activity; the view fields are then dropped as well.
        fakeNationalityContainerView.setOnClickListener(null);
        fakeNationalityContainerView = null;
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        cancelRegisterView.setOnClickListener(null);
        cancelRegisterView = null;

        // Runs last, so the drawer fields are cleared only after this class's own fields.
        super.unbind();
    }
}
