/*
 * Wraps the notification manager for posting and cancelling app notifications by id.
 */
package com.selrilia.eportal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts and cancels the app's status bar notifications; a tap opens MainActivity.
 */
public class AppNotification {
    public static final String CHANNEL_ID = "eportal";

    private final NotificationManager manager;

    public AppNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(int id, Context context, String title, String text, int icon) {
        // Channels exist from Oreo on. Creating an existing channel again does not duplicate it,
        // so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as the request code, giving each notification its own
        // pending intent. The immutable flag is required on recent releases.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posting again with the same id replaces the shown notification, and auto cancel removes
        // it once tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }
}
