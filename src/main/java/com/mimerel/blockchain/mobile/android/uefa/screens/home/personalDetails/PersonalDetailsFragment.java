/*
 * Shows and edits the signed-in user's personal details in the home screen, loading them from the
 * server or from a locally cached row and sending edits back. Loading starts in onCreateView and
 * on each swipe-to-refresh through refreshUserInfo, which gets a Cognito session, fetches the
 * detail, caches it and displays it; without network or on failure the first cached RegisterInfo
 * row is shown instead. Saving runs from the save button through validateAndSubmit, which relies
 * on the activity's shared mIsValidToSubmit flag, into updateUserInfo, which builds the request
 * from the form, caches it and sends it. Both Rx observers are added to the inherited disposables
 * so that onDestroy can cancel pending work. The date of birth is kept both as display text and as
 * a yyyy-MM-dd value in dateOfBirthValue, and the shared calendar field keeps the two in step.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.personalDetails;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfo;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.HolderNameListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Registers itself as the date picker's listener in setupDatePicker, so chosen dates arrive in
 * onDateSet. The activity, keystore, application and disposables used throughout are not declared
 * here and are inherited from the superclass chain.
 */
public class PersonalDetailsFragment extends BaseHomeFragment implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Every view field below is filled by ButterKnife.bind in onCreateView and is null before that
     * call, so no helper that touches views may run earlier.
     */
    @BindView(R.id.iv_cancel_edit_button)
    TextView mCancelEditButton;
    /**
     * Linked to mPhoneNumber in setupFormFields, so getFullNumberWithPlus joins the selected
     * country code with the typed number, and setFullNumber in showSpectatorDetail fills both
     * views from one stored number.
     */
    @BindView(R.id.tv_phone_code_picker)
    CountryCodePicker mPhoneCodePicker;
    @BindView(R.id.tv_phone_number)
    TextInputEditText mPhoneNumber;
    @BindView(R.id.edt_last_name)
    TextInputEditText mLastName;
    @BindView(R.id.edt_first_name)
    TextInputEditText mFirstName;
    @BindView(R.id.rd_mr)
    RadioButton mRadioMr;
    @BindView(R.id.rd_ms)
    RadioButton mRadioMs;
    @BindView(R.id.rg_title)
    RadioGroup mTitle;
    @BindView(R.id.sw_personal_detail_main)
    SwipeRefreshLayout mPersonalDetailMainView;
    @BindView(R.id.tv_details_of_email)
    TextView mEmailDetails;
    @BindView(R.id.btn_save_edit)
    Button mSaveEditButton;
    @BindView(R.id.cb_accept_email)
    CheckBox mAcceptEmailCheckbox;
    @BindView(R.id.cb_accept_other_email)
    CheckBox mAcceptOtherEmailCheckbox;
    @BindView(R.id.tv_date_of_birth)
    TextView mDateOfBirth;
    @BindView(R.id.rp_date_picker)
    RelativeLayout mDatePicker;
    /**
     * Used in this class only as a focus target when validateAndSubmit finds a mandatory date of
     * birth missing.
     */
    @BindView(R.id.et_date_of_birth_hide)
    TextInputEditText mDateOfBirthHidden;
    @BindView(R.id.tv_date_of_birth_label)
    TextView mDateOfBirthLabel;
    @BindView(R.id.v_dob_line)
    View mDateOfBirthLine;
    @BindView(R.id.tv_edit_user_title)
    TextView mEditUserTitle;
    @BindView(R.id.tv_edit_user_subtitle)
    TextView mEditUserSubTitle;
    @BindView(R.id.ll_email_container)
    LinearLayout mEmailContainer;
    @BindView(R.id.ll_update_button_container_1)
    LinearLayout mUpdateButtonContainer1;
    @BindView(R.id.ll_update_button_container_2)
    LinearLayout mUpdateButtonContainer2;
    @BindView(R.id.ll_form_accept_inform)
    LinearLayout mFormAcceptInform;
    @BindView(R.id.ll_form_terms)
    LinearLayout mTermContainer;
    @BindView(R.id.ll_form_policy)
    LinearLayout mPolicyContainer;
    @BindView(R.id.ll_form_bag_policy)
    LinearLayout mBagPolicyContainer;
    @BindView(R.id.c_picker)
    CountryCodePicker mCountryPicker;
    @BindView(R.id.tv_nationality_label)
    TextView mNationalityLabel;
    @BindView(R.id.tv_fake_nationality_label)
    TextView mFakeNationalityLabel;
    @BindView(R.id.c_nationality)
    RelativeLayout mNationalityContainer;
    /**
     * Placeholder row shown for an optional nationality before any country is picked; tapping it
     * opens mCountryPicker's dialog, and the country-change listener then swaps it for the real
     * container.
     */
    @BindView(R.id.c_fake_nationality)
    RelativeLayout mFakeNationalityContainer;
    @BindView(R.id.edt_id_card_number)
    TextInputEditText mIdCardNumber;
    @BindView(R.id.til_id_card_number)
    TextInputLayout mIdCardNumberContainer;
    @BindView(R.id.til_extra_info_1)
    TextInputLayout mExtraInfo1Container;
    @BindView(R.id.edt_extra_info_1)
    TextInputEditText mExtraInfo1;
    @BindView(R.id.til_extra_info_2)
    TextInputLayout mExtraInfo2Container;
    @BindView(R.id.edt_extra_info_2)
    TextInputEditText mExtraInfo2;
    @BindView(R.id.tv_accept_email_title)
    TextView mAcceptEmailTitle;
    @BindView(R.id.tv_accept_other_email_title)
    TextView mAcceptOtherEmailTitle;
    @BindView(R.id.ll_accept_email_container)
    LinearLayout mAcceptEmailContainer;
    @BindView(R.id.ll_accept_other_email_container)
    LinearLayout mAcceptOtherEmailContainer;
    @BindView(R.id.til_last_name)
    TextInputLayout mLastNameContainer;
    @BindView(R.id.til_first_name)
    TextInputLayout mFirstNameContainer;
    @BindView(R.id.edt_phone_number)
    TextInputLayout mPhoneNumberContainer;
    /**
     * Shared by setDateOfBirth, onDateSet and the picker's preselected date. Only year, month and
     * day are ever set on it, so it keeps the time of day from when the fragment was created.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * The date of birth in yyyy-MM-dd form as sent to the server; it stays null, and is sent as
     * null, until a stored date is shown or a valid date is picked.
     */
    private String dateOfBirthValue = null;
    /**
     * Country name code sent as the nationality. It is set only by setupFormFields, to the default
     * locale's country when nationality is mandatory, and by the country-change listener;
     * otherwise it stays null.
     */
    private String nationalityCode = null;
    /**
     * Created anew on each submit in validateAndSubmit and dismissed by whichever callback ends
     * that submit; it is null before the first submit, which is why every dismissal checks for
     * null first.
     */
    private ProgressDialog progressDialog;
    /**
     * The same object as activity, cast in onCreateView before setupFormFields first needs it.
     */
    private HomeActivity homeActivity;
    /**
     * Optional; when set, a successful update passes it the new holder name and sends the
     * refreshTabAction broadcast.
     */
    private HolderNameListener keepListener;

    // update information
    private void updateUserInfo() {
        // Looks up the Cognito user by the email prefix string plus the stored username and asks
        // for a session in the background. Only onSuccess builds and sends the request; the other
        // two callbacks either end the submit with a failure dialog or hand over to token renewal.
        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).getSessionInBackground(new SessionAuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice cognitoDevice) {
                AppLogger.logInfo(PersonalDetailsFragment.class, "onSuccess: Authenticate callUpdateUserInfoApi");
                SpectatorDetailRequest spectatorDetailRequest = new SpectatorDetailRequest();
                SpectatorRequest spectatorRequest = new SpectatorRequest();
                // The names are capitalized and written back into the fields, so the form shows
                // exactly what is sent and what the update callback later passes on as the holder
                // name.
                String firstname = CommonUtils.capitalizeWords(Objects.requireNonNull(mFirstName.getText()).toString());
                String lastname = CommonUtils.capitalizeWords(Objects.requireNonNull(mLastName.getText()).toString());
                mFirstName.setText(firstname);
                mLastName.setText(lastname);
                spectatorRequest.setUserId(UefaBlockchainApplication.userId);
                // The phone number is taken from the code picker rather than from mPhoneNumber,
                // because the picker combines the selected country code with the linked number
                // field.
                spectatorRequest.setPhoneNumber(mPhoneCodePicker.getFullNumberWithPlus());
                spectatorRequest.setFirstName(firstname);
                spectatorRequest.setLastName(lastname);
                spectatorRequest.setDateOfBirth(dateOfBirthValue);

                // The title is left unset on the request when neither radio button is checked.
                if (getSelectedTitle() != null) {
                    spectatorRequest.setTitle(getSelectedTitle());
                }
                String idCardNumber;
                // An empty ID field is sent as null rather than as an empty string, while the two
                // extra-info fields below are sent as typed, so an empty one stays empty.
                if ("".equals(Objects.requireNonNull(mIdCardNumber.getText()).toString())) {
                    idCardNumber = null;
                } else {
                    idCardNumber = mIdCardNumber.getText().toString();
                }
                spectatorRequest.setIdNumber(idCardNumber);
                // The email comes from the stored username, not from the displayed email text.
                spectatorRequest.setEmail(keystore.getUsername());
                spectatorRequest.setExtrainfo1(Objects.requireNonNull(mExtraInfo1.getText()).toString());
                spectatorRequest.setExtrainfo2(Objects.requireNonNull(mExtraInfo2.getText()).toString());
                // nationalityCode can still be null here when nationality is optional and no
                // country was chosen.
                spectatorRequest.setNationality(nationalityCode);
                spectatorRequest.setAcceptUEFAEmail(mAcceptEmailCheckbox.isChecked());
                spectatorRequest.setAcceptOtherFAEmail(mAcceptOtherEmailCheckbox.isChecked());
                spectatorDetailRequest.setSpectatorDetail(spectatorRequest);
                // The request is cached before it is sent, so the local row already holds the
                // edited values whatever the server answers.
                saveRequestLocally(spectatorDetailRequest);
                // The callback is built as an object here so the same instance can be both
                // subscribed and added to disposables. That way onDestroy() can dispose it if the view
                // goes away mid-request.
                DisposableSingleObserver<Response<Void>> updateCallback = createUpdateCallback(firstname, lastname);
                // Subscribed on the io scheduler and observed on the main thread, so the callback
                // may change views directly.
                ApiRequests.updateSpectatorDetail(activity.getString(R.string.competition_code),
                        CommonUtils.getLanguage(activity),
                        keystore,
                        cognitoUserSession, spectatorDetailRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(updateCallback);
                // Adding the callback to disposables lets onDestroy() cancel it when the view is
                // destroyed.
                disposables.add(updateCallback);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                // After the superclass handling, a session present in CognitoSessionStore means
                // nothing more is done in this callback.
                super.getAuthenticationDetails(authenticationContinuation, userId);
                if (CognitoSessionStore.getSession() != null) {
                    return;
                }
                // Without a stored username and password the session cannot be renewed, so the
                // submit ends here: the progress dialog closes, the save button is re-enabled and
                // the failure dialog is shown.
                if (keystore == null || keystore.getUsername() == null || keystore.getPassword() == null) {
                    AppLogger.logWarning(PersonalDetailsFragment.class, "onFailure: fail to get authentication");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss());
                } else {
                    // With stored credentials, the continuation and the prefixed username are
                    // handed to CognitoManager to sign in again.
                    CognitoManager.handleExpiredToken(authenticationContinuation, activity.getString(R.string.email_prefix) + keystore.getUsername(), keystore.getPassword());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                if (CognitoSessionStore.getSession() != null) {
                    return;
                }
                String message = exception.getMessage();
                AppLogger.logErrorWithCause(PersonalDetailsFragment.class, exception, "onFailure: " + message);
                // A not-authorized failure goes to handleError alone; every other failure closes
                // the progress dialog, re-enables the save button and shows the failure dialog
                // here.
                if (exception instanceof NotAuthorizedException) {
                    handleError(exception);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss());
                }
            }
        });
    }

    /**
     * Runs every check before reading the result, so all invalid fields are marked in one pass.
     * homeActivity.mIsValidToSubmit is reset to true first, any check may clear it, and it is read
     * once at the end.
     */
    @SuppressLint("DefaultLocale")
    private void validateAndSubmit() {
        // check internet
        if (!CommonUtils.checkNetworkOrShowSettings(activity, activity.getString(R.string.INTERNET_ERROR_TITLE), activity.getString(R.string.INTERNET_ERROR))) {
            // Without network the save button is set enabled and nothing else happens; the prompt
            // to open settings is left to CommonUtils.
            CommonUtils.setButtonEnabled(activity, mSaveEditButton);
            return;
        }
        homeActivity.mIsValidToSubmit = true;
        // phone number
        homeActivity.validatePhone(mPhoneNumber, mPhoneNumberContainer, mPhoneCodePicker);
        // name
        homeActivity.validateText(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$", activity.getString(R.string.ONLY_NUMBER));
        homeActivity.validateText(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$", activity.getString(R.string.ONLY_NUMBER));
        // date of birth
        if (activity.getResources().getBoolean(R.bool.enable_mandatory_dob)
                && (mDateOfBirth.getText().toString().isEmpty() || mDateOfBirth.getText().toString().equals(activity.getString(R.string.yyyy_mm_dd)))) {
            if (homeActivity.mIsValidToSubmit) {
                mDateOfBirthHidden.requestFocus();
            }
            homeActivity.mIsValidToSubmit = false;
            // Red text and a red underline mark the missing date; onDateSet sets both back to the
            // normal text colour when the picker returns a date.
            mDateOfBirth.setTextColor(ResourceUtils.getColor(activity, android.R.color.holo_red_light));
            mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(activity, android.R.color.holo_red_light));
        }
        // id card number
        if (getResources().getBoolean(R.bool.enable_mandatory_id)) {
            homeActivity.validateText(mIdCardNumber, mIdCardNumberContainer);
        }
        if (!homeActivity.mIsValidToSubmit) {
            return;
        }
        // send the update
        CommonUtils.setButtonDisabled(activity, mSaveEditButton);
        CommonUtils.hideKeyboard(activity);
        // The save button is disabled before the request and is re-enabled only by the sign-in and update
        // callbacks or handleError. A fast second tap therefore cannot send twice.
        updateUserInfo();
        // The dialog cannot be cancelled, so the user stays on the form until a callback dismisses
        // it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.update_info_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void refreshUserInfo() {
        // Without network the spinner stops and the first cached RegisterInfo row, if the table
        // has one, is shown without contacting the server.
        boolean hasNetwork = CommonUtils.isNetworkAvailable(activity);
        if (!hasNetwork) {
            mPersonalDetailMainView.setRefreshing(false);
            if (!application.getRegisterInfoDao().loadAll().isEmpty()) {
                showSpectatorDetail(toDetailResponse(application.getRegisterInfoDao().loadAll().get(0)));
            }
            return;
        }
        // The same session lookup as in updateUserInfo; on success the detail is fetched and then
        // cached and shown by createDetailCallback.
        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).getSessionInBackground(new SessionAuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice cognitoDevice) {
                AppLogger.logInfo(PersonalDetailsFragment.class, "onSuccess: Authenticate");
                DisposableSingleObserver<SpectatorDetailResponse> detailCallback = createDetailCallback();
                ApiRequests.getSpectatorInfo(activity.getString(R.string.competition_code),
                        CommonUtils.getLanguage(activity),
                        keystore,
                        cognitoUserSession)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(detailCallback);
                disposables.add(detailCallback);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                super.getAuthenticationDetails(authenticationContinuation, userId);

                if (CognitoSessionStore.getSession() != null) {
                    return;
                }
                // Missing credentials end the refresh quietly with the cached row instead of an
                // error dialog.
                if (keystore == null || keystore.getUsername() == null || keystore.getPassword() == null) {
                    mPersonalDetailMainView.setRefreshing(false);
                    if (!application.getRegisterInfoDao().loadAll().isEmpty()) {
                        showSpectatorDetail(toDetailResponse(application.getRegisterInfoDao().loadAll().get(0)));
                    }
                } else {
                    CognitoManager.handleExpiredToken(authenticationContinuation, activity.getString(R.string.email_prefix) + keystore.getUsername(), keystore.getPassword());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                if (CognitoSessionStore.getSession() != null) {
                    return;
                }
                // Any failure stops the spinner and falls back to the cached row; a not-authorized
                // failure is also passed to handleError.
                mPersonalDetailMainView.setRefreshing(false);
                if (!application.getRegisterInfoDao().loadAll().isEmpty()) {
                    showSpectatorDetail(toDetailResponse(application.getRegisterInfoDao().loadAll().get(0)));
                }
                String message = exception.getMessage();
                AppLogger.logErrorWithCause(PersonalDetailsFragment.class, exception, "onFailure: " + message);
                if (exception instanceof NotAuthorizedException) {
                    handleError(exception);
                }
            }
        });
    }

    /**
     * Builds the observer for the detail fetch. Success caches the response before showing it, so
     * the offline fallback later shows the last copy the server returned.
     */
    private DisposableSingleObserver<SpectatorDetailResponse> createDetailCallback() {
        return new DisposableSingleObserver<SpectatorDetailResponse>() {
            @Override
            public void onSuccess(SpectatorDetailResponse spectatorDetailResponse) {
                AppLogger.logError(PersonalDetailsFragment.class, "onSuccess: personal Details");
                AppLogger.logError(PersonalDetailsFragment.class, spectatorDetailResponse.toJson());
                mPersonalDetailMainView.setRefreshing(false);
                saveResponseLocally(spectatorDetailResponse);
                showSpectatorDetail(spectatorDetailResponse);
            }

            @Override
            public void onError(Throwable t) {
                String message = t.getMessage();
                AppLogger.logErrorWithCause(PersonalDetailsFragment.class, t, "onError: " + message);
                mPersonalDetailMainView.setRefreshing(false);
                // A failed fetch still shows the cached row before the status is examined.
                if (!application.getRegisterInfoDao().loadAll().isEmpty()) {
                    showSpectatorDetail(toDetailResponse(application.getRegisterInfoDao().loadAll().get(0)));
                }
                // Status 460 goes to handleError and returns at once; status 500 sends the error
                // response through doSendErrorLog and then still reaches the switch below, where
                // only 401 signs the Cognito user out.
                if (t instanceof HttpException && ((HttpException) t).code() == 460) {
                    handleError(t);
                    return;
                } else if (t instanceof HttpException && ((HttpException) t).code() == 500) {
                    homeActivity.doSendErrorLog(((HttpException) t).response());
                }
                if (t instanceof HttpException) {
                    switch (((HttpException) t).code()) {
                        case 401:
                            AppLogger.logErrorWithCause(PersonalDetailsFragment.class, t, "Invalid token, re-login again");
                            CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).signOut();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Returns Ms, Mr or null when neither button is checked; Ms is tested first.
     */
    private String getSelectedTitle() {
        String title = null;
        if (mRadioMs.isChecked()) {
            title = "Ms";
        } else if (mRadioMr.isChecked()) {
            title = "Mr";
        }
        return title;
    }

    /**
     * Reached only through setDateOfBirth, so the date row gets this click listener only once a
     * detail has been shown, and each call replaces the listener. The dialog opens on the date in
     * the shared calendar, which is today until a stored or picked date is written into it.
     */
    private void setupDatePicker() {
        mDatePicker.setOnClickListener(v -> {
            CalendarDatePickerDialogFragment datePickerDialog = new CalendarDatePickerDialogFragment();
            datePickerDialog.setOnDateSetListener(PersonalDetailsFragment.this);
            datePickerDialog.setThemeCustom(R.style.MyCustomBetterPickersDialogs);
            // Calendar.MONTH is zero-based and is handed to the picker unchanged, matching how
            // onDateSet stores the picker's month back.
            datePickerDialog.setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show(activity.getSupportFragmentManager(), "fragment_date_picker_name");
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupFormFields() {
        // Configuration booleans decide which optional parts of the shared form appear; the lines
        // after them fix the edit-screen layout by hiding the email row, the second button row and
        // the terms and policy rows.
        mExtraInfo1Container.setVisibility(activity.getResources().getBoolean(R.bool.enable_extra_info_1) ? View.VISIBLE : View.GONE);
        mExtraInfo2Container.setVisibility(activity.getResources().getBoolean(R.bool.enable_extra_info_2) ? View.VISIBLE : View.GONE);
        mFormAcceptInform.setVisibility(activity.getResources().getBoolean(R.bool.enable_form_accept_inform) ? View.VISIBLE : View.GONE);
        // for edit screen, we only need one title
        mEditUserTitle.setText(activity.getString(R.string.EDIT_YOUR_PERSONAL_DETAILS));
        mEditUserSubTitle.setVisibility(View.GONE);
        mEmailContainer.setVisibility(View.GONE);
        mUpdateButtonContainer1.setVisibility(View.VISIBLE);
        mUpdateButtonContainer2.setVisibility(View.GONE);
        mTermContainer.setVisibility(View.GONE);
        mPolicyContainer.setVisibility(View.GONE);
        mBagPolicyContainer.setVisibility(View.GONE);

        // Used by both country pickers: only the dialog title is replaced with a localized string,
        // while the no-result text and the search hint keep the library defaults passed in.
        CountryCodePicker.CustomDialogTextProvider dialogTextProvider = new CountryCodePicker.CustomDialogTextProvider() {
            @Override
            public String getCCPDialogTitle(CountryCodePicker.Language language, String defaultName) {
                return getResources().getString(R.string.SELECT_COUNTRY_TITLE);
            }
            @Override
            public String getCCPDialogNoResultACK(CountryCodePicker.Language language, String defaultName) {
                return defaultName;
            }
            @Override
            public String getCCPDialogSearchHintText(CountryCodePicker.Language language, String defaultName) {
                return defaultName;
            }
        };
        mPhoneCodePicker.setCustomDialogTextProvider(dialogTextProvider);
        // This link lets the picker validate and format the typed number together with its
        // selected country code.
        mPhoneCodePicker.registerCarrierNumberEditText(mPhoneNumber);
        mCountryPicker.setCustomDialogTextProvider(dialogTextProvider);
        // Excluded countries are set only when the configured list is non-empty.
        if (!activity.getString(R.string.removed_nationalities).equals("")) {
            mCountryPicker.setExcludedCountries(activity.getString(R.string.removed_nationalities));
        }

        // text field listeners
        homeActivity.addTextFieldListeners(mFirstName, mFirstNameContainer, "(?!^\\d+$)^.+$", activity.getString(R.string.ONLY_NUMBER));
        homeActivity.addTextFieldListeners(mLastName, mLastNameContainer, "(?!^\\d+$)^.+$", activity.getString(R.string.ONLY_NUMBER));
        // phone
        homeActivity.addPhoneFieldListeners(mPhoneNumber, mPhoneNumberContainer, mPhoneCodePicker);
        // date of birth
        if (getResources().getBoolean(R.bool.enable_mandatory_dob)) {
            mDateOfBirthLabel.setText(getString(R.string.birthdate_placeholder));
        } else {
            mDateOfBirthLabel.setText(activity.getString(R.string.birthdate_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
        }
        // nationality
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
        // ID card number
        if (getResources().getBoolean(R.bool.enable_mandatory_id)) {
            mIdCardNumberContainer.setHint(getString(R.string.id_card_number_placeholder));
            homeActivity.addTextFieldListeners(mIdCardNumber, mIdCardNumberContainer, "", "");
        } else {
            mIdCardNumberContainer.setHint(activity.getString(R.string.id_card_number_placeholder) + " (" + activity.getString(R.string.OPTIONAL) + ")");
        }
        // listeners
        mCountryPicker.setOnCountryChangeListener(() -> {
            nationalityCode = mCountryPicker.getSelectedCountryNameCode();
            AppLogger.logInfo(PersonalDetailsFragment.class, "Country code selected: " + nationalityCode);
            if (nationalityCode != null) {
                mNationalityContainer.setVisibility(View.VISIBLE);
                mFakeNationalityContainer.setVisibility(View.GONE);
            }
        });
        // An empty consent title hides its whole checkbox row.
        if ("".equals(mAcceptOtherEmailTitle.getText().toString())) {
            mAcceptOtherEmailContainer.setVisibility(View.GONE);
        }
        if ("".equals(mAcceptEmailTitle.getText().toString())) {
            mAcceptEmailContainer.setVisibility(View.GONE);
        }
    }

    // choose nationality
    @OnClick(R.id.c_fake_nationality)
    void chooseNationalityDropDown() {
        // Tapping the fake row opens the real picker's dialog; the change listener set in
        // setupFormFields then handles the choice.
        mCountryPicker.launchCountrySelectionDialog();
    }

    /**
     * Bound by ButterKnife to the save button; all the work happens in validateAndSubmit.
     */
    @OnClick(R.id.btn_save_edit)
    void saveUserInfo() {
        validateAndSubmit();
    }

    @OnClick(R.id.iv_cancel_edit_button)
    void cancelUserEditDetail() {
        // Leaves through the sidebar to the matches screen without saving; unsaved edits are not
        // written to the cache.
        homeActivity.getSidebarFragment().navigateToMatchesScreen();
    }

    @Override
    public void onDestroy() {
        // Disposing the composite cancels any pending detail fetch or update, so their callbacks
        // no longer touch destroyed views; the check avoids disposing a second time.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void selectTitle(String title) {
        // Only exactly Mr or Ms checks a button; any other non-null value leaves both buttons as
        // they were, while null clears both.
        if (title != null) {
            if (title.equals("Mr")) {
                mRadioMr.setChecked(true);
            } else if (title.equals("Ms")) {
                mRadioMs.setChecked(true);
            }
        } else {
            mRadioMr.setChecked(false);
            mRadioMs.setChecked(false);
        }
    }

    /**
     * Parses a yyyy-MM-dd string by splitting on '-': 1990-07-15 gives 1990, 7 and 15, is stored
     * as calendar month 6, shown as 15.07.1990 and kept as 1990-07-15 in dateOfBirthValue. A null
     * or empty value leaves the calendar, the display text and dateOfBirthValue untouched, and a
     * value without three numeric parts throws.
     */
    private void setDateOfBirth(String dob) {
        int year;
        int month;
        int day;

        if (dob == null || dob.isEmpty()) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH); // zero-based
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = Integer.parseInt(dob.split("-")[0]);
            month = Integer.parseInt(dob.split("-")[1]);
            day = Integer.parseInt(dob.split("-")[2]);
            // The display format follows the device locale, while the API format uses
            // Locale.ENGLISH so the sent text does not depend on the device settings.
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mDateOfBirth.setText(displayFormat.format(calendar.getTime()));
            dateOfBirthValue = apiFormat.format(calendar.getTime());
        }
        setupDatePicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_details, container, false);
        // Binding must come before setupFormFields and refreshUserInfo, since both use the bound
        // views.
        ButterKnife.bind(this, rootView);
        homeActivity = (HomeActivity) activity;
        // setup form fields
        setupFormFields();
        // setup swipe refresh layout
        CommonUtils.setupSwipeRefresh(activity, mPersonalDetailMainView, this::refreshUserInfo);
        // The initial load; the swipe layout runs the same method as its refresh action.
        refreshUserInfo();
        return rootView;
    }

    private void showSpectatorDetail(SpectatorDetailResponse spectatorDetailResponse) {
        // Nothing is shown while the application-wide userId is null, whether the data comes from
        // the server or from the cache.
        if (UefaBlockchainApplication.userId == null) {
            return;
        }
        SpectatorResponse spectatorResponse = spectatorDetailResponse.getSpectatorDetail();
        mEmailDetails.setText(spectatorResponse.getEmail());
        mPhoneCodePicker.setFullNumber(spectatorResponse.getPhoneNumber());
        mFirstName.setText(spectatorResponse.getFirsName());
        mLastName.setText(spectatorResponse.getLastName());
        selectTitle(spectatorResponse.getTitle());
        setDateOfBirth(spectatorResponse.getDateOfBirth());
        // A null nationality or a null consent flag leaves the picker or checkbox as it was, while
        // the text fields are simply overwritten, even with null.
        if (spectatorResponse.getNationality() != null) {
            mCountryPicker.setCountryForNameCode(spectatorResponse.getNationality());
        }
        mIdCardNumber.setText(spectatorResponse.getIdNumber());
        if (spectatorResponse.getAcceptUEFAEmail() != null) {
            mAcceptEmailCheckbox.setChecked(spectatorResponse.getAcceptUEFAEmail());
        }
        if (spectatorResponse.getAcceptOtherFAEmail() != null) {
            mAcceptOtherEmailCheckbox.setChecked(spectatorResponse.getAcceptOtherFAEmail());
        }
        mExtraInfo1.setText(spectatorResponse.getExtrainfo1());
        mExtraInfo2.setText(spectatorResponse.getExtrainfo2());
    }

    /**
     * Keeps a single cached row: the first loaded RegisterInfo is updated in place, or a new one
     * is created when the table is empty, and insertOrReplace writes it back.
     */
    private void saveResponseLocally(SpectatorDetailResponse spectatorDetailResponse) {
        SpectatorResponse spectatorResponse = spectatorDetailResponse.getSpectatorDetail();
        AbstractDao registerInfoDao = application.getRegisterInfoDao();
        List infos = registerInfoDao.loadAll();
        RegisterInfo registerInfo = new RegisterInfo();
        int year;
        int month;
        int day;
        String dob = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = null;
        // The server's date is normalized through a local Calendar, separate from the field of the
        // same name, so 1990-7-5 is stored as 1990-07-05; a null or empty date is stored as null.
        if (spectatorResponse.getDateOfBirth() != null && !spectatorResponse.getDateOfBirth().isEmpty()) {
            calendar = Calendar.getInstance();
            year = Integer.parseInt(spectatorResponse.getDateOfBirth().split("-")[0]);
            month = Integer.parseInt(spectatorResponse.getDateOfBirth().split("-")[1]);
            day = Integer.parseInt(spectatorResponse.getDateOfBirth().split("-")[2]);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        if (!infos.isEmpty()) {
            registerInfo = (RegisterInfo) infos.get(0);
        }
        registerInfo.setEmail(spectatorResponse.getEmail());
        registerInfo.setPhoneNumber(spectatorResponse.getPhoneNumber());
        registerInfo.setFirstName(spectatorResponse.getFirsName());
        registerInfo.setLastName(spectatorResponse.getLastName());
        registerInfo.setTitle(spectatorResponse.getTitle());
        registerInfo.setDateOfBirth(calendar != null ? simpleDateFormat.format(calendar.getTime()) : dob);
        registerInfo.setNationality(spectatorResponse.getNationality());
        registerInfo.setIdCard(spectatorResponse.getIdNumber());
        registerInfo.setAcceptEmail(spectatorResponse.getAcceptUEFAEmail());
        registerInfo.setAcceptOtherEmail(spectatorResponse.getAcceptOtherFAEmail());
        registerInfo.setExtraInfo1(spectatorResponse.getExtrainfo1());
        registerInfo.setExtraInfo2(spectatorResponse.getExtrainfo2());
        registerInfoDao.insertOrReplace(registerInfo);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment datePickerDialogFragment, int year, int month, int day) {
        // The colours are reset before the date is checked, so they return to normal even when the
        // date is then rejected.
        mDateOfBirth.setTextColor(ResourceUtils.getColor(activity, R.color.colorText));
        mDateOfBirthLine.setBackgroundColor(ResourceUtils.getColor(activity, R.color.colorText));
        // The picker's month goes into Calendar.MONTH unchanged, so it is zero-based: year 1990,
        // month 6 and day 15 mean 15 July 1990.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // A date is accepted only when its instant is earlier than CommonUtils.truncateToDay of
        // now, and the calendar keeps its original time of day. A rejected date still stays in the
        // shared calendar, so the picker reopens on it, but the text and dateOfBirthValue keep
        // their old values.
        if (CommonUtils.truncateToDay(new Date()).getTime() > calendar.getTime().getTime()) {
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            mDateOfBirth.setText(displayFormat.format(calendar.getTime()));
            dateOfBirthValue = apiFormat.format(calendar.getTime());
        } else {
            new MessageDialog(activity).showOkDialog(activity.getString(R.string.ALERT), activity.getString(R.string.INVALID_BIRTHDATE), ((dialogInterface, i) -> dialogInterface.dismiss()));
        }
    }

    public void setKeepListener(HolderNameListener listener) {
        // Without a listener a successful update skips the holder-name update and the
        // refreshTabAction broadcast.
        keepListener = listener;
    }

    /**
     * The same single-row cache as saveResponseLocally, filled from the outgoing request; the date
     * is stored exactly as dateOfBirthValue holds it, in yyyy-MM-dd form or null.
     */
    private void saveRequestLocally(SpectatorDetailRequest spectatorDetailRequest) {
        SpectatorRequest spectatorRequest = spectatorDetailRequest.getSpectatorDetail();
        AbstractDao registerInfoDao = application.getRegisterInfoDao();
        List infos = registerInfoDao.loadAll();
        RegisterInfo registerInfo = new RegisterInfo();
        if (!infos.isEmpty()) {
            registerInfo = (RegisterInfo) infos.get(0);
        }
        registerInfo.setEmail(spectatorRequest.getEmail());
        registerInfo.setPhoneNumber(spectatorRequest.getPhoneNumber());
        registerInfo.setFirstName(spectatorRequest.getFirsName());
        registerInfo.setLastName(spectatorRequest.getLastName());
        registerInfo.setTitle(spectatorRequest.getTitle());
        registerInfo.setDateOfBirth(spectatorRequest.getDateOfBirth());
        registerInfo.setNationality(spectatorRequest.getNationality());
        registerInfo.setIdCard(spectatorRequest.getIdNumber());
        registerInfo.setAcceptEmail(spectatorRequest.getAcceptUEFAEmail());
        registerInfo.setAcceptOtherEmail(spectatorRequest.getAcceptOtherFAEmail());
        registerInfo.setExtraInfo1(spectatorRequest.getExtrainfo1());
        registerInfo.setExtraInfo2(spectatorRequest.getExtrainfo2());
        registerInfoDao.insertOrReplace(registerInfo);
    }

    /**
     * Rebuilds a server-shaped response from the cached row so that showSpectatorDetail serves
     * both sources; a null date of birth stays null and leaves the displayed date unchanged.
     */
    private SpectatorDetailResponse toDetailResponse(RegisterInfo info) {
        SpectatorResponse spectatorResponse = new SpectatorResponse();
        spectatorResponse.setEmail(info.getEmail());
        spectatorResponse.setPhoneNumber(info.getPhoneNumber());
        spectatorResponse.setFirstName(info.getFirstName());
        spectatorResponse.setLastName(info.getLastName());
        spectatorResponse.setTitle(info.getTitle());
        if (info.getDateOfBirth() != null) {
            spectatorResponse.setDateOfBirth(info.getDateOfBirth());
        } else {
            spectatorResponse.setDateOfBirth(null);
        }
        spectatorResponse.setNationality(info.getNationality());
        spectatorResponse.setIdNumber(info.getIdCard());
        spectatorResponse.setAcceptUEFAEmail(info.getAcceptEmail());
        spectatorResponse.setAcceptOtherFAEmail(info.getAcceptOtherEmail());
        spectatorResponse.setExtrainfo1(info.getExtraInfo1());
        spectatorResponse.setExtrainfo2(info.getExtraInfo2());
        SpectatorDetailResponse response = new SpectatorDetailResponse();
        response.setSpectatorDetail(spectatorResponse);
        return response;
    }

    /**
     * Because the stream emits a Retrofit Response, every HTTP status arrives in onSuccess and is
     * branched on its code, while onError covers failures with no response, such as network
     * errors. The names are captured when the request is built.
     */
    private DisposableSingleObserver<Response<Void>> createUpdateCallback(String firstname, String lastname) {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only exactly 200 counts as success; another 2xx status such as 204 falls through
                // to the generic failure branch.
                if (response.code() == 200) {
                    AppLogger.logError(PersonalDetailsFragment.class, "onNext: update user info in edit");
                    UefaBlockchainApplication.deviceToken = keystore.getUsername();
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    Toast.makeText(activity, R.string.PROFILE_UPDATED_SUCCESSFULLY, Toast.LENGTH_LONG).show();
                    homeActivity.sendLog("User profile updated", CommonUtils.ResultCode.SUCCESS.toString());
                    homeActivity.getSidebarFragment().navigateToMatchesScreen();
                    // The holder name joins the captured names with one space, for example Anna
                    // Smith, and a local broadcast then asks the tabs to refresh.
                    if (keepListener != null) {
                        keepListener.setHolderName(firstname + " " + lastname);
                        Intent intent = new Intent("refreshTabAction");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                } else if (response.code() == 460) {
                    // Status 460 is turned into a NotAuthorizedException for handleError; this
                    // branch itself does not re-enable the save button.
                    handleError(new NotAuthorizedException("Invalid Wallet"));
                } else if (response.code() == 401) {
                    // A 401 response re-enables the button, signs the Cognito user out and shows
                    // the failure dialog.
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    AppLogger.logWarning(PersonalDetailsFragment.class, "Invalid token, re-login again");
                    CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).signOut();
                    AppLogger.logError(PersonalDetailsFragment.class, "onError: update user info: " + response.code());
                    new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss());
                } else if (response.code() == 500) {
                    // A 500 response is also passed to doSendErrorLog before the usual failure
                    // handling.
                    homeActivity.doSendErrorLog(response);
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    AppLogger.logError(PersonalDetailsFragment.class, "onError: update user info: " + response.code());
                    new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss());
                } else {
                    CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                    AppLogger.logError(PersonalDetailsFragment.class, "onError: update user info: " + response.code());
                    new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, which) -> dialog.dismiss());
                }
            }
            @Override
            public void onError(Throwable t) {
                // Any error ends the submit: the dialog closes, the button is re-enabled and the
                // failure dialog is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CommonUtils.setButtonEnabled(activity, mSaveEditButton);
                String message = t.getMessage();
                AppLogger.logErrorWithCause(PersonalDetailsFragment.class, t, "onError: " + message);
                new MessageDialog(activity).showOkDialog(activity.getString(R.string.update_info_fail_title),
                        activity.getString(R.string.update_info_fail_msg),
                        (dialog, which) -> dialog.dismiss());
            }
        };
    }
}
