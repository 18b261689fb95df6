/*
 * Runs ticket activation for one user, match and PIN off the main thread and reports a single
 * boolean to a callback on the main thread. doInBackground hands the server's ticket list to
 * activateTickets, which compares each ticket with the pending table, the user's stored barcode
 * rows and the log table. For each ticket it builds an updated or new barcode row and writes a log
 * through the inherited storeLog. It then replaces the affected stored rows at the end. Along the
 * way it resets and sets the process-wide UefaBlockchainApplication.ticketActivatedElsewhere flag.
 */
package com.mimerel.blockchain.mobile.android.uefa.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.barcode.BarcodeDecryptor;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is the task that does the actual activation
 */

public class TicketActivationTask extends LogStoreTask<Void, Void, Boolean> {
    private final List<TicketResponse> tickets;
    /**
     * Only used to reach the application object and string resources; whatever context is passed
     * is held until the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final int pin;
    private final ActivationCallback listener;
    /**
     * Only compared with TURNSTILE, to mark rows first opened by a gate beacon.
     */
    private final BeaconParser.BeaconDeviceType source;
    /**
     * Compared with the manual_activation string resource: that value logs with the MANUAL code,
     * and any other value is treated as a beacon run and logs with the SUCCESS code.
     */
    private final String channel;
    private final String email;
    private final String userId;
    private final String beaconName;
    /**
     * Compared with each ticket's event id; a ticket for another event is marked failed instead of
     * activated.
     */
    private final int matchId;

    public TicketActivationTask(Context context, int pin, int matchId, String channel, String userId, String email, List<TicketResponse> tickets,
                                String beaconName, BeaconParser.BeaconDeviceType source, ActivationCallback listener) {
        this.context = context;
        this.pin = pin;
        this.matchId = matchId;
        this.channel = channel;
        this.userId = userId;
        this.email = email;
        this.tickets = tickets;
        this.beaconName = beaconName;
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return activateTickets(pin, matchId, channel, userId, email, tickets, source);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on the main thread with the value from doInBackground; the listener is called
        // without a null check.
        listener.onResult(result);
    }

