/*
 * Runs the first sign-up screen. On creation it wipes any previous login state. On submit it
 * validates the email, fetches the competition configuration, reinitialises Cognito from it and
 * only then posts the invitation request, opening RegisterActivity on a 2xx reply. Both network
 * calls run on the io scheduler, report back on the main thread and are tracked in the inherited
 * composite disposable; the send button is disabled while they run and re-enabled on every
 * outcome. A hidden environment spinner, revealed by three quick taps and a code typed into a
 * dialog, switches the base URL and analytics setting and clears the stored configuration,
 * Retrofit provider and Cognito session.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;
import com.mimerel.blockchain.mobile.android.uefa.network.RetrofitProvider;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.HttpException;
import retrofit2.Response;

public class SendInvitationActivity extends AbstractDrawerActivity {
    /**
     * Created with the activity on the main thread, so it uses the main looper; its only use is
     * the delayed reset of tapCount.
     */
    private final Handler handler = new Handler();
    /**
     * Package-private so the view binding can assign these views after setContentView.
     */
    TextInputLayout mEmailContainer;
    TextInputEditText mEmail;
    RelativeLayout mSendInvitationMainView;
    Button mSendInvitation;
    Spinner mEnvSpinner;
    /**
     * Taps on the start field in the current window; cleared two seconds after the latest tap, or
     * on reaching three.
     */
    private int tapCount;

    @Override
    public void closeSidebar() {
        getDrawerLayout().closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the app from this screen instead of returning to an earlier activity.
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep screen always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before ButterKnife.bind, and binding must happen before the setup
        // calls below, which use the bound views.
        setContentView(R.layout.activity_send_invitation);
        ButterKnife.bind(this);

        initSidebarFragment();

        setupEmailField();

        setupEnvSpinner();

        // Wipes the previous user's keystore, cached ticket, pending records and the static
        // session token and user id, so a new registration starts with no leftover identity.
        mKeystore.clear();
        mTicketManager.clearCachedTicket();
        mApp.getPendingDao().deleteAll();
        UefaBlockchainApplication.sessionToken = null;
        UefaBlockchainApplication.userId = null;
        CommonUtils.setScreenBrightness(this, 100.0F);

        // onCreate already runs on the main thread, so runOnUiThread runs this block straight
        // away: it signs out the current Cognito user and then clears the stored username.
        if(mKeystore.getUsername() != null){
            runOnUiThread(() ->{
                AppLogger.logInfo(SendInvitationActivity.class, "Clear all Cognito Token cached");
                CognitoManager.getUserPool().getCurrentUser().signOut();
                mKeystore.setUsername(null);
            });
        }
        // Any intent with extras prefills the field from the "Email" extra, which yields null text
        // if that key is absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mEmail.setText(getIntent().getStringExtra("Email"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only on first display.
        sendScreenDataToFirebaseAnalytics(this, "login_welcome");
    }

    @Override
    public void onShowViewFromClickSidebarItem(int index) {
        // The index is ignored. Any sidebar item swaps the form for the FAQ frame, locks the
        // drawer shut and turns the toggle into a back arrow; sidebarShouldToggle later undoes all
        // of this.
        mIsAwayFromRootScreen = true;
        getDrawerToggleButton().setVisibility(View.VISIBLE);
        getDrawerToggleButton().setImageResource(R.drawable.ic_drawer_back);
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        getFaqFrame().setVisibility(View.VISIBLE);
        mSendInvitationMainView.setVisibility(View.GONE);
    }

    public void sendInvitationCode() {
        // The flag is reset to true on each attempt and validateText may lower it; the request
        // only starts if the flag is still true afterwards.
        mIsValidToSubmit = true;
        validateText(mEmail, mEmailContainer, Patterns.EMAIL_ADDRESS.toString(), getResources().getString(R.string.INVALID_EMAIL));

        if (mIsValidToSubmit) {
            // Disabled before any network work so repeated taps cannot start parallel requests;
            // every exit path below re-enables it.
            CommonUtils.setButtonDisabled(SendInvitationActivity.this, mSendInvitation);
            if (!CommonUtils.checkNetworkOrShowSettings(this, getString(R.string.INTERNET_ERROR_TITLE), getString(R.string.SEND_INVITATION_ERROR_ALERT))) {
                CommonUtils.setButtonEnabled(SendInvitationActivity.this, mSendInvitation);
                return;
            }

            // Configuration is fetched first because it carries the Cognito pool id, app id,
            // secret and region that are set before the invitation call.
            Single<ConfigurationResponse> requestConfig = ApiRequests
                    .getConfiguration(getString(R.string.competition_code), CommonUtils.getAppVersionName(getApplicationContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            DisposableSingleObserver<ConfigurationResponse> callback = new DisposableSingleObserver<ConfigurationResponse>() {
                @Override
                public void onSuccess(ConfigurationResponse configuration) {
                    
                    AppLogger.logError(SendInvitationActivity.class, EnvironmentConfig.getBaseUrl());
                    AppLogger.logError(SendInvitationActivity.class, "onSuccess: getConfig");
                    mConfigManager.saveConfiguration(configuration);
                    // The Cognito settings go into EnvironmentConfig before reset and init so that
                    // init reads the new values. requestInvitation is chained only from here, so
                    // it never runs before the configuration has arrived.
                    EnvironmentConfig.setPoolId(configuration.getCognito().getPoolId());
                    EnvironmentConfig.setAppId(configuration.getCognito().getAppId());
                    EnvironmentConfig.setAppSecret(configuration.getCognito().getAppSecret());
                    EnvironmentConfig.setRegion(configuration.getCognito().getRegion());
                    CognitoManager.reset();
                    CognitoManager.init(getApplicationContext());
                    requestInvitation();
                }

                @Override
                public void onError(Throwable e) {
                    AppLogger.logErrorWithCause(SendInvitationActivity.class,e, "onError: get config before send invitation " + e.getMessage());
                    CommonUtils.setButtonEnabled(SendInvitationActivity.this, mSendInvitation);
                    // Only a 500 reply triggers doSendErrorLog; other HTTP errors and network
                    // failures just show the generic alert.
                    if (e instanceof HttpException) {
                        HttpException httpException = (HttpException) e;
                        if (httpException.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            doSendErrorLog(Objects.requireNonNull(httpException.response()));
                        }
                    }
                    new MessageDialog(SendInvitationActivity.this).showOkDialog(SendInvitationActivity.this.getString(R.string.ALERT), SendInvitationActivity.this
                            .getString(R.string.SEND_INVITATION_ERROR_ALERT), ((dialog, which) -> dialog.dismiss()));
                }
            };

            // The observer is also added to mCompositeDisposable so it can be disposed together
            // with the activity's other subscriptions.
            requestConfig.subscribeWith(callback);
            mCompositeDisposable.add(callback);


        }
    }

    /**
     * Shares the sidebar FAQ path; the value 3 has no effect because
     * onShowViewFromClickSidebarItem ignores its index.
     */
    public void showTheFAQ() {
        onShowViewFromClickSidebarItem(3);
    }

    @Override
    protected boolean sidebarShouldToggle() {
        // While the FAQ is shown, the toggle acts as back: it restores the form, unlocks the
        // drawer and returns false so the drawer does not open. From the form it returns true.
        if (mIsAwayFromRootScreen) {
            mIsAwayFromRootScreen = false;
            mSidebarFragment.resetMenuItemBackgrounds();
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            getDrawerToggleButton().setVisibility(View.GONE);
            getDrawerToggleButton().setImageResource(R.drawable.ic_drawer);
            mSendInvitationMainView.setVisibility(View.VISIBLE);
            getFaqFrame().setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    public void tapToUnlockEnvSpinner() {
        // Each tap restarts the 2-second reset timer, so taps only need to be less than 2 s apart.
        // Taps at 0, 1.5 and 3 s reach 3. A tap at 0 followed by one at 2.5 s leaves the count at
        // 1, because the reset ran at 2 s.
        tapCount++;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> tapCount = 0, 2000);

        if(tapCount == 3) {
            tapCount = 0;
            // The count is cleared before the dialog opens, so the next three taps can open it
            // again.
            final Dialog dialog = new Dialog(this, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_unlock_env);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            TextInputEditText barcode = dialog.findViewById(R.id.unlock_barcode_edit_text);
            ImageView cancelIcon = dialog.findViewById(R.id.warning_icon);
            Button backButton = dialog.findViewById(R.id.back_button);

            // The spinner's visibility flips only when the typed text equals the close_pincode
            // string; the dialog closes either way, so a wrong entry gives no feedback.
            cancelIcon.setOnClickListener(view -> {
                if (getString(R.string.close_pincode).equals(Objects.requireNonNull(barcode.getText()).toString())) {
                    if (mEnvSpinner.getVisibility() == View.GONE) {
                        mEnvSpinner.setVisibility(View.VISIBLE);
                    } else {
                        mEnvSpinner.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            });

            backButton.setOnClickListener(view -> dialog.dismiss());
            sendScreenDataToFirebaseAnalytics(this, "login_welcome_env");
            dialog.show();
        }
    }

    /**
     * The reply is wrapped in a Retrofit Response, so non-2xx status codes also arrive in
     * onSuccess and are sorted by code there. onError only sees failures that produced no
     * response, such as network errors.
     */
    private DisposableSingleObserver<Response<Void>> createInvitationCallback() {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {


                // Stored register info is removed whatever the status code, before the result is
                // checked.
                if (mApp.getRegisterInfoDao().count() != 0) {
                    mApp.getRegisterInfoDao().deleteAll();
                }

                CommonUtils.setButtonEnabled(SendInvitationActivity.this, mSendInvitation);

                // 200, 201 and 202 count as sent. RegisterActivity opens and this screen finishes,
                // so back does not lead here.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_ACCEPTED || response.code() == HttpURLConnection.HTTP_CREATED) {
                    AppLogger.logError(SendInvitationActivity.class, "onSuccess: send invitation");
                    startActivity(new Intent(SendInvitationActivity.this, RegisterActivity.class));
                    finish();
                } else {
                    // A 415 reply gets its own email-failure message; 426 blocks the app behind a
                    // forced update; 500 also sends an error log; any other code shows the generic
                    // alert.
                    if (response.code() == HttpURLConnection.HTTP_UNSUPPORTED_TYPE) {
                        AppLogger.logError(SendInvitationActivity.class,"onError: email fail to send invitation, code: " + response.code());
                        new MessageDialog(SendInvitationActivity.this).showOkDialog(
                                getString(R.string.ALERT),
                                getString(R.string.email_fail_to_send_invitation_msg),
                                (dialog, which) -> dialog.dismiss()
                        );
                    } else if (response.code() == 426) {
                        blockAppForceUpdate(new Exception());
                    } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        doSendErrorLog(response);
                        AppLogger.logError(SendInvitationActivity.class,"onError: send invitation, code: " + response.code());
                        new MessageDialog(SendInvitationActivity.this).showOkDialog(getString(R.string.ALERT), getString(R
                                .string.SEND_INVITATION_ERROR_ALERT), (dialog, which) -> dialog.dismiss());
                    } else {
                        AppLogger.logError(SendInvitationActivity.class,"onError: send invitation, code: " + response.code());
                        new MessageDialog(SendInvitationActivity.this).showOkDialog(getString(R.string.ALERT), getString(R
                                .string.SEND_INVITATION_ERROR_ALERT), (dialog, which) -> dialog.dismiss());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.setButtonEnabled(SendInvitationActivity.this, mSendInvitation);
                AppLogger.logErrorWithCause(SendInvitationActivity.class,e,"onError: send invitation");
                new MessageDialog(SendInvitationActivity.this).showOkDialog(getString(R.string.ALERT), getString(R
                        .string.SEND_INVITATION_ERROR_ALERT), (dialog, which) -> dialog.dismiss());

            }
        };

    }

    private void setupEnvSpinner() {
        // Position 0 is a prompt, so each environment sits one place higher in the adapter than in
        // the index switch below; getEnvIndex returns these adapter positions.
        List<String> categories = new ArrayList<>();
        categories.add("Please select environment");
        categories.add("INT15");
        categories.add("VAL15");
        categories.add("PP15");
        categories.add("P15");
        categories.add("PERF15");
        categories.add("AT15");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_style, categories);
        mEnvSpinner.setAdapter(dataAdapter);

        // A saved environment is re-selected on each start; with none saved, the prompt stays
        // selected.
        if(mAppParamsManager.getEnvironment() != null){
            mEnvSpinner.setSelection(getEnvIndex(mAppParamsManager.getEnvironment()));
        }

        mEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                int index = -1;
                // The handler matches on the label of the selected item, so the placeholder gives
                // -1 and nothing changes. The label is read from the adapter at the position, as
                // the row view may be null.
                switch (String.valueOf(adapterView.getItemAtPosition(position))) {
                    case "INT15":
                        index = 0;
                        break;
                    case "VAL15":
                        index = 1;
                        break;
                    case "PP15":
                        index = 2;
                        break;
                    case "P15":
                        index = 3;
                        break;
                    case "PERF15":
                        index = 4;
                        break;
                    case "AT15":
                        index = 5;
                        break;
                }
                // Every case sets the base URL and analytics flag from that environment's
                // resources, saves the name, and clears the stored configuration and the Retrofit
                // provider. Cases 0 to 4 set the Cognito session to null. Case 5 (AT15) instead
                // installs a session built from fixed token strings.
                switch (index) {
                    case 0:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_INT15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_INT15));
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_INT15));
                        mAppParamsManager.setEnvironment("INT15");
                        mConfigManager.clearConfiguration();
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(null);
                        break;
                    case 1:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_VAL15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_VAL15));
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_VAL15));
                        mAppParamsManager.setEnvironment("VAL15");
                        mConfigManager.clearConfiguration();
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(null);
                        break;
                    case 2:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_PP15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PP15));
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PP15));
                        mAppParamsManager.setEnvironment("PP15");
                        mConfigManager.clearConfiguration();
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(null);
                        break;
                    case 3:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_P15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_P15));
                        mAppParamsManager.setEnvironment("P15");
                        mConfigManager.clearConfiguration();
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_P15));
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(null);
                        break;
                    case 4:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_PERF15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PERF15));
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PERF15));
                        mAppParamsManager.setEnvironment("PERF15");
                        mConfigManager.clearConfiguration();
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(null);
                        break;
                    case 5:
                        EnvironmentConfig.setBaseUrl(getResources().getString(R.string.BASE_URL_AT15));
                        EnvironmentConfig.setAnalyticsEnabled(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_AT15));
                        mApp.setAnalyticsCollection(getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_AT15));
                        mAppParamsManager.setEnvironment("AT15");
                        mConfigManager.clearConfiguration();
                        RetrofitProvider.clearRetrofit();
                        CognitoSessionStore.setSession(new CognitoUserSession(
                                new CognitoIdToken("xxx"),
                                new CognitoAccessToken("xxx"),
                                new CognitoRefreshToken("xxx")
                        ));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupEmailField() {
        // Hides the drawer toggle on the root form and attaches live validation to the email
        // field, using the same pattern and message as submit.
        getDrawerToggleButton().setVisibility(View.GONE);
        addTextFieldListeners(mEmail, mEmailContainer, Patterns.EMAIL_ADDRESS.toString(), getString(R.string.INVALID_EMAIL));
    }

    protected void requestInvitation() {
        // The email is lowercased for both the stored username and the request, so both hold the
        // same form; requireNonNull throws if the field has no text object.
        mKeystore.setUsername(Objects.requireNonNull(mEmail.getText()).toString().toLowerCase());
        mCompositeDisposable.add(ApiRequests.sendInvitation(getString(R.string.competition_code), CommonUtils.getAppVersionName(getApplicationContext()),
                mEmail.getText().toString().toLowerCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(createInvitationCallback()));
    }

    private int getEnvIndex(String env) {
        // Returns the adapter position, which is one more than the index in the selection switch
        // because of the prompt at 0. For example, "P15" gives 4. An unknown name falls back to 1,
        // INT15.
        int index;
        switch (env) {
            case "INT15":
                index = 1;
                break;
            case "VAL15":
                index = 2;
                break;
            case "PP15":
                index = 3;
                break;
            case "P15":
                index = 4;
                break;
            case "PERF15":
                index = 5;
                break;
            case "AT15":
                index = 6;
                break;
            default:
                index = 1;
                break;
        }
        return index;
    }

}
