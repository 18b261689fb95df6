/*
 * Authentication callback tied to one Pending item and the CheckPendingService that created it. On
 * success it builds a cancel-pending request from the competition code resource, the app version
 * name, the user's uuid, the new session, and the item's email and trimmed ticket id. The request
 * subscribes and observes on the io scheduler, and its result goes to the observer the service
 * supplies for that item, which is added to the service's disposables. Credential prompts and
 * failures are passed to the base handler unchanged.
 */
package com.mimerel.blockchain.mobile.android.uefa.service;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;

import retrofit2.Response;

/**
 * Authentication callback for one pending item. Once a session is available, it requests the
 * cancel of the pending transfer for that item's email and ticket.
 */
class PendingAuthHandler extends SessionAuthenticationHandler {
    /**
     * Both are set once in the constructor; the service supplies the request values, the result
     * observer and the disposables container.
     */
    final Pending pending;
    final CheckPendingService service;

    PendingAuthHandler(CheckPendingService service, Pending pending) {
        this.service = service;
        this.pending = pending;
    }

    @Override
    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
        AppLogger.logInfo(CheckPendingService.class, "onSuccess: Authenticate");
        CompositeDisposable disposables = service.disposables;
        // The ticket id is trimmed before it is sent, so surrounding whitespace in the stored
        // value does not reach the request.
        Single<Response<Void>> request = ApiRequests.cancelPending(service.getString(R.string.competition_code), CommonUtils.getAppVersionName(service.getApplicationContext()), service.userInfo.getUuid(),
                userSession, pending.getEmail(), pending.getTicketId().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
        // Observing on io means the observer's callbacks run on a background thread, not the main
        // thread.
        DisposableSingleObserver<Response<Void>> observer = service.cancelPendingObserver(pending);
        request.subscribeWith(observer);
        // Adding the observer to the service's container lets the service dispose the request
        // together with its others.
        disposables.add(observer);
    }

    @Override
    public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
        super.getAuthenticationDetails(continuation, userId);
    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
    }
}
