/*
 * Shows the signed-in user's tickets as one row per match, using a cached JSON ticket list that is
 * refreshed from the backend once a Cognito session is obtained. Network fetches, connectivity
 * changes, Bluetooth changes and tab-refresh broadcasts all lead into refreshTickets or
 * loadCachedTickets, and both of these end in showTickets. showTickets removes validated, deleted
 * and pending tickets, groups the rest by event, runs online activation when needed, and then
 * calls renderTicketList and showReminderDialog. It also derives the shared match state
 * (currentEventId, todayDate, nextMatchDate, openingDate, hasTodayMatch) that the Bluetooth status
 * helper and the reminder manager read. Receivers live from onStart to onStop, and toggleView
 * swaps the match list with a child ListTicketsFragment, which is created once and shows the
 * tickets of one match.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CustomAlertDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.AppConfig;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.tutorial.ListMatchTutorialDialogFragment;
import com.mimerel.blockchain.mobile.android.uefa.service.ReminderService;
import com.mimerel.blockchain.mobile.android.uefa.tasks.OnlineTicketActivationTask;
import com.mimerel.blockchain.txapi.TxApi;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.greenrobot.greendao.AbstractDao;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fields such as activity, keystore, ticketManager, application, configManager, appParamsManager,
 * ticketBarcodeDao, hostActivity, rootView and disposables are not declared here and come from
 * BaseHomeFragment. onCreate reads keystore, so it must already be set when this fragment is
 * created.
 */
public class ListMatchesFragment extends BaseHomeFragment {

    /**
     * Charset used to turn the list-tickets transaction text into bytes before Base64 encoding in
     * fetchTickets.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Swipe layout around the match list. Its visibility is the flag that toggleView and
     * showTicketList use to tell which of the two views is on screen.
     */
    @BindView(R.id.list_matches_swiperefresh)
    SwipeRefreshLayout mListMatchesSwipeRefreshLayout;
    @BindView(R.id.list_matches_recycle)
    RecyclerView mListMatchRecycleView;
    @BindView(R.id.list_matches_progress)
    LinearLayout mListMatchProgressBar;
    /**
     * Swipe layout shown instead of the match list when there are no tickets. It has its own
     * refresh handler, which only checks for a network.
     */
    @BindView(R.id.no_ticket_swiperefresh)
    SwipeRefreshLayout mNoTicketDisplaySwipeRefreshLayout;
    @BindView(R.id.user_connected)
    TextView mUserConnected;
    @BindView(R.id.button_logout)
    Button mButtonLogout;
    /**
     * Container for the child ListTicketsFragment. It is shown when the match list is hidden, and
     * hidden when the match list is shown.
     */
    @BindView(R.id.list_tickets_frame)
    FrameLayout mListTicketsFrame;

    /**
     * Created lazily by showTicketsFragment during the first render. toggleView and the row click
     * handlers dereference it, so they rely on a render having already happened.
     */
    private ListTicketsFragment listTicketsFragment;
    /**
     * The host activity, cast to HomeActivity in onCreateView. Callbacks use it for analytics,
     * error-log upload and the forced-update block.
     */
    private HomeActivity homeActivity;
    /**
     * userId is copied from the application in onCreate and fed to TxApi.listTickets. deviceId is
     * the keystore UUID sent with API calls.
     */
    private String userId;
    private String deviceId;
    /**
     * Receivers are created anew on each onStart and unregistered in onStop.
     */
    private BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver rssiReceiver;
    private BroadcastReceiver refreshTabReceiver;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Reminder singleton fetched in showReminderDialog. It stays null until the first showTickets
     * call reaches that method, which is why the Bluetooth receiver checks it for null.
     */
    private TicketReminderManager reminderManager;

    /**
     * Match state derived in showTickets from the sorted ticket list: the event and name picked
     * for reminders, today's match day and opening time, and the next match day. Bluetooth status
     * updates and the reminder manager read these values.
     */
    private String currentEventId = null;
    private String currentMatchName = null;
    private Date todayDate = null;
    private Date nextMatchDate = null;
    private Date openingDate = null;
    /**
     * True only while the last derivation in showTickets found a match whose opening day is today.
     * It is reset to false at the start of each derivation.
     */
    private boolean hasTodayMatch = false;
    /**
     * Ends an RSSI update window after a delay. Each new RSSI broadcast cancels the pending reset
     * and starts a fresh 5 second window.
     */
    private final Handler rssiHandler = new Handler();
    /**
     * True from an RSSI broadcast until 5 seconds after the last one. It is passed to every
     * Bluetooth status update.
     */
    private boolean rssiUpdating = false;
    /**
     * Collapses tab-refresh broadcasts into a single ticket refresh 4 seconds after the last one.
     * onStop drops any pending refresh.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * Set before the start attempt, so each fragment instance asks for the service at most once,
     * even if the start throws.
     */
    private boolean reminderStarted = false; // whether the reminder service was started
    /**
     * Set by the ticket callback when the fetched list has more tickets for currentEventId than
     * the cached one. showReminderDialog passes it to the reminder manager to enable the
     * ticket-holder reminder.
     */
    private boolean hasNewTickets = false;

    /**
     * Offline path. It refreshes the Bluetooth status with the current match state, then shows the
     * cached ticket JSON if there is any, or the no-ticket view otherwise.
     */
    private void loadCachedTickets() {
        BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao, openingDate,
                hasTodayMatch, keystore.getUserId(), currentEventId);
        String savedJson = ticketManager.getCachedTicket();
        // The cached JSON is parsed again on each call. showTickets shows the no-ticket view if
        // the parsed response is null.
        if (savedJson != null) {
            TicketListResponse savedResponse = TicketListResponse.fromJson(savedJson);
            showTickets(savedResponse);
            return;
        }

