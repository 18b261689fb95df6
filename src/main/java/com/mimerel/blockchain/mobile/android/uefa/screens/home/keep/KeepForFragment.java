/*
 * Screen for one ticket where the user either keeps the ticket or assigns it to a guest.
 * refreshHolderList does two jobs. It queries the local KeepMyself records through greenDAO to
 * decide which buttons show. It also turns the tickets list into distinct earlier holders, each
 * shown as a row that opens EditHolderFragment. keepForMyself builds a holder from the first
 * stored RegisterInfo and passes it to submitHolderRequest. That method gets a Cognito session,
 * calls ApiRequests.updateTicketHolder, and lets makeUpdateCallback handle the reply, which may
 * send a second request. The host must call the setters before the view is created or before
 * setTicketId, because refreshing reads tickets, matchId and holderCount.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyself;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfo;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolder;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolderRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketDetailCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Response;

public class KeepForFragment extends BaseHomeFragment {
    /**
     * Ticket being kept or assigned; setting it through setTicketId also rebuilds the holder list.
     */
    private String ticketId;
    /**
     * Read only by refreshHolderList: a value of 1 or more hides the keep-for-myself button and
     * the "or" label.
     */
    private int holderCount;
    /**
     * keepFrame and guestFrame come from the host; goToAssignGuest swaps their visibility, so both
     * must be set before a guest button tap.
     */
    private FrameLayout keepFrame;
    private FrameLayout guestFrame;
    private String matchId;
    private String matchName;
    /**
     * These view fields are not private so KeepForFragment_ViewBinding can assign them when
     * ButterKnife.bind runs.
     */
    Button mKeepMyselfButton;
    Button mEditPersonalDataButton;
    TextView mOrTextView;
    ImageButton mGuestButton;
    LinearLayout mHoldersContainer;
    /**
     * Iterated by refreshHolderList once views are bound, so it must be non-null by then.
     */
    private List<TicketResponse> tickets;
    private HolderNameListener nameListener;
    /**
     * Created on first use by showEditHolderFragment and reused for later holder rows and guest
     * taps.
     */
    private EditHolderFragment editHolderFragment;
    /**
     * Chooses the keepForMyself path: null sends one assign request, non-null first sends a "-1"
     * release request.
     */
    private TicketHolder selectedHolder = null;
    private List<TicketHolder> holders;
    private TicketDetailCallbacks matchTickets;
    private ProgressDialog progressDialog;
    private HomeActivity homeActivity;
    /**
     * Built by keepForMyself and inserted only by the update callback after a 200 reply to a
     * request whose user id is not "-1".
     */
    private KeepMyself keepMyself;

    public KeepForFragment() {
    }

    /**
     * Adds EditHolderFragment into edit_holder_frame only on the first call; later calls keep the
     * existing instance so callers can reconfigure it.
     */
    private void showEditHolderFragment() {
        if (editHolderFragment == null) {
            editHolderFragment = new EditHolderFragment();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.edit_holder_frame, editHolderFragment);
            ft.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    private void refreshHolderList() {
        // setTicketId may run before onCreateView binds the views; returning here leaves the list
        // to be built when onCreateView calls this again.
        if (mHoldersContainer == null) return;
        AbstractDao<KeepMyself, Long> keepMyselfDao = application.getKeepMyselfDao();
        String userId = keystore.getUserId();
        long keepMyselfCount = 0L;
        boolean isKept = false;
        // Counts keep records for this match and the current user; with no user id, records stored
        // with a null user id are matched instead.
        keepMyselfCount = keepMyselfDao.queryBuilder()
                .where(KeepMyselfDao.Properties.MatchId.eq(matchId),
                        userId == null ? KeepMyselfDao.Properties.UserId.isNull() :
                                KeepMyselfDao.Properties.UserId.eq(userId)).count();
        // True only when this exact ticket of this match is already kept by the user.
        isKept = keepMyselfDao.queryBuilder()
                .where(KeepMyselfDao.Properties.MatchId.eq(matchId),
                        KeepMyselfDao.Properties.TicketId.eq(ticketId),
                        userId == null ? KeepMyselfDao.Properties.UserId.isNull() :
                                KeepMyselfDao.Properties.UserId.eq(userId)).count() >= 1;
        // Keeping is offered only when the user has kept nothing for this match and holderCount is
        // below 1; e.g. a record for another ticket of the same match hides it.
        if ((keepMyselfCount < 1) && (holderCount < 1)) {
            mKeepMyselfButton.setVisibility(View.VISIBLE);
            mOrTextView.setVisibility(View.VISIBLE);
        }
        else {
            mKeepMyselfButton.setVisibility(View.GONE);
            mOrTextView.setVisibility(View.GONE);
        }
        // Personal data can be edited only from a ticket already kept for the user.
        if (isKept) {
            mEditPersonalDataButton.setVisibility(View.VISIBLE);
        }
        else {
            mEditPersonalDataButton.setVisibility(View.GONE);
        }
        // Cleared first so that repeated refreshes do not stack duplicate rows.
        mHoldersContainer.removeAllViews();
        this.holders = new ArrayList<>();
        // Tickets without a holder are skipped, as are tickets the user kept for themself.
        for (TicketResponse ticket : tickets) {
            if (ticket.getHolder() == null) continue;
            boolean isKeepAssigned = false ;
            isKeepAssigned = keepMyselfDao.queryBuilder()
                    .where(KeepMyselfDao.Properties.MatchId.eq(ticket.getEventId()),
                            KeepMyselfDao.Properties.TicketId.eq(ticket.getTicketId()),
                            userId == null ? KeepMyselfDao.Properties.UserId.isNull() :
                                    KeepMyselfDao.Properties.UserId.eq(userId))
                    .count() >= 1;
            if (!isKeepAssigned) {
                if (holders.isEmpty()) {
                    // The first holder is marked clickable when its ticket is for another match or
                    // is this very ticket.
                    if ((!ticket.getEventId().equals(matchId))  || (ticket.getEventId().equals(matchId) && ticket.getTicketId().equals(ticketId)))
                        ticket.getHolder().setVisible(true);
                    holders.add((ticket.getHolder()));
                } else {
                    // Holders are merged by userId, so one person holding several tickets appears
                    // once.
                    boolean found = false;
                    for (TicketHolder h : holders) {
                        if (h.getUserId().equals(ticket.getHolder().getUserId())) {
                            // If the same person holds a different ticket of this match, the
                            // listed entry is made non-clickable. E.g. a holder of ticket T2 in
                            // match M, viewed from T1 of M, is greyed out.
                            if (ticket.getEventId().equals(matchId) && !ticket.getTicketId().equals(ticketId)) {
                                h.setVisible(false);
                            }
                            found = true;
                        }
                    }
                    if (!found) {
                        if ((!ticket.getEventId().equals(matchId)) || (ticket.getEventId().equals(matchId) && ticket.getTicketId().equals(ticketId)))
                            ticket.getHolder().setVisible(true);
                        holders.add(ticket.getHolder());
                    }
                }
            }
        }
        if (holders != null && !holders.isEmpty()) {
            for (TicketHolder holder : holders) {
                if (holder == null) continue;
                // Each holder gets a freshly inflated row, whose children are found by tag rather
                // than id.
                View holderView = View.inflate(activity, R.layout.holder_item, null);
                mHoldersContainer.addView(holderView);
                TextView holderName = holderView.findViewWithTag("holder_name");
                TextView holderInfo = holderView.findViewWithTag("holder_info");
                LinearLayout holderContainer = holderView.findViewWithTag("holder_container");
                holderName.setText(holder.getFirstName() + " " + holder.getLastName());
                String guestInfoText = "";
                // Builds "date / nationality / id" from the fields that are present. E.g. a date
                // formatted as 01.05.1990, nationality FR and no id gives "01.05.1990 / FR /".
                guestInfoText =  holder.getDateOfBirth() == null? "" : CommonUtils.formatDateOrFallback("yyyy-MM-dd","dd.MM.yyyy",holder.getDateOfBirth(), Locale.getDefault()) + " /";
                guestInfoText += (holder.getNationality() != null && !"".equalsIgnoreCase(holder.getNationality()))? " " + holder.getNationality() + " /" : "";
                guestInfoText +=    (holder.getIdNumber() != null && !"".equalsIgnoreCase(holder.getIdNumber()))? " " + holder.getIdNumber() : "";
                // Only one trailing slash is dropped; for the example above this leaves
                // "01.05.1990 / FR ", and trim later removes the space.
                if (guestInfoText.length()>0 && guestInfoText.charAt(guestInfoText.length() - 1)=='/') {
                    guestInfoText= guestInfoText.substring(0, guestInfoText.length() - 1);
                }
                // The info line is hidden when no date, nationality or id exists.
                if (guestInfoText.isEmpty()) {
                    holderInfo.setVisibility(View.GONE);
                } else {
                    holderInfo.setVisibility(View.VISIBLE);
                    holderInfo.setText(guestInfoText.trim());
                }
                // Only clickable holders get a listener; the others stay inert with a grey
                // background.
                if (holder.isVisible()) {
                    // On a tap, the row's holder is loaded into the shared edit fragment, and
                    // analytics records the screen and an event.
                    holderContainer.setOnClickListener(v -> {
                                showEditHolderFragment();
                                editHolderFragment.setTicketId(ticketId);
                                editHolderFragment.setMatchId(matchId);
                                editHolderFragment.setTicketHolder(holder);
                                editHolderFragment.setTicketDetailCallbacks(matchTickets);
                                editHolderFragment.setHolderNameListener(nameListener);
                                // The edit screen is filled before openEditHolder is called, so the
                                // callback sees a fully configured editHolderFragment.
                                matchTickets.openEditHolder(ticketId, holder, nameListener, true);
                                editHolderFragment.populateFields();
                                // Analytics gets the screen name plus an event bundle with match
                                // id, match name and ticket id.
                                homeActivity.sendScreenDataToFirebaseAnalytics(activity,"tickets_keepEditGuest");
                               Bundle bundleKeepEditGuest = new Bundle();
                                bundleKeepEditGuest.putString("matchId", matchId);
                                bundleKeepEditGuest.putString("matchName", matchName);
                                bundleKeepEditGuest.putString("ticketId", ticketId);
                                homeActivity.sendEventDataToFirebaseAnalytics("tickets_keepEditGuest_event", bundleKeepEditGuest);
                            }
                    );
                } else {
                    holderContainer.setBackgroundColor(ResourceUtils.getColor(activity, (android.R.color.darker_gray)));
                }

            }
        }
    }

    /**
     * Also refreshes, so matchId, tickets and holderCount should already be set for the list to
     * reflect them.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
        refreshHolderList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        rootView = inflater.inflate(R.layout.fragment_keep_for, container, false);
        // Binding must come before refreshHolderList, which reads the bound views and would
        // otherwise return early.
        ButterKnife.bind(this, rootView);
        // The host activity must be a HomeActivity; the click handlers and response callbacks call
        // it for analytics, error logs and personal details.
        this.homeActivity = ((HomeActivity) this.activity);
        refreshHolderList();
        return rootView;
    }

    /**
     * Does not refresh; the new count is seen on the next refreshHolderList call.
     */
    public void setHolderCount(int holderCount) {
        this.holderCount = holderCount;
    }

    public void setKeepFrame(FrameLayout keepFrame) {
        this.keepFrame = keepFrame;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setSelectedHolder(TicketHolder selectedHolder) {
        this.selectedHolder = selectedHolder;
    }

    public void setNameListener(HolderNameListener nameListener) {
        this.nameListener = nameListener;
    }

    public void setTickets(List<TicketResponse> tickets) {
        this.tickets = tickets;
    }

    public void setGuestFrame(FrameLayout guestFrame) {
        this.guestFrame = guestFrame;
    }

    public void setMatchTickets(TicketDetailCallbacks matchTickets) {
        this.matchTickets = matchTickets;
    }
    /**
     * Opens the personal details screen with the same name listener, so edits there can report a
     * new name.
     */
    void editPersonalData() {
        homeActivity.showPersonalDetails(nameListener);
    }

    /**
     * Opens the edit fragment with a null holder for a new guest, then hides keepFrame and shows
     * guestFrame; both frames must be set first.
     */
    void goToAssignGuest() {
        AppLogger.logInfo(KeepForFragment.class, "Assign to guest");
        showEditHolderFragment();
        editHolderFragment.setTicketId(ticketId);
        editHolderFragment.setMatchId(matchId);
        editHolderFragment.setTicketHolder(null);
        editHolderFragment.setTicketDetailCallbacks(matchTickets);
        editHolderFragment.setHolderNameListener(nameListener);
        editHolderFragment.populateFields();
        this.keepFrame.setVisibility(View.GONE);
        this.guestFrame.setVisibility(View.VISIBLE);
        homeActivity.sendScreenDataToFirebaseAnalytics(activity,"tickets_keepNewGuest");
       Bundle bundleKeepNewGuest = new Bundle();
        bundleKeepNewGuest.putString("matchId", matchId);
        bundleKeepNewGuest.putString("matchName", matchName);
        bundleKeepNewGuest.putString("ticketId", ticketId);
        homeActivity.sendEventDataToFirebaseAnalytics("tickets_keepNewGuest_event", bundleKeepNewGuest);
    }

    /**
     * Does nothing, and shows no dialog, when no RegisterInfo is stored.
     */
    void keepForMyself() {
        AppLogger.logInfo(KeepForFragment.class, "Keep the ticket for me with id " + ticketId);
        if (!application.getRegisterInfoDao().loadAll().isEmpty()) {
            AbstractDao<RegisterInfo, Long> registerInfoDao = application.getRegisterInfoDao();
            // Only the first stored RegisterInfo is used as the user's data.
            RegisterInfo registerInfo = registerInfoDao.loadAll().get(0);
            // The dialog cannot be cancelled; it is dismissed only by the response or
            // authentication callbacks.
            progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
            progressDialog.setMessage(activity.getString(R.string.update_info_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            keepMyself = new KeepMyself();
            keepMyself.setMatchId(matchId);
            keepMyself.setTicketId(ticketId);
            keepMyself.setUserId(keystore.getUserId());
            // The local keep record is inserted only once the server has assigned the ticket.
            nameListener.setHolderName(registerInfo.getFirstName() + " " + registerInfo.getLastName());
            if (selectedHolder == null) {
                if (registerInfoDao.count() >= 1) {
                    TicketHolderRequest request = new TicketHolderRequest();
                    TicketHolder ticketHolder = new TicketHolder();
                    // The empty user id makes the update callback take its non-"-1" branch, which
                    // stores keepMyself on success.
                    ticketHolder.setUserId("");
                    ticketHolder.setFirstName(registerInfo.getFirstName());
                    ticketHolder.setLastName(registerInfo.getLastName());
                    ticketHolder.setDateOfBirth(registerInfo.getDateOfBirth());
                    ticketHolder.setTitle("Ms");
                    ticketHolder.setAcceptUEFAEmail(false);
                    ticketHolder.setAcceptOtherFAEmail(false);
                    ticketHolder.setNationality(registerInfo.getNationality());
                    ticketHolder.setIdNumber(registerInfo.getIdCard());
                    ticketHolder.setExtrainfo1(registerInfo.getExtraInfo1());
                    ticketHolder.setExtrainfo2(registerInfo.getExtraInfo2());
                    request.setTicketHolder(ticketHolder);
                    submitHolderRequest(request);
                }
            } else {
                // A "-1" user id first releases the current holder; the ticket is then reassigned on success
                TicketHolderRequest request = new TicketHolderRequest();
                TicketHolder ticketHolder = new TicketHolder();
                // makeUpdateCallback checks for this "-1" value to send the follow-up assign
                // request.
                ticketHolder.setUserId("-1");
                request.setTicketHolder(ticketHolder);
                submitHolderRequest(request);
            }
        }
    }

    /**
     * userId is the id from the request just sent; it decides whether a 200 reply ends the flow or
     * starts the second request. Any code other than 200 or 500 also broadcasts a tab refresh
     * before showing the failure dialog.
     */
    private DisposableSingleObserver<Response<Void>> makeUpdateCallback(String userId) {
        return new DisposableSingleObserver<Response<Void>>() {

            @Override
            public void onSuccess(Response<Void> response) {
                if (response.code() == 200) {
                    AppLogger.logError(KeepForFragment.class, "onNext: TicketHolder info in edit");
                    UefaBlockchainApplication.deviceToken = keystore.getUsername();
                    // After a successful "-1" release, the assign request is rebuilt from
                    // RegisterInfo with an empty id. Its own reply then inserts keepMyself, and
                    // the progress dialog stays up across both calls.
                    if ("-1".equalsIgnoreCase(userId)) {
                        AbstractDao<RegisterInfo, Long> registerInfoDao = application.getRegisterInfoDao();
                        if (registerInfoDao.count() >= 1) {
                            RegisterInfo registerInfo = registerInfoDao.loadAll().get(0);
                            TicketHolderRequest request = new TicketHolderRequest();
                            TicketHolder ticketHolder = new TicketHolder();
                            ticketHolder.setUserId("");
                            ticketHolder.setFirstName(registerInfo.getFirstName());
                            ticketHolder.setLastName(registerInfo.getLastName());
                            ticketHolder.setDateOfBirth(registerInfo.getDateOfBirth());
                            ticketHolder.setTitle("Ms");
                            ticketHolder.setAcceptUEFAEmail(false);
                            ticketHolder.setAcceptOtherFAEmail(false);
                            ticketHolder.setNationality(registerInfo.getNationality());
                            ticketHolder.setIdNumber(registerInfo.getIdCard());
                            ticketHolder.setExtrainfo1(registerInfo.getExtraInfo1());
                            ticketHolder.setExtrainfo2(registerInfo.getExtraInfo2());
                            request.setTicketHolder(ticketHolder);
                            submitHolderRequest(request);
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            CommonUtils.setButtonEnabled(activity,mKeepMyselfButton);
                            Toast.makeText(activity, R.string.UPDATED_SUCCESSFULLY, Toast.LENGTH_LONG).show();
                            keepFrame.setVisibility(View.GONE);
                            matchTickets.setFrameVisibility(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
                            // LocalBroadcastManager delivers the refreshTabAction intent only to
                            // receivers registered inside this app process.
                            Intent refreshTabsData = new Intent("refreshTabAction");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshTabsData);
                        }
                    } else {
                        // The record is inserted only after the server accepted the assignment, so
                        // local keep state follows the server.
                        application.getKeepMyselfDao().insert(keepMyself);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CommonUtils.setButtonEnabled(activity,mKeepMyselfButton);
                        Toast.makeText(activity, R.string.UPDATED_SUCCESSFULLY, Toast.LENGTH_LONG).show();
                        keepFrame.setVisibility(View.GONE);
                        matchTickets.setFrameVisibility(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
                        Intent refreshTabsData = new Intent("refreshTabAction");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshTabsData);
                    }
                } else if (response.code() == 500) {
                    // A 500 reply is passed to the activity's error log before the failure dialog.
                    homeActivity.doSendErrorLog(response);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.setButtonEnabled(activity,mKeepMyselfButton);
                    int code = response.code();
                    AppLogger.logError(KeepForFragment.class, "onError: TicketHolder info: " + code);
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(
                            activity.getString(R.string.ALERT),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, id) -> {
                                dialog.dismiss();
                            });
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent refreshTabsData = new Intent("refreshTabAction");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshTabsData);
                    CommonUtils.setButtonEnabled(activity,mKeepMyselfButton);
                    int code = response.code();
                    AppLogger.logError(KeepForFragment.class, "onError: TicketHolder info: " + code);
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(
                            activity.getString(R.string.ALERT),
                            activity.getString(R.string.update_info_fail_msg),
                            (dialog, id) -> {
                                dialog.dismiss();
                            });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CommonUtils.setButtonEnabled(activity,mKeepMyselfButton);
                String message = e.getMessage();
                AppLogger.logErrorWithCause(KeepForFragment.class, e, "onError: " + message);
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.showOkDialog(
                        activity.getString(R.string.ALERT),
                        activity.getString(R.string.update_info_fail_msg),
                        (dialog, id) -> {
                            dialog.dismiss();
                        });
            }
        };
    }

    private void submitHolderRequest(TicketHolderRequest request) {
        // The Cognito user name is email_prefix followed by the stored username; the session is
        // fetched in the background before the API call.
        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix)+
                keystore.getUsername()).getSessionInBackground(new SessionAuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
                AppLogger.logInfo(KeepForFragment.class, "onSuccess: Authenticate callEditHolderInfoApi");
                String holderJson = request.toJson();
                AppLogger.logInfo(KeepForFragment.class, "JSon " + holderJson);
                // The call runs on the io scheduler but delivers on the main thread, so the
                // callback can touch views and dialogs. The subscription is kept in disposables.
                disposables.add(
                        ApiRequests.updateTicketHolder(KeepForFragment.this.activity.getString(R.string.competition_code),
                                CommonUtils.getAppVersionName(activity),
                                KeepForFragment.this.keystore,
                                cognitoUserSession,
                                ticketId,
                                request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(makeUpdateCallback(request.getTicketHolder().getUserId())));
            }

            @Override
            public void onFailure(AuthenticationContinuation continuation, String message) {
                // Both failure overloads call the base handler first, then dismiss the progress
                // dialog and show a toast.
                super.onFailure(continuation, message);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "Something wrong with the " + "Authentication.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                String message = e.getMessage();
                AppLogger.logErrorWithCause(KeepForFragment.class,e, "onFailure: " + message);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "Something wrong with the " + "Authentication.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
