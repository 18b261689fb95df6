/*
 * Runs the splash screen: on each resume it tries to restore the stored user's Cognito session and
 * check the app version, then disables Bluetooth or registers for connectivity changes, fetches a
 * push token and navigates once the token step ends. onCreate runs first and requests location
 * permission, applies the environment and any stored Cognito settings, and resets the tutorials
 * after a version change. The chain runs authenticateUser, then setupBluetooth, then
 * registerConnectivityIfPermitted and registerConnectivityReceiver. The fetch's result arrives at
 * onTokenReceived or onTokenFailed, and both lead to navigateAfterSplash. onPause unregisters the
 * receivers that the resume chain registered. The shared handler holds at most one pending
 * navigation.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.splash;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.google.android.material.snackbar.Snackbar;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckVersionResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;
import com.mimerel.blockchain.mobile.android.uefa.notification.PushTokenCallback;
import com.mimerel.blockchain.mobile.android.uefa.notification.PushTokenFetcher;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.UpdateInfoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.HttpException;

public class SplashActivity extends AbstractActivity implements PushTokenCallback {
    /**
     * Filled by ButterKnife.bind in onCreate; it anchors the permission snackbar, so binding must
     * happen before the permission request.
     */
    RelativeLayout mSplashMainView;
    /**
     * Created while the activity is constructed, so delayed navigation runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver bluetoothStateReceiver;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Navigate to the next activity after the splash delay
     */
    private void navigateAfterSplash() {
        // Clears any earlier pending navigation, so several token callbacks restart the 2500 ms
        // delay instead of launching the next screen twice.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // The keystore values are copied into the static application fields only when the
            // delay ends, just before the route is chosen.
            UefaBlockchainApplication.sessionToken = mKeystore.getUuid();
            UefaBlockchainApplication.deviceToken = mKeystore.getUsername();
            UefaBlockchainApplication.userId = mKeystore.getUserId();
            String userId = UefaBlockchainApplication.userId;
            // A null or empty user id, or the first-time-register flag, sends the user to
            // SendInvitationActivity. For example, with userId "" the user goes there even when a
            // username is stored. Otherwise the user goes to HomeActivity.
            if (userId == null || userId.isEmpty() || mAppParamsManager.isFirstTimeRegister()) {
                startActivity(new Intent(this, SendInvitationActivity.class));
                // Finishing removes the splash from the back stack, so Back from the next screen
                // doesn't return here.
                finish();
                AppLogger.logInfo(SplashActivity.class, "Go to: " + SendInvitationActivity.class.getSimpleName());
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                AppLogger.logInfo(SplashActivity.class, "Go to: " + HomeActivity.class.getSimpleName());
            }
        }, 2500);
    }

    /**
     * Register bluetooth state receiver
     */
    private void registerBluetoothStateReceiver() {
        // Most states are only logged; STATE_TURNING_OFF is the one that moves the startup flow
        // forward.
        bluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing extra defaults to ERROR, which matches no case and is ignored.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            AppLogger.logInfo(getClass(), "Bluetooth off");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            // When setupBluetooth disables an enabled adapter, this broadcast
                            // continues the flow to connectivity registration in place of the
                            // direct call.
                            registerConnectivityIfPermitted();
                            AppLogger.logInfo(getClass(), "Bluetooth turning off");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppLogger.logInfo(getClass(), "Bluetooth on");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppLogger.logInfo(getClass(), "Bluetooth turning on");
                            break;
                    }
                }
            }
        };

        // Stays registered until onPause unregisters it.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Register network state receiver
     */
    private void registerConnectivityReceiver() {

        // The fetcher reports back to this activity through the PushTokenCallback methods
        // onTokenReceived and onTokenFailed.
        final PushTokenFetcher fetcher = new PushTokenFetcher(this);
        // The fetch starts at once only when no network is reported; otherwise it waits for a
        // connectivity broadcast to the receiver below.
        if (!CommonUtils.isNetworkAvailable(this)) {
            fetcher.fetchToken();
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every matching broadcast starts another fetch, so token callbacks can arrive
                // more than once; navigateAfterSplash absorbs the repeats.
                fetcher.fetchToken();
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ConnectivityManager.EXTRA_NO_CONNECTIVITY);

        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Setup bluetooth
     */
    private void setupBluetooth() {
        registerBluetoothStateReceiver();
        // The state receiver is registered before disable() is called, so the STATE_TURNING_OFF
        // broadcast that follows is not missed.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // An enabled adapter is turned off and the app is put in offline mode; connectivity
            // registration then waits for the turning-off broadcast.
            bluetoothAdapter.disable();
            mApp.setOfflineMode(true);
        } else {
            // With no adapter, or an adapter already off, no state broadcast will come, so
            // registration is attempted directly.
            registerConnectivityIfPermitted();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Gain permissions.
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Either the fine or the coarse location grant missing is enough to trigger the request.
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationPermission != PackageManager.PERMISSION_GRANTED
                || coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // Location permission is not granted.
            try {
                requestLocationPermission();
            } catch (Exception e) {
                // If the request throws, the rationale is shown on mSplashMainView and startup
                // carries on without the permission.
                Snackbar.make(mSplashMainView, R.string.permission_rationale, Snackbar.LENGTH_LONG)
                    .show();
                AppLogger.logErrorWithCause(UpdateInfoActivity.class, e, "Can not gain permissions");
            }
        }
        EnvironmentConfig.applyEnvironment(mAppParamsManager.getEnvironment(), this);
        // Re-init Cognito with the stored configuration
        if (mConfigManager != null && mConfigManager.getCognito() != null) {
            // These setters run after applyEnvironment, so stored Cognito values replace whatever
            // the environment set.
            EnvironmentConfig.setPoolId(mConfigManager.getCognito().getPoolId());
            EnvironmentConfig.setAppId(mConfigManager.getCognito().getAppId());
            EnvironmentConfig.setAppSecret(mConfigManager.getCognito().getAppSecret());
            EnvironmentConfig.setRegion(mConfigManager.getCognito().getRegion());
            // The reset comes before init so the manager is rebuilt with the pool, app and region
            // values set above.
            CognitoManager.reset();
            CognitoManager.init(getApplicationContext());
        }
        CommonUtils.setScreenBrightness(this, 100.0F);
        String currentVer = CommonUtils.getAppVersionName(this);
        // A null version name skips this block, and the comparison ignores case. For example,
        // stored "1.2" against current "1.3" logs the change, stores "1.3" and turns both
        // tutorials back on.
        if (currentVer != null && !currentVer.equalsIgnoreCase(mAppParamsManager.getAppVersion())) {
            AppLogger.logError(SplashActivity.class, "Version update from %1s to %2s, reset tutorial.",
                mAppParamsManager.getAppVersion(), CommonUtils.getAppVersionName(this));
            mAppParamsManager.setAppVersion(CommonUtils.getAppVersionName(this));
            mAppParamsManager.setTutorialMatchDisplay(true);
            mAppParamsManager.setTutorialTicketDisplay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that isn't registered throws IllegalArgumentException; that
        // case is caught and logged.
        try {
            if (bluetoothStateReceiver != null) {
                unregisterReceiver(bluetoothStateReceiver);
            }
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            AppLogger.logErrorWithCause(SplashActivity.class, e, "This should not happen");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Authentication runs on every resume, so the whole startup chain restarts when the user
        // returns to the splash.
        authenticateUser();
    }

    private void authenticateUser() {
        // Authentication is tried when there is no config manager or it holds Cognito settings; a
        // config without Cognito, or a missing username, goes straight to setupBluetooth.
        if (mConfigManager == null || mConfigManager.getCognito() != null) {
            if (mKeystore.getUsername() != null) {
                CognitoManager
                    .getUserPool()
                    .getUser(getString(R.string.email_prefix) + mKeystore.getUsername())
                    .getSessionInBackground(new SessionAuthenticationHandler() {
                        @Override
                        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                            AppLogger.logInfo(SplashActivity.class, "onSuccess: Authenticate");
                            mCompositeDisposable
                                .add(
                                    ApiRequests
                                        .checkVersion(
                                            getString(
                                                R.string.competition_code), CommonUtils
                                                .getAppVersionName(getApplicationContext()),
                                            mKeystore,
                                            userSession)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new DisposableSingleObserver<CheckVersionResponse>() {
                                            @Override
                                            public void onSuccess(CheckVersionResponse response) {
                                                AppLogger.logInfo(SplashActivity.class, "onSuccess: check version");
                                                // The status string must match a CheckVersionStatus
                                                // constant name exactly for valueOf; only
                                                // MUST_UPGRADE stops the flow.
                                                if (CheckVersionResponse.CheckVersionStatus
                                                    .valueOf(response.getStatus()) == CheckVersionResponse.CheckVersionStatus.MUST_UPGRADE) {
                                                    // setupBluetooth is not called on this path, so no
                                                    // token fetch or navigation follows.
                                                    blockAppForceUpdate(new Exception());
                                                } else {
                                                    setupBluetooth();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                AppLogger.logErrorWithCause(SplashActivity.class, e,
                                                    "onError: " + e.getMessage());
                                                // A failed version check does not block startup; a
                                                // 500 response also sends its error response to the
                                                // error log, and a null response throws there.
                                                setupBluetooth();
                                                if (e instanceof HttpException) {
                                                    HttpException httpException = (HttpException) e;
                                                    if (httpException.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                                        doSendErrorLog(Objects.requireNonNull(httpException.response()));
                                                    }
                                                }
                                            }
                                        }));
                        }

                        @Override
                        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
                                                             String userId) {
                            super.getAuthenticationDetails(authenticationContinuation, userId);
                            // If the base handler has already stored a session, this path stops so
                            // setupBluetooth is not also triggered from here.
                            if (CognitoSessionStore.getSession() != null) return;

                            AppLogger.logInfo(SplashActivity.class, "getAuthenticationDetails: Authenticate");
                            setupBluetooth();
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            super.onFailure(ex);
                            // Same guard as above: with a stored session, the failure does not
                            // continue the startup flow.
                            if (CognitoSessionStore.getSession() != null) return;

                            AppLogger.logErrorWithCause(SplashActivity.class, ex, "onFailure: " + ex.getMessage());
                            setupBluetooth();
                        }
                    });
            } else {
                setupBluetooth();
            }
        } else {
            setupBluetooth();
        }
    }

    private void registerConnectivityIfPermitted() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both location grants are required; without them no receiver is registered and no token
        // fetch starts on this path, so navigation does not follow from it.
        if (locationPermission == PackageManager.PERMISSION_GRANTED
            && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            registerConnectivityReceiver();
        }
    }

    @Override
    public void onTokenReceived(String token) {
        // The token is saved before navigation, so the next screen can read it from the params
        // manager.
        mAppParamsManager.setSnsToken(token);
        AppLogger.logInfo(SplashActivity.class, "Push Token: " + token);
        navigateAfterSplash();
    }

    @Override
    public void onTokenFailed() {
        AppLogger.logDebug(SplashActivity.class, "Can not get push Token");
        // A failed token fetch still navigates, so a missing push token never keeps the user on
        // the splash.
        navigateAfterSplash();
    }

}
