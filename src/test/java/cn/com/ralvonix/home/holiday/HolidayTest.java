package cn.com.ralvonix.home.holiday;

import android.content.Intent;
import android.view.View;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.app_setting.EditTimeActivity;
import cn.com.ralvonix.home.activity.app_setting.HolidayActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.holiday.HolidaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    /**
     * Device whose server record the tests read with deviceJson, and which one test renames
     * through the server.
     */
    private static final String KITCHEN = "D3E0A1000102";
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server for each test keeps holidays and names set by one test from reaching the
        // next.
        server = freshServer();
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
    }

    /**
     * English month names, so the expected text does not depend on the machine's language; e.g.
     * "MMMM yyyy" gives "March 2031".
     */
    private static String f(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(ms));
    }

    /**
     * The return_time field exactly as it appears in the device JSON, built with the same
     * converHex used to send it.
     */
    private static String returnsAt(long ms) {
        return "\"return_time\":\"" + ThermostatBean.converHex(ms) + "\"";
    }

    @Test
    public void openWithoutHolidayShowsTheEditPageInStartMode() {
        HolidayActivity a = open().get();
        // Start mode means the start button is visible, the cancel/save group is gone, and the
        // flag shows the "unable" tip.
        assertTrue(editPageShown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.holiday_start_holiday_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.holiday_edit_cancel_save).getVisibility());
        assertEquals(a.getString(R.string.holiday_unable_tip), text(a.getWindow().getDecorView(), R.id.holiday_flag));
    }

    @Test
    public void openWithHolidayShowsItsTimesAndTheDevices() {
        // Departure is two days ahead at 09:30 and return nine days ahead at 18:00; 75 tenths is
        // the 7.5° expected in the Kitchen row.
        long dep = at(2, 9, 30), ret = at(9, 18, 0);
        holidayOnServer(dep, ret, 75);
        HolidayActivity a = open().get();
        View v = a.getWindow().getDecorView();
        assertTrue(showPageShown(a));
        assertEquals(a.getString(R.string.holiday_able_tip), text(v, R.id.holiday_flag));
        assertEquals(Arrays.asList(f("dd", dep), f("MMMM yyyy", dep), "09:30", f("dd", ret), f("MMMM yyyy", ret), "18:00"),
                Arrays.asList(text(v, R.id.show_departure_day), text(v, R.id.show_departure_mon_year),
                        text(v, R.id.show_departure_time), text(v, R.id.show_return_day),
                        text(v, R.id.show_return_mon_year), text(v, R.id.show_return_time)));
        // The demo account's devices give five rows.
        assertEquals(5, rows(a).size());
        // pending holiday: the holiday temperature first, then the device's own target and its mode
        assertTrue(rows(a).toString(), rows(a).contains("Kitchen | " + a.getString(R.string.holiday_mode) + " | 7.5° | 21.5° | "
                + a.getString(R.string.manual_mode)));
    }

    @Test
    public void pullDownReloadsAndTheEndOfTheListLoadsTheNextPage() {
        holidayOnServer(at(2, 9, 30), at(9, 18, 0), 75);
        // Provisions one more gateway and binds it, which raises the total past the first page.
        String gateway = server.provision("home", "secret");
        post("bindingDevice", "barcode", gateway + "00");
        HolidayActivity a = open().get();
        assertEquals(6, rows(a).size());
        View swipe = a.findViewById(R.id.swipeToLoadLayout);
        // Six rows fill the first page; pulling up at the end of the list loads the next page and
        // brings the count to seven.
        drag(swipe, -400);
        waitUntil(() -> rows(a).size() == 7);
        // After the rename, a pull-down reload shows the new name and the count falls back to six,
        // so a reload replaces the list with the first page instead of appending to it.
        post("modifyDeviceName", "device_id", KITCHEN, "new_device_name", "Pantry");
        drag(swipe, 400);
        waitUntil(() -> rows(a).toString().contains("Pantry"));
        assertEquals(6, rows(a).size());
    }

    /**
     * Yesterday's cell must be disabled and today's enabled, the lower edge of what the picker
     * lets a user choose.
     */
    private static void assertTodayIsTheFirstPickableDay(EditTimeActivity picker) {
        MaterialCalendarView calendar = (MaterialCalendarView) picker.findViewById(R.id.edit_time_calendarView);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(dayView(calendar, CalendarDay.from(yesterday)).isEnabled());
        assertTrue(dayView(calendar, CalendarDay.today()).isEnabled());
    }

    @Test
    public void pickerBringsTheChosenDayAndTimeIntoTheRow() {
        ActivityController<HolidayActivity> c = open();
        // Opened from the departure row, the picker carries that row's title; the left title
        // button closes it without a result.
        ActivityController<EditTimeActivity> picker = openPicker(c, R.id.holiday_set_depart_time_ll);
        EditTimeActivity e = picker.get();
        assertEquals(e.getString(R.string.set_depart_time), text(e.getWindow().getDecorView(), R.id.zj_title));
        assertTodayIsTheFirstPickableDay(e);
        click(e, R.id.zj_title_left);
        assertTrue(e.isFinishing());

        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails. When UTC is at 10:00 or later, GMT+14 is already on the next date; before that,
        // GMT-12 is still on the previous date. For example, at 11:00 UTC it is 01:00 of the next
        // day in GMT+14.
        TimeZone before = TimeZone.getDefault();
        // in a zone whose date is not UTC's date, today is still the first day that can be picked
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY) >= 10 ? "GMT+14:00" : "GMT-12:00"));
        try {
            // The picker is built directly with a "time" extra of now, without going through the
            // holiday screen.
            EditTimeActivity zoned = Robolectric.buildActivity(EditTimeActivity.class,
                    new Intent(e, EditTimeActivity.class).putExtra("time", System.currentTimeMillis())).setup().get();
            assertTodayIsTheFirstPickableDay(zoned);
            zoned.finish();
        } finally {
            TimeZone.setDefault(before);
        }
        // The holiday screen was paused and stopped by openPicker, so it is brought back before
        // the next pick.
        c.restart().resume();

        long ret = at(3, 17, 40);
        pick(c, R.id.holiday_set_retun_time_ll, ret);
        View v = c.get().getWindow().getDecorView();
        // The edit rows show the picked return as "dd MMMM yyyy" and as hour:minute.
        assertEquals(f("dd MMMM yyyy", ret), text(v, R.id.holiday_return_date_tv));
        assertEquals("17:40", text(v, R.id.holiday_return_hour_tv));
    }

    @Test
    public void startRefusesBadTimesWithTheirMessagesAndSendsAGoodOne() {
        ActivityController<HolidayActivity> c = open();
        HolidayActivity a = c.get();
        pick(c, R.id.holiday_set_depart_time_ll, at(2, 10, 0));
        // A return one day before the departure is refused with the return-time message, and
        // nothing is sent.
        pick(c, R.id.holiday_set_retun_time_ll, at(1, 10, 0));
        click(a, R.id.holiday_start_holiday_btn);
        waitForToast(a.getString(R.string.return_time__return_time));
        // A return 102 days ahead at 10:00 is 100 days after the 10:00 departure, so the
        // over-99-days message appears.
        pick(c, R.id.holiday_set_retun_time_ll, at(102, 10, 0));
        click(a, R.id.holiday_start_holiday_btn);
        waitForToast(a.getString(R.string.holiday_not_larger_99));
        // Midnight today is already past; only the beginning of the device-time message is
        // compared.
        pick(c, R.id.holiday_set_retun_time_ll, at(0, 0, 0));
        click(a, R.id.holiday_start_holiday_btn);
        waitUntil(() -> {
            // Idling inside the poll lets queued work and the server reply run between checks.
            idleFor(250);
            return ShadowToast.getTextOfLatestToast().startsWith("Return time must be greater than the device time ");
        });
        // None of the refused starts may have put the device on holiday.
        assertFalse(server.deviceJson(KITCHEN).contains("\"holidayRecord\":true"));

        // 99 days and 23 hours after departure: still within the 99 days
        long ret = at(102, 9, 0);
        pick(c, R.id.holiday_set_retun_time_ll, ret);
        tap(a.findViewById(R.id.holiday_plus_iv));
        click(a, R.id.holiday_start_holiday_btn);
        // Waits until the show page appears with the new return time, which means the start
        // request went through.
        waitUntil(() -> showPageShown(a) && "09:00".equals(text(a.getWindow().getDecorView(), R.id.show_return_time)));
        assertTrue(server.deviceJson(KITCHEN).contains("\"holidayRecord\":true"));
        // The single plus tap above is reflected in the temperature the server now holds.
        assertTrue(server.deviceJson(KITCHEN).contains("\"holidayTemparature\":75"));
        assertEquals(f("dd", ret), text(a.getWindow().getDecorView(), R.id.show_return_day));
    }

    @Test
    public void editChangesTheHolidayAndCancelEditKeepsIt() {
        holidayOnServer(at(2, 9, 30), at(9, 18, 0), 75);
        ActivityController<HolidayActivity> c = open();
        HolidayActivity a = c.get();
        // Edit switches to the edit page with the cancel/save group and the current return time
        // filled in.
        click(a, R.id.edit_holiday);
        waitUntil(() -> editPageShown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.holiday_edit_cancel_save).getVisibility());
        assertEquals("18:00", text(a.getWindow().getDecorView(), R.id.holiday_return_hour_tv));
        // Cancelling the edit goes back to the show page and leaves the server's return time as it
        // was.
        click(a, R.id.holiday_edit_cancel_btn);
        waitUntil(() -> showPageShown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_holiday).getVisibility());
        assertTrue(server.deviceJson(KITCHEN).contains(returnsAt(at(9, 18, 0))));

        click(a, R.id.edit_holiday);
        // Saving a newly picked return time returns to the show page and updates the device record
        // on the server.
        pick(c, R.id.holiday_set_retun_time_ll, at(12, 20, 10));
        click(a, R.id.holiday_edit_save_btn);
        waitUntil(() -> showPageShown(a) && "20:10".equals(text(a.getWindow().getDecorView(), R.id.show_return_time)));
        assertTrue(server.deviceJson(KITCHEN).contains(returnsAt(at(12, 20, 10))));
    }

    @Test
    public void cancelEndsTheHolidayAndReturnsToTheEditPage() {
        holidayOnServer(at(2, 9, 30), at(9, 18, 0), 75);
        HolidayActivity a = open().get();
        // Cancelling the holiday clears the device's holiday record on the server and switches
        // back to start mode.
        click(a, R.id.cancel_holiday);
        waitUntil(() -> editPageShown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.holiday_start_holiday_btn).getVisibility());
        assertEquals(a.getString(R.string.holiday_unable_tip), text(a.getWindow().getDecorView(), R.id.holiday_flag));
        assertTrue(server.deviceJson(KITCHEN).contains("\"holidayRecord\":false"));
    }

    @Test
    public void holidayEndedElsewhereShowsTheEditPageOnPullDown() {
        holidayOnServer(at(2, 9, 30), at(9, 18, 0), 75);
        HolidayActivity a = open().get();
        // The holiday is ended on the server directly, as another phone would do; the screen only
        // learns of it on the pull-down below.
        post("setholiday", "edit", "0", "enable", "0");
        drag(a.findViewById(R.id.swipeToLoadLayout), 400);
        waitUntil(() -> editPageShown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.holiday_start_holiday_btn).getVisibility());
    }

    @Test
    public void recreatedScreenKeepsItsTwoPages() {
        holidayOnServer(at(2, 9, 30), at(9, 18, 0), 75);
        ActivityController<HolidayActivity> c = open();
        // recreate() builds a new activity instance, so the reference is taken again afterwards.
        c.recreate();
        HolidayActivity a = c.get();
        waitUntil(() -> a.thermostatBeens.size() > 0);
        // Exactly two fragments after recreation means the restored fragments were not added a
        // second time alongside new ones.
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertTrue(showPageShown(a));
    }
}
