/*
 * Declares a marker interface with no members.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home;

public interface TicketItem {
}
