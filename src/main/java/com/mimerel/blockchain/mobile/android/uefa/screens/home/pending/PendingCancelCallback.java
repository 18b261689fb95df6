/*
 * Runs the cancel-transfer request for one Pending ticket once a Cognito session is available,
 * sharing the fragment's activity, keystore, progressDialog and disposables fields. On success it
 * shows a non-cancelable progress dialog and sends the cancel request on the io scheduler. The
 * result goes on the main thread to an observer that the fragment creates. When credentials are
 * requested and no session is stored, it logs in again with the username and password from the
 * keystore. Otherwise it dismisses the dialog and logs a warning. Failures are ignored while a
 * session is stored; NotAuthorizedException is passed to the fragment, and other failures dismiss
 * the dialog and show a toast.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.pending;

import android.app.ProgressDialog;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;

import retrofit2.Response;

class PendingCancelCallback extends SessionAuthenticationHandler {

    /**
     * The fragment's fields are read and written directly, including replacing its progressDialog.
     */
    final PendingFragment fragment;

    final Pending pending;

    PendingCancelCallback(PendingFragment fragment, Pending pending) {
        this.fragment = fragment;
        this.pending = pending;
    }

    @Override
    public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
        // Without a ticket id nothing happens, so no dialog is shown and no request is sent.
        String ticketId = pending.getTicketId();
        if (ticketId == null) {
            return;
        }

        fragment.progressDialog = new ProgressDialog(fragment.activity);
        fragment.progressDialog.setMessage(fragment.activity.getString(R.string.ticket_cancelling));
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
        AppLogger.logInfo(PendingFragment.class, "onSuccess: Authenticate");
        // The arguments are competition code, app version, device uuid, session, recipient email
        // and trimmed ticket id. Nothing is sent until subscribeWith below.
        Single<Response<Void>> cancelObservable = ApiRequests
                .cancelPending(fragment.activity.getString(R.string.competition_code),
                        CommonUtils.getAppVersionName(fragment.activity), fragment.keystore.getUuid(), session,
                        pending.getEmail(), pending.getTicketId().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver observer = fragment.createCancelObserver(pending);
        cancelObservable.subscribeWith(observer);
        // The observer is stored in the fragment's disposables so the request can be disposed
        // along with them.
        fragment.disposables.add(observer);
    }

    @Override
    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
        // The superclass runs first. If a session is already stored, no new login is attempted.
        super.getAuthenticationDetails(authenticationContinuation, username);
        if (CognitoSessionStore.getSession() != null) {
            return;
        }
        // All three, the keystore, its username and its password, must be non-null to retry the
        // login.
        if (fragment.keystore != null && fragment.keystore.getUsername() != null && fragment.keystore.getPassword() != null) {
            // The login name is the email_prefix string followed by the stored user name.
            CognitoManager.handleExpiredToken(authenticationContinuation,
                    fragment.activity.getString(R.string.email_prefix) + fragment.keystore.getUsername(), fragment.keystore.getPassword());
        } else {
            // Without stored credentials the continuation is never continued, so the dialog is
            // dismissed here and the cancel doesn't proceed.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            AppLogger.logWarning(PendingFragment.class, "onFailure: fail to get authentication");
        }
    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        // A failure is ignored when a session is still stored.
        if (CognitoSessionStore.getSession() != null) {
            return;
        }
        String exceptionMessage = exception.getMessage();
        AppLogger.logErrorWithCause(PendingFragment.class, exception, "onFailure: " + exceptionMessage);
        // Not-authorized errors go to the fragment's handleError, which skips the dialog dismissal
        // and the toast below.
        if (exception instanceof NotAuthorizedException) {
            fragment.handleError(exception);
            return;
        }
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        Toast.makeText(fragment.activity, "Something wrong with the Authentication.", Toast.LENGTH_LONG).show();
    }
}
