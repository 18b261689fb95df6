/*
 * Base activity that gives screens shared helpers. These cover text and phone validation with
 * errors shown on a TextInputLayout, analytics events, location permission handling, and a logging
 * path. That path stores a Log row, uploads pending logs with RxJava, and after a LOGOUT log moves
 * to SendInvitationActivity. onCreate must run before any helper that uses the manager fields.
 * Subscriptions go into mCompositeDisposable, which onDestroy disposes. mIsValidToSubmit is shared
 * state across validation calls: a caller sets it true before a form pass, and the first invalid
 * field takes focus and clears it.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils.ResultCode;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CustomAlertDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.intents.StoreIntentHelper;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.ErrorResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.LogRequest;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.UpdateInfoActivity;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Response;

/**
 * Provides base function for screen
 */
@SuppressLint("Registered")
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the analytics and logging helpers read it.
     */
    protected UefaBlockchainApplication mApp;
    /**
     * Holds the log-upload subscriptions so onDestroy can cancel them together.
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    protected ConfigurationManager mConfigManager;
    protected AppParamsManager mAppParamsManager;
    protected CredentialStore mKeystore;
    protected TicketPreferences mTicketManager;
    /**
     * Cleared by resolveValidationResult on the first invalid field; callers set it true before
     * validating a form.
     */
    public boolean mIsValidToSubmit;
    /**
     * Non-null once the go-to-settings dialog was built; later denials return early, so that
     * dialog appears at most once per activity instance.
     */
    private AlertDialog.Builder mBuilder;

    /**
     * Revalidates the phone field through validatePhone each time the text changes.
     */
    public void addPhoneFieldListeners(TextView textField, TextInputLayout textContainer,
                                       CountryCodePicker countryCodePicker) {

        textField.addTextChangedListener(new CommonUtils.ValidationTextWatcher() {
            @Override
            public void doValidation() {
                validatePhone(textField, textContainer, countryCodePicker);
            }
        });
    }

    /**
     * Revalidates the field against the regex through validateText each time the text changes.
     */
    public void addTextFieldListeners(TextView textField, TextInputLayout textContainer, String regex,
                                      String errorMsg) {
        textField.addTextChangedListener(new CommonUtils.ValidationTextWatcher() {
            @Override
            public void doValidation() {
                validateText(textField, textContainer, regex, errorMsg);
            }
        });
    }

    /**
     * Logs the cause and shows a message whose OK button launches the store intent built by
     * StoreIntentHelper.
     */
    public void blockAppForceUpdate(Throwable t) {
        AppLogger.logErrorWithCause(AbstractActivity.class, t, "App must be update to continue working");
        new MessageDialog(AbstractActivity.this)
                .showOkDialog(getString(R.string.app_name),
                        getString(R.string.APPLICATION_VERSION_UPGRADE_MESSAGE), (dialog, which) -> AbstractActivity.this
                                .startActivity(StoreIntentHelper.buildStoreIntent(Objects.requireNonNull(getApplicationContext()))));

    }

    /**
     * Reads the error body as a string, parses it into an ErrorResponse and records an ERROR log
     * carrying its correlation id. An IOException while reading ends the method with nothing sent.
     */
    public void doSendErrorLog(Response<?> response) {
        ErrorResponse errorResponse;
        try {
            errorResponse = ErrorResponse.fromJson(Objects.requireNonNull(response.errorBody()).string());
        } catch (IOException e) {
            AppLogger.logErrorWithCause(AbstractActivity.class, e, "IOException");
            return;
        }

        // Any exception from building or storing the log is caught and only logged.
        try {
            String error = "Internal Server Error, Correlation ID:  " + errorResponse.getCorrelationId();
            sendLog(error, ResultCode.ERROR.toString(), errorResponse.getCorrelationId());
        } catch (Exception e) {
            AppLogger.logErrorWithCause(AbstractActivity.class, e, "Something happen... " + e.getMessage());
        }
    }

    /**
     * Allow exit
     */
    protected void exitApp() {
        // The confirming button finishes this activity, the other dismisses the dialog, and the
        // last listener does nothing.
        new CustomAlertDialog(AbstractActivity.this, true).show(getString(R.string.warning_exit_title),
                getString(R.string.warning_exit_msg),
                getString(android.R.string.yes),
                (dialog, which) -> finish(),
                (dialog, which) -> dialog.dismiss(),
                dialog -> {
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate first get all of these fields ready.
        mApp = (UefaBlockchainApplication) getApplication();
        mKeystore = new CredentialStore(this);
        mConfigManager = new ConfigurationManager(this);
        mAppParamsManager = new AppParamsManager(this);
        mTicketManager = new TicketPreferences(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any pending log upload, so its success or error callback never runs
        // after destruction.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed on to the fragment at index 0 only, before this activity handles
        // it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            fragments.get(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } // check that it's the location permission request
        // Request code 1 is the one requestLocationPermission uses for the fine and coarse
        // location pair.
        if (requestCode == 1) {
            // check if the user granted/denied both permissions
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // When neither permission wants a rationale after a denial, the system will not
                // ask again, so the dialog sends the user to the app's settings page and finishes
                // this activity.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_COARSE_LOCATION)) {// Permission denied with checking "Do not ask again".
                    if (mBuilder != null) {
                        return;
                    }
                    DialogInterface.OnClickListener listener = (dialog, whichButton) -> {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        finish();
                    };
                    mBuilder = new AlertDialog.Builder(AbstractActivity.this);
                    mBuilder.setTitle(getString(R.string.app_name)).setMessage(R.string.permission_rationale)
                            .setCancelable(false).setPositiveButton(R.string.OK, listener).show();

                } else {// Permission denied without checking "Do not ask again".
                    // Needs the current layout to contain a RelativeLayout with id
                    // splash_main_view.
                    Snackbar snackbar = Snackbar.make((RelativeLayout) findViewById(R.id.splash_main_view), R.string.permission_rationale,
                            Snackbar.LENGTH_INDEFINITE);
                    // The snackbar's action re-requests both permissions with the same code 1, so
                    // its result comes back through this method.
                    snackbar.setAction(android.R.string.ok, view -> // Request permission
                            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                    1));
                    snackbar.setActionTextColor(ResourceUtils.getColor(this, android.R.color.white));
                    snackbar.show();
                }
            } else {// Permission granted.
                AppLogger.logInfo(getClass(), "permission granted");
            }
        } else {
            // Got an unexpected permission result.
            AppLogger.logInfo(getClass(), "Got unexpected permission result: " + requestCode);
            // Other request codes are logged and passed to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void requestFocusOnTextView(View focusView) {
        focusView.requestFocus();
    }

    /**
     * Shows an explanation first. On OK, if no rationale is needed it requests both permissions
     * directly with code 1; otherwise it shows a snackbar whose action makes that request. The
     * results arrive in onRequestPermissionsResult.
     */
    protected void requestLocationPermission() {
        AppLogger.logInfo(UpdateInfoActivity.class, "Location permission is not granted. Requesting permission");
        new MessageDialog(AbstractActivity.this)
                .showOkDialog(getString(R.string.location_access_title),
                        getString(R.string.location_access_msg), (dialog, which) -> {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(AbstractActivity.this, ACCESS_FINE_LOCATION)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(AbstractActivity.this, ACCESS_COARSE_LOCATION)) {
                                ActivityCompat.requestPermissions(AbstractActivity.this,
                                        new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                        1);
                            } else {
                                Snackbar snackbar = Snackbar.make((RelativeLayout) findViewById(R.id.splash_main_view),
                                        R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction(android.R.string.ok, view -> // Request permission
                                        ActivityCompat.requestPermissions(AbstractActivity.this,
                                                new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                                1));
                                snackbar.setActionTextColor(ResourceUtils.getColor(AbstractActivity.this, android.R.color.white));
                                snackbar.show();
                            }
                        });
    }

    /**
     * Styles the error text in the light asset font across its whole length. A valid field has its
     * error cleared and disabled. An invalid field shows the error, takes focus only while
     * mIsValidToSubmit is still true, and then clears the flag. Example: with fields A and B both
     * invalid in one pass, only A gets focus.
     */
    protected void resolveValidationResult(boolean isValid, TextView textField, TextInputLayout errorField,
                                           String errorMsg) {
        SpannableString errorMessage = new SpannableString(errorMsg);
        errorMessage.setSpan(new ResourceUtils.FontSpan(
                        Typeface.createFromAsset(getAssets(), "font/light.ttf")),
                0, errorMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isValid) {
            errorField.setError(null);
            errorField.setErrorEnabled(false);
        } else {
            errorField.setError(errorMessage);

            errorField.setError(null);
            errorField.setError(errorMessage);
            if (mIsValidToSubmit) {
                requestFocusOnTextView(textField);
            }
            mIsValidToSubmit = false;
        }
    }

    /**
     * Logs a Firebase Analytics event with no parameters and records the name locally.
     */
    public void sendEventDataToFirebaseAnalytics(String name) {
        mApp.getAnalytics().logEvent(name, null);
        AppLogger.logInfo(getClass(), "Firebase Analytics: send event name [" + name + "]");
    }

    /**
     * Same as the three-argument form with an empty correlation id.
     */
    public void sendLog(String message, String activationstatus) {
        sendLog(message, activationstatus, "");
    }

    /**
     * Reports the screen name to Firebase Analytics for the given activity.
     */
    public void sendScreenDataToFirebaseAnalytics(Activity currentActivity, String name) {
        mApp.getAnalytics().setCurrentScreen(currentActivity, name, null);
        AppLogger.logInfo(getClass(), "Firebase Analytics: send screen name [" + name + "]");
    }

    /**
     * Validity comes only from the picker's full-number check. The text decides only the message:
     * empty text shows the required-field message, and anything else shows the invalid-phone
     * message.
     */
    public boolean validatePhone(TextView phoneTextView, TextInputLayout phoneTIL,
                                 CountryCodePicker countryCodePicker) {
        boolean isValid = countryCodePicker.isValidFullNumber();

        if ("".equals(phoneTextView.getText().toString())) {
            resolveValidationResult(isValid, phoneTextView, phoneTIL,
                    getString(R.string.INVALID_REQUIRED_FIELD));
        } else {
            resolveValidationResult(isValid, phoneTextView, phoneTIL,
                    getString(R.string.INVALID_PHONE_NUMBER));
        }

        return isValid;
    }

    /**
     * Whitespace is removed before every check, so "  " counts as empty and "12 34" is matched as
     * "1234". The required check runs first. If it passes and the regex is not empty, the regex
     * result replaces the first result, both in the shown error and in the return value.
     */
    public boolean validateText(TextView textField, TextInputLayout inputLayout, String regex,
                                String errorMsg) {
        String valueTemp = textField.getText().toString();
        valueTemp = valueTemp.replaceAll("\\s", "");
        boolean isValid = !valueTemp.equals("");
        resolveValidationResult(isValid, textField, inputLayout,
                getString(R.string.INVALID_REQUIRED_FIELD));
        if (isValid && !regex.equals("")) {
            boolean isMatched = Pattern.compile(regex).matcher(valueTemp).matches();
            resolveValidationResult(isMatched, textField, inputLayout, errorMsg);
            return isMatched;
        }
        return isValid;
    }

    /**
     * Returns at once when the static user id is null. activationstatus must be the name of a
     * ResultCode constant, because Enum.valueOf throws IllegalArgumentException for any other
     * string.
     */
    public void sendLog(String message, String activationstatus, String correlationId) {
        if (UefaBlockchainApplication.userId == null) {
            return;
        }
        AbstractDao<Log, Long> dao = mApp.getLogDao();
        // The pattern gives an ISO-style timestamp with a numeric zone offset; the English locale
        // keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        Log log = new Log();
        // Add user id log
        log.setUserId(UefaBlockchainApplication.userId);
        // The email column stores the device token.
        log.setEmail(UefaBlockchainApplication.deviceToken);
        log.setTicketId("");
        log.setBeaconName("");
        log.setPlatform("ANDROID");
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setPhonemodel(CommonUtils.getDeviceName());
        try {
            // If the package lookup fails, the app version stays unset and the log is still
            // stored.
            log.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            AppLogger.logErrorWithCause(getClass(), nameNotFoundException, "Can not find package name");
        }
        log.setAppName(getString(R.string.app_name));
        log.setTime(sdf.format(new Date()));
        log.setMessage(message);
        log.setActivationstatus(activationstatus);
        log.setDuration(1L);
        log.setIsPending(false);
        log.setCorrelationId(correlationId);
        // For LOGOUT the beacon status is the user id, a semicolon and the status, so user id 42
        // gives "42;LOGOUT"; any other status stores the timestamp.
        if (ResultCode.LOGOUT == ResultCode.valueOf(activationstatus)) {
            String eventTime = log.getUserId() + ";" + activationstatus;
            log.setBeaconStatus(eventTime);
        } else {
            log.setBeaconStatus(sdf.format(new Date()));
        }

        // On a constraint failure, a LOGOUT log still moves to SendInvitationActivity and
        // finishes, skipping the upload. Other statuses continue to the upload.
        try {// Insert may fail on a unique constraint
            dao.insert(log);
            AppLogger.logInfo(AbstractActivity.class, "Log store");
        } catch (SQLiteConstraintException sqLiteConstraintException) {
            AppLogger.logWarningWithCause(AbstractActivity.class, sqLiteConstraintException, "Unique constrain failed detect");
            if (ResultCode.LOGOUT == ResultCode.valueOf(activationstatus)) {
                AppLogger.logDebug(AbstractActivity.class, "onError: But still log out");
                startActivity(new Intent(AbstractActivity.this, SendInvitationActivity.class));
                finish();
                return;
            }
        }

        // When no Log rows are stored, no network request is made.
        if (mApp.getLogDao().loadAll().isEmpty()) {
            return;
        }

        // The request is built from the application's state before anything is sent.
        Single<LogRequest> logSingle = ApiRequests.buildLogRequest(mApp);
        // Builds the request, sends it and clears the sent logs; the send step and the observer
        // are both scheduled with io.reactivex.schedulers.Schedulers.io().
        Single<Boolean> sendLogsSingle = logSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(logRequest -> ApiRequests.sendLog(getString(R.string.competition_code),
                        CommonUtils.getAppVersionName(getApplicationContext()),
                        mKeystore.getUsername(), mKeystore.getUuid(), logRequest)
                        .flatMap(resultResponse -> ApiRequests.clearLogsAfterSend(resultResponse, logRequest, mApp))
                ).observeOn(io.reactivex.schedulers.Schedulers.io());
        // For LOGOUT, both failure and success lead to SendInvitationActivity and finish, so
        // logout happens either way; other statuses are only logged.
        io.reactivex.observers.DisposableSingleObserver<Boolean> singleObserver = new io.reactivex.observers.DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                AppLogger.logErrorWithCause(AbstractActivity.class, e, "onError: " + e.getMessage());
                if (ResultCode.LOGOUT == ResultCode.valueOf(activationstatus)) {
                    AppLogger.logDebug(AbstractActivity.class, "onError: But still log out");
                    startActivity(new Intent(AbstractActivity.this, SendInvitationActivity.class));
                    finish();
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                AppLogger.logError(AbstractActivity.class, "onSuccess: logs were sent");
                if (ResultCode.LOGOUT == ResultCode.valueOf(activationstatus)) {
                    AppLogger.logError(AbstractActivity.class, "onSuccess: Log out now");
                    startActivity(new Intent(AbstractActivity.this, SendInvitationActivity.class));
                    finish();
                }
            }
        };
        // Async send
        sendLogsSingle.subscribeWith(singleObserver);
        // Added so onDestroy can dispose it; an upload still pending then is cancelled and its
        // logout navigation does not happen.
        mCompositeDisposable.add(singleObserver);
    }

    /**
     * Same as the single-argument form but passes the bundle as event parameters.
     */
    public void sendEventDataToFirebaseAnalytics(String name, Bundle bundle) {
        mApp.getAnalytics().logEvent(name, bundle);

        AppLogger.logInfo(getClass(), "Firebase Analytics: send event name [" + name + "]");
    }

    /**
     * Checks only that the field is not blank, because an empty regex skips the pattern step.
     */
    public boolean validateText(TextView textField, TextInputLayout inputLayout) {
        return validateText(textField, inputLayout, "", "");
    }
}
