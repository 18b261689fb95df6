/*
 * Starts ReminderService whenever this receiver gets a broadcast, without checking the intent's
 * action, and logs instead of throwing if the start fails.
 */
package com.mimerel.blockchain.mobile.android.uefa.broadcastreceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.service.ReminderService;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Suppresses the lint check for receivers that do not verify the intent action, since any
     * intent received here starts the service.
     */
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent serviceIntent = new Intent(context, ReminderService.class);
            context.startService(serviceIntent);
        } catch (Exception ex) {
            AppLogger.logErrorWithCause(BootReceiver.class, ex, "Can not start service in background");
        }

    }
}