        showNoTickets();
    }

    /**
     * Fetches the ticket list from the backend in two steps. It first asks the Cognito user pool
     * for a session for the prefixed username, and only the session handler's onSuccess sends the
     * request, whose result goes to createTicketCallback. Without a keystore nothing happens, not
     * even stopping the refresh spinners.
     */
    private void fetchTickets() {
        if (keystore == null) return;
        // The Cognito username is the email prefix string followed by the stored username.
        // Sign-out and every other session lookup in this class use the same form.
        String email = activity.getString(R.string.email_prefix) + keystore.getUsername();

        SessionAuthenticationHandler handler = new SessionAuthenticationHandler() {
            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                // Reached when the SDK needs credentials to build a session.
                super.getAuthenticationDetails(authenticationContinuation, username);

                // When CognitoSessionStore already holds a session, this handler does nothing
                // more. The stored-credentials path below runs only when there is no stored
                // session.
                if (CognitoSessionStore.getSession() != null) {
                    return;
                }

                // With stored credentials, CognitoManager completes the continuation, which leads
                // to onSuccess or onFailure. Without them, the spinners stop and the cached
                // tickets are shown.
                if (keystore != null && keystore.getUsername() != null && keystore.getPassword() != null) {
                    CognitoManager.handleExpiredToken(authenticationContinuation, activity.getString(R.string.email_prefix) + keystore.getUsername(), keystore.getPassword());
                } else {
                    mListMatchesSwipeRefreshLayout.setRefreshing(false);
                    mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
                    AppLogger.logWarning(ListMatchesFragment.class, "onFailure: fail to get authentication");
                    loadCachedTickets();
                }
            }

            // authenticated, now get the tickets
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                AppLogger.logInfo(ListMatchesFragment.class, "onSuccess: Authenticate");
                String expire = null;
                // The expiry is formatted only for the log. Any exception is logged and the fetch
                // carries on.
                try {
                    // log expiration time
                    expire = CommonUtils.formatDate(
                            "yyyy-MM-dd HH:mm:ss",
                            cognitoUserSession.getAccessToken().getExpiration(),
                            Locale.ENGLISH);
                    AppLogger.logInfo(ListMatchesFragment.class, "Expiration: " + expire);
                } catch (Exception e) {
                    AppLogger.logWarningWithCause(ListMatchesFragment.class, e, "Can not print the log!");
                }

                // Builds the list-tickets transaction for the user id read in onCreate, then
                // Base64-encodes its UTF-8 bytes into the string sent with the request.
                final String contentListTx = TxApi.listTickets(userId);

                final String encodedContentList = StringUtils.newStringUtf8(Base64.encodeBase64(contentListTx
                        .getBytes(utf8Charset)));

                DisposableSingleObserver<TicketListResponse> ticketObserver = createTicketCallback();
                // The request runs on the io scheduler and delivers its result on the main thread,
                // because the callback touches views. The ID token's JWT is passed in two argument
                // positions.
                ApiRequests.getTicketList(
                        activity.getString(R.string.competition_code),
                        CommonUtils.getAppVersionName(activity),
                        cognitoUserSession.getIdToken().getJWTToken(),
                        deviceId,
                        cognitoUserSession.getIdToken().getJWTToken(),
                        encodedContentList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(ticketObserver);
                // Tracked in disposables together with the fragment's other subscriptions.
                disposables.add(ticketObserver);
            }

            // As in getAuthenticationDetails, a stored session means nothing else is done.
            // Otherwise the spinners stop; a NotAuthorizedException goes to handleError, and any
            // other failure falls back to the cached tickets.
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                if (CognitoSessionStore.getSession() != null) {
                    return;
                }

                final String message = exception.getMessage();
                AppLogger.logErrorWithCause(ListMatchesFragment.class, exception, "onFailure: " + message);
                mListMatchesSwipeRefreshLayout.setRefreshing(false);
                mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
                if (exception instanceof NotAuthorizedException) {
                    handleError(exception);
                } else {
                    loadCachedTickets();
                }
            }
        };
        // getSessionInBackground reports the session outcome to the handler above, so everything
        // after this point happens in its callbacks.
        CognitoManager.getUserPool().getUser(email).getSessionInBackground(handler);
    }

    /**
     * Builds the observer for the ticket list response. On success it sets hasNewTickets by
     * comparing against the cache, stores the new JSON as the cache, shows it and refreshes the
     * Bluetooth status. On error it handles a few HTTP codes, then falls back to the cache.
     */
    private DisposableSingleObserver<TicketListResponse> createTicketCallback() {
        return new DisposableSingleObserver<TicketListResponse>() {
            @Override
            public void onSuccess(TicketListResponse ticketListResponse) {
                AppLogger.logInfo(ListMatchesFragment.class, "onSuccess: getTicket");
                if (ticketListResponse == null) return;
                // Reset on every response, so the flag only reflects this response compared with
                // the cache just before it.
                hasNewTickets = false;

                // The comparison needs an event already picked by an earlier showTickets and a
                // previous cache. It must run before setCachedTicket below overwrites that cache.
                if (currentEventId != null && ticketManager.getCachedTicket() != null) {
                    TicketListResponse oldList = TicketListResponse.fromJson(ticketManager.getCachedTicket());

                    // If the cache does not parse, the method returns here without storing or
                    // showing the new list.
                    if (oldList == null) return;

                    // Counts the tickets for currentEventId, ignoring case, in the old and new
                    // lists. Example: 2 cached and 3 fetched for that event sets hasNewTickets; 3
                    // and 3, or 3 and 2, leave it false.
                    int oldEventTicketsListCount = 0;
                    int newEventTicketListCount = 0;
                    for (TicketResponse oldTicket : oldList.getTickets()) {
                        if (currentEventId.equalsIgnoreCase(oldTicket.getEventId())) {
                            oldEventTicketsListCount++;
                        }
                    }

                    for (TicketResponse newTicket : ticketListResponse.getTickets()) {
                        if (currentEventId.equalsIgnoreCase(newTicket.getEventId())) {
                            newEventTicketListCount++;
                        }
                    }

                    if (newEventTicketListCount > oldEventTicketsListCount) {
                        hasNewTickets = true;
                    }
                }

                // The list is cached before it is shown, so later cache reads (Bluetooth receiver,
                // updateTicketList, refresh broadcasts) see it. showTickets then reads
                // hasNewTickets through showReminderDialog, which is why the flag is computed
                // first.
                ticketManager.setCachedTicket(ticketListResponse.toJson());
                showTickets(ticketListResponse);

                AppLogger.logInfo(ListMatchesFragment.class, ticketListResponse.toJson());
                // The Bluetooth status is refreshed after showTickets, so it reads the match state
                // that call derived.
                BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao, openingDate,
                        hasTodayMatch, keystore.getUserId(), currentEventId);
            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                AppLogger.logErrorWithCause(ListMatchesFragment.class, e, "onError: " + message);
                // HTTP 426 blocks the app for a forced update and 460 goes to handleError; both
                // return without touching the cache. A 401 signs the Cognito user out but, like
                // 500 and every other error, still ends with the cached tickets.
                if (e instanceof HttpException && ((HttpException) e).code() == 426) {
                    mListMatchesSwipeRefreshLayout.setRefreshing(false);
                    mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
                    homeActivity.blockAppForceUpdate(e);
                    return;
                } else if (e instanceof HttpException && ((HttpException) e).code() == 460) {
                    mListMatchesSwipeRefreshLayout.setRefreshing(false);
                    mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
                    handleError(e);
                    return;
                } else if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                    AppLogger.logErrorWithCause(ListMatchesFragment.class, e, "Invalid token, re-login again");
                    CognitoManager
                            .getUserPool()
                            .getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
                            .signOut();
                }
                // A 500 forwards the raw response to the error-log upload. requireNonNull throws
                // if the exception carries no response.
                if (e instanceof HttpException && ((HttpException) e).code() == 500) {
                    Response<?> response = ((HttpException) e).response();
                    homeActivity.doSendErrorLog(Objects.requireNonNull(response));
                }

                // Every error that did not return above shows the cached tickets, then updates the
                // Bluetooth status with the state that showTickets derived.
                loadCachedTickets();
                BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao, openingDate,
                        hasTodayMatch, keystore.getUserId(), currentEventId);
            }
        };
    }

    // no tickets available handler
    private void showNoTickets() {
        // Hides the progress view, puts the device token into the user label, shows the no-ticket
        // layout, stops both spinners and asks the pending and transferred tabs to reload.
        mListMatchProgressBar.setVisibility(View.GONE);
        mUserConnected.setText(UefaBlockchainApplication.deviceToken);
        mNoTicketDisplaySwipeRefreshLayout.setVisibility(View.VISIBLE);
        mListMatchesSwipeRefreshLayout.setRefreshing(false);
        mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
        AppLogger.logInfo(ListMatchesFragment.class, "Refresh pending and history \"handleNoTicketAvailable\"");
        broadcastRefreshTabs();
    }

    /**
     * Registers a receiver on the activity for Bluetooth adapter state changes. When Bluetooth
     * turns off, it refreshes the status. When it turns on, it also closes the reminder manager's
     * progress dialog, checks GPS on API 23 and later, and redraws the tickets from the cache. The
     * turning-on and turning-off states are only logged.
     */
    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // react to bluetooth state changes
                final String action = intent.getAction();

                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // ERROR is the default when the extra is missing; it matches no case, so
                    // nothing happens.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    // The user id is read once per broadcast and reused for the status updates
                    // below.
                    String currentUserId = keystore.getUserId();
                    switch (state) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            AppLogger.logInfo(getClass(), "Bluetooth turning off");
                            break;
                        // on bluetooth off
                        case BluetoothAdapter.STATE_OFF:
                            AppLogger.logInfo(getClass(), "Bluetooth off");
                            BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao,
                                    openingDate, hasTodayMatch, currentUserId, currentEventId);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppLogger.logInfo(getClass(), "Bluetooth turning on");
                            break;
                        // on bluetooth on
                        case BluetoothAdapter.STATE_ON:
                            AppLogger.logInfo(getClass(), "Bluetooth on");
                            if (reminderManager != null) {
                                // The dialog is dismissed and its reference cleared, so a later
                                // Bluetooth-on does not try to dismiss it again.
                                if (reminderManager.getProgressDialog() != null && reminderManager.getProgressDialog().isShowing()) {
                                    reminderManager.getProgressDialog().dismiss();
                                    reminderManager.setProgressDialog(null);
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    reminderManager.ensureGpsEnabled();
                                }
                            }
                            // Redraws from the cache. A null cache leads showTickets to the
                            // no-ticket view.
                            TicketListResponse ticketListResponse =
                                    TicketListResponse.fromJson(ticketManager.getCachedTicket());
                            showTickets(ticketListResponse);
                            BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao,
                                    openingDate, hasTodayMatch, currentUserId, currentEventId);
                            break;
                    }
                }
            }
        };
        // Registered on the activity rather than the local broadcast manager, because adapter
        // state changes are system broadcasts. onStop unregisters it.
        activity.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    // show tickets list fragment
    private void showTicketsFragment() {
        // Does nothing once the fragment is detached, because the child fragment manager needs an
        // attached fragment. The child is created and added at most once per instance.
        if (!isAdded()) return;
        if (listTicketsFragment == null) {
            listTicketsFragment = new ListTicketsFragment();
            // Begin the transaction
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Replace the contents of the container with the new fragment
            ft.replace(R.id.list_tickets_frame, listTicketsFragment);
            // Complete the changes added above
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * When offline, it refreshes at once, which shows the cached tickets. It then registers a
     * system receiver that uploads pending logs and refreshes the tickets on every connectivity
     * change.
     */
    private void registerConnectivityReceiver() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            refreshTickets();
        }

        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // send pending app logs
                sendPendingLogs();

                // update tickets
                refreshTickets();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Listens for the local refreshTabAction broadcast. When the broadcast comes from a transfer,
     * an unlock or pending handling, the cached list is redrawn at once. In every case a network
     * refresh is scheduled 4 seconds later, and a newer broadcast replaces the older schedule; for
     * example, broadcasts at 0 s and 3 s give one refresh at 7 s.
     */
    private void registerRefreshReceiver() {
        refreshTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isFromTransfer", false) ||
                        intent.getBooleanExtra("isFromUnlock", false) || intent.getBooleanExtra("isFromHandlePending", false)) {
                    TicketListResponse ticketListResponse =
                            TicketListResponse.fromJson(ticketManager.getCachedTicket());
                    showTickets(ticketListResponse);
                }

                // cancel before post event
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.postDelayed(() -> {
                    // The delayed task checks isAdded because it can fire after the fragment has
                    // been detached.
                    if (!isAdded()) return;
                    refreshTickets();
                }, 4000L);
            }
        };

        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshTabReceiver, new IntentFilter("refreshTabAction"));
    }

    /**
     * Each UPDATE_RSSI_ACTION broadcast marks an RSSI update as running and refreshes the
     * Bluetooth status with true. It then schedules a refresh with false once 5 seconds pass
     * without another broadcast.
     */
    private void registerRssiReceiver() {
        rssiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rssiUpdating = true;
                // The user id is captured here and reused by the delayed task, so both status
                // updates use the same value.
                String currentUserId = keystore.getUserId();
                BluetoothStatusHelper.updateBluetoothStatus(
                        true,
                        activity,
                        ticketBarcodeDao,
                        openingDate,
                        hasTodayMatch,
                        currentUserId,
                        currentEventId);
                // Cancelling first means only the latest broadcast's timer can end the window. For
                // example, broadcasts at 0 s and 3 s keep rssiUpdating true until 8 s.
                rssiHandler.removeCallbacksAndMessages(null);
                rssiHandler.postDelayed(() -> {
                    if (!isAdded()) return;
                    rssiUpdating = false;
                    BluetoothStatusHelper.updateBluetoothStatus(
                            false,
                            activity,
                            ticketBarcodeDao,
                            openingDate,
                            hasTodayMatch,
                            currentUserId,
                            currentEventId);
                }, 5000L);
            }
        };

        LocalBroadcastManager.getInstance(activity).registerReceiver(rssiReceiver, new IntentFilter("UPDATE_RSSI_ACTION"));
    }

    /**
     * Uploads stored app logs only when the log table has rows. The log request is built and sent
     * on the io scheduler, the logs are cleared once the send response arrives, and success
     * triggers a ticket refresh. On failure the error is only logged, and this chain clears
     * nothing.
     */
    private void sendPendingLogs() {
        if (!application.getLogDao().loadAll().isEmpty()) {
            AppLogger.logInfo(ListMatchesFragment.class, "onSuccess: prepare logs, continue to send logs to backend");
            DisposableSingleObserver<Boolean> sendLogsObserver = new DisposableSingleObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    AppLogger.logError(ListMatchesFragment.class, "onSuccess: logs were sent");
                    refreshTickets();
                }

                @Override
                public void onError(Throwable e) {
                    final String message = e.getMessage();
                    AppLogger.logErrorWithCause(ListMatchesFragment.class, e, "onError: " + message);
                }
            };
            // sendLog and clearLogsAfterSend are chained with flatMap, so clearing runs only after
            // a send response arrives, and it uses the same log request that was sent.
            ApiRequests.buildLogRequest(application)
                    .subscribeOn(Schedulers.io())
                    .flatMap(logRequest ->
                            ApiRequests.sendLog(
                                    activity.getString(R.string.competition_code),
                                    CommonUtils.getAppVersionName(activity),
                                    keystore.getUsername(),
                                    deviceId,
                                    logRequest)
                                    .flatMap(jsonObjectResponse ->
                                            ApiRequests.clearLogsAfterSend(jsonObjectResponse, logRequest, application)
                                    ))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(sendLogsObserver);
            disposables.add(sendLogsObserver);
        }
    }

    /**
     * When the child fragment has just reloaded its pages after an unlock, this refresh is skipped
     * once and the child's flag cleared, so the view the user is reading is not replaced.
     */
    private void refreshTickets() {
        if (listTicketsFragment != null &&
                listTicketsFragment.isNeedsRefresh()) {

            listTicketsFragment.setNeedsRefresh(false);
            return;
        }
        // Offline, the cache is shown. Online, fetchTickets goes through runOnUiThread, which runs
        // it at once when already on the main thread and posts it there when called from broadcast
        // or Rx callbacks.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            loadCachedTickets();
        } else {
            AppLogger.logInfo(ListMatchesFragment.class, "Call get list tickets API");
            activity.runOnUiThread(this::fetchTickets);
        }
    }

    /**
     * Sends two local broadcasts so the pending and transferred tabs reload. It is called whenever
     * the match list or the no-ticket view is shown.
     */
    private void broadcastRefreshTabs() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("refreshPendingTabAction");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

        Intent intent = new Intent();
        intent.setAction("refreshTransferredTabAction");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Starts ReminderService. An IllegalStateException from startService is logged and not
     * rethrown.
     */
    private void startReminderService() {
        reminderStarted = true;
        try {
            activity.startService(new Intent(activity, ReminderService.class));
        } catch (IllegalStateException e) {
            AppLogger.logErrorWithCause(ListMatchesFragment.class, e, "This should not happen");
        }

    }

    /**
     * Shows the match list, hides the ticket frame, then asks the other tabs to reload.
     */
    void showListMatches() {
        mListMatchesSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mListTicketsFrame.setVisibility(View.GONE);
        AppLogger.logInfo(ListMatchesFragment.class, "Refresh pending and history \"showListMatch\"");
        broadcastRefreshTabs();
    }

    /**
     * Switches to the ticket frame only when that frame is hidden; otherwise both views stay as
     * they are.
     */
    void showTicketList() {
        if (mListTicketsFrame.getVisibility() == View.GONE) {
            mListMatchesSwipeRefreshLayout.setVisibility(View.GONE);
            mListTicketsFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logout button. It asks for confirmation; on confirm it logs the event, sends a LOGOUT log
     * and a logout analytics event, and after one second opens SendInvitationActivity and finishes
     * this activity. The negative button only dismisses the dialog, and cancelling does nothing.
     */
    @OnClick(R.id.button_logout)
    void doLogOut() {
        AppLogger.logInfo(ListMatchesFragment.class, "User logged out");
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity, true);
        customAlertDialog.show(
                "",
                activity.getString(R.string.LOGOUT_MESSAGE),
                activity.getString(R.string.LOGOUT),
                (dialog, which) -> {
                    AppLogger.logError(ListMatchesFragment.class, "Logout occur...");
                    homeActivity.sendLog("LOGOUT(button)",
                            CommonUtils.ResultCode.LOGOUT.toString());
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "matchList");
                    homeActivity.sendEventDataToFirebaseAnalytics("logout", bundle);
                    new Handler().postDelayed(() -> {
                        activity.startActivity(new Intent(activity, SendInvitationActivity.class));
                        activity.finish();
                    }, 1000L);
                },
                (dialog, which) -> dialog.dismiss(),
                dialog -> {
                });
    }

    /**
     * Accessors for state derived in showTickets. The values are null or false until a ticket list
     * has been shown.
     */
    String getCurrentEventId() {
        return currentEventId;
    }

    Date getOpeningDate() {
        return openingDate;
    }

    boolean isRssiUpdating() {
        return rssiUpdating;
    }


    /**
     * Back handling between the two views; it returns true only when it moves back to the match
     * list. If the match list is visible, it switches to the ticket frame and returns false. If
     * the child shows none of its contact, confirm, keep or edit-holder frames, it shows the match
     * list and returns true; otherwise it resets the child to its first frame and returns false.
     */
    public boolean toggleView() {
        // match list shown: hide it and show the tickets frame
        if (mListMatchesSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            mListMatchesSwipeRefreshLayout.setVisibility(View.GONE);
            mListTicketsFrame.setVisibility(View.VISIBLE);
            return false;
        }

        // no sub view of the tickets fragment is shown: go back to the match list
        if (listTicketsFragment.getContactFrameVisibility() != View.VISIBLE &&
                listTicketsFragment.getConfirmFrameVisibility() != View.VISIBLE &&
                listTicketsFragment.getKeepFrameVisibility() != View.VISIBLE &&
                listTicketsFragment.getEditHolderFrameVisibility() != View.VISIBLE) {
            mListMatchesSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mListTicketsFrame.setVisibility(View.GONE);
            return true;
        }

        // The arguments follow setFrameVisibility's order: the first frame visible and the other
        // four hidden.
        listTicketsFragment.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        return false;
    }

    boolean hasTodayMatch() {
        return hasTodayMatch;
    }

    /**
     * Reports the match list screen to analytics each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeActivity.sendScreenDataToFirebaseAnalytics(activity, "tickets_matchList");
    }

    /**
     * Receivers are registered here and removed in onStop, so they exist only while the fragment
     * is started. Registering the connectivity receiver can itself trigger a refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerConnectivityReceiver();
        registerBluetoothReceiver();
        registerRefreshReceiver();
        registerRssiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart sets all four receivers, and the lifecycle always runs it before onStop.
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }
        activity.unregisterReceiver(bluetoothReceiver);
        // Dropping the delayed refresh keeps the 4 second task from running while the fragment is
        // stopped.
        refreshHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshTabReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(rssiReceiver);
    }

    /**
     * Hands the cached list to the child fragment; nothing happens if the child, the ticket
     * manager or the cache is missing. showBackButton is true from the reminder and render paths
     * and false from a row click.
     */
    void updateTicketList(boolean showBackButton) {
        if (listTicketsFragment != null && ticketManager != null && ticketManager.getCachedTicket() != null) {
            TicketListResponse ticketListResponse = TicketListResponse.fromJson(ticketManager.getCachedTicket());
            listTicketsFragment.onTicketsLoaded(ticketListResponse, showBackButton);
        }
    }

    /**
     * Reads userId from the application and the device UUID from the keystore once; later changes
     * to either are not picked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UefaBlockchainApplication.userId;
        deviceId = keystore.getUuid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, adds the keep-screen-on flag to the activity's window and sets both
        // swipe handlers. Offline, the match-list swipe only refreshes the Bluetooth status and
        // stops its spinner, and the no-ticket swipe only stops its spinner. Online, both call
        // refreshTickets.
        rootView = inflater.inflate(R.layout.fragment_list_matches, container, false);
        ButterKnife.bind(this, rootView);
        // homeActivity is set here, so callbacks that use it rely on the view having been created.
        homeActivity = (HomeActivity) activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CommonUtils.setupSwipeRefresh(activity, mListMatchesSwipeRefreshLayout, () -> {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                BluetoothStatusHelper.updateBluetoothStatus(rssiUpdating, activity, ticketBarcodeDao, openingDate,
                        hasTodayMatch, keystore.getUserId(), currentEventId);
                mListMatchesSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            refreshTickets();
        });
        CommonUtils.setupSwipeRefresh(activity, mNoTicketDisplaySwipeRefreshLayout, () -> {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);
                return;
            }
            refreshTickets();
        });
        // hide loading indicators
        mListMatchesSwipeRefreshLayout.setRefreshing(false);
        mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);

        return rootView;
    }

    /**
     * Main render path for a ticket list from the network or the cache. It drops pending,
     * validated and deleted tickets, updates the badge, groups the rest by event, runs online
     * activation when needed, renders the rows, picks the reminder event and finally sets up the
     * reminders. A null response or ticket list shows the no-ticket view; a null application user
     * id returns without changing anything.
     */
    private void showTickets(TicketListResponse ticketListResponse) {
        if (ticketListResponse == null) {
            showNoTickets();
            return;
        }

        if (UefaBlockchainApplication.userId == null) {
            AppLogger.logInfo(ListTicketsFragment.class, "User Id was clear");
            return;
        }

        // filter pending tickets
        PendingDao pendingDao = application.getPendingDao();
        // Pending entries are loaded once and matched against each ticket id after the ticket id
        // is trimmed.
        List<Pending> pendingList = pendingDao.loadAll();

        List<TicketResponse> ticketList = ticketListResponse.getTickets();
        if (ticketList == null) {
            showNoTickets();
            return;
        }

        // Entries are removed in place: after every removal, size and i step back by one, so the
        // element that moves into index i is read next. Example: with [A active, B validated, C
        // pending], A is kept, B is removed, then C sits at index 1 and is removed too, leaving
        // [A].
        int size = ticketList.size();
        for (int i = 0; i < size; i++) {
            // Tickets in any state other than validated or deleted stay unless a pending entry
            // carries their id. getTicketState must not return null here, since equals is called
            // on it.
            if (!ticketList.get(i).getTicketState().equals("validated") &&
                    !ticketList.get(i).getTicketState().equals("deleted")) {
                // hide tickets which still have a pending entry
                boolean isPending = false;
                for (Pending pending : pendingList) {
                    if (pending.getTicketId() != null && pending.getTicketId().equals(ticketList.get(i).getTicketId().trim())) {
                        isPending = true;
                        break;
                    }
                }
                if (!isPending) {
                    continue;
                }
                ticketListResponse.getTickets().remove(ticketList.get(i));
            } else {
                // Validated or deleted tickets lose their stored decrypted barcodes and any
                // pending entry, then are removed from the list.
                AbstractDao dao = application.getDecryptedTicketBarcodeDao();
                List barcodes = dao.queryBuilder()
                        .where(DecryptedTicketBarcodeDao.Properties.TicketId.eq(ticketList.get(i).getTicketId()))
                        .list();

                // delete barcode
                if (!barcodes.isEmpty()) {
                    dao.deleteInTx(barcodes);
                }

                // delete pending
                for (Pending pending : pendingList) {
                    if (pending.getTicketId() != null && pending.getTicketId().equals(ticketList.get(i).getTicketId().trim())) {
                        // For each matching pending entry a Cognito session is requested. On
                        // success, the server cancel is sent, the local pending row is deleted and
                        // the pending tab is told to reload. If the session fails, nothing is
                        // cancelled or deleted, but the ticket is still removed below.
                        CognitoManager
                                .getUserPool()
                                .getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
                                .getSessionInBackground(new SessionAuthenticationHandler() {
                                    @Override
                                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                                        super.getAuthenticationDetails(authenticationContinuation, username);
                                    }

                                    @Override
                                    public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                                        AppLogger.logInfo(ListMatchesFragment.class, "onSuccess: Authenticate");
                                        DisposableSingleObserver cancelPendingObserver = createCancelPendingObserver();
                                        ApiRequests.cancelPending(
                                                activity.getString(R.string.competition_code),
                                                CommonUtils.getAppVersionName(activity),
                                                keystore.getUuid(),
                                                cognitoUserSession,
                                                pending.getEmail(),
                                                pending.getTicketId().trim())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribeWith(cancelPendingObserver);
                                        disposables.add(cancelPendingObserver);

                                        pendingDao.delete(pending);
                                        // refresh tabs
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refreshPendingTabAction"));
                                    }

                                    @Override
                                    public void onFailure(Exception exception) {
                                        super.onFailure(exception);
                                    }
                                });
                    }
                }
                ticketListResponse.getTickets().remove(ticketList.get(i));
            }
            size--;
            i--;
        }

        // If pruning empties the list, the no-ticket view is shown and the badge is set to 0.
        if (ticketList.isEmpty()) {
            showNoTickets();
            hostActivity.onBadgeUpdate(ticketList.size(), 0);
            return;
        }

        // eventTicketsMap groups tickets by event id in list order, so each group's first ticket
        // is the first one seen. activatableTickets holds, per event, the online-activation
        // tickets handed to OnlineTicketActivationTask.
        HashMap<String, List<TicketResponse>> eventTicketsMap = new HashMap<>();
        // first for activate online tickets only
        HashMap<String, List<TicketResponse>> activatableTickets = new HashMap<>();

        for (TicketResponse ticket :
                ticketList) {
            if (!eventTicketsMap.containsKey(ticket.getEventId())) {
                // add ticket to map
                List<TicketResponse> eachEventTickets = new ArrayList<>();
                eachEventTickets.add(ticket);
                eventTicketsMap.put(ticket.getEventId(), eachEventTickets);

                // add to activable tickets
                if (ticket.isActivationOnline()) {
                    List<TicketResponse> activatables = new ArrayList<>();
                    activatables.add(ticket);
                    activatableTickets.put(ticket.getEventId(), activatables);
                }
            } else {
                List<TicketResponse> eachEventTickets = eventTicketsMap.get(ticket.getEventId());
                if (eachEventTickets != null) {
                    eachEventTickets.add(ticket);
                }

                // add to activable tickets
                if (ticket.isActivationOnline()) {
                    List<TicketResponse> activatables = activatableTickets.get(ticket.getEventId());
                    if (activatables != null) {
                        activatables.add(ticket);
                    }
                }
            }
        }

        // prepare tickets for sort
        List<TicketResponse> ticketListArrayForSort = new ArrayList<>();
        // Collects one representative per event, its first ticket. HashMap key order is arbitrary,
        // so the sort that follows gives the only order. It compares opening-time strings, which
        // matches time order while all of them use the fixed-width yyyy-MM-dd HH:mm:ss form parsed
        // later.
        for (String key : eventTicketsMap.keySet()) {
            List<TicketResponse> eachEventTickets = eventTicketsMap.get(key);
            if (eachEventTickets != null) {
                ticketListArrayForSort.add(eachEventTickets.get(0));
            }
        }

        // sort by opening time
        Collections.sort(ticketListArrayForSort, (o1, o2) -> (o1.getOpeningTime()).compareTo(o2.getOpeningTime()));

        // The badge shows the number of tickets left after pruning, across all events.
        hostActivity.onBadgeUpdate(ticketList.size(), 0);

        // prepare for sending activation and logs
        if (!activatableTickets.isEmpty() && CommonUtils.isNetworkAvailable(activity)) {
            if (CommonUtils.isNetworkAvailable(activity)) {
                new OnlineTicketActivationTask(
                        activity,
                        keystore.getUserId(),
                        keystore.getUsername(),
                        activatableTickets,
                        application.getLastUpdate(),
                        isActivationSuccess -> {
                            // send pending app logs
                            sendPendingLogs();
                            updateTicketList(true);
                            renderTicketList(eventTicketsMap, ticketListArrayForSort);
                        }
                ).executeOnExecutor(CommonUtils.executor);
            }
        } else {
            updateTicketList(true);
            renderTicketList(eventTicketsMap, ticketListArrayForSort);
        }

        // Picks the reminder event. It starts from the earliest event, then walks events from
        // latest to earliest. Each future day overwrites the choice, so the earliest future event
        // wins; a match today, reached after all future ones, overrides that and starts the
        // reminder service. Example: days today-1, today, today+2, today+5 pick today; without
        // today, today+2 wins; with only past days, the earliest one stays.
        hasTodayMatch = false;

        // obtain match for reminder
        if (!ticketListArrayForSort.isEmpty()) {
            currentEventId = ticketListArrayForSort.get(0).getEventId();
            currentMatchName = ticketListArrayForSort.get(0).getMatchName();
            nextMatchDate = CommonUtils.truncateToDay(CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", ticketListArrayForSort.get(0).getOpeningTime(), Locale.ENGLISH));

            // find todayMatch match and last available match for reminder
            List<TicketResponse> reversed = new ArrayList<>(ticketListArrayForSort);
            Collections.reverse(reversed);

            for (TicketResponse ticketResponse : reversed) {
                Date matchDate = CommonUtils.truncateToDay(CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", ticketResponse.getOpeningTime(), Locale.ENGLISH));

                if (matchDate.getTime() > CommonUtils.truncateToDay(new Date()).getTime()) {
                    currentEventId = ticketResponse.getEventId();
                    currentMatchName = ticketResponse.getMatchName();
                    nextMatchDate = CommonUtils.truncateToDay(CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", ticketResponse.getOpeningTime(), Locale.ENGLISH));
                }

                // For today's match, openingDate keeps the full parsed opening time and
                // appParamsManager gets the raw opening time as the notification time. todayDate
                // and nextMatchDate take the truncated value.
                if (matchDate.getTime() == CommonUtils.truncateToDay(new Date()).getTime()) {
                    todayDate = matchDate;
                    nextMatchDate = todayDate;
                    openingDate = CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", ticketResponse.getOpeningTime(), Locale.ENGLISH);
                    appParamsManager.setNotificationTime(ticketResponse.getOpeningTime());
                    // reminderStarted keeps the service from being started again on later list
                    // updates.
                    if (!reminderStarted) {
                        startReminderService();
                    }

                    // for update bluetooth status now
                    hasTodayMatch = todayDate.getTime() == CommonUtils.truncateToDay(new Date()).getTime();
                    currentEventId = ticketResponse.getEventId();
                    currentMatchName = ticketResponse.getMatchName();
                }
            }
        }

        // Runs on every showTickets call that gets past pruning, even when rendering is still
        // waiting for activation.
        showReminderDialog(eventTicketsMap);
    }

    // reminder and dialogs
    private void showReminderDialog(HashMap<String, List<TicketResponse>> eventTicketsMap) {
        reminderManager = TicketReminderManager.getInstance();
        reminderManager.setSettingsReminderDate(todayDate);
        reminderManager.setTicketHolderDate(nextMatchDate);
        reminderManager.setMatchId(currentEventId);
        reminderManager.setMatchName(currentMatchName);
        reminderManager.setActivity(activity);
        reminderManager.setConfigProvider(configManager);
        reminderManager.setReminderPrefs(ticketManager);
        // hasNewTickets decides whether the ticket-holder reminder is enabled for this pass.
        reminderManager.setTicketReminderEnabled(hasNewTickets);
        // setup ticket reminder
        reminderManager.setReminderListener(new TicketHolderReminderListener() {
            // Both choices save today's date, day only, as the postpone date. Assign Now also
            // opens the ticket list of currentEventId with a back button.
            @Override
            public void onRemindLater() {
                ticketManager.setPostponeReminderDate(CommonUtils.formatDate(
                        "yyyy-MM-dd", CommonUtils.truncateToDay(new Date()),
                        Locale.ENGLISH
                ));
                AppLogger.logInfo(ListMatchesFragment.class, "Remind Later Click...");
            }

            @Override
            public void onAssignNow() {
                toggleView();
                hostActivity.onAwayFromRootScreen(true);
                listTicketsFragment.setCurrentMatchId(currentEventId);
                updateTicketList(true);
                ticketManager.setPostponeReminderDate(CommonUtils.formatDate(
                        "yyyy-MM-dd", CommonUtils.truncateToDay(new Date()),
                        Locale.ENGLISH
                ));
                AppLogger.logInfo(ListMatchesFragment.class, "Assign Now Click...");
            }
        });

        // setup gate dialog
        reminderManager.setGateListener(new MatchClickListener() {
            // Both gate dialog buttons record the current date and time as the gate reminder date
            // and send a log. The secondary button also requests a Cognito session and then asks
            // the backend to send the FAQ email.
            @Override
            public void onPrimaryClick() {
                // save gate reminder date
                ticketManager.setDiffGateBlockReminderDate(CommonUtils.formatDate(
                        "yyyy-MM-dd HH:mm:ss", new Date(), Locale.ENGLISH
                ));
                homeActivity.sendLog("Multiple location popup shown: Yes, I'm aware",
                        CommonUtils.ResultCode.SUCCESS.toString());
                AppLogger.logInfo(ListMatchesFragment.class, "Aware Click...");
            }

            @Override
            public void onSecondaryClick() {
                ticketManager.setDiffGateBlockReminderDate(CommonUtils.formatDate(
                        "yyyy-MM-dd HH:mm:ss", new Date(), Locale.ENGLISH
                ));

                homeActivity.sendLog("Multiple location popup shown: See FAQs",
                        CommonUtils.ResultCode.SUCCESS.toString());

                // initiate SessionAuthenticationHandler for SendFaqs Email api call
                final SessionAuthenticationHandler faqAuthCallback = new SessionAuthenticationHandler() {
                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                        super.getAuthenticationDetails(authenticationContinuation, username);
                    }

                    @Override
                    public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                        AppLogger.logInfo(ListMatchesFragment.class, "onSuccess: Authenticate");
                        // sendFaqsEmail can throw UnsupportedEncodingException while building the
                        // request; in that case it is logged and no request is sent.
                        try {
                            // call SendFaqs api here
                            final String flow = "email.faq";
                            DisposableSingleObserver<Response<Void>> faqObserver = new DisposableSingleObserver<Response<Void>>() {
                                @Override
                                public void onSuccess(Response<Void> voidResponse) {
                                    // A 200 is logged as sent; a 500 also forwards the response to
                                    // the error-log upload; any other code is logged as failed.
                                    if (voidResponse.code() == 200) {
                                        int responseCode = voidResponse.code();
                                        AppLogger.logInfo(ListMatchesFragment.class, "Send FAQs mail OK: " + responseCode);
                                    } else if (voidResponse.code() == 500) {
                                        homeActivity.doSendErrorLog(voidResponse);
                                        int responseCode = voidResponse.code();
                                        AppLogger.logWarning(ListMatchesFragment.class, "Send FAQs mail KO: " + responseCode);
                                    } else {
                                        int responseCode = voidResponse.code();
                                        AppLogger.logWarning(ListMatchesFragment.class, "Send FAQs mail KO: " + responseCode);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    AppLogger.logErrorWithCause(ListMatchesFragment.class, e, "Send FAQs mail KO");
                                }
                            };
                            ApiRequests
                                    .sendFaqsEmail(
                                            flow,
                                            activity.getString(R.string.competition_code),
                                            CommonUtils.getAppVersionName(activity),
                                            keystore,
                                            cognitoUserSession)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(faqObserver);
                            disposables.add(faqObserver);

                        } catch (UnsupportedEncodingException e) {
                            AppLogger.logWarningWithCause(ListMatchesFragment.class, e, "Can not encode URL");

                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        final String message = exception.getMessage();
                        AppLogger.logErrorWithCause(ListMatchesFragment.class, exception, "onFailure: " + message);
                    }
                };


                // call below handler got access to API call
                CognitoManager
                        .getUserPool()
                        .getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
                        .getSessionInBackground(faqAuthCallback);
                AppLogger.logInfo(ListMatchesFragment.class, "Learn More Faq Click...");
            }


        });

        // bluetooth and location dialog
        reminderManager.checkBluetoothAndRemind();
        // gate change reminder
        reminderManager.remindIfGateChanged(eventTicketsMap);
        // ticket reminder
        reminderManager.remindTicketHolder();

        // show the first queued reminder
        if (!reminderManager.getDialogQueue().isEmpty() && !application.isFirstLaunch()) {
            reminderManager.showHeadDialog();
        }
    }

    /**
     * Draws the match list. It stops the progress view and spinners, then either shows the
     * no-ticket layout for an empty sorted list, or builds a header row plus one row per event in
     * sorted order with gate and block change flags and may show the match tutorial. The child
     * ticket fragment is added in both cases.
     */
    @SuppressLint("SetTextI18n")
    private void renderTicketList(HashMap<String, List<TicketResponse>> eventTicketsMap, List<TicketResponse> ticketListArrayForSort) {
        mListMatchProgressBar.setVisibility(View.GONE);
        mListMatchesSwipeRefreshLayout.setRefreshing(false);
        mNoTicketDisplaySwipeRefreshLayout.setRefreshing(false);

        List<ListRow> listRows = new ArrayList<>();

        // no tickets available
        if (ticketListArrayForSort != null && ticketListArrayForSort.isEmpty()) {
            mUserConnected.setText(UefaBlockchainApplication.deviceToken);
            mNoTicketDisplaySwipeRefreshLayout.setVisibility(View.VISIBLE);
            // Show tickets Fragment
            showTicketsFragment();
            return;
        }

        mNoTicketDisplaySwipeRefreshLayout.setVisibility(View.GONE);

        // load match list
        if (ticketListArrayForSort != null) {
            listRows.add(new HeaderRow());

            boolean firstGateChanged = false;
            boolean firstBlockChanged = false;
            int i = 0;
            for (final TicketResponse response :
                    ticketListArrayForSort) {

                // tickets of this event
                List<TicketResponse> tickets = eventTicketsMap.get(response.getEventId());
                // The gate check depends on the configured mode: FALSE skips it, GATE compares
                // gates, and GATE_BLOCK compares gates and then, only if they agree, blocks. The
                // mode string must name an AppConfig.GateCheckMode constant, because valueOf
                // throws otherwise.
                String gateCheckMode = configManager.getAppConfig().getGateCheckMode();
                boolean gateChanged = false;
                boolean blockChanged = false;

                if (tickets != null && gateCheckMode != null && AppConfig.GateCheckMode.valueOf(gateCheckMode) != AppConfig.GateCheckMode.FALSE) {
                    AppConfig.GateCheckMode mode = AppConfig.GateCheckMode.valueOf(configManager.getAppConfig().getGateCheckMode());
                    // check only in gate or gate + block mode
                    if (mode == AppConfig.GateCheckMode.GATE || mode == AppConfig.GateCheckMode.GATE_BLOCK) {
                        // check same event in several gates

                        if (tickets.size() > 1) {

                            // Every ticket is compared with the first ticket's gate. A null first
                            // gate never flags a change, while a ticket with a null gate after a
                            // non-null first one does. Example: gates A, A, B set gateChanged.
                            String firstGate = tickets
                                    .get(0).getGate();
                            for (TicketResponse ticket :
                                    tickets) {
                                if (firstGate != null && !firstGate.equals(ticket.getGate())) {
                                    gateChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!gateChanged) {
                        // check same event in several block
                        if (mode == AppConfig.GateCheckMode.GATE_BLOCK) {

                            // Blocks follow the same rule. Example in GATE_BLOCK mode: gates A, A
                            // with blocks 1, 2 set only blockChanged.
                            if (tickets.size() > 1) {
                                String firstBlock = tickets
                                        .get(0).getBlock();
                                for (TicketResponse ticket :
                                        tickets) {
                                    if (firstBlock != null && !firstBlock.equals(ticket.getBlock())) {
                                        blockChanged = true;
                                        break;
                                    }
                                }
                            }

                        }
                    }

                }

                // get the first ticket
                TicketResponse ticketResponse = Objects.requireNonNull(eventTicketsMap.get(response.getEventId())).get(0);
                // get count list
                int ticketTotal = Objects.requireNonNull(eventTicketsMap.get(response.getEventId())).size();
                // The row shows the event's first ticket and the event's ticket count.
                HistoryEntryRow historyEntryRow = new HistoryEntryRow<>(ticketResponse, gateChanged, blockChanged);
                historyEntryRow.setTotal(ticketTotal);
                // A row click switches to the ticket frame, marks the host as away from its root
                // screen, points the child at this event, reloads it without a back button and
                // reports analytics.
                historyEntryRow.addClickListeners(new View.OnClickListener[]{view -> {
                    toggleView();
                    hostActivity.onAwayFromRootScreen(true);
                    listTicketsFragment.setCurrentMatchId(response.getEventId());
                    updateTicketList(false);
                    homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_ticketList");
                    Bundle bundle = new Bundle();
                    bundle.putString("matchId", response.getEventId());
                    bundle.putString("matchName", response.getMatchName());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_ticketList_event", bundle);
                }});

                // keep first ticket gates info for the tutorial
                if (i == 0) {
                    // The flags of the first sorted event are kept for the tutorial.
                    firstGateChanged = gateChanged;
                    firstBlockChanged = blockChanged;
                }

                i++;


                // After each row is added, showTicketsFragment is called; it runs for every row
                // but creates the child only on the first call.
                listRows.add(historyEntryRow);

                // Show tickets Fragment
                showTicketsFragment();
            }

            // add header and match rows to the recycler view
            MatchListAdapter adapter = new MatchListAdapter(activity, listRows);
            // Each render replaces the previous adapter and layout manager with new ones.
            adapter.notifyDataSetChanged();
            // Attach the adapter to the recyclerview to populate items
            mListMatchRecycleView.setAdapter(adapter);
            // Set layout manager to position the items
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mListMatchRecycleView.setLayoutManager(layoutManager);

            // The tutorial shows once, because its flag is cleared right after showing.
            // First-launch is set while it is open, which stops showReminderDialog from showing a
            // queued dialog, and the dismiss callback clears it. The gate flag goes to
            // setTicketChanged and the block flag to setGatesChanged.
            if (appParamsManager.isTutorialMatchDisplay()) {
                application.setFirstLaunch(true);
                ListMatchTutorialDialogFragment matchTutorialDialogFragment = new ListMatchTutorialDialogFragment(activity);
                matchTutorialDialogFragment.setTicketChanged(firstGateChanged);
                matchTutorialDialogFragment.setGatesChanged(firstBlockChanged);
                matchTutorialDialogFragment.setTicket(ticketListArrayForSort.get(0));
                matchTutorialDialogFragment.setDismissCallback(() -> application.setFirstLaunch(false));
                matchTutorialDialogFragment.show(activity.getSupportFragmentManager(), "list_match_tutorial");
                appParamsManager.setTutorialMatchDisplay(false);
            }
        }
    }
}
