package cn.com.ralvonix.home.adddevice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.activity.add_devices.ConnectFailureActivity;
import cn.com.ralvonix.home.activity.add_devices.ConnectSuccessActivity;
import cn.com.ralvonix.home.activity.add_devices.SearchDeviceActivity;
import cn.com.ralvonix.home.activity.add_devices.StripeCodeInputActivity;
import cn.com.ralvonix.home.activity.add_devices.StripeCodeScanActivity;
import cn.com.ralvonix.home.activity.add_devices.WlanConnectInputActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.push.PushService;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device: code entry and scan, Wi-Fi choice, SmartLink provisioning with binding, Wi-Fi only. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Action of the intent Robolectric records as started when an activity asks for a permission;
     * searchFrom expects it right after the location request.
     */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Set anew by setUp before each test; the tests read ownership, passwords and push sessions
     * from it.
     */
    private StandInServer server;
    /**
     * Only the Wi-Fi-only test sets this, by starting the service itself; in every other test it
     * stays null, hence the null check in tearDown.
     */
    private ServiceController<PushService> push;

    @Before
    public void setUp() {
        server = freshServer();
    }

    @After
    public void tearDown() {
        if (push != null) push.destroy();
        // The linker is a singleton, and one test lowers its timeout to 3000 ms; putting the
        // default back stops that shorter timeout from reaching later tests.
        MulticastSmartLinker.getInstance().setTimeoutPeriod(ISmartLinker.DEFAULT_TIMEOUT_PERIOD);
    }

    @Test
    public void codeIsEnteredOrScannedWithHelpAtHand() {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        HeatDevicesListActivity list = Robolectric.buildActivity(HeatDevicesListActivity.class).setup().get();
        list.findViewById(R.id.heat_add_device_rl).performClick();
        StripeCodeInputActivity input = Robolectric.buildActivity(StripeCodeInputActivity.class,
                waitForStarted(list, StripeCodeInputActivity.class)).setup().get();

        // A nine-character code is refused with a toast and nothing is started; the scanned code
        // below has ten characters and is accepted.
        type(input, R.id.scan_code_et, "F0A7C2001");
        click(input, R.id.scan_wifi_next_btn);
        waitForToast(input.getString(R.string.scan_wifi_input_enter_code));
        assertNull(shadowOf(input).getNextStartedActivity());

        // The help link opens the configuring text, and its OK button removes that text from the
        // window again.
        click(input, R.id.how_wifi);
        assertTrue(hasText(input, input.getString(R.string.how_to_configure_wifi)));
        clickText(input, input.getString(R.string.how_config_ok));
        assertFalse(hasText(input, input.getString(R.string.how_to_configure_wifi)));

        // The scan icon first asks for the camera. The grant is applied to the shadow application
        // and then delivered by hand with request code 3, after which the screen starts the
        // scanner for a result.
        click(input, R.id.scan_code_iv);
        assertEquals(Manifest.permission.CAMERA, shadowOf(input).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(input.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        input.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent toScan = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(StripeCodeScanActivity.class.getName(), toScan.getComponent().getClassName());
        StripeCodeScanActivity scan = Robolectric.buildActivity(StripeCodeScanActivity.class, toScan).setup().get();
        // The scanner in turn asks a camera app for a photo. A Code 128 bitmap of the
        // ten-character code comes back in the data extra, the scanner finishes, and its result is
        // handed back to the code screen, which fills in the field.
        Intent toCamera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        shadowOf(scan).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("data", barcode("F0A7C20011")));
        assertTrue(scan.isFinishing());
        shadowOf(input).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("F0A7C20011", text(input, R.id.scan_code_et));

        // Next now opens the Wi-Fi screen with the code and with in_SearchDeviceActivity set to 1,
        // the same extras that wifiScreen builds.
        click(input, R.id.scan_wifi_next_btn);
        Intent toWifi = waitForStarted(input, WlanConnectInputActivity.class);
        assertEquals("F0A7C20011", toWifi.getStringExtra("QR_Code"));
        assertEquals(1, toWifi.getIntExtra("in_SearchDeviceActivity", 0));
    }

    @Test
    public void wifiIsChosenWithItsRememberedPassword() {
        // The phone is on HomeNet, and the scan sees HomeNet twice and Neighbour once. The picker
        // lists 2 rows, so a repeated name shows only once, and row 1 is Neighbour.
        wifi("HomeNet", "HomeNet", "Neighbour", "HomeNet");
        Intent fromCode = wifiScreen("F0A7C20011");
        WlanConnectInputActivity wlan = Robolectric.buildActivity(WlanConnectInputActivity.class, fromCode).setup().get();
        assertEquals("HomeNet", text(wlan, R.id.wifi_name_tv));

        click(wlan, R.id.select_wifi_ib);
        ListView scanned = find(wlan.getWindow().getDecorView(), ListView.class);
        assertEquals(2, scanned.getCount());
        View row = scanned.getAdapter().getView(1, null, scanned);
        assertEquals("Neighbour", ((TextView) row.findViewById(R.id.SSID_text)).getText().toString());
        // Choosing a row closes the list, leaving no ListView in the window, and puts that
        // network's name on the screen.
        scanned.performItemClick(row, 1, 0);
        assertNull(find(wlan.getWindow().getDecorView(), ListView.class));
        assertEquals("Neighbour", text(wlan, R.id.wifi_name_tv));

        // The password contains a space, and the extras below show it is passed on unchanged. The
        // cbLaws box toggles the field between the visible and hidden password variations,
        // compared through the variation mask so that other input-type bits are ignored.
        type(wlan, R.id.wifi_pwd_et, "secret 1");
        EditText pwd = wlan.findViewById(R.id.wifi_pwd_et);
        click(wlan, R.id.cbLaws);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
        click(wlan, R.id.cbLaws);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
        // With remember checked, next opens the search screen with the SSID, password and code,
        // and the push service is started too.
        click(wlan, R.id.next_record_pwd_rb);
        click(wlan, R.id.content_next_btn);
        Intent toSearch = waitForStarted(wlan, SearchDeviceActivity.class);
        assertEquals("Neighbour", toSearch.getStringExtra("SSId"));
        assertEquals("secret 1", toSearch.getStringExtra("wifi_pwd"));
        assertEquals("F0A7C20011", toSearch.getStringExtra("QR_Code"));
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Back on Neighbour, a new Wi-Fi screen built from the same intent fills in the remembered
        // password and ticks the remember box.
        wifi("Neighbour");
        WlanConnectInputActivity again = Robolectric.buildActivity(WlanConnectInputActivity.class, fromCode).setup().get();
        assertEquals("secret 1", text(again, R.id.wifi_pwd_et));
        assertTrue(((CheckBox) again.findViewById(R.id.next_record_pwd_rb)).isChecked());

        // The placeholder SSID is shown as an empty name, and next then gives the ssid toast. With
        // no active network at all, the toast says Wi-Fi is not connected and no screen is
        // started.
        wifi("<unknown ssid>");
        WlanConnectInputActivity noName = Robolectric.buildActivity(WlanConnectInputActivity.class, fromCode).setup().get();
        assertEquals("", text(noName, R.id.wifi_name_tv));
        click(noName, R.id.content_next_btn);
        assertEquals("ssid is not", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(noName, R.id.content_next_btn);
        waitForToast("Wireless network not connected");
        assertNull(shadowOf(noName).getNextStartedActivity());
    }

    @Test
    public void wifiRowStillPicksAfterTheNetworkReconnects() {
        wifi("HomeNet", "HomeNet", "Neighbour");
        WlanConnectInputActivity wlan = Robolectric.buildActivity(WlanConnectInputActivity.class, wifiScreen("F0A7C20011")).setup().get();
        click(wlan, R.id.select_wifi_ib);
        ListView scanned = find(wlan.getWindow().getDecorView(), ListView.class);
        // A network-state broadcast arrives while the picker is open. Idling the main looper
        // delivers it before row 1 is tapped, and the tap must still set Neighbour.
        wlan.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        scanned.performItemClick(scanned.getAdapter().getView(1, null, scanned), 1, 0);
        assertEquals("Neighbour", text(wlan, R.id.wifi_name_tv));
    }

    @Test
    public void provisionedGatewayIsBoundAndListed() {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        // A factory-new gateway code taken from the server; after provisioning, the demo user owns
        // it.
        String code = server.newGatewayCodes().get(0);
        Intent result = search(wifiScreen(code));
        assertEquals(ConnectSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(StandInServer.DEMO_EMAIL, server.ownerOf(code));

        ConnectSuccessActivity success = Robolectric.buildActivity(ConnectSuccessActivity.class, result).setup().get();
        click(success, R.id.bottom_pic_bt);
        // Leaving the success screen goes back to the list with CLEAR_TOP set. The list then shows
        // the ids made of the code followed by 01 and 02.
        Intent back = waitForStarted(success, HeatDevicesListActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HeatDevicesListActivity list = Robolectric.buildActivity(HeatDevicesListActivity.class, back).setup().get();
        waitUntil(() -> listed(list).contains(code + "01") && listed(list).contains(code + "02"));
    }

    @Test
    public void codeOfAnotherUserOrAlreadyBoundOpensFailureWithItsText() throws Exception {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        // D3E0A10001 already belongs to the demo user, so the demo user gets the already-bound
        // text. A second account, registered over HTTP, gets the other-user text, and ownership of
        // the code does not change.
        assertFailure(search(wifiScreen("D3E0A10001")), R.string.the_current_bound_device);

        register("second.user@sample.example", "secret99");
        logIn("second.user@sample.example", "secret99");
        assertFailure(search(wifiScreen("D3E0A10001")), R.string.other_user_have_device);
        assertEquals(StandInServer.DEMO_EMAIL, server.ownerOf("D3E0A10001"));
    }

    @Test
    public void noDeviceAnsweringEndsInFailureThatLeadsBackToWifi() {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        // Provisions factory-new gateways onto another network until provision returns null, so
        // none is left to answer SmartLink on HomeNet; the 3000 ms timeout keeps the search short.
        while (server.provision("Elsewhere", "x") != null) {
            // the factory-new gateways join another network
        }
        MulticastSmartLinker.getInstance().setTimeoutPeriod(3000);
        Intent result = search(wifiScreen("F0A7C20011"));
        assertEquals(ConnectFailureActivity.class.getName(), result.getComponent().getClassName());
        // error_code is either absent or -1, and the timeout is reported through a toast.
        assertEquals(-1, result.getIntExtra("error_code", -1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hiflying_smartlinker_timeout),
                ShadowToast.getTextOfLatestToast());
        ConnectFailureActivity failure = Robolectric.buildActivity(ConnectFailureActivity.class, result).setup().get();
        assertEquals(failure.getString(R.string.wifi_fail_titel), text(failure, R.id.connect_failure_tv));
        // Each button is tried on its own new failure screen, because a click finishes the screen.
        // Both buttons reopen the Wi-Fi screen with exactly CLEAR_TOP and SINGLE_TOP set.
        for (int id : new int[]{R.id.failure_yes, R.id.failure_no}) {
            ConnectFailureActivity screen = Robolectric.buildActivity(ConnectFailureActivity.class, result).setup().get();
            click(screen, id);
            Intent toWifi = waitForStarted(screen, WlanConnectInputActivity.class);
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, toWifi.getFlags());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void configuringWifiOnlyShowsTheJoinedGateway() {
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        wifi("HomeNet");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.setting_configwifi_rl);
        WlanConnectInputActivity wlan = Robolectric.buildActivity(WlanConnectInputActivity.class,
                waitForStarted(settings, WlanConnectInputActivity.class)).setup().get();
        type(wlan, R.id.wifi_pwd_et, "secret 1");
        click(wlan, R.id.content_next_btn);
        Intent toSearch = waitForStarted(wlan, SearchDeviceActivity.class);
        // The push service that the Wi-Fi screen asked for is built and started by hand. The test
        // waits until the server counts a push session for the demo user before searching.
        push = Robolectric.buildService(PushService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> server.pushSessions(StandInServer.DEMO_EMAIL) > 0);

        // The joined gateway comes back as gatewayId. The message shows its id followed by 00, a
        // newline and the config-success text, and the gateway stays without an owner.
        String code = server.newGatewayCodes().get(0);
        Intent result = searchFrom(toSearch);
        assertEquals(ConnectSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra("gatewayId"));
        ConnectSuccessActivity success = Robolectric.buildActivity(ConnectSuccessActivity.class, result).setup().get();
        assertEquals(code + "00\n" + success.getString(R.string.config_success), text(success, R.id.connect_message));
        assertNull(server.ownerOf(code));
    }

    // ------------------------------------------------------------------ steps

    /** Connected to Wi-Fi network ssid, with these networks in range. */
    private static void wifi(String ssid, String... inRange) {
        // Marks the active network as connected Wi-Fi, then sets the SSID and the scan results on
        // the shadow WifiManager; calling it again mid-test replaces both. Each result takes a
        // BSSID from its index, a level of -50 and 2412 MHz, so the third network listed becomes
        // 02:00:00:00:00:02.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        for (String name : inRange) results.add(ShadowScanResult.newInstance(name, "02:00:00:00:00:0" + results.size(), "", -50, 2412));
        shadowOf(wm).setScanResults(results);
    }

    /** The Wi-Fi screen as the code screen opens it. */
    private static Intent wifiScreen(String code) {
        // Carries the same extras the code screen was seen to send, so a test can start at the
        // Wi-Fi screen without going through code entry.
        return new Intent(RuntimeEnvironment.getApplication(), WlanConnectInputActivity.class)
                .putExtra("in_SearchDeviceActivity", 1).putExtra("QR_Code", code);
    }

    /** Next on the Wi-Fi screen, then the search screen until it opens its result screen. */
    private static Intent search(Intent wifiScreen) {
        // Always connects to HomeNet and types the same password, overriding any Wi-Fi state the
        // test set before.
        wifi("HomeNet");
        WlanConnectInputActivity wlan = Robolectric.buildActivity(WlanConnectInputActivity.class, wifiScreen).setup().get();
        type(wlan, R.id.wifi_pwd_et, "secret 1");
        click(wlan, R.id.content_next_btn);
        return searchFrom(waitForStarted(wlan, SearchDeviceActivity.class));
    }

    /** The search screen asks for location; the user allows it; waits for the screen it opens. */
    private static Intent searchFrom(Intent toSearch) {
        // The permission branch runs only while coarse location is not granted; once a test has
        // granted it, later searches in that test skip the branch. Pausing around the grant stands
        // for the system dialog covering the screen, and the result is delivered with request code
        // 0.
        ActivityController<SearchDeviceActivity> screen = Robolectric.buildActivity(SearchDeviceActivity.class, toSearch);
        SearchDeviceActivity search = screen.setup().get();
        if (search.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                    shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(PERMISSION_DIALOG, shadowOf(search).getNextStartedActivity().getAction());
            screen.pause();   // the system's permission dialog covers the screen until the user allows
            shadowOf(search.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            search.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            screen.resume();
        }
        // A one-slot array lets the lambda keep the started intent. Each poll calls idleFor(500)
        // before it checks. Afterwards the screen must be finishing and must have started nothing
        // else, and the controller is taken down to destroy.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            idleFor(500);
            return (next[0] = shadowOf(search).getNextStartedActivity()) != null;
        });
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
        screen.pause().stop().destroy();
        return next[0];
    }

    private static void assertFailure(Intent result, int text) {
        // Requires that the result opens the failure screen and that this screen, once built,
        // shows the expected string.
        assertEquals(ConnectFailureActivity.class.getName(), result.getComponent().getClassName());
        ConnectFailureActivity failure = Robolectric.buildActivity(ConnectFailureActivity.class, result).setup().get();
        assertEquals(failure.getString(text), text(failure, R.id.connect_failure_tv));
    }

    private static void register(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + StandInServer.HOST + ":"
                + StandInServer.HTTP_PORT + "/ralvonix/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("email=" + email + "&password=" + password).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String listed(HeatDevicesListActivity list) {
        // Joins the device ids of ThermostatBean items, each followed by a space, and skips any
        // other item. A missing adapter gives an empty string, so polling with contains keeps
        // waiting until the list is filled.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.swipe_target)).getAdapter();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ThermostatBean) ids.append(((ThermostatBean) item).getDevice_id()).append(' ');
        }
        return ids.toString();
    }

    private static Bitmap barcode(String code) {
        // Encodes the code as Code 128, requested at 400 by 120. The pixels are row-major, with
        // pixel (x, y) at y * width + x: opaque black for a set module and opaque white otherwise.
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 120);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static void click(Activity activity, int id) {
        // Idles the main looper after the click so that work the click posted runs before the
        // caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasText(Activity activity, String text) {
        // Looks for the text anywhere under the activity window's decor view.
        return withText(activity.getWindow().getDecorView(), text) != null;
    }

    private static void clickText(Activity activity, String text) {
        // Clicks the view carrying this text, then idles the main looper the same way click does.
        withText(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order, or null when none exists. The tests rely on that null to show the
        // picker list has closed.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
