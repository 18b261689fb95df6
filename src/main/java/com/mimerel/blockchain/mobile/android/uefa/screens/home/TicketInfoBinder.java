/*
 * Fills a ticket card view from a TicketResponse, History or Pending item: bindTicket sets team
 * names, logos and venue, and bindTicketDetails builds a table of detail cells. Both public
 * methods check the item's runtime type and pass its codes or detail list to shared private
 * helpers. Items of any other type are ignored. Views are found by tag, and codes are resolved to
 * array resources that hold a text resource and, for teams, a logo. Detail lists are filtered to
 * MAIN entries, stripped of incomplete ones, then laid out at most four cells per row.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketDetail;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class TicketInfoBinder<T> {

    /**
     * Each code names an array resource: item 0 holds the text resource and item 1 the logo. An
     * unresolved team code is shown as raw text and its logo is left as it was. An unresolved
     * venue code leaves the venue text unchanged.
     */
    @SuppressLint("ResourceType")
    private void bindTeamsAndVenue(Context context, View view, String teamACode, String teamBCode, String venueCode) {
        TextView venueName = view.findViewWithTag("venue_name");

        // without team codes the venue is shown in the non-team layout
        if (teamACode == null && teamBCode == null) {
            venueName = view.findViewWithTag("non_team_venue_name");
        } else {
            TextView teamAName = view.findViewWithTag("team_a_name");
            ImageView teamALogo = view.findViewWithTag("team_a_logo");
            TextView teamBName = view.findViewWithTag("team_b_name");
            ImageView teamBLogo = view.findViewWithTag("team_b_logo");

            int teamAResID = ResourceUtils.getResourceId(context, "array", teamACode);
            if (teamAResID != 0) {
                TypedArray teamAItems = context.getResources().obtainTypedArray(teamAResID);
                teamAName.setText(teamAItems.getResourceId(0, -1));
                teamALogo.setImageResource(teamAItems.getResourceId(1, -1));
                // Recycled only after both ids are read; the array must not be read after this
                // call.
                teamAItems.recycle();
            } else {
                teamAName.setText(teamACode);
            }

            int teamBResID = ResourceUtils.getResourceId(context, "array", teamBCode);
            if (teamBResID != 0) {
                TypedArray teamBItems = context.getResources().obtainTypedArray(teamBResID);
                teamBName.setText(teamBItems.getResourceId(0, -1));
                teamBLogo.setImageResource(teamBItems.getResourceId(1, -1));
                teamBItems.recycle();
            } else {
                teamBName.setText(teamBCode);
            }
        }

        int venueResID = ResourceUtils.getResourceId(context, "array", venueCode);
        if (venueResID != 0) {
            TypedArray venueItems = context.getResources().obtainTypedArray(venueResID);
            venueName.setText(venueItems.getResourceId(0, -1));
            venueItems.recycle();
        }
    }

    /**
     * The view is left untouched when the item is none of the three handled types.
     */
    public void bindTicket(Context context, View v, T item) {
        if (item instanceof TicketResponse) {
            TicketResponse ticket = (TicketResponse) item;
            bindTeamsAndVenue(context, v, ticket.getTeamACode(), ticket.getTeamBCode(),
                    ticket.getVenueCode());
        } else if (item instanceof History) {
            History ticket = (History) item;
            bindTeamsAndVenue(context, v, ticket.getTeamACode(), ticket.getTeamBCode(),
                    ticket.getVenueCode());
        } else if (item instanceof Pending) {
            Pending ticket = (Pending) item;
            bindTeamsAndVenue(context, v, ticket.getTeamACode(), ticket.getTeamBCode(),
                    ticket.getVenueCode());
        }
    }

    /**
     * Builds a new list in the original order, so the caller's list is not changed.
     */
    private LinkedList<TicketDetail> keepMainEntries(LinkedList<TicketDetail> ticketDetails) {
        LinkedList<TicketDetail> mainEntries = new LinkedList<>();

        for (TicketDetail ticketDetail : ticketDetails) {
            if (ticketDetail.getEntrySection() == TicketDetail.EntrySection.MAIN) {
                mainEntries.add(ticketDetail);
            }
        }

        return mainEntries;
    }

    public void bindTicketDetails(Context context, View v, T item) {
        if (item instanceof TicketResponse) {
            TicketResponse ticket = (TicketResponse) item;
            // Returning early skips the table clear in showDetailCells, so rows from an earlier
            // bind of this view stay visible.
            if (ticket.getTicketDetails() == null) return;

            showDetailCells(context, v, keepMainEntries(ticket.getTicketDetails()));
        } else if (item instanceof History) {
            History ticket = (History) item;
            if (ticket.getTicketDetails() == null) return;

            // History stores its details as a JSON string. The anonymous TypeToken subclass keeps
            // the generic LinkedList<TicketDetail> type, so Gson creates TicketDetail elements.
            Type listType = new TypeToken<LinkedList<TicketDetail>>() {
            }.getType();
            LinkedList<TicketDetail> ticketDetails = new Gson().fromJson(ticket.getTicketDetails(),
                    listType);
            showDetailCells(context, v, keepMainEntries(ticketDetails));

        } else if (item instanceof Pending) {
            Pending ticket = (Pending) item;
            if (ticket.getTicketDetails() == null) return;

            Type listType = new TypeToken<LinkedList<TicketDetail>>() {
            }.getType();
            LinkedList<TicketDetail> ticketDetails = new Gson().fromJson(ticket.getTicketDetails(),
                    listType);
            showDetailCells(context, v, keepMainEntries(ticketDetails));
        }
    }

    private void showDetailCells(Context context, View v, LinkedList<TicketDetail> ticketDetails) {
        // Must run first, because the cell loops call replace on every value and label, which
        // would throw on null.
        removeIncompleteEntries(ticketDetails);

        TableLayout ticketDetailsTable = v.findViewWithTag("match_info_table");
        // Cleared on every bind so that a reused view does not pile up rows.
        ticketDetailsTable.removeAllViews();

        if (!ticketDetails.isEmpty()) {

            TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableLayoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(context, 8));

            // cells are laid out four per row; the first row takes the remainder
            int firstRowItemCount = ticketDetails.size() % 4;
            firstRowItemCount = firstRowItemCount == 0 ? 4 : firstRowItemCount;
            // Rounds up to whole rows. With 6 entries, 6 / 4 = 1 plus 1 for the remainder gives 2
            // rows, and the first holds 6 % 4 = 2 cells. With 8 entries there are 2 full rows of
            // 4.
            int rowsCount = ticketDetails.size() / 4 + (ticketDetails.size() % 4 < 1 ? 0 : 1);

            for (int i = 0; i < rowsCount; i++) {
                TableRow row = new TableRow(context);
                row.setLayoutParams(tableLayoutParams);

                if (i == 0) {
                    for (int j = 0; j < firstRowItemCount; j++) {
                        View detailCell = View.inflate(context, R.layout.match_info_cell, null);
                        // A '|' in a value or label is turned into a line break inside the cell.
                        String value = ticketDetails.get(j).getValue();
                        String label = ticketDetails.get(j).getEntryLabel();
                        ((TextView) detailCell.findViewWithTag("value_position"))
                                .setText(value.replace("|", "\n"));
                        ((TextView) detailCell.findViewWithTag("label_position"))
                                .setText(label.replace("|", "\n"));
                        // Zero width with weight 1 splits the row width equally among its cells.
                        row.addView(detailCell, new TableRow.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    }
                } else {
                    // Row i takes the four indices after the cells already placed. With 6 entries
                    // and 2 in the first row, row 1 spans j = 2 to 5.
                    for (int j = (i - 1) * 4 + firstRowItemCount; j < i * 4 + firstRowItemCount; j++) {
                        View detailCell = View.inflate(context, R.layout.match_info_cell, null);
                        String value = ticketDetails.get(j).getValue();
                        String label = ticketDetails.get(j).getEntryLabel();
                        ((TextView) detailCell.findViewWithTag("value_position"))
                                .setText(value.replace("|", "\n"));
                        ((TextView) detailCell.findViewWithTag("label_position"))
                                .setText(label.replace("|", "\n"));
                        row.addView(detailCell, new TableRow.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    }
                }
                // Rows are appended in order, so the short first row sits at the top.
                ticketDetailsTable.addView(row);
            }
        }
    }

    /**
     * Removes, in place, every entry whose value or label is null, and keeps the rest in order.
     */
    protected void removeIncompleteEntries(LinkedList<TicketDetail> ticketDetails) {
        int listSize = ticketDetails.size();
        for (int i = 0; i < listSize; i++) {
            if (ticketDetails.get(i).getValue() == null || ticketDetails.get(i).getEntryLabel() == null) {
                ticketDetails.remove(ticketDetails.get(i));
                // After a removal the next element moves into index i, so i and the bound both
                // drop by one and that slot is checked again.
                listSize--;
                i--;
            }
        }
    }
}
