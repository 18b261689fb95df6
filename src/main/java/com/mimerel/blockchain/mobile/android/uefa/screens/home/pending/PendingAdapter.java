/*
 * Shows a list of pending ticket transfers in a RecyclerView, using three row kinds: a header with
 * the pending count, a contact row with that contact's ticket total, and a full ticket card. Each
 * ListRow reports its own view type. onCreateViewHolder and onBindViewHolder both switch on that
 * number, so the type, the row class and the holder class must agree. Ticket cards point their
 * holder fields at either the team or the non-team views, then fill the shared text, an
 * in-transfer watermark and a cancel-transfer button whose listener is supplied by the row.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.pending;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.CountRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.history.HistoryDetailFragment;

import java.util.List;
import java.util.Locale;

public class PendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for layout dimensions, strings, drawables, Picasso and for starting view intents from
     * the click listeners.
     */
    private final Context context;

    /**
     * Rows in display order, kept as passed in rather than copied. A row of type 0 must be a
     * HeaderRow, type 1 a CountRow and type 2 a HistoryEntryRow, or the casts in onBindViewHolder
     * throw ClassCastException.
     */
    private final List<ListRow> items;

    PendingAdapter(Context context, List<ListRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, so only 0, 1 and 2 are valid; any other value
        // throws.
        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.pending_header, parent, false);
                viewHolder = new PendingHeaderViewHolder(headerView);
                break;
            case 1:
                View pendingTitleView = inflater.inflate(R.layout.pending_title, parent, false);
                viewHolder = new PendingContactViewHolder(pendingTitleView);
                break;
            case 2:
                View ticketView = inflater.inflate(R.layout.ticket_detail_view, parent, false);
                // getDimension returns pixels as a float, which is truncated to int and applied as
                // left and right padding only.
                int padding = (int) context.getResources().getDimension(R.dimen.activity_vertical_margin);
                ticketView.setPadding(padding, 0, padding, 0);
                viewHolder = new TicketViewHolder(ticketView);
                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the row, so the numbers ListRow returns must match the cases in both
        // switches below.
        return items.get(position).getViewType();
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                final HeaderRow headerRow = (HeaderRow) items.get(position);
                final PendingHeaderViewHolder headerViewHolder = (PendingHeaderViewHolder) holder;
                // For example, a count of 3 shows as "3 " followed by the pending-transfer string.
                headerViewHolder.totalNumber.setText(headerRow.getCount() + " " + context.getString(R.string.TICKETS_PENDING_TRANSFER));
                List<Object> extras = headerRow.getExtras();
                // The first extra must be a Boolean; a null element fails on unboxing. With null
                // or empty extras the notice keeps whatever visibility a recycled holder last had.
                if (extras != null && !extras.isEmpty()) {
                    Boolean showNotice = (Boolean) extras.get(0);
                    if (showNotice) {
                        headerViewHolder.notice.setVisibility(View.VISIBLE);
                    } else {
                        headerViewHolder.notice.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                final CountRow countRow = (CountRow) items.get(position);
                final PendingContactViewHolder contactViewHolder = (PendingContactViewHolder) holder;
                // The CountRow item must be a Pending, or the cast throws.
                final Pending pendingItem = (Pending) countRow.getItem();
                final String contactName = pendingItem.getContactName();
                final String contactEmail = pendingItem.getEmail();
                // The email is hidden when it equals the name, and shown again otherwise, as a
                // recycled holder may have hidden it. A null name throws here.
                if (contactName.equals(contactEmail)) {
                    contactViewHolder.contactEmail.setVisibility(View.GONE);
                } else {
                    contactViewHolder.contactEmail.setVisibility(View.VISIBLE);
                }
                contactViewHolder.contactName.setText(contactName);
                contactViewHolder.contactEmail.setText(contactEmail);
                // String.valueOf makes the total show as digits, because setText with an int would
                // look it up as a string resource id.
                contactViewHolder.ticketNumber.setText(String.valueOf(countRow.getTotal()));
                break;
            case 2:
                final HistoryEntryRow historyRow = (HistoryEntryRow) items.get(position);
                final TicketViewHolder ticketViewHolder = (TicketViewHolder) holder;
                final Pending pending = (Pending) historyRow.getItem();
                // A row with neither team code uses the non-team layout. The holder's view fields
                // are re-pointed at the non-team views (and at the team views otherwise), and the
                // later shared code then writes into those.
                if (pending.getTeamACode() == null && pending.getTeamBCode() == null) {
                    ticketViewHolder.matchDetailContainer.setVisibility(View.GONE);
                    ticketViewHolder.matchNonTeamDetailContainer.setVisibility(View.VISIBLE);
                    // These reassignments stay on the holder after recycling, so a team row bound
                    // later on the same holder points the fields back at the team views.
                    ticketViewHolder.matchName = ticketViewHolder.itemView.findViewWithTag("non_team_match_name");
                    ticketViewHolder.matchDate = ticketViewHolder.itemView.findViewWithTag("non_team_match_date");
                    ticketViewHolder.gateInfo = ticketViewHolder.itemView.findViewWithTag("non_team_gate_info");
                    ticketViewHolder.venueContainer =ticketViewHolder.itemView.findViewWithTag("non_team_venue_container");
                    // The image and banner views are found per bind and held only locally, since
                    // only non-team rows load them.
                    ImageView ticketImage = ticketViewHolder.itemView.findViewWithTag("image_url");
                    LinearLayout bannerContainer = ticketViewHolder.itemView.findViewWithTag("banner_container");
                    ImageView ticketBanner = ticketViewHolder.itemView.findViewWithTag("banner_url");
                    ticketViewHolder.watermarkContainer = ticketViewHolder.itemView.findViewWithTag("non_team_watermark");
                    ticketViewHolder.watermarkText = ticketViewHolder.itemView.findViewWithTag("non_team_watermark_text");
                    // Non-team rows pass the display pattern "dd.MM.yyyy HH:mm" for kickoff, while
                    // team rows below pass the date-only "dd.MM.yyyy" and show the time in
                    // matchTime.
                    ticketViewHolder.matchDate.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm",
                            pending.getKickoffTime(), Locale.getDefault()));
                    ticketViewHolder.gateInfo.setText(context.getString(R.string.GATES_OPEN_AT) + " " +
                            CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm",
                                    pending.getOpeningTime(), Locale.getDefault()));
                    bannerContainer.setVisibility(View.VISIBLE);

                    // Picasso loads both images asynchronously into the views found above.
                    Picasso.with(context)
                            .load(pending.getMainImageUrl())
                            .into(ticketImage);
                    Picasso.with(context)
                            .load(pending.getBannerUrl())
                            .into(ticketBanner);
                    // Each bind sets a new listener, replacing the old one. The lambda captures
                    // this row's Pending, so taps open the venue URL of the row currently bound. A
                    // null URL ignores the tap.
                    ticketBanner.setOnClickListener(view -> {
                        if (pending.getVenueUrl() == null) {
                            return;
                        }
                        Uri uri;
                        if(Locale.FRANCE.getDisplayLanguage().equals(Locale.getDefault().getDisplayLanguage())){
                            uri = Uri.parse(pending.getVenueUrl());
                        }else{
                            uri = Uri.parse(pending.getVenueUrl());
                        }

                        Intent venueIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // As in the venue-container listener, a URI no activity can handle is
                        // logged instead of ending the tap.
                        try {
                            context.startActivity(venueIntent);
                        } catch (Exception ex) {
                            AppLogger.logWarningWithCause(HistoryDetailFragment.class, ex, "Can not start intent: " + venueIntent.getAction());
                        }
                    });
                } else {
                    // Team rows point the fields back at the team views, undoing any non-team
                    // binding left on a recycled holder.
                    ticketViewHolder.matchName = ticketViewHolder.itemView.findViewWithTag("match_name");
                    ticketViewHolder.matchDate = ticketViewHolder.itemView.findViewWithTag("match_date");
                    ticketViewHolder.gateInfo = ticketViewHolder.itemView.findViewWithTag("gate_info");
                    ticketViewHolder.venueContainer = ticketViewHolder.itemView.findViewWithTag("venue_container");
                    ticketViewHolder.watermarkContainer = ticketViewHolder.itemView.findViewWithTag("watermark");
                    ticketViewHolder.watermarkText = ticketViewHolder.itemView.findViewWithTag("watermark_text");
                    ticketViewHolder.matchDetailContainer.setVisibility(View.VISIBLE);
                    ticketViewHolder.matchNonTeamDetailContainer.setVisibility(View.GONE);
                    ticketViewHolder.matchDate.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy",
                            pending.getKickoffTime(), Locale.getDefault()));
                    ticketViewHolder.gateInfo.setText(context.getString(R.string.GATES_OPEN_AT) + " " + CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm",
                            pending.getOpeningTime(), Locale.getDefault()) + " " + context.getString(R.string.LOCAL_TIME));
                }
                // The binder fills the rest of the ticket card in itemView from the Pending. It
                // runs after the branch, so the layout visibility is already set.
                TicketInfoBinder<Pending> ticketInfoBinder = new TicketInfoBinder<>();
                ticketInfoBinder.bindTicket(context, ticketViewHolder.itemView, pending);
                ticketInfoBinder.bindTicketDetails(context, ticketViewHolder.itemView, pending);

                // These writes go through the fields the branch just selected, so the watermark
                // appears on whichever layout is visible. It is always a yellow border with the
                // in-transfer text.
                ticketViewHolder.watermarkContainer.setBackground(ResourceUtils.getDrawable(context, R.drawable.border_with_radius_yellow));
                ticketViewHolder.watermarkContainer.setVisibility(View.VISIBLE);
                ticketViewHolder.watermarkText.setText(context.getString(R.string.WATERMARK_IN_TRANSFER));

                // multi_ticket is formatted with the row's index and total; for example, index 2
                // and total 5 fill its two placeholders with 2 and 5.
                ticketViewHolder.ticketNumber.setText(context.getString(R.string.multi_ticket, historyRow.getIndex(), historyRow.getTotal()));
                // A null category is replaced by an empty string before formatting.
                CommonUtils.setFormattedText(ticketViewHolder.ticketCategory, "", pending.getCategory() == null ? "" : pending.getCategory());
                ticketViewHolder.ticketFileNumber.setText(pending.getFileNumber());
                ticketViewHolder.ticketId.setText(pending.getTicketNumber());

                // Parts are joined with " / ". For example, sub-group "Adult", tariff "Full",
                // amount "45.00" and currency "EUR" give "Adult / Full / 45.00 EUR". Null
                // sub-group and tariff with amount ".00" give "0.00 EUR".
                String footerText = (pending.getSubTargetGroup() == null ? "" : pending.getSubTargetGroup() + " / ") +
                        (pending.getTariff() != null ? pending.getTariff() + " / " : "") +
                        (".00".equals(pending.getAmount()) ? "0.00 " + pending.getCurrency() : pending.getAmount() + " " + pending.getCurrency());
                ticketViewHolder.matchName.setText(pending.getMatchName());
                ticketViewHolder.matchTime.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", pending.getKickoffTime(), Locale.getDefault()));
                ticketViewHolder.ticketFooterInfo.setText(footerText);

                // Replaced on each bind. A null venue info URL ignores the tap, and a failed
                // intent start is logged instead of thrown.
                ticketViewHolder.venueContainer.setOnClickListener(view -> {
                    if (pending.getVenueInfoUrl() == null) {
                        return;
                    }

                    final Intent venueIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pending.getVenueInfoUrl()));
                    try {
                        context.startActivity(venueIntent);
                    } catch (Exception ex) {
                        String action = venueIntent.getAction();
                        AppLogger.logWarningWithCause(HistoryDetailFragment.class, ex, "Can not start intent: " + action);
                    }
                });

                // Hide keep container
                ticketViewHolder.keepButton.setVisibility(View.GONE);
                // Pending tickets can't be kept, so the keep button, the "or" text and their
                // container are hidden.
                ticketViewHolder.orText.setVisibility(View.GONE);
                ticketViewHolder.keepContainer.setVisibility(View.GONE);

                // Show cancel transfer button with text and click listener
                ticketViewHolder.transferButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.button_cancellation));
                // The transfer button is restyled as a cancel button with the cancellation
                // background, white text and the cancel-transfer label.
                ticketViewHolder.transferButton.setVisibility(View.VISIBLE);
                ticketViewHolder.transferButton.setTextColor(ResourceUtils.getColor(context, android.R.color.white));
                ticketViewHolder.transferButton.setText(context.getString(R.string.CANCEL_TRANSFER));
                // Only the first listener in the row is used, cast to View.OnClickListener. When
                // the row has none, the button keeps any listener set by an earlier bind of this
                // holder.
                if (historyRow.getClickListeners() != null && !historyRow.getClickListeners().isEmpty()) {
                    ticketViewHolder.transferButton.setOnClickListener((View.OnClickListener) historyRow.getClickListeners().get(0));
                }
                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for type 0 rows; looks up its views by id in pending_header.
     */
    private class PendingHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView totalNumber;
        TextView notice;

        PendingHeaderViewHolder(View itemView) {
            super(itemView);

            totalNumber = itemView.findViewById(R.id.pending_total_number);
            notice = itemView.findViewById(R.id.pending_notice);
        }
    }

    /**
     * Holder for type 1 rows; finds its views by tag in pending_title.
     */
    private class PendingContactViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        TextView contactEmail;
        TextView ticketNumber;

        PendingContactViewHolder(View itemView) {
            super(itemView);

            contactName = itemView.findViewWithTag("pending_contact_name");
            contactEmail = itemView.findViewWithTag("pending_contact_email");
            ticketNumber = itemView.findViewWithTag("pending_ticket_number");
        }
    }

    /**
     * Holder for type 2 rows. Its match, gate, venue and watermark fields aren't final because
     * onBindViewHolder re-points them between the team and non-team views.
     */
    private class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView ticketNumber;
        TextView ticketCategory;
        TextView ticketId;
        TextView ticketFileNumber;
        Button transferButton;
        Button keepButton;
        RelativeLayout keepContainer;
        TextView orText;
        // match information
        TextView matchName;
        TextView matchDate;
        TextView matchTime;

        TextView gateInfo;
        TextView ticketFooterInfo;
        // match info container
        LinearLayout matchDetailContainer;

        RelativeLayout matchNonTeamDetailContainer;
        // Venue information
        LinearLayout venueContainer;

        RelativeLayout watermarkContainer;
        TextView watermarkText;

        /**
         * The fields start out pointing at the team views; the two detail containers are looked up
         * by id, the rest by tag.
         */
        TicketViewHolder(View itemView) {
            super(itemView);

            ticketNumber = itemView.findViewWithTag("ticket_number");
            ticketCategory = itemView.findViewWithTag("ticket_category");
            ticketId = itemView.findViewWithTag("ticket_id");
            ticketFileNumber = itemView.findViewWithTag("ticket_file_number");
            transferButton = itemView.findViewWithTag("button_transfer");
            keepButton = itemView.findViewWithTag("button_keep");
            keepContainer = itemView.findViewWithTag("keep_container");
            orText = itemView.findViewWithTag("or_text");

            matchTime = itemView.findViewWithTag("match_time");
            ticketFooterInfo = itemView.findViewWithTag("ticket_footer_info");
            matchName = itemView.findViewWithTag("match_name");
            matchDate = itemView.findViewWithTag("match_date");
            gateInfo = itemView.findViewWithTag("gate_info");
            venueContainer = itemView.findViewWithTag("venue_container");
            watermarkContainer = itemView.findViewWithTag("watermark");
            watermarkText = itemView.findViewWithTag("watermark_text");
            matchDetailContainer = itemView.findViewById(R.id.match_detail_container);
            matchNonTeamDetailContainer = itemView.findViewById(R.id.match_non_team_detail_container);
        }
    }
}
