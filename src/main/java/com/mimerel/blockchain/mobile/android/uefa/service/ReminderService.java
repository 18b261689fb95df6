/*
 * Reminds the user to turn Bluetooth on once a stored notification date has passed. Each start
 * command shuts down any earlier scheduler, then starts a new minute-by-minute check only while no
 * reminder is recorded and a notification time is set. The check, run on a single scheduler thread
 * from the moment it starts, skips offline ticks and stays silent while Bluetooth is on. Otherwise
 * it shows a notification that opens Bluetooth settings, records the reminder and shuts its own
 * scheduler down. Task removal and destruction also shut the scheduler down.
 */
package com.mimerel.blockchain.mobile.android.uefa.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.notification.NotificationHelper;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReminderService extends Service {
    private AppParamsManager settings;
    private UefaBlockchainApplication app;
    private ScheduledExecutorService scheduler;

    private void startReminderSchedule() {
        // A new executor is created on each call; onStartCommand shuts the old one down before
        // calling this.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(() -> {
            // An offline tick is skipped, but the schedule keeps running and checks again a minute
            // later.
            if (app.isOfflineMode()) { // user offline
                return;
            }

            // The stored time is read with a date-only pattern, so a value that does not parse
            // skips the tick.
            Date notificationDate = CommonUtils.parseDate("yyyy-MM-dd", settings.getNotificationTime(), Locale.ENGLISH);
            if (notificationDate == null) {// no valid notification date
                return;
            }

            Date date = new Date();
            // Fires once the current time is later than the parsed date, checked on each tick.
            if (date.getTime() > (settings.getNotificationTime() == null ? 0 : notificationDate.getTime())) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on devices without Bluetooth; the reminder is
                // shown there too.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    AppLogger.logInfo(ReminderService.class, "We have nearly reacted the event time, but bluetooth is already activated");
                    // Returning here leaves the reminder unrecorded and the schedule running, so
                    // it checks again next minute.
                    return;
                }

                NotificationHelper.showNotification(this, getString(R.string.bluetooth_reminder_msg), new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                // Recording the reminder keeps later start commands from starting the schedule
                // again.
                settings.setRemindBluetooth(true);

                if (scheduler != null) {
                    // Shutting down from inside the running task cancels all later runs, so the
                    // notification is shown once per schedule.
                    scheduler.shutdownNow();
                }
                AppLogger.logInfo(ReminderService.class, "We have nearly reacted the event time!");
            } else {
                AppLogger.logInfo(ReminderService.class, "Not yet!");
            }

        }, 0, 1, TimeUnit.MINUTES);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app = (UefaBlockchainApplication) getApplicationContext();
        settings = new AppParamsManager(getApplicationContext());


        // Any earlier scheduler is stopped first, so a repeated start never leaves two schedules
        // running.
        if (scheduler != null) {
            scheduler.shutdownNow();
            AppLogger.logInfo(ReminderService.class, "reminder service stop!");
        }

        // Both a pending reminder and a stored notification time are needed to start checking.
        if (!settings.isRemindBluetooth() && settings.getNotificationTime() != null) {
            startReminderSchedule();
        }

        // Sticky, so Android may recreate the service after killing it, and the schedule then
        // restarts from the stored settings.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the task stops the checks, but the service itself is not stopped here.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

        AppLogger.logInfo(ReminderService.class, "reminder service stop by swipe!");
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }
}
