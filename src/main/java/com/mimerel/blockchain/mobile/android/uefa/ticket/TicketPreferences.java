/*
 * Keeps three ticket-related strings in one private SharedPreferences file: two reminder dates and
 * a cached ticket response. Each setter opens an editor, writes one key and calls apply. Each
 * getter returns null when its key was never written or has been cleared.
 */
package com.mimerel.blockchain.mobile.android.uefa.ticket;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class TicketPreferences {

    private static final String TICKET_PREF_NAME = "TICKET_PREF_NAME";
    private static final String TICKET_DIFF_GATE_BLOCK_REMINDER_DATE = "TICKET_DIFF_GATE_BLOCK_REMINDER_DATE";
    private static final String TICKET_CACHED = "TICKET_CACHED";
    private static final String TICKET_POSTPONE_TICKET_HOLDER_REMINDER_DATE = "TICKET_POSTPONE_TICKET_HOLDER_REMINDER_DATE";

    private final SharedPreferences preferences;

    public TicketPreferences(Context context) {
        // Context.MODE_PRIVATE, so the file is readable only by this app.
        preferences = context.getSharedPreferences(TICKET_PREF_NAME, Context.MODE_PRIVATE);
        AppLogger.logInfo(TicketPreferences.class, "Loading TicketManager");
    }

    public void setDiffGateBlockReminderDate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TICKET_DIFF_GATE_BLOCK_REMINDER_DATE, date);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value even before the write ends.
        editor.apply();
    }

    public String getDiffGateBlockReminderDate() {
        return preferences.getString(TICKET_DIFF_GATE_BLOCK_REMINDER_DATE, null);
    }

    public void setCachedTicket(String response) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TICKET_CACHED, response);
        editor.apply();
    }

    public String getCachedTicket() {
        return preferences.getString(TICKET_CACHED, null);
    }

    public void setPostponeReminderDate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TICKET_POSTPONE_TICKET_HOLDER_REMINDER_DATE, date);
        editor.apply();
    }

    public void clearCachedTicket() {
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences treats a null value from putString as removal of the key, so
        // getCachedTicket returns null afterwards.
        editor.putString(TICKET_CACHED, null);
        editor.apply();
    }

    public String getPostponeReminderDate() {
        return preferences.getString(TICKET_POSTPONE_TICKET_HOLDER_REMINDER_DATE, null);
    }
}
