package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

/**
 * The two buttons of the ticket holder reminder: remind later and assign now.
 */
interface TicketHolderReminderListener {
    /**
     * The interface is package-private, so only classes in this match package can implement it.
     */
    void onRemindLater();
    void onAssignNow();
}
