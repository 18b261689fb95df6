/*
 * Builds the page for one ticket in a multi-ticket pager. It inflates the ticket layout and fills
 * in the match, holder, price and gate data. It then picks one of two states from the decrypted
 * barcodes stored locally for this ticket and user: an activated state that shows a QR code
 * rendered off the main thread, or an inactive state with transfer and keep buttons. A hidden
 * double tap on the ticket footer opens a dialog that either starts a manual steward activation
 * or, with the right pin, deactivates the ticket: it stores a DEACTIVATED log, deletes the stored
 * barcodes, rebuilds the pages through the callbacks and uploads the logs. The QR subscription
 * belongs to the host's CompositeDisposable, and the unlock gate reads a retry counter on the
 * application. createView must run before any tap, because it sets the match day that the
 * activation window is checked against.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import io.reactivex.Single;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfo;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.MessageDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.QrCodeGenerator;
import com.mimerel.blockchain.mobile.android.uefa.json.AppConfig;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketDetail;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.faq.FaqFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.history.HistoryDetailFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.unlockbarcode.UnlockBarcodeActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.KontaktBeaconService;
import com.mimerel.blockchain.mobile.android.uefa.tasks.TicketActivationTask;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;

/**
 * Holds everything one ticket page needs, plus the tap and dialog state. A new instance is built
 * for each page, so tap counts are not shared between tickets.
 */
class TicketDetailRenderer extends TicketInfoBinder<TicketResponse> {

    private final TicketResponse ticket;
    private final CredentialStore credentialStore;
    /**
     * Shows the different-gate banner; if blocksChanged is also set, the blocks text is written
     * later and replaces it.
     */
    private final boolean gateChanged;
    private final boolean blocksChanged;
    private final ConfigurationManager configProvider;
    private final UefaBlockchainApplication application;
    private final HomeActivity homeActivity;
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Count of tickets that can be kept, compared with 1 under the INJECTED_AND_TRANSFERED
     * keep-one scope.
     */
    private final int keepableCount;
    /**
     * Count of injected tickets, compared with 1 under the INJECTED_ONLY keep-one scope.
     */
    private final int injectedCount;
    /**
     * Zero-based position in the pager, shown to the user as ticketIndex + 1.
     */
    private final int ticketIndex;
    private final int ticketCount;
    /**
     * Footer taps counted toward the double tap; tapResetHandler puts it back to 0 two seconds
     * after the last tap.
     */
    private int tapCount = 0;
    private final Handler tapResetHandler = new Handler();
    /**
     * Schedules the application retry counter to return to 0 one minute after a double tap.
     */
    private final Handler failResetHandler = new Handler();
    private final TicketPreferences ticketPreferences;
    private final TicketDetailCallbacks callbacks;
    private final FragmentActivity hostActivity;
    /**
     * Decided each time the dialog opens: true means the ticket is shown as activated and the
     * dialog asks for the deactivation pin; false means it offers manual activation.
     */
    private boolean isPinCodeRequest = false;
    /**
     * Kickoff day with the time of day cut off, set near the end of createView; a null value turns
     * off the one-day activation window.
     */
    private Date matchDate = null;
    /**
     * Starts true and is only cleared by the keep-one rule in createView.
     */
    private boolean allowTransfer = true;

