/*
 * Shows a guest-details form for creating or editing the holder of one ticket, prefilled from a
 * stored TicketHolder when one is set. onCreateView binds the views and calls setupFields, which
 * hides the sections this form does not use, wires listeners and then calls populateFields to fill
 * or clear the inputs. The date picker and country picker write into shared state (calendar,
 * dateOfBirthValue, nationalityCode), which saveHolderChanges reads alongside the text fields.
 * Saving validates through HomeActivity's shared mIsValidToSubmit flag, gets a user session and
 * sends a request. A 200 response deletes the matching keep-myself rows, notifies the injected
 * callbacks and broadcasts "refreshTabAction".
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolder;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolderRequest;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketDetailCallbacks;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.personalDetails.PersonalDetailsFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Response;

/**
 * Implements OnDateSetListener so the picker dialog opened in setupDatePicker reports the chosen
 * date back to onDateSet.
 */
public class EditHolderFragment extends BaseHomeFragment implements CalendarDatePickerDialogFragment.OnDateSetListener {

    @BindView(R.id.save_edit_button)
    Button mSaveEditButton;

    @BindView(R.id.cancel_edit_button)
    TextView mCancelEditButton;

    @BindView(R.id.guest_details_main)
    SwipeRefreshLayout mGuestDetailsMainView;

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;

    @BindView(R.id.mr_radio)
    RadioButton mRadioMr;

    @BindView(R.id.ms_radio)
    RadioButton mRadioMs;

    @BindView(R.id.title)
    RadioGroup mTitle;

    @BindView(R.id.firstname_container)
    TextInputLayout mFirstNameContainer;

    @BindView(R.id.firstname)
    TextInputEditText mFirstName;

    @BindView(R.id.lastname_container)
    TextInputLayout mLastNameContainer;

    @BindView(R.id.lastname)
    TextInputEditText mLastName;

    @BindView(R.id.date_picker)
    RelativeLayout mDatePicker;

    @BindView(R.id.date_of_birth_hidden)
    TextInputEditText mDateOfBirthHidden;

    @BindView(R.id.id_card_number_container)
    TextInputLayout mIdCardNumberContainer;

    @BindView(R.id.id_card_number)
    TextInputEditText mIdCardNumber;

    @BindView(R.id.email_container)
    LinearLayout mEmailContainer;

    @BindView(R.id.email_details)
    TextView mEmailDetails;

    @BindView(R.id.phone_number_container)
    TextInputLayout mPhoneNumberContainer;

    @BindView(R.id.phone_number)
    TextView mPhoneNumber;

    @BindView(R.id.guest_details_title)
    TextView mEditUserTitle;

    @BindView(R.id.guest_details_sub_title)
    TextView mEditUserSubTitle;

    @BindView(R.id.phone_country_picker)
    CountryCodePicker mPhoneCodePicker;

    @BindView(R.id.term_container)
    LinearLayout mTermContainer;

    @BindView(R.id.update_button_container1)
    LinearLayout mUpdateButtonContainer1;
    @BindView(R.id.update_button_container2)
    LinearLayout mUpdateButtonContainer2;

    @BindView(R.id.date_of_birth_label)
    TextView mDateOfBirthLabel;
    @BindView(R.id.nationality_label)
    TextView mNationalityLabel;
    @BindView(R.id.fake_nationality_container)
    RelativeLayout mFakeNationalityContainer;

    @BindView(R.id.nationality_container)
    RelativeLayout mNationalityContainer;

    @BindView(R.id.fake_nationality_label)
    TextView mFakeNationalityLabel;
    @BindView(R.id.country_picker)
    CountryCodePicker mCountryPicker;

    @BindView(R.id.date_of_birth)
    TextView mDateOfBirth;

    @BindView(R.id.email_accept_checkbox)
    CheckBox mAcceptEmailCheckbox;

    @BindView(R.id.other_email_accept_checkbox)
    CheckBox mAcceptOtherEmailCheckbox;

    @BindView(R.id.form_accept_inform)
    LinearLayout mFormAcceptInform;

    @BindView(R.id.policy_container)
    LinearLayout mPolicyContainer;

    @BindView(R.id.accept_email_container)
    LinearLayout mAcceptEmailContainer;

    @BindView(R.id.accept_other_email_container)
    LinearLayout mAcceptOtherEmailContainer;

    @BindView(R.id.bag_policy_container)
    LinearLayout mBagPolicyContainer;

    @BindView(R.id.accept_email_title)
    TextView mAcceptEmailTitle;

