/*
 * Turns each incoming push message into local effects. The message's JSON payload is parsed into a
 * wrapper, and its aps part is dispatched on its code string. Depending on the code, the service
 * deletes local History or KeepMyself rows, increments the application counter, asks for a forced
 * logout, or only shows a notification. Refresh, ticket-issue and logout requests are sent as
 * in-process local broadcasts for registered receivers to handle. The application field is set at
 * the start of every message, and the private handlers read it afterwards.
 */
package com.mimerel.blockchain.mobile.android.uefa.notification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyself;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.NotificationResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.NotificationWrapperResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class FCMPushReceiverService extends FirebaseMessagingService {

    /**
     * Assigned at the start of every onMessageReceived call; the private handlers read it, so they
     * are only usable after that assignment.
     */
    private UefaBlockchainApplication application;

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage message) {
        application = (UefaBlockchainApplication) getApplicationContext();
        // The payload is the JSON string stored in the data map under the "default" key.
        String notificationMessage = message.getData().get("default");
        NotificationWrapperResponse wrapper = NotificationWrapperResponse.fromJson(notificationMessage);
        // When the wrapper or its aps part is null, the message is dropped with no notification
        // and no broadcast.
        if (wrapper != null) {
            NotificationResponse notificationResponse = wrapper.getAps();
            if (notificationResponse == null) {
                return;
            }
            // intent opened from the notification
            Intent homeIntent = new Intent(this, HomeActivity.class);
            // With SINGLE_TOP, tapping the notification reuses a HomeActivity already on top of
            // its task instead of stacking another copy.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Each comparison puts the literal first, so a null code fails every test and reaches
            // the final else branch instead of throwing.
            if ("BC003".equals(notificationResponse.getCode())) {
                handleTicketRemoved(notificationResponse, homeIntent);
            } else if ("BC001".equals(notificationResponse.getCode()) ||
                    "BC002".equals(notificationResponse.getCode())) {
                handleTicketIssued(notificationResponse, homeIntent);
            } else if ("BC005".equals(notificationResponse.getCode())) {
                handleHistoryRemoval(notificationResponse, homeIntent);
            } else if ("BC007".equals(notificationResponse.getCode())) {
                //force log out
                CredentialStore keystore = new CredentialStore(this);
                // Only a device whose stored uuid equals the message's walletId gets the logout
                // request; a null stored uuid skips it. This branch never shows a notification.
                if (keystore.getUuid() != null && keystore.getUuid().equals(notificationResponse.getWalletId())) {
                    Intent forcingLogOutIntent = new Intent("forcingLogoutAction");
                    forcingLogOutIntent.putExtra("FORCING_LOG_OUT", true);
                    // Delivered only to receivers registered in this process for
                    // "forcingLogoutAction"; if none is registered, nothing happens.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(forcingLogOutIntent);
                }
            } else if ("BC004".equals(notificationResponse.getCode()) ||
                    "BC008".equals(notificationResponse.getCode())) {
                // These two codes only show the alert text; no data changes and no broadcast.
                NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);
            } else if ("BC009".equals(notificationResponse.getCode()) ||
                    "BC010".equals(notificationResponse.getCode())) {
                String code = notificationResponse.getCode();
                AppLogger.logInfo(FCMPushReceiverService.class, "Notification code :" + code);
                NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);
                // The refresh broadcast is sent after the notification, so open tabs can reload.
                Intent refreshIntent = new Intent("refreshTabAction");
                LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
            } else {
                // Any other code, including null, still shows the alert so the message is not
                // lost.
                String alert = notificationResponse.getAlert();
                AppLogger.logInfo(FCMPushReceiverService.class, "Notification sent with no code, message: " + alert);
                NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is only logged here; nothing in this method stores or forwards it.
        AppLogger.logError(FCMPushReceiverService.class, "Refreshed token: " + token);
    }

    /**
     * Shows the alert, deletes every History row whose ticket id matches the message (for any user
     * or email), then broadcasts a refresh. The refresh follows the delete so listeners reload
     * data without the removed rows.
     */
    private void handleHistoryRemoval(NotificationResponse notificationResponse, Intent homeIntent) {
        AbstractDao<History, Long> historyDao = application.getHistoryDao();

        NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);

        List<History> historyList = historyDao.queryBuilder().where(HistoryDao.Properties.TicketId
                .eq(notificationResponse.getTicketId())).list();
        if (historyList != null && historyList.size() != 0) {
            // deleteInTx removes all matched rows in one transaction, so a failure leaves none of
            // them half-deleted.
            historyDao.deleteInTx(historyList);    // Batch DB operation
        }
        Intent refreshIntent = new Intent("refreshTabAction");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
    }

    /**
     * Each call adds one to the shared counter, then broadcasts "ticketIssueAction" and
     * "refreshTabAction" before showing the alert.
     */
    private void handleTicketIssued(NotificationResponse notificationResponse, Intent homeIntent) {
        application.setCounter(application.getCounter() + 1);
        Intent ticketIssueIntent = new Intent("ticketIssueAction");
        LocalBroadcastManager.getInstance(this).sendBroadcast(ticketIssueIntent);
        Intent refreshIntent = new Intent("refreshTabAction");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);

        NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);
    }

    /**
     * Narrower than handleHistoryRemoval: History rows must match the ticket id, the message's
     * recipient (getTo) as email, and the stored user id. KeepMyself rows match on ticket id
     * alone. Without a stored user id the method returns before any delete, broadcast or
     * notification.
     */
    private void handleTicketRemoved(NotificationResponse notificationResponse, Intent homeIntent) {
        AbstractDao<History, Long> historyDao = application.getHistoryDao();
        CredentialStore keystore = new CredentialStore(this);

        String userId = keystore.getUserId();
        if (userId == null) {
            return;
        }

        List<History> historyList = historyDao.queryBuilder().where(
                HistoryDao.Properties.TicketId.eq(notificationResponse.getTicketId()),
                HistoryDao.Properties.Email.eq(notificationResponse.getTo()),
                HistoryDao.Properties.UserId.eq(userId)).list();
        if (historyList != null && historyList.size() != 0) {
            historyDao.deleteInTx(historyList);    // Batch DB operation
        }

        AbstractDao<KeepMyself, Long> keepMyselfDao = application.getKeepMyselfDao();
        List<KeepMyself> keepDeleteRecords = keepMyselfDao.queryBuilder().where(KeepMyselfDao.Properties.TicketId.eq(notificationResponse.getTicketId())).list();
        // An empty result skips the delete call entirely.
        if (!keepDeleteRecords.isEmpty()) {
            keepMyselfDao.deleteInTx(keepDeleteRecords);
        }

        Intent refreshIntent = new Intent("refreshTabAction");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);

        NotificationHelper.showNotification(this, notificationResponse.getAlert(), homeIntent);
    }


}
