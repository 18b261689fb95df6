/*
 * Runs the activation-code step of sign-in, turning the code typed under the user's email into an
 * authenticated session. A register press checks the network, fetches a push token, then posts the
 * code. A 200 or 201 reply stores the ids, saves the code as the password and starts a Cognito
 * login, whose session feeds a status check. An OK status, or a successful device update after
 * INVALID_WALLET, opens the home or update-info screen after one second. Failures end on an error
 * dialog, many followed by a return to the invitation screen, and every callback in the chain
 * shares one progress dialog and the new-or-existing flag.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckStatusResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.RegisterResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.UpdateDeviceResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.notification.PushTokenCallback;
import com.mimerel.blockchain.mobile.android.uefa.notification.PushTokenFetcher;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;

import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements PushTokenCallback so the token fetch started by the register button hands control
 * back through onTokenReceived or onTokenFailed; both continue into submitActivationCode, so a
 * failed fetch does not stop registration.
 */
public class RegisterActivity extends AbstractDrawerActivity implements PushTokenCallback {

    /**
     * Bound by ButterKnife.bind in onCreate; the sidebar methods hide and show this view opposite
     * the FAQ frame.
     */
    @BindView(R.id.register_main_linear_layout)
    LinearLayout mRegisterMainView;
    @BindView(R.id.email_title)
    TextView mEmailTitle;
    @BindView(R.id.activation_code_container)
    TextInputLayout mActivationCodeContainer;
    @BindView(R.id.activation_code)
    TextInputEditText mActivationCode;
    @BindView(R.id.register_button)
    Button mRegisterButton;
    /**
     * Set by registerCallback from the status code (201 gives false, 200 gives true) and read when
     * the delayed navigation runs, choosing HomeActivity for true and UpdateInfoActivity for
     * false.
     */
    private boolean isExistingUser = false;

