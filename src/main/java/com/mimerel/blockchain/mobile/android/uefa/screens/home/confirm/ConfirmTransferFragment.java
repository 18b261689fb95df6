/*
 * Shows a confirmation screen for sending one ticket to a chosen contact and, when the user
 * confirms, carries out the transfer. setTransferData stores the ticket and recipient, and
 * setupContent builds the confirmation view from them; onCreateView binds the views and also calls
 * setupContent, so either order works. A confirm tap leads to confirmTransfer. It gets an Amazon
 * Cognito session, looks up the recipient's account by email and builds an unsigned transfer with
 * TxApi, Base64-encoded. It then submits the transfer and saves it as pending. The observer from
 * createTransferObserver turns the final HTTP code or error into toasts, dialogs, analytics
 * events, a frame switch and a refresh broadcast, and progressDialog marks a transfer in flight
 * between the tap and the result.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.confirm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketDetailCallbacks;
import com.mimerel.blockchain.txapi.TxApi;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.greenrobot.greendao.AbstractDao;

import retrofit2.HttpException;
import retrofit2.Response;

public class ConfirmTransferFragment extends BaseHomeFragment {

    /**
     * Filled by ConfirmTransferFragment_ViewBinding during ButterKnife.bind, as are the three view
     * fields below; setupContent clears and refills this container.
     */
    LinearLayout mSelectedContactContainerView;

    LinearLayout mFooterLayout;

    TextView mCancelTransferTextView;

    Button mFooterConfirmButton;

    /**
     * Host callback that switches which of five frames is visible; it must be set through
     * setCallbacks before the cancel tap or any transfer result, since every one of those paths
     * calls it.
     */
    private TicketDetailCallbacks ticketDetailCallbacks;
    /**
     * Also serves as the in-flight flag: while it is showing, further confirm taps are ignored,
     * and each result path dismisses it.
     */
    private ProgressDialog progressDialog;
    private TicketResponse ticket;
    /**
     * Encodes the unsigned transfer string to bytes before Base64 encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Created anew on each onCreateView; at confirm time its language list and spinner give the
     * page language sent with the account lookup.
     */
    private EmailLanguageConfirmationView confirmationView;
    /**
     * The same object as activity, cast once so analytics events and error logs can be sent
     * through it.
     */
    private HomeActivity homeActivity;

    /**
     * Recipient email; it is shown in the confirmation view, used to look up the recipient's
     * account and saved with the pending transfer.
     */
    private String email = null;
    private String contactName = null;
    private String contactId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_transfer, container, false);
        // Must run before setupContent, which reads the bound view fields.
        ButterKnife.bind(this, rootView);
        // Throws ClassCastException if the hosting activity is not a HomeActivity.
        homeActivity = (HomeActivity) activity;
        confirmationView = new EmailLanguageConfirmationView();
        // If setTransferData has not run yet, the ticket and contact fields are still null here;
        // setTransferData rebuilds the content once it does run.
        setupContent();
        return rootView;
    }


    /**
     * Rebuilds the confirmation content and rewires both listeners; it can run twice, from
     * onCreateView and from setTransferData.
     */
    @SuppressLint("SetTextI18n")
    private void setupContent() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first makes a second call replace the confirmation view instead of stacking
        // another one below it.
        mSelectedContactContainerView.removeAllViews();

        // Passed to the confirmation view so its language spinner offers these codes;
        // confirmTransfer later reads the choice back by index.
        String[] languageCodes = configManager.getAppConfig().getSupportedLanguages();

        View confirmContainerView = confirmationView.createView(activity, ticket, contactName, email, languageCodes);
        mSelectedContactContainerView.addView(confirmContainerView, params);

        // Setting the listener replaces any earlier one, so a rebuild still leaves a single
        // handler.
        mFooterConfirmButton.setOnClickListener(view -> {

            // Without a network connection the tap is dropped before any dialog or request is
            // started.
            if (!CommonUtils.checkNetworkOrShowSettings(activity, activity.getString(R.string.INTERNET_ERROR_TITLE), activity.getString(R.string.INTERNET_ERROR))) {
                return;
            }

            // Stops a second tap from starting a parallel transfer while the first is still
            // running.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            // Not cancelable, so the user cannot dismiss it mid-transfer; only the callbacks below
            // close it.
            progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
            progressDialog.setMessage(activity.getString(R.string.ticket_transferring));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The network work does not run on this thread: the session fetch runs through
            // getSessionInBackground and the requests are subscribed on Schedulers.io().
            activity.runOnUiThread(this::confirmTransfer);
        });

        // This hides the other sections and shows only the second one.
        mCancelTransferTextView.setOnClickListener(view -> ticketDetailCallbacks.setFrameVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE));
    }


    /**
     * The stored contactId is only passed through to savePendingTransfer. The recipient id used in
     * the transaction comes from the account lookup instead.
     */
    public void setTransferData(String contactId, String contactName, String email, TicketResponse ticket) {
        this.ticket = ticket;
        this.contactId = contactId;
        this.email = email;
        this.contactName = contactName;

        // Before onCreateView has bound the views, the values are only stored; onCreateView's own
        // setupContent call then uses them.
        if (mSelectedContactContainerView != null) {
            setupContent();
        }
    }

    public void setCallbacks(TicketDetailCallbacks ticketDetailCallbacks) {
        this.ticketDetailCallbacks = ticketDetailCallbacks;
    }

    /**
     * Fetches a session for the pool user named by the email prefix plus the stored username; only
     * its onSuccess starts the requests, and the other two callbacks handle missing credentials
     * and failures.
     */
    private void confirmTransfer() {
        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername())
                .getSessionInBackground(new SessionAuthenticationHandler() {
                    @Override
                    public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice cognitoDevice) {
                        AppLogger.logInfo(ConfirmTransferFragment.class, "onSuccess: Authenticate");
                        try {

                            // Falls back to "en" when no codes are offered; otherwise, for
                            // example, codes [en, fr] with spinner position 1 give "fr".
                            String pageLanguage = "en";
                            if (!(confirmationView.getLanguageCodes().isEmpty())) {
                                pageLanguage = confirmationView.getLanguageCodes().get(confirmationView.getLanguageSpinner().getSelectedItemPosition());
                            }

                            // Look up the recipient's account, then submit the base64-encoded unsigned transfer
                            Single transferSingle = ApiRequests.getAccountId(activity.getString(R.string.competition_code), CommonUtils.getAppVersionName(activity), keystore, cognitoUserSession, email, pageLanguage)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(accountResponse -> {
                                        // The recipient id from the lookup goes into the
                                        // transaction, while the contact id is only saved with
                                        // the pending record.
                                        String accountId = accountResponse.getId();
                                        // The ticket being sent comes from the stored
                                        // TicketResponse, not from the account response.
                                        String ticketId = ticket.getTicketId();
                                        // The sender is the keystore's user id and the receiver is
                                        // the id returned by the account lookup.
                                        String unsignedTransfer = TxApi.transferTicket(keystore.getUserId(), accountId, ticketId, 1L);
                                        // Standard Base64 of the UTF-8 bytes, so padding and the
                                        // '+' and '/' characters are kept. For example, "ab"
                                        // encodes to "YWI=".
                                        String unsignedTransferBase64 = StringUtils.newStringUtf8(Base64.encodeBase64(unsignedTransfer.getBytes(UTF_8)));
                                        // This request runs only after the lookup succeeds, and
                                        // its response is handed to savePendingTransfer, whose
                                        // Response is what the observer receives; a failure at any
                                        // step skips the rest and goes to onError.
                                        return ApiRequests.transferTicket(activity.getString(R.string.competition_code), CommonUtils.getAppVersionName(activity), keystore, cognitoUserSession, unsignedTransferBase64)
                                                .flatMap(response -> ApiRequests.savePendingTransfer(response, application, contactId, contactName, email, ticket));
                                    })
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                            // Because of observeOn, the observer's callbacks run on the main
                            // thread and can touch views and dialogs.
                            DisposableSingleObserver<Response<?>> transferObserver = createTransferObserver();
                            // Nothing in the chain runs until this subscription.
                            transferSingle.subscribeWith(transferObserver);
                            // Kept with the fragment's other disposables so it can be disposed
                            // together with them.
                            disposables.add(transferObserver);
                        } catch (UnsupportedEncodingException cause) {
                            AppLogger.logWarningWithCause(getClass(), cause, "Can not encode URL");
                        }

                    }

                    // Invoked when the SDK needs credentials; after the base handling, it either
                    // leaves things alone, signs in again with the stored username and password,
                    // or shows the failure.
                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                        super.getAuthenticationDetails(authenticationContinuation, username);
                        // When a stored session exists, nothing more happens here.
                        if (CognitoSessionStore.getSession() != null)
                            return;
                        // Signing in again needs the keystore, its username and its password all
                        // to be non-null; otherwise the failure path runs.
                        if (keystore != null && keystore.getUsername() != null && keystore.getPassword() != null) {
                            CognitoManager.handleExpiredToken(authenticationContinuation, activity.getString(R.string.email_prefix) + keystore.getUsername(), keystore.getPassword());
                        } else {
                            AppLogger.logWarning(ConfirmTransferFragment.class, "onFailure: fail to get authentication");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.showOkDialog(activity.getString(R.string.transfer_fail_title), activity.getString(R.string.transfer_fail), ((dialog, which) -> {
                                dialog.dismiss();
                            }));

                            // This restores the first section and hides the rest.
                            ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        // With a stored session present, the failure is left to the base handler
                        // and no dialog is shown here.
                        if (CognitoSessionStore.getSession() != null)
                            return;
                        String msgError = exception.getMessage();
                        AppLogger.logErrorWithCause(ConfirmTransferFragment.class, exception, "onFailure: " + msgError);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // NotAuthorizedException goes to the shared handleError; any other
                        // exception gets the generic failure dialog and a return to the first
                        // frame.
                        if (exception instanceof NotAuthorizedException) {
                            handleError(exception);
                        } else {
                            MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.showOkDialog(activity.getString(R.string.transfer_fail_title), activity.getString(R.string.transfer_fail), ((dialog, which) -> {
                                dialog.dismiss();
                            }));

                            ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                        }
                    }
                });
    }

    /**
     * Maps the final response to the UI. A 200 or 201 means success and 202 means pending. A 415
     * means the invitation email failed, a 500 also sends an error log, and any other code gets a
     * generic failure.
     */
    private DisposableSingleObserver<Response<?>> createTransferObserver() {
        return new DisposableSingleObserver<Response<?>>() {

            @Override
            public void onSuccess(Response<?> result) {
                AppLogger.logError(ConfirmTransferFragment.class, "onSuccess: transfer ticket");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Bundle eventData;
                // Full success: a toast, an OK analytics event, a return to the first frame,
                // removal of local records for this ticket and a refresh broadcast.
                if (201 == result.code() || 200 == result.code()) {
                    Toast.makeText(activity, R.string.transfer_multi_ticket_succefully, Toast.LENGTH_LONG).show();

                    eventData = new Bundle();
                    eventData.putString("matchId", ticket.getEventId());
                    eventData.putString("matchName", ticket.getMatchName());
                    eventData.putString("ticketId", ticket.getTicketId());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferConfirmation_OK", eventData);

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

                    AbstractDao keepMyselfDao = application.getKeepMyselfDao();
                    // Finds the KeepMyself rows stored for this ticket id.
                    List keeps = keepMyselfDao.queryBuilder().where(KeepMyselfDao.Properties.TicketId.eq(ticket.getTicketId())).list();
                    if (!keeps.isEmpty()) {
                        // Deletes them in one transaction; skipped when there are none.
                        keepMyselfDao.deleteInTx(keeps);
                    }

                    // In-process broadcast asking listeners to refresh tabs, flagged as coming
                    // from a transfer and asking for the history screen to reload.
                    Intent intent = new Intent("refreshTabAction");
                    intent.putExtra("isFromTransfer", true);
                    intent.putExtra("RELOAD_HISTORY_SCREEN", true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else if (202 == result.code()) {
                    // A 202 is still logged as OK in analytics, but a pending dialog replaces the
                    // toast and the local records are kept.
                    eventData = new Bundle();
                    eventData.putString("matchId", ticket.getEventId());
                    eventData.putString("matchName", ticket.getMatchName());
                    eventData.putString("ticketId", ticket.getTicketId());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferConfirmation_OK", eventData);

                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.TRANSFER_RESUME_TITLE_PENDING),
                            activity.getString(R.string.transfer_multi_ticket_register_fail_msg), ((dialog, which) -> {
                                dialog.dismiss();
                            }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                    Intent intent = new Intent("refreshTabAction");
                    intent.putExtra("isFromTransfer", true);
                    intent.putExtra("RELOAD_HISTORY_SCREEN", true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else if (415 == result.code()) {

                    // A 415 that arrives as a normal response is logged as KO, and the dialog
                    // reports that the invitation email could not be sent; no refresh is
                    // broadcast.
                    eventData = new Bundle();
                    eventData.putString("matchId", ticket.getEventId());
                    eventData.putString("matchName", ticket.getMatchName());
                    eventData.putString("ticketId", ticket.getTicketId());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferConfirmation_KO", eventData);

                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.ALERT),
                            activity.getString(R.string.email_fail_to_send_invitation_msg), ((dialog, which) -> {
                                dialog.dismiss();
                            }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else if (result.code() == 500) {
                    // The whole response is handed to the activity's error log before the generic
                    // failure handling.
                    homeActivity.doSendErrorLog(result);

                    eventData = new Bundle();
                    eventData.putString("matchId", ticket.getEventId());
                    eventData.putString("matchName", ticket.getMatchName());
                    eventData.putString("ticketId", ticket.getTicketId());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferConfirmation_KO", eventData);

                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.transfer_fail_title), activity.getString(R.string.transfer_fail), ((dialog, which) -> {
                        dialog.dismiss();
                    }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else {
                    // Any other code, for example 404, is logged as KO and gets the generic
                    // failure dialog and the first frame.
                    eventData = new Bundle();
                    eventData.putString("matchId", ticket.getEventId());
                    eventData.putString("matchName", ticket.getMatchName());
                    eventData.putString("ticketId", ticket.getTicketId());
                    homeActivity.sendEventDataToFirebaseAnalytics("tickets_transferConfirmation_KO", eventData);

                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.transfer_fail_title), activity.getString(R.string.transfer_fail), ((dialog, which) -> {
                        dialog.dismiss();
                    }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
            }

            @Override
            public void onError(Throwable cause) {
                // Errors from any step of the chain arrive here, including the lookup, the
                // transfer and the pending save; the progress dialog is closed before any branch
                // runs.
                String message = cause.getMessage();
                AppLogger.logErrorWithCause(ConfirmTransferFragment.class, cause, "onError: " + message);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // An HTTP 415 error shows the same invitation-failure dialog as a 415 response.
                if (cause instanceof HttpException && ((HttpException)cause).code() == 415) {
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.ALERT),
                            activity.getString(R.string.email_fail_to_send_invitation_msg), ((dialog, which) -> {
                                dialog.dismiss();
                            }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
                else if (cause instanceof HttpException && ((HttpException)cause).code() == 460) {
                    // A 460 goes to the shared handleError; this method shows no dialog and
                    // changes no frame for it.
                    handleError(cause);
                }
                else {
                    // On a 401, the token is rejected and the user's pool entry gets a signOut() call
                    // before the failure dialog is shown.
                    if (cause instanceof HttpException && ((HttpException)cause).code() == 401) {
                        AppLogger.logErrorWithCause(ConfirmTransferFragment.class, cause, "Invalid token, re-login again");
                        // Signs out the same pool user that confirmTransfer fetched the session
                        // for.
                        CognitoManager.getUserPool().getUser(activity.getString(R.string.email_prefix) + keystore.getUsername()).signOut();
                    }
                    if (cause instanceof HttpException &&  ((HttpException)cause).code() == 500) {
                        // For an HTTP 500 error, the response carried by the exception is sent to
                        // the error log.
                        homeActivity.doSendErrorLog(((HttpException) cause).response());
                    }
                    // Every HTTP code in this branch, and any other error type, ends with the
                    // generic failure dialog and the first frame.
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.showOkDialog(activity.getString(R.string.transfer_fail_title), activity.getString(R.string.transfer_fail), ((dialog, which) -> {
                        dialog.dismiss();
                    }));

                    ticketDetailCallbacks.setFrameVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
            }
        };
    }

}
