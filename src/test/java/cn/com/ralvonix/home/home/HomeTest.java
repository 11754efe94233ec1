package cn.com.ralvonix.home.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.ProfileActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.home.Steps.grantAsked;
import static cn.com.ralvonix.home.home.Steps.shown;
import static cn.com.ralvonix.home.home.Steps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        Steps.forgetSharedFolders();
        server = freshServer();
        // logIn returns the intent HomeActivity is built with.
        home = Robolectric.buildActivity(HomeActivity.class,
                logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD)).setup().get();
    }

    @After
    public void tearDown() {
        Steps.settle();
    }

    /**
     * Row 0 opens the device list and row 1 is the power row, as the tests below use them.
     */
    private View row(int position) {
        return ((RecyclerView) home.findViewById(R.id.swipe_target)).getChildAt(position);
    }

    /**
     * Registering a PackageInfo with the shadow package manager makes the package look installed
     * to the app.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void homeShowsTheNameOpensTheDeviceListAndItsSpinnerStops() {
        assertEquals("Demo User", ((TextView) home.findViewById(R.id.display_account_tv)).getText().toString());
        SwipeRefreshLayout refresh = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner is running right after setup and has stopped after 1100 ms of idling.
        assertTrue(refresh.isRefreshing());
        idleFor(1100);
        assertFalse(refresh.isRefreshing());

        Steps.click(row(0));
        waitForStarted(home, HeatDevicesListActivity.class);
    }

    @Test
    public void powerRowOpensTheOtherAppOrItsStorePageOrSaysThereIsNoStore() {
        Steps.click(row(1));
        // With no store installed, the power row can only show a toast.
        waitForToast("Did not find the Google App store");

        // With a store installed, the power row starts a market link for the other app, aimed at
        // the store package.
        install("com.android.vending");
        Steps.click(row(1));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.esi.home", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Once the other app itself is installed, the power row opens its login screen with an
        // empty account because none is stored.
        install("com.esi.home");
        Steps.click(row(1));
        Intent other = shadowOf(home).getNextStartedActivity();
        assertEquals("com.esi.home.activity.user.LoginActivity", other.getComponent().getClassName());
        assertEquals("", other.getStringExtra("account"));
    }

    @Test
    public void longPressOnThePowerRowStoresTheOtherAppsLogin() {
        // A long press opens the dialog whose etName and etpwd fields hold the other app's login;
        // confirm stores them.
        row(1).performLongClick();
        type(home, R.id.etName, "smart@home.example");
        type(home, R.id.etpwd, "smart-pass");
        tap(home, R.string.zj_confirm);

        // The second long press shows the stored values again, proving they were kept; cancel
        // closes without changing them.
        row(1).performLongClick();
        assertEquals("smart@home.example", ((EditText) home.findViewById(R.id.etName)).getText().toString());
        assertEquals("smart-pass", ((EditText) home.findViewById(R.id.etpwd)).getText().toString());
        tap(home, R.string.zj_cancel);

        install("com.esi.home");
        Steps.click(row(1));
        // The stored login is passed to the other app as the "account" and "pwd" extras.
        Intent other = shadowOf(home).getNextStartedActivity();
        assertEquals("smart@home.example", other.getStringExtra("account"));
        assertEquals("smart-pass", other.getStringExtra("pwd"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedShownAndKept() throws Exception {
        // Opens Settings and then Profile, backs out of both, and destroys them before the avatar
        // flow starts on the home screen.
        Steps.click(home, R.id.systemSetting_iv);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                waitForStarted(home, SettingActivity.class)).setup();
        Steps.click(settings.get(), R.id.setting_account_rl);
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
                waitForStarted(settings.get(), ProfileActivity.class)).setup();
        profile.get().onBackPressed();
        profile.pause().stop().destroy();
        settings.get().onBackPressed();
        settings.pause().stop().destroy();

        Steps.click(home, R.id.head_portrait_iv);
        tap(home, R.string.esi_camera);
        // Grants the permissions asked with request code 5, the same code passed to
        // onRequestPermissionsResult in the next test.
        grantAsked(home, 5);
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Steps.cameraAnswers(home, capture);
        Steps.cropAndUpload(home);
        waitForToast(home.getString(R.string.Change_avatar_success));
        assertNotNull(shown(home, R.id.head_portrait_iv));
        // The server must now hold the uploaded image for the demo account.
        byte[] uploaded = server.headPic(StandInServer.DEMO_EMAIL);
        assertNotNull(uploaded);

        // A new HomeActivity and the login screen for the same email both show the avatar, so it
        // outlives the activity that set it.
        Activity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shown(next, R.id.head_portrait_iv) != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et, StandInServer.DEMO_EMAIL);
        waitUntil(() -> shown(login, R.id.login_zj_sculpture) != null);
    }

    @Test
    public void refusedCameraPermissionSaysSoAndFailedUploadChangesNothing() throws Exception {
        // When a rationale should be shown, a dialog appears first; its negative button leads to
        // the camera-denied toast.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true);
        Steps.click(home, R.id.head_portrait_iv);
        tap(home, R.string.esi_camera);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast(home.getString(R.string.permission_camera_denied));

        // With no rationale and both permissions denied (-1 is PERMISSION_DENIED), the message is
        // the never-ask-again one.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, false);
        Steps.click(home, R.id.head_portrait_iv);
        tap(home, R.string.esi_camera);
        home.onRequestPermissionsResult(5, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        assertEquals(home.getString(R.string.permission_camera_never_askagain), ShadowToast.getTextOfLatestToast());

        Steps.click(home, R.id.head_portrait_iv);
        tap(home, R.string.esi_camera);
        grantAsked(home, 5);
        Steps.cameraAnswers(home, shadowOf(home).getNextStartedActivity());
        // With the server stopped the upload fails, so the failure toast shows, no avatar is
        // displayed, and the headPic preference stays empty.
        server.stop();
        Steps.cropAndUpload(home);
        assertEquals(home.getString(R.string.Failed_change_Avatar), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shown(home, R.id.head_portrait_iv));
        assertEquals("", PreferencesUtil.getPreferences(home, "headPic", ""));
    }
}
