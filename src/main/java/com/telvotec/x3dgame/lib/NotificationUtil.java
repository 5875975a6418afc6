/*
 * Schedules local notifications with AlarmManager. Each id gets its own broadcast PendingIntent
 * carrying the title and content, and when the alarm fires, onReceive posts the notification under
 * the same id. Scheduled ids are stored as strings in SharedPreferences so cancelAllNotifications
 * can find alarms still pending.
 */
package com.telvotec.x3dgame.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.telvotec.x3dgame.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: an alarm fires this receiver after the delay (even when the game is
 * closed), which posts the notification. Scheduled ids are kept so that all can be cancelled.
 */
public class NotificationUtil extends BroadcastReceiver {
    private static final String CHANNEL_ID = "x3dgame";
    private static final String PREFS = "x3dgame_notifications";
    private static final String IDS = "ids";

    /** Shows the notification delayTime seconds from now; the same id replaces an earlier one. */
    public static void scheduleNotification(Context context, int id, int delayTime, String title, String content) {
        Intent intent = new Intent(context, NotificationUtil.class).putExtra("id", id).putExtra("title", title)
                .putExtra("content", content);
        // The id serves as the request code, so the same id maps to the same PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new extras, and AlarmManager replaces the earlier
        // alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Multiplying by 1000L in long keeps large delays from overflowing int: 3,000,000 seconds
        // is 3,000,000,000 ms, past int's maximum. RTC_WAKEUP counts wall-clock time and wakes the
        // device.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime * 1000L, pi);
        remember(context, id, true);
    }

    /** Cancels the pending alarm and the shown notification of this id. */
    public static void cancelNotificationById(Context context, int id) {
        // PendingIntent matching ignores extras, so this bare intent with the same request code
        // finds the scheduled one. FLAG_NO_CREATE returns null instead of creating a PendingIntent
        // when none exists.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, NotificationUtil.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            alarmManager(context).cancel(pi);
            pi.cancel();
        }
        remember(context, id, false);
        notificationManager(context).cancel(id);
    }

    /** Cancels every scheduled alarm and every shown notification. */
    public static void cancelAllNotifications(Context context) {
        // The set is copied because each cancel rewrites the stored set. cancelAll then clears
        // shown notifications, including ones whose ids were already dropped.
        for (String id : new HashSet<>(prefs(context).getStringSet(IDS, new HashSet<String>()))) {
            cancelNotificationById(context, Integer.parseInt(id));
        }
        notificationManager(context).cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        // The alarm has fired, so the id is no longer pending; an intent without an id reads as 0.
        remember(context, id, false);
        NotificationManager nm = notificationManager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the user's settings for it, so this
            // runs on every post.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_icon).setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content")).setAutoCancel(true);
        // Tapping opens the app's launch activity when there is one; otherwise the notification
        // has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void remember(Context context, int id, boolean scheduled) {
        // The stored set is copied before changing it, since the set returned by getStringSet must
        // not be modified. apply writes asynchronously.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(IDS, new HashSet<String>()));
        if (scheduled) {
            ids.add(String.valueOf(id));
        } else {
            ids.remove(String.valueOf(id));
        }
        prefs(context).edit().putStringSet(IDS, ids).apply();
    }
}
