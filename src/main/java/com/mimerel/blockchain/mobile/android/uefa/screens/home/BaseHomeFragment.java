/*
 * Shared base for fragments hosted by HomeActivity. On attach it captures the host activity. On
 * create it builds the per-fragment helpers (credential store, configuration and parameter
 * managers, ticket preferences) and takes the barcode DAO from the application. Rx subscriptions
 * added to disposables are disposed when the fragment is destroyed. The class also runs the
 * contacts-permission flow: requestContactsPermission shows a dialog, and
 * onRequestPermissionsResult handles request code 2 by broadcasting refresh actions or recording a
 * permanent denial. handleError turns failures into logout logs through the host activity.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CustomAlertDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.screens.left.SidebarListener;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.UpdateInfoActivity;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;

import java.util.Objects;

import retrofit2.Response;

public abstract class BaseHomeFragment extends Fragment implements TicketItem {
    public FragmentActivity activity;
    public CredentialStore keystore;
    /**
     * Subclasses add their subscriptions here. After onDestroy disposes it, anything added later
     * is disposed at once by CompositeDisposable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    protected View rootView;
    protected BroadcastReceiver receiver;

    protected ConfigurationManager configManager;
    protected AppParamsManager appParamsManager;
    protected TicketPreferences ticketManager;
    protected SidebarListener hostActivity;
    protected UefaBlockchainApplication application;
    protected DecryptedTicketBarcodeDao ticketBarcodeDao;

    @Override
    public void onDestroy() {
        // The checks skip dispose when the container is missing or already disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireNonNull fails fast if no activity is attached. onCreate below relies on activity
        // being set here first.
        this.activity = Objects.requireNonNull(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UefaBlockchainApplication) activity.getApplication();
        // These casts require the host to implement SidebarListener and the application to be a
        // UefaBlockchainApplication; otherwise onCreate throws ClassCastException.
        hostActivity = (SidebarListener) activity;
        keystore = new CredentialStore(activity);
        configManager = new ConfigurationManager(activity);
        appParamsManager = new AppParamsManager(activity);
        ticketManager = new TicketPreferences(activity);
        ticketBarcodeDao = application.getDecryptedTicketBarcodeDao();
    }

    /**
     * Both observer factories only log the outcome and leave fragment state unchanged.
     */
    protected DisposableSingleObserver<Response<Void>> createCancelPendingObserver() {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                AppLogger.logError(BaseHomeFragment.class, "onNext: cancel pending");
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logErrorWithCause(BaseHomeFragment.class, e, "onError: " + e.getMessage());
            }
        };
    }

    protected DisposableSingleObserver<Boolean> createLogsSentObserver() {
        return new DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                AppLogger.logErrorWithCause(BaseHomeFragment.class, e, "onError: " + e.getMessage());
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppLogger.logError(BaseHomeFragment.class, "onSuccess: logs were sent");
            }
        };
    }

    /**
     * Shows an explanation dialog first. Its positive button launches the system READ_CONTACTS
     * request with code 2, which onRequestPermissionsResult matches. The negative button only
     * dismisses the dialog.
     */
    protected void requestContactsPermission() {
        AppLogger.logInfo(UpdateInfoActivity.class, "Read contacts permission is not granted. Requesting permission");
        new CustomAlertDialog(activity, true).show(activity.getString(R.string.ACCESS_CONTACT_TITLE),
                activity.getString(R.string.ACCESS_CONTACT_MSG),
                activity.getString(android.R.string.yes),
                (dialogInterface, which) -> {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                2);
                    }
                },
                (dialogInterface, which) -> dialogInterface.dismiss(),
                dialogInterface -> {
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one issued by requestContactsPermission. Any other code is passed on to
        // the superclass unchanged.
        if (requestCode != 2) {
            AppLogger.logInfo(getClass(), "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Received permission result for the contacts permission.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // OK, permission granted
            AppLogger.logInfo(getClass(), "permission granted");
            // Local broadcasts tell the transferred and pending tabs to refresh now that contacts
            // can be read. Receivers must register these exact action strings.
            Intent refreshTransferredIntent = new Intent("refreshTransferredTabAction");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshTransferredIntent);

            Intent refreshPendingIntent = new Intent("refreshPendingTabAction");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshPendingIntent);
            onContactsPermissionGranted();
        } else {
            // permission denied or cancelled, the person doesn't want to share its
            // contacts with us
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                appParamsManager.setContactPermissionPopupDenied(true);
            }
            // Beacon scanning is switched on in every denial case, whether or not the denial is
            // permanent.
            this.application.setBeaconScanning(true);
        }
    }

    /**
     * Hook for subclasses, called after both refresh broadcasts. Empty by default.
     */
    public void onContactsPermissionGranted() {
    }

    /**
     * Returns without acting if activity is null. The HomeActivity casts mean this must only be
     * reached from fragments hosted by HomeActivity. A NotAuthorizedException sends two logs, its
     * message and then a LOGOUT entry. Any other error sends a single "LOGOUT(backend)" entry.
     */
    public void handleError(Throwable t) {
        if (activity == null) {
            return;
        } else if (t instanceof NotAuthorizedException) {
            AppLogger.logErrorWithCause(BaseHomeFragment.class, t, "Send error message to the backend mobile log.");
            ((HomeActivity) activity).sendLog(t.getMessage(), CommonUtils.ResultCode.ERROR.toString());
            AppLogger.logErrorWithCause(BaseHomeFragment.class, t, "Refresh token expire, try to log out.");
            ((HomeActivity) activity).sendLog("LOGOUT", CommonUtils.ResultCode.LOGOUT.toString());
        } else {
            AppLogger.logErrorWithCause(BaseHomeFragment.class, t, "Refresh token expire, try to log out.");
            ((HomeActivity) activity).sendLog("LOGOUT(backend)", CommonUtils.ResultCode.LOGOUT.toString());
        }
    }
}
