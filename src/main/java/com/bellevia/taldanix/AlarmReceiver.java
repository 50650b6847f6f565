package com.bellevia.taldanix;

import notification.AudioAttributesHelper;
import notification.ChannelHelper;
import notification.NotificationBuilder;
import notification.NotificationSender;
import notification.NotifyTask;
import notification.Permissions;
import notification.SideChannelManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

    public final String tag = "AlarmReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive started.");
        // A null action or context skips the boot branch and falls through to showing the
        // notification.
        if (intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                Log.d(tag, "onReceive: BOOT_COMPLETED");
                //set the alarm here.
                int hour = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderHour", -1);
                int minute = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderMinute", -1);
                long nextreminderTime = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getLong("nextReminderDate", -1);
                android.support.v4.media.session.a_2.A(context, nextreminderTime, hour, minute);
                // After a boot the alarm is only rescheduled; no notification is shown.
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
        // This value is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity is brought
        // forward instead of stacking a new one.
        notificationIntent.setFlags(67108864);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Builds the back stack from MainActivity's declared parents, so Back from the
        // notification lands inside the app.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 100 matches the notification id used below. The same value, 67108864,
        // passed as the PendingIntent flag is FLAG_IMMUTABLE.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(100, 67108864);
        NotificationBuilder builder = new NotificationBuilder(context, "default");
        builder.title = NotificationBuilder.limitLength(titleText);
        builder.text = NotificationBuilder.limitLength(text);
        // Flag 16 set here makes the notification go away when tapped; flag 2 is cleared.
        builder.setFlag(2, false);
        builder.setFlag(16, true);
        Notification pending = builder.notification;
        pending.sound = alarmSound;
        // -1 leaves the stream type unset so that the audio attributes below decide how the sound
        // plays.
        pending.audioStreamType = -1;
        pending.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(
                AudioAttributesHelper.setContentType(AudioAttributesHelper.newBuilder(), 4), 5));
        builder.notification.icon = 2131230928;
        builder.contentIntent = pendingIntent;
        Notification notification = builder.build();
        NotificationSender sender = new NotificationSender(context);
        // The channel is created before posting, because on newer platforms a notification on a
        // channel that does not exist is dropped. Importance 4 is IMPORTANCE_HIGH.
        NotificationChannel channel = new NotificationChannel("default", context.getString(2131951950), 4);
        ChannelHelper.createChannel(sender.manager, channel);
        builder.channelId = "default";
        builder.notification.icon = 2131230928;
        // A non-zero result means the permission is not granted; the user only sees a toast and
        // nothing is posted.
        if (Permissions.check(context, "android.permission.POST_NOTIFICATIONS") != 0) {
            Toast.makeText(context, "Permission for notifications missing", 0).show();
        } else {
            BaseBundle extras = notification.extras;
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                NotifyTask task = new NotifyTask(context.getPackageName(), notification);
                // The lock makes sure only one SideChannelManager is ever created, even when
                // several broadcasts arrive at once.
                synchronized (NotificationSender.LOCK) {
                    if (NotificationSender.sideChannelManager == null) {
                        NotificationSender.sideChannelManager = new SideChannelManager(context.getApplicationContext());
                    }
                    NotificationSender.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
                }
                // A side-channel notification is delivered by the task above, so any copy posted
                // directly under id 100 is cancelled here.
                sender.manager.cancel(null, 100);
            } else {
                sender.manager.notify(null, 100, notification);
            }
        }
        try {
            // Re-applies the channel name each time so it follows the current locale's string. Any
            // failure is only printed and never stops the receiver.
            if (ChannelHelper.getChannel(sender.manager, "default") != null) {
                ChannelHelper.getChannel(sender.manager, "default").setName(context.getString(2131951950));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
