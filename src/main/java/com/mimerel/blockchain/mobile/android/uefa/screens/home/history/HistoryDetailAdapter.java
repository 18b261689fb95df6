/*
 * Shows the tickets transferred to one contact as a list whose rows come from a caller-supplied
 * List of ListRow, typed by getViewType. Type 0 is a header with the contact's name, email and
 * total, type 1 is a title with a transfer date and count, and type 2 is a full ticket view for
 * one History record. onCreateViewHolder inflates the layout for the type, and onBindViewHolder
 * casts the row and the holder by that same type. Ticket rows switch between a team-match block
 * and a non-team block, and they repoint holder fields so the shared binding after the branch
 * writes into whichever block is visible. Tapping the banner or the venue area starts an
 * ACTION_VIEW intent, and a warning is logged if startActivity throws.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.CountRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.List;
import java.util.Locale;

public class HistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, Picasso loading, string lookups and starting intents from click
     * handlers.
     */
    private final Context context;
    private final List<ListRow> items;

    HistoryDetailAdapter(Context context, List<ListRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        // Types 0, 1 and 2 must match the getViewType values of the rows; any other value throws
        // here and in bind.
        switch (type) {
            case 0: // header row
                view = inflater.inflate(R.layout.history_detail_header, parent, false);
                return new DetailHeaderHolder(view);
            case 1: // count row
                view = inflater.inflate(R.layout.history_detail_title, parent, false);
                return new DetailTitleHolder(view);
            case 2: // history entry row
                view = inflater.inflate(R.layout.ticket_detail_view, parent, false);

                // The vertical margin dimension is reused as left and right padding for ticket
                // views only, with top and bottom set to 0. It is set once at creation, so every
                // recycled ticket view keeps it.
                int margin = (int) this.context.getResources().getDimension(R.dimen.activity_vertical_margin);
                view.setPadding(margin, 0, margin, 0);

                return new TicketDetailHolder(view);
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: // header row
                HeaderRow headerRow = (HeaderRow) items.get(position);

                DetailHeaderHolder headerHolder = (DetailHeaderHolder) holder;

                headerHolder.detailNumberView.setText(headerRow.getCount() + " " + this.context.getString(R.string.TICKETS_TRANSFERRED));

                // Extras are read by position: index 0 is the email and index 1 the contact name.
                // A non-empty list must therefore hold at least two elements, or get(1) throws
                // IndexOutOfBoundsException. A null or empty list leaves the email and name views
                // as they are.
                List<Object> extras = headerRow.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    String emailAddress = extras.get(0).toString();
                    String contactName = extras.get(1).toString();

                    // When the email equals the name, the email view is hidden so the header does
                    // not show the same text twice.
                    if (emailAddress.equals(contactName)) {
                        headerHolder.contactEmailView.setVisibility(View.GONE);
                    }

                    headerHolder.contactEmailView.setText(emailAddress);
                    headerHolder.contactNameView.setText(contactName);
                }
                break;

            case 1: // count row
                CountRow countRow = (CountRow) items.get(position);

                DetailTitleHolder titleHolder = (DetailTitleHolder) holder;

                // The count row's item is cast to HistoryCount for its transfer date, and the
                // ticket count comes from the row's getTotal.
                HistoryCount historyCount = (HistoryCount) countRow.getItem();
                // The transfer date is passed with the patterns "yyyy.MM.dd" and "dd.MM.yyyy" and
                // the device locale.
                titleHolder.ticketDateView.setText(CommonUtils.formatDateOrFallback("yyyy.MM.dd",
                        "dd.MM.yyyy", historyCount.getTransferDate(), Locale.getDefault()));
                titleHolder.totalTransferredView.setText(String.valueOf(countRow.getTotal()));
                break;

            case 2: // history entry row
                HistoryEntryRow historyEntryRow = (HistoryEntryRow) items.get(position);

                TicketDetailHolder ticketHolder = (TicketDetailHolder) holder;

                // Each ticket row wraps one History record, which feeds every field bound below.
                History history = (History) historyEntryRow.getItem();

                // With no team codes the ticket is not a team match, so the non-team block is
                // shown. The holder fields are then pointed at the views inside that block (and at
                // the team views otherwise), so the shared code after this if/else writes into the
                // views of the block shown, also when a recycled holder changes kind.
                if (history.getTeamACode() == null && history.getTeamBCode() == null) {
                    ticketHolder.matchDetailContainer.setVisibility(View.GONE);
                    ticketHolder.nonTeamDetailContainer.setVisibility(View.VISIBLE);

                    // Need to change references to another layout
                    ticketHolder.matchNameView = ticketHolder.itemView.findViewWithTag("non_team_match_name");
                    ticketHolder.matchDateView = ticketHolder.itemView.findViewWithTag("non_team_match_date");
                    ticketHolder.gateInfoView = ticketHolder.itemView.findViewWithTag("non_team_gate_info");
                    ticketHolder.venueContainer = ticketHolder.itemView.findViewWithTag("non_team_venue_container");

                    // The image and banner views exist only in the non-team block, so they are
                    // looked up as locals on each bind rather than stored in the holder.
                    ImageView imageUrlView = ticketHolder.itemView.findViewWithTag("image_url");

                    LinearLayout bannerContainer = ticketHolder.itemView.findViewWithTag("banner_container");
                    ImageView bannerUrlView = ticketHolder.itemView.findViewWithTag("banner_url");

                    ticketHolder.watermarkContainer = ticketHolder.itemView.findViewWithTag("non_team_watermark");
                    ticketHolder.watermarkTextView = ticketHolder.itemView.findViewWithTag("non_team_watermark_text");

                    // Unlike the team branch, the non-team kickoff is shown with the time as well
                    // as the date, as "dd.MM.yyyy HH:mm".
                    ticketHolder.matchDateView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss",
                            "dd.MM.yyyy HH:mm", history.getKickoffTime(), Locale.getDefault()));

                    ticketHolder.gateInfoView.setText(this.context.getString(R.string.GATES_OPEN_AT) + " " +
                            CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss",
                                    "HH:mm", history.getOpeningTime(), Locale.getDefault()));

                    // Set visible on each non-team bind, since nothing else in this adapter hides
                    // it.
                    bannerContainer.setVisibility(View.VISIBLE);

                    // Picasso loads both remote images asynchronously into the views. The
                    // Picasso.with call ties the loads to this adapter's context.
                    Picasso.with(this.context).load(history.getImageUrl()).into(imageUrlView);
                    Picasso.with(this.context).load(history.getBannerUrl()).into(bannerUrlView);

                    // Opens the venue page when the banner is tapped.
                    bannerUrlView.setOnClickListener(v -> {
                        // A null venue URL makes the tap do nothing instead of parsing null.
                        if (history.getVenueUrl() == null) {
                            return;
                        }

                        Uri bannerUri = Uri.parse(history.getVenueUrl());

                        if (!Locale.FRANCE.getDisplayLanguage().equals(Locale.getDefault().getDisplayLanguage())) {
                            bannerUri = Uri.parse(history.getVenueUrl());
                        }

                        // startActivity can throw, for example when no app handles the URI, so the
                        // failure is caught and logged with HistoryDetailFragment as the log
                        // class.
                        Intent bannerIntent = new Intent(Intent.ACTION_VIEW, bannerUri);
                        try {
                            context.startActivity(bannerIntent);
                        } catch (Exception e) {
                            AppLogger.logWarningWithCause(HistoryDetailFragment.class, e,
                                    "Can not start intent: " + bannerIntent.getAction());
                        }
                    });
                } else {
                    // The team branch resets the fields to the team views, which undoes any
                    // repointing left on a recycled holder by an earlier non-team row.
                    ticketHolder.matchNameView = ticketHolder.itemView.findViewWithTag("match_name");
                    ticketHolder.matchDateView = ticketHolder.itemView.findViewWithTag("match_date");
                    ticketHolder.gateInfoView = ticketHolder.itemView.findViewWithTag("gate_info");
                    ticketHolder.venueContainer = ticketHolder.itemView.findViewWithTag("venue_container");
                    ticketHolder.watermarkContainer = ticketHolder.itemView.findViewWithTag("watermark");
                    ticketHolder.watermarkTextView = ticketHolder.itemView.findViewWithTag("watermark_text");
                    ticketHolder.matchDetailContainer.setVisibility(View.VISIBLE);
                    ticketHolder.nonTeamDetailContainer.setVisibility(View.GONE);

                    ticketHolder.matchDateView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss",
                            "dd.MM.yyyy", history.getKickoffTime(), Locale.getDefault()));

                    // Gate opening time is shown as "HH:mm" after the GATES_OPEN_AT label, and
                    // only team matches add the LOCAL_TIME label.
                    ticketHolder.gateInfoView.setText(this.context.getString(R.string.GATES_OPEN_AT) + " " +
                            CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss",
                                    "HH:mm", history.getOpeningTime(), Locale.getDefault()) + " " +
                            this.context.getString(R.string.LOCAL_TIME)
                    );
                }

                // This shared part runs for both branches and uses whichever watermark views the
                // branch selected. Each ticket in this list is marked with the green border and
                // the transferred text.
                ticketHolder.watermarkContainer.setBackground(ResourceUtils.getDrawable(context, R.drawable.border_with_radius_green));
                ticketHolder.watermarkContainer.setVisibility(View.VISIBLE);
                ticketHolder.watermarkTextView.setText(context.getString(R.string.WATERMARK_TRANSFERRED));

                // The multi_ticket string is formatted with the row's index and total, giving this
                // ticket's place in the transferred set.
                ticketHolder.ticketNumberView.setText(context.getString(R.string.multi_ticket, historyEntryRow.getIndex(), historyEntryRow.getTotal()));
                // The button container is hidden for every ticket row in this list.
                ticketHolder.buttonContainer.setVisibility(View.GONE);

                String category = history.getCategory();
                // A null category is turned into an empty string before formatting, so
                // setFormattedText never receives null.
                CommonUtils.setFormattedText(ticketHolder.ticketCategoryView, "", category == null ? "" : category);
                ticketHolder.fileNumberView.setText(history.getFileNumber());
                ticketHolder.ticketIdView.setText(history.getTicketNumber());

                String subTarget = history.getSubTargetGroup() != null ? history.getSubTargetGroup() + " / " : "";
                String tariffInfo = history.getTariff() != null ? history.getTariff() + " / " : "";
                // An amount of exactly ".00" is shown as "0.00" plus the currency; any other
                // amount is shown as stored, followed by a space and the currency.
                String amount = ".00".equals(history.getAmount()) ?
                        "0.00 " + history.getCurrency() : history.getAmount()  + " " + history.getCurrency();
                // Optional parts end with " / " so they join directly. For example, a sub-target
                // "Adult", tariff "Standard", amount "50.00" and currency "EUR" give "Adult /
                // Standard / 50.00 EUR". With both optional parts null, the result is just "50.00
                // EUR".
                String ticketInfo = subTarget + tariffInfo + amount;

                ticketHolder.matchNameView.setText(history.getMatchName());
                // Kickoff is bound a second time here as time only ("HH:mm"), next to the date
                // already set in the branch.
                ticketHolder.matchTimeView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss",
                        "HH:mm", history.getKickoffTime(), Locale.getDefault()));

                // The listener is attached to whichever venue container the branch selected, and a
                // null venue info URL makes the tap do nothing. A failed startActivity is caught
                // and logged the same way as for the banner.
                ticketHolder.venueContainer.setOnClickListener(v -> {
                    if (history.getVenueInfoUrl() == null) {
                        return;
                    }

                    Intent venueInfoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(history.getVenueInfoUrl()));
                    try {
                        context.startActivity(venueInfoIntent);
                    } catch (Exception e) {
                        AppLogger.logWarningWithCause(HistoryDetailFragment.class, e,
                                "Can not start intent: " + venueInfoIntent.getAction());
                    }
                });

                // A new binder is made on every bind. It is given the row view and the History
                // record for its ticket and detail bindings.
                TicketInfoBinder<History> ticketInfoBinder = new TicketInfoBinder<>();
                ticketInfoBinder.bindTicket(this.context, ticketHolder.itemView, history);
                ticketInfoBinder.bindTicketDetails(this.context, ticketHolder.itemView, history);

                // The footer gets the sub-target, tariff and amount string built above.
                ticketHolder.footerInfoView.setText(ticketInfo);

                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Header views are found by resource id, while the title and ticket holders use tags, so each
     * inflated layout must carry the matching ids or tags.
     */
    private class DetailHeaderHolder extends RecyclerView.ViewHolder {
        TextView detailNumberView;
        TextView contactEmailView;
        TextView contactNameView;

        DetailHeaderHolder(View itemView) {
            super(itemView);
            this.contactEmailView = itemView.findViewById(R.id.history_detail_contact_email);
            this.contactNameView = itemView.findViewById(R.id.history_detail_contact_name);
            this.detailNumberView = itemView.findViewById(R.id.history_detail_number);
        }
    }

    private class DetailTitleHolder extends RecyclerView.ViewHolder {
        TextView ticketDateView;
        TextView totalTransferredView;

        DetailTitleHolder(View itemView) {
            super(itemView);
            this.ticketDateView = itemView.findViewWithTag("ticket_date");
            this.totalTransferredView = itemView.findViewWithTag("detail_total_ticket_transferred");
        }
    }

    /**
     * Fields start pointed at the team-match views and may be repointed in bind. Only
     * matchDetailContainer and nonTeamDetailContainer, found by id, stay fixed so both blocks can
     * be shown or hidden.
     */
    private class TicketDetailHolder extends RecyclerView.ViewHolder {
        TextView ticketNumberView;
        TextView ticketCategoryView;
        TextView ticketIdView;
        TextView fileNumberView;

        LinearLayout buttonContainer;

        TextView matchNameView;
        TextView matchTimeView;
        TextView matchDateView;
        LinearLayout venueContainer;
        TextView gateInfoView;
        TextView footerInfoView;

        RelativeLayout watermarkContainer;
        TextView watermarkTextView;

        LinearLayout matchDetailContainer;
        RelativeLayout nonTeamDetailContainer;

        TicketDetailHolder(View itemView) {
            super(itemView);
            this.ticketNumberView = itemView.findViewWithTag("ticket_number");
            this.ticketCategoryView = itemView.findViewWithTag("ticket_category");
            this.ticketIdView = itemView.findViewWithTag("ticket_id");
            this.fileNumberView = itemView.findViewWithTag("ticket_file_number");

            this.buttonContainer = itemView.findViewWithTag("button_container");

            this.matchNameView = itemView.findViewWithTag("match_name");
            this.matchDateView = itemView.findViewWithTag("match_date");
            this.matchTimeView = itemView.findViewWithTag("match_time");
            this.venueContainer = itemView.findViewWithTag("venue_container");
            this.gateInfoView = itemView.findViewWithTag("gate_info");
            this.footerInfoView = itemView.findViewWithTag("ticket_footer_info");

            this.watermarkContainer = itemView.findViewWithTag("watermark");
            this.watermarkTextView = itemView.findViewWithTag("watermark_text");

            this.matchDetailContainer = itemView.findViewById(R.id.match_detail_container);
            this.nonTeamDetailContainer = itemView.findViewById(R.id.match_non_team_detail_container);
        }
    }
}
