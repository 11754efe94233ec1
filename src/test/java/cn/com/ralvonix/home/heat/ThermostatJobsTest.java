/*
 * Drives the thermostat activity through HeatScreen under Robolectric, clicking its views, wheels,
 * menus and dialogs as a user would. Each test then checks both the page and the device record the
 * server keeps, which it reads back as a ThermostatBean through Gson. Expected values come from
 * the server's schedule and the wall clock (today, nextEvent), so the tests hold whatever day or
 * hour they run. Replies and pushes arrive asynchronously, so every check that depends on them
 * polls with waitUntil, waitForToast or idleFor instead of asserting straight after a click.
 */
package cn.com.ralvonix.home.heat;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.EditScheduleActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.view.TempPicker;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.heat.HeatScreen.drag;
import static cn.com.ralvonix.home.TestSupport.withText;
import static cn.com.ralvonix.home.heat.HeatScreen.LIVING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The thermostat screen's jobs, each from the screen the device list opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest {

    /**
     * Each test assigns its own screen. tearDown closes it even when an assertion has failed.
     */
    private HeatScreen screen;

    @After
    public void tearDown() {
        // The screen is still null only if building the HeatScreen threw before the field was
        // assigned.
        if (screen != null) screen.close();
    }

    /**
     * A second device, used by the temperature test and by settled. Its picker starts at 21.5, as
     * that test asserts.
     */
    private static final String KITCHEN = "D3E0A1000102";

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Parses the server's current device JSON on every call, so it reports what the device holds
     * and not what the page shows.
     */
    private String mode(String id) {
        return new Gson().fromJson(screen.server.deviceJson(id), ThermostatBean.class).getWork_mode();
    }

    /**
     * The target is in tenths of a degree: 200 is shown as "20.0".
     */
    private int target(String id) {
        return new Gson().fromJson(screen.server.deviceJson(id), ThermostatBean.class).getCurrent_temprature();
    }

    private String picker() {
        return ((TempPicker) screen.view(R.id.temp_picker)).getSelectedText();
    }

    /** The next event the control page should show, from the server's schedule and the clock. */
    private int[] nextEvent(String id) {
        // Minute of the day, for example 09:15 gives 9*60+15 = 555, in the same units as an
        // event's start.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int[][] events = screen.server.schedule(id, today());
        // The default is tomorrow's first event. today() % 7 + 1 wraps Sunday (7) to Monday (1).
        int[] next = screen.server.schedule(id, today() % 7 + 1)[0];
        // Walking from the last event to the first and overwriting on every start after now leaves
        // the earliest such event. With starts 360, 510, 1020, 1320 at minute 555 the result is
        // 1020. At minute 1330 nothing matches and tomorrow's first event stays.
        for (int i = events.length - 1; i >= 0; i--) if (events[i][0] > minute) next = events[i];
        return next;
    }

    /** A finger tap at the middle of the view, sent through the activity as the screen delivers it. */
    private boolean touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of the view in window coordinates, the space the activity's dispatch expects.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share the down time t, and the up event comes 50 ms later. Only the down
        // result is returned: true means some view consumed the touch.
        boolean down = screen.activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return down;
    }

    private View decor() {
        return screen.activity.getWindow().getDecorView();
    }

    /** Today's schedule day on the server (1..7 Monday..Sunday). */
    private static int today() {
        // Calendar counts Sunday=1..Saturday=7. Monday 2 gives (2+5)%7+1 = 1, Sunday 1 gives 6%7+1
        // = 7, and Saturday 7 gives 12%7+1 = 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    @Test
    public void statusShowsStateFromTheDeviceAndTheDaysEvents() {
        screen = new HeatScreen(true).open(LIVING).answered();
        ThermostatBean device = new Gson().fromJson(screen.server.deviceJson(LIVING), ThermostatBean.class);
        // The schedule radio turning checked shows that the device state has reached the page, so
        // the comparisons below don't read a blank page.
        waitUntil(() -> ((CompoundButton) screen.view(R.id.schedule_rb)).isChecked());
        // Inside temperature is kept in tenths and shown divided by ten, so 215 becomes "21.5°".
        assertEquals(device.getInside_temparature() / 10.0 + "°", screen.text(R.id.inside_temp_tv));
        // A th_work of "0" must leave the heating indicator unchecked. Any other value checks it.
        assertEquals(!"0".equals(device.getTh_work()), ((Checkable) screen.view(R.id.heating_run)).isChecked());
        assertEquals(String.valueOf(device.getAutoTemp() / 10.0), ((TempPicker) screen.view(R.id.temp_picker)).getSelectedText());

        // Tomorrow's schedule is needed because today's last row ends at tomorrow's first start.
        int[][] events = screen.server.schedule(LIVING, today()), tomorrow = screen.server.schedule(LIVING, today() % 7 + 1);
        int[] next = nextEvent(LIVING);
        String start = DateUtil.intToTime(next[0]);
        waitUntil(() -> screen.text(R.id.next_schedule_tv).contains(start));
        assertEquals(next[1] / 10.0 + "°", screen.text(R.id.next_schedule_temp_tv));

        screen.view(R.id.mainFragment_schedule_rb).performClick();
        // Checking row 0's text as well as the count keeps the wait from passing on an older
        // four-row list.
        waitUntil(() -> screen.scheduleList().getCount() == 4 && screen.row(0).startsWith(DateUtil.intToTime(events[0][0])));
        for (int i = 0; i < 4; i++) {
            // A row ends where the next event starts. The fourth row ends at tomorrow's first
            // start, for example "22:00 - 06:00".
            int end = i < 3 ? events[i + 1][0] : tomorrow[0][0];
            assertTrue(screen.row(i), screen.row(i).startsWith(DateUtil.intToTime(events[i][0]) + " - " + DateUtil.intToTime(end)));
            assertTrue(screen.row(i), screen.row(i).endsWith(events[i][1] / 10.0 + "°"));
        }
    }

    @Test
    public void workModeRadiosSwitchTheDevice() {
        screen = new HeatScreen(true).open(LIVING).answered();
        // After the manual radio, the server's mode must read "5" and its target 200, with the
        // picker at 20.0.
        screen.view(R.id.manual_rb).performClick();
        waitForToast(string(R.string.switch_manual_successfully));
        assertEquals("5", mode(LIVING));
        assertEquals(200, target(LIVING));
        assertEquals("20.0", picker());
        // The radio is checked only after the device change comes back to the page, hence the wait
        // after the toast.
        waitUntil(() -> ((CompoundButton) screen.view(R.id.manual_rb)).isChecked());

        screen.view(R.id.off_rb).performClick();
        waitForToast(string(R.string.switch_off_successfully));
        assertEquals("4", mode(LIVING));
        waitUntil(() -> ((CompoundButton) screen.view(R.id.off_rb)).isChecked());

        screen.view(R.id.schedule_rb).performClick();
        waitForToast(string(R.string.switch_schedule_successfully));
        assertEquals("0", mode(LIVING));
        waitUntil(() -> ((CompoundButton) screen.view(R.id.schedule_rb)).isChecked());
    }

    /** Waits until server and page agree on the target and no late push changes the page for a second. */
    private void settled(int tenths, String shown) {
        // An array so that the lambda can change it. 0 means the three values don't currently
        // agree.
        long[] since = {0};
        waitUntil(() -> {
            // Any disagreement, including a late push that moves the page back, resets the timer
            // and restarts the one-second window.
            if (target(KITCHEN) != tenths || screen.activity.thermostatBean.getCurrent_temprature() != tenths || !shown.equals(picker())) {
                since[0] = 0;
                return false;
            }
            // Passes only once server, bean and picker have agreed for more than 1000 ms in a row.
            if (since[0] == 0) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    @Test
    public void temperatureFromWheelButtonsAndPresetsAndBackAfterAFailure() {
        screen = new HeatScreen(true).open(KITCHEN).answered();
        assertEquals("21.5", picker());
        View wheel = screen.view(R.id.holiday_show_temperature_num);
        // Drags the wheel up by a fifth of its height. The checks below expect this to land one
        // 0.5° step up, from 21.5 at 22.0.
        drag(wheel, -wheel.getHeight() / 5f);
        idleFor(2000);
        waitForToast(string(R.string.update_temperature_successfully));
        settled(220, "22.0");

        // Two steps up and one down from 22.0 net +0.5, so only the final 22.5 (225 tenths) is
        // checked.
        screen.view(R.id.holiday_plus_iv).performClick();
        screen.view(R.id.holiday_plus_iv).performClick();
        screen.view(R.id.holiday_minus_iv).performClick();
        idleFor(1300);
        settled(225, "22.5");

        // The 7° preset must reach the device as 70 tenths.
        screen.view(R.id.control_temperature_7_rl).performClick();
        settled(70, "7.0");

        // With the push connection gone and the server stopped, the next request fails.
        screen.push.destroy();
        screen.push = null;
        screen.server.stop();
        screen.view(R.id.control_temperature_20_rl).performClick();
        // The picker shows the pressed preset at once. After the failure toast it must go back to
        // the last value the device confirmed, 7.0.
        assertEquals("20.0", picker());
        waitForToast(string(R.string.update_temperature_fail));
        assertEquals("7.0", picker());
    }

    @Test
    public void aTargetAboveTheWheelsLastItemResetsThePickerInsteadOfCrashing() {
        // The screen is not answered here: the test calls resetPageData itself with a changed
        // bean.
        screen = new HeatScreen(false).open(LIVING);
        ThermostatBean bean = screen.activity.thermostatBean;
        bean.setWork_mode("5");
        // 325 tenths is 32.5°. The test expects the picker to fall back to "5.0" rather than
        // throw.
        bean.setCurrent_temprature(325);
        screen.control().resetPageData(bean, null);
        idleFor(100);
        assertEquals("5.0", picker());
    }

    @Test
    public void anEndedBoostWithNoKeptTemporaryTemperatureGoesBackAtTwentyDegrees() {
        screen = new HeatScreen(false).open(LIVING);
        ThermostatBean bean = screen.activity.thermostatBean;
        bean.setWork_mode("3");
        // A boost that started at a fixed past time and lasted 60 minutes has already ended. The
        // page must then put the device in mode "1" with a target of 200.
        bean.setBoost_start("2020/01/06 08:00:00");
        bean.setBoost_duration(60);
        screen.control().resetPageData(bean, null);
        waitUntil(() -> "1".equals(mode(LIVING)));
        assertEquals(200, target(LIVING));
    }

    @Test
    public void boostStartsWithTheDialogsHoursAndTemperatureAndCancels() {
        screen = new HeatScreen(true).open(LIVING).answered();
        screen.view(R.id.control_boost_rl).performClick();
        idleFor(100);
        AlertDialog dialog = (AlertDialog) screen.control().editNameDialog.getDialog();
        View hours = dialog.findViewById(R.id.edit_time_hour), temps = dialog.findViewById(R.id.edit_temp);
        // Height of one wheel item, 1.8 × 18 scaled pixels. At a scaled density of 1.0 this is
        // 32.4 px. The hour wheel moves one item and the temperature wheel two.
        float item = 1.8f * 18 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        drag(hours, -item);
        drag(temps, -2 * item);
        // The picker value in tenths plus 10, for example "20.0" gives 210. The test expects two
        // temperature items to add 1.0°.
        int wanted = (int) (Double.parseDouble(picker()) * 10) + 10;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.open_boost_successfully));
        ThermostatBean device = new Gson().fromJson(screen.server.deviceJson(LIVING), ThermostatBean.class);
        assertEquals("3", device.getWork_mode());
        // Boost duration is stored in minutes. The test expects the hour drag to give 3 hours.
        assertEquals(180, device.getBoost_duration());
        assertEquals(wanted, device.getCurrent_temprature());
        waitUntil(() -> screen.text(R.id.control_boost_tv).equals(string(R.string.control_boost_on)));
        assertEquals(string(R.string.control_boost_active), screen.text(R.id.heat_schedule_tv));
        // The time left reads 02:59 or 03:00, depending on whether a minute has ticked since the
        // boost began.
        assertTrue(screen.text(R.id.next_schedule_tv), screen.text(R.id.next_schedule_tv).matches("0(2:59|3:00) remaining"));

        screen.view(R.id.control_boost_rl).performClick();
        idleFor(100);
        ((AlertDialog) screen.control().editNameDialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button of the reopened boost dialog cancels the boost, and the device must
        // go back to mode "0".
        waitForToast(string(R.string.cancel_boost_successfully));
        assertEquals("0", mode(LIVING));
        waitUntil(() -> screen.text(R.id.control_boost_tv).equals(string(R.string.control_boost_off)));
    }

    @Test
    public void programmeModeAndEventCountFromTheScheduleMenu() {
        screen = new HeatScreen(true).open(LIVING).answered();
        screen.view(R.id.mainFragment_schedule_rb).performClick();
        idleFor(100);
        Toolbar toolbar = screen.view(R.id.zj_toolbar);
        // The sheet names serve only as assertion messages. modes holds the digit each choice must
        // leave first in the device's program_mode.
        String[] sheet = {"five_add_two", "all_days", "single_day"};
        int[] ids = {R.id.five_add_two, R.id.all_days, R.id.single_day};
        int[] modes = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            // The menu item becomes visible only once the schedule page is ready. Idling 50 ms on
            // each poll lets the main looper run.
            waitUntil(() -> {
                idleFor(50);
                return toolbar.getMenu().findItem(R.id.menu_select_pro_mode).isVisible();
            });
            toolbar.getMenu().performIdentifierAction(R.id.menu_select_pro_mode, 0);
            idleFor(100);
            screen.view(ids[i]).performClick();
            waitForToast(string(R.string.switch_program_mode_success));
            // The first character of program_mode, read as a digit, must match the mode chosen in
            // this round.
            assertEquals(sheet[i], modes[i], new Gson().fromJson(screen.server.deviceJson(LIVING), ThermostatBean.class).getProgram_mode().charAt(0) - '0');
            // Clears the recorded toasts, because the next round waits for the same success
            // message.
            ShadowToast.reset();
        }
        // single_day is chosen last, so seven day tabs must exist with Monday first.
        assertEquals(string(R.string.Mon), screen.text(R.id.tab_rb_1));
        assertEquals(View.VISIBLE, screen.view(R.id.tab_rl_7).getVisibility());

        toolbar.getMenu().performIdentifierAction(R.id.menu_select_pro_mode, 0);
        idleFor(100);
        screen.view(R.id.events_6).performClick();
        waitForToast(string(R.string.program_events6_success));
        int[][] events = screen.server.schedule(LIVING, today());
        // Six rows must appear, and rows 2 and 5 must start at the server's new event times.
        waitUntil(() -> screen.scheduleList().getCount() == 6 && screen.row(2).startsWith(DateUtil.intToTime(events[2][0]))
                && screen.row(5).startsWith(DateUtil.intToTime(events[5][0])));

        toolbar.getMenu().performIdentifierAction(R.id.menu_select_pro_mode, 0);
        idleFor(100);
        screen.view(R.id.events_4).performClick();
        waitForToast(string(R.string.program_events4_success));
        waitUntil(() -> screen.scheduleList().getCount() == 4);
    }

    @Test
    public void theSchedulePageShowsTheDevicesEventCountBeforeTheFirstReply() {
        screen = new HeatScreen(false).open(LIVING);
        screen.view(R.id.mainFragment_schedule_rb).performClick();
        idleFor(100);
        // Before any reply arrives, the page shows four rows.
        assertEquals(4, screen.scheduleList().getCount());
    }

    /** The schedule page's menu sheet of programme modes and event counts. */
    private void programmeSheet() {
        screen.view(R.id.mainFragment_schedule_rb).performClick();
        Toolbar toolbar = screen.view(R.id.zj_toolbar);
        waitUntil(() -> {
            idleFor(50);
            return toolbar.getMenu().findItem(R.id.menu_select_pro_mode).isVisible();
        });
        toolbar.getMenu().performIdentifierAction(R.id.menu_select_pro_mode, 0);
        idleFor(100);
    }

    /** Monday's page is in view when the mode becomes "all days", whose one page is at the same place. */
    @Test
    public void aNewProgrammeModeGetsPagesOfItsOwn() {
        screen = new HeatScreen(false).open(LIVING);
        idleFor(3100);   // past the screen's own rebuild of the pages
        // Selects Monday's tab before the mode changes to all days.
        screen.view(R.id.tab_rb_1).performClick();
        programmeSheet();
        screen.view(R.id.all_days).performClick();
        waitForToast(string(R.string.switch_program_mode_success));
        ListView list = screen.scheduleList();
        // Clicking the first row starts the editor. Its intent must carry programme mode 2, all
        // days, and not the mode of the old page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2, shadowOf(screen.activity).getNextStartedActivityForResult().intent.getIntExtra("PROGRAMME_MODE", -1));
    }

    @Test
    public void aRecreatedScreenStillSetsTheEventCountOfTheDayInView() {
        screen = new HeatScreen(false).open(LIVING);
        screen.controller.recreate();
        // recreate builds a new activity, so the field is re-read. Otherwise the views would be
        // looked up on the old instance.
        screen.activity = screen.controller.get();
        programmeSheet();
        screen.view(R.id.events_6).performClick();
        waitForToast(string(R.string.program_events6_success));
    }

    @Test
    public void editedEventIsSavedAndShownOnBothPages() {
        screen = new HeatScreen(true).open(LIVING).answered();
        screen.view(R.id.mainFragment_schedule_rb).performClick();
        // Row 1 must start at "08:30 - 17:00" in the server's schedule before it is edited.
        waitUntil(() -> screen.scheduleList().getCount() == 4 && screen.row(1).startsWith("08:30 - 17:00"));
        ListView list = screen.scheduleList();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Robolectric records the editor start without running it, so the editor is built from the
        // captured intent.
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        EditScheduleActivity edit = Robolectric.buildActivity(EditScheduleActivity.class, started.intent).setup().get();
        // Item height for the editor's wheels, 1.8 × 24 scaled pixels.
        float item = 1.8f * 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        View hourWheel = edit.findViewById(R.id.edit_time_hour);

        edit.findViewById(R.id.start_schedule_btn).performClick();
        // Moving the start hour twelve items later puts it past the end, so saving must show the
        // error toast and leave the editor open.
        drag(hourWheel, -12 * item);
        idleFor(10);
        edit.findViewById(R.id.zj_title_right).performClick();
        waitForToast(string(R.string.endtime_must_greater_starttime));
        assertFalse(edit.isFinishing());

        // Back eleven items is a net one hour later, so the start goes from 08:30 to 09:30 (570).
        drag(hourWheel, 11 * item);
        edit.findViewById(R.id.end_schedule_btn).performClick();
        idleFor(10);
        // The end moves two hours later, to 19:00 (1140), and one plus step raises the
        // temperature. The save is expected to store 165 tenths.
        drag(hourWheel, -2 * item);
        edit.findViewById(R.id.holiday_plus_iv).performClick();
        edit.findViewById(R.id.zj_title_right).performClick();
        waitUntil(edit::isFinishing);
        int[][] saved = screen.server.schedule(LIVING, today());
        assertEquals(570, saved[1][0]);
        assertEquals(165, saved[1][1]);
        // The next event's start follows the edited end to 1140, so the day stays continuous.
        assertEquals(1140, saved[2][0]);

        // The editor's result is handed to the screen by hand, since Robolectric doesn't deliver
        // it.
        shadowOf(screen.activity).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idleFor(2100);
        assertTrue(screen.row(1), screen.row(1).startsWith("09:30 - 19:00"));
        assertTrue(screen.row(1), screen.row(1).endsWith("16.5°"));
        screen.view(R.id.mainFragment_control_rb).performClick();
        // The control page must recompute its next event from the edited schedule.
        assertTrue(screen.text(R.id.next_schedule_tv).contains(DateUtil.intToTime(nextEvent(LIVING)[0])));
    }

    @Test
    public void offlineAlertBlocksTouchesAndUnboundAlertClosesTheScreen() {
        screen = new HeatScreen(true).open(LIVING).answered();
        screen.server.deviceOffline(LIVING);
        // Taking the device offline must raise the not-online alert. YES dismisses it.
        waitUntil(() -> withText(decor(), string(R.string.device_no_online)) != null);
        withText(decor(), "YES").performClick();
        // The touch reaches the radio (true). The screen must still refuse the switch with a toast
        // and leave the radio unchecked.
        assertTrue(touch(screen.view(R.id.manual_rb)));
        waitForToast("The device is not online. Please return to the previous interface");
        assertFalse(((CompoundButton) screen.view(R.id.manual_rb)).isChecked());

        screen.server.deviceOnline(LIVING);
        // Waits until the bean is online again. Otherwise the next touch would get the offline
        // toast once more.
        waitUntil(() -> screen.activity.thermostatBean.isOnline());
        touch(screen.view(R.id.manual_rb));
        waitForToast(string(R.string.switch_manual_successfully));

        // Pushes a 'd' frame for LIVING, which must bring up the unbound alert. YES on it finishes
        // the activity.
        screen.server.push(StandInServer.DEMO_EMAIL, StandInServer.frame('d', LIVING));
        waitUntil(() -> withText(decor(), string(R.string.device_undinded)) != null);
        withText(decor(), "YES").performClick();
        assertTrue(screen.activity.isFinishing());

        screen.open(LIVING).answered();
        // A '7' frame carrying the first ten characters of the id must have the same effect.
        screen.server.push(StandInServer.DEMO_EMAIL, StandInServer.frame('7', LIVING.substring(0, 10)));
        waitUntil(() -> withText(decor(), string(R.string.device_undinded)) != null);
        withText(decor(), "YES").performClick();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void unknownPushSessionRestartsThePushService() {
        screen = new HeatScreen(false).open(LIVING);
        // The screen is opened without answered, and the data failure toast is expected.
        waitForToast("The network is unstable and the data is failed.");
        // No service is started at first. After 3000 ms of idling, a restart of PushService must
        // be requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        idleFor(3000);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), restart.getComponent().getClassName());
        // Starts the push connection and waits for it, then confirms that the screen gets its
        // replies.
        screen.startPush();
        idleFor(4000);
        screen.answered();
    }
}
