package cn.com.ralvonix.home.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.TestSupport;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps shared by the device tests: a registered user, opening the list from Home, and touching rows. */
final class DeviceSteps {

    static final String PASSWORD = "secret-7";
    private static int users;

    private DeviceSteps() {
    }

    /** Registers a new user on the stand-in's public register endpoint; returns its e-mail. */
    static String newUser() throws Exception {
        String email = "owner" + (++users) + "." + System.nanoTime() + "@sample.example";
        post("register", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + PASSWORD + "&username=Owner");
        return email;
    }

    /** Posts a form to the stand-in, as another phone of the user would. */
    static void post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + StandInServer.HOST + ":"
                + StandInServer.HTTP_PORT + "/ralvonix/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Taps Home's first row and opens the device list it starts; waits for the first page. */
    static ActivityController<HeatDevicesListActivity> openList(Intent homeIntent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        RecyclerView rows = home.findViewById(R.id.swipe_target);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = TestSupport.waitForStarted(home, HeatDevicesListActivity.class);
        ActivityController<HeatDevicesListActivity> list = Robolectric.buildActivity(HeatDevicesListActivity.class, open).setup();
        ListView view = listView(list.get());
        waitUntil(() -> view.getCount() > 0 && view.getChildCount() > 0);
        return list;
    }

    static ListView listView(Activity list) {
        return list.findViewById(R.id.swipe_target);
    }

    /** Device ids of the rows, in list order. */
    static ArrayList<String> ids(Activity list) {
        ArrayList<String> ids = new ArrayList<>();
        ListView view = listView(list);
        for (int i = 0; i < view.getCount(); i++) ids.add(((ThermostatBean) view.getItemAtPosition(i)).getDevice_id());
        return ids;
    }

    /** The text the device's row shows in the given view. */
    static String rowText(Activity list, String deviceId, int id) {
        ListView view = listView(list);
        int i = ids(list).indexOf(deviceId);
        assertTrue(deviceId + " not listed", i >= 0);
        return ((TextView) view.getAdapter().getView(i, null, view).findViewById(id)).getText().toString();
    }

    /** The shown row (child of the list) at an adapter position. */
    static View shownRow(ListView view, int position) {
        view.setSelection(position);
        TestSupport.idleFor(50);
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /** Swipes the row right to left, then taps "More" in the menu it reveals. */
    static void openMore(Activity list, int position) {
        ListView view = listView(list);
        View row = shownRow(view, position);
        float y = row.getTop() + row.getHeight() / 2f, x = view.getWidth() - 10;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x - 20, y);
        touch(view, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(view, MotionEvent.ACTION_UP, x - 200, y);
        TestSupport.idleFor(300);
        View more = shown(row, list.getString(R.string.heanting_control_more));
        assertTrue("menu not revealed", ((View) more.getParent()).getLeft() < row.getWidth());
        more.performClick();
        TestSupport.idleFor(50);
    }

    /** Pulls the list down (dy > 0) or up (dy < 0) by touch on the refresh layout. */
    static void pull(Activity list, float dy) {
        ViewGroup layout = list.findViewById(R.id.swipeToLoadLayout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy / 4);
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(layout, MotionEvent.ACTION_UP, x, y + dy);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The shown view with exactly this text under the root (an alert's message or button, a menu item). */
    static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        }
        throw new AssertionError("no view shows \"" + text + "\"");
    }

    static void clickText(Activity activity, String text) {
        shown(activity.getWindow().getDecorView(), text).performClick();
        TestSupport.idleFor(50);
    }
}
