package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;

import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolder;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.HolderNameListener;

/**
 * Host-side hooks the ticket detail screens call for selection, paging indexes, holder name edits,
 * list loading and activation.
 */
public interface TicketDetailCallbacks {

    void onTicketSelected(TicketResponse ticket);

    void onTicketViewReady(View view);

    /**
     * Sets the visibility of the ticket pages and of the contact, confirm, keep and edit-holder
     * frames, in that order.
     */
    void onIndexesChanged(int pageIndex, int rowIndex, int columnIndex, int cardIndexChanged, int total);

    void onHolderNameRequested(String ticketId, TicketHolder holder, HolderNameListener listener, boolean select);

    void onTicketListLoaded(TicketListResponse tickets, boolean repeatSchedule);

    void onTicketActivated(String ticketId, String userId, String matchId);

    void onTicketHolderEdit(String ticketId, String userId, String matchId, TicketHolder holder, HolderNameListener listener);
}
