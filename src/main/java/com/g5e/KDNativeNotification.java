package com.g5e;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// local notifications the native side schedules; the record of those not yet shown lives in
//  shared preferences, since the alarm may fire after the app has gone
public class KDNativeNotification
{
    // record of the scheduled notifications: key the id, value "time text"
    static final String PREFERENCES = "KDNativeNotification";
    static final String CHANNEL = "KDNativeNotification";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TEXT = "text";

    final Activity m_Activity;
    final int      m_NativeHandle;

    public KDNativeNotification(Activity activity, int nativeHandle)
    {
        m_Activity = activity;
        m_NativeHandle = nativeHandle;
    }

    //  called by the native side: show text at time (ms since the epoch); a later call with the
    //   same id replaces the earlier one
    public void kdScheduleNotification(int id, long time, String text)
    {
        Intent intent = new Intent(m_Activity, Receiver.class).putExtra(EXTRA_ID, id).putExtra(EXTRA_TEXT, text);
        // The id is the request code, so the same id updates the same pending intent, and its
        // alarm replaces the earlier one.
        PendingIntent operation = PendingIntent.getBroadcast(m_Activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, operation);
        // Written after the alarm is set. A later call with the same id overwrites this record.
        records(m_Activity).edit().putString(String.valueOf(id), time + " " + text).apply();
    }

    //  each notification scheduled and not yet shown, as { id, time, text }
    static Object[] queryScheduledNotifications(Activity activity)
    {
        List<Object[]> scheduled = new ArrayList<Object[]>();
        for (Map.Entry<String, ?> record : records(activity).getAll().entrySet())
        {
            String value = record.getValue().toString();
            // The record is split at the first space, so the text may hold spaces. For example,
            // "5000 Come back" gives 5000 and "Come back".
            int space = value.indexOf(' ');
            // Keys are the ids written by kdScheduleNotification, so they parse as ints.
            scheduled.add(new Object[] { Integer.valueOf(record.getKey()), Long.valueOf(value.substring(0, space)), value.substring(space + 1) });
        }
        return scheduled.toArray();
    }

    static SharedPreferences records(Context context)
    { return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE); }

    // posts the notification when its alarm fires and drops it from the record
    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 0 when the extra is missing.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed, so this runs on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            // a touch brings the game up
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The id is used both as the notification id and as the launch intent's request code,
            // so each notification keeps its own intent.
            Notification notification = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build();
            manager.notify(id, notification);
            // Removed only after posting, so the record lists just the notifications not yet
            // shown.
            records(context).edit().remove(String.valueOf(id)).apply();
        }
    }
}