    /**
     * The activity must be a HomeActivity, because it is cast here for analytics and log calls;
     * any other FragmentActivity throws ClassCastException.
     */
    TicketDetailRenderer(FragmentActivity activity, TicketResponse ticket, int ticketIndex,
                         int ticketCount, boolean gateChanged, boolean blocksChanged,
                         UefaBlockchainApplication application, CredentialStore credentialStore,
                         ConfigurationManager configProvider, TicketPreferences ticketPreferences,
                         int keepableCount, int injectedCount,
                         TicketDetailCallbacks callbacks, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        this.hostActivity = activity;
        this.homeActivity = (HomeActivity) activity;
        this.ticket = ticket;
        this.ticketIndex = ticketIndex;
        this.ticketCount = ticketCount;
        this.gateChanged = gateChanged;
        this.blocksChanged = blocksChanged;
        this.application = application;
        this.credentialStore = credentialStore;
        this.configProvider = configProvider;
        this.ticketPreferences = ticketPreferences;
        this.keepableCount = keepableCount;
        this.injectedCount = injectedCount;
        this.callbacks = callbacks;
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Inflates and binds the whole page and wires its listeners, returning the root view. It reads
     * the barcode, keep-myself, log and register tables synchronously on the calling thread. Only
     * QR generation runs in the background.
     */
    @SuppressLint({"SetTextI18n", "ResourceType"})
    View createView() {

        View view = View.inflate(hostActivity, R.layout.ticket_detail_view, null);

        RelativeLayout barcodeArea = view.findViewWithTag("barcode_area");
        View centerBarcodeView = View.inflate(hostActivity, R.layout.ticket_barcode_center_view, null);

        // A LEFT barcode position inserts the left-aligned layout; every other value uses the
        // centered layout, which is inflated either way.
        barcodeArea.addView(ticket.getBarcodePosition() == TicketResponse.BarcodePosition.LEFT
                        ? View.inflate(hostActivity, R.layout.ticket_barcode_left_view, null) : centerBarcodeView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ticketInfoViewContainer = view.findViewWithTag("ticket_info_footer");
        TextView ticketCategory = view.findViewWithTag("ticket_category");
        TextView barcodeClock = view.findViewWithTag("barcode_clock");
        TextView ticketId = view.findViewWithTag("ticket_id");

        TextView ticketFileNumber = view.findViewWithTag("ticket_file_number");
        TextView activeInfo = view.findViewWithTag("active_info");
        TextView ticketNumberTitle = view.findViewWithTag("ticket_number");
        LinearLayout buttonContainer = view.findViewWithTag("button_container");
        Button buttonTransfer = view.findViewWithTag("button_transfer");
        RelativeLayout buttonNonTransferable = view.findViewWithTag("button_non_transfer");
        TextView nonTransferableText = view.findViewWithTag("non_transferable_text");
        Button buttonKeep = view.findViewWithTag("button_keep");
        LinearLayout editContainer = view.findViewWithTag("edit_holder_container");
        ProgressBar imageProgress = view.findViewWithTag("load_barcode_image_progress_bar");
        LinearLayout barcodeLayout = view.findViewWithTag("barcode_container");
        ImageView barcodeImage = view.findViewWithTag("barcode");
        RelativeLayout ticketContainer = view.findViewWithTag("ticket_header_container");
        TextView ticketNumber = view.findViewWithTag("barcode_number");
        LinearLayout infoSection = view.findViewWithTag("location_gate_info");
        LinearLayout gateInfoSection = view.findViewWithTag("entrance_info");
        TextView textOr = view.findViewWithTag("or_text");
        ProgressBar editLoading = view.findViewWithTag("edit_progress");
        ProgressBar loading = view.findViewWithTag("activation_change_progress");
        ImageButton editButton = view.findViewWithTag("edit_ticket_holder_button");
        FlexboxLayout ticketHolderContainer = view.findViewWithTag("ticket_holder_container");
        TextView ticketHolderName = view.findViewWithTag("holder_name");
        TextView ticketDate = view.findViewWithTag("match_time");
        TextView ticketInfo = view.findViewWithTag("ticket_footer_info");
        TextView ticketHolderInfo = view.findViewWithTag("ticket_holder_value");
        RelativeLayout errorContainer = view.findViewWithTag("diff_warning_container");
        TextView errorText = view.findViewWithTag("diff_warning_text");
        RelativeLayout videoView = view.findViewWithTag("barcode_faq_view");
        TextView matchName = view.findViewWithTag("match_name");
        TextView matchDate = view.findViewWithTag("match_date");
        TextView gateInfo = view.findViewWithTag("gate_info");
        LinearLayout venueContainer = view.findViewWithTag("venue_container");
        ImageButton infoButton = view.findViewWithTag("ticket_back_info");

        LinearLayout matchDetailContainer = view.findViewById(R.id.match_detail_container);
        RelativeLayout nonMatchDetailContainer = view.findViewById(R.id.match_non_team_detail_container);

        // A team code on either side selects the team layout. Otherwise the non-team layout is
        // used, and matchName and venueContainer are pointed at its views so that later setText
        // and click wiring reach the visible ones.
        if (ticket.getTeamACode() != null || ticket.getTeamBCode() != null) {
            matchDetailContainer.setVisibility(View.VISIBLE);
            nonMatchDetailContainer.setVisibility(View.GONE);
            // Reads the stored kickoff with the pattern yyyy-MM-dd HH:mm:ss and shows it as
            // dd.MM.yyyy; the gate line below shows only HH:mm of the opening time.
            matchDate.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy", ticket.getKickoffTime(), Locale.getDefault()));
            gateInfo.setText(hostActivity.getString(R.string.GATES_OPEN_AT) + " " +
                    CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticket.getOpeningTime(), Locale.getDefault()) + " " + hostActivity.getString(R.string.LOCAL_TIME));
        } else {
            matchDetailContainer.setVisibility(View.GONE);
            nonMatchDetailContainer.setVisibility(View.VISIBLE);
            matchName = view.findViewWithTag("non_team_match_name");
            TextView nonMatchDate = view.findViewWithTag("non_team_match_date");
            TextView nonGateInfo = view.findViewWithTag("non_team_gate_info");
            venueContainer = view.findViewWithTag("non_team_venue_container");
            ImageView nonImage = view.findViewWithTag("image_url");
            LinearLayout imageContainer = view.findViewWithTag("banner_container");
            ImageView bannerImage = view.findViewWithTag("banner_url");
            nonMatchDate.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm", ticket.getKickoffTime(), Locale.getDefault()));
            nonGateInfo.setText(hostActivity.getString(R.string.GATES_OPEN_AT) + " " +
                    CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticket.getOpeningTime(), Locale.getDefault()));

            imageContainer.setVisibility(View.VISIBLE);
            Picasso.with(hostActivity).load(ticket.getImageUrl()).into(nonImage);
            Picasso.with(hostActivity).load(ticket.getBannerUrl()).into(bannerImage);
            // The banner opens the venue URL in a browser. A null URL does nothing, and a device
            // with no handler only logs a warning.
            bannerImage.setOnClickListener(v -> {
                if (ticket.getVenueUrl() == null) return;
                Uri uri = Uri.parse(ticket.getVenueUrl());

                Intent openLink = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    hostActivity.startActivity(openLink);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logWarningWithCause(TicketDetailRenderer.class, e, "Can not start intent: " + openLink.getAction());
                }
            });
        }

