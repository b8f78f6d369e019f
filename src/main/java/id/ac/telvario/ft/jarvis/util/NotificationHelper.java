/*
 * Posts a message notification whose tap opens the detail screen carrying the message's fields,
 * and removes all of the app's notifications on request. On Android O and later the message
 * channel is created before each post; creating a channel that already exists is allowed.
 */
package id.ac.telvario.ft.jarvis.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import id.ac.telvario.ft.jarvis.features.messagedetail.MessageDetailActivity;

/**
 * Posts pushed messages as notifications and clears them again.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "message";

    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * A tap opens the message in MessageDetailActivity. The message id serves as request code and
     * notification id, so each message keeps its own notification and extras.
     */
    public static void showMessageNotification(Context context, String title, String message, String eventId,
                                               String createdAt, int messageId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; on older devices the builder ignores the channel
            // id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Pesan", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("eventId", eventId);
        intent.putExtra("createdAt", createdAt);
        intent.putExtra("messageId", messageId);
        // This flag is set only here, so the opened screen can tell it was started from a
        // notification.
        intent.putExtra("newMessageNotification", true);
        // FLAG_UPDATE_CURRENT replaces the extras when a pending intent with the same request code
        // exists, so a second push for message 42 opens with its newer text.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Reusing messageId as the notification id means a repeated id replaces the earlier
        // notification instead of adding another.
        manager.notify(messageId, builder.build());
    }
}
