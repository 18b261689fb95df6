package com.mimerel.blockchain.mobile.android.uefa.service;

import c.b.a0.a_2;
import c.b.f0.d_2;
import c.b.h0.b_2;
import c.b.u;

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
 * account id for that item's email and ticket.
 */
class PendingAuthHandler extends SessionAuthenticationHandler {
    final Pending pending;
    final CheckPendingService service;

    PendingAuthHandler(CheckPendingService service, Pending pending) {
        this.service = service;
        this.pending = pending;
    }

    @Override
    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
        AppLogger.logInfo(CheckPendingService.class, "onSuccess: Authenticate");
        // The subscription is added to the service's composite, so disposing it there cancels this
        // request.
        a_2 disposables = service.disposables;
        // The ticket id is trimmed before sending. A null email or ticket id from the pending item
        // is passed through as is.
        u<Response<Void>> request = ApiRequests.getAccountId2(service.getString(R.string.competition_code), CommonUtils.getAppVersionName(service.getApplicationContext()), service.userInfo.getUserToken(),
                userSession, pending.getEmail(), pending.getTicketId().trim())
                .b(b_2.b())
                .a(b_2.b());
        // The observer is built by the service for this pending item, so the response is handled
        // there.
        d_2 observer = CheckPendingService.access$4000(service, pending);
        request.c(observer);
        // The cast assumes the observer returned by the service is also disposable.
        disposables.c((c.b.a0.b_2) observer);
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
