package cn.com.ralvonix.home.devices;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.TestSupport;
import cn.com.ralvonix.home.activity.DeviceSettingActivity;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.devices.DeviceSteps.PASSWORD;
import static cn.com.ralvonix.home.devices.DeviceSteps.clickText;
import static cn.com.ralvonix.home.devices.DeviceSteps.ids;
import static cn.com.ralvonix.home.devices.DeviceSteps.openMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A row's swipe menu "More": device settings, unbinding (Delete), and the settings screen itself. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMoreTest {

    /**
     * Replaced before every test so owners and devices from one test cannot show up in the next.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
        // currentControDeId is static and so survives from test to test; resetting it gives each
        // test the same starting value.
        MyApplication.currentControDeId = "";
    }

    @Test
    public void moreOpensSettingsAndDeleteUnbindsTheGateway() throws Exception {
        String email = DeviceSteps.newUser();
        // Two gateways with two devices each list as a01, a02, b01, b02, so position 1 below is
        // a's second device.
        String a = server.giveGateway(email, 2), b = server.giveGateway(email, 2);
        HeatDevicesListActivity list = DeviceSteps.openList(logIn(email, PASSWORD)).get();

        openMore(list, 1);
        clickText(list, list.getString(R.string.heanting_control_settings));
        Intent settings = waitForStarted(list, DeviceSettingActivity.class);
        // Settings must receive the bean of the row that was swiped, which is a+"02" for position
        // 1.
        assertEquals(a + "02", settings.<ThermostatBean>getParcelableExtra("ThermostatBean").getDevice_id());

        // The swipe menu has closed after the first choice, so it is opened again on the same row.
        openMore(list, 1);
        clickText(list, list.getString(R.string.heanting_control_delete));
        // The confirm message carries the row's name, and "Room 2" is the second device of gateway
        // a.
        DeviceSteps.shown(list.getWindow().getDecorView(), list.getString(R.string.sure_you_want_delete) + "Room 2 ?");
        clickText(list, list.getString(R.string.zj_confirm));
        // Unbinding acts on the whole gateway, so the toast names gateway a and not the device id.
        waitForToast(String.format(list.getString(R.string.unbind_successful), "[" + a + "] "));
        // Both of a's rows are gone and only b's two remain, in order, without a manual reload.
        assertEquals(Arrays.asList(b + "01", b + "02"), ids(list));
        assertNull(server.ownerOf(a));
    }

    @Test
    public void moreSheetShowsSettingsAndDeleteOnce() throws Exception {
        String email = DeviceSteps.newUser();
        server.giveGateway(email, 1);
        HeatDevicesListActivity list = DeviceSteps.openList(logIn(email, PASSWORD)).get();
        openMore(list, 0);
        ArrayList<View> found = new ArrayList<>();
        // Counts every view under the window with the Delete text, so a menu drawn twice would
        // give two matches.
        list.getWindow().getDecorView().findViewsWithText(found, list.getString(R.string.heanting_control_delete),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        clickText(list, list.getString(R.string.heanting_control_delete));
        DeviceSteps.shown(list.getWindow().getDecorView(), list.getString(R.string.sure_you_want_delete) + "Room 1 ?");
    }

    @Test
    public void demoAccountCannotDelete() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.app_demo_tv).performClick();
        // The demo link logs in and starts Home; its intent is reused to open the list.
        HeatDevicesListActivity list = DeviceSteps.openList(waitForStarted(login, HomeActivity.class)).get();
        String id = ids(list).get(0);

        openMore(list, 0);
        clickText(list, list.getString(R.string.heanting_control_delete));
        clickText(list, list.getString(R.string.zj_confirm));
        waitForToast("The test account cannot be deleted.");
        // The first ten characters of a device id are its gateway id, which must still belong to
        // the demo account after the refused delete.
        assertEquals(StandInServer.DEMO_EMAIL, server.ownerOf(id.substring(0, 10)));
    }

    @Test
    public void settingsShowTheDeviceAndRenameIt() throws Exception {
        String email = DeviceSteps.newUser();
        String id = server.giveGateway(email, 1) + "01";
        HeatDevicesListActivity list = DeviceSteps.openList(logIn(email, PASSWORD)).get();
        openMore(list, 0);
        clickText(list, list.getString(R.string.heanting_control_settings));
        // Robolectric only records the started intent, so the settings screen is built here from
        // that intent.
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                waitForStarted(list, DeviceSettingActivity.class)).setup().get();

        ThermostatBean onServer = new Gson().fromJson(server.deviceJson(id), ThermostatBean.class);
        // Twelve MAC characters plus five dashes make 17, so this waits until the formatted MAC
        // has arrived.
        waitUntil(() -> text(settings, R.id.device_setting_mac_tv).length() == 17);
        // The regex inserts "-" after each pair except the last, e.g. "AABBCCDDEEFF" becomes
        // "AA-BB-CC-DD-EE-FF".
        assertEquals(onServer.getDevice_mac().replaceAll("(..)(?!$)", "$1-"), text(settings, R.id.device_setting_mac_tv));
        assertEquals(onServer.getDevice_version(), text(settings, R.id.device_setting_version_tv));
        assertEquals(onServer.getDevice_sn(), text(settings, R.id.device_setting_sn_tv));
        assertEquals(onServer.getDevice_sak(), text(settings, R.id.device_setting_sak_tv));
        assertEquals(onServer.getDevice_ipAddress(), text(settings, R.id.device_setting_ip_tv));

        // The name dialog starts with the current name filled in.
        settings.findViewById(R.id.device_setting_name).performClick();
        assertEquals("Room 1", ((EditText) settings.findViewById(R.id.etName)).getText().toString());
        // Confirming an empty name must be refused with the prompt toast, before any valid rename.
        TestSupport.type(settings, R.id.etName, "");
        clickText(settings, settings.getString(R.string.zj_confirm));
        waitForToast(settings.getString(R.string.setting_input_prompt_devicename));

        settings.findViewById(R.id.device_setting_name).performClick();
        TestSupport.type(settings, R.id.etName, "Hall");
        clickText(settings, settings.getString(R.string.zj_confirm));
        waitForToast(settings.getString(R.string.modify_devicename_success));
        assertEquals("Hall", text(settings, R.id.device_setting_name));
        // The new name must reach the server, not only the on-screen label.
        assertEquals("Hall", new Gson().fromJson(server.deviceJson(id), ThermostatBean.class).getDevice_name());
    }

    /**
     * Reads a TextView's current text on the settings screen by view id.
     */
    private static String text(DeviceSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
