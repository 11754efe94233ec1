/*
 * Checks in isolation the rules the thermostat jobs rely on. The edit screen must keep Monday's
 * events in order when one is saved. The control page must work out its next event and boost time
 * left from a device clock kept in preferences. DateUtil must read and name times and weekdays.
 * Most control tests call resetPageData directly with a hand-set bean and the fixed week()
 * schedule, so the expected text doesn't depend on the real clock. The edit tests read the result
 * back from the server's Monday schedule. Each save changes that schedule, so every later edit
 * starts from the previous result.
 */
package cn.com.ralvonix.home.heat;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.EditScheduleActivity;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.heat.HeatScreen.LIVING;
import static cn.com.ralvonix.home.heat.HeatScreen.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the thermostat jobs rest on: event order on edit, the next event and the boost time left, dates. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatRulesTest {

    private HeatScreen screen;

    @After
    public void tearDown() {
        // Closes the screen each test assigned.
        if (screen != null) screen.close();
    }

    // ---- EditScheduleActivity: saving keeps the day's events in order

    private EditScheduleActivity edit;

    /** Opens the editor on event `position` of Monday's four server events, as a schedule row does. */
    private void editMonday(int position) {
        // Each event ends where the next one starts. The last wraps to the day's first start, as
        // the schedule page pairs them.
        ArrayList<ScheduleBean> events = new ArrayList<>();
        int[][] day = screen.server.schedule(LIVING, 1);
        for (int i = 0; i < day.length; i++) {
            events.add(new ScheduleBean(day[i][0], i < day.length - 1 ? day[i + 1][0] : day[0][0], day[i][1]));
        }
        Bundle extras = new Bundle();
        extras.putInt("tag", 0);
        extras.putBoolean("isAdd", false);
        extras.putInt("position", position);
        extras.putInt("Day_index", 0);
        extras.putInt("PROGRAMME_MODE", 0);
        extras.putString("device_id", LIVING);
        extras.putSerializable("ScheduleBean", events);
        // Replaces the editor field on every call, so savedStarts always acts on the newest
        // editor.
        edit = Robolectric.buildActivity(EditScheduleActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /** Chooses a time on the wheels for the start or end button, as a user turns them. */
    private void time(int button, int hour, int minute) {
        edit.findViewById(button).performClick();
        idleFor(10);
        // Height of one wheel item, 1.8 × 24 scaled pixels, as on the edit screen.
        float item = 1.8f * 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        WheelView hours = edit.findViewById(R.id.edit_time_hour), minutes = edit.findViewById(R.id.edit_time_second);
        // Drags by the difference from the current item, and a negative drag moves later. Hour 8
        // from item 6 drags -2 items. The minute wheel steps in tens, so 50 minutes is item 5.
        drag(hours, -(hour - hours.getCurrentItem()) * item);
        drag(minutes, -(minute / 10 - minutes.getCurrentItem()) * item);
    }

    /**
     * Saves, waits for the editor to finish, then returns Monday's start minutes as the server now
     * holds them.
     */
    private int[] savedStarts() {
        edit.findViewById(R.id.zj_title_right).performClick();
        waitUntil(edit::isFinishing);
        int[][] day = screen.server.schedule(LIVING, 1);
        int[] starts = new int[day.length];
        for (int i = 0; i < day.length; i++) starts[i] = day[i][0];
        return starts;
    }

    @Test
    public void savingAnEventPushesItsNeighboursToKeepTheOrder() {
        screen = new HeatScreen(false);
        // Monday on the server: 06:00, 08:30, 17:00, 22:00
        editMonday(2);
        // Event 2 (17:00) moves to 08:00 (480). Event 1, at 510, is pushed to 470, ten minutes
        // before it.
        time(R.id.start_schedule_btn, 8, 0);
        assertArrayEquals(new int[]{360, 470, 480, 1320}, savedStarts());

        editMonday(1);
        // Event 1's end of 23:00 (1380) becomes event 2's start, and event 3 is pushed from 1320
        // to 1390.
        time(R.id.end_schedule_btn, 23, 0);
        assertArrayEquals(new int[]{360, 470, 1380, 1390}, savedStarts());

        editMonday(1);
        // An end of 23:50 gives 1420, and the last event moves to 1430.
        time(R.id.end_schedule_btn, 23, 50);
        assertArrayEquals(new int[]{360, 470, 1420, 1430}, savedStarts());

        editMonday(0);
        // A start equal to its end, both 00:00, must be refused with the error toast.
        time(R.id.start_schedule_btn, 0, 0);
        time(R.id.end_schedule_btn, 0, 0);
        edit.findViewById(R.id.zj_title_right).performClick();
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.endtime_must_greater_starttime));

        editMonday(3);
        // Event 3, at 1430, moves to 01:00 (60). The earlier events are pushed back in ten-minute
        // steps to 50, 40 and 30.
        time(R.id.start_schedule_btn, 1, 0);
        assertArrayEquals(new int[]{30, 40, 50, 60}, savedStarts());
    }

    // ---- ControlFragment: next event and boost time left, from the device's clock

    private static ArrayList<ScheduleDayBean> week() {
        ArrayList<ScheduleDayBean> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            // Day d starts at 360+10d, so Tuesday's first event is 06:10. Each day's last event
            // ends at 370+10d, the next day's first start. Temperatures are in tenths.
            int first = 360 + d * 10;
            ScheduleDayBean day = new ScheduleDayBean();
            day.setScheduleBeens(new ArrayList<>(Arrays.asList(new ScheduleBean(first, 510, 210), new ScheduleBean(510, 1020, 160),
                    new ScheduleBean(1020, 1320, 215), new ScheduleBean(1320, 370 + d * 10, 170))));
            days.add(day);
        }
        return days;
    }

    /** The device clock reads this time from now on (server time and the tick it was taken at). */
    private static void deviceClock(String time) {
        PreferencesUtil.setPreferences(MyApplication.getInstance(), "server_time", time);
        // The clock is kept as the "server_time" text plus the elapsedRealtime tick at which it
        // was set.
        PreferencesUtil.setPreferences(MyApplication.getInstance(), "elapsedRealtime", String.valueOf(SystemClock.elapsedRealtime()));
    }

    private String next(String programMode, String deviceTime, ArrayList<ScheduleDayBean> days) {
        ThermostatBean bean = screen.activity.thermostatBean;
        bean.setWork_mode("0");
        bean.setProgram_mode(programMode);
        deviceClock(deviceTime);
        // The text is read straight after resetPageData, so the page must fill it without waiting
        // for a reply.
        screen.control().resetPageData(bean, days);
        return screen.text(R.id.next_schedule_tv) + " " + screen.text(R.id.next_schedule_temp_tv);
    }

    @Test
    public void nextEventFollowsTheDeviceClockAcrossDaysAndModes() {
        screen = new HeatScreen(false).open(LIVING);
        // 2026/01/05 is a Monday
        assertEquals("Next: 06:00 - 08:30 21.0°", next("0", "2026/01/05 05:00:00", week()));
        assertEquals("Next: 17:00 - 22:00 21.5°", next("0", "2026/01/05 10:00:00", week()));
        assertEquals("Next: 22:00 - 06:10(Tue) 17.0°", next("0", "2026/01/05 18:00:00", week()));
        // At 23:00 nothing is left today, so Tuesday's first event is shown in the compact
        // "06:10-08:30(Tue)" form.
        assertEquals("Next: 06:10-08:30(Tue) 21.0°", next("0", "2026/01/05 23:00:00", week()));
        // Sunday 23:30 wraps to day index 0, Monday.
        assertEquals("Next: 06:00-08:30(Mon) 21.0°", next("0", "2026/01/11 23:30:00", week()));
        // Mode "1" uses two days: index 0 for weekdays and index 1, which starts at 06:10, for the
        // weekend. Friday night gives Saturday's event, and Thursday night gives the weekday event
        // with no day name.
        ArrayList<ScheduleDayBean> weekdaysWeekend = new ArrayList<>(week().subList(0, 2));
        assertEquals("Next: 06:10-08:30(Sat) 21.0°", next("1", "2026/01/09 23:30:00", weekdaysWeekend));
        assertEquals("Next: 06:00-08:30 21.0°", next("1", "2026/01/08 23:30:00", weekdaysWeekend));
        // Mode "2" has one day for the whole week, so Saturday noon gets that day's 17:00 event.
        assertEquals("Next: 17:00 - 22:00 21.5°", next("2", "2026/01/10 12:00:00", new ArrayList<>(week().subList(0, 1))));
    }

    /** On Sunday night another phone moves Monday's first event; back on the screen, the next event follows it. */
    @Test
    public void onSundayNightTheNextEventIsMondaysFirstFromTheDevice() throws Exception {
        screen = new HeatScreen(false);
        Calendar sunday = Calendar.getInstance();
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_MONTH, 1);
        sunday.set(Calendar.HOUR_OF_DAY, 23);
        sunday.set(Calendar.MINUTE, 0);
        // The offset shifts the server's clock, so the device time read at login falls on Sunday
        // 23:00.
        screen.server.clockOffset = sunday.getTimeInMillis() - System.currentTimeMillis();
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);   // the device clock starts from the login time
        screen.startPush();
        screen.open(LIVING).answered();
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT
                + "/ralvonix/setProgrammeByMode").openConnection();
        c.setDoOutput(true);
        // Posts Monday's programme directly, as another phone would: one event at minute 330
        // (05:30) at 230 tenths.
        c.getOutputStream().write(("token=" + PreferencesUtil.getPreferences(MyApplication.getInstance(), "token", "")
                + "&user_id=" + PreferencesUtil.getPreferences(MyApplication.getInstance(), "userid", "")
                + "&device_id=" + LIVING + "&day=1&programme=[[330,230]]").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // Pausing and resuming makes the screen fetch again. The 3100 ms idle gives it time to
        // rebuild.
        screen.controller.pause().resume();
        idleFor(3100);
        waitUntil(() -> screen.text(R.id.next_schedule_tv).contains("05:30-"));
        assertEquals("23.0°", screen.text(R.id.next_schedule_temp_tv));
    }

    private String boost(String start, int minutes, String deviceTime) {
        ThermostatBean bean = screen.activity.thermostatBean;
        bean.setWork_mode("3");
        bean.setBoost_start(start);
        bean.setBoost_duration(minutes);
        deviceClock(deviceTime);
        screen.control().resetPageData(bean, week());
        // differ holds the minutes of boost left, which is appended to check the number behind the
        // text.
        return screen.text(R.id.next_schedule_tv) + " " + screen.control().differ;
    }

    @Test
    public void boostTimeLeftFromItsStartAndDuration() {
        screen = new HeatScreen(false).open(LIVING);
        // A start of 09:30 plus 120 minutes ends at 11:30. At 10:00:30, 90 minutes remain, with
        // the seconds dropped.
        assertEquals("01:30 remaining 90", boost("2026/01/05 09:30:00", 120, "2026/01/05 10:00:30"));
        // A boost from 23:30 lasting 60 minutes crosses midnight to 00:30, so 00:10 leaves 20
        // minutes.
        assertEquals("00:20 remaining 20", boost("2026/01/05 23:30:00", 60, "2026/01/06 00:10:00"));
        // 59 seconds into a 360-minute boost still shows 360, so partial minutes don't count as
        // elapsed.
        assertEquals("06:00 remaining 360", boost("2026/01/05 10:00:00", 360, "2026/01/05 10:00:59"));
        assertEquals(View.VISIBLE, screen.view(R.id.control_boost_anim).getVisibility());
    }

    // ---- DateUtil

    @Test
    public void dateUtilReadsDeviceTimesAndNamesWeekdays() {
        // Device times use year/month/day hour:minute:second. GregorianCalendar months count from
        // 0, so 0 is January.
        assertEquals(new GregorianCalendar(2026, 0, 5, 10, 7, 9).getTime(), DateUtil.getDeviceTime("2026/01/05 10:07:09"));
        long before = System.currentTimeMillis();
        // An unreadable or null time gives the current time, hence the comparison with the time
        // taken just before.
        assertTrue(DateUtil.getDeviceTime("05.01.2026").getTime() >= before);
        assertTrue(DateUtil.getDeviceTime(null).getTime() >= before);
        assertEquals(Calendar.MONDAY, DateUtil.getWeek(DateUtil.getDeviceTime("2026/01/05 00:00:00")));
        assertEquals(Calendar.SUNDAY, DateUtil.getWeek(DateUtil.getDeviceTime("2026/01/11 23:59:59")));
        // The first element of getWeekDay is today's Calendar day of the week.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), (int) DateUtil.getWeekDay().get(0));
        assertEquals("Monday", DateUtil.getWeekDayStr(0));
        assertEquals("Sunday", DateUtil.getWeekDayStr(6));
        assertEquals("(Sun)", DateUtil.getNextWeekStr(6, null));
        // getNextWeekStr wraps: 7 gives Monday and -1 gives Sunday, with index 0 for Monday as in
        // getWeekDayStr.
        assertEquals("(Mon)", DateUtil.getNextWeekStr(7, null));
        assertEquals("(Sun)", DateUtil.getNextWeekStr(-1, null));
        assertEquals("00:00", DateUtil.intToTime(0));
        // intToTime turns minutes of the day into HH:mm: 1430 is 23 h 50 min.
        assertEquals("23:50", DateUtil.intToTime(1430));
        // The result is the first time minus the second, in minutes: 09:30 against 10:00 gives
        // -30, and one day and one minute gives 1441.
        assertEquals(-30, DateUtil.getDifferWeenMinute(DateUtil.getDeviceTime("2026/01/05 09:30:00"), DateUtil.getDeviceTime("2026/01/05 10:00:00")));
        assertEquals(1441, DateUtil.getDifferWeenMinute(DateUtil.getDeviceTime("2026/01/06 10:01:00"), DateUtil.getDeviceTime("2026/01/05 10:00:00")));
    }
}
