/*
 * Drives the side menu: it fills the device and app info rows, shows badge counts, highlights the
 * chosen menu row and, after a short delay, asks its listener to show the matching screen by
 * index. The listener must be set through setNavigationListener before onActivityCreated, since
 * its type decides whether the match and personal-detail sections appear, and before any
 * navigation call. Two triple-tap actions use tap counters that reset two seconds after the latest
 * tap: three taps on logout ask for confirmation and then move to the invitation screen, and three
 * taps on unlock open a dialog that stores the typed reason as a local log and uploads stored
 * logs.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.left;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.google.android.material.textfield.TextInputEditText;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CustomAlertDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

/**
 * Relies on inherited members such as activity, application, rootView, keystore and disposables;
 * of these only rootView is assigned here.
 */
public class SidebarFragment extends BaseHomeFragment {

    //region Fields
    RelativeLayout mHistoryItem;
    RelativeLayout mPendingItem;
    RelativeLayout mFaqItem;
    RelativeLayout mMatchesItem;
    TextView mMyMatchesBadge;
    TextView mHistoryBadge;
    TextView mPendingBadge;
    TextView mModel;
    TextView mOsVersion;
    TextView mAppVersion;
    TextView mConnectedUser;
    TextView mConnectedTitle;
    RelativeLayout mPersonalDetailItem;
    LinearLayout mMatchSection;
    LinearLayout mPersonalDetailSection;
    /**
     * Counts taps toward the error report; it returns to 0 on a trigger or when unlockTapHandler
     * fires two seconds after the latest tap.
     */
    private int unlockTapCount = 0;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; its only
     * job is the delayed counter reset.
     */
    private final Handler unlockTapHandler = new Handler();
    /**
     * Counts taps toward logout, reset the same way by logoutTapHandler.
     */
    private int logoutTapCount = 0;
    private final Handler logoutTapHandler = new Handler();


    /**
     * Filled by updateAppInfoViews and copied into every error-report log, so that method must run
     * before a report is sent.
     */
    private String appVersion = "";
    /**
     * Receives the sidebar callbacks (close the sidebar, show a screen by index) and is tested
     * with instanceof to decide which sections render.
     */
    private SidebarListener navigationListener;
    //endregion
    private AbstractActivity baseActivity;

