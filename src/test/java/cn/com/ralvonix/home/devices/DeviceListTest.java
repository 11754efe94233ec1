package cn.com.ralvonix.home.devices;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.devices.DeviceSteps.PASSWORD;
import static cn.com.ralvonix.home.devices.DeviceSteps.ids;
import static cn.com.ralvonix.home.devices.DeviceSteps.listView;
import static cn.com.ralvonix.home.devices.DeviceSteps.rowText;
import static cn.com.ralvonix.home.devices.DeviceSteps.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device list: pages of 12, pull down and up, tapping rows; and the visible-rows refresh (305). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
        // The app keeps the current device id in a static field; clearing it before each test
        // keeps one test's selection from reaching the next.
        MyApplication.currentControDeId = "";
    }

    @Test
    public void listLoadsPagesReloadsAndOpensOnlineRows() throws Exception {
        String email = DeviceSteps.newUser();
        // Gateway a gets 9 devices and b gets 5, so 14 in all. a01 is offline, and a02 is set to
        // 225, which shows as 22.5.
        String a = server.giveGateway(email, 9), b = server.giveGateway(email, 5);
        server.deviceOffline(a + "01");
        server.deviceTemp(a + "02", 225);
        HeatDevicesListActivity list = DeviceSteps.openList(logIn(email, PASSWORD)).get();

        // The first page holds 12 rows: a02 to a09 (8 rows), then b01 to b04 (4 rows). The offline
        // a01 is held back for the later load.
        assertEquals(Arrays.asList(a + "02", a + "03", a + "04", a + "05", a + "06", a + "07", a + "08", a + "09",
                b + "01", b + "02", b + "03", b + "04"), ids(list));
        assertEquals("22.5", rowText(list, a + "02", R.id.home_item_temperature));
        assertEquals("Room 2", rowText(list, a + "02", R.id.home_item_name_tv));

        ListView view = listView(list);
        // Showing row 11, the last one on the page, and pulling up loads the rest: b05 and then
        // a01 as rows 12 and 13. a01 shows N/A and an unchecked icon.
        shownRow(view, 11);
        DeviceSteps.pull(list, -300);
        waitUntil(() -> view.getCount() == 14);
        assertEquals(Arrays.asList(b + "05", a + "01"), ids(list).subList(12, 14));
        assertEquals("N/A", rowText(list, a + "01", R.id.home_item_temperature));
        assertFalse(((CheckBox) shownRow(view, 13).findViewById(R.id.home_item_icon_iv)).isChecked());

        // Tapping the offline row gives a toast; tapping row 0 opens the device screen with a02's
        // bean.
        shownRow(view, 13).findViewById(R.id.llLayout).performClick();
        waitForToast(list.getString(R.string.device_not_online));
        shownRow(view, 0).findViewById(R.id.llLayout).performClick();
        Intent open = waitForStarted(list, HeatFragmentActivity.class);
        assertEquals(a + "02", open.<ThermostatBean>getParcelableExtra("ThermostatBean").getDevice_id());

        // The new server value does not show until the list is pulled down from the top. That
        // refresh shows 24.5 for b01 and goes back to a single page of 12 rows.
        server.deviceTemp(b + "01", 245);
        assertEquals("15.5", rowText(list, b + "01", R.id.home_item_temperature));
        shownRow(view, 0);
        DeviceSteps.pull(list, 300);
        waitUntil(() -> "24.5".equals(rowText(list, b + "01", R.id.home_item_temperature)));
        assertEquals(12, view.getCount());
    }

    @Test
    public void visibleRowsRefreshKeepsWorkModeAndTakesHeating() throws Exception {
        String email = DeviceSteps.newUser();
        String id = server.giveGateway(email, 1) + "01";
        ActivityController<HeatDevicesListActivity> controller = DeviceSteps.openList(logIn(email, PASSWORD));
        HeatDevicesListActivity list = controller.get();

        server.deviceTemp(id, 150);
        // Pausing and resuming the list refreshes the visible rows, which picks up 150 and shows
        // it as 15.0.
        controller.pause().resume();
        waitUntil(() -> "15.0".equals(rowText(list, id, R.id.home_item_temperature)));

        shownRow(listView(list), 0).findViewById(R.id.llLayout).performClick();
        ThermostatBean opened = waitForStarted(list, HeatFragmentActivity.class).getParcelableExtra("ThermostatBean");
        // The bean passed when the row opens must match the server's work mode 0 and heating flag
        // 1, and must be online.
        ThermostatBean onServer = new Gson().fromJson(server.deviceJson(id), ThermostatBean.class);
        assertEquals("0", onServer.getWork_mode());
        assertEquals("1", onServer.getTh_work());
        assertEquals(onServer.getWork_mode(), opened.getWork_mode());
        assertEquals(onServer.getTh_work(), opened.getTh_work());
        assertTrue(opened.isOnline());
    }
}
