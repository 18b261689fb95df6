/*
 * Activates tickets fetched online by decrypting each usable barcode and storing it as a
 * DecryptedTicketBarcode row for the user. The work runs in doInBackground and the result goes to
 * the ActivationListener in onPostExecute. For each match it skips deleted or validated tickets,
 * tickets without a barcode and tickets already in the pending table. If the match has no stored
 * rows yet, every remaining ticket is decrypted; otherwise only tickets this user has not already
 * stored are. Each successful decryption is logged through storeLog, and all new rows are inserted
 * together in one transaction at the end.
 */
package com.mimerel.blockchain.mobile.android.uefa.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.barcode.BarcodeDecryptor;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Takes no parameters or progress values and yields a Boolean that is handed to the listener.
 */
public class OnlineTicketActivationTask extends LogStoreTask<Void, Void, Boolean> {
    /**
     * Callback for the task's result; the value passed is whatever activateTickets returned.
     */
    public interface ActivationListener {
        void onActivationResult(boolean ticketsActivated);
    }

    /**
     * This context is used for getApplicationContext, for the ONLINE channel string and for
     * storeLog. The lint warning about holding a Context in the task is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final String userId;
    private final HashMap<String, List<TicketResponse>> ticketsByMatch;
    private final String email;
    private final ActivationListener listener;

    /**
     * Added to the current time when setting each row's open date. For example, an offset of
     * 3600000 makes dateOpen one hour after the moment the row is built.
     */
    private final long dateOffsetMillis;

    public OnlineTicketActivationTask(final Context context,
                                      final String userId,
                                      final String email,
                                      final HashMap<String, List<TicketResponse>> ticketsByMatch,
                                      final long dateOffsetMillis,
                                      final ActivationListener ticketActivationListener) {

        this.context = context;
        this.userId = userId;
        this.email = email;
        this.ticketsByMatch = ticketsByMatch;
        this.dateOffsetMillis = dateOffsetMillis;
        listener = ticketActivationListener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return activateTickets(userId, email, ticketsByMatch, dateOffsetMillis);
    }

    @Override
    protected void onPostExecute(Boolean ticketsListUpdated) {
        // The super call runs first, then the listener gets the result. The listener must be
        // non-null, because it is called without a check.
        super.onPostExecute(ticketsListUpdated);
        listener.onActivationResult(ticketsListUpdated);
    }

