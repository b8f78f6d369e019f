/*
 * Handles the two push callbacks. A new registration token is stored under the redId session key
 * and announced in a registrationComplete local broadcast; each data message is copied field by
 * field into a pushNotification broadcast, then posted as a notification with the same values.
 */
package id.ac.telvario.ft.jarvis.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.NotificationHelper;

import java.util.Map;

/**
 * Receives push registration tokens and messages. Both are broadcast locally so an open message
 * tab can react; messages are also shown as notifications.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The key is spelled redId, and any code reading the registration id must use that exact
        // spelling.
        new AppPreferences(this).putString("redId", token);

        Intent intent = new Intent("registrationComplete");
        intent.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String eventId = data.get("eventId");
        String createdAt = data.get("createdAt");
        // messageId must be present and numeric: Integer.parseInt throws on null or on text like
        // "abc", and then the message is neither broadcast nor shown.
        int messageId = Integer.parseInt(data.get("messageId"));

        Intent intent = new Intent("pushNotification");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("eventId", eventId);
        intent.putExtra("createdAt", createdAt);
        intent.putExtra("messageId", messageId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        NotificationHelper.showMessageNotification(this, title, message, eventId, createdAt, messageId);
    }
}