    @BindView(R.id.accept_other_email_title)
    TextView mAcceptOtherEmailTitle;
    @BindView(R.id.extra_info1)
    TextInputEditText mExtraInfo1;
    @BindView(R.id.extra_info1_container)
    TextInputLayout mExtraInfo1Container;
    @BindView(R.id.extra_info2)
    TextInputEditText mExtraInfo2;
    @BindView(R.id.extra_info2_container)
    TextInputLayout mExtraInfo2Container;

    /**
     * Set in onCreateView by casting activity, so the host activity must be a HomeActivity or the
     * cast throws ClassCastException; used for field validation helpers and the shared
     * mIsValidToSubmit flag.
     */
    private HomeActivity homeActivity;
    /**
     * Null means a new holder: populateFields then clears the form and save sends an empty user
     * id.
     */
    private TicketHolder ticketHolder;
    /**
     * Holds the last loaded or picked birth date and supplies the picker's preselected day;
     * populateFields replaces it with a fresh instance (today) when the form is cleared.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The birth date sent to the server in yyyy-MM-dd form; stays null until a date is loaded or
     * accepted, and then save sends null.
     */
    private String dateOfBirthValue = null;
    private TicketDetailCallbacks ticketDetailCallbacks;
    private HolderNameListener holderNameListener;
    /**
     * Used only as a filter when deleting keep-myself rows after a successful save.
     */
    private String matchId;
    /**
     * Sent as the target of the update request and used as a second filter for the keep-myself
     * delete.
     */
    private String ticketId;
    /**
     * Country name code from the picker; preset from the device locale when nationality is
     * mandatory (Locale.getCountry may give an empty string), and null when optional until the
     * user picks one.
     */
    private String nationalityCode = null;