    /**
     * Returns true whenever it finishes normally, whether or not any ticket was activated, so the
     * listener's flag does not tell whether rows were added.
     */
    private boolean activateTickets(final String userId,
                                    final String email,
                                    final HashMap<String, List<TicketResponse>> ticketsByMatch,
                                    final long dateOffsetMillis) {

        // The context's application must be UefaBlockchainApplication, because the cast is what
        // gives access to both DAOs.
        final UefaBlockchainApplication app = (UefaBlockchainApplication) this.context.getApplicationContext();

        final DecryptedTicketBarcodeDao decryptedTicketBarcodeDao = app.getDecryptedTicketBarcodeDao();
        // Collects new rows for every match so they can be inserted in one transaction after the
        // loop.
        final List<DecryptedTicketBarcode> decryptedTickets = new ArrayList<>();

        // Iterate on items of HashMap<String, List<TicketResponse>> ticketsByMatch
        for (final String matchId : ticketsByMatch.keySet()) {
            // Get barcodes of current match to activate
            final List<TicketResponse> currentMatchTickets = ticketsByMatch.get(matchId);

            // Number of tickets of the current match already stored in the decrypted table
            final long count = decryptedTicketBarcodeDao.queryBuilder().where(DecryptedTicketBarcodeDao.Properties.MatchId.eq(matchId))
                    .count();
            // A match key mapped to null is skipped.
            if (currentMatchTickets != null) {
                // The count was taken before this loop, and rows built here are only inserted at
                // the end. Within one run it therefore keeps its value from before the task
                // started, and a match with no stored rows has all its tickets added without the
                // per-user check.
                for (final TicketResponse ticket : currentMatchTickets) {
                    try {
                        // Start and end times cover only the state, barcode and pending checks.
                        // Decryption happens after endTime is taken, so its duration is not in the
                        // logged span.
                        final long startTime = new Date().getTime();
                        // Deleted and validated tickets are never activated. The state must be
                        // non-null, because equals is called on it.
                        if (ticket.getTicketState().equals("deleted")
                                || ticket.getTicketState().equals("validated")) {
                            continue;
                        }
                        final String barcode = ticket.getBarcode();
                        // Tickets with a null or empty barcode are skipped without a log entry.
                        if (barcode == null || barcode.isEmpty()) continue;

                        // Check if the ticket is not in Pending table
                        boolean isPending = false;

                        final PendingDao pendingDao = app.getPendingDao();
                        // The ticket id is trimmed before the lookup, matching how it is stored in
                        // the new rows below.
                        final long pendingCount = pendingDao.queryBuilder().where(PendingDao.Properties.TicketId.eq(ticket.getTicketId().trim())).count();

                        if (pendingCount > 0) {
                            isPending = true;
                        }

                        // If the ticket is already pending, we don't add it in decryptedTickets list
                        if (isPending) {
                            continue;
                        }

                        final long endTime = new Date().getTime();
                        // Built before decryption and shared by the success logs of both branches.
                        final String logMessage = String.format("Ticket activation OK online - PIN: %s", ticket.getTicketInfo());

                        // Zero means the decrypted table holds no row for this match from any
                        // user, so the per-user duplicate check is skipped.
                        if (count == 0) {
                            // The tickets of the current match do not exist in the decrypted table

                            final String decryptedBarcode = BarcodeDecryptor.decryptBarcode(barcode, String.valueOf(ticket.getTicketInfo()),
                                    userId, String.valueOf(ticket.getEventId()));
                            // A null or empty result from decryption drops the ticket with no row
                            // and no log entry.
                            if (decryptedBarcode != null && !decryptedBarcode.isEmpty()) {
                                final DecryptedTicketBarcode decryptedTicketBarcode = new DecryptedTicketBarcode();
                                decryptedTicketBarcode.setTicketId(ticket.getTicketId().trim());
                                decryptedTicketBarcode.setMatchName(ticket.getMatchName());
                                decryptedTicketBarcode.setDecryptedBarcode(decryptedBarcode);
                                decryptedTicketBarcode.setMatchId(matchId);
                                decryptedTicketBarcode.setChannel(this.context.getString(R.string.ONLINE));
                                decryptedTicketBarcode.setGateNumber(ticket.getGate());
                                // These flags mark an online success: activated is true, while
                                // already active, failed and first activated by a gate beacon are
                                // all false.
                                decryptedTicketBarcode.setIsActivatedSuccess(true);
                                decryptedTicketBarcode.setIsAlreadyActive(false);
                                decryptedTicketBarcode.setIsActivatedFail(false);
                                decryptedTicketBarcode.setUserId(userId);
                                decryptedTicketBarcode.setIsActivatedFirsTimeByGateBeacon(false);
                                // Each row reads the current time on its own, so the open dates of
                                // rows built in one run can differ by the time that passed between
                                // them.
                                decryptedTicketBarcode.setDateOpen(new Date(new Date().getTime() + dateOffsetMillis));
                                decryptedTickets.add(decryptedTicketBarcode);

                                storeLog(this.context,
                                        userId,
                                        email,
                                        logMessage,
                                        "ONLINE",
                                        ticket.getTicketNumber(),
                                        CommonUtils.ResultCode.SUCCESS.toString(),
                                        startTime,
                                        endTime);
                            }
                        } else {
                            // The tickets of the current match exist in the decrypted table

                            // Check if the same userId is here for this ticketId or not
                            final boolean userIdExists = decryptedTicketBarcodeDao.queryBuilder()
                                    .where(DecryptedTicketBarcodeDao.Properties.UserId.eq(userId),
                                            DecryptedTicketBarcodeDao.Properties.TicketId.eq(ticket.getTicketId().trim())).count() > 0;
                            // The match check above and this user-and-ticket check together mean
                            // that another user's row for the same ticket does not stop this
                            // user's row from being added.
                            if (userIdExists) {
                                // The current ticketId has already been activated by the same user: nothing to do
                                continue;
                            } else {
                                // The current ticketId has not been activated by the same user
                                final String decryptedBarcode = BarcodeDecryptor.decryptBarcode(barcode, String.valueOf(ticket.getTicketInfo()),
                                        userId, String.valueOf(ticket.getEventId()));

                                // Uses the same row fields and success log as the first branch, so
                                // a change to the row built there must be made here too.
                                if (decryptedBarcode != null && !decryptedBarcode.isEmpty()) {
                                    final DecryptedTicketBarcode decryptedTicketBarcode = new DecryptedTicketBarcode();
                                    decryptedTicketBarcode.setTicketId(ticket.getTicketId().trim());
                                    decryptedTicketBarcode.setMatchName(ticket.getMatchName());
                                    decryptedTicketBarcode.setDecryptedBarcode(decryptedBarcode);
                                    decryptedTicketBarcode.setMatchId(matchId);
                                    decryptedTicketBarcode.setChannel(this.context.getString(R.string.ONLINE));
                                    decryptedTicketBarcode.setGateNumber(ticket.getGate());
                                    decryptedTicketBarcode.setIsActivatedSuccess(true);
                                    decryptedTicketBarcode.setIsAlreadyActive(false);
                                    decryptedTicketBarcode.setIsActivatedFail(false);
                                    decryptedTicketBarcode.setUserId(userId);
                                    decryptedTicketBarcode.setIsActivatedFirsTimeByGateBeacon(false);
                                    decryptedTicketBarcode.setDateOpen(new Date(new Date().getTime() + dateOffsetMillis));
                                    decryptedTickets.add(decryptedTicketBarcode);

                                    storeLog(this.context,
                                            userId,
                                            email,
                                            logMessage,
                                            "ONLINE",
                                            ticket.getTicketNumber(),
                                            CommonUtils.ResultCode.SUCCESS.toString(),
                                            startTime,
                                            endTime);
                                }
                            }
                        }
                    } catch (final ArrayIndexOutOfBoundsException e) {
                        // Only this exception is caught; it logs a failure with zero times and the
                        // remaining tickets of this match and the other matches still run.
                        AppLogger.logErrorWithCause(TicketActivationTask.class, e, "Array Index Out Of Bounds Exception");
                        // Store the failed activation in the log
                        storeLog(this.context,
                                userId,
                                email,
                                String.format("Ticket activation failed - PIN: %s", ticket.getTicketInfo()),
                                "", "", CommonUtils.ResultCode.FAIL.toString(), 0, 0);
                        // Moves on to the next ticket, and nothing is added to decryptedTickets
                        // for the failed one.
                        continue;
                    }
                }
            }
        }

        // insertInTx is skipped when nothing new was found. Otherwise every row is written in a
        // single transaction, so the inserts happen only after all matches have been processed.
        if (!decryptedTickets.isEmpty()) {
            decryptedTicketBarcodeDao.insertInTx(decryptedTickets);
        }

        return true;
    }
}
