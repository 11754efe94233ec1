package cn.com.ralvonix.home.holiday;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.app_setting.EditTimeActivity;
import cn.com.ralvonix.home.activity.app_setting.HolidayActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the holiday tests: opening the screen from Settings, picking a time, reading the list. */
final class HolidaySteps {

    private HolidaySteps() {
    }

    /** Settings > holiday, then waits for the first device list reply. */
    static ActivityController<HolidayActivity> open() {
        // setup() runs create, start and resume, so the row exists and has its click listener
        // before the click.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.setting_holiday_rl);
        // The intent Settings actually started is reused, so HolidayActivity receives whatever
        // extras Settings put on it.
        ActivityController<HolidayActivity> c = Robolectric.buildActivity(HolidayActivity.class,
                waitForStarted(settings, HolidayActivity.class)).setup();
        // Callers assert on pages and rows right after this returns, so returning while
        // thermostatBeens is still empty would show them the screen before any data arrived.
        waitUntil(() -> c.get().thermostatBeens.size() > 0);
        return c;
    }

    /**
     * True only when fragment 1 is visible and fragment 0 is hidden; if both are visible or both
     * hidden, this and showPageShown both return false.
     */
    static boolean editPageShown(HolidayActivity a) {
        return !a.fragments.get(1).isHidden() && a.fragments.get(0).isHidden();
    }

    static boolean showPageShown(HolidayActivity a) {
        return a.fragments.get(1).isHidden() && !a.fragments.get(0).isHidden();
    }