        // The title shows a one-based position, e.g. ticketIndex 0 with ticketCount 3 fills the
        // string with 1 and 3.
        ticketNumberTitle.setText(hostActivity.getString(R.string.multi_ticket, ticketIndex + 1, ticketCount));

        // Converts 1.8 sp to pixels and then to dp units before setting the text size. The host
        // receives the clock view through addTimeView.
        barcodeClock.setTextSize(CommonUtils.pxToDp(hostActivity, CommonUtils.spToPx(hostActivity, 1.8f)));
        callbacks.addTimeView(barcodeClock);

        // A missing event id becomes 0; a non-numeric id throws NumberFormatException here, before
        // the page is built.
        int eventId = Integer.parseInt(ticket.getEventId() == null ? "0" :
                ticket.getEventId());

        String category = ticket.getCategory() == null ? "" : ticket.getCategory();

        CommonUtils.setFormattedText(ticketCategory, "", category);

        ticketFileNumber.setText(ticket.getFileNumber());
        ticketId.setText(ticket.getTicketNumber());

        bindTicket(hostActivity, view, ticket);

        bindTicketDetails(hostActivity, view, ticket);

        // Each optional part carries its own separator, e.g. group Adult, tariff Standard, amount
        // 50.00 EUR gives "Adult / Standard / 50.00 EUR"; an amount of ".00" is shown as "0.00
        // EUR".
        String subTargetGroup = ticket.getSubTargetGroup() == null ? "" : ticket.getSubTargetGroup() + " / ";
        String tariff = ticket.getTariff() == null ? "" : ticket.getTariff() + " / ";
        String amount = ".00".equals(ticket.getAmount()) ? "0.00" + " " + ticket.getCurrency() :
                ticket.getAmount() + " " + ticket.getCurrency();

        String ticketTitle = subTargetGroup + tariff + amount;

