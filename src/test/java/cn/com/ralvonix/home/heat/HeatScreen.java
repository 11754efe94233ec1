package cn.com.ralvonix.home.heat;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.fragment.heat.ControlFragment;
import cn.com.ralvonix.home.fragment.heat.ScheduleFragment;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitUntil;

/** The thermostat screen of one device, opened as the device list's online row opens it, with the push service running. */
final class HeatScreen {

    static final String LIVING = "D3E0A1000101";

    final StandInServer server = freshServer();
    ServiceController<PushService> push;
    ActivityController<HeatFragmentActivity> controller;
    HeatFragmentActivity activity;

    HeatScreen(boolean withPush) {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        if (withPush) startPush();
    }

    void startPush() {
        push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        String tcpId = MyApplication.getTcpUserId((String) PreferencesUtil.getPreferences(MyApplication.getInstance(), "userid", ""));
        waitUntil(() -> server.isPushOnline(tcpId));
    }

    /** The list row's intent: the device as getDeviceList answers it, under "ThermostatBean". */
    HeatScreen open(String deviceId) {
        ThermostatBean bean = new Gson().fromJson(server.deviceJson(deviceId), ThermostatBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), HeatFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ThermostatBean", bean);
        intent.putExtras(bundle);
        if (controller != null) controller.pause().stop().destroy();   // its receiver would outlive the test
        controller = Robolectric.buildActivity(HeatFragmentActivity.class, intent).setup();
        activity = controller.get();
        return this;
    }

    /**
     * Waits until the device answered the state query ("8" to &&111), and again after the screen's own second query
     * 5 s after it opened: Robolectric lays the pages out late, so the first answer may come before they exist.
     */
    HeatScreen answered() {
        waitUntil(() -> activity.recordRequestSussSchs[10]);
        idleFor(5100);
        waitUntil(() -> activity.recordRequestSussSchs[10]);
        idleFor(100);
        return this;
    }

    void close() {
        if (controller != null) controller.pause().stop().destroy();
        if (push != null) push.destroy();
    }

    ControlFragment control() {
        return (ControlFragment) activity.mFragments.get(0);
    }

    ScheduleFragment schedule() {
        return (ScheduleFragment) activity.mFragments.get(1);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The list of the schedule page in view. */
    ListView scheduleList() {
        ViewPager pager = schedule().getView().findViewById(R.id.viewPager);
        Fragment page = schedule().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":"
                + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()));
        return page.getView().findViewById(R.id.rules_listView);
    }

    /** Row texts of the schedule page in view: "HH:mm - HH:mm ... | 21.0°". */
    String row(int i) {
        ListView list = scheduleList();
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.schedule_time_tv)).getText() + " | "
                + ((TextView) row.findViewById(R.id.schedule_icon_tv)).getText();
    }

    /** A slow finger drag by dy pixels (up is negative), so the wheel rests where it is let go. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
