/*
 * Schedules and shows the game's reminder notifications. add() counts days from local midnight and
 * sets one exact RTC wake-up alarm for each entry of days. Each alarm is a broadcast back to this
 * receiver carrying an "id" extra, and onReceive() turns that id into a message from text and
 * posts a notification that opens MainActivity. addFreeSpin() only stores a time in static fields,
 * so it must run before add() for the id-44 gift alarm to be set. cancelAll() clears shown
 * notifications and cancels the alarms by rebuilding matching PendingIntents through
 * makePendingIntent().
 */
package com.pridevex.hyperrace;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Indexed by the "id" extra; add() never sends an id above 4, so each of the five entries can
     * be shown.
     */
    public static String[] text = new String[] { "Take more risks and be the final winner!",
            "Enjoy exciting challenges in more thrilling environments!",
            "It's a test of skill and courage. Who dares wins!",
            "Come back! More amazing adventures are waiting for you!",
            "It's been a long time! Are you ready to go back to this brave race?",};

    /**
     * Kept the same on every call so createNotificationChannel reuses one channel; for an existing
     * ID with unchanged values that call does nothing.
     */
    String channelID = "hyper_run_01";
    String channelName = "HyperRunChannelName";
    String ColorStr = "#637e95";

    /**
     * Day offsets from the start day, one alarm per entry; each entry's index is also that alarm's
     * request code, which is why cancelAll() loops over the same length.
     */
    static int[] days = new int[] {0, 1, 2, 3, 6, 13};

    /**
     * Process-wide state set by addFreeSpin() and read by add(); it is not persisted, and once
     * true it stays true for the process, so each later add() call re-arms the gift alarm at the
     * same stored time.
     */
    private static boolean isFreeSpinAlarm = false;
    private static long freeSpinAlarmTime = 0;


    /**
     * Returns the epoch milliseconds of midnight at the start of the current day in the device's
     * default time zone, the base for all reminder times.
     */
    static long todayZero() {
        Calendar curDay = Calendar.getInstance();  // 当前日期
        curDay.setTime(new Date());
        curDay.set(Calendar.HOUR_OF_DAY, 0);// 设置当前开始时间
        curDay.set(Calendar.MINUTE, 0);
        curDay.set(Calendar.SECOND, 0);
        curDay.set(Calendar.MILLISECOND, 0);
        return curDay.getTime().getTime();
    }


    /**
     * Runs when a scheduled alarm fires; the id extra defaults to 0 when absent, and the same id
     * is used as the notification id, so a new notification with that id replaces one still
     * showing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must name a channel, so the channel is created first and
        // the platform builder is used; older versions take the compat branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context,channelID);
            Intent newIntent = new Intent(context, MainActivity.class);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 同一Pending Intent
            } else {
                pIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            int id = intent.getIntExtra("id", 0);
            String title = context.getResources().getString(R.string.app_name);

            // ids outside the text range fall back to the last message
            String textShow = text[4];
            if (id >= 0 && id < text.length) {
                textShow = text[id];
            }
            // The gift alarm's id 44 first falls back to text[4] and is then given its own
            // message.
            if (id == 44) {
                textShow = "The gifts are ready. Come back and get them!";
            }
            // The large icon is drawn from the Drawable into a bitmap rather than decoded, so any
            // drawable type with an intrinsic size works.
            builder.setSmallIcon(R.mipmap.app_icon_mipmap)
                    .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.mipmap.app_icon)))
                    .setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setContentText(textShow)
                    .setColor(Color.parseColor(ColorStr));


            manager.notify(id, builder.build());

            Log.i("Notification", "onReceive" + textShow);
        } else {
            // Below O there are no channels, so the builder is created without one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent newIntent = new Intent(context, MainActivity.class);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 同一Pending Intent
            } else {
                pIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            int id = intent.getIntExtra("id", 0);
            String title = context.getResources().getString(R.string.app_name);

            String textShow = text[4];
            if (id >= 0 && id < text.length) {
                textShow = text[id];
            }
            if (id == 44) {
                textShow = "The gifts are ready. Come back and get them!";
            }


            // Accent color and large icon are set only from Lollipop on; older devices get the
            // plain app icon as the small icon and no large icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.app_icon_mipmap)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(textShow)
                        .setColor(Color.parseColor(ColorStr));

                manager.notify(id, builder.build());
            } else {
                builder.setSmallIcon(R.mipmap.app_icon)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(textShow);

                manager.notify(id, builder.build());
            }

            Log.i("Notification", "onReceive" + textShow);

        }

    }

    /**
     * Schedules one reminder per entry of days plus the optional gift alarm. Every PendingIntent
     * uses FLAG_UPDATE_CURRENT with a fixed request code, and AlarmManager replaces an alarm set
     * with the same PendingIntent, so calling add() again replaces earlier alarms instead of
     * adding more. Any exception, such as a refused exact alarm, aborts the remaining scheduling
     * and is only printed.
     */
    public static void add(Context c, boolean needConfig, int nID) {
        try {
            Random rand = new Random();

            long today = todayZero();

            AlarmManager alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
            int todayOffset = 0;
            // after 19:00 the schedule starts from tomorrow
            if (System.currentTimeMillis() > todayZero() + AlarmManager.INTERVAL_HOUR * 19) {
                todayOffset = 1;
            }
            for (int i = 0; i < days.length; i++) {
                // Units here are 360,000 ms (six minutes): 240 units is one day, 190 units is 19
                // hours, and nextInt(10) adds 0 to 9 units, so each reminder lands between 19:00
                // and 19:54. Example: days[3] = 3, offset 1, random 5 gives (240*4 + 195) * 3600 *
                // 100 = 415,800,000 ms, day 4 at 19:30. The int product stays below 13 million
                // before widening to long.
                long alarmTime = ((240 *  (days[i] + todayOffset) +  190 + rand.nextInt(10)) * 3600) * 100L + today;
                PendingIntent pIntent;
                // The action must match the one in makePendingIntent() so cancelAll() can find
                // this alarm.
                Intent intent = new Intent(c, MyReceiver.class).setAction(MainActivity.class.getName());

                // The day-13 alarm (i = 5) reuses message and notification id 4, so it replaces a
                // day-6 notification still on screen.
                if (i > 4) {
                    intent.putExtra("id", 4);
                } else {
                    intent.putExtra("id", i);
                }

                // Request code i keeps the six PendingIntents distinct; newer Android versions
                // require an explicit mutability flag such as FLAG_IMMUTABLE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getBroadcast(c, i, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pIntent = PendingIntent.getBroadcast(c, i, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(alarmTime)+":dayoffset:"+todayOffset);

                // setExactAndAllowWhileIdle still fires in Doze; from KitKat plain set() is
                // inexact, so setExact is used there and set() only before KitKat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i("Notification", "Notification 版本 1");
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.i("Notification", "Notification 版本 2");
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
                } else {
                    Log.i("Notification", "Notification 版本 3");
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
                }
            }

            // Request code 44 keeps the gift alarm apart from the daily ones; freeSpinAlarmTime is
            // absolute, so a time already past fires at once.
            if (isFreeSpinAlarm) {
                PendingIntent pIntent;
                Intent intent = new Intent(c, MyReceiver.class).setAction(MainActivity.class.getName());

                intent.putExtra("id", 44);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getBroadcast(c, 44, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pIntent = PendingIntent.getBroadcast(c, 44, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i("Notification", "Notification 版本 1");
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, freeSpinAlarmTime, pIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.i("Notification", "Notification 版本 2");
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, freeSpinAlarmTime, pIntent);
                } else {
                    Log.i("Notification", "Notification 版本 3");
                    alarmManager.set(AlarmManager.RTC_WAKEUP, freeSpinAlarmTime, pIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap; a drawable with no intrinsic
     * size reports -1, which makes createBitmap throw.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable){
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Only records the gift time twelve hours from now; nothing is scheduled until add() runs.
     */
    public static void addFreeSpin(Context c) {
        isFreeSpinAlarm = true;
        freeSpinAlarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY;
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only
     * reminders; alarms are then cancelled for request codes 0 to 5 and 44, the same ones add()
     * uses.
     */
    public static void cancelAll(Context c) {
        try {
            NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < days.length; i++) {
                alarmManager.cancel(makePendingIntent(c, i, PendingIntent.FLAG_CANCEL_CURRENT));
                Log.i("Notification", "cancel notify id=" + i);
            }

            alarmManager.cancel(makePendingIntent(c, 44, PendingIntent.FLAG_CANCEL_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the broadcast target, action and request code that add() uses; AlarmManager.cancel
     * matches on these and ignores extras, so the id extra here need not equal the scheduled one.
     */
    public static PendingIntent makePendingIntent(Context c, int requestCode, int oflag) {
        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(c, MyReceiver.class).setAction(MainActivity.class.getName()).putExtra("id", requestCode);
            pIntent = PendingIntent.getBroadcast(c, requestCode, intent, PendingIntent.FLAG_IMMUTABLE|oflag);
        } else {
            Intent intent = new Intent(c, MyReceiver.class).setAction(MainActivity.class.getName()).putExtra("id", requestCode);
            pIntent = PendingIntent.getBroadcast(c, requestCode, intent, oflag);
        }
        return  pIntent;
    }

}
