/*
 * Collects a spectator's title, names, phone, birth date, nationality, ID number, extra fields and
 * consents, checks them, and sends them to the backend under a Cognito session. A tap on the
 * register button goes from register to validateForm to updateUserInfo. The session callback in
 * updateUserInfo saves the form to the local register-info table, builds a SpectatorDetailRequest
 * and subscribes createUpdateObserver to the update call. The fields dateOfBirth, title and
 * nationality are filled by the date picker, radio group and country picker listeners and are read
 * when the request is built, while progressDialog and the register button's enabled state are
 * shared by the submit path and the reply branches. Resource booleans decide which fields are
 * shown and which are mandatory, and the saved register-info row refills the form on the next
 * start until a 200 reply deletes it.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.observers.DisposableSingleObserver;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfo;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.PhoneNumberFormatter;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorRequest;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.personalDetails.PersonalDetailsFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.progressing.ProgressingTicketActivity;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Response;

/**
 * Screen that collects or corrects the user's personal details, authenticates with Cognito and
 * sends them to the backend. On a 200 reply it moves to the home screen or the progressing ticket
 * screen. The activity is also the listener for the CalendarDatePickerDialogFragment dialog, through onDateSet(...) at the bottom.
 */
public class UpdateInfoActivity extends AbstractDrawerActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Disabled while a submission is checked or sent, and enabled again when validation fails,
     * when there is no network, when Cognito fails with no stored session, on non-200 replies
     * other than 426, on transport errors, and one second after a 200 reply.
     */
    @BindView(R.id.register_btn)
    Button mRegisterButton;
    /**
     * Shown only when the enable_form_accept_inform resource is true, see initViews.
     */
    @BindView(R.id.form_accept_inform_container)
    LinearLayout mFormAcceptInform;

    /**
     * Its selection sets the title field through the listener installed by setupTitleListener.
     */
    @BindView(R.id.title_radio_button)
    RadioGroup mTitle;
    @BindView(R.id.radio_mr)
    RadioButton mRadioMr;
    @BindView(R.id.radio_ms)
    RadioButton mRadioMs;

    @BindView(R.id.first_name)
    TextInputEditText mFirstName;
    @BindView(R.id.first_name_container)
    TextInputLayout mFirstNameContainer;

    @BindView(R.id.last_name)
    TextInputEditText mLastName;
    @BindView(R.id.last_name_container)
    TextInputLayout mLastNameContainer;

    @BindView(R.id.phone_number)
    TextInputEditText mPhoneNumber;
    @BindView(R.id.phone_number_container)
    TextInputLayout mPhoneNumberContainer;

    @BindView(R.id.date_of_birth)
    TextView mDateOfBirth;

    @BindView(R.id.date_of_birth_label)
    TextView mDateOfBirthLabel;

    /**
     * Hidden field that validateForm focuses when a mandatory birth date is missing, because the
     * visible date is a plain TextView.
     */
    @BindView(R.id.date_of_birth_hidden)
    TextInputEditText mDateOfBirthHidden;

    @BindView(R.id.title_hidden)
    TextInputEditText mTitleHidden;

    @BindView(R.id.date_of_birth_line)
    View mDateOfBirthLine;

    /**
     * Row holding the real country picker; it is visible from the start when nationality is
     * mandatory, otherwise only after the user has picked a country.
     */
    @BindView(R.id.nationality_container)
    RelativeLayout mNationalityContainer;
    @BindView(R.id.nationality_label)
    TextView mNationalityLabel;
    @BindView(R.id.nationality_picker)
    CountryCodePicker mCountryPicker;

    /**
     * Placeholder row shown instead of the picker row while nationality is optional and unpicked;
     * the country change listener in initViews hides it.
     */
    @BindView(R.id.fake_nationality_container)
    RelativeLayout mFakeNationalityContainer;
    @BindView(R.id.fake_nationality_label)
    TextView mFakeNationalityLabel;

    @BindView(R.id.id_card_container)
    TextInputLayout mIdCardNumberContainer;
    @BindView(R.id.id_card_number)
    TextInputEditText mIdCardNumber;

    @BindView(R.id.date_of_birth_picker)
    RelativeLayout mDatePicker;

    /**
     * Tied to mPhoneNumber in initViews; its full number with plus is what saveRegisterInfo stores
     * and what is then sent in E.164 form.
     */
    @BindView(R.id.phone_number_picker)
    CountryCodePicker mPhoneCodePicker;

    @BindView(R.id.update_info_scroll_view)
    ScrollView mUpdateInfoScrollView;

    @BindView(R.id.accept_email_checkbox)
    CheckBox mAcceptEmailCheckbox;
    @BindView(R.id.accept_email_container)
    LinearLayout mAcceptEmailContainer;
    @BindView(R.id.accept_email_title)
    TextView mAcceptEmailTitle;

    @BindView(R.id.accept_other_email_checkbox)
    CheckBox mAcceptOtherEmailCheckbox;
    @BindView(R.id.accept_other_email_container)
    LinearLayout mAcceptOtherEmailContainer;
    @BindView(R.id.accept_other_email_title)
    TextView mAcceptOtherEmailTitle;

    @BindView(R.id.term_condition_checkbox)
    CheckBox mTermConditionCheckbox;
    @BindView(R.id.title_term_condition)
    TextView mTermConditionTitle;

    @BindView(R.id.policy_checkbox)
    CheckBox mPolicyCheckbox;
    @BindView(R.id.title_policy)
    TextView mPolicyTitle;

    /**
     * Required for submission only when enable_additional_info is true, the same flag that makes
     * its container visible.
     */
    @BindView(R.id.bag_policy_checkbox)
    CheckBox mBagPolicyCheckBox;
    @BindView(R.id.bag_policy_title)
    TextView mBagPolicyTitle;
    @BindView(R.id.container_bag_policy)
    LinearLayout mBagPolicyCheckBoxContainer;

    /**
     * Each extra field is shown by its own resource flag, but updateUserInfo sends the text of
     * both fields whether they are shown or not.
     */
    @BindView(R.id.extra_info_1_container)
    TextInputLayout mExtraInfo1Container;

    @BindView(R.id.extra_info_1)
    TextInputEditText mExtraInfo1;

    @BindView(R.id.extra_info_2_container)
    TextInputLayout mExtraInfo2Container;

    @BindView(R.id.extra_info_2)
    TextInputEditText mExtraInfo2;

    /**
     * Created anew on every valid submission, and not cancelable. The reply callbacks check it for
     * null because the Cognito call is started before it is created.
     */
    private ProgressDialog progressDialog;
    /**
     * yyyy-MM-dd text with English digits, or null until a date is picked or restored; it is sent
     * to the backend and saved exactly as held.
     */
    private String dateOfBirth = null;
    /**
     * Either "Mr" or "Ms" from the radio group, or null until a choice is made;
     * fillSavedRegisterInfo does not restore it.
     */
    private String title = null;
    /**
     * Keeps the last picked day and the time of day from when the activity was created, and seeds
     * the picker's preselected date.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Country name code from the nationality picker. It is preset to the device locale's country
     * when nationality is mandatory and stays null otherwise until the user picks a country.
     */
    private String nationality = null;

    /**
     * Replaces this screen with SendInvitationActivity; finish removes this screen so that back
     * does not return to the form.
     */
    public void cancelRegister()
    {
        startActivity(new Intent(UpdateInfoActivity.this, SendInvitationActivity.class));
        finish();
    }

    @OnClick(R.id.nationality_container)
    void chooseNationalityDropDown()
    {
        mCountryPicker.launchCountrySelectionDialog();
    }


    /**
     * Back leaves the app through exitApp instead of returning to a previous screen.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Pairs with onShowViewFromClickSidebarItem. While the FAQ frame is showing, the drawer button
     * brings the form back, unlocks the drawer, restores the drawer icon and returns false to
     * consume the tap. Otherwise it changes nothing and returns true.
     */
    @Override
    protected boolean sidebarShouldToggle() {
        if(mIsAwayFromRootScreen) {
            mIsAwayFromRootScreen = false;
            mSidebarFragment.resetMenuItemBackgrounds();
            // Unlock the drawer (lock mode 0)
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            getDrawerToggleButton().setImageResource(R.drawable.ic_drawer);
            mUpdateInfoScrollView.setVisibility(View.VISIBLE);
            getFaqFrame().setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The index is not read: every sidebar item shows the FAQ frame, hides the form, locks the
     * drawer closed and switches the icon to the back arrow until sidebarShouldToggle undoes it.
     */
    @Override
    public void onShowViewFromClickSidebarItem(int index) {
        mIsAwayFromRootScreen = true;
        getDrawerToggleButton().setImageResource(R.drawable.ic_drawer_back);
        // Lock the drawer closed (lock mode 1)
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        getFaqFrame().setVisibility(View.VISIBLE);
        mUpdateInfoScrollView.setVisibility(View.GONE);
    }

    @Override
    public void closeSidebar() {
        getDrawerLayout().closeDrawer(GravityCompat.START);
    }

    /**
     * Disables the button at once so repeated taps cannot start a second submission, then gives it
     * back if the network check fails. Otherwise validateForm takes over and decides whether the
     * button comes back.
     */
    @OnClick(R.id.register_btn)
    public void register()
    {
        CommonUtils.setButtonDisabled(this, mRegisterButton);
        if(!CommonUtils.checkNetworkOrShowSettings(UpdateInfoActivity.this,
                UpdateInfoActivity.this.getString(R.string.INTERNET_ERROR_TITLE), getString(R.string.INTERNET_ERROR))) {
            CommonUtils.setButtonEnabled(this, mRegisterButton);
            return;
        }
        validateForm();
    }

    /**
     * Authenticates with Cognito and sends the updated user info
     */
    private void updateUserInfo() {
        // The Cognito user name is the email_prefix string followed by the stored username, while
        // the request's email field below uses the bare username.
        CognitoManager.getUserPool().getUser(getString(R.string.email_prefix) + mKeystore.getUsername())
                .getSessionInBackground(new SessionAuthenticationHandler() {
                    @Override
                    public void onSuccess(CognitoUserSession session, CognitoDevice device) {
                        AppLogger.logInfo(UpdateInfoActivity.class, "onSuccess: Authenticate");

                        // Make first name, last name capitalized
                        String modifiedFirstName = CommonUtils.capitalizeWords(Objects.requireNonNull(mFirstName.getText()).toString());
                        String modifiedLastName = CommonUtils.capitalizeWords(Objects.requireNonNull(mLastName.getText()).toString());
                        // The capitalized names are written back to the fields before
                        // saveRegisterInfo reads them, so the saved row and the request carry the
                        // same spelling.
                        mFirstName.setText(modifiedFirstName);
                        mLastName.setText(modifiedLastName);

                        // Saves the form first. The returned model supplies the phone number and
                        // nationality used in the request.
                        RegisterInfo registerInfoModel =  saveRegisterInfo();
                        //create request info
                        SpectatorRequest spectatorRequest = new SpectatorRequest();
                        spectatorRequest.setUserId("");
                        // The saved number comes from getFullNumberWithPlus and is passed through
                        // PhoneNumberFormatter.formatToE164 before sending.
                        spectatorRequest.setPhoneNumber(PhoneNumberFormatter.formatToE164(UpdateInfoActivity.this, registerInfoModel.getPhoneNumber()));
                        spectatorRequest.setFirstName(modifiedFirstName);
                        spectatorRequest.setLastName(modifiedLastName);
                        // Both dateOfBirth and title can still be null here when the birth date is
                        // optional and no radio button was chosen.
                        spectatorRequest.setDateOfBirth(dateOfBirth);
                        spectatorRequest.setTitle(title);
                        spectatorRequest.setNationality(registerInfoModel.getNationality());
                        // An empty ID field is sent as null rather than as empty text.
                        spectatorRequest.setIdNumber(("".equals(Objects.requireNonNull(mIdCardNumber.getText()).toString()) ? null : mIdCardNumber.getText().toString()));
                        spectatorRequest.setEmail(mKeystore.getUsername());
                        // The two consent flags are sent as the boxes stand, even when
                        // validateForm hid their rows because the title text was empty.
                        spectatorRequest.setAcceptUEFAEmail(mAcceptEmailCheckbox.isChecked());
                        spectatorRequest.setAcceptOtherFAEmail(mAcceptOtherEmailCheckbox.isChecked());
                        spectatorRequest.setExtrainfo1(Objects.requireNonNull(mExtraInfo1.getText()).toString());
                        spectatorRequest.setExtrainfo2(Objects.requireNonNull(mExtraInfo2.getText()).toString());

                        SpectatorDetailRequest spectatorDetailRequest = new SpectatorDetailRequest();
                        spectatorDetailRequest.setSpectatorDetail(spectatorRequest);

                        // Adding the subscription to mCompositeDisposable keeps it with the
                        // activity's other requests. The request runs on the io scheduler, and its
                        // reply is delivered on the main thread so that the observer can touch
                        // views and dialogs.
                        mCompositeDisposable.add(
                                ApiRequests.updateSpectatorDetail(getString(R.string.competition_code),
                                        CommonUtils.getAppVersionName(getApplicationContext()), mKeystore, session, spectatorDetailRequest)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribeWith(createUpdateObserver()));
                    }

                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                        super.getAuthenticationDetails(authenticationContinuation, userId);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        // When a session is already stored, super.onFailure has handed it to
                        // onSuccess, whose update reply closes the dialog and enables the button.
                        // The rest only runs when no session exists.
                        if(CognitoSessionStore.getSession() != null)
                            return; //Do nothing

                        CommonUtils.setButtonEnabled(UpdateInfoActivity.this, mRegisterButton);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppLogger.logErrorWithCause(UpdateInfoActivity.class, exception, "onFailure: " + exception.getMessage());
                    }
                });
    }

    @SuppressLint("DefaultLocale")
    private void validateForm(){
        // The flag starts true on each pass, and the checks below clear it. The name pattern
        // accepts any non-empty text that is not made only of digits: "Anna" and "R2" pass, while
        // "1234" and empty text fail.
        mIsValidToSubmit = true;
        // Validate Phone number.
        validatePhone(mPhoneNumber, mPhoneNumberContainer, mPhoneCodePicker);
        // Validate First Name
        validateText(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$", getString(R.string.ONLY_NUMBER));
        // Validate Last Name
        validateText(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$", getString(R.string.ONLY_NUMBER));

        // Validate date of birth.
        if (this.getResources().getBoolean(R.bool.enable_mandatory_dob)
                && (mDateOfBirth.getText().toString().isEmpty() || mDateOfBirth.getText().toString().equals(getString(R.string.yyyy_mm_dd)))) {
            if (mIsValidToSubmit) {
                // Focus goes to the date only when the flag is still true at this point, so an
                // earlier failing field keeps the focus.
                mDateOfBirthHidden.requestFocus();
            }
            mIsValidToSubmit =false;
            mDateOfBirth.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
            mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
        }
        // The ID number is checked only when enable_mandatory_id is true, the same flag that
        // initViews uses for the hint and live listener.
        if(this.getResources().getBoolean(R.bool.enable_mandatory_id)) {
            validateText(mIdCardNumber, mIdCardNumberContainer);
        }

        // Validate check box
        if(mIsValidToSubmit) {
            // The consents are checked only once all fields have passed. Terms and privacy are
            // always required; the bag policy is required only under enable_additional_info.
            mIsValidToSubmit = mTermConditionCheckbox.isChecked() && mPolicyCheckbox.isChecked();
            if (getResources().getBoolean(R.bool.enable_additional_info)) {
                mIsValidToSubmit = mIsValidToSubmit && mBagPolicyCheckBox.isChecked();
            }
            // The alert appears only when the fields passed but a required box is unchecked, so
            // field errors and the consent alert never show together.
            if (!mIsValidToSubmit)
                new MessageDialog(UpdateInfoActivity.this).showOkDialog(getString(R.string.ALERT),
                        getString(R.string.UPDATE_USER_DATA_ACCEPT_TC_PC), (dialog, which) -> dialog.dismiss());
        }
        // The highlighting below runs on every pass whatever the field results. smoothScrollBy
        // moves relative to the current position, by the box's bottom coordinate within its
        // parent.
        if (!mTermConditionCheckbox.isChecked()) {
            mUpdateInfoScrollView.smoothScrollBy(0, mTermConditionCheckbox.getBottom());
            mTermConditionTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
        } else {
            mTermConditionTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        }
        if (!mPolicyCheckbox.isChecked()) {
            mUpdateInfoScrollView.smoothScrollBy(0, mPolicyCheckbox.getBottom());
            mPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
        } else {
            mPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        }

        if (!mBagPolicyCheckBox.isChecked()) {
            mUpdateInfoScrollView.smoothScrollBy(0, mBagPolicyCheckBox.getBottom());
            mBagPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
        } else {
            mBagPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        }

        // The network is checked a second time just before sending, since the form may have taken
        // time to fill in.
        if(mIsValidToSubmit) {
            CommonUtils.setButtonDisabled(this, mRegisterButton);
            if(!CommonUtils.checkNetworkOrShowSettings(UpdateInfoActivity.this,
                    getString(R.string.INTERNET_ERROR_TITLE), getString(R.string.INTERNET_ERROR)))
            {
                CommonUtils.setButtonEnabled(this, mRegisterButton);
                return;
            }
            // Authenticate with Cognito and do register/update info
            runOnUiThread(() ->
            {
                // validateForm is called from a click handler on the main thread, so runOnUiThread
                // runs this at once, and updateUserInfo starts before the progress dialog below
                // exists.
                AppLogger.logInfo(UpdateInfoActivity.class, "call update user info in Main Thread");
                updateUserInfo();
            });

            // Show Loading dialog
            progressDialog = new ProgressDialog(UpdateInfoActivity.this, R.style.CustomDialog);
            progressDialog.setMessage(getString(R.string.update_info_loading));
            // Not cancelable, so only the reply and failure callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Any failed check gives the button back so that the user can correct the form and
            // submit again.
            CommonUtils.setButtonEnabled(this, mRegisterButton);
        }
    }

    /**
     * Each tap on the date row builds a fresh picker dialog that reports back to onDateSet on this
     * activity.
     */
    private void setupDatePicker() {
        mDatePicker.setOnClickListener(v -> {
            CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment();
            calendarDatePickerDialogFragment.setOnDateSetListener(UpdateInfoActivity.this);
            calendarDatePickerDialogFragment.setThemeCustom(R.style.MyCustomBetterPickersDialogs);
            // The preselected date is the last picked day, or today at first; a birth date
            // restored by fillSavedRegisterInfo does not move calendar.
            calendarDatePickerDialogFragment.setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            calendarDatePickerDialogFragment.show(getSupportFragmentManager(), "fragment_date_picker_name");
        });
    }

    /**
     * Applies the resource flags for visibility and mandatory labels, configures both country
     * pickers and the policy links, and installs the field, title, country and checkbox listeners.
     * It then refills the form from the saved row, so it must run after ButterKnife.bind.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void initViews() {
        // The drawer toggle button is hidden on this screen.
        getDrawerToggleButton().setVisibility(View.GONE);
        mExtraInfo1Container.setVisibility(this.getResources().getBoolean(R.bool.enable_extra_info_1) ? View.VISIBLE : View.GONE);
        mExtraInfo2Container.setVisibility(this.getResources().getBoolean(R.bool.enable_extra_info_2) ? View.VISIBLE : View.GONE);
        mFormAcceptInform.setVisibility(this.getResources().getBoolean(R.bool.enable_form_accept_inform) ? View.VISIBLE : View.GONE);
        mBagPolicyCheckBoxContainer.setVisibility(this.getResources().getBoolean(R.bool.enable_additional_info) ? View.VISIBLE : View.GONE);

        setupTitleListener();

        // Setup for custom phone select dropdown
        // Using custom resources for the select dropdown text
        CountryCodePicker.CustomDialogTextProvider customDialogTextProvider = new CountryCodePicker.CustomDialogTextProvider() {
            @Override
            public String getCCPDialogTitle(CountryCodePicker.Language selectedCountry, String defaultText) {
                return getResources().getString(R.string.SELECT_COUNTRY_TITLE);
            }

            // Only the dialog title is replaced with an app string; the no-result and search-hint
            // texts keep the picker's defaults.
            @Override
            public String getCCPDialogNoResultACK(CountryCodePicker.Language selectedCountry, String defaultText) {
                return defaultText;
            }

            @Override
            public String getCCPDialogSearchHintText(CountryCodePicker.Language selectedCountry, String defaultText) {
                return defaultText;
            }
        };
        // Links the phone field to the picker so that getFullNumberWithPlus and setFullNumber work
        // on the number typed there together with the chosen country code.
        mPhoneCodePicker.registerCarrierNumberEditText(mPhoneNumber); //Register phone number to ccp
        // The country part of the device locale, for example "DE" for a German locale, is the
        // starting country for both pickers.
        String countryCodeDefault = Locale.getDefault().getCountry(); // Get current country code

        // Setup default country
        mPhoneCodePicker.setCustomDialogTextProvider(customDialogTextProvider);
        mPhoneCodePicker.setCountryForNameCode(countryCodeDefault);
        mCountryPicker.setCustomDialogTextProvider(customDialogTextProvider);
        // The list of excluded countries is applied only when the removed_nationalities resource
        // is not empty.
        if(!getString(R.string.removed_nationalities).equals(""))
            mCountryPicker.setExcludedCountries(getString(R.string.removed_nationalities));
        mCountryPicker.setCountryForNameCode(countryCodeDefault);

        // Labels of the bag policy, terms and privacy policy with clickable links
        mBagPolicyTitle.setText(ResourceUtils.fromHtml(getString(R.string.BAG_POLICY_LABEL)));
        mBagPolicyTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mTermConditionTitle.setText(ResourceUtils.fromHtml(getString(R.string.TERMS_AND_CONDITIONS_LABEL)));
        mTermConditionTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyTitle.setText(ResourceUtils.fromHtml(getString(R.string.PRIVACY_POLICY_LABEL)));
        mPolicyTitle.setMovementMethod(LinkMovementMethod.getInstance());

        // Add field listeners
        addTextFieldListeners(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$",
                getString(R.string.ONLY_NUMBER));
        // These listeners apply the same non-digit name pattern as validateForm while the user
        // types.
        addTextFieldListeners(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$",
                getString(R.string.ONLY_NUMBER));
        addPhoneFieldListeners(mPhoneNumber, mPhoneNumberContainer, mPhoneCodePicker);

        // The "(optional)" suffix is appended to a label exactly when the matching mandatory flag
        // is false.
        if (this.getResources().getBoolean(R.bool.enable_mandatory_dob)) {
            mDateOfBirthLabel.setText(getString(R.string.birthdate_placeholder));
        } else {
            mDateOfBirthLabel.setText(getString(R.string.birthdate_placeholder) + " (" + getString(R.string.OPTIONAL) + ")");
        }
        // When nationality is mandatory, the real picker row is shown from the start and
        // nationality is preset, so a request always carries a country code even if the user never
        // opens the picker.
        if (this.getResources().getBoolean(R.bool.enable_mandatory_nationality)) {
            mNationalityLabel.setText(getString(R.string.nation_placeholder));
            mFakeNationalityLabel.setText(getString(R.string.nation_placeholder));
            mNationalityContainer.setVisibility(View.VISIBLE);
            mFakeNationalityContainer.setVisibility(View.GONE);
            nationality = Locale.getDefault().getCountry(); // Get current country code
            mCountryPicker.setCountryForNameCode(nationality);
        } else {
            // When nationality is optional, the placeholder row is shown and nationality stays
            // null until the listener below records a pick.
            mNationalityLabel.setText(getString(R.string.nation_placeholder) + " (" + getString(R.string.OPTIONAL) + ")");
            mFakeNationalityLabel.setText(getString(R.string.nation_placeholder) + " (" + getString(R.string.OPTIONAL) + ")");
            mNationalityContainer.setVisibility(View.GONE);
            mFakeNationalityContainer.setVisibility(View.VISIBLE);
        }
        if(this.getResources().getBoolean(R.bool.enable_mandatory_id)) {
            mIdCardNumberContainer.setHint(getString(R.string.id_card_number_placeholder));
            addTextFieldListeners(mIdCardNumber, mIdCardNumberContainer, "", "");
        } else {
            mIdCardNumberContainer.setHint(getString(R.string.id_card_number_placeholder) + " (" + getString(R.string.OPTIONAL) + ")");
        }
        // Each pick stores the new code and swaps the placeholder row for the real picker row.
        mCountryPicker.setOnCountryChangeListener(() -> {
            nationality = mCountryPicker.getSelectedCountryNameCode();
            AppLogger.logInfo(PersonalDetailsFragment.class, "Country code selected: " + nationality);
            if(nationality != null) {
                mNationalityContainer.setVisibility(View.VISIBLE);
                mFakeNationalityContainer.setVisibility(View.GONE);
            }
        });

        setupDatePicker();
        // This runs after the pickers are set to the locale default, so a saved phone number is
        // applied last and takes precedence.
        fillSavedRegisterInfo();

        // A consent row whose title text is empty is hidden.
        if(("").equals(mAcceptOtherEmailTitle.getText().toString()))
            mAcceptOtherEmailContainer.setVisibility(View.GONE);
        if(("").equals(mAcceptEmailTitle.getText().toString()))
            mAcceptEmailContainer.setVisibility(View.GONE);

        // These listeners turn a consent label red or back to normal as soon as its box changes,
        // matching the coloring that validateForm applies.
        mTermConditionCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTermConditionTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
            } else {
                mTermConditionTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
            }
        });
        mPolicyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
            } else {
                mPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
            }
        });
        mBagPolicyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBagPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
            } else {
                mBagPolicyTitle.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, android.R.color.holo_red_light));
            }
        });
    }

    private void setupTitleListener() {
        // Any selection stores "Mr" or "Ms" and resets both radio labels to the normal text color.
        mTitle.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_mr:
                    title = "Mr";
                    break;
                case R.id.radio_ms:
                    title = "Ms";
                    break;
                default:
                    break;
            }
            mRadioMr.setTextColor(
                    ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
            mRadioMs.setTextColor(
                    ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        });
    }

    /**
     * Reads only the first saved register-info row; saveRegisterInfo keeps at most one. With no
     * saved row, the form keeps its defaults.
     */
    private void fillSavedRegisterInfo() {
        List<RegisterInfo> registerInfoModels = mApp.getRegisterInfoDao().loadAll();
        if (!registerInfoModels.isEmpty()) {
            RegisterInfo registerInfoModel = registerInfoModels.get(0);

            mFirstName.setText(registerInfoModel.getFirstName());
            mLastName.setText(registerInfoModel.getLastName());
            mPhoneCodePicker.setFullNumber(registerInfoModel.getPhoneNumber());
            // The stored date uses the yyyy-MM-dd pattern in English, and the display uses
            // dd.MM.yyyy in the device locale, as in onDateSet.
            SimpleDateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The raw stored value is kept even if parsing below fails, in which case the date
            // text stays as it was and only a warning is logged.
            dateOfBirth = registerInfoModel.getDateOfBirth();
            try {
                Date date = inFormat.parse(registerInfoModel.getDateOfBirth());
                if (date != null) {
                    mDateOfBirth.setText(myFormat.format(date));
                }
            } catch (Exception e) {
                AppLogger.logWarningWithCause(UpdateInfoActivity.class, e, "Can not parse birth date");
            }
            mIdCardNumber.setText(registerInfoModel.getIdCard());
        }
    }

    /**
     * Replaces the register-info table with one row built from the current fields and the
     * dateOfBirth and nationality fields, then returns that row for the request.
     */
    private RegisterInfo saveRegisterInfo() {
        // Remember register info to reuse later
        AbstractDao<RegisterInfo, Long> registerInfoDao = mApp.getRegisterInfoDao();
        List<RegisterInfo> registerInfoModels = registerInfoDao.loadAll();
        String phoneNumber = mPhoneCodePicker.getFullNumberWithPlus();
        if (!registerInfoModels.isEmpty()) {
            // Deleting every row before inserting keeps a single row, which fillSavedRegisterInfo
            // reads back on the next start.
            registerInfoDao.deleteAll();
        }
        RegisterInfo registerInfoModel =  new RegisterInfo();
        registerInfoModel.setFirstName(Objects.requireNonNull(mFirstName.getText()).toString());
        registerInfoModel.setLastName(Objects.requireNonNull(mLastName.getText()).toString());
        registerInfoModel.setDateOfBirth(dateOfBirth);
        registerInfoModel.setNationality(nationality);
        registerInfoModel.setIdCard(Objects.requireNonNull(mIdCardNumber.getText()).toString());
        registerInfoModel.setPhoneNumber(phoneNumber);
        registerInfoDao.insertOrReplace(registerInfoModel);
        return registerInfoModel;
    }

    /**
     * Maps the update reply to a next step. A 200 reply moves on to another screen; 426 blocks the
     * app for a forced update; 500 also sends an error log; any other code or a transport error
     * closes the dialog, enables the button and shows the same failure alert.
     */
    private DisposableSingleObserver<Response<Void>> createUpdateObserver() {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> value) {
                // A 200 reply clears the first-time-register flag, makes the stored username the
                // application's deviceToken, and deletes the saved form, since it is no longer
                // needed.
                if (value.code() == HttpURLConnection.HTTP_OK) {
                    // Disable update flag
                    mAppParamsManager.setFirstTimeRegister(false);

                    AppLogger.logError(UpdateInfoActivity.class, "onNext: update user info");

                    UefaBlockchainApplication.deviceToken = mKeystore.getUsername();

                    if(mApp.getRegisterInfoDao().count() != 0) {
                        mApp.getRegisterInfoDao().deleteAll();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //send log
                    sendLog("LOGIN", CommonUtils.ResultCode.LOGIN.toString());
                    // Good response, display the next screen
                    new Handler().postDelayed(() ->
                    {
                        // After a one-second delay, the button is enabled again and the screen is
                        // replaced: HomeActivity when the ticket count is 0,
                        // ProgressingTicketActivity otherwise.
                        CommonUtils.setButtonEnabled(UpdateInfoActivity.this, mRegisterButton);

                        if(mAppParamsManager.getNumberOfTickets() == 0) {
                            // Display the home screen.
                            startActivity(new Intent(UpdateInfoActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            // Display the progressing ticket screen.
                            startActivity(new Intent(UpdateInfoActivity.this, ProgressingTicketActivity.class));
                            finish();
                        }
                    }, 1000);
                } else if (value.code() == 426) {
                    // Block app for force update
                    blockAppForceUpdate(new Exception());
                } else if (value.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    // Only a 500 reply is passed to doSendErrorLog before the failure alert.
                    doSendErrorLog(value);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.setButtonEnabled(UpdateInfoActivity.this, mRegisterButton);
                    AppLogger.logError(UpdateInfoActivity.class, "onError: update user info: " + value.code());
                    new MessageDialog(UpdateInfoActivity.this).showOkDialog(UpdateInfoActivity.this.getString(R.string.update_info_fail_title),
                            UpdateInfoActivity.this.getString(R.string.update_info_fail_msg), (dialog, which) -> dialog.dismiss());
                } else {
                    // Other codes, for example 401 or 404, get the same alert as 500 but no error
                    // log.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.setButtonEnabled(UpdateInfoActivity.this, mRegisterButton);
                    AppLogger.logError(UpdateInfoActivity.class, "onError: update user info: " + value.code());
                    new MessageDialog(UpdateInfoActivity.this).showOkDialog(UpdateInfoActivity.this.getString(R.string.update_info_fail_title),
                            UpdateInfoActivity.this.getString(R.string.update_info_fail_msg), (dialog, which) -> dialog.dismiss());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached when the call throws instead of returning a reply, for example on a
                // dropped connection.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CommonUtils.setButtonEnabled(UpdateInfoActivity.this, mRegisterButton);
                AppLogger.logErrorWithCause(UpdateInfoActivity.class, e, "onError: " + e.getMessage());
                new MessageDialog(UpdateInfoActivity.this).showOkDialog(UpdateInfoActivity.this.getString(R.string.update_info_fail_title),
                        UpdateInfoActivity.this.getString(R.string.update_info_fail_msg), (dialog, which) -> dialog.dismiss());
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        // The views must be bound before initSidebarFragment and initViews, because both rely on
        // them.
        ButterKnife.bind(this);

        // Init Sidebar
        initSidebarFragment();
        initViews();
        // Set screen brightness to 100%
        CommonUtils.setScreenBrightness(this, 100.0f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the "login_register" screen name to Firebase Analytics on every resume, not only
        // on first creation.
        sendScreenDataToFirebaseAnalytics(this, "login_register");
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        mDateOfBirth.setTextColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(UpdateInfoActivity.this, R.color.colorText));
        // monthOfYear is zero-based, as Calendar.MONTH expects: year 1990, month 4 and day 17 is
        // 17 May 1990.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (CommonUtils.truncateToDay(new Date()).getTime() > calendar.getTime().getTime()) {
            String myFormat = "dd.MM.yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // With that example, the field shows "17.05.1990" and dateOfBirth becomes
            // "1990-05-17".
            mDateOfBirth.setText(sdf.format(calendar.getTime()));
            dateOfBirth = sdfInput.format(calendar.getTime());
        } else {
            // On rejection, calendar still holds the rejected day and the next picker preselects
            // it, while dateOfBirth and the shown date stay unchanged.
            new MessageDialog(UpdateInfoActivity.this).showOkDialog(getString(R.string.ALERT),
                    getString(R.string.INVALID_BIRTHDATE), (dialog1, which) -> dialog1.dismiss());
        }
    }
}
