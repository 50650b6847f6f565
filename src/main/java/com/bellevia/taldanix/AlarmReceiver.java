/*
 * Handles two kinds of broadcast. After a device boot it reads the saved reminder hour, minute and
 * next date from the PREFERENCE file, passes them to ReminderScheduler.setAlarm and returns. For
 * any other intent, including one with no action, it builds the plant reminder notification, which
 * opens MainActivity with its parent stack. It posts that notification under id 100 on the
 * "default" channel, but only if notification permission is granted.
 */
package com.bellevia.taldanix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class AlarmReceiver extends BroadcastReceiver {

    public final String tag = "AlarmReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive started.");
        // An intent with a null action skips the boot branch and goes straight to the notification
        // code below.
        if (intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                Log.d(tag, "onReceive: BOOT_COMPLETED");
                //set the alarm here.
                int hour = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderHour", -1);
                int minute = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderMinute", -1);
                long nextreminderTime = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getLong("nextReminderDate", -1);
                ReminderScheduler.setAlarm(context, nextreminderTime, hour, minute);
                // The return keeps a boot broadcast from also posting a notification.
                return;
            }
        }
        //show the notification
        Log.d(tag, "onReceive: ");
        Log.d(tag, "Context passed to this and now passed to showNotification: " + context.toString());
        Resources res = context.getResources();
        String titleText = res.getString(R.string.plant_reminder_title);
        String text = res.getString(R.string.plant_reminder_text);
        Log.d("NotificationScheduler", "showNotification called.");
        Uri alarmSound = RingtoneManager.getDefaultUri(2);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(67108864);
        // The parent stack is added before MainActivity, so Back from the opened screen goes
        // through MainActivity's declared parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(100, 67108864);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setContentTitle(titleText);
        builder.setContentText(text);
        // Auto-cancel makes the notification go away when tapped; it is not ongoing.
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        // The default sound, played as a notification sound (usage 5, content type 4).
        builder.setSound(alarmSound);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(pendingIntent);
        // The notification object is fixed here, so later builder calls such as setChannelId do
        // not change what notify posts. The channel id "default" already comes from the builder's
        // constructor.
        Notification notification = builder.build();
        NotificationManagerCompat sender = NotificationManagerCompat.from(context);
        // On Android 8 and later the channel must exist before notify or the notification is not
        // shown. Creating a channel with an existing id leaves the user's settings for it
        // unchanged.
        NotificationChannel channel = new NotificationChannel("default", context.getString(2131951950), 4);
        sender.createNotificationChannel(channel);
        builder.setChannelId("default");
        builder.setSmallIcon(R.drawable.ic_notification);
        // Without the permission only a toast appears, and nothing is posted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Permission for notifications missing", 0).show();
        } else {
            sender.notify(100, notification);
        }
        // Renames the "default" channel from the channel_name string after posting. Any exception
        // is printed and swallowed, so the receiver still finishes normally.
        try {
            if (sender.getNotificationChannel("default") != null) {
                sender.getNotificationChannel("default").setName(context.getString(R.string.channel_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