        // Hidden by default; only the barcode branch below makes it visible again, which is also
        // what the unlock dialog uses to tell an activated ticket.
        barcodeLayout.setVisibility(View.GONE);
        matchName.setText(ticket.getMatchName());
        ticketDate.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticket.getKickoffTime(), Locale.getDefault()));
        ticketInfo.setText(ticketTitle);

        // The venue block opens the venue info URL; null is ignored, and any start failure is
        // logged, not thrown.
        venueContainer.setOnClickListener(v -> {
            if (ticket.getVenueInfoUrl() == null) return;
            final Intent venueIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticket.getVenueInfoUrl()));

            try {
                hostActivity.startActivity(venueIntent);
            } catch (Exception e) {
                String action = venueIntent.getAction();
                String logMessage = "Can not start intent: " + action;
                AppLogger.logWarningWithCause(HistoryDetailFragment.class, e, logMessage);
            }
        });

        // Stored barcodes for the trimmed ticket id and the current user. A non-empty list is what
        // marks the ticket as activated on this device, and the first entry supplies the QR
        // content.
        List<DecryptedTicketBarcode> barcodes = application.getDecryptedTicketBarcodeDao().queryBuilder()
                .where(DecryptedTicketBarcodeDao.Properties.TicketId.eq(ticket.getTicketId().trim()),
                        DecryptedTicketBarcodeDao.Properties.UserId.eq(credentialStore.getUserId()))
                .list();

        // A gate value that is null, empty or the literal text "null" hides the entrance section.
        if (Objects.equals(ticket.getEntrance(), "") || Objects.equals(ticket.getEntrance(), "null") || ticket.getEntrance() == null) {
            gateInfoSection.setVisibility(View.GONE);
        }

        // Counts keep-myself records for this event and ticket id, untrimmed; one or more means
        // the user chose to hold this ticket, and the same count goes to bindHolder.
        long count = application.getKeepMyselfDao().queryBuilder()
                .where(KeepMyselfDao.Properties.MatchId.eq(ticket.getEventId()),
                        KeepMyselfDao.Properties.TicketId.eq(ticket.getTicketId())).count();

        boolean keepMyself = count >= 1;

        // A server-side holder hides the keep option and shows the holder's name with the edit
        // button.
        if (ticket.getHolder() != null) {
            editLoading.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            buttonKeep.setVisibility(View.GONE);
            textOr.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);
            ticketHolderName.setText(ticket.getHolder().getFirstName() + " " + ticket.getHolder().getLastName());
        } else {
            buttonKeep.setVisibility(View.VISIBLE);
            textOr.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
        }

        // Runs after the holder check, so a keep-myself record overrides it and shows the first
        // registered user's name; the name is left unchanged if no user is registered.
        if (keepMyself) {
            editLoading.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            buttonKeep.setVisibility(View.GONE);
            textOr.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);
            List<RegisterInfo> registerInfos = application.getRegisterInfoDao().loadAll();
            if (!registerInfos.isEmpty()) {
                RegisterInfo registerInfo = registerInfos.get(0);
                ticketHolderName.setText(registerInfo.getFirstName() + " " + registerInfo.getLastName());
            }
        }

        // Edit reopens the keep flow; its result callback shows the edit spinner and the new name
        // right away.
        editButton.setOnClickListener(v -> {
            callbacks.openKeepFor(ticket.getTicketId(), ticket.getEventId(), ticket.getMatchName(), ticket.getHolder(), newName -> {
                editLoading.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                buttonKeep.setVisibility(View.GONE);
                textOr.setVisibility(View.GONE);
                editContainer.setVisibility(View.VISIBLE);
                ticketHolderName.setText(newName);
            });
        });

        // No stored barcode: the FAQ video link appears, and what is shown depends on whether the
        // server reports an activation.
        if (barcodes.isEmpty()) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(v -> {
                try {
                    AppLogger.logInfo(TicketDetailRenderer.class, "Open Link: " + "FAQ_VIDEO_URL_ADJUSTED_POSITION");
                    homeActivity.sendEventDataToFirebaseAnalytics("faqs_video_link");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hostActivity.getString(R.string.FAQ_VIDEO_URL_ADJUSTED_POSITION)));
                    hostActivity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    AppLogger.logErrorWithCause(FaqFragment.class, exception, "No Youtube app found");
                    Toast.makeText(hostActivity, "Please install Youtube", Toast.LENGTH_SHORT).show();
                }
            });

            // No server activation: the transfer and keep buttons are shown and the holder row is
            // hidden.
            if (ticket.getActivationData() == null) {
                activeInfo.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                ticketHolderContainer.setVisibility(View.GONE);
            } else {
                // Deactivation logs are keyed by ticket number, matching what storeDeactivationLog
                // writes. Any such log means a server activation is ignored and the ticket is
                // shown as inactive.
                long deactivatedLogs = application.getLogDao().queryBuilder().where(
                        LogDao.Properties.Message.eq("DEACTIVATED"),
                        LogDao.Properties.TicketId.eq(ticket.getTicketNumber())).count();

                if (deactivatedLogs > 0) {
                    activeInfo.setVisibility(View.GONE);
                    buttonContainer.setVisibility(View.VISIBLE);
                    ticketHolderContainer.setVisibility(View.GONE);
                } else {
                    activeInfo.setVisibility(View.VISIBLE);
                    imageProgress.setVisibility(View.VISIBLE);
                    buttonContainer.setVisibility(View.GONE);

                    // Activated on the server but with no local barcode: shows the holder and the
                    // activation channel, with the activation time formatted as HH:mm:ss.
                    bindHolder(ticketHolderContainer, ticket, ticketHolderInfo, count);

                    String beaconName = ticket.getActivationData().getBeaconName();
                    activeInfo.setText(hostActivity.getString(R.string.TICKET_ALREADY_ACTIVATED_CHANNEL, beaconName,
                            CommonUtils.formatDateOrFallback("yyyy-MM-dd'T'HH:mm:ssZ", "HH:mm:ss", CommonUtils.normalizeTimezone(ticket.getActivationData().getTime()),
                                    Locale.getDefault())));
                }
            }
        } else {
            // INVISIBLE rather than GONE, so the FAQ link keeps its space in the layout.
            videoView.setVisibility(View.INVISIBLE);
            if (null == ticket.getTeamACode() && null == ticket.getTeamBCode()) {
                ImageView eventImage = view.findViewWithTag("image_url");
                eventImage.setVisibility(View.GONE);
            }
            activeInfo.setVisibility(View.VISIBLE);

            ticketContainer.setBackground(ResourceUtils.getDrawable(hostActivity, R.drawable.ticket_header));

            // On API 19 and lower, reapplies the same dimen padding on all four sides after the
            // header background is replaced.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ticketContainer.setPaddingRelative((int) hostActivity.getResources().getDimension(R.dimen.detail_ticket_container_padding), (int) hostActivity.getResources().getDimension(R.dimen.detail_ticket_container_padding), (int) hostActivity.getResources().getDimension(R.dimen.detail_ticket_container_padding), (int) hostActivity.getResources().getDimension(R.dimen.detail_ticket_container_padding));
            }
            imageProgress.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            bindHolder(ticketHolderContainer, ticket, ticketHolderInfo, count);

            // Defaults come from the stored barcode. Server activation data, when present,
            // replaces both the time and the channel; a time that fails to parse falls back to the
            // stored date but keeps the server channel.
            Date dateOpen = barcodes.get(0).getDateOpen();
            String channel = barcodes.get(0).getChannel();

            if (ticket.getActivationData() != null) {
                // The timezone is normalized first so the value matches the Z pattern of the
                // format.
                String date = CommonUtils.normalizeTimezone(ticket.getActivationData().getTime());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                try {
                    dateOpen = format.parse(date);
                } catch (ParseException e) {
                    AppLogger.logErrorWithCause(TicketDetailFragment.class, e, "Parse date error: " + date);
                    dateOpen = barcodes.get(0).getDateOpen();
                }
                channel = ticket.getActivationData().getBeaconName();
            }
            // With no date, the active text keeps its layout default.
            if (dateOpen != null) {
                activeInfo.setText(hostActivity.getString(R.string.ACTIVE_TEXT) + " " +
                        channel + " " + hostActivity.getString(R.string.AT_TEXT) + " "
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateOpen));
            }

            // The QR code is generated at a 30 sp pixel size on the io scheduler, and the result
            // is delivered on the main thread because the observer touches views.
            final Single<Bitmap> bitmapSingle = QrCodeGenerator.generateQrBitmap(barcodes.get(0).getDecryptedBarcode(),
                    CommonUtils.spToPx(Objects.requireNonNull(hostActivity), 30f),
                    ResourceUtils.getColor(hostActivity, android.R.color.black),
                    ResourceUtils.getColor(hostActivity, android.R.color.white)
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            // On success, hides the spinner, sizes the image to a 20 sp square and shows the
            // barcode digits in groups of four. Errors are only logged, so the spinner stays
            // visible.
            io.reactivex.observers.DisposableSingleObserver<Bitmap> bitmapDisposable = new io.reactivex.observers.DisposableSingleObserver<Bitmap>() {
                @Override
                public void onSuccess(Bitmap value) {
                    AppLogger.logError(TicketDetailFragment.class, "onSuccess: load barcode");
                    imageProgress.setVisibility(View.GONE);
                    barcodeImage.getLayoutParams().width =
                            (int) CommonUtils.spToPx(Objects.requireNonNull(hostActivity), 20f);
                    barcodeImage.getLayoutParams().height =
                            (int) CommonUtils.spToPx(Objects.requireNonNull(hostActivity), 20f);
                    barcodeImage.requestLayout();
                    barcodeImage.setImageBitmap(value);
                    String barcode = barcodes.get(0).getDecryptedBarcode().trim();
                    // Adds a space after every four characters, e.g. "ABCDEFGHIJ" becomes "ABCD
                    // EFGH IJ"; a length that is a multiple of four leaves a trailing space.
                    barcode = barcode.replaceAll("(.{4})", "$1 ");
                    ticketNumber.setText(barcode);
                }

                @Override
                public void onError(Throwable e) {
                    String message = e.getMessage();
                    AppLogger.logErrorWithCause(TicketDetailFragment.class, e, "onError: " + message);
                }
            };

            bitmapSingle.subscribeWith(bitmapDisposable);
            // Registering with the shared CompositeDisposable lets the host cancel generation when
            // its pages go away.
            compositeDisposable.add(bitmapDisposable);
            barcodeLayout.setVisibility(View.VISIBLE);
        }

        // Parsed with an English locale so the digits match the stored format. It is then
        // truncated so onTapUnlock compares whole days.
        this.matchDate = CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", ticket.getKickoffTime(), Locale.ENGLISH);
        this.matchDate = CommonUtils.truncateToDay(this.matchDate);
        loading.setVisibility(View.GONE);

        // The footer is the hidden unlock target; it passes the trimmed ticket id that the barcode
        // table is keyed by.
        ticketInfoViewContainer.setOnClickListener(v -> onTapUnlock(barcodeLayout, buttonContainer, eventId, ticket.getTicketId().trim(), this.matchDate));

        buttonTransfer.setOnClickListener(v -> callbacks.startTransfer(ticket));

        buttonKeep.setOnClickListener(v -> {
            callbacks.openKeepFor(ticket.getTicketId(), ticket.getEventId(), ticket.getMatchName(), ticket.getHolder(), newName -> {
                editLoading.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                buttonKeep.setVisibility(View.GONE);
                textOr.setVisibility(View.GONE);
                editContainer.setVisibility(View.VISIBLE);
                ticketHolderName.setText(newName);
            });
        });

        // Keep-one rule. INJECTED_ONLY blocks transfer only when this is the single injected
        // ticket, marked keep-one and in INJECTED status; valueOf throws on a status name it does
        // not know. INJECTED_AND_TRANSFERED blocks it when this is the single keepable keep-one
        // ticket. A null scope applies no rule.
        buttonNonTransferable.setVisibility(View.GONE);
        AppConfig appConfig = configProvider.getAppConfig();
        String keepOneScope = appConfig.getKeepOneScope();

        if (keepOneScope != null) {
            if (AppConfig.KeepOneScope.INJECTED_ONLY.toString().equalsIgnoreCase(keepOneScope)) {
                if (injectedCount == 1 && ticket.isKeepOne() &&
                        TicketResponse.TicketStatus.valueOf(ticket.getTicketStatus()) == TicketResponse.TicketStatus.INJECTED)
                    allowTransfer = false;
            } else if (AppConfig.KeepOneScope.INJECTED_AND_TRANSFERED.toString().equalsIgnoreCase(keepOneScope)) {
                if (keepableCount == 1 && ticket.isKeepOne()) allowTransfer = false;
            }
        }

        // A kept-one ticket shows a non-transferable badge that explains itself in a dialog, hides
        // the keep and edit controls, and shows the first registered user as the holder.
        if (!allowTransfer) {
            buttonTransfer.setVisibility(View.GONE);
            buttonNonTransferable.setVisibility(View.VISIBLE);
            String message = hostActivity.getString(R.string.NON_TRANSFERABLE_KEEPONE);
            nonTransferableText.setText(message);
            buttonNonTransferable.setOnClickListener(v -> {
                new MessageDialog(hostActivity).showConfirmDialog(
                        hostActivity.getString(R.string.NON_TRANSFERABLE_KEEPONE_ALERT_TITLE),
                        hostActivity.getString(R.string.NON_TRANSFERABLE_KEEPONE_ALERT_MESSAGE),
                        hostActivity.getString(R.string.CLOSE),
                        (dialog, which) -> dialog.dismiss());
            });
            editLoading.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            buttonKeep.setVisibility(View.GONE);
            textOr.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);

            List<RegisterInfo> registerInfos = application.getRegisterInfoDao().loadAll();
            if (!registerInfos.isEmpty()) {
                RegisterInfo registerInfo = registerInfos.get(0);
                ticketHolderName.setText(registerInfo.getFirstName() + " " + registerInfo.getLastName());
            }
        }

        // Runs after the keep-one block, so for a ticket the server marks as non-transferable,
        // this message and dialog replace the keep-one ones. The keep button is relabelled to
        // enter a holder.
        if (!ticket.isTransferable()) {
            buttonTransfer.setVisibility(View.GONE);
            buttonNonTransferable.setVisibility(View.VISIBLE);
            String message = hostActivity.getString(R.string.NON_TRANSFERABLE);
            nonTransferableText.setText(message);
            buttonKeep.setText(hostActivity.getString(R.string.ENTER_HOLDER));
            buttonNonTransferable.setOnClickListener(v -> {
                new MessageDialog(hostActivity).showConfirmDialog(
                        hostActivity.getString(R.string.NON_TRANSFERABLE_TITLE),
                        hostActivity.getString(R.string.NON_TRANSFERABLE_MESSAGE),
                        hostActivity.getString(R.string.CLOSE),
                        (dialog, which) -> dialog.dismiss());
            });
        }

        // Reset first, then each flag may show the banner; if both are set, the blocks text wins
        // because it is written last.
        errorContainer.setVisibility(View.GONE);

        if (gateChanged) {
            errorContainer.setVisibility(View.VISIBLE);
            errorText.setText(hostActivity.getString(R.string.DIFFERENT_GATE_BANNER));
        }

        if (blocksChanged) {
            errorContainer.setVisibility(View.VISIBLE);
            errorText.setText(hostActivity.getString(R.string.DIFFERENT_BLOCKS_BANNER));
        }

        bindBackInfoButton(infoButton);

        return view;
    }

    /**
     * Sends the stored logs only when there are some. It builds the request and posts it with the
     * competition code, app version, username and session token, then clears the sent logs, all
     * off the main thread. On success a local "refreshTabAction" broadcast tells other screens to
     * refresh.
     */
    private void uploadLogs() {
        if (!application.getLogDao().loadAll().isEmpty()) {
            io.reactivex.observers.DisposableSingleObserver<Boolean> disposable = new io.reactivex.observers.DisposableSingleObserver<Boolean>() {
                @Override
                public void onError(Throwable e) {
                    String message = e.getMessage();
                    AppLogger.logErrorWithCause(TicketDetailFragment.class, e, "onError: " + message);
                }

                @Override
                public void onSuccess(Boolean value) {
                    final Intent refreshTabIntent = new Intent("refreshTabAction");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(refreshTabIntent);
                    AppLogger.logError(TicketDetailFragment.class, "onSuccess: logs were sent");
                }
            };
            ApiRequests.buildLogRequest(application)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(model -> ApiRequests.sendLog(hostActivity.getString(R.string.competition_code),
                            CommonUtils.getAppVersionName(hostActivity), credentialStore.getUsername(),
                            UefaBlockchainApplication.sessionToken, model)
                            .flatMap(logResponse -> ApiRequests.clearLogsAfterSend(logResponse, model, application)))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(disposable);
            // not tied to this page: removeTicketBarcodes has just rebuilt the pages, disposing this one's subscriptions
        }
    }

    /**
     * Writes a DEACTIVATED log with MANUAL status, keyed by ticket number; createView later counts
     * these to ignore a server activation. The current time fills both the time and the beacon
     * status.
     */
    private void storeDeactivationLog(String ticketNumber) {

        AbstractDao<Log, Long> logDao = application.getLogDao();

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

        final Log log = new Log();
        log.setUserId(UefaBlockchainApplication.userId);
        log.setEmail(UefaBlockchainApplication.deviceToken);
        log.setTicketId(ticketNumber);
        log.setBeaconName("");
        log.setPlatform("ANDROID");
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setPhonemodel(CommonUtils.getDeviceName());
        log.setAppVersion(CommonUtils.getAppVersionName(hostActivity));
        log.setAppName(hostActivity.getString(R.string.app_name));
        log.setTime(format.format(new Date()));
        log.setMessage("DEACTIVATED");
        log.setActivationstatus(CommonUtils.ResultCode.MANUAL.toString());
        log.setIsPending(false);
        log.setBeaconStatus(format.format(new Date()));

        try {
            logDao.insert(log);
            AppLogger.logInfo(TicketDetailFragment.class, "Log store");
        } catch (SQLiteConstraintException exception) {
            String beaconStatus = log.getBeaconStatus();
            AppLogger.logWarningWithCause(TicketDetailFragment.class, exception, "Unique constrain failed detect: " + beaconStatus);
        }

        final Handler handler = new Handler();

        // One second later, clears the beacon service's known instances.
        handler.postDelayed(KontaktBeaconService::clearKnownInstances, 1000L);
    }

    /**
     * Shows the back-info button only when a detail entry left after removeIncompleteEntries is in
     * the EXTRA section. INVISIBLE keeps the header layout stable; tapping opens a dialog fragment
     * for this ticket.
     */
    private void bindBackInfoButton(final ImageButton ticketDetailInfo) {
        final LinkedList<TicketDetail> data = ticket.getTicketDetails();

        removeIncompleteEntries(data);

        boolean hasExtra = false;
        for (TicketDetail detail : data) {
            if (detail.getEntrySection() == TicketDetail.EntrySection.EXTRA) {
                hasExtra = true;
                break;
            }
        }

        ticketDetailInfo.setVisibility(hasExtra ? View.VISIBLE : View.INVISIBLE);

        if (hasExtra) {
            ticketDetailInfo.setOnClickListener(view -> {
                final TicketBackDetailInfoDialogFragment fragment = new TicketBackDetailInfoDialogFragment();
                fragment.setTicketResponse(ticket);
                fragment.show(hostActivity.getSupportFragmentManager(), "ticket_detail_back_fragment");
            });
        }
    }

    /**
     * Fills the holder row as "First Last / nationality / id", adding each suffix only when it is
     * non-null and non-empty. For example, a holder with no id number gives "Ana Silva / PT".
     * Without a server holder, and with a keep-myself count of one or more, the first registered
     * user is shown in the same format.
     */
    @SuppressLint("SetTextI18n")
    private void bindHolder(FlexboxLayout ticketHolderContainer, TicketResponse ticket, TextView ticketHolder,
                            long count) {

        if (ticket.getHolder() != null) {
            ticketHolderContainer.setVisibility(View.VISIBLE);
            ticketHolder.setText(ticket.getHolder().getFirstName() + " " + ticket.getHolder().getLastName() +
                    (ticket.getHolder().getNationality() != null && !"".equalsIgnoreCase(ticket.getHolder().getNationality()) ? " / " + ticket.getHolder().getNationality().trim() : "") +
                    (ticket.getHolder().getIdNumber() != null && !"".equalsIgnoreCase(ticket.getHolder().getIdNumber()) ? " / " + ticket.getHolder().getIdNumber() : "")
            );
        } else {
            ticketHolderContainer.setVisibility(View.GONE);
            if (count >= 1) {
                List<RegisterInfo> registerInfos = application.getRegisterInfoDao().loadAll();
                if (!registerInfos.isEmpty()) {
                    RegisterInfo registerInfo = registerInfos.get(0);
                    ticketHolderContainer.setVisibility(View.VISIBLE);
                    ticketHolder.setText(registerInfo.getFirstName() + " " + registerInfo.getLastName() +
                            (registerInfo.getNationality() != null && !"".equalsIgnoreCase(registerInfo.getNationality()) ? " / " + registerInfo.getNationality() : "") +
                            (registerInfo.getIdCard() != null && !"".equalsIgnoreCase(registerInfo.getIdCard()) ? " / " + registerInfo.getIdCard() : ""));
                }
            }
        }
    }

    /**
     * Runs on every footer tap. Three or more failed tries stored on the application block the
     * dialog until the one-minute reset. Each tap restarts the two-second window, so only two taps
     * spaced less than two seconds apart reach the dialog code.
     */
    private void onTapUnlock(View barcodeContainer, View buttonContainer, int eventId, String ticketId, Date matchDate) {
        if (application.getRetryCount() >= 3) {
            AppLogger.logError(TicketDetailFragment.class, "You reach maximum try, you are LOCK");
            return;
        }
        tapCount++;
        AppLogger.logError(TicketDetailFragment.class, "You tap to unlock secret pop-up " + tapCount + " times");
        tapResetHandler.removeCallbacksAndMessages(null);
        tapResetHandler.postDelayed(() -> tapCount = 0, 2000L);
        // a double tap within two seconds opens the hidden activation dialog
        if (tapCount == 2) {
            // Every double tap restarts a one-minute timer that puts the application retry count
            // back to 0.
            failResetHandler.removeCallbacksAndMessages(null);
            failResetHandler.postDelayed(() -> {
                AppLogger.logError(TicketDetailFragment.class, "Number of fail try reset, you can try again");
                application.setRetryCount(0);
            }, 60 * 1000L);

            // A visible barcode or hidden buttons means the page shows an activated ticket, so the
            // dialog becomes a pin request for deactivation.
            isPinCodeRequest = barcodeContainer.getVisibility() == View.VISIBLE || buttonContainer.getVisibility() == View.GONE;


            // Compares whole days. A match two days away differs by 172800000 ms, more than
            // 86400000, so nothing opens; a match tomorrow differs by exactly 86400000 and is
            // allowed. Returning here leaves tapCount at 2 until the timer clears it.
            if (!isPinCodeRequest && matchDate != null && Math.abs(matchDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime()) > 1000*60*60*24) {// manual activation is only offered within a day of the match
                return;
            }
            Dialog dialog = new Dialog(hostActivity, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_unlock_barcode);
            if (dialog.getWindow() != null) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            TextInputEditText editText = dialog.findViewById(R.id.unlock_barcode_edit_text);
            ImageView imageView = dialog.findViewById(R.id.warning_icon);
            Button backButton = dialog.findViewById(R.id.back_button);
            LinearLayout supportScreen1 = dialog.findViewById(R.id.support_screen_1);
            LinearLayout supportScreen2 = dialog.findViewById(R.id.support_screen_2);
            Button backButton2 = dialog.findViewById(R.id.back_button_2);

            // Pin mode shows the code field; activation mode hides it. Each mode logs its own
            // analytics screen and event with the match and ticket ids.
            if (isPinCodeRequest) {
                editText.setVisibility(View.VISIBLE);
                homeActivity.sendScreenDataToFirebaseAnalytics(hostActivity, "tickets_manualDeactivation");
                final Bundle bundle = new Bundle();
                bundle.putString("matchId", ticket.getEventId());
                bundle.putString("matchName", ticket.getMatchName());
                bundle.putString("ticketId", ticket.getTicketId());
                homeActivity.sendEventDataToFirebaseAnalytics("tickets_manualDeactivation_event", bundle);
            } else {
                editText.setVisibility(View.GONE);
                homeActivity.sendScreenDataToFirebaseAnalytics(hostActivity, "tickets_manualActivation");
                final Bundle bundle = new Bundle();
                bundle.putString("matchId", ticket.getEventId());
                bundle.putString("matchName", ticket.getMatchName());
                bundle.putString("ticketId", ticket.getTicketId());
                homeActivity.sendEventDataToFirebaseAnalytics("tickets_manualActivation_event", bundle);
            }

            // The warning icon acts as the confirm button. In pin mode a matching close_pincode
            // stores the deactivation log before the barcodes are deleted and the pages rebuilt,
            // and the logs are uploaded afterwards; a wrong code is sent as a FAIL log. In
            // activation mode it starts the steward activation, and ticketInfo must be numeric.
            // The dialog closes in every case.
            imageView.setOnClickListener(view -> {
                if (isPinCodeRequest) {
                    String pin = Objects.requireNonNull(editText.getText()).toString();
                    if (hostActivity.getString(R.string.close_pincode).equals(pin)) {
                        storeDeactivationLog(ticket.getTicketNumber());
                        removeTicketBarcodes(ticketId);
                        uploadLogs();
                        isPinCodeRequest = false;
                    } else {
                        String logMessage = "Failed manual activation for " + ticket.getMatchName() + " – Entered Code: " + pin;
                        homeActivity.sendLog(logMessage, CommonUtils.ResultCode.FAIL.toString());
                    }
                    AppLogger.logError(TicketDetailFragment.class, "pinCode input received");
                } else {
                    isPinCodeRequest = true;
                    openManualActivation(Integer.parseInt(ticket.getTicketInfo()), eventId);
                    AppLogger.logError(TicketDetailFragment.class, "Unlocking barcode...");
                }
                dialog.dismiss();
            });

            backButton.setOnClickListener(view -> dialog.dismiss());
            backButton2.setOnClickListener(view -> dialog.dismiss());

            // Cleared before showing, so the next double tap is counted from zero.
            tapCount = 0;
            dialog.show();
        }
    }

    /**
     * Deletes this user's stored barcodes for the ticket in one transaction. It then reloads the
     * cached ticket list and hands it to the callbacks with the flag set to true, so the pages are
     * rebuilt from cache without the barcode.
     */
    private void removeTicketBarcodes(String ticketId) {

        AbstractDao<DecryptedTicketBarcode, Long> ticketBarcodeDao = application.getDecryptedTicketBarcodeDao();

        List<DecryptedTicketBarcode> barcodes = ticketBarcodeDao
                .queryBuilder()
                .where(DecryptedTicketBarcodeDao.Properties.TicketId.eq(ticketId),
                        DecryptedTicketBarcodeDao.Properties.UserId.eq(credentialStore.getUserId()))
                .list();

        if (!barcodes.isEmpty()) {
            ticketBarcodeDao.deleteInTx(barcodes);
        }

        String cachedTicket = this.ticketPreferences.getCachedTicket();
        TicketListResponse ticketListResponse = TicketListResponse.fromJson(cachedTicket);

        callbacks.onTicketsLoaded(ticketListResponse, true);
    }

    /**
     * Does nothing without a cached ticket list. Otherwise it runs a manual activation task of the
     * steward device type on the shared executor. On success it reloads the pages and opens
     * UnlockBarcodeActivity with manual and match extras, expecting a result under
     * UNLOCK_REQUEST_CODE; on failure nothing happens here.
     */
    private void openManualActivation(int ticketId, int eventId) {
        if (this.ticketPreferences.getCachedTicket() == null) {
            return;
        }
        TicketListResponse ticketListResponse = TicketListResponse.fromJson(this.ticketPreferences.getCachedTicket());
        List<TicketResponse> tickets = ticketListResponse != null ? ticketListResponse.getTickets() : null;
        new TicketActivationTask(hostActivity,
                ticketId,
                eventId,
                hostActivity.getString(R.string.manual_activation),
                credentialStore.getUserId(),
                credentialStore.getUsername(),
                tickets,
                CommonUtils.ResultCode.MANUAL.toString(),
                BeaconParser.BeaconDeviceType.STEWARD,
                (isSuccess) -> {
                    if (isSuccess) {
                        callbacks.onTicketsLoaded(ticketListResponse, true);
                        Intent unlockBarcodeIntent = new Intent(hostActivity, UnlockBarcodeActivity.class);
                        unlockBarcodeIntent.putExtra("IS_MANUAL_ACTIVATE", true);
                        unlockBarcodeIntent.putExtra("BEACON_DEVICE_TYPE", BeaconParser.BeaconDeviceType.STEWARD.toString());
                        unlockBarcodeIntent.putExtra("MATCH_ID", String.valueOf(eventId));
                        hostActivity.startActivityForResult(unlockBarcodeIntent, ListTicketsFragment.UNLOCK_REQUEST_CODE);
                    }
                }).executeOnExecutor(CommonUtils.executor, new Void[0]);
    }
}
