/*
 * Builds and posts one status-bar notification. The title is the app name and the message serves
 * as both the short and expanded text, with the default notification sound. Tapping opens the
 * given intent once and dismisses the notification.
 */
package com.mimerel.blockchain.mobile.android.uefa.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mimerel.blockchain.android.wembley2019.R;

/**
 * Notification helper use to configured and show message on status bar
 */
public class NotificationHelper {

    /**
     * Build up notification and dispatch
     *
     * @param message    the message that will be shown
     * @param contentIntent intent opened when the notification is tapped
     */
    public static void showNotification(Context context, String message, Intent contentIntent) {
        // The current time in milliseconds is cast to int, keeping its low 32 bits. The same value
        // is the notification id and the PendingIntent request code, so calls in different
        // milliseconds create separate notifications and separate PendingIntents even when the
        // content intent is identical.
        int notificationId = (int) (System.currentTimeMillis());
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, contentIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The notification is posted under the channel id given here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "blockchain-notification-channel")
                .setSound(defaultSoundUri).setContentTitle(context.getString(R.string.app_name))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // This later setSmallIcon replaces the icon set in the builder chain, so API 21 and above
        // show the grey icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //we change icon from LOLLIPOP on
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_grey);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no NotificationManager, nothing is posted.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