    /**
     * Builds a new barcode list for this user and then replaces the stored rows it rebuilt in one
     * step. Returns false when no ticket of the match has this PIN but one has another, in which
     * case nothing is written. Tickets that are deleted, validated, pending or of another PIN are
     * skipped and keep their stored rows.
     */
    private boolean activateTickets(int pin, int matchId, String channel, String userId, String email, List<TicketResponse> tickets, BeaconParser.BeaconDeviceType source) {
        UefaBlockchainApplication app = (UefaBlockchainApplication) context.getApplicationContext();
        DecryptedTicketBarcodeDao barcodeDao = app.getDecryptedTicketBarcodeDao();
        try {
            // Counts every row in the table, not only this user's, and is read once before the
            // loop; when it is 0, each valid ticket takes the new-row path without searching
            // barcodes.
            long countTicket = barcodeDao.count();
            List<DecryptedTicketBarcode> newBarcodes = new ArrayList<>();
            
            // Loaded once; the loop edits these same objects in place and adds some of them to
            // newBarcodes, which the replace step at the end relies on.
            List<DecryptedTicketBarcode> barcodes = barcodeDao.queryBuilder()
                    .where(DecryptedTicketBarcodeDao.Properties.UserId.eq(userId))
                    .list();
            
            Date start = null;
            boolean wrongPin = false;
            boolean rightPin = false;
            // Reset at the start of each run and set by any one ticket, for the result screen; each
            // ticket's log tells only whether that ticket was activated elsewhere.
            UefaBlockchainApplication.ticketActivatedElsewhere = false;
            for (TicketResponse ticket : tickets) {
                // Reset per ticket so that each log's duration covers only that ticket's handling.
                start = new Date();
                if (ticket.getTicketState().equals("deleted") || ticket.getTicketState().equals("validated")) {
                    continue;
                }
                boolean isPending = false;
                String currentBarcode = ticket.getBarcode();
                // A null event id or ticket info counts as 0, so ticket info null matches only PIN
                // 0. Text that is not a number throws NumberFormatException, which the catch below
                // does not handle.
                int ticketEventNo = Integer.parseInt(ticket.getEventId() == null ? "0" : ticket.getEventId());
                int serverPin = Integer.parseInt(ticket.getTicketInfo() == null ? "0" : ticket.getTicketInfo());
                PendingDao pendingDao = app.getPendingDao();
                // Any pending row with this trimmed id makes the ticket pending, and it is then
                // skipped entirely.
                long countPendingRow = pendingDao.queryBuilder()
                        .where(PendingDao.Properties.TicketId.eq(ticket.getTicketId().trim()))
                        .count();

                if (countPendingRow > 0){
                    isPending = true;
                }

                if (!isPending) {
                    if (ticketEventNo != matchId) {
                        // Only a ticket that already has a stored row is marked failed and
                        // re-added; one without a stored row adds nothing.
                        for (DecryptedTicketBarcode barcode : barcodes) {
                            if (barcode.getTicketId().equalsIgnoreCase(ticket.getTicketId().trim())) {
                                barcode.setIsActivatedFail(true);
                                barcode.setIsAlreadyActive(false);
                                barcode.setIsActivatedSuccess(false);
                                newBarcodes.add(barcode);
                                break;
                            }
                        }
                    } else {
                        boolean ticketExistInDB = barcodeDao.queryBuilder()
                                .where(DecryptedTicketBarcodeDao.Properties.UserId.eq(userId),
                                        DecryptedTicketBarcodeDao.Properties.TicketId.eq(ticket.getTicketId().trim()))
                                .count() > 0;

                        // Matches on the ticket number, because storeLog records the ticket number
                        // in the log's ticket id field.
                        boolean ticketExistInDBForCheckLog =  app.getLogDao()
                                .queryBuilder()
                                .where(LogDao.Properties.UserId.eq(userId),LogDao.Properties.TicketId.eq(ticket.getTicketNumber().trim()) ).count() > 0;

                        // The server holds activation data but this user has no stored row and no
                        // log for the ticket, so it counts as activated elsewhere. This check runs
                        // before the PIN check, so a wrong-PIN ticket can also set the flag.
                        boolean activatedElsewhere = ticket.getActivationData() != null && !ticketExistInDB && !ticketExistInDBForCheckLog;
                        if (activatedElsewhere){
                            UefaBlockchainApplication.ticketActivatedElsewhere = true;
                        }
                        // A ticket with another PIN is skipped, so the tickets with this PIN are
                        // still stored as their logs say.
                        if (serverPin != pin) {
                            AppLogger.logError(TicketActivationTask.class, "Wrong pincode: " + pin);
                            wrongPin = true;
                            continue;
                        }
                        rightPin = true;

                        // Decrypted before the empty check with the PIN, user id and match id as
                        // strings, so an empty barcode is passed to the decryptor too.
                        String decryptedString = BarcodeDecryptor.decryptBarcode(
                                currentBarcode,
                                String.valueOf(pin),
                                userId,
                                String.valueOf(matchId)
                        );

                        // An empty barcode still sets rightPin but adds no row and writes no log.
                        if (!currentBarcode.isEmpty()) {
                            if (countTicket == 0) {
                                DecryptedTicketBarcode decryptedTicketBarcode = new DecryptedTicketBarcode();
                                decryptedTicketBarcode.setTicketId(ticket.getTicketId().trim());
                                decryptedTicketBarcode.setMatchName(ticket.getMatchName());
                                decryptedTicketBarcode.setDecryptedBarcode(decryptedString);
                                decryptedTicketBarcode.setMatchId(String.valueOf(matchId));
                                decryptedTicketBarcode.setChannel(channel);
                                decryptedTicketBarcode.setGateNumber(ticket.getGate());
                                decryptedTicketBarcode.setIsActivatedSuccess(true);
                                decryptedTicketBarcode.setIsAlreadyActive(false);
                                decryptedTicketBarcode.setIsActivatedFail(false);
                                decryptedTicketBarcode.setUserId(userId);
                                // Stored here and read at a later beacon run, where it replaces
                                // the time-based log text.
                                decryptedTicketBarcode.setIsActivatedFirsTimeByGateBeacon(source == BeaconParser.BeaconDeviceType.TURNSTILE);
                                // Later beacon runs measure the 60-second window from this open
                                // time.
                                decryptedTicketBarcode.setDateOpen(new Date());
                                newBarcodes.add(decryptedTicketBarcode);
                                Date end = new Date();

                                if (context.getString(R.string.manual_activation).equals(channel)) {
                                    String log = String.format("Ticket activation OK - PIN: %s", pin);

                                    if (activatedElsewhere){
                                        log="Ticket already activated (on another phone)";
                                    }
                                    storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.MANUAL.toString(),
                                            start.getTime(), end.getTime());
                                } else {
                                    String log = String.format("Ticket activation OK by beacon - PIN: %s", pin);
                                    if (activatedElsewhere){
                                        log="Ticket already activated (on another phone)";
                                    }

                                    storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.SUCCESS.toString(),
                                            start.getTime(), end.getTime());
                                }
                            } else {
                                boolean found = false;
                                for (DecryptedTicketBarcode ticketBarcode : barcodes) {
                                    if (ticketBarcode.getTicketId().equalsIgnoreCase(ticket.getTicketId().trim())) {
                                        // Marks the row already active; the object comes from
                                        // barcodes, so the final step deletes the stored row and
                                        // inserts it again with these flags.
                                        ticketBarcode.setIsActivatedSuccess(false);
                                        ticketBarcode.setIsAlreadyActive(true);
                                        ticketBarcode.setIsActivatedFail(false);
                                        newBarcodes.add(ticketBarcode);
                                        found = true;
                                        Date end = new Date();
                                        // A manual run keeps this "activation OK" text even for an
                                        // already active ticket, unless it counts as activated
                                        // elsewhere.
                                        String log = String.format("Ticket activation OK - PIN: %s", pin);
                                        if (context.getString(R.string.manual_activation).equals(channel)) {

                                            if (activatedElsewhere){
                                                log="Ticket already activated (on another phone)";
                                            }
                                            storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.MANUAL.toString(),
                                                    start.getTime(), end.getTime());
                                        } else {
                                            log = String.format("Ticket already activated by beacon - PIN: %s", pin);
                                            // If the row was opened 30 s ago, dif is 30000 ≤ 60000
                                            // and the log reads "< 60 seconds"; 90 s gives "> 60
                                            // seconds". A null open date leaves dif at 0, which
                                            // counts as under 60 seconds.
                                            long dif = 0;
                                            if (ticketBarcode.getDateOpen() != null) {
                                                dif = new Date().getTime() - ticketBarcode.getDateOpen().getTime();
                                            }
                                            if (dif <= (60 * 1000)) {
                                                log = String.format("Ticket already activated (< 60 seconds) by beacon - PIN: %s", pin);
                                            } else {
                                                log = String.format("Ticket already activated (> 60 seconds) by beacon - PIN: %s", pin);
                                            }

                                            // A gate-beacon first opening overrides either
                                            // time-based text.
                                            if (ticketBarcode.getIsActivatedFirsTimeByGateBeacon()) {
                                                log = String.format("Ticket already activated (at gate) by beacon - PIN: %s", pin);
                                            }

                                            storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.SUCCESS.toString(),
                                                    start.getTime(), end.getTime());
                                        }
                                        break;
                                    }
                                }
                                // No stored row matched despite a non-zero table count, so a fresh
                                // row is built exactly as on the empty-table path.
                                if (!found) {
                                    DecryptedTicketBarcode decryptedTicketBarcode = new DecryptedTicketBarcode();
                                    decryptedTicketBarcode.setTicketId(ticket.getTicketId().trim());
                                    decryptedTicketBarcode.setMatchName(ticket.getMatchName());
                                    decryptedTicketBarcode.setDecryptedBarcode(decryptedString);
                                    decryptedTicketBarcode.setMatchId(String.valueOf(matchId));
                                    decryptedTicketBarcode.setChannel(channel);
                                    decryptedTicketBarcode.setGateNumber(ticket.getGate());
                                    decryptedTicketBarcode.setIsActivatedSuccess(true);
                                    decryptedTicketBarcode.setIsAlreadyActive(false);
                                    decryptedTicketBarcode.setIsActivatedFail(false);
                                    decryptedTicketBarcode.setDateOpen(new Date());
                                    decryptedTicketBarcode.setIsActivatedFirsTimeByGateBeacon(source == BeaconParser.BeaconDeviceType.TURNSTILE);
                                    decryptedTicketBarcode.setUserId(userId);
                                    newBarcodes.add(decryptedTicketBarcode);
                                    Date end = new Date();
                                    if (context.getString(R.string.manual_activation).equals(channel)) {
                                        String log = String.format("Ticket activation OK - PIN: %s", pin);
                                        if (activatedElsewhere){
                                            log="Ticket already activated (on another phone)";
                                        }
                                        storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.MANUAL.toString(),
                                                start.getTime(), end.getTime());
                                    } else {
                                        String log = String.format("Ticket activation OK by beacon - PIN: %s", pin);
                                        if (activatedElsewhere){
                                            log="Ticket already activated (on another phone)";
                                        }
                                        storeLog(context, userId, email, log, beaconName, ticket.getTicketNumber(), CommonUtils.ResultCode.SUCCESS.toString(),
                                                start.getTime(), end.getTime());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returns false only when at least one ticket reached the PIN check and none of them
            // had this PIN. If every ticket was skipped earlier, both flags stay false and true is
            // returned with nothing written.
            if (wrongPin && !rightPin) {
                return false;
            }
            // The user's stored rows that newBarcodes holds are deleted and inserted again with the
            // new ones; rows of skipped tickets stay. The delete and the insert run as two
            // separate transactions.
            if (!newBarcodes.isEmpty()) {
                // Narrows barcodes in place to the stored rows that were rebuilt, so only those
                // are deleted.
                barcodes.retainAll(newBarcodes);
                barcodeDao.deleteInTx(barcodes);
                barcodeDao.insertInTx(newBarcodes);
            }
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.logErrorWithCause(TicketActivationTask.class, e, "Array Index Out Of Bounds Exception");
            String log = String.format("Ticket activation failed - PIN: %s", pin);
            storeLog(context, userId, email, log, beaconName, "", CommonUtils.ResultCode.FAIL.toString(),
                    0, 0);
            return false;
        }
    }

    // Receives the result of the activation
    public interface ActivationCallback {
        /**
         * Receives true when the run completed, including runs where no row changed, and false
         * after a wrong PIN or a caught failure.
         */
        void onResult(boolean ticketsUpdated);
    }
}
