/*
 * Shows label/value rows in a RecyclerView from a list that must hold only HistoryEntryRow items
 * wrapping TicketBackDetailInfoDialogFragment.DetailEntry objects. Every position is inflated from
 * ticket_back_item, whatever its view type. The holder finds its two text views by tag once per
 * inflation, and binding copies the entry's label and value into them.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.List;

public class TicketBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final List<ListRow> items;

   TicketBackAdapter(List<ListRow> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new TicketBackViewHolder(inflater.inflate(R.layout.ticket_back_item, parent, false));
  }

  @Override
  public int getItemViewType(int position) {
    // The row's view type is reported, but onCreateViewHolder ignores it, so every type gets the
    // same layout.
    return items.get(position).getViewType();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A row of any other class, or an item that is not a DetailEntry, throws ClassCastException
    // here.
    HistoryEntryRow entryRow = (HistoryEntryRow) items.get(position);
    TicketBackDetailInfoDialogFragment.DetailEntry entry = (TicketBackDetailInfoDialogFragment.DetailEntry) entryRow.getItem();
    TicketBackViewHolder viewHolder = (TicketBackViewHolder) holder;
    viewHolder.titleView.setText(entry.getLabel());
    viewHolder.valueView.setText(entry.getValue());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  private class TicketBackViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView valueView;

    TicketBackViewHolder(View view) {
      super(view);
      // findViewWithTag returns null if the layout has no view with that tag, and setText during
      // binding would then throw.
      titleView = view.findViewWithTag("ticket_back_item_title");
      valueView = view.findViewWithTag("ticket_back_item_value");
    }
  }
}