    /**
     * Shared by all request callbacks: created when the code is submitted and dismissed by
     * whichever step ends the chain; each dismissal checks for null and isShowing so any end point
     * can close it without knowing which steps ran.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this activity's window is shown, including during
        // the multi-step login.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_register);
        // Binding must follow setContentView so the @BindView fields and @OnClick handlers find
        // their views; initViews below relies on those fields.
        ButterKnife.bind(this);
        initSidebarFragment();
        initViews();
        CommonUtils.spToPx(this, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends this screen's name to analytics on every resume rather than once in onCreate.
        sendScreenDataToFirebaseAnalytics(this, "login_activationCode");
    }

    @Override
    protected boolean sidebarShouldToggle() {
        // When the FAQ frame has replaced the register view, this undoes
        // onShowViewFromClickSidebarItem: it unlocks the drawer, hides the toggle again with the
        // normal drawer icon and restores the register view. It returns false in that case and
        // true when the register view is already showing.
        if (mIsAwayFromRootScreen) {
            mIsAwayFromRootScreen = false;
            mSidebarFragment.resetMenuItemBackgrounds();
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            getDrawerToggleButton().setVisibility(View.GONE);
            getDrawerToggleButton().setImageResource(R.drawable.ic_drawer);
            mRegisterMainView.setVisibility(View.VISIBLE);
            getFaqFrame().setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void closeSidebar() {
        getDrawerLayout().closeDrawer(GravityCompat.START);
    }

    @Override
    public void onShowViewFromClickSidebarItem(int position) {
        // Swaps the register view for the FAQ frame and locks the drawer closed; the toggle button
        // shows a back icon until sidebarShouldToggle restores the register view.
        mIsAwayFromRootScreen = true;
        getDrawerToggleButton().setVisibility(View.VISIBLE);
        getDrawerToggleButton().setImageResource(R.drawable.ic_drawer_back);
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        getFaqFrame().setVisibility(View.VISIBLE);
        mRegisterMainView.setVisibility(View.GONE);
    }

    @OnClick(R.id.start_over_register)
	public void startOver(){
        // Abandons this code and goes back to the invitation screen with the stored username.
        returnToInvitation();
    }
    
    @OnClick(R.id.register_button)
    public void doRegister() {


        // With no network the method stops before any request; the helper gets the title and
        // message to show, and the register button is set back to enabled.
        if (!CommonUtils.checkNetworkOrShowSettings(this, getString(R.string.INTERNET_ERROR_TITLE), getString(R.string.INTERNET_ERROR))) {
            CommonUtils.setButtonEnabled(this, mRegisterButton);
            return;
        }

        // Registration does not start here: the fetcher reports back through onTokenReceived or
        // onTokenFailed, and both call submitActivationCode.
        new PushTokenFetcher(this).fetchToken();
    }

    private void submitActivationCode() {
        // The flag is set to true first and read after validateText, so only that validation
        // decides whether the request goes out.
        mIsValidToSubmit = true;
        validateText(mActivationCode, mActivationCodeContainer, "", "");
        if (mIsValidToSubmit) {
            // The button stays disabled for the whole chain and is re-enabled by the error paths
            // or just before navigating away; the user cannot cancel the progress dialog.
            CommonUtils.setButtonDisabled(this, mRegisterButton);
            progressDialog = new ProgressDialog(this, R.style.CustomDialog);
            progressDialog.setMessage(getString(R.string.register_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Sends the competition code, app version, stored username, typed activation code and
            // the push token held by mAppParamsManager; the call runs on the IO scheduler, its
            // result arrives on the main thread, and the subscription is kept in
            // mCompositeDisposable with the screen's other requests.
            mCompositeDisposable.add(ApiRequests.register(
                        getString(R.string.competition_code),
                        CommonUtils.getAppVersionName(getApplicationContext()), mKeystore.getUsername(),
                        Objects.requireNonNull(mActivationCode.getText()).toString(),
                        mAppParamsManager.getSnsToken())
                    .subscribeOn(io.reactivex.schedulers.Schedulers
                            .io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                            .mainThread())
                    .subscribeWith(registerCallback()));
        }
    }

	/**
	 * Handles the status check made after login; every outcome except OK and INVALID_WALLET
	 * dismisses the progress dialog and ends on the invitation screen, either at once or after a
	 * dialog is closed.
	 */
	private DisposableSingleObserver<Response<CheckStatusResponse>> checkStatusCallback() {
        return new DisposableSingleObserver<Response<CheckStatusResponse>>() {
            @Override
            public void onSuccess(Response<CheckStatusResponse> value) {
                AppLogger.logError(RegisterActivity.class, "onNext");
                // 200 and 201 both count as success; the body's status string then picks the
                // branch.
                if (value.code() == HttpURLConnection.HTTP_OK || value.code() == HttpURLConnection.HTTP_CREATED) {
                    CheckStatusResponse body = value.body();
                    // A success code without a body is handled like an unknown status: straight
                    // back to the invitation screen.
                    if (body == null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppLogger.logDebug(RegisterActivity.class, "body empty");
                        returnToInvitation();
                        return;
                    }
                    // Set before the status is examined, so the username becomes the device token
                    // and the body's user id is stored in the keystore even when the status is not
                    // OK.
                    UefaBlockchainApplication.deviceToken = mKeystore.getUsername();
                    mKeystore.setUserId(body.getUserId());
                    if ("OK".equals(body.getStatus())) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UefaBlockchainApplication.userId = body.getUserId();
                        if (!mAppParamsManager.isLogDisabled())
                            sendLog("LOGIN", CommonUtils.ResultCode.LOGIN.toString());
                        // Navigation waits 1000 ms on a Handler bound to the main thread; the
                        // button is re-enabled and this activity finished, so back does not return
                        // here. Example: a user whose register call returned 200 goes to
                        // HomeActivity, one who got 201 goes to UpdateInfoActivity.
                        new Handler().postDelayed(
                                () -> {
                                    CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                                    if (isExistingUser) {
                                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                    } else {
                                        startActivity(new Intent(RegisterActivity.this, UpdateInfoActivity.class));
                                    }
                                    finish();
                                }, 1000
                        );
                    }
                    else if ("INVALID_WALLET".equals(body.getStatus())) {
                        // The progress dialog stays up here; updateDeviceCallback dismisses it
                        // when the device update answers. The update reads the Cognito session
                        // stored by authenticateUser's onSuccess.
                        UefaBlockchainApplication.userId = body.getUserId();
                        mCompositeDisposable.add(ApiRequests.updateDevice(
                                    getString(R.string.competition_code),
                                    CommonUtils.getAppVersionName(getApplicationContext()), mKeystore, CognitoManager.getUserSession())
                                .subscribeOn(io.reactivex.schedulers.Schedulers
                                        .io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                                        .mainThread())
                                .subscribeWith(updateDeviceCallback()));
                    } else {
                        // Any other status sends the user back to request a new invitation code,
                        // as an empty body does.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        returnToInvitation();
                    }
                }else if (value.code() == HttpURLConnection.HTTP_CONFLICT) {
                    // A separate screen name is reported for this case, distinct from the one sent
                    // in onResume.
                    sendScreenDataToFirebaseAnalytics(RegisterActivity.this, "login_tooManyPhones");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    final Dialog dialog = new Dialog(RegisterActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A custom layout without a title bar; its window, when present, resizes for
                    // the soft keyboard.
                    dialog.setContentView(R.layout.dialog_login_not_possible);

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }

                    TextView textTitle = dialog.findViewById(R.id.max_login_title);
                    TextView textMsg = dialog.findViewById(R.id.max_login_msg);
                    textTitle.setText(getString(R.string.MAX_LOGIN_TITLE));
                    textMsg.setText(getString(R.string.MAX_LOGIN_MSG));

                    Button dialogOkBtn = dialog.findViewById(R.id.ok_not_login_button);
                    dialogOkBtn.setOnClickListener(v -> {
                        AppLogger.logDebug(RegisterActivity.class, "Maximum login, please logout from other devices");
                        dialog.dismiss();
                        returnToInvitation();
                    });
                    dialog.show();
                }
                //Handle internal server error
                else if (value.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    // The raw response goes to the error log before the dialog is built;
                    // statusCode, always 500 in this branch, is copied into a local for the click
                    // lambda.
                    doSendErrorLog(value);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    int statusCode = value.code();
                    new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                            getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                        (dialog, which) -> {
                            AppLogger.logWarning(RegisterActivity.class, "onError: Check status: " + statusCode);
                            dialog.dismiss();
                            returnToInvitation();
                        });
                }else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppLogger.logDebug(RegisterActivity.class, "Something unexpected happen!!");
                    returnToInvitation();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any thrown failure of the status check, network errors included, re-enables the
                // button and shows the failure dialog, whose OK returns to the invitation screen.
                AppLogger.logWarningWithCause(RegisterActivity.class, e, "onError: " + e.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MessageDialog md = new MessageDialog(RegisterActivity.this);
                CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                md.showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                        getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                    (dialog, which) -> {
                        AppLogger.logDebug(RegisterActivity.class, "Fail to login checkStatus.");
                        dialog.dismiss();
                        returnToInvitation();
                    });
            }
        };
    }

    /**
     * Handles the register call. A 201 or 200 stores what the server returned, saves the
     * activation code as the password and starts authentication; any other code re-enables the
     * button, dismisses the progress dialog and shows a failure dialog that leaves the user on
     * this screen to retry.
     */
    private DisposableSingleObserver<Response<RegisterResponse>> registerCallback() {
        return new DisposableSingleObserver<Response<RegisterResponse>>() {
            @Override
            public void onSuccess(Response<RegisterResponse> response) {
                //If Status Code is 201 it means this is a new User.
                if (response.code() == HttpURLConnection.HTTP_CREATED) {
                    AppLogger.logError(RegisterActivity.class, "onSuccess: register, code: " + response.code());
                    isExistingUser = false;
                    // Records in mAppParamsManager that this is a first registration; the 200
                    // branch below sets the same value to false.
                    mAppParamsManager.setFirstTimeRegister(true);
                }
                //If Status Code is 200 it means this is an existing user.
                else if (response.code() == HttpURLConnection.HTTP_OK) {
                    AppLogger.logError(RegisterActivity.class, "onSuccess: register, code: " + response.code());
                    isExistingUser = true;
                    mAppParamsManager.setFirstTimeRegister(false);
                }
                //Handle internal server error
                else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    doSendErrorLog(response);
                    CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                            getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                    (dialog, which) -> dialog.dismiss());
                    return;
                } else {
                    AppLogger.logDebug(RegisterActivity.class, "onError: wrong activation code, code: " + response.code());
                    CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                            getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                    (dialog, which) -> dialog.dismiss());
                    return;
                }
                // The body may be null on a success code; the stored uuid and user id then stay as
                // they were and login still proceeds.
                RegisterResponse registerResponse = response.body();

                if (registerResponse != null) {
                    mKeystore.setUuid(registerResponse.getUuid());
                    mKeystore.setUserId(registerResponse.getUserId());
                    // The uuid also becomes the in-memory session token, and the status check
                    // later sends it via mKeystore.getUuid().
                    UefaBlockchainApplication.sessionToken = registerResponse.getUuid();
                    UefaBlockchainApplication.userId = registerResponse.getUserId();
                    mAppParamsManager.setNumberOfTickets(registerResponse.getNumberOfTickets());
                }

                // The activation code is stored as the account password; getAuthenticationDetails
                // in authenticateUser reads it back to answer the Cognito login challenge.
                mKeystore.setPassword(Objects.requireNonNull(mActivationCode.getText()).toString());

                // Starts the Cognito login on the main thread once the register data is stored.
                runOnUiThread(() -> {
                    AppLogger.logInfo(RegisterActivity.class, "start automatic login in Main Thread");
                    authenticateUser();
                });

            }

            @Override
            public void onError(Throwable e) {
                // Failures reaching this method arrive as exceptions rather than Response codes;
                // each path re-enables the button and dismisses the progress dialog before
                // choosing what to show.
                AppLogger.logErrorWithCause(RegisterActivity.class, e, "onError: register");
                CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A 409 shows an alert under a different title and returns before the other
                // checks.
                if (e instanceof HttpException && HttpURLConnection.HTTP_CONFLICT == ((HttpException) e).code()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.ALERT),
                            getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                       (dialog, which) -> dialog.dismiss());
                    return;
                }
                // 426: the app version is no longer supported
                if (e instanceof HttpException && 426 == ((HttpException) e).code())
                    blockAppForceUpdate(new Exception());
                // Execution reaches here after a 426 too, so the generic failure dialog follows
                // blockAppForceUpdate; a 500 has its error response logged first.
                if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                    doSendErrorLog(Objects.requireNonNull(((HttpException) e).response()));
                new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                        getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                   (dialog, which) -> dialog.dismiss());
            }
        };
    }

    /**
     * Handles the device update made after an INVALID_WALLET status; success finishes login like
     * an OK status, and failure wipes the stored identity and sends the user back to the
     * invitation screen.
     */
    private DisposableSingleObserver<UpdateDeviceResponse> updateDeviceCallback() {
        return new DisposableSingleObserver<UpdateDeviceResponse>() {
            @Override
            public void onSuccess(UpdateDeviceResponse value) {
                AppLogger.logError(RegisterActivity.class, "onNext");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The uuid from updateDevice replaces the stored uuid and becomes the session
                // token.
                mKeystore.setUuid(value.getUuid());
                UefaBlockchainApplication.sessionToken = value.getUuid();
                if (!mAppParamsManager.isLogDisabled())
                    sendLog("LOGIN", CommonUtils.ResultCode.LOGIN.toString());


                // Same one-second delayed navigation as the OK branch of checkStatusCallback,
                // choosing the next screen by isExistingUser.
                new Handler().postDelayed(() -> {
                    CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                    if (isExistingUser) {
                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                    } else {
                        startActivity(new Intent(RegisterActivity.this, UpdateInfoActivity.class));
                    }
                    finish();
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logWarningWithCause(RegisterActivity.class, e, "onError: " + e.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                    doSendErrorLog(Objects.requireNonNull(((HttpException) e).response()));
                // Clears the keystore, configuration, cached ticket and the static session token
                // and user id, so nothing from this failed login is left for the next attempt.
                mKeystore.clear();
                mConfigManager.clearConfiguration();
                mTicketManager.clearCachedTicket();
                UefaBlockchainApplication.sessionToken = null;
                UefaBlockchainApplication.userId = null;
                MessageDialog md = new MessageDialog(RegisterActivity.this);
                CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                md.showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                        getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                    (dialog, which) -> {
                        AppLogger.logDebug(RegisterActivity.class, "Fail to login updateDevice.");
                        dialog.dismiss();
                        returnToInvitation();
                    });
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back on this screen exits the app instead of returning to a previous activity.
        exitApp();
    }

    public void showTheFAQ() {
        // Reuses the sidebar path to swap in the FAQ frame; sidebarShouldToggle brings the
        // register view back.
        onShowViewFromClickSidebarItem(3);
    }

    private void initViews() {
        // The drawer toggle starts hidden and appears, as a back button, only while the FAQ frame
        // is shown.
        getDrawerToggleButton().setVisibility(View.GONE);
        // Attaches the inherited text listeners to the code field, with the same empty arguments
        // that submitActivationCode passes to validateText.
        addTextFieldListeners(mActivationCode, mActivationCodeContainer, "", "");
        // Shows the stored username as the email title; with none stored, the layout's own text
        // stays.
        if (mKeystore.getUsername() != null)
            mEmailTitle.setText(mKeystore.getUsername());
    }


    private void authenticateUser() {

        // The Cognito username is the email_prefix string followed by the stored username;
        // getAuthenticationDetails builds the same name, so both must keep the same form.
        String username = getString(R.string.email_prefix) + mKeystore.getUsername();
        CognitoManager.getUserPool().getUser(username)
                .getSessionInBackground(new SessionAuthenticationHandler() {
                    @Override
                    public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                        AppLogger.logInfo(RegisterActivity.class, "onSuccess: Authenticate");
                        // The session is kept in CognitoManager before the status check, because
                        // an INVALID_WALLET reply leads to updateDevice, which reads it back from
                        // there.
                        CognitoManager.setUserSession(cognitoUserSession);
                        // The status check sends the uuid saved from the register reply and the
                        // current push token along with the new session.
                        mCompositeDisposable.add(ApiRequests.checkStatus(
                                    getString(R.string.competition_code),
                                    CommonUtils.getAppVersionName(getApplicationContext()), mKeystore.getUuid(), mAppParamsManager.getSnsToken(),
                                    cognitoUserSession)
                                .subscribeOn(io.reactivex.schedulers.Schedulers
                                        .io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                                        .mainThread())
                                .subscribeWith(checkStatusCallback()));
                    }

                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                        // After the base handler runs, a session already in CognitoSessionStore
                        // ends this method; otherwise the stored username and password (the
                        // activation code) answer the challenge. If either is missing, the user
                        // sees a failure dialog and returns to the invitation screen.
                        super.getAuthenticationDetails(authenticationContinuation, userId);
                        if (CognitoSessionStore.getSession() != null) {
                            return;
                        }
                        if (mKeystore != null && mKeystore.getUsername() != null && mKeystore.getPassword() != null)
                            CognitoManager.handleExpiredToken(authenticationContinuation, getString(R.string.email_prefix) + mKeystore.getUsername(), mKeystore.getPassword());
                        else {
                            AppLogger.logWarning(RegisterActivity.class, "onFailure: fail to get authentication");
                            CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                                    getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    returnToInvitation();
                                });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // The same early return applies: a session already held in
                        // CognitoSessionStore suppresses the failure dialog.
                        if (CognitoSessionStore.getSession() != null) {
                            return;
                        }
                        AppLogger.logErrorWithCause(RegisterActivity.class, e, "onFailure: " + e.getMessage());
                        CommonUtils.setButtonEnabled(RegisterActivity.this, mRegisterButton);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        new MessageDialog(RegisterActivity.this).showOkDialog(getString(R.string.REGISTER_FAIL_TITLE),
                                getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                            (dialog, which) -> {
                                dialog.dismiss();
                                returnToInvitation();
                            });
                    }
                });

    }

    protected void returnToInvitation() {
        // Hands the stored username to SendInvitationActivity under the Email extra, and finish()
        // removes this screen from the back stack.
        AppLogger.logError(RegisterActivity.class, "Return to SendInvitationActivity to get new invitation code!");
        Intent intent = new Intent(RegisterActivity.this, SendInvitationActivity.class);
        intent.putExtra("Email", mKeystore.getUsername());
        startActivity(intent);
        finish();
    }

    @Override
    public void onTokenReceived(String token) {
        // The token is saved before submitting so that submitActivationCode sends it with the
        // register request.
        mAppParamsManager.setSnsToken(token);
        AppLogger.logInfo(RegisterActivity.class, "Push Token: " + token);
        submitActivationCode();
    }

    @Override
    public void onTokenFailed() {
        AppLogger.logDebug(RegisterActivity.class, "Can not get push Token");
        // Registration goes ahead without a fresh token; the request carries whatever token value
        // mAppParamsManager already held.
        submitActivationCode();
    }
}
