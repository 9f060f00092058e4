/*
 * Tests MyReceiver's reminder alarms and notifications through Robolectric shadows of the alarm
 * and notification managers. Alarms are armed by MainActivity leaving the screen or by calling
 * MyReceiver directly, and reminders are shown by firing an alarm or by sending a broadcast.
 * Shared helpers look up scheduled alarms by request code, then fire them or deliver broadcasts by
 * idling the main looper. Before each test a static flag is reset, and after each test the default
 * time zone is put back.
 */
package com.pridevex.hyperrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private static final long STEP = 360000; // the alarms' time unit, 6 minutes

    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void freshProcess() {
        // the free-spin flag is static; Robolectric keeps it from one test to the next
        ReflectionHelpers.setStaticField(MyReceiver.class, "isFreeSpinAlarm", false);
    }

    @After
    public void restoreZone() {
        // localTimeAt changes the JVM-wide default zone, so later tests would otherwise run in
        // that zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void arrivingClearsRemindersAndNotifications() {
        MyReceiver.add(app, false, 0);
        fire(0);
        assertEquals(1, notifications.size());

        // setup() runs create, start and resume, and resume is the step that cancels everything.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }

    @Test
    public void leavingArmsSixEveningRemindersFromTodayOrAfterSevenFromTomorrow() {
        for (int hour : new int[] {18, 19}) {
            long midnight = localTimeAt(hour);
            leave();

            assertEquals(6, alarms.getScheduledAlarms().size());
            // The last two reminders both carry id 4, while their request codes 0 to 5 stay
            // distinct, so each alarm keeps its own PendingIntent.
            int[] days = {0, 1, 2, 3, 6, 13};
            int[] ids = {0, 1, 2, 3, 4, 4};
            for (int i = 0; i < 6; i++) {
                ScheduledAlarm alarm = alarm(i);
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
                assertEquals(ids[i], shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1));
                long fromMidnight = alarm.getTriggerAtMs() - midnight;
                // One day is 240 steps of 6 minutes, so steps 190 to 199 are 19:00 to 19:54 local
                // time. Leaving at 18:30 starts on day 0; leaving at 19:30 is already past 19:00,
                // so every reminder shifts one day later.
                long dayStart = 240 * (days[i] + (hour >= 19 ? 1 : 0));
                assertEquals(0, fromMidnight % STEP);
                assertTrue(hour + ": " + i, fromMidnight / STEP >= dayStart + 190 && fromMidnight / STEP <= dayStart + 199);
            }
        }
    }

    @Test
    public void freeSpinArmsAGiftReminderTwelveHoursOn() {
        leave();
        // Without the free-spin flag, leaving schedules no alarm with request code 44.
        assertNull(alarm(44));

        long before = System.currentTimeMillis();
        MyReceiver.addFreeSpin(app);
        // addFreeSpin alone schedules nothing; the gift alarm appears only at the next leave,
        // joining the six evening reminders for the count of 7.
        leave();

        ScheduledAlarm gift = alarm(44);
        assertEquals(44, shadowOf(gift.operation).getSavedIntent().getIntExtra("id", -1));
        // The trigger time is bounded by half a day after the moments just before and just after
        // arming.
        assertTrue(gift.getTriggerAtMs() >= before + AlarmManager.INTERVAL_HALF_DAY && gift.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY);
        assertEquals(7, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reminderShowsTheTextForItsId() {
        MyReceiver.add(app, false, 0);
        fire(3);

        Notification shown = notifications.getNotification(3);
        assertEquals("HyperRace", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyReceiver.text[3], shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("hyper_run_01", shown.getChannelId());
        assertEquals(Color.parseColor("#637e95"), shown.color);
        assertNotNull(shown.getLargeIcon());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        assertEquals("The gifts are ready. Come back and get them!", textFor(44));
        // An id with no text of its own, such as 7, falls back to text[4]; an intent with no id
        // extra shows text[0] under notification id 0.
        assertEquals(MyReceiver.text[4], textFor(7));
        assertEquals(MyReceiver.text[0], send(new Intent(app, MyReceiver.class), 0));
    }

    @Test
    public void reminderBelowApi26UsesTheCompatBuilder() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so it is forced to 20 to take the pre-26 path and restored in
        // finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            assertEquals(MyReceiver.text[2], textFor(2));
            assertEquals("HyperRace", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("The gifts are ready. Come back and get them!", textFor(44));
            assertEquals(MyReceiver.text[4], textFor(7));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cancelAllRemovesEveryAlarmAndNotification() {
        MyReceiver.addFreeSpin(app);
        MyReceiver.add(app, false, 0);
        fire(1);
        // After one of the seven alarms is fired, six remain scheduled.
        assertEquals(7 - 1, alarms.getScheduledAlarms().size());
        assertEquals(1, notifications.size());

        MyReceiver.cancelAll(app);

        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }

    /** Sets the default time zone so that the local time now is hour:30, and returns local midnight. */
    private long localTimeAt(int hour) {
        long now = System.currentTimeMillis();
        // Example: if it is 10:00 UTC now and hour is 18, the target of 18:30 minus 10:00 gives an
        // offset of +8.5 hours. A result above 12 hours is wrapped to a negative offset on the
        // next line.
        long offset = Math.floorMod((hour * 60 + 30) * 60000L - now % 86400000, 86400000L);
        // The offset is cut to whole minutes, so local time lands within a minute of hour:30.
        ZoneOffset local = ZoneOffset.ofTotalSeconds((int) ((offset > 43200000 ? offset - 86400000 : offset) / 60000) * 60);
        TimeZone.setDefault(TimeZone.getTimeZone(local));
        // This is local midnight of today's date in that zone, the base the alarm times are
        // measured from.
        return LocalDate.now(local).atStartOfDay(local).toInstant().toEpochMilli();
    }

    /** MainActivity comes to the front, then leaves. */
    private void leave() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    }

    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The request code, not the id extra, identifies which reminder an alarm is.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(int requestCode) {
        alarms.fireAlarm(alarm(requestCode));
        // Idling the main looper delivers the broadcast so the receiver posts its notification
        // before the assertions run.
        shadowOf(app.getMainLooper()).idle();
    }

    private String textFor(int id) {
        return send(new Intent(app, MyReceiver.class).putExtra("id", id), id);
    }

    private String send(Intent intent, int id) {
        app.sendBroadcast(intent);
        shadowOf(app.getMainLooper()).idle();
        // The text is looked up by notification id, so the receiver must post the notification
        // under the id it was sent.
        return notifications.getNotification(id).extras.getString(Notification.EXTRA_TEXT);
    }
}
