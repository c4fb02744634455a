/*
 * Checks that the manifest routes Firebase messaging events to MyFirebaseMessagingService. It then
 * checks that a data message carrying a body becomes a notification on the
 * "teacher_app_notifications" channel. The notification has a fixed title, the body as both short
 * and expanded text, and a tap intent that opens MainActivityVoice.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.branelix.staff.presidency.Firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessageShowsItsBodyAndATapOpensTheVoiceInbox() {
        // Resolves the messaging-event action within the app package and expects the first
        // matching service to be MyFirebaseMessagingService.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.branelix.staff.presidency");
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(event, 0).get(0).serviceInfo.name);
        RemoteMessage message = new RemoteMessage.Builder("staff@fcm.example").addData("body", "New circular from the office").build();
        // The message has only a data entry "body" and no notification payload, so the service
        // itself must build what is shown.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0, the only one this test expects.
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("teacher_app_notifications", n.getChannelId());
        assertEquals("Teacher App", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New circular from the office", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New circular from the office", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivityVoice.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
