/*
 * Shows the user's pending transfers as a list grouped by email and lets the user cancel each one.
 * A fetch first gets a user-pool session. It then requests the pending list from the server and
 * passes the response, with the previously cached list, to ApiRequests.savePendingList. On the
 * main thread it rebuilds the rows from the local PendingDao. The isRequestInProgress flag keeps
 * fetches from overlapping. Fetches start when the activity is created, on swipe-to-refresh, and
 * on the local refresh broadcasts, which are only registered between onStart and onStop.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.pending;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.CountRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.HttpException;
import retrofit2.Response;

public class PendingFragment extends BaseHomeFragment {
    /**
     * Created anew in each onStart and unregistered in onStop, so refresh broadcasts reach this
     * fragment only while it is started.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Only dismissed in this class; every dismiss first checks for null and that the dialog is
     * showing.
     */
    ProgressDialog progressDialog;
    private HomeActivity homeActivity;
    /**
     * Adapter rows, rebuilt from scratch by reloadPendingList: one header row, then for each email
     * a count row followed by that email's entry rows.
     */
    private List<ListRow> pendingItems;

    private PendingDao pendingDao;
    /**
     * Set before the session request. Cleared in the session's getAuthenticationDetails and
     * onFailure callbacks and in both outcomes of the fetch observer, so a second fetch is ignored
     * until one of those runs.
     */
    private boolean isRequestInProgress = false;

    /**
     * Filled by PendingFragment_ViewBinding when onCreateView binds the inflated layout; null
     * before that.
     */
    SwipeRefreshLayout mPendingSwipeLayout;
    RecyclerView mPendingTransferView;

    /**
     * Returns at once while an earlier fetch is running. Otherwise it asks for a session for the
     * email-prefixed username. On success it chains the server request and the local save, and the
     * observer from createTicketListObserver then reloads the list.
     */
    private void fetchPendingTickets() {
        if (isRequestInProgress) return;

        isRequestInProgress = true;

        CognitoManager.getUserPool()
            .getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
            .getSessionInBackground(new SessionAuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                super.onSuccess(cognitoUserSession, newDevice);

                // The cached list is read before the request is built and is handed to
                // savePendingList as the previous state to save against.
                TicketListResponse oldList = TicketListResponse.fromJson(ticketManager.getCachedTicket());

                // The request runs on the Schedulers.io() scheduler, the save step follows it there, and
                // only the result is delivered on the AndroidSchedulers.mainThread() scheduler, which the observer relies
                // on to touch views.
                Single<Boolean> observable = ApiRequests.getPendingTransfers(activity.getString(R.string.competition_code),
                    CommonUtils.getAppVersionName(activity),
                    keystore,
                    cognitoUserSession)
                    .subscribeOn(Schedulers.io())
                    .flatMap(response -> ApiRequests.savePendingList(response,
                        application,
                        oldList))
                    .observeOn(AndroidSchedulers.mainThread());

                // The observer is added to the shared disposables so it can be disposed with the
                // fragment's other subscriptions.
                DisposableSingleObserver<Boolean> observer = createTicketListObserver();
                observable.subscribeWith(observer);
                disposables.add(observer);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authContinuation, String userId) {
                // The busy flag and spinner are cleared first because this path never reaches the
                // fetch observer that would otherwise clear them.
                isRequestInProgress = false;
                mPendingSwipeLayout.setRefreshing(false);
                super.getAuthenticationDetails(authContinuation, userId);
                // If CognitoSessionStore already holds a session, nothing more is done. Without a
                // stored username and password the login can't be retried, so only the dialog is
                // dismissed and a warning logged.
                if (CognitoSessionStore.getSession() != null) return;
                if (keystore == null || keystore.getUsername() == null || keystore.getPassword() == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppLogger.logWarning(PendingFragment.class, "onFailure: fail to get authentication");
                    return;
                }
                // Retries login through the given continuation with the stored email-prefixed
                // username and password.
                CognitoManager.handleExpiredToken(authContinuation,
                    activity.getString(R.string.email_prefix) + keystore.getUsername(),
                    keystore.getPassword());
            }

            @Override
            public void onFailure(Exception exception) {
                isRequestInProgress = false;
                mPendingSwipeLayout.setRefreshing(false);
                super.onFailure(exception);
                // A stored session ends the handling here as well. Otherwise the error is logged;
                // NotAuthorizedException goes to handleError, and any other exception only
                // dismisses the dialog.
                if (CognitoSessionStore.getSession() != null) return;
                String errorMessage = exception.getMessage();
                AppLogger.logErrorWithCause(PendingFragment.class,
                    exception,
                    "onFailure: " + errorMessage);

                if (exception instanceof NotAuthorizedException) {
                    handleError(exception);
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Both outcomes clear the busy flag and spinner and reload rows from the local store. After an
     * error, the list therefore still shows whatever was saved earlier.
     */
    private DisposableSingleObserver<Boolean> createTicketListObserver() {
        return new DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                isRequestInProgress = false;
                mPendingSwipeLayout.setRefreshing(false);
                String errorMessage = e.getMessage();
                AppLogger.logError(PendingFragment.class, "onError: " + errorMessage);
                // Reloads before the status checks, so the list is refreshed even when a 460
                // returns early.
                reloadPendingList();
                boolean isHttpException = e instanceof HttpException;
                // The HTTP status picks the action. 460 goes to handleError and skips the rest.
                // 500 passes the error response to doSendErrorLog. 401 signs the user out. For
                // example, a 500 sends the log and then fails the 401 check, so the user stays
                // signed in.
                if (isHttpException && ((HttpException) e).code() == 460) {
                    handleError(e);
                    return;
                }
                if (isHttpException
                    && ((HttpException) e)
                    .code() == 500) {
                    // Objects.requireNonNull throws NullPointerException if the HttpException
                    // carries no response.
                    homeActivity.doSendErrorLog(Objects.requireNonNull(((HttpException) e).response()));
                }

                if (isHttpException
                    && ((HttpException) e).code() == 401) {
                    AppLogger.logErrorWithCause(PendingFragment.class, e,
                        "Invalid token, re-login again");
                    // On 401 the user is signed out of the pool via signOut() so a fresh login is
                    // required.
                    CognitoManager.getUserPool()
                        .getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
                        .signOut();
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                isRequestInProgress = false;
                mPendingSwipeLayout.setRefreshing(false);
                AppLogger.logError(PendingFragment.class, "onSuccess: " + "Get pending transfer tickets");
                reloadPendingList();
            }
        };
    }

    /**
     * Stores the receiver in the inherited receiver field so onStop can unregister it. On
     * askContactPermissionInPendingAction it asks for READ_CONTACTS only when that permission is
     * not granted, no beacon scan is running, and the popup-denied flag is not set.
     */
    private void registerContactPermissionReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    && !application.isBeaconScanning()
                    && !appParamsManager.isContactPermissionPopupDenied()) {
                    requestContactsPermission();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("askContactPermissionInPendingAction");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    /**
     * Returns without touching the list when no user id is set. Otherwise it starts a fresh row
     * list with a header that is marked by whether any pending rows exist and carries their count.
     * It passes the same count to the host's badge update, then appends the grouped rows.
     */
    private void reloadPendingList() {
        if (UefaBlockchainApplication.userId == null) return;

        pendingItems = new ArrayList<>();
        pendingDao = application.getPendingDao();
        // count() returns a long; it is narrowed to int for the header and badge.
        int pendingSize = (int) pendingDao.count();

        HeaderRow pendingHeader = new HeaderRow(pendingSize != 0);
        pendingHeader.setCount(pendingSize);
        pendingItems.add(pendingHeader);
        hostActivity.onBadgeUpdate(pendingSize, 2);
        showPendingItems(pendingDao);
    }

    /**
     * Both refresh actions start a fetch, which is ignored while one is running. When
     * SCROLL_TO_TOP is true the list scrolls to the first row at once, before that fetch
     * completes.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fetchPendingTickets();
                boolean scrollToTop = intent.getBooleanExtra("SCROLL_TO_TOP", false);
                if (scrollToTop) {
                    mPendingTransferView.scrollToPosition(0);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshTabAction");
        intentFilter.addAction("refreshPendingTabAction");
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, intentFilter);
    }

    // Registers the local broadcast receivers.
    @Override
    public void onStart() {
        super.onStart();

        registerRefreshReceiver();
        registerContactPermissionReceiver();
    }

    // Unregisters the local broadcast receivers.
    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    // Sets up pull-to-refresh and loads the pending transfers.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonUtils.setupSwipeRefresh(activity, mPendingSwipeLayout, () -> {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                mPendingSwipeLayout.setRefreshing(false);
                return;
            }
            fetchPendingTickets();
        });

        fetchPendingTickets();
    }

    // Inflates the layout and binds the views.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_transfer, container, false);
        ButterKnife.bind(this, rootView);
        homeActivity = (HomeActivity) activity;
        return rootView;
    }

    /**
     * Expects pendingItems to already hold the header from reloadPendingList. It appends the
     * grouped rows, then attaches a new adapter and a vertical layout manager.
     */
    private void showPendingItems(PendingDao pendingDao) {

        // The raw clause groups the pending rows by email and orders the groups by transfer date,
        // newest first, yielding one Pending per email to head each group.
        String sql = "GROUP BY " +
            PendingDao.Properties.Email.columnName +
            " ORDER BY " +
            PendingDao.Properties.TransferDate.columnName +
            " DESC";
        List<Pending> pendings = pendingDao.queryRaw(sql);

        for (Pending pending : pendings) {
            // Each email is queried again for all of its rows. For example, an email with three
            // pendings gives a count row with total 3, then entry rows with index 1, 2 and 3, each
            // with total 3.
            List<Pending> subList = pendingDao
                .queryBuilder().where(PendingDao.Properties.Email
                    .eq(pending.getEmail())).list();
            CountRow<Pending> countRow = new CountRow<>(pending);
            countRow.setTotal(subList.size());
            pendingItems.add(countRow);

            int index = 1;
            for (Pending pendingTicket : subList) {
                HistoryEntryRow<Pending> entryRow = new HistoryEntryRow<>(pendingTicket);
                entryRow.setIndex(index);
                entryRow.setTotal(subList.size());
                index++;

                // When the network check fails, the check shows settings and the tap stops there.
                // Otherwise an analytics event is sent and a session is requested; its
                // PendingCancelCallback receives the fragment (this inside a lambda) and the row's
                // Pending.
                entryRow.addClickListeners(new View.OnClickListener[]{
                    v -> {
                        if (!CommonUtils.checkNetworkOrShowSettings(activity,
                            activity
                                .getString(R.string.INTERNET_ERROR_TITLE),
                            activity
                                .getString(R.string.INTERNET_ERROR))) {
                            return;
                        }

                        homeActivity.sendEventDataToFirebaseAnalytics("transferPending_cancel");

                        CognitoManager
                            .getUserPool()
                            .getUser(
                                activity.getString(R.string.email_prefix) + keystore.getUsername())
                            .getSessionInBackground(new PendingCancelCallback(this, pendingTicket));
                    }
                });

                pendingItems.add(entryRow);
            }
        }

        // Each reload builds and attaches a new adapter and layout manager instead of updating the
        // old ones.
        RecyclerView.Adapter adapter = new PendingAdapter(activity, pendingItems);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mPendingTransferView.setAdapter(adapter);
        mPendingTransferView.setLayoutManager(layoutManager);
    }

    /**
     * Package-visible so other code in this package can subscribe it to a cancel request for the
     * given Pending.
     */
    DisposableSingleObserver<Response<Void>> createCancelObserver(Pending pending) {
        return new DisposableSingleObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> cancelResponse) {

                AppLogger.logError(PendingFragment.class, "onNext: " + "cancel pending");
                if (progressDialog != null
                    && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Status 200, 201 or 202 deletes the row locally. It also broadcasts
                // refreshTabAction with isFromHandlePending, which this fragment's own refresh
                // receiver answers with a new fetch. 460 is passed to handleError as an invalid
                // wallet, 401 signs the user out, and any other code shows the failure dialog.
                if (cancelResponse.code() == 200
                    || cancelResponse.code() == 202
                    || cancelResponse.code() == 201) {
                    pendingDao.delete(pending);
                    Intent intent = new Intent("refreshTabAction");
                    intent.putExtra("isFromHandlePending", true);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    if (cancelResponse.code() == 460) {
                        handleError(new NotAuthorizedException("Invalid Wallet"));
                    } else if (cancelResponse.code() == 401) {
                        AppLogger.logWarning(PendingFragment.class,
                            "Invalid token, re-login again");
                        CognitoManager
                            .getUserPool()
                            .getUser(activity
                                .getString(R.string.email_prefix) + keystore
                                .getUsername())
                            .signOut();
                    } else {
                        new MessageDialog(activity)
                            .showOkDialog(activity.getString(R.string.cancel_pending_fail_title),
                                activity.getString(R.string.cancel_pending_fail),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                    }
                }
                // Runs for every status, so a deleted row disappears at once without waiting for
                // the refetch.
                reloadPendingList();
            }

            @Override
            public void onError(Throwable e) {
                // On a request error the local row is kept and the list is not reloaded; only the
                // log, dialog dismissal and failure message happen.
                String message = e.getMessage();
                AppLogger.logErrorWithCause(PendingFragment.class, e, "onError: " + message);
                if (progressDialog != null
                    && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new MessageDialog(activity)
                    .showOkDialog(activity.getString(R.string.cancel_pending_fail_title),
                        activity.getString(R.string.cancel_pending_fail),
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            }
        };
    }
}