    /**
     * A missing id makes getText throw NullPointerException, and a view that is not a TextView
     * throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(android.app.Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A click, then the main looper runs what it posted (ButterKnife takes no second click before that). */
    static void tap(View v) {
        // performClick returns false when no click listener is set, so the assert catches a tap on
        // a view that nothing handles.
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A time on a day from today, at hour:minute. */
    static long at(int days, int hour, int minute) {
        // Adding the days before setting the fields lets Calendar roll over months, e.g. days = 3
        // from January 30 gives February 2.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so two calls with the same arguments give equal
        // values, which the tests compare against server JSON and formatted text.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Holds the exact intent the holiday screen started for result; pick passes it to
     * receiveResult, which uses it to find the matching request.
     */
    private static Intent request;

    /** Taps a row of the edit page and opens the EditTimeActivity it starts. */
    static ActivityController<EditTimeActivity> openPicker(ActivityController<HolidayActivity> holiday, int rowId) {
        // The click may start other activities for result first; the loop skips them until an
        // EditTimeActivity intent appears, and throws NullPointerException if none was started.
        click(holiday.get(), rowId);
        Intent started;
        do {
            started = shadowOf(holiday.get()).getNextStartedActivityForResult().intent;
        } while (!EditTimeActivity.class.getName().equals(started.getComponent().getClassName()));
        request = started;
        // Pausing and stopping the holiday screen matches it going to the background under the
        // picker; whoever continues must restart and resume it.
        holiday.pause().stop();
        return Robolectric.buildActivity(EditTimeActivity.class, started).setup();
    }

    /** In the picker: taps the day (paging the calendar forward), turns both wheels, presses OK, and returns. */
    static void pick(ActivityController<HolidayActivity> holiday, int rowId, long time) {
        ActivityController<EditTimeActivity> picker = openPicker(holiday, rowId);
        EditTimeActivity e = picker.get();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        MaterialCalendarView calendar = (MaterialCalendarView) e.findViewById(R.id.edit_time_calendarView);
        List<View> arrows = new ArrayList<>();
        collect(calendar, ImageView.class, arrows);
        // Months are compared as year*12+month, so December 2024 (2024*12+11 = 24299) and January
        // 2025 (24300) are one page apart.
        int want = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        for (int n = 0; ; n++) {
            int shown = calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth();
            if (shown == want) break;
            // Caps the paging at twelve taps so a month the calendar cannot reach fails instead of
            // looping forever.
            assertTrue("calendar pages", n < 12);
            // Arrow ImageViews are collected in view-tree order; the last one pages forward and
            // the first pages back.
            tap(arrows.get(shown < want ? arrows.size() - 1 : 0));
        }
        View day = dayView(calendar, CalendarDay.from(c));
        // A disabled cell means the picker does not offer that day, so the test fails here rather
        // than tapping a cell that does nothing.
        assertTrue("day can be chosen", day.isEnabled());
        tap(day);
        turn((WheelView) e.findViewById(R.id.edit_time_hour), c.get(Calendar.HOUR_OF_DAY));
        // The minute wheel is turned to index minute/10, so callers use minutes in steps of ten,
        // e.g. 17:40 turns it to item 4.
        turn((WheelView) e.findViewById(R.id.edit_time_second), c.get(Calendar.MINUTE) / 10);
        click(e, R.id.zj_title_right);
        ShadowActivity result = shadowOf(e);
        assertTrue(e.isFinishing());
        // Hands the picker's result code and intent back to the holiday screen as though it had
        // returned.
        shadowOf(holiday.get()).receiveResult(request, result.getResultCode(), result.getResultIntent());
        // Undoes the pause and stop from openPicker so the holiday screen is in the foreground
        // again.
        holiday.restart().resume();
    }

    /** The calendar's cell of that day in the months it holds. */
    static View dayView(MaterialCalendarView calendar, CalendarDay day) {
        // A date can have several cells across the months the calendar holds, and some of them may
        // be hidden. The first pass returns a shown cell with that date, and the second accepts
        // any cell with it.
        List<View> days = new ArrayList<>();
        collect(calendar, CheckedTextView.class, days);
        for (View v : days) {
            try {
                // getDate is looked up on the cell's runtime class; if the lookup or the call
                // fails, the error is rethrown as an AssertionError.
                java.lang.reflect.Method m = v.getClass().getMethod("getDate");
                m.setAccessible(true);
                if (day.equals(m.invoke(v)) && v.isShown()) return v;
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        }
        for (View v : days) {
            try {
                java.lang.reflect.Method m = v.getClass().getMethod("getDate");
                m.setAccessible(true);
                if (day.equals(m.invoke(v))) return v;
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    /** Taps the wheel one item above or below its middle until the wanted item is in the middle. */
    static void turn(WheelView wheel, int index) {
        // n counts taps, and the assert below stops the loop after 40 taps if the wheel never
        // reaches the index.
        for (int n = 0; wheel.getCurrentItem() != index; n++) {
            assertTrue("wheel turns", n < 40);
            float h = wheel.getHeight();
            // TimePickerView sets 24 sp text; the wheel's rows are 1.8 text heights apart
            float item = 24 * 1.8f * wheel.getResources().getDisplayMetrics().scaledDensity;
            // Taps one row below the centre when the wanted index is higher and one row above when
            // it is lower; with scaledDensity 1 that is h/2 ± 43.2 px.
            float y = h / 2 + (wheel.getCurrentItem() < index ? item : -item);
            long t = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same point, 50 ms apart, count as a tap rather than a drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
            waitUntil(() -> true);
        }
    }

    /**
     * Searches depth-first in pre-order; a matching ViewGroup is still searched, so nested matches
     * are collected too.
     */
    static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** A drag on the list area: positive dy pulls down, negative pulls up. */
    static void drag(View layout, float dy) {
        // Starts from the layout's centre and moves in ten steps of dy/10, 10 ms apart, then lifts
        // at centre+dy after 120 ms; e.g. dy = -400 moves the finger 40 px up per step.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The rows of the show page: name | mode | left temperature | right temperature | right label. */
    static List<String> rows(HolidayActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        // Measured and laid out at 480×10000 px so the RecyclerView has room to create a child for
        // every row, not only the ones that fit a default size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Children without a gateway_name view are a different kind of item and are skipped.
            if (r.findViewById(R.id.gateway_name) == null) continue;
            rows.add(text(r, R.id.gateway_name) + " | " + text(r, R.id.tv_mode) + " | " + text(r, R.id.current_temperature_tv)
                    + " | " + text(r, R.id.inside_temperature_tv) + " | " + text(r, R.id.right_tv));
        }
        return rows;
    }

    /** What another phone of the user does: a holiday set straight at the server. */
    static void holidayOnServer(long departure, long ret, int tenths) {
        // Both times are sent in converHex form, and tenths is sent as both temperatures, e.g. 75
        // for 7.5°.
        post("setholiday", "departure_time", ThermostatBean.converHex(departure), "return_time",
                ThermostatBean.converHex(ret), "temperature", "" + tenths, "schedule_temperature", "" + tenths,
                "edit", "1", "enable", "1");
    }

    static String post(String endpoint, String... params) {
        try {
            // Params are read as name/value pairs, so their count must be even, and only the
            // values are URL-encoded.
            StringBuilder form = new StringBuilder("token=" + pref("token") + "&user_id=" + pref("userid"));
            for (int i = 0; i < params.length; i += 2) {
                form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection h = (HttpURLConnection) new URL("https://" + StandInServer.HOST + ":"
                    + StandInServer.HTTP_PORT + "/ralvonix/" + endpoint).openConnection();
            // Writing a body through getOutputStream turns the request into a POST.
            h.setDoOutput(true);
            try (OutputStream os = h.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException for an error status, which the catch turns into an
            // AssertionError.
            String body = new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The server must answer "status":true; otherwise the whole body becomes the failure
            // message.
            assertTrue(body, body.contains("\"status\":true"));
            return body;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String pref(String key) {
        // A missing key gives the default "", so the form then carries an empty token or user id.
        return String.valueOf(PreferencesUtil.getPreferences(MyApplication.getInstance(), key, ""));
    }
}
