/*
 * Shows a transfer history list whose rows come from a caller-supplied List of ListRow. Each row's
 * getViewType picks the layout: 0 for a header with the transferred-ticket total, and 2 for one
 * contact entry with its name, email and ticket count. onCreateViewHolder inflates a holder for
 * the type, and onBindViewHolder casts the row and the holder by that same type to fill the views.
 * The constructor keeps the list by reference, so changes made to it later are seen on the next
 * bind. Any other type, including 1, throws IllegalStateException in both create and bind.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only in bind, to read the TICKETS_TRANSFERRED string for the header.
     */
    private final Context context;
    private final List<ListRow> items;

    HistoryAdapter(Context context, List<ListRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The type here is the value getItemViewType returned for a position, so every row's
        // getViewType must be 0 or 2.
        switch (type) {
            case 0: // header row
                return new HeaderHolder(inflater.inflate(R.layout.history_header, parent, false));
            case 2: // history entry row
                return new TransferredTicketHolder(inflater.inflate(R.layout.history_item, parent, false));
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: // header row
                // The row at a type-0 position must be a HeaderRow and the holder a HeaderHolder,
                // or the casts throw ClassCastException.
                HeaderRow headerRow = (HeaderRow) items.get(position);
                HeaderHolder headerHolder = (HeaderHolder) holder;

                // Count and label are joined with a space; a count of 3 shows "3 " followed by the
                // TICKETS_TRANSFERRED string.
                headerHolder.totalTicketNumberView.setText(headerRow.getCount() + " " + this.context.getString(R.string.TICKETS_TRANSFERRED));

                // No transfers yet.
                if (items.size() == 1) {
                    // A list of size one holds only this header and no entry rows, so the title
                    // block above the entries is hidden.
                    headerHolder.titleContainer.setVisibility(View.GONE);
                }
                break;

            case 2: // history entry row
                HistoryEntryRow historyEntryRow = (HistoryEntryRow) items.get(position);
                TransferredTicketHolder ticketHolder = (TransferredTicketHolder) holder;

                // The entry row's item is cast to HistoryCount, which supplies the contact name
                // and email; the ticket count comes from the row's getTotal instead.
                HistoryCount count = (HistoryCount) historyEntryRow.getItem();
                String contactName = count.getContactName();
                String contactEmail = count.getEmail();

                // When the stored name equals the email, the name view is hidden so the same text
                // is not shown twice. The else branch sets it back to visible because a recycled
                // holder may have hidden it for an earlier row.
                if (contactName.equals(contactEmail)) {
                    ticketHolder.contactNameView.setVisibility(View.GONE);
                } else {
                    ticketHolder.contactNameView.setVisibility(View.VISIBLE);
                }

                ticketHolder.contactNameView.setText(contactName);
                ticketHolder.contactEmailView.setText(contactEmail);
                ticketHolder.totalTicketsView.setText(String.valueOf(historyEntryRow.getTotal()));

                // Only the first listener is used, and it must be a View.OnClickListener or the
                // cast fails. A null or empty list leaves the container's current listener in
                // place.
                List<?> clickListeners = historyEntryRow.getClickListeners();

                if (clickListeners != null && !clickListeners.isEmpty()) {
                    ticketHolder.infoContainer.setOnClickListener((View.OnClickListener) clickListeners.get(0));
                }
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
     * Header views are found by resource id, while TransferredTicketHolder finds its views by tag,
     * so the inflated layouts must carry those tags.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView totalTicketNumberView;
        LinearLayout titleContainer;

        HeaderHolder(View itemView) {
            super(itemView);
            this.totalTicketNumberView = itemView.findViewById(R.id.history_total_ticket_number);
            this.titleContainer = itemView.findViewById(R.id.history_title);
        }
    }

    class TransferredTicketHolder extends RecyclerView.ViewHolder {
        TextView contactNameView;
        TextView contactEmailView;
        TextView totalTicketsView;
        RelativeLayout infoContainer;

        TransferredTicketHolder(View itemView) {
            super(itemView);
            this.contactNameView = itemView.findViewWithTag("transferred_ticket_contact_name");
            this.contactEmailView = itemView.findViewWithTag("transferred_ticket_contact_email");
            this.totalTicketsView = itemView.findViewWithTag("total_ticket_transferred");
            this.infoContainer = itemView.findViewWithTag("contact_transferred_ticket_info");
        }
    }
}
