/*
 * Shows the signed-in user's history grouped by contact and refreshes it from the server. A
 * refresh is triggered on activity creation, by pull-to-refresh when the network is up, or by
 * local broadcasts. It obtains a user-pool session, fetches the histories in the background and
 * saves them through ApiRequests.saveHistory. Back on the main thread, it rebuilds the list from
 * the local database and reloads any detail fragment already shown. The application-wide
 * history-loading flag lets only one refresh run at a time. Tapping a contact row puts a new
 * detail fragment into the detail frame and swaps which panel is visible.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCountDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.HttpException;

public class HistoryFragment extends BaseHomeFragment {

    SwipeRefreshLayout mHistoryMainView;
    FrameLayout mHistoryDetailFrame;
    RecyclerView mHistoryRecycleView;
    /**
     * Replaced by updateHistoryList on each rebuild, which adds the header; populateList then
     * appends one row per contact.
     */
    private List<ListRow> items = new ArrayList<>();

    private BroadcastReceiver refreshReceiver;
    private HomeActivity homeActivity;
    /**
     * The most recently shown detail fragment, kept so a completed refresh can reload it.
     */
    private HistoryDetailFragment detailFragment;

    /**
     * The history-loading flag works as an in-flight guard: it is set true before authenticating
     * and reset to false on every end path, so a second refresh started meanwhile does nothing.
     */
    private void loadHistory() {
        if (!application.isHistoryLoading()) {
            application.setHistoryLoading(true);
            // The pool user id is the keystore user name with a string-resource prefix; the same
            // concatenation is used for sign-out on a 401.
            CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).getSessionInBackground(new SessionAuthenticationHandler() {

                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    AppLogger.logInfo(HistoryFragment.class, "onSuccess: Authenticate");
                    // The request and saveHistory run off the main thread; the result is
                    // delivered on the main thread so the observer can update views.
                    Single<Boolean> historyRequest = ApiRequests.getTransferHistories(activity.getString(R.string.competition_code), CommonUtils.getAppVersionName(activity), keystore, userSession)
                        .subscribeOn(Schedulers.io())
                        .flatMap(response -> {
                            // Its Boolean result is what the observer's onSuccess receives; an
                            // error from either call reaches onError instead.
                            return ApiRequests.saveHistory(response, application);
                        })
                        .observeOn(AndroidSchedulers.mainThread());
                    DisposableSingleObserver<Boolean> historyObserver = createHistoryObserver();
                    historyRequest.subscribeWith(historyObserver);
                    // Added to disposables so that onDestroy() can cancel it when the view is torn down.
                    disposables.add(historyObserver);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                    super.getAuthenticationDetails(authenticationContinuation, userId);
                    // stop when a session is already stored
                    if (CognitoSessionStore.getSession() != null) {
                        return;
                    }

                    // With a stored user name and password, CognitoManager completes the
                    // continuation. Otherwise the refresh ends here, so the spinner and the
                    // loading flag are both cleared.
                    if (keystore != null && keystore.getUsername() != null && keystore.getPassword() != null) {
                        CognitoManager.handleExpiredToken(authenticationContinuation, activity.getString(R.string.email_prefix) + keystore.getUsername(), keystore.getPassword());
                    } else {
                        mHistoryMainView.setRefreshing(false);
                        application.setHistoryLoading(false);
                        AppLogger.logWarning(HistoryFragment.class, "onFailure: fail to get authentication");
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    // stop when a session is already stored
                    if (CognitoSessionStore.getSession() != null) {
                        return;
                    }

                    String reason = exception.getMessage();
                    AppLogger.logErrorWithCause(HistoryFragment.class, exception, "onFailure: " + reason);

                    mHistoryMainView.setRefreshing(false);
                    application.setHistoryLoading(false);
                    // Only NotAuthorizedException is handed to handleError; any other failure is
                    // logged after the spinner and flag are cleared.
                    if (exception instanceof NotAuthorizedException) {
                        handleError(exception);
                    }
                }
            });
        }
    }
    /**
     * Builds the observer for one refresh. Both outcomes clear the loading flag and the spinner,
     * so a later refresh can start.
     */
    private DisposableSingleObserver<Boolean> createHistoryObserver() {
        return new DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable throwable) {
                String reason = throwable.getMessage();
                AppLogger.logErrorWithCause(HistoryFragment.class, throwable, "onError: " + reason);

                mHistoryMainView.setRefreshing(false);
                application.setHistoryLoading(false);
                // Checks run in order: status 460 goes to handleError and returns early, 500
                // forwards the raw response to the activity's error log, and 401 signs the pool
                // user out. Any other error, including a non-HTTP one, is only logged.
                if ((throwable instanceof HttpException) && ((HttpException) throwable).code() == 460) {
                    handleError(throwable);
                    return;
                }

                if ((throwable instanceof HttpException) && ((HttpException) throwable).code() == 500){
                    // requireNonNull throws if this HttpException carries no response.
                    homeActivity.doSendErrorLog(Objects.requireNonNull(((HttpException) throwable).response()));
                }

                if ((throwable instanceof HttpException) && ((HttpException) throwable).code() == 401) {
                    AppLogger.logErrorWithCause(HistoryFragment.class, throwable, "Invalid token, re-login again");
                    CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).signOut();
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                AppLogger.logError(HistoryFragment.class, "onSuccess: store histories");
                // Clears the guard, then rebuilds the contact list from what saveHistory stored.
                // If a detail fragment has been shown, it reloads that too, so both panels reflect
                // the new data.
                application.setHistoryLoading(false);
                mHistoryMainView.setRefreshing(false);
                updateHistoryList();
                if (detailFragment != null) {
                    detailFragment.loadIfReady();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Disposing the composite cancels every observer added in loadHistory; the step is skipped
        // when the composite is null or already disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // A request cancelled here never reaches the observer that clears the guard, so it is
        // cleared here.
        application.setHistoryLoading(false);
        super.onDestroy();
    }

    private void registerPermissionReceiver() {
        // Stored in the inherited receiver field so that onStop can unregister it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Requests contacts permission only when all three hold: it is not yet granted, no
                // beacon scan is running, and the permission popup has not been recorded as
                // denied.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                        !application.isBeaconScanning() && !appParamsManager.isContactPermissionPopupDenied()) {
                     requestContactsPermission();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("askContactPermissionInTransferredAction");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

    }

    private void updateHistoryList (){
        // Without a user id nothing is queried, so the shown list and the badge stay as they are.
        if (UefaBlockchainApplication.userId == null) {
            return;
        }
        AbstractDao historyDao = application.getHistoryDao();

        // Groups this user's rows by contact, ordered by full ticket date descending; the where
        // clause has one placeholder, bound to the user id.
        List<HistoryCount> contactCounts = new HistoryCountDao().groupByContact(application.getDaoSession(), HistoryDao.Properties.UserId.columnName + " = ? ", new String[]{UefaBlockchainApplication.userId},  HistoryDao.Properties.TicketDateFull.columnName + " DESC", 0);
        long totalCount = historyDao.queryBuilder().where(HistoryDao.Properties.UserId.eq(UefaBlockchainApplication.userId)).count();
        // The badge gets the user's total row count, not the number of contacts. For example,
        // three contacts with 2, 1 and 4 entries give 7.
        hostActivity.onBadgeUpdate((int)totalCount, 1);

        // A fresh list with the header first, so repeated rebuilds never duplicate rows.
        items = new ArrayList<>();
        HeaderRow header = new HeaderRow();
        header.setCount((int)totalCount);
        items.add(header);
        populateList(contactCounts);
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every refresh broadcast starts a load; the loading flag turns it into a no-op
                // while another is running.
                loadHistory();

                boolean reloadRequired = intent.getBooleanExtra("RELOAD_HISTORY_SCREEN", false);
                // When the broadcast carries RELOAD_HISTORY_SCREEN set to true, the detail panel
                // is hidden and the contact list shown again.
                if (reloadRequired) {
                    setPanelVisibility(View.VISIBLE, View.GONE);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshTabAction");
        filter.addAction("refreshTransferredTabAction");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so both receivers only hear broadcasts
        // while the fragment is started.
        registerRefreshReceiver();
        registerPermissionReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, rootView);

        // The cast requires a HomeActivity host; onError uses it to send the error log for a 500.
        homeActivity = (HomeActivity)activity;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a network, pull-to-refresh stops the spinner at once, since no observer will be
        // created to stop it.
        CommonUtils.setupSwipeRefresh(activity, mHistoryMainView, () -> {
            if (CommonUtils.isNetworkAvailable(activity)) {
                loadHistory();
            } else {
                mHistoryMainView.setRefreshing(false);
            }
        });

        // loadHistory only starts background work, so updateHistoryList first shows what the
        // database already holds; the observer calls it again once the refresh completes.
        loadHistory();
        updateHistoryList();
    }

    @SuppressLint("SetTextI18n")
    private void populateList(List<HistoryCount> historyList) {
        for (HistoryCount historyContact : historyList) {
            HistoryEntryRow contactRow = new HistoryEntryRow(historyContact);
            // The listener captures this row's contact, so each row opens its own detail. It tells
            // the host activity the screen is away from its root before swapping the panels.
            contactRow.addClickListeners(v -> {
                hostActivity.onAwayFromRootScreen(true);
                showDetail(historyContact.getEmail(), historyContact.getContactName(), historyContact.getContactId(), historyContact.getTotalCount());
                setPanelVisibility(View.GONE, View.VISIBLE);
            });
            contactRow.setTotal((int)historyContact.getTotalCount());
            items.add(contactRow);
        }

        HistoryAdapter adapter = new HistoryAdapter(activity, items);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A new adapter and layout manager replace whatever list was shown before.
        mHistoryRecycleView.setAdapter(adapter);
        mHistoryRecycleView.setLayoutManager(layoutManager);
    }

    /**
     * Takes View visibility constants: (VISIBLE, GONE) shows the contact list, and (GONE, VISIBLE)
     * shows the detail frame.
     */
    public void setPanelVisibility(final int main, final int detail) {
        mHistoryMainView.setVisibility(main);
        mHistoryDetailFrame.setVisibility(detail);
    }

    private void showDetail(String email, String contactName, String contactId, long totalCount) {
        // Replacing the frame's content discards the previous detail fragment. commit is
        // asynchronous, so the detail loads when the child reaches onActivityCreated, not during
        // this method.
        detailFragment = new HistoryDetailFragment();
        detailFragment.setDetails(email, contactName, contactId, totalCount);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.history_detail_frame, detailFragment);
        fragmentTransaction.commit();
    }
}