    //region LifeCycle
    public SidebarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sidebar, container, false);
        ButterKnife.bind(this, rootView);
        baseActivity = (AbstractActivity)activity;
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The instanceof check below is false when no listener has been set, so a fragment without
        // one hides the match section, the personal-detail section and the connected user.
        super.onActivityCreated(savedInstanceState);

        // Render only if current activity is Home.
        if (navigationListener instanceof HomeActivity) {
            // Marks the Matches row as selected from the start, with the same colour
            // navigateToMatchesScreen uses.
            mMatchesItem.setBackgroundColor(ResourceUtils.getColor(activity, R.color.rippleDarkColor));

            mMatchSection.setVisibility(View.VISIBLE);
            mPersonalDetailSection.setVisibility(View.VISIBLE);
            mConnectedUser.setVisibility(View.VISIBLE);
            // The connected-user label shows deviceToken, the same value stored as the email of
            // error-report logs.
            mConnectedUser.setText(UefaBlockchainApplication.deviceToken);
            mConnectedTitle.setText(activity.getString(R.string.CONNECTED_AS));
        } else {
            // GONE removes these sections from the layout entirely, unlike the INVISIBLE used for
            // badges.
            mMatchSection.setVisibility(View.GONE);
            mPersonalDetailSection.setVisibility(View.GONE);
            mConnectedUser.setVisibility(View.GONE);
        }

        // Runs in both branches, so model, OS release and app version are always shown and
        // appVersion is set for later logs.
        updateAppInfoViews();
    }

    private void updateAppInfoViews() {
        appVersion = CommonUtils.getAppVersionName(activity);
        mModel.setText(CommonUtils.getDeviceName());
        mOsVersion.setText(String.valueOf(Build.VERSION.RELEASE));
        mAppVersion.setText(appVersion);
    }

    //endregion

    //region Methods

    public void setNavigationListener(SidebarListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * This method is called to update my match badge, history badge, pending badge.
     *
     * @param count the value of badge need to be update.
     * @param type to define which badge need to change value  (0: my match, 1: History, 2: Pending)
     */
    public void updateBadgeCount(int count, int type) {
        // type selects the badge, and any value outside 0 to 2 falls to default and changes
        // nothing. A count of 0 uses INVISIBLE so the badge keeps its space; any other count,
        // negatives included, shows as decimal text, e.g. count 12 with type 1 makes the History
        // badge read "12".
        switch (type) {
            case 0: {
                if (count == 0) {
                    mMyMatchesBadge.setVisibility(View.INVISIBLE);
                } else {
                    mMyMatchesBadge.setVisibility(View.VISIBLE);
                    mMyMatchesBadge.setText(String.valueOf(count));
                }
                break;
            }
            case 1: {
                if (count == 0) {
                    mHistoryBadge.setVisibility(View.INVISIBLE);
                } else {
                    mHistoryBadge.setVisibility(View.VISIBLE);
                    mHistoryBadge.setText(String.valueOf(count));
                }
                break;
            }
            case 2: {
                if (count == 0) {
                    mPendingBadge.setVisibility(View.INVISIBLE);
                } else {
                    mPendingBadge.setVisibility(View.VISIBLE);
                    mPendingBadge.setText(String.valueOf(count));
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Each navigate method keeps the same order: close the sidebar, reset every row's background,
     * highlight the chosen row, report the screen name to analytics, then after 300 ms ask the
     * listener for the screen. Resetting first keeps exactly one row highlighted.
     */
    void navigateToHistoryScreen() {
        navigationListener.closeSidebar();
        resetMenuItemBackgrounds();
        mHistoryItem.setBackgroundColor(ResourceUtils.getColor(activity, R.color.rippleDarkColor));

        // Analytics gets the screen name at once, while the screen itself changes only after the
        // 300 ms delay below, once the sidebar has been told to close.
        baseActivity.sendScreenDataToFirebaseAnalytics(baseActivity, "transferHistory");

        /* Delay a while before showing the view of History */
        new Handler().postDelayed(this::showHistoryScreen, 300);
    }

    void navigateToPendingScreen() {
        navigationListener.closeSidebar();
        resetMenuItemBackgrounds();
        mPendingItem.setBackgroundColor(ResourceUtils.getColor(activity, R.color.rippleDarkColor));

        baseActivity.sendScreenDataToFirebaseAnalytics(baseActivity, "transferPending");

        /* Delay a while before showing the view of Pending */
        new Handler().postDelayed(this::showPendingScreen, 300);
    }

    /**
     * The FAQ row maps to index 3 in showFaqScreen.
     */
    void navigateToFAQScreen() {
        navigationListener.closeSidebar();
        resetMenuItemBackgrounds();
        mFaqItem.setBackgroundColor(ResourceUtils.getColor(activity, R.color.rippleDarkColor));

        baseActivity.sendScreenDataToFirebaseAnalytics(baseActivity, "faqs");

        /* Delay a while before showing the view of FAQ */
        new Handler().postDelayed(this::showFaqScreen, 300);
    }

    /**
     * The personal-details row maps to index 4 in showPersonalDetailScreen.
     */
    void navigateToPersonalDetailScreen() {
        navigationListener.closeSidebar();
        resetMenuItemBackgrounds();
        mPersonalDetailItem.setBackgroundColor(ResourceUtils
                .getColor(activity, R.color.rippleDarkColor));

        baseActivity.sendScreenDataToFirebaseAnalytics(baseActivity, "editUser");

        /* Delay a while before showing the view of User detail */
        new Handler().postDelayed(this::showPersonalDetailScreen, 300);
    }

    /**
     * Public, unlike the other navigate methods; the Matches row maps to index 0.
     */
    public void navigateToMatchesScreen() {
        navigationListener.closeSidebar();
        resetMenuItemBackgrounds();
        mMatchesItem.setBackgroundColor(ResourceUtils.getColor(activity, R.color.rippleDarkColor));

        baseActivity.sendScreenDataToFirebaseAnalytics(baseActivity, "tickets_matchList");

        /* Delay a while before showing the view of match */
        new Handler().postDelayed(this::showMatchesScreen, 300);
    }

    /**
     * Indexes passed to onShowViewFromClickSidebarItem: 0 matches, 1 history, 2 pending, 3 FAQ, 4
     * personal details; the listener must read them the same way.
     */
    private void showHistoryScreen() {
        navigationListener.onShowViewFromClickSidebarItem(1);
    }

    private void showPendingScreen() {
        navigationListener.onShowViewFromClickSidebarItem(2);
    }

    private void showFaqScreen() {
        navigationListener.onShowViewFromClickSidebarItem(3);
    }

    private void showPersonalDetailScreen() {
        navigationListener.onShowViewFromClickSidebarItem(4);
    }

    private void showMatchesScreen() {
        navigationListener.onShowViewFromClickSidebarItem(0);
    }

    //endregion

    /**
     * This method is called when user click on logout button on sidebar,
     * logoutTapCount will be count from that.
     * In case user click 3 times and logoutTapCount == 3 then call confirmLogout().
     * If logoutTapCount didn't meet 3 times, the handler will reset logoutTapCount to 0
     * after 2000 milliseconds.
     */
    void tapToLogOut() {
        // Only a HomeActivity host can log out here; on any other host taps are not even counted,
        // which also keeps the cast in confirmLogout valid.
        if(!(activity instanceof HomeActivity)){
            return;
        }
        logoutTapCount++;
        // Cancelling the pending reset before posting a new one makes the two-second window run
        // from the latest tap, not the first: taps at 0 s, 1.5 s and 3 s still reach 3, while any
        // gap over 2 s sets the count back to 0 so the next tap counts as 1.
        logoutTapHandler.removeCallbacksAndMessages(null);
        logoutTapHandler.postDelayed(() -> logoutTapCount = 0, 2000);
        if (logoutTapCount == 3) {
            // Zeroed so another three quick taps can trigger again; otherwise the count would pass
            // 3 and never match.
            logoutTapCount = 0;

            confirmLogout();
        }
    }

    private void confirmLogout() {
        // The title is empty; the positive button runs the logout steps and the negative one only
        // dismisses the dialog.
        new CustomAlertDialog(activity, true).show("",
                activity.getString(R.string.LOGOUT_MESSAGE),
                activity.getString(R.string.LOGOUT),
                (dialogInterface, which) -> {
                    // The logout analytics event, marked as coming from the menu, is sent before
                    // anything else.
                    Bundle event = new Bundle();
                    event.putString("from", "menu");
                    baseActivity.sendEventDataToFirebaseAnalytics("logout", event);

                    // Starting SendInvitationActivity and finishing this one wait 1000 ms, so the
                    // error log and sendLog below run first while this activity is still alive.
                    new Handler().postDelayed(() -> {
                        activity.startActivity(new Intent(activity, SendInvitationActivity.class));
                        activity.finish();
                    }, 1000);
                    AppLogger.logError(SidebarFragment.class, "Logout occur...");

                    // The cast holds because tapToLogOut returns early for any other activity.
                    HomeActivity homeActivity = (HomeActivity)activity;
                    homeActivity.sendLog("LOGOUT (advanced)", CommonUtils.ResultCode.LOGOUT.toString());
                },
                (dialogInterface, which) -> dialogInterface.dismiss()
                , dialogInterface -> {
                }
        );
    }

    /**
     * This method is called when user click on Unlock button on sidebar,
     * unlockTapCount will be count from that.
     * In case user click 3 times and unlockTapCount == 3 then call showErrorReportDialog().
     * If unlockTapCount didn't meet 3 times, the handler will reset unlockTapCount to 0
     * after 2000 milliseconds.
     */
    void tapToUnlockReport() {
        // Counts like tapToLogOut but on any host; with no user id the third tap does nothing and,
        // since the count is not zeroed, it keeps rising past 3 until two seconds pass with no
        // tap.
        unlockTapCount++;
        unlockTapHandler.removeCallbacksAndMessages(null);
        unlockTapHandler.postDelayed(() -> unlockTapCount = 0, 2000);
        if (unlockTapCount == 3 && UefaBlockchainApplication.userId != null) {
            unlockTapCount = 0;
            showErrorReportDialog();
        }
    }

    /**
     * Reset all background of sidebar items to default color.
     */
    public void resetMenuItemBackgrounds() {
        // Every row goes back to the ticket_selector drawable, which also replaces the plain
        // colour set by a navigate method.
        mMatchesItem.setBackground(ResourceUtils.getDrawable(activity, R.drawable.ticket_selector));
        mHistoryItem.setBackground(ResourceUtils.getDrawable(activity, R.drawable.ticket_selector));
        mPendingItem.setBackground(ResourceUtils.getDrawable(activity, R.drawable.ticket_selector));
        mFaqItem.setBackground(ResourceUtils.getDrawable(activity, R.drawable.ticket_selector));
        mPersonalDetailItem.setBackground(ResourceUtils.getDrawable(activity, R.drawable.ticket_selector));
    }

    /**
     * Create an error report dialog which user can input their reason for case error.
     */
    private void showErrorReportDialog() {
        // Both buttons are wired before show(); the dialog cannot be cancelled, so they are the
        // only way to close it.
        Dialog customDialog = createErrorReportDialog();

        // The OK handler leaves the dialog open when there is no network or the reason is empty,
        // so the user can retry; it closes only after the log is stored and any upload has been
        // started.
        customDialog.findViewById(R.id.okBtn).setOnClickListener(view -> {
            // requireNonNull throws if the field's Editable is null.
            String reasonError = Objects.requireNonNull(((TextInputEditText) customDialog
                    .findViewById(R.id.reason)).getText()).toString();

            // Network is checked before the reason, so with no connection the settings prompt
            // appears even for an empty reason.
            if (!CommonUtils.checkNetworkOrShowSettings(activity, activity.getString(R.string
                    .INTERNET_ERROR_TITLE), activity.getString(R.string.INTERNET_ERROR))) {
                return;
            }

            if(reasonError.isEmpty()){
                return;
            }

            // Raw AbstractDao, so insert accepts the Log without a generic type check.
            AbstractDao logDao = application.getLogDao();

            // The pattern gives a local timestamp with a numeric zone offset such as +0200;
            // Locale.ENGLISH keeps the digits ASCII.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                            Locale.ENGLISH);
            Log log = new Log();
            log.setUserId(UefaBlockchainApplication.userId);
            log.setEmail(UefaBlockchainApplication.deviceToken);
            // Ticket id and beacon name are set to empty strings; the typed reason becomes the
            // message and the status is the FAIL result code.
            log.setTicketId("");
            log.setBeaconName("");
            log.setPlatform("ANDROID");
            log.setOsVersion(Build.VERSION.RELEASE);
            log.setPhonemodel(CommonUtils.getDeviceName());
            log.setAppVersion(appVersion);
            log.setAppName(activity.getString(R.string.app_name));
            log.setTime(dateFormat.format(new Date()));
            log.setMessage(reasonError);
            log.setActivationstatus(CommonUtils.ResultCode.FAIL.toString());
            log.setDuration(1L);
            log.setIsPending(false);
            // The beacon status field holds a second timestamp in the same format, taken just
            // after the one in time.
            log.setBeaconStatus(dateFormat.format(new Date()));
            // A unique-constraint failure is only logged as a warning and does not stop the upload
            // below, which still sends any logs already stored.
            try {
                logDao.insert(log);
                AppLogger.logInfo(SidebarFragment.class, "Log store");
            } catch (SQLiteConstraintException ex){
                AppLogger.logWarningWithCause(SidebarFragment.class, ex, "Unique constrain failed detect");
            }

            // Counts stored rows again after the insert; with none, no request is made and the
            // dialog just closes.
            if (application.getLogDao().count() != 0) {
                // Builds one request from the stored logs on the io scheduler, sends it with the
                // competition code, app version and keystore credentials, then clears the sent
                // logs using the response; an error at any step skips the clearing and reaches the
                // observer.
                Single sendLogsRequest = ApiRequests.buildLogRequest(application)
                        .subscribeOn(Schedulers.io())
                        .flatMap(logRequest -> ApiRequests.sendLog(activity.getString(R.string.competition_code),
                                CommonUtils.getAppVersionName(activity),
                                keystore.getUsername(), keystore.getUuid(), logRequest)
                                .flatMap(response -> ApiRequests.clearLogsAfterSend(response, logRequest, application)))
                        .observeOn(Schedulers.io());
                // Adding the observer to disposables lets the fragment cancel the upload together
                // with its other subscriptions.
                io.reactivex.observers.DisposableSingleObserver logsSentObserver = createLogsSentObserver();
                sendLogsRequest.subscribeWith(logsSentObserver);
                disposables.add(logsSentObserver);
            }

            // Dismissed right after the upload starts; its result arrives later in the observer.
            customDialog.dismiss();
        });

        customDialog.findViewById(R.id.cancelBtn).setOnClickListener(view ->
                customDialog.dismiss());

        customDialog.show();
    }

    private Dialog createErrorReportDialog() {
        Dialog customDialog = new Dialog(activity, R.style.CustomDialog);
        customDialog.setTitle(R.string.ERROR_REPORT_TITLE);
        // Neither the back key nor outside taps close it, so the OK and Cancel handlers set in
        // showErrorReportDialog are the only exits.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialog_send_error_report);

        // getWindow can return null, so the check guards the call; the mode opens the keyboard
        // when the dialog appears so the reason can be typed at once.
        if (customDialog.getWindow() != null) {
            customDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return customDialog;
    }
}
