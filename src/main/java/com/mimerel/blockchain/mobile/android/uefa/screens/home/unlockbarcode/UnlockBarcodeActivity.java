/*
 * Shows the outcome screen after a ticket activation for one match, then closes itself on a timer
 * or a tap. onCreate reads the match id, trigger kind and manual flag from the launching intent.
 * It also loads this user's first non-failed decrypted barcode row for the match and the cached
 * ticket list, and fills the shared fields: activation data, open date, channel, gate and match
 * name. It then hands off to at most one of the manual, online, steward or turnstile handlers.
 * Each handler counts barcode rows by status flag for this user and match, and picks a layout,
 * colour and analytics event from those counts.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.unlockbarcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser;
import com.mimerel.blockchain.mobile.android.uefa.json.ActivationData;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

public class UnlockBarcodeActivity extends AbstractActivity {

    /** Colour of the last activation screen that was shown. */
    public enum ScreenColor {
        NO_COLOR_YET, GREEN, YELLOW, BLUE, RED;
    }

    /**
     * Static, so it outlives each activity instance and can be read through getScreenColor without
     * one. onCreate never resets it, so a run that returns early keeps the colour left by the
     * previous screen.
     */
    private static ScreenColor screenColor = ScreenColor.NO_COLOR_YET;

    /**
     * Milliseconds before the screen finishes itself. The turnstile success and already-active
     * paths lower it to 10000 before their closing timer is posted.
     */
    private int autoCloseDelay;
    private TicketResponse ticket;
    /**
     * Stays null when no cached ticket carries activation data. computeElapsedMillis, the channel
     * choice and the other-phone screen then fall back to barcode-row values.
     */
    private ActivationData activationData;
    private boolean isManualActivate;
    private BeaconParser.BeaconDeviceType beaconDeviceType;
    /**
     * Parsed from the MATCH_ID extra and used as a filter in every barcode count query and in
     * ticket selection.
     */
    private int matchId;
    private String matchName;
    /**
     * Null when no barcode row matched. computeElapsedMillis then returns 0 unless activation data
     * supplies a parsable time.
     */
    private Date dateOpen;
    private String channel;
    private String gateNumber;
    private boolean isActivationOnline;

    /**
     * Checked for null before most uses. Tapping it either finishes the activity or, on the green
     * first-activation screen, switches to the blue gate view.
     */
    RelativeLayout mClickableZone;

    public UnlockBarcodeActivity() {
        autoCloseDelay = 60000;
        activationData = null;
        isManualActivate = false;
        isActivationOnline = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preconditions: BEACON_DEVICE_TYPE must name a BeaconDeviceType constant, or valueOf
        // throws. MATCH_ID must be present, or requireNonNull throws, and numeric, or parseInt
        // throws NumberFormatException.
        if (getIntent() != null) {
            this.isManualActivate = getIntent().getBooleanExtra("IS_MANUAL_ACTIVATE", false);
            this.beaconDeviceType = BeaconParser.BeaconDeviceType.valueOf(getIntent().getStringExtra("BEACON_DEVICE_TYPE"));
            this.matchId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("MATCH_ID")));
        }
        DecryptedTicketBarcodeDao barcodeDao = mApp.getDecryptedTicketBarcodeDao();
        // SQL equality never matches NULL, so a missing user id is matched with IS NULL instead of
        // eq. limit(1) keeps only the first matching row.
        List<DecryptedTicketBarcode> decryptedTickets = barcodeDao.queryBuilder().where(
                this.mKeystore.getUserId() == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(this.mKeystore.getUserId()),
                DecryptedTicketBarcodeDao.Properties.IsActivatedFail.eq(false),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId)
        ).limit(1).list();

        TicketListResponse ticketListResponse = TicketListResponse.fromJson(this.mTicketManager.getCachedTicket());

        // A missing or unparsable cache returns here with no layout chosen and no close timer
        // posted.
        if (ticketListResponse == null) {
            return;
        }

        List<TicketResponse> tickets = ticketListResponse.getTickets();

        if(tickets != null) {

            if(tickets.isEmpty()) {
                return;
            }

            // Defaults to the first ticket. The loop below overrides it with the first ticket that
            // has activation data and whose event id equals the match id. With tickets [A(event 5,
            // no data), B(event 7, data)], matchId 7 picks B and matchId 9 keeps A. parseInt runs
            // only on tickets with activation data, because the && short-circuits.
            ticket = tickets.get(0);

            for(TicketResponse ticketFilter : tickets) {
                if(ticketFilter.getActivationData() != null && this.matchId == Integer.parseInt(ticketFilter.getEventId())) {
                    ticket = ticketFilter;
                    break;
                }
            }

            this.activationData = ticket.getActivationData();
            this.isActivationOnline = ticket.isActivationOnline();

            // When no barcode row matched, dateOpen, channel, gateNumber and matchName stay null.
            // The screens below then show nothing for the gate, and the analytics bundles carry a
            // null match name.
            if(!decryptedTickets.isEmpty()) {
                DecryptedTicketBarcode barcode = decryptedTickets.get(0);

                this.dateOpen = barcode.getDateOpen();
                // Activation data, when present, wins over the barcode row for the channel label.
                if (this.activationData == null) {
                    this.channel = barcode.getChannel();
                } else {
                    this.channel = this.activationData.getBeaconName();
                }

                this.gateNumber = barcode.getGateNumber();
                barcode.getTicketId();

                this.matchName = barcode.getMatchName();
            }

            // Manual activation takes priority over the online flag, and the beacon type is
            // consulted only when neither applies.
            if (isManualActivate) {
                handleManualActivation();
            } else if(isActivationOnline) {

                showOnlineActivated(barcodeDao);

            } else {
                // Only STEWARD and TURNSTILE have cases. Any other type leaves the activity with
                // no layout and no close timer.
                switch (this.beaconDeviceType) {
                    case STEWARD:
                        this.handleStewardActivation(barcodeDao);

                        break;
                    case TURNSTILE:
                        this.handleTurnstileActivation(barcodeDao);

                        break;
                }
            }
        }
    }

    /**
     * Used when the cached ticket reports online activation. It shows the green already-activated
     * screen with the elapsed time and the total of success and already-active rows, or the fail
     * screen if both counts are zero.
     */
    @SuppressLint("SetTextI18n")
    private void showOnlineActivated(DecryptedTicketBarcodeDao barcodeDao) {

        AppLogger.logInfo(UnlockBarcodeActivity.class, "Activation by beacon after online activation");

        setContentView(R.layout.activity_already_unlock);
        ButterKnife.bind(this);

        String userId = this.mKeystore.getUserId();

        // The success and already-active counts are summed for the available-ticket text below.
        long numberOfActivatedSuccess = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsActivatedSuccess.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        long numberOfAlreadyActive = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsAlreadyActive.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        long elapseMillis = this.computeElapsedMillis();

        RelativeLayout unlockScreen = this.findViewById(R.id.unlock_screen);

        unlockScreen.setBackgroundColor(ResourceUtils.getColor(this,
                R.color.colorSuccess));
        ((TextView) this.findViewById(R.id.channel_activated)).setText(getString(R.string.ONLINE));
        // Over one minute the time is shown in whole minutes, otherwise in seconds. For example,
        // 150000 ms shows 2 minutes and 45000 ms shows 45 seconds. Both use integer division.
        if (elapseMillis > 60000) {
            ((TextView) this.findViewById(R.id.time_activated)).setText(elapseMillis / 60 / 1000 +
                    " " + getString(R.string.MINUTES) + "\n" + "(" + CommonUtils.formatDate("HH:mm:ss", this.dateOpen, Locale.getDefault()) + ")" + "\n" +
                    this.getString(R.string.ticket_available, (numberOfActivatedSuccess + numberOfAlreadyActive)));
        } else {
            ((TextView) this.findViewById(R.id.time_activated)).setText(elapseMillis / 1000 +
                    " " + getString(R.string.SECONDS) + "\n" + "(" + CommonUtils.formatDate("HH:mm:ss", this.dateOpen, Locale.getDefault()) + ")" + "\n" +
                    this.getString(R.string.ticket_available, (numberOfActivatedSuccess + numberOfAlreadyActive)));
        }
        screenColor = ScreenColor.GREEN;
        this.sendScreenDataToFirebaseAnalytics(this, "activation_green_reactivation");

        Bundle bundle = new Bundle();
        bundle.putString("matchId", String.valueOf(matchId));
        bundle.putString("matchName", matchName);
        this.sendEventDataToFirebaseAnalytics("activation_green_reactivation_event", bundle);
        screenColor = ScreenColor.GREEN;

        // This check runs after the green layout and green analytics were already sent. With zero
        // rows the green layout is replaced, and both the green and red screen events are
        // recorded, with the colour ending RED.
        if(numberOfAlreadyActive == 0 && numberOfActivatedSuccess == 0) {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Gate beacon activation: Fail");

            this.setContentView(R.layout.activity_unlock_fail);
            ButterKnife.bind(this);
            logNoTicket();

            Intent data = new Intent();
            data.putExtra("IGNORE_LOAD_BARCODE_ACTION", true);
            // RESULT_CANCELED carries IGNORE_LOAD_BARCODE_ACTION so the caller can tell this
            // outcome from a successful first activation, which sets no result.
            setResult(RESULT_CANCELED, data);

            screenColor = ScreenColor.RED;
            sendScreenDataToFirebaseAnalytics(this, "activation_red_noTickets");
        }

        vibrate();

        if(this.mClickableZone != null) {
            this.mClickableZone.setOnClickListener(v -> finish());
        }
        (new Handler()).postDelayed(this::finish, autoCloseDelay);
    }

    /**
     * Handles a steward-card beacon. The three if blocks are mutually exclusive because counts are
     * never negative: any success row; already-active rows but no success row; or neither.
     */
    @SuppressLint("SetTextI18n")
    private void handleStewardActivation(DecryptedTicketBarcodeDao barcodeDao) {
        String userId = this.mKeystore.getUserId();

        long numberOfActivatedSuccess = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsActivatedSuccess.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        long numberOfAlreadyActive = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsAlreadyActive.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        // Used only to pick between the yellow and green already-active screens.
        long numberOfActivatedFirstTime = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsActivatedFirsTimeByGateBeacon.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        if(numberOfActivatedSuccess > 0) {
            // The application-wide flag overrides a local success and shows the red other-phone
            // screen instead.
            if (!UefaBlockchainApplication.ticketActivatedElsewhere) {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation");

                setContentView(R.layout.activity_unlock);
                ButterKnife.bind(this);
                ((TextView) this.findViewById(R.id.number_unlocked_barcode)).setText(String.valueOf(numberOfActivatedSuccess));
                ImageButton closeGreenScreenBtn = findViewById(R.id.close_green_screen_btn);
                RelativeLayout blueScreen = findViewById(R.id.unlock_blue_screen);
                // A dedicated Handler lets the tap listener cancel just this screen's pending
                // green-to-blue switch with removeCallbacksAndMessages(null).
                Handler handler = new Handler();
                // On tap: hide the green close button, show the blue gate panel with the gate
                // number, and make the next tap finish. The timer then restarts so the blue view
                // closes after another autoCloseDelay.
                View.OnClickListener onClickListener = v -> {
                    closeGreenScreenBtn.setVisibility(View.GONE);
                    blueScreen.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.ticket_approach_gate)).setText(gateNumber);

                    mClickableZone.setOnClickListener(v1 -> finish());

                    // Without this, the pending green-to-blue runnable would still fire and
                    // schedule a second finish.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::finish, autoCloseDelay);
                };
                closeGreenScreenBtn.setOnClickListener(onClickListener);

                if(mClickableZone != null) {
                    mClickableZone.setOnClickListener(onClickListener);
                }

                // Untouched timeline with the 60000 ms default: green for 60 s, then blue, then
                // finish 60 s later, so 120 s in all.
                handler.postDelayed(() -> {
                    closeGreenScreenBtn.setVisibility(View.GONE);
                    blueScreen.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.ticket_approach_gate)).setText(gateNumber);

                    handler.postDelayed(this::finish, autoCloseDelay);
                }, autoCloseDelay);

                screenColor = ScreenColor.GREEN;
                sendScreenDataToFirebaseAnalytics(this, "activation_green_first");

                Bundle bundle = new Bundle();
                bundle.putString("matchId", String.valueOf(matchId));
                bundle.putString("matchName", matchName);
                this.sendEventDataToFirebaseAnalytics("activation_green_first_event", bundle);
            } else {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation: On other phone");
                this.showAlreadyActivatedOnOtherPhone(channel);
                if(mClickableZone != null) {
                    mClickableZone.setOnClickListener(v -> this.finish());
                }
                (new Handler()).postDelayed(this::finish, autoCloseDelay);
            }
        }

        if(numberOfAlreadyActive > 0 && numberOfActivatedSuccess == 0) {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation: Already");

            this.setContentView(R.layout.activity_already_unlock);
            ButterKnife.bind(this);
            long elapsedMillis = this.computeElapsedMillis();
            RelativeLayout unlockScreen = this.findViewById(R.id.unlock_screen);
            // Yellow only when the activation is over a minute old and no row was first activated
            // by a gate beacon. For example, 90000 ms with zero first-time rows gives yellow,
            // while 90000 ms with one first-time row gives green showing 1 minute.
            if(elapsedMillis > 60000 && numberOfActivatedFirstTime <= 0) {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation: Already > 60000");

                ImageButton closeGreenScreenBtn = findViewById(R.id.close_green_screen_btn);
                closeGreenScreenBtn.setVisibility(View.GONE);

                unlockScreen.setBackgroundColor(ResourceUtils.getColor(this, R.color.colorAlready));
                ((TextView) this.findViewById(R.id.time_activated)).setText(elapsedMillis / 1000 / 60 + " " +
                        getString(R.string.MINUTES) + "\n" + "(" + CommonUtils.formatDate("HH:mm:ss", this.dateOpen, Locale.getDefault()) + ")" + "\n" +
                        this.getString(R.string.ticket_available, numberOfAlreadyActive));
                screenColor = ScreenColor.YELLOW;
                this.sendScreenDataToFirebaseAnalytics(this, "activation_yellow_reactivation");

                Bundle bundle = new Bundle();
                bundle.putString("matchId", String.valueOf(matchId));
                bundle.putString("matchName", matchName);
                this.sendEventDataToFirebaseAnalytics("activation_yellow_reactivation_event", bundle);
            } else {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation: Already <= 60000 or first activate by Gate beacon");
                unlockScreen.setBackgroundColor(ResourceUtils.getColor(this, R.color.colorSuccess));
                if (elapsedMillis > 60000) {
                    ((TextView) this.findViewById(R.id.time_activated)).setText(elapsedMillis / 60 / 1000 +
                            " " + getString(R.string.MINUTES) + "\n" + "(" + CommonUtils.formatDate("HH:mm:ss", this.dateOpen, Locale.getDefault()) + ")" + "\n" +
                            this.getString(R.string.ticket_available, numberOfAlreadyActive));
                } else {
                    ((TextView) this.findViewById(R.id.time_activated)).setText(elapsedMillis / 1000 +
                            " " + getString(R.string.SECONDS) + "\n" + "(" + CommonUtils.formatDate("HH:mm:ss", this.dateOpen, Locale.getDefault()) + ")" +
                            "\n" + this.getString(R.string.ticket_available, numberOfAlreadyActive));
                }
                screenColor = ScreenColor.GREEN;
                this.sendScreenDataToFirebaseAnalytics(this, "activation_green_reactivation");

                Bundle bundle = new Bundle();
                bundle.putString("matchId", String.valueOf(matchId));
                bundle.putString("matchName", matchName);
                this.sendEventDataToFirebaseAnalytics("activation_green_reactivation_event", bundle);
            }
            ((TextView) this.findViewById(R.id.channel_activated)).setText(channel);
            Intent data = new Intent();
            data.putExtra("IGNORE_LOAD_BARCODE_ACTION", true);
            setResult(RESULT_CANCELED, data);

            if(mClickableZone != null) {
                mClickableZone.setOnClickListener(v -> finish());
            }
            (new Handler()).postDelayed(this::finish, autoCloseDelay);
        }

        // Both counts zero means no ticket row for this match and user. The fail screen is shown,
        // and a log row is stored through logNoTicket.
        if(numberOfAlreadyActive == 0 && numberOfActivatedSuccess == 0) {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Card beacon activation: Fail");

            this.setContentView(R.layout.activity_unlock_fail);
            ButterKnife.bind(this);
            logNoTicket();

            Intent data = new Intent();
            data.putExtra("IGNORE_LOAD_BARCODE_ACTION", true);
            setResult(RESULT_CANCELED, data);

            screenColor = ScreenColor.RED;
            sendScreenDataToFirebaseAnalytics(this, "activation_red_noTickets");

            if(mClickableZone != null) {
                mClickableZone.setOnClickListener(v -> finish());
            }
            (new Handler()).postDelayed(this::finish, autoCloseDelay);
        }
        vibrate();
        // Only the steward path records the current time as the last sync time.
        mApp.setLastSyncTime(new Date().getTime());
    }

    /**
     * Handles a turnstile beacon with the same three mutually exclusive count cases as the steward
     * path. The success and already-active branches both show the blue approach-gate screen with a
     * 10000 ms close delay. The close listener and timer are attached once at the end for all
     * branches.
     */
    @SuppressLint("SetTextI18n")
    private void handleTurnstileActivation(DecryptedTicketBarcodeDao barcodeDao) {

        String userId = this.mKeystore.getUserId();

        long numberOfActivatedSuccess = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsActivatedSuccess.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        long numberOfAlreadyActive = barcodeDao.queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsAlreadyActive.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        if(numberOfActivatedSuccess > 0) {

            if (!UefaBlockchainApplication.ticketActivatedElsewhere) {

                AppLogger.logInfo(UnlockBarcodeActivity.class, "Gate beacon activation");

                this.setContentView(R.layout.activity_unlock_approach);
                ButterKnife.bind(this);
                ((TextView) this.findViewById(R.id.ticket_approach_gate)).setText(gateNumber);
                // Set before the shared postDelayed at the end, so this screen closes after 10 s.
                // The fail and other-phone branches keep the 60000 ms default.
                this.autoCloseDelay = 10000;
                screenColor = ScreenColor.BLUE;
                this.sendScreenDataToFirebaseAnalytics(this, "activation_blue_gate");

                Bundle bundle = new Bundle();
                bundle.putString("matchId", String.valueOf(matchId));
                bundle.putString("matchName", matchName);
                this.sendEventDataToFirebaseAnalytics("activation_blue_gate_event", bundle);
            } else {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Gate beacon activation: On other phone");
                this.showAlreadyActivatedOnOtherPhone(channel);
            }
        }

        if(numberOfAlreadyActive > 0 && numberOfActivatedSuccess == 0) {

            AppLogger.logInfo(UnlockBarcodeActivity.class, "Gate beacon activation: Already");

            this.setContentView(R.layout.activity_unlock_approach);
            ButterKnife.bind(this);
            ((TextView) this.findViewById(R.id.ticket_approach_gate)).setText(gateNumber);
            Intent data = new Intent();
            data.putExtra("IGNORE_LOAD_BARCODE_ACTION", true);
            setResult(RESULT_CANCELED, data);
            this.autoCloseDelay = 10000;
            screenColor = ScreenColor.BLUE;
            this.sendScreenDataToFirebaseAnalytics(this, "activation_blue_gate");

            Bundle bundle = new Bundle();
            bundle.putString("matchId", String.valueOf(matchId));
            bundle.putString("matchName", matchName);
            this.sendEventDataToFirebaseAnalytics("activation_blue_gate_event", bundle);

            // When the flag is set, the blue screen and its analytics have already been sent. The
            // layout is then replaced by the red other-phone screen, and the colour ends RED.
            if(UefaBlockchainApplication.ticketActivatedElsewhere) {
                AppLogger.logInfo(UnlockBarcodeActivity.class, "Online gate beacon re-activation: On other phone");
                this.showAlreadyActivatedOnOtherPhone(channel);
            }
        }

        if(numberOfAlreadyActive == 0 && numberOfActivatedSuccess == 0) {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Gate beacon activation: Fail");

            this.setContentView(R.layout.activity_unlock_fail);
            ButterKnife.bind(this);
            logNoTicket();

            Intent data = new Intent();
            data.putExtra("IGNORE_LOAD_BARCODE_ACTION", true);
            setResult(RESULT_CANCELED, data);

            screenColor = ScreenColor.RED;
            sendScreenDataToFirebaseAnalytics(this, "activation_red_noTickets");
        }

        vibrate();
        // Shared by all three branches, so the close delay used is whatever autoCloseDelay holds
        // after the branch ran.
        if(this.mClickableZone != null) {
            this.mClickableZone.setOnClickListener(v -> finish());
        }
        (new Handler()).postDelayed(this::finish, autoCloseDelay);
    }

    /**
     * The manual path counts only success rows and always shows the green first-activation screen
     * unless the ticket was activated elsewhere. The number shown may therefore be 0. It uses the
     * same green-to-blue timer and tap logic as the steward path.
     */
    @SuppressLint("SetTextI18n")
    private void handleManualActivation() {
        ImageButton closeGreenScreenBtn;

        String userId = this.mKeystore.getUserId();

        long numberOfActivatedSuccess = mApp.getDecryptedTicketBarcodeDao().queryBuilder().where(
                DecryptedTicketBarcodeDao.Properties.IsActivatedSuccess.eq(true),
                DecryptedTicketBarcodeDao.Properties.MatchId.eq(this.matchId),
                userId == null ? DecryptedTicketBarcodeDao.Properties.UserId.isNull() : DecryptedTicketBarcodeDao.Properties.UserId.eq(userId)
        ).count();

        if (!UefaBlockchainApplication.ticketActivatedElsewhere) {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Manual Activation");

            setContentView(R.layout.activity_unlock);
            ButterKnife.bind(this);
            ((TextView) this.findViewById(R.id.number_unlocked_barcode)).setText(String.valueOf(numberOfActivatedSuccess));
            closeGreenScreenBtn = findViewById(R.id.close_green_screen_btn);
            RelativeLayout blueScreen = findViewById(R.id.unlock_blue_screen);
            Handler handler = new Handler();
            View.OnClickListener onClickListener = v ->  {
                closeGreenScreenBtn.setVisibility(View.GONE);
                blueScreen.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ticket_approach_gate)).setText(gateNumber);

                mClickableZone.setOnClickListener(v1 -> finish());

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::finish, autoCloseDelay);
            };
            closeGreenScreenBtn.setOnClickListener(onClickListener);

            if(mClickableZone != null) {
                mClickableZone.setOnClickListener(onClickListener);
            }

            handler.postDelayed(() -> {
                closeGreenScreenBtn.setVisibility(View.GONE);
                blueScreen.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ticket_approach_gate)).setText(gateNumber);

                handler.postDelayed(this::finish, autoCloseDelay);
            }, autoCloseDelay);

            screenColor = ScreenColor.GREEN;
            sendScreenDataToFirebaseAnalytics(this, "activation_green_first");
            Bundle bundle = new Bundle();
            bundle.putString("matchId", String.valueOf(matchId));
            bundle.putString("matchName", matchName);
            this.sendEventDataToFirebaseAnalytics("activation_green_first_event", bundle);
        } else {
            AppLogger.logInfo(UnlockBarcodeActivity.class, "Manual Activation: On other phone");
            this.showAlreadyActivatedOnOtherPhone(getString(R.string.manual_activation));
            if(mClickableZone != null) {
                mClickableZone.setOnClickListener(v -> this.finish());
            }
            (new Handler()).postDelayed(this::finish, autoCloseDelay);
        }
        vibrate();
    }

    /**
     * Returns the colour of the most recent screen shown by any instance, or NO_COLOR_YET if none
     * has been shown yet.
     */
    public static ScreenColor getScreenColor() {
        return screenColor;
    }

    /**
     * Stores a FAIL log row saying there is no ticket for this match. Time and beacon status both
     * get the current time in the same format.
     */
    private void logNoTicket() {
        AbstractDao logDao = mApp.getLogDao();

        // Z writes an RFC 822 numeric zone offset, such as +0100, and ENGLISH keeps the digits
        // locale-independent.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

        Log log = new Log();

        log.setUserId(UefaBlockchainApplication.userId);
        // The application's deviceToken is stored in the email column.
        log.setEmail(UefaBlockchainApplication.deviceToken);
        log.setTicketId("");
        log.setBeaconName("");
        log.setPlatform("ANDROID");
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setPhonemodel(CommonUtils.getDeviceName());
        log.setAppVersion(CommonUtils.getAppVersionName(this));
        log.setAppName(this.getString(R.string.app_name));
        log.setTime(simpleDateFormat.format(new Date()));
        log.setMessage("No ticket for this match");
        log.setActivationstatus(CommonUtils.ResultCode.FAIL.toString());
        log.setDuration(1L);
        log.setIsPending(false);
        log.setBeaconStatus(simpleDateFormat.format(new Date()));

        // A unique-constraint violation is caught and logged as a warning, so a duplicate row does
        // not crash the screen and is simply not stored.
        try {
            logDao.insert(log);
            AppLogger.logInfo(this.getClass(), "Log store");
        } catch (SQLiteConstraintException ex) {
            AppLogger.logWarningWithCause(UnlockBarcodeActivity.class, ex, "Unique constrain failed detect");
        }
    }

    // Time since activation: taken from the ticket's activation data if present, else from the barcode's open date.
    private long computeElapsedMillis() {
        // Stays 0 when neither an activation time nor an open date is available, which the screens
        // show as 0 seconds.
        long elapsedMillis = 0;
        if (this.activationData == null) {
            if (this.dateOpen == null) {
                return elapsedMillis;
            }

            elapsedMillis = new Date().getTime() - this.dateOpen.getTime();
        } else {
            // The normalized string must match the pattern below, with a numeric zone offset, or
            // parse throws and the open date is used instead.
            String activationDate = CommonUtils.normalizeTimezone(this.activationData.getTime());
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                Date date = simpleDateFormat.parse(activationDate);
                // When the parse succeeds, the activation-data time takes precedence over
                // dateOpen.
                if (date != null) {
                    elapsedMillis = (new Date()).getTime() - date.getTime();
                }
            } catch (ParseException e) {
                AppLogger.logErrorWithCause(UnlockBarcodeActivity.class, e, "Parse date error: " + activationDate);
                // On a parse failure, the result falls back to the barcode open date. If that is
                // also null, it returns 0.
                if (this.dateOpen == null) {
                    return elapsedMillis;
                }
                elapsedMillis = (new Date()).getTime() - this.dateOpen.getTime();
            }
        }
        return elapsedMillis;
    }

    /**
     * Shows the red already-activated-on-another-phone screen with the close button hidden.
     * Callers attach their own close listener and timer, except the turnstile path, which uses its
     * shared one.
     */
    @SuppressLint("SetTextI18n")
    private void showAlreadyActivatedOnOtherPhone(String channelName) {
        this.setContentView(R.layout.activity_already_unlock);
        ButterKnife.bind(this);
        ImageButton closeGreenScreenBtn = findViewById(R.id.close_green_screen_btn);
        closeGreenScreenBtn.setVisibility(View.GONE);

        RelativeLayout unlockScreen = this.findViewById(R.id.unlock_screen);
        unlockScreen.setBackgroundColor(ResourceUtils.getColor(this, R.color.colorFail));
        ((TextView) this.findViewById(R.id.header_active_title)).setText(getString(R.string.TICKET_ALREADY_ACTIVATED));
        ((TextView) this.findViewById(R.id.time_activated)).setText(getString(R.string.ACTIVATED_ON_ANOTHER_PHONE));

        // The beacon name from activation data, when present, overrides the channel name passed
        // in, including the manual-activation label.
        if (this.activationData != null) {
            ((TextView) this.findViewById(R.id.channel_activated)).setText(this.activationData.getBeaconName());
        } else {
            ((TextView) this.findViewById(R.id.channel_activated)).setText(channelName);
        }
        screenColor = ScreenColor.RED;
        this.sendScreenDataToFirebaseAnalytics(this, "activation_red_other");

        Bundle bundle = new Bundle();
        bundle.putString("matchId", String.valueOf(matchId));
        bundle.putString("matchName", matchName);
        this.sendEventDataToFirebaseAnalytics("activation_red_other_event", bundle);
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern: start at once, buzz 500 ms, pause 200 ms, buzz 500 ms. A repeat index of -1
            // plays the pattern once.
            vibrator.vibrate(new long[]{0L, 500L, 200L, 500L}, -1);
        }
    }

}
