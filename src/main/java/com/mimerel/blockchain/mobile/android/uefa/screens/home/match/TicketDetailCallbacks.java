package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;

import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolder;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.HolderNameListener;

/**
 * Host-side hooks the ticket detail screens call for transfer, frame visibility, holder name edits,
 * list loading and transfer confirmation.
 */
public interface TicketDetailCallbacks {

    void startTransfer(TicketResponse ticket);

    void addTimeView(View view);

    /**
     * Sets the visibility of the ticket pages and of the contact, confirm, keep and edit-holder
     * frames, in that order.
     */
    void setFrameVisibility(int refresh, int contact, int confirm, int keep, int edit);

    void openEditHolder(String ticketId, TicketHolder holder, HolderNameListener listener, boolean isRegistered);

    void onTicketsLoaded(TicketListResponse tickets, boolean refresh);

    void openTransferConfirmation(String contactId, String contactName, String email);

    void openKeepFor(String ticketId, String matchId, String matchName, TicketHolder holder, HolderNameListener listener);
}
