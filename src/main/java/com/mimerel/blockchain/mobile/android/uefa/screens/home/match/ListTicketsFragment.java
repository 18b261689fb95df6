/*
 * Shows the tickets of one match as a swipeable pager of detail pages, and hosts overlay frames
 * for picking a transfer contact, confirming a transfer, keeping a ticket for a holder and editing
 * a holder. Ticket data always comes from the cached JSON in ticketManager: onTicketsLoaded
 * filters it down to the current match, flags gate or block changes, and hands the result to
 * showTicketPager, which sorts it and rebuilds the pager and tab strip. Local broadcasts drive
 * reloads: a refresh receiver reacts to transfer, unlock, pending and logout events, and a beacon
 * receiver switches to the beacon's match and launches UnlockBarcodeActivity. Receivers and a
 * five-minute refresh scheduler live between onStart and onStop. A once-per-second timer writes
 * the current time into views that the detail pages register through addTimeView.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser;
import com.mimerel.blockchain.mobile.android.uefa.json.AppConfig;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolder;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.confirm.ConfirmTransferFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.contact.ContactFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.EditHolderFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.HolderNameListener;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.KeepForFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers.TabStrip;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers.TicketDetailPagerAdapter;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers.TicketDetailSlidingTabLayout;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.unlockbarcode.UnlockBarcodeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.tutorial.ListTicketTutorialDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.AbstractDao;

public class ListTicketsFragment extends BaseHomeFragment implements TicketDetailCallbacks {
    /**
     * Request code for the UnlockBarcodeActivity launched by the beacon receiver; onActivityResult
     * matches on it to clear unlockInProgress and reload the cached tickets.
     */
    static int UNLOCK_REQUEST_CODE = 1;

    SwipeRefreshLayout mListTicketsSwipeRefreshLayout;

    LinearLayout mTicketProgressingView;

    ViewPager myTicketDetailPagers;
    TicketDetailSlidingTabLayout myTicketDetailTabs;

    FrameLayout mContactFrame;
    FrameLayout mConfirmFrame;
    FrameLayout mKeepFrame;
    FrameLayout mEditHolderFrame;

    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver beaconReceiver;

    /**
     * Contact id, name and email chosen in the contact overlay; openTransferConfirmation writes
     * them and showTransferConfirmation passes them on to the confirm fragment.
     */
    private String transferContactId = null;
    private String transferContactName = null;
    private String transferEmail = null;

    /**
     * Views registered by detail pages through addTimeView. The list is replaced by a new empty
     * one at every pager rebuild, so views from pages of an earlier list are dropped. The timer
     * casts every entry to TextView.
     */
    private List<View> timeViews = new ArrayList<>();

    private ConfirmTransferFragment confirmTransferFragment;
    private ContactFragment contactFragment;
    private KeepForFragment keepForFragment;
    private TicketResponse selectedTicket;
    private ProgressDialog progressDialog;

    /**
     * Both counts are overwritten by the pager adapter each time it builds a page; openKeepFor
     * hands keepableCount to the keep fragment.
     */
    private int keepableCount;
    private int injectedCount;

    /**
     * Event id whose tickets are shown. While it is null, onTicketsLoaded returns at once and the
     * pager is left as it is.
     */
    private String currentMatchId;
    private ListMatchesFragment matchesFragment;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private HomeActivity homeActivity;
    /**
     * Together with previousTicketCount, decides whether a pager rebuild returns to the same page
     * or starts again at page 0.
     */
    private int currentPageIndex = 0;
    private int previousTicketCount = 0;
    /**
     * Recomputed on each onTicketsLoaded call and passed both to every detail page and to the
     * tutorial dialog.
     */
    private boolean gateChanged = false;
    private boolean blockChanged = false;
    /**
     * Set to true after every unlock result, cancelled or not; readers and writers go through
     * isNeedsRefresh and setNeedsRefresh.
     */
    private boolean needsRefresh = false;
    /**
     * A new single-thread scheduler is made in every onStart and shut down in onStop, so a stop
     * followed by a start does not leave two of them running.
     */
    private ScheduledExecutorService refreshExecutor;
    private CountDownTimer countDownTimer;

    private final Handler handler = new Handler();
    /**
     * Keeps the beacon receiver from stacking unlock screens: it is set before
     * startActivityForResult and cleared only in onActivityResult.
     */
    private boolean unlockInProgress = false;

    /**
     * Hides the progress view when it shows, then always re-enables pull-to-refresh, so the user
     * can retry after an empty or null ticket response.
     */
    private void hideProgress() {
        if (mTicketProgressingView != null && mTicketProgressingView.getVisibility() == View.VISIBLE) {
            mTicketProgressingView.setVisibility(View.GONE);
        }

        mListTicketsSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * register {@link ListTicketsFragment#beaconReceiver}
     */
    private void registerBeaconReceiver() {
        // A new receiver object is made each time onStart runs; onStop unregisters that same
        // instance.
        this.beaconReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // On Samsung devices, ignore the event while the unlock screen is yellow or green and the last sync is at most 5 s old
                if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                    // The event is dropped when the unlock screen is yellow or green and the last
                    // sync lies no more than 5000 ms away in either direction. For example, a sync
                    // 3200 ms ago gives a diff of 3200, which is logged, and the beacon is
                    // ignored. At 5001 ms the event goes on.
                    if ((UnlockBarcodeActivity.getScreenColor() == UnlockBarcodeActivity.ScreenColor.YELLOW
                            || UnlockBarcodeActivity.getScreenColor() == UnlockBarcodeActivity.ScreenColor.GREEN)
                            && Math.abs(new Date().getTime() - application.getLastSyncTime()) <= 5000) {
                        long diff = Math.abs(new Date().getTime() - application.getLastSyncTime());
                        AppLogger.logInfo(ListTicketsFragment.class, String.valueOf(diff) + " no more than 5000 milliseconds!!");
                        return;
                    }
                }

                AbstractDao ticketBarcodeDao = application.getDecryptedTicketBarcodeDao();

                // The BEACON_DEVICE_TYPE extra must hold the name of a BeaconDeviceType constant,
                // since Enum.valueOf throws on any other string and on null.
                BeaconParser.BeaconDeviceType beaconDeviceType = BeaconParser.BeaconDeviceType.valueOf(intent.getStringExtra("BEACON_DEVICE_TYPE"));
                String eventId = intent.getStringExtra("MATCH_ID");

                // A missing match id ends handling here. Past this point the id must be numeric,
                // because each query below parses it with Integer.parseInt.
                if (eventId == null) return;
                // Counts barcode rows for this match and user whose activation succeeded. When
                // keystore has no user id, the query matches rows with a null UserId instead.
                long activatedCount = ticketBarcodeDao
                        .queryBuilder()
                        .where(DecryptedTicketBarcodeDao.Properties.IsActivatedSuccess.eq(true),
                                DecryptedTicketBarcodeDao.Properties.MatchId.eq(Integer.parseInt(eventId)),
                                keystore.getUserId() == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(keystore.getUserId())
                        ).count();

                long alreadyActiveCount = ticketBarcodeDao
                        .queryBuilder()
                        .where(DecryptedTicketBarcodeDao.Properties.IsAlreadyActive.eq(true),
                                DecryptedTicketBarcodeDao.Properties.MatchId.eq(Integer.parseInt(eventId)),
                                keystore.getUserId() == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(keystore.getUserId())
                        ).count();

                // If the match has barcodes that were already active but none activated on this
                // device, turnstile beacons are ignored, while other device types still go on to
                // the unlock screen.
                if (alreadyActiveCount > 0 && activatedCount == 0) {
                    if (BeaconParser.BeaconDeviceType.TURNSTILE == beaconDeviceType) {
                        return;
                    }
                }

                // Reads the cached ticket list, not the network. The ticketCount query below
                // counts every stored barcode of this match and user, whatever its state.
                TicketListResponse ticketListResponse = TicketListResponse.fromJson(ticketManager.getCachedTicket());

                List<TicketResponse> tickets = ticketListResponse.getTickets();
                long ticketCount = ticketBarcodeDao
                        .queryBuilder()
                        .where(DecryptedTicketBarcodeDao.Properties.MatchId.eq(Integer.parseInt(eventId)),
                                keystore.getUserId() == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(keystore.getUserId())).count();

                boolean hasStoredBarcodes = ticketCount > 0;
                // The view moves to this match's ticket pager only when there are cached tickets
                // and at least one stored barcode for the match. The unlock step below runs either
                // way.
                if (tickets != null && !tickets.isEmpty() && hasStoredBarcodes) {
                    matchesFragment.showTicketList();
                    hostActivity.onAwayFromRootScreen(true);

                    setCurrentMatchId(eventId);
                    matchesFragment.updateTicketList(true);
                }

                // Only the first beacon event starts the unlock screen; later events arriving
                // before its result are ignored here.
                if (!unlockInProgress) {
                    unlockInProgress = true;

                    Intent unlockIntent = new Intent(activity, UnlockBarcodeActivity.class);
                    unlockIntent.putExtra("BEACON_DEVICE_TYPE", beaconDeviceType.toString());
                    unlockIntent.putExtra("MATCH_ID", eventId);
                    unlockIntent.putExtra("IS_MANUAL_ACTIVATE", false);

                    ListTicketsFragment.this.startActivityForResult(unlockIntent, UNLOCK_REQUEST_CODE);
                }
            }
        };

        // Listens only for BEACON_DECRYPT_ACTION on the local broadcast bus of the host activity.
        LocalBroadcastManager.getInstance(ListTicketsFragment.this.activity).registerReceiver(beaconReceiver, new IntentFilter("BEACON_DECRYPT_ACTION"));
    }

    private void startCountdown() {
        long milSecond = new Date().getTime();
        // twoDaysFromNow minus a fresh now comes to about 172800000 ms (2 × 24 × 3600 × 1000),
        // less the few milliseconds between the two Date calls, so the timer runs about 48 hours.
        Date twoDaysFromNow = new Date(milSecond + 172800000L);// 2 days from now
        long totalMillis = twoDaysFromNow.getTime() - new Date().getTime();
        // The timer fires every 1000 ms and writes the current wall-clock time as HH:mm:ss into
        // every registered time view, not the time remaining. When the timer finishes, the views
        // are blanked. A new timer is started on every pager rebuild, and the previous one is
        // cancelled here; the last one is cancelled when the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With a 1000 ms interval, onTick runs roughly 172800 times over that span unless the
        // timer is cancelled first.
        countDownTimer = new CountDownTimer(totalMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                Date now = new Date();
                String timePattern = "HH:mm:ss";
                SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern, Locale.getDefault());

                final String time = timeFormat.format(now);
                for (int i = 0; i < timeViews.size(); i++) {
                    ((TextView) timeViews.get(i)).setText(time);
                }
            }

            public void onFinish() {
                for (int i = 0; i < timeViews.size(); i++) {
                    ((TextView) timeViews.get(i)).setText("");
                }
            }
        }.start();
    }

    /**
     * Created and attached to confirm_frame only once. Later calls reuse the same instance and
     * commit no further transaction.
     */
    private void showConfirmFragment() {
        if (confirmTransferFragment == null) {
            confirmTransferFragment = new ConfirmTransferFragment();
            confirmTransferFragment.setCallbacks(this);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.confirm_frame, confirmTransferFragment);
            ft.commit();
        }
    }

    /**
     * Created once per fragment instance. commitAllowingStateLoss lets this run even after the
     * activity has saved its state, where commit would throw.
     */
    private void showContactFragment() {
        if (contactFragment == null) {
            contactFragment = new ContactFragment();
            contactFragment.setContactSelectionListener(this);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contact_frame, contactFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The keep fragment gets both the keep frame and the edit-holder frame, and this fragment as
     * its ticket callback, before it is attached.
     */
    private void showKeepFragment() {
        if (keepForFragment == null) {
            keepForFragment = new KeepForFragment();
            keepForFragment.setKeepFrame(mKeepFrame);
            keepForFragment.setGuestFrame(mEditHolderFrame);
            keepForFragment.setMatchTickets(this);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.keep_frame, keepForFragment);
            ft.commit();
        }
    }

    /**
     * register {@link ListTicketsFragment#refreshReceiver}
     */
    private void registerRefreshReceiver() {
        // Handles refreshTabAction and forcingLogoutAction intents, choosing what to do from the
        // intent's boolean extras rather than from its action.
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A forced logout is only logged and reported through the activity; no ticket
                // reload follows.
                boolean isFromForcingLogout = intent.getBooleanExtra("FORCING_LOG_OUT", false);
                if (isFromForcingLogout) {
                    AppLogger.logError(ListTicketsFragment.class, "Logout notification occur...");
                    ((HomeActivity) activity).sendLog("LOGOUT (backend)", CommonUtils.ResultCode.LOGOUT.toString());
                    return;
                }

                boolean isFromTransfer = intent.getBooleanExtra("isFromTransfer", false);
                boolean isFromUnlock = intent.getBooleanExtra("isFromUnlock", false);
                boolean handlePending = intent.getBooleanExtra("isFromHandlePending", false);
                // Any one of the three flags reloads from the cached JSON with refresh set to
                // true, so the pending and transferred tabs are told to refresh as well.
                if (isFromTransfer || isFromUnlock || handlePending) {
                    String ticketListString = ticketManager.getCachedTicket();
                    TicketListResponse ticketListResponse = TicketListResponse.fromJson(ticketListString);
                    onTicketsLoaded(ticketListResponse, true);
                }

                // After a transfer, the view goes back to the match list and the host is told it
                // is on the root screen again.
                if (isFromTransfer) {
                    matchesFragment.showListMatches();
                    hostActivity.onAwayFromRootScreen(false);
                }
            }
        };

        // Both actions share one receiver; a logout intent is told apart by its FORCING_LOG_OUT
        // extra, not by the action name.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshTabAction");
        filter.addAction("forcingLogoutAction");

        LocalBroadcastManager.getInstance(ListTicketsFragment.this.activity).registerReceiver(refreshReceiver, filter);
    }

    /**
     * Only page selection is handled; the scroll callbacks are empty.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the selected page so a rebuild with the same ticket count can return to
                // it, then broadcasts SCROLL_DETAIL_TICKET_TO_TOP.
                currentPageIndex = position;

                Intent scrollToTopIntent = new Intent("SCROLL_DETAIL_TICKET_TO_TOP");
                LocalBroadcastManager.getInstance(ListTicketsFragment.this.activity).sendBroadcast(scrollToTopIntent);
            }
        };
    }

    /**
     * showConfirmFragment must run first, because on the first call confirmTransferFragment is
     * still null until it creates it. Only the confirm frame stays visible.
     */
    private void showTransferConfirmation() {
        showConfirmFragment();
        confirmTransferFragment.setTransferData(transferContactId, transferContactName, transferEmail, selectedTicket);
        setFrameVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        hostActivity.onAwayFromRootScreen(true);
        homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_transferConfirmation");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing when the fragment comes back to the
        // foreground, and drops the reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerRefreshReceiver();

        registerBeaconReceiver();

        // 300000 ms is 5 minutes, used both as the first delay and as the period.
        startRefreshTimer(300000);
    }

    @Override
    public void onStop() {
        // Unregisters the two receivers made in onStart, clears anything posted to the handler and
        // stops the refresh scheduler.
        super.onStop();
        LocalBroadcastManager.getInstance(ListTicketsFragment.this.activity).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(ListTicketsFragment.this.activity).unregisterReceiver(beaconReceiver);
        handler.removeCallbacksAndMessages(null);
        refreshExecutor.shutdownNow();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled only here and when startCountdown replaces it, so it keeps
        // ticking through onStop.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * These visibility getters let other code tell which overlay frame is showing.
     */
    int getConfirmFrameVisibility() {
        return mConfirmFrame.getVisibility();
    }

    int getContactFrameVisibility() {
        return mContactFrame.getVisibility();
    }

    int getEditHolderFrameVisibility() {
        return mEditHolderFrame.getVisibility();
    }

    boolean isNeedsRefresh() {
        return needsRefresh;
    }

    int getKeepFrameVisibility() {
        return mKeepFrame.getVisibility();
    }

    /**
     * Broadcasts from the executor's own thread at a fixed rate; the first send comes one period
     * after start.
     */
    private void startRefreshTimer(int time) {
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        refreshExecutor.scheduleAtFixedRate(() -> {
            // The intent carries no extras, so this fragment's own refreshReceiver takes neither
            // branch for it; only other receivers of refreshTabAction act on it.
            Intent intent = new Intent("refreshTabAction");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }, time, time, TimeUnit.MILLISECONDS);
    }


    void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonUtils.isNetworkAvailable(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the view fields from the inflated layout, and it must run before the
        // swipe layout below is used.
        rootView = inflater.inflate(R.layout.fragment_list_tickets, container, false);

        ButterKnife.bind(this, rootView);

        // Keeps the screen on while this fragment's window is shown.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.homeActivity = (HomeActivity) activity;

        // The parent fragment must be a ListMatchesFragment; the cast throws otherwise, and
        // getParentFragment gives null when there is no parent.
        this.matchesFragment = (ListMatchesFragment) getParentFragment();
        this.pageChangeListener = createPageChangeListener();

        // Pull-to-refresh re-reads the cached JSON, not the server. When the network check fails,
        // it only stops the spinner.
        CommonUtils.setupSwipeRefresh(activity, mListTicketsSwipeRefreshLayout, () -> {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                mListTicketsSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            String ticketListString = ticketManager.getCachedTicket();
            TicketListResponse ticketListResponse = TicketListResponse.fromJson(ticketListString);
            onTicketsLoaded(ticketListResponse, true);
            mListTicketsSwipeRefreshLayout.setRefreshing(false);
        });

        // Pull-to-refresh starts disabled; hideProgress and showTicketPager turn it on or off
        // later.
        mListTicketsSwipeRefreshLayout.setRefreshing(false);
        mListTicketsSwipeRefreshLayout.setEnabled(false);

        return rootView;
    }

    /**
     * Switching match resets the page index, so the next pager rebuild opens on the first ticket.
     */
    void setCurrentMatchId(String matchId) {
        this.currentMatchId = matchId;
        this.currentPageIndex = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onTicketsLoaded(TicketListResponse ticketListResponse, boolean refresh) {
        // Nothing runs until a match is set, not even the progress hiding below.
        if (this.currentMatchId == null) return;

        if (matchesFragment != null) {
            // Bluetooth status is updated on every load, before any check of the response.
            BluetoothStatusHelper.updateBluetoothStatus(matchesFragment.isRssiUpdating(), activity, ticketBarcodeDao, matchesFragment.getOpeningDate(), matchesFragment.hasTodayMatch(), keystore.getUserId(), matchesFragment.getCurrentEventId());
        }

        if (mTicketProgressingView != null && mTicketProgressingView.getVisibility() == View.VISIBLE) {
            mTicketProgressingView.setVisibility(View.GONE);
        }

        if (ticketListResponse == null) {
            hideProgress();
            return;
        }

        // When the application's static user id has been cleared, the method logs and returns
        // without touching the pager.
        if (UefaBlockchainApplication.userId == null) {
            AppLogger.logInfo(ListTicketsFragment.class, "User Id was clear");
            return;
        }
        // Loads all pending records; a ticket whose id matches a pending ticket id is dropped from
        // the list.
        List<Pending> pendingList = application.getPendingDao().loadAll();

        List<TicketResponse> tickets = ticketListResponse.getTickets();

        if (tickets == null) {
            hideProgress();
            return;
        }

        // Drop validated, deleted and pending tickets
        for (int i = 0; i < tickets.size(); i++) {
            if (tickets.get(i).getTicketState().equals("validated") || tickets.get(i).getTicketState().equals("deleted")) {
                ticketListResponse.getTickets().remove(tickets.get(i));
                i--;
                continue;
            }
            for (Pending p : pendingList) {
                // Pending rows without a ticket id are skipped. Ticket ids are trimmed before the
                // comparison, but pending ids are not.
                if (p.getTicketId() == null) continue;

                if (p.getTicketId().equals(tickets.get(i).getTicketId().trim())) {
                    ticketListResponse.getTickets().remove(tickets.get(i));
                    i--;
                    break;
                }
            }
        }

        // Keeps only the tickets whose event id equals currentMatchId.
        List<TicketResponse> matchTickets = new ArrayList<>();
        for (TicketResponse tr : tickets) {
            if (currentMatchId != null && currentMatchId.equals(tr.getEventId())) {
                matchTickets.add(tr);
            }
        }

        // Flag when this match's tickets are spread over several gates or blocks
        this.gateChanged = false;
        this.blockChanged = false;
        // A null mode, or one whose value is FALSE, turns both checks off. A string that names no
        // GateCheckMode constant makes valueOf throw.
        String gateCheck = configManager.getAppConfig().getGateCheckMode();
        if (gateCheck != null && AppConfig.GateCheckMode.valueOf(gateCheck) != AppConfig.GateCheckMode.FALSE) {
            AppConfig.GateCheckMode checkMode = AppConfig.GateCheckMode.valueOf(gateCheck);
            // Gates are compared against the first ticket's gate. For example, gates A, A, B set
            // gateChanged. If the first ticket's gate is null, no change is ever flagged.
            if ((checkMode == AppConfig.GateCheckMode.GATE || checkMode == AppConfig.GateCheckMode.GATE_BLOCK) && matchTickets.size() > 1) {
                String gate = matchTickets.get(0).getGate();
                for (TicketResponse t : matchTickets) {
                    if (gate != null && !gate.equals(t.getGate())) {
                        this.gateChanged = true;
                        break;
                    }
                }
            }

            // The block check runs only in GATE_BLOCK mode and only when no gate change was found,
            // so at most one of the two flags ends up true.
            if (!gateChanged && checkMode == AppConfig.GateCheckMode.GATE_BLOCK && matchTickets.size() > 1) {
                String block = matchTickets.get(0).getBlock();
                for (TicketResponse t : matchTickets) {
                    if (block != null && !block.equals(t.getBlock())) {
                        this.blockChanged = true;
                        break;
                    }
                }
            }
        }

        // With no tickets left for the match, the view falls back to the match list; otherwise the
        // pager is rebuilt and the contact overlay is attached.
        if (matchTickets.isEmpty()) {
            this.matchesFragment.showListMatches();
            hostActivity.onAwayFromRootScreen(false);
        } else {
            showTicketPager(matchTickets);
            showContactFragment();
            // Callers that pass refresh as true also make the pending and transferred tabs refresh
            // through two local broadcasts.
            if (refresh) {
                Intent intent = new Intent();
                intent.setAction("refreshPendingTabAction");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                Intent transferredIntent = new Intent();
                transferredIntent.setAction("refreshTransferredTabAction");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(transferredIntent);
                AppLogger.logInfo(ListTicketsFragment.class, "Refresh pending and history \"parseTickets\"");
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private void showTicketPager(List<TicketResponse> tickets) {
        if (!isAdded()) return;

        timeViews = new ArrayList<>();
        // Orders by gate, then block, row and seat, with null fields treated as empty strings.
        // These are plain string comparisons, so seat "10" sorts before seat "9", because '1' is
        // less than '9'.
        Collections.sort(tickets, (ticket1, ticket2) -> {
            String gate1 = ticket1.getGate();
            String gate2 = ticket2.getGate();
            int comparisonVal = (gate1 == null ? "" : ticket1.getGate()).compareTo(gate2 == null ? "" : ticket2.getGate());
            if (comparisonVal == 0) {
                String block1 = ticket1.getBlock();
                String block2 = ticket2.getBlock();
                comparisonVal = (block1 == null ? "" :
                        ticket1.getBlock()).compareTo(block2 == null ? "" : ticket2.getBlock());
            }

            if (comparisonVal == 0) {
                String row1 = ticket1.getRow();
                String row2 = ticket2.getRow();
                comparisonVal = (row1 == null ? "" :
                        ticket1.getRow()).compareTo(row2 == null ? "" : ticket2.getRow());
            }

            if (comparisonVal == 0) {
                String seat1 = ticket1.getSeat();
                String seat2 = ticket2.getSeat();
                comparisonVal = (seat1 == null ? "" :
                        ticket1.getSeat()).compareTo(seat2 == null ? "" : ticket2.getSeat());
            }
            return comparisonVal;
        });

        // Removes every null entry, since List.remove(Object) drops only one match per call.
        while (tickets.contains(null)) {
            tickets.remove(null);
        }

        // With nothing to show, the pages and tabs are cleared and pull-to-refresh is turned back
        // on.
        if (tickets.isEmpty()) {
            mListTicketsSwipeRefreshLayout.setEnabled(true);
            myTicketDetailPagers.removeAllViews();
            myTicketDetailTabs.setVisibility(View.GONE);
            return;
        }

        // The tutorial shows at most once: the flag is cleared as soon as the dialog is shown, and
        // firstLaunch stays true until the dialog is dismissed.
        if (appParamsManager.isTutorialTicketDisplay()) {
            application.setFirstLaunch(true);
            ListTicketTutorialDialogFragment dialog = new ListTicketTutorialDialogFragment(activity);
            dialog.setTicket(tickets.get(0));
            dialog.setTicketChanged(blockChanged);
            dialog.setGatesChanged(gateChanged);
            dialog.setDismissCallback(() -> application.setFirstLaunch(false));
            dialog.show(activity.getSupportFragmentManager(), "list_ticket_tutorial");
            appParamsManager.setTutorialTicketDisplay(false);
        }

        // Pull-to-refresh is disabled while ticket pages are shown.
        mListTicketsSwipeRefreshLayout.setEnabled(false);
        myTicketDetailTabs.setVisibility(View.VISIBLE);
        myTicketDetailPagers.removeAllViews();
        myTicketDetailPagers.removeOnPageChangeListener(pageChangeListener);

        // Removes every child fragment except the four overlay fragments, committing each removal
        // at once, so that only the pages the new adapter builds remain.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment.getClass() != ContactFragment.class && fragment.getClass() != ConfirmTransferFragment.class && fragment.getClass() != KeepForFragment.class && fragment.getClass() != EditHolderFragment.class) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitNowAllowingStateLoss();
            }
        }

        // The listener is removed before and added after, so each rebuild leaves exactly one
        // listener on the pager.
        TicketPagerAdapter adapter = new TicketPagerAdapter(getChildFragmentManager(), tickets, activity);
        myTicketDetailPagers.addOnPageChangeListener(pageChangeListener);
        // Keeps up to three pages on each side of the current one alive.
        myTicketDetailPagers.setOffscreenPageLimit(3);
        myTicketDetailPagers.setAdapter(adapter);

        myTicketDetailTabs.setCustomTabColorizer(new TabStrip.TabColorizer() {
            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }

            @Override
            public int getIndicatorColor(int position) {
                return ResourceUtils.getColor(activity, R.color.colorButton);
            }
        });

        // Uses the custom tab layout, and 0 as the id of the title view inside it, before the
        // strip is tied to the pager.
        myTicketDetailTabs.setCustomTabView(R.layout.tab_custom, 0);
        myTicketDetailTabs.setViewPager(myTicketDetailPagers);

        // The saved page is restored only when the count is unchanged. For example, with three
        // tickets on page 2, a refresh that still has three returns to page 2. If one is
        // transferred away, leaving two, the index goes back to 0 and setCurrentItem is not
        // called.
        if (tickets.size() == previousTicketCount) {
            myTicketDetailPagers.setCurrentItem(currentPageIndex);
        } else {
            currentPageIndex = 0;
        }

        previousTicketCount = tickets.size();

        // Restarts the clock timer, so the newly registered time views get updates.
        startCountdown();
    }

    @Override
    public void setFrameVisibility(int refresh, int contact, int confirm, int keep, int edit) {
        mListTicketsSwipeRefreshLayout.setVisibility(refresh);
        mContactFrame.setVisibility(contact);
        mConfirmFrame.setVisibility(confirm);
        mKeepFrame.setVisibility(keep);
        mEditHolderFrame.setVisibility(edit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UNLOCK_REQUEST_CODE) {

            unlockInProgress = false;
            this.needsRefresh = true;

            if (resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("IGNORE_LOAD_BARCODE_ACTION", false)) {
                return;
            }

            String ticketListString = ticketManager.getCachedTicket();
            TicketListResponse ticketListResponse = TicketListResponse.fromJson(ticketListString);
            onTicketsLoaded(ticketListResponse, true);
        }
    }

    @Override
    public void addTimeView(View view) {
        timeViews.add(view);
    }

    @Override
    public void startTransfer(TicketResponse ticket) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && !application.isBeaconScanning() && !appParamsManager.isContactPermissionPopupDenied()) {
            requestContactsPermission();
            return;
        }

        selectedTicket = ticket;
        setFrameVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        hostActivity.onAwayFromRootScreen(true);
        // contactFragment is created in onTicketsLoaded once a match has tickets, so this relies
        // on a load having shown the pager first.
        contactFragment.clearSelection();

        homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_transferTo");

        Bundle bundle = new Bundle();
        bundle.putString("matchId", ticket.getEventId());
        bundle.putString("matchName", ticket.getMatchName());
        bundle.putString("ticketId", ticket.getTicketId());
        homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferTo_event", bundle);
    }

    @Override
    public void openKeepFor(String ticketId, String matchId, String matchName, TicketHolder holder, HolderNameListener holderNameListener) {
        showKeepFragment();
        keepForFragment.setNameListener(holderNameListener);
        setFrameVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        hostActivity.onAwayFromRootScreen(true);

        String jsonTicketsString = ticketManager.getCachedTicket();
        TicketListResponse ticketListResponse = TicketListResponse.fromJson(jsonTicketsString);
        List<TicketResponse> tickets = ticketListResponse.getTickets();

        // keepableCount is the value left by the adapter's most recent getItem call.
        keepForFragment.setHolderCount(keepableCount);
        keepForFragment.setTickets(tickets);
        keepForFragment.setSelectedHolder(holder);
        keepForFragment.setMatchId(matchId);
        keepForFragment.setTicketId(ticketId);
        keepForFragment.setMatchName(matchName);

        homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_keep");

        Bundle bundle = new Bundle();
        bundle.putString("matchId", matchId);
        bundle.putString("matchName", matchName);
        bundle.putString("ticketId", ticketId);
        homeActivity.sendEventDataToFirebaseAnalytics("tickets_keep_event", bundle);
    }

    @Override
    public void openEditHolder(String ticketId, TicketHolder holder, HolderNameListener holderNameListener, boolean isRegistered) {
        setFrameVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        hostActivity.onAwayFromRootScreen(true);
    }

    @Override
    public void openTransferConfirmation(String contactId, String contactName, String email) {
        this.transferEmail = email;
        this.transferContactId = contactId;
        // The contact id and name are stored in transferContactId and transferContactName and
        // are passed in that order to setTransferData.
        this.transferContactName = contactName;
        showTransferConfirmation();
    }

    /**
     * Builds one TicketDetailFragment per ticket from the sorted list.
     */
    private class TicketPagerAdapter extends TicketDetailPagerAdapter {
        int pageCount;
        List<TicketResponse> tickets;
        Context context;

        TicketPagerAdapter(FragmentManager fm, List<TicketResponse> tickets, Context context) {
            super(fm);

            this.tickets = tickets;
            // The page count is fixed when the adapter is made; a changed list needs a new
            // adapter, which showTicketPager makes on every rebuild.
            this.pageCount = tickets.size();
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image = ResourceUtils.getDrawable(context, R.drawable.ic_indicator);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            SpannableString title = new SpannableString(" ");
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            title.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
            ticketDetailFragment.setTicket(tickets.get(position));
            ticketDetailFragment.setTicketIndex(position);
            ticketDetailFragment.setTicketCount(tickets.size());

            // Counts are recomputed from the whole list for each page. For example, two keepOne
            // tickets, one INJECTED, plus one ticket that is not keepOne, give keepableCount 2 and
            // injectedCount 1.
            keepableCount = 0;
            injectedCount = 0;
            for (TicketResponse t : tickets) {
                if (t.isKeepOne()) {
                    if (TicketResponse.TicketStatus.INJECTED.toString().equalsIgnoreCase(t.getTicketStatus())) {
                        injectedCount++;
                    }

                    keepableCount++;
                }
            }

            ticketDetailFragment.setKeepableCount(keepableCount);
            ticketDetailFragment.setInjectedCount(injectedCount);
            ticketDetailFragment.setGateChanged(gateChanged);
            ticketDetailFragment.setBlockChanged(blockChanged);
            ticketDetailFragment.setCallbacks(ListTicketsFragment.this);

            return ticketDetailFragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
