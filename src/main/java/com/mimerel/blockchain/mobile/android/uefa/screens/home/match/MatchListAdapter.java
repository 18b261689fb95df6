/*
 * Feeds a RecyclerView with header rows and with match rows built from ticket responses.
 * getItemViewType splits match rows into a team layout and a non-team layout by the ticket's team
 * codes, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills dates, the
 * gate opening time, the ticket count, the gate or block change banner and the click handlers.
 * Both match layouts share one holder class whose views are found by tag, and binding a non-team
 * row repoints the holder to that layout's own tags.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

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
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.List;
import java.util.Locale;

/**
 * Match list adapter. View type 0 is a header row, type 2 a match row and type 3 the match row of
 * a ticket with neither team code; any other type throws. Rows with type 2 must be HistoryEntryRow
 * items that carry a TicketResponse.
 */
public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for strings, dp conversion, image loading and starting the venue intent.
     */
    private final Context context;
    /**
     * Kept by reference, so the caller's later changes to the list show up once the adapter is
     * notified.
     */
    private final List<ListRow> items;

    MatchListAdapter(Context context, List<ListRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0 :
                View header = inflater.inflate(R.layout.match_list_header, parent, false);
                return new HeaderViewHolder(header);
            case 2 :
                View view = inflater.inflate(R.layout.match_item, parent, false);
                return new MatchViewHolder(view);
            // Type 3 reuses MatchViewHolder; the constructor finds the team tags, and binding then
            // replaces them with the non_team tags.
            case 3 :
                return new MatchViewHolder(inflater.inflate(R.layout.match_non_team_item, parent, false));
            default :
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a type 2 row whose ticket has neither a team A nor a team B code reports 3; if
        // either code is set it stays 2. Other row types pass through unchanged, so an unknown
        // type reaches onCreateViewHolder and throws.
        int viewType = items.get(position).getViewType();
        if (viewType == 2) {
            TicketResponse ticketResponse = (TicketResponse) ((HistoryEntryRow) items.get(position)).getItem();
            return ticketResponse.getTeamACode() == null && ticketResponse.getTeamBCode() == null ? 3 : 2;
        }
        return viewType;
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the row rather than read from the holder. It matches the
        // holder's layout as long as the list has not changed since the holder was created.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0 :
                // Header rows carry no data to bind.
                break;
            case 2 :
            case 3 :
                HistoryEntryRow entryRow = (HistoryEntryRow) items.get(position);
                MatchViewHolder matchHolder = (MatchViewHolder) holder;
                TicketResponse ticketResponse = (TicketResponse) entryRow.getItem();
                // Team rows show date and time in separate views. The kickoff text, read with the
                // pattern yyyy-MM-dd HH:mm:ss, is formatted once as dd.MM.yyyy and once as HH:mm.
                if (ticketResponse.getTeamACode() != null || ticketResponse.getTeamBCode() != null) {
                    String date = CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy", ticketResponse.getKickoffTime(), Locale.getDefault());
                    matchHolder.matchDate.setText(date);
                    String time = CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticketResponse.getKickoffTime(), Locale.getDefault());
                    matchHolder.matchTime.setText(time);
                } else {
                    // The holder was built from the non-team layout (view type 3).
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Adds a 14dp bottom gap because the non-team layout has no bottom padding.
                    params.setMargins(0, 0, 0, CommonUtils.dpToPx(context, 14));//set the margins for each row here
                    matchHolder.itemView.setLayoutParams(params);
                    // These lookups run again on every bind and overwrite the fields set by the
                    // constructor; matchTime is not reassigned here.
                    matchHolder.matchName = matchHolder.itemView.findViewWithTag("non_team_match_name");
                    matchHolder.gateInfo = matchHolder.itemView.findViewWithTag("non_team_gate_info");
                    matchHolder.venueContainer = matchHolder.itemView.findViewWithTag("non_team_venue_container");
                    matchHolder.matchDate = matchHolder.itemView.findViewWithTag("non_team_match_date");
                    matchHolder.imageView = matchHolder.itemView.findViewWithTag("image_url");
                    // Non-team rows put date and time into one view, formatted as dd.MM.yyyy
                    // HH:mm.
                    matchHolder.matchDate.setText(CommonUtils.formatDateOrFallback(
                            "yyyy-MM-dd HH:mm:ss",
                            "dd.MM.yyyy HH:mm",
                            ticketResponse.getKickoffTime(),
                            Locale.getDefault()));
                    Picasso.with(context).load(ticketResponse.getImageUrl()).into(matchHolder.imageView);
                }
                // bindTicket gets the whole row view after the layout-specific fields above have
                // been set.
                new TicketInfoBinder<TicketResponse>().bindTicket(context, matchHolder.itemView, ticketResponse);
                // The banner is hidden first so a recycled holder does not keep the banner of a
                // row bound earlier.
                matchHolder.diffWarningContainer.setVisibility(View.GONE);
                // Index 0 of the extras is the gate-change flag and index 1 the block-change flag.
                // Both must be Boolean values, since the casts unbox them. When both are true, the
                // block message is set last and is the one shown.
                if (entryRow.getExtras() != null && !entryRow.getExtras().isEmpty() && entryRow.getExtras().size() >= 2) {
                    boolean existingGateDiff = (boolean)entryRow.getExtras().get(0);
                    boolean existingBlockDiff = (boolean)entryRow.getExtras().get(1);
                    if (existingGateDiff) {
                        matchHolder.diffWarningContainer.setVisibility(View.VISIBLE);
                        matchHolder.diffWarningText.setText(context.getString(R.string.DIFFERENT_GATE_BANNER));
                    }
                    if (existingBlockDiff) {
                        matchHolder.diffWarningContainer.setVisibility(View.VISIBLE);
                        matchHolder.diffWarningText.setText(context.getString(R.string.DIFFERENT_BLOCKS_BANNER));
                    }
                }
                matchHolder.matchName.setText(ticketResponse.getMatchName());
                String gateOpenTime = CommonUtils.formatDateOrFallback(
                        "yyyy-MM-dd HH:mm:ss",
                        "HH:mm",
                        ticketResponse.getOpeningTime(),
                        Locale.getDefault());
                // The text is built by concatenation: the opening label, a space, the opening time
                // as HH:mm, a space and the local-time label.
                matchHolder.gateInfo.setText(context.getString(R.string.GATES_OPEN_AT)+" "+gateOpenTime+" "+context.getString(R.string.LOCAL_TIME));
                // The row total is the format argument of the ticket_available string.
                matchHolder.ticketAmount.setText(context.getString(R.string.ticket_available, entryRow.getTotal()));
                // A new listener is set on every bind and captures this row's ticket, so a
                // recycled view opens the venue of the row it now shows.
                matchHolder.venueContainer.setOnClickListener(view -> {
                    Uri venueUri = Uri.parse(ticketResponse.getVenueInfoUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, venueUri);
                    // If no activity can handle the URI or starting fails in any other way, the
                    // exception is logged as a warning and the tap does nothing more.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        String action = intent.getAction();
                        AppLogger.logWarningWithCause(ListMatchesFragment.class, e, "Can not start intent: " + action);
                    }
                });
                // Only the first click listener is used. A row with none clears the listener left
                // over from a recycled row.
                matchHolder.matchRedirectView.setOnClickListener(entryRow.getClickListeners() != null && !entryRow.getClickListeners().isEmpty()
                        ? (View.OnClickListener) entryRow.getClickListeners().get(0) : null);
                break;
            default :
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of both match layouts, found by tag rather than by id; a tag missing from
     * the inflated layout leaves its field null.
     */
    private class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView matchName;
        TextView gateInfo;
        ImageView imageView;
        LinearLayout venueContainer;
        TextView matchDate;
        TextView matchTime;
        TextView ticketAmount;
        RelativeLayout matchRedirectView;
        RelativeLayout diffWarningContainer;
        TextView diffWarningText;

        MatchViewHolder(View itemView) {
            super(itemView);
            matchName = itemView.findViewWithTag("match_name");
            gateInfo = itemView.findViewWithTag("gate_info");
            venueContainer = itemView.findViewWithTag("venue_container");
            matchDate = itemView.findViewWithTag("match_date");
            matchTime = itemView.findViewWithTag("match_time");
            ticketAmount = itemView.findViewWithTag("ticket_amount");
            matchRedirectView = itemView.findViewWithTag("match_redirect_view");
            diffWarningContainer = itemView.findViewWithTag("diff_warning_container");
            diffWarningText = itemView.findViewWithTag("diff_warning_text");
        }
    }

    /**
     * Header rows bind nothing, so this holder only wraps the inflated view.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