    /**
     * Each call installs a new click listener that replaces the previous one, and each tap builds
     * a fresh dialog, so the preselected day always reflects the current calendar.
     */
    private void setupDatePicker() {
        mDatePicker.setOnClickListener(view -> {
            CalendarDatePickerDialogFragment datePickerDialog = new CalendarDatePickerDialogFragment();

            datePickerDialog.setOnDateSetListener(this);
            datePickerDialog.setThemeCustom(R.style.MyCustomBetterPickersDialogs);
            // Calendar.MONTH is zero-based, the same base the picker passes back as monthOfYear in
            // onDateSet, so no adjustment is needed either way.
            datePickerDialog.setPreselectedDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show(activity.getSupportFragmentManager(), "fragment_date_picker_name");
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupFields() {
        // Optional fields are switched on or off per build by boolean resources.
        mExtraInfo1Container.setVisibility(activity.getResources().getBoolean(R.bool.enable_extra_info_1) ? View.VISIBLE : View.GONE);
        mExtraInfo2Container.setVisibility(activity.getResources().getBoolean(R.bool.enable_extra_info_2) ? View.VISIBLE : View.GONE);
        mFormAcceptInform.setVisibility(activity.getResources().getBoolean(R.bool.enable_form_accept_inform) ? View.VISIBLE : View.GONE);

        // The shared guest-details layout also holds contact, title, consent and policy sections
        // that this form hides, so only names, birth date, nationality, id and extra info stay
        // visible.
        mEditUserTitle.setText(activity.getString(R.string.GUEST_DETAILS));
        mEditUserSubTitle.setVisibility(View.GONE);
        mEmailContainer.setVisibility(View.GONE);
        mPhoneNumberContainer.setVisibility(View.GONE);
        mTitleContainer.setVisibility(View.GONE);
        mUpdateButtonContainer1.setVisibility(View.VISIBLE);
        mUpdateButtonContainer2.setVisibility(View.GONE);
        mTermContainer.setVisibility(View.GONE);
        mPolicyContainer.setVisibility(View.GONE);
        mFormAcceptInform.setVisibility(View.GONE);
        mCancelEditButton.setVisibility(View.GONE);
        mPhoneCodePicker.setVisibility(View.GONE);
        mBagPolicyContainer.setVisibility(View.GONE);

        // The pattern rejects empty values and values made only of digits: "1234" fails and
        // "Anna2" passes. validateFields checks the same pattern again on save.
        homeActivity.addTextFieldListeners(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$",
                activity.getString(R.string.ONLY_NUMBER));
        homeActivity.addTextFieldListeners(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$",
                activity.getString(R.string.ONLY_NUMBER));

        mAcceptEmailContainer.setVisibility(View.GONE);

        mAcceptOtherEmailContainer.setVisibility(View.GONE);

        // When the field is optional its label gets an "(optional)" suffix built from two resource
        // strings; the same scheme is used for nationality and id below.
        if (getResources().getBoolean(R.bool.enable_mandatory_dob)) {
            mDateOfBirthLabel.setText(getString(R.string.birthdate_placeholder));
        } else {
            mDateOfBirthLabel.setText(activity.getString(R.string.birthdate_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
        }

        // Mandatory nationality shows the real picker preset to the device's country. Optional
        // nationality shows a placeholder row instead, and tapping it opens the dialog through
        // chooseNationalityDropDown.
        if (getResources().getBoolean(R.bool.enable_mandatory_nationality)) {
            mNationalityLabel.setText(getString(R.string.nation_placeholder));
            mFakeNationalityLabel.setText(getString(R.string.nation_placeholder));
            mNationalityContainer.setVisibility(View.VISIBLE);
            mFakeNationalityContainer.setVisibility(View.GONE);
            nationalityCode = Locale.getDefault().getCountry();
            mCountryPicker.setCountryForNameCode(nationalityCode);
        } else {
            mNationalityLabel.setText(activity.getString(R.string.nation_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
            mFakeNationalityLabel.setText(activity.getString(R.string.nation_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
            mNationalityContainer.setVisibility(View.GONE);
            mFakeNationalityContainer.setVisibility(View.VISIBLE);
        }

        // The id field gets listeners only when it is mandatory, matching validateFields, which
        // checks it only in that case.
        if (getResources().getBoolean(R.bool.enable_mandatory_id)) {
            mIdCardNumberContainer.setHint(getString(R.string.id_card_number_placeholder));
            homeActivity.addTextFieldListeners(mIdCardNumber, mIdCardNumberContainer, "", "");
        } else {
            mIdCardNumberContainer.setHint(activity.getString(R.string.id_card_number_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
        }

        // Any pick stores the code and swaps the placeholder row for the real picker, so an
        // optional nationality becomes visible once chosen.
        mCountryPicker.setOnCountryChangeListener(() -> {
            nationalityCode = mCountryPicker.getSelectedCountryNameCode();
            AppLogger.logInfo(PersonalDetailsFragment.class, "Country code selected: " + nationalityCode);
            if (nationalityCode != null) {
                mNationalityContainer.setVisibility(View.VISIBLE);
                mFakeNationalityContainer.setVisibility(View.GONE);
            }
        });

        // Only the dialog title is replaced with an app string; the other two texts return the
        // library's pattern unchanged.
        CountryCodePicker.CustomDialogTextProvider textProvider = new CountryCodePicker.CustomDialogTextProvider() {

            @Override
            public String getCCPDialogTitle(CountryCodePicker.Language language, String pattern) {
                return getResources().getString(R.string.SELECT_COUNTRY_TITLE);
            }

            @Override
            public String getCCPDialogNoResultACK(CountryCodePicker.Language language, String pattern) {
                return pattern;
            }

            @Override
            public String getCCPDialogSearchHintText(CountryCodePicker.Language language, String pattern) {
                return pattern;
            }
        };

        mCountryPicker.setCustomDialogTextProvider(textProvider);

        // An empty resource means no exclusions, so the list is applied only when it has content.
        if (!activity.getString(R.string.removed_nationalities).equals("")) {
            mCountryPicker.setExcludedCountries(activity.getString(R.string.removed_nationalities));
        }

        // Runs last so stored values override the defaults set above; for example, a holder's
        // saved nationality replaces the locale country.
        populateFields();
    }


    /**
     * Resets the shared flag to true, after which each failed check may clear it. The first
     * failure found takes focus, which is why the birth-date check requests focus only while the
     * flag is still true.
     */
    private void validateFields() {
        homeActivity.mIsValidToSubmit = true;

        homeActivity.validateText(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$",
                activity.getString(R.string.ONLY_NUMBER));
        homeActivity.validateText(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$",
                activity.getString(R.string.ONLY_NUMBER));

        // A mandatory birth date counts as missing when the visible text is empty or still shows
        // the yyyy_mm_dd placeholder. Focus goes to the hidden edit text because the visible date
        // is a plain TextView.
        if (activity.getResources().getBoolean(R.bool.enable_mandatory_dob) && (mDateOfBirth.getText().toString().isEmpty() || mDateOfBirth.getText().toString().equals(activity.getString(R.string.yyyy_mm_dd)))) {
            if (homeActivity.mIsValidToSubmit) {
                mDateOfBirthHidden.requestFocus();
            }
            homeActivity.mIsValidToSubmit = false;
            // The red text and underline stay until onDateSet restores the normal colour.
            mDateOfBirth.setTextColor(ResourceUtils.getColor(activity, android.R.color.holo_red_light));
            mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(activity, android.R.color.holo_red_light));
        }
        if (getResources().getBoolean(R.bool.enable_mandatory_id)) {
            homeActivity.validateText(mIdCardNumber, mIdCardNumberContainer);
        }
    }

    @OnClick(R.id.fake_nationality_container)
    void chooseNationalityDropDown() {
        // The placeholder row has no picker of its own, so it opens the real picker's selection
        // dialog directly.
        mCountryPicker.launchCountrySelectionDialog();
    }

    @OnClick(R.id.save_edit_button)
    void saveHolderChanges() {
        // Validation updates the shared flag, which is read right after, so the two steps must
        // stay in this order.
        validateFields();

        if (homeActivity.mIsValidToSubmit) {
            // requireNonNull throws NullPointerException if an edit text returns null text. The
            // capitalized names are written back so the form shows what is sent.
            String firstName = CommonUtils.capitalizeWords(Objects.requireNonNull(mFirstName.getText()).toString());
            String lastName = CommonUtils.capitalizeWords(Objects.requireNonNull(mLastName.getText()).toString());
            mFirstName.setText(firstName);
            mLastName.setText(lastName);
            TicketHolder holder = new TicketHolder();
            // An existing holder's user id is carried over only when it is non-empty; otherwise an
            // empty string is sent.
            if (ticketHolder != null && ticketHolder.getUserId() != null && !"".equals(ticketHolder.getUserId())) {
                holder.setUserId(ticketHolder.getUserId());
            } else {
                holder.setUserId("");
            }
            holder.setFirstName(firstName);
            holder.setLastName(lastName);
            // May be null when no date was loaded or picked and the date is optional.
            holder.setDateOfBirth(dateOfBirthValue);
            // The title and email-consent sections are hidden in this form, so fixed values are
            // sent in their place.
            holder.setTitle("Ms");
            holder.setAcceptUEFAEmail(false);
            holder.setAcceptOtherFAEmail(false);
            // Null when nationality is optional and nothing was picked.
            holder.setNationality(nationalityCode);
            holder.setIdNumber(Objects.requireNonNull(mIdCardNumber.getText()).toString());
            holder.setExtrainfo1(Objects.requireNonNull(mExtraInfo1.getText()).toString());
            holder.setExtrainfo2(Objects.requireNonNull(mExtraInfo2.getText()).toString());

            CommonUtils.hideKeyboard(activity);
            updateTicketHolder(holder);
        }
    }

    /**
     * Package-visible so it can be called again after setTicketHolder. The view null checks make
     * it a no-op before onCreateView has bound the fields.
     */
    void populateFields() {
        if (ticketHolder != null) {
            if (mFirstName != null && mLastName != null && mIdCardNumber != null) {
                mFirstName.setText(ticketHolder.getFirstName());
                mLastName.setText(ticketHolder.getLastName());
                mIdCardNumber.setText(ticketHolder.getIdNumber());
                setDateOfBirth(ticketHolder.getDateOfBirth());
                // A null stored nationality leaves the picker on whatever country setupFields
                // chose.
                if (ticketHolder.getNationality() != null) {
                    mCountryPicker.setCountryForNameCode(ticketHolder.getNationality());
                }
                mExtraInfo1.setText(ticketHolder.getExtrainfo1());
                mExtraInfo2.setText(ticketHolder.getExtrainfo2());
            }
        } else {
            // Clearing path: it resets the shared picker state, error markers and date as well as
            // the text, so a form reused for a new holder keeps nothing from the previous one.
            if (mFirstName == null) return;
            nationalityCode = null;
            mNationalityContainer.setVisibility(View.GONE);
            mFakeNationalityContainer.setVisibility(View.VISIBLE);
            dateOfBirthValue = null;

            mFirstName.setText("");
            mFirstNameContainer.setError(null);
            mFirstNameContainer.setErrorEnabled(false);
            mLastName.setText("");
            mLastNameContainer.setError(null);
            mLastNameContainer.setErrorEnabled(false);
            mIdCardNumber.setText("");
            mIdCardNumberContainer.setError(null);
            mIdCardNumberContainer.setErrorEnabled(false);
            // A fresh Calendar makes the next picker open on today instead of the previous
            // holder's date.
            calendar = Calendar.getInstance();
            setDateOfBirth("");
            if (activity.getResources().getBoolean(R.bool.enable_mandatory_nationality)) {
                mCountryPicker.setCountryForNameCode(Locale.getDefault().getCountry());
            }
            mExtraInfo1.setText("");
            mExtraInfo2.setText("");
        }
    }

    /**
     * Expects "yyyy-MM-dd". For "1990-07-15" it sets year 1990, month 6 (zero-based) and day 15,
     * shows "15.07.1990" and stores "1990-07-15". Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private void setDateOfBirth(String dateString) {
        int year;
        int month;
        int day;

        if (dateString != null && !dateString.isEmpty()) {
            String[] dob = dateString.split("-");
            year = Integer.parseInt(dob[0]);
            month = Integer.parseInt(dob[1]) - 1;
            day = Integer.parseInt(dob[2]);
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            // The display format follows the device locale, while the stored value uses
            // Locale.ENGLISH so the digits stay ASCII.
            SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            mDateOfBirth.setText(format.format(calendar.getTime()));
            dateOfBirthValue = dateFormatted.format(calendar.getTime());
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            mDateOfBirth.setText(activity.getString(R.string.yyyy_mm_dd));
        }
        // Installing the picker here means every path that sets a date, including form setup,
        // leaves the date row clickable.
        setupDatePicker();
    }

    /**
     * Needed before a successful save, where it filters the keep-myself delete.
     */
    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * Needed before save, since it addresses the update request.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Looks up the user by the email prefix resource plus the stored username and fetches a
     * session in the background. Only when the session succeeds is the request built and sent, so
     * the save button is disabled only on that path.
     */
    private void updateTicketHolder(final TicketHolder ticketHolder) {
        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).getSessionInBackground(new SessionAuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                AppLogger.logInfo(EditHolderFragment.class, "onSuccess: Authenticate callUpdateTicketHolder");
                TicketHolderRequest ticketHolderRequest = new TicketHolderRequest();
                ticketHolderRequest.setTicketHolder(ticketHolder);
                String holderJson = ticketHolderRequest.toJson();
                AppLogger.logInfo(EditHolderFragment.class, "JSon " + holderJson);
                // Disabling before subscribing blocks repeat taps; each observer outcome enables
                // the button again.
                CommonUtils.setButtonDisabled(activity, mSaveEditButton);
                // The request runs on an IO thread and delivers to the main thread, because the
                // observer touches views and shows dialogs.
                Single<Response<Void>> request = ApiRequests.updateTicketHolder(activity.getString(R.string.competition_code),
                        CommonUtils.getAppVersionName(activity), keystore, cognitoUserSession,
                        ticketId, ticketHolderRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                // The observer captures the names from the holder being sent, not from the fields,
                // so later edits do not change the name reported on success.
                DisposableSingleObserver<Response<Void>> saveObserver = createSaveObserver(ticketHolder.getFirstName(), ticketHolder.getLastName());
                request.subscribeWith(saveObserver);
                // Registered with the base fragment's disposables so the subscription can be
                // disposed with them.
                disposables.add(saveObserver);
            }

            // Called when the session needs credentials entered again; after the base handling
            // this form only shows a toast, and no request is sent.
            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
                                                 String userId) {
                super.getAuthenticationDetails(authenticationContinuation, userId);
                Toast.makeText(activity, "Something wrong with the Authentication.", Toast.LENGTH_LONG).show();

            }

            // Session lookup failed; it logs the cause and shows the same toast, and no request is
            // sent.
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                String message = e.getMessage();
                AppLogger.logErrorWithCause(EditHolderFragment.class, e, "onFailure: " + message);
                Toast.makeText(activity, "Something wrong with the Authentication.", Toast.LENGTH_LONG).show();

            }

        });
    }

    /**
     * Only stores the holder; the fields change on the next populateFields call, which
     * onCreateView makes through setupFields.
     */
    void setTicketHolder(TicketHolder ticketHolder) {
        this.ticketHolder = ticketHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_guest_details, container, false);

        // Binding must come before setupFields, which uses every bound view.
        ButterKnife.bind(this, rootView);

        homeActivity = (HomeActivity) activity;

        setupFields();

        // Turns off swipe-to-refresh on the root layout so a pull gesture does nothing on this
        // form.
        mGuestDetailsMainView.setEnabled(false);

        return rootView;
    }

    /**
     * Branches on the HTTP status: 200 is success, 500 also sends an error log through
     * HomeActivity, and any other code just shows the failure dialog. onError covers failures that
     * produce no response. Every branch enables the save button again.
     */
    private DisposableSingleObserver<Response<Void>> createSaveObserver(String firstName, String lastName) {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                if (response.code() == 200) {
                    AbstractDao keepMyselfDao = application.getKeepMyselfDao();
                    String userId = keystore.getUserId();
                    // The three conditions are ANDed. A null user id is matched with IS NULL
                    // because an SQL equality test against null matches no rows.
                    List keepMyselfItems =
                            keepMyselfDao.queryBuilder().where(
                                    KeepMyselfDao.Properties.MatchId.eq(matchId),
                                    KeepMyselfDao.Properties.TicketId.eq(ticketId),
                                    userId == null ? KeepMyselfDao.Properties.UserId.isNull() : KeepMyselfDao.Properties.UserId.eq(userId)).
                                    list();
                    // Matching rows are deleted in one transaction; the delete is skipped when
                    // none match.
                    if (!keepMyselfItems.isEmpty()) {
                        keepMyselfDao.deleteInTx(keepMyselfItems);
                    }

                    AppLogger.logError(EditHolderFragment.class, "onNext: TicketHolder info in edit");
                    UefaBlockchainApplication.deviceToken = keystore.getUsername();
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    Toast.makeText(activity, R.string.UPDATED_SUCCESSFULLY, Toast.LENGTH_LONG).show();
                    // Shows the first frame and hides the other four, and the holder name passed
                    // up reads like "Anna Smith". Both callbacks are used without null checks, so
                    // they must be set before a 200 response arrives.
                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                    holderNameListener.setHolderName(firstName + " " + lastName);

                    // Sent through LocalBroadcastManager, so only receivers registered in this app
                    // for "refreshTabAction" get it.
                    Intent intent = new Intent("refreshTabAction");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else if (response.code() == 500) {
                    // Only the 500 status forwards the response to the error log; the user sees
                    // the same dialog as for other failure codes.
                    homeActivity.doSendErrorLog(response);
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    int code = response.code();
                    AppLogger.logError(EditHolderFragment.class, "onError: TicketHolder info: " + code);

                    MessageDialog message = new MessageDialog(activity);
                    message.showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss()
                    );
                } else {
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    int code = response.code();
                    AppLogger.logError(EditHolderFragment.class, "onError: TicketHolder info: " + code);

                    MessageDialog message = new MessageDialog(activity);
                    message.showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss()
                    );
                }
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                String msg = e.getMessage();
                AppLogger.logErrorWithCause(EditHolderFragment.class, e, "onError: " + msg);

                MessageDialog message = new MessageDialog(activity);
                message.showOkDialog(activity.getString(R.string.update_info_fail_title),
                        activity.getString(R.string.update_info_fail_msg),
                        (dialog, which) -> dialog.dismiss()
                );
            }
        };
    }

    /**
     * Required before a successful save, where setFrameVisibility is called on it.
     */
    public void setTicketDetailCallbacks(TicketDetailCallbacks ticketDetailCallbacks) {
        this.ticketDetailCallbacks = ticketDetailCallbacks;
    }

    /**
     * Required before a successful save, where it receives the joined first and last name.
     */
    void setHolderNameListener(HolderNameListener holderNameListener) {
        this.holderNameListener = holderNameListener;
    }

    /**
     * Restores the normal colours that validateFields may have set to red, then writes the chosen
     * day into the shared calendar before checking it.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        mDateOfBirth.setTextColor(ResourceUtils.getColor(activity, R.color.colorText));
        mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(activity, R.color.colorText));

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Only dates strictly before the start of today are accepted. The calendar keeps the
        // current time of day, so picking today is after midnight and is rejected, while picking
        // yesterday is accepted.
        if (CommonUtils.truncateToDay(new Date()).getTime() > calendar.getTime().getTime()) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            mDateOfBirth.setText(format.format(calendar.getTime()));
            dateOfBirthValue = dateFormatted.format(calendar.getTime());
        } else {
            MessageDialog message = new MessageDialog(activity);
            message.showOkDialog(activity.getString(R.string.ALERT),
                    activity.getString(R.string.INVALID_BIRTHDATE),
                    (dialogConf, which) -> dialogConf.dismiss()
            );
        }
    }

    /**
     * The underline under the birth date, turned red by validateFields and reset in onDateSet.
     */
    @BindView(R.id.date_of_birth_line)
    View mDateOfBirthLine;
}
