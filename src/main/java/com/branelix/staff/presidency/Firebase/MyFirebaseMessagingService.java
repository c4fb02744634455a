/*
 * Turns each incoming Firebase message into a system notification titled "Teacher App" whose text
 * is the data map's "body" entry. Tapping the notification opens MainActivityVoice through a
 * pending intent. On Android O and later, the channel named by default_notification_channel_id is
 * created just before posting.
 */
package com.branelix.staff.presidency.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branelix.staff.presidency.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), this.getString(R.string.default_notification_channel_id));
        Intent notificationIntent = new Intent();
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
        // stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        // Naming the package and class makes this an explicit intent to that one activity.
        notificationIntent.setComponent(new ComponentName(
                "com.branelix.staff.presidency",
                "com.branelix.staff.presidency.MainActivityVoice"));

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before this
        // one is made.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle("Teacher App");
        // If the data map has no "body" key, get returns null here and in the content text.
        style.bigText(remoteMessage.getData().get("body"));

        // content intent
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("Teacher App");
        builder.setContentText(remoteMessage.getData().get("body"));
        // maximum priority
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        builder.setStyle(style);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel
                    = new NotificationChannel(getString(R.string.default_notification_channel_id), "Teacher App",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new message replace the notification already shown.
        notificationManager.notify(0, builder.build());


    }
}
