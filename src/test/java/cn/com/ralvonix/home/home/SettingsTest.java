/*
 * Robolectric tests for the settings area of the app. Each test logs in against the server from
 * freshServer, opens Home and then Settings or a screen reached from it, and checks the toast, the
 * texts shown and what the server stored. Robolectric does not start the next screen by itself, so
 * the helpers build each new activity from the Intent that waitForStarted returns for it. Clicks
 * go through Steps, which idles the main looper after each one, and tap finds an alert button by
 * its text.
 */
package cn.com.ralvonix.home.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.ProfileActivity;
import cn.com.ralvonix.home.activity.app_setting.AboutActivity;
import cn.com.ralvonix.home.activity.app_setting.DeviceUpgradeActivity;
import cn.com.ralvonix.home.activity.app_setting.FeedbackActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.home.Steps.click;
import static cn.com.ralvonix.home.home.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Read at the end of several tests (username, firmware, headPic) to check that the app's
     * request reached the server, not only the screen.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Reassigned before each test, and the checks below read this same object.
        server = freshServer();
    }

    @After
    public void tearDown() {
        // Runs any task still posted on the main looper, so work left by the last click does not
        // run inside the next test.
        Steps.settle();
    }

    /** Logs in, opens Home and from there Settings. */
    private SettingActivity settings(String email, String password) {
        // The Intent from logIn is the one Home starts with. setup() takes Home through create,
        // start and resume, so its views and click handlers exist before the click.
        Activity home = Robolectric.buildActivity(HomeActivity.class, logIn(email, password)).setup().get();
        click(home, R.id.systemSetting_iv);
        // The click only records a started Intent. The activity is built from that Intent, so any
        // extras the app put in reach Settings.
        return Robolectric.buildActivity(SettingActivity.class, waitForStarted(home, SettingActivity.class)).setup().get();
    }

    /**
     * Generic form of the last two steps of settings(). It returns the new screen already resumed,
     * while from stays alive, so a test can open another screen from it later, as the upgrade test
     * does.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        click(from, row);
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    /**
     * A view that is missing from the layout gives a NullPointerException here, and a view that is
     * not a TextView gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void renameChecksTheNameSavesItAndHomeShowsIt() {
        SettingActivity settings = settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        click(settings, R.id.setting_username_rl);
        // An empty name is refused with the setting_input_prompt toast. Confirming through the
        // overlay also dismisses it, so the row is clicked again to reopen the name dialog.
        type(settings, R.id.etName, "");
        tap(settings, R.string.zj_confirm);
        waitForToast(settings.getString(R.string.setting_input_prompt));

        click(settings, R.id.setting_username_rl);
        type(settings, R.id.etName, "Heating Fan");
        tap(settings, R.string.zj_confirm);
        waitForToast(settings.getString(R.string.modify_nickname_success));
        assertEquals("Heating Fan", text(settings, R.id.setting_username_tv));
        // The new name must be stored on the server as well as shown on screen.
        assertEquals("Heating Fan", server.username(StandInServer.DEMO_EMAIL));
        // A Home built without the login Intent still shows the new name, so the name is kept on
        // the device and not only inside Settings.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Heating Fan", text(home, R.id.display_account_tv));
    }

    @Test
    public void renameRefusedByTheServerKeepsTheName() {
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD)).setup().get();
        // Replaces the token saved at login, so the rename request carries a token the server
        // refuses. The name must stay at the demo account's "Demo User" on screen and on the
        // server.
        PreferencesUtil.setPreferences(home, "token", "expired");
        SettingActivity settings = open(home, R.id.systemSetting_iv, SettingActivity.class);
        click(settings, R.id.setting_username_rl);
        type(settings, R.id.etName, "Heating Fan");
        tap(settings, R.string.zj_confirm);
        waitForToast(settings.getString(R.string.modify_nickname_fail));
        assertEquals("Demo User", text(settings, R.id.setting_username_tv));
        assertEquals("Demo User", server.username(StandInServer.DEMO_EMAIL));
    }

    @Test
    public void helpOpensTheHelpPageInTheBrowser() {
        SettingActivity settings = settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        click(settings, R.id.setting_help_rl);
        // Help hands an ACTION_VIEW Intent to the system instead of opening a screen of the app,
        // so only the Intent is checked.
        Intent browse = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.help.example", browse.getDataString());
    }

    @Test
    public void feedbackChecksItsFieldsAndHandsTheMailAppWhatWasTyped() {
        FeedbackActivity feedback = open(settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD),
                R.id.setting_feedback_rl, FeedbackActivity.class);
        // The checks come in order: subject empty, then body empty, then a body that is too short.
        // Each refusal shows its own toast and sends nothing.
        click(feedback, R.id.feedback_send_btn);
        waitForToast(feedback.getString(R.string.subject_not_empty));
        type(feedback, R.id.feedback_subject_et, "Kitchen too cold");
        click(feedback, R.id.feedback_send_btn);
        waitForToast(feedback.getString(R.string.content_not_empty));
        // The four-letter body passes the empty check but gets the subject_10 toast. The
        // 40-character sentence below gets past it.
        type(feedback, R.id.feedback_content_et, "cold");
        click(feedback, R.id.feedback_send_btn);
        waitForToast(feedback.getString(R.string.subject_10));
        type(feedback, R.id.feedback_content_et, "The kitchen stays at 16 degrees all day.");
        click(feedback, R.id.feedback_send_btn);
        // With no mail app installed, the screen starts a plain ACTION_SEND Intent that names no
        // component.
        assertEquals(Intent.ACTION_SEND, shadowOf(feedback).getNextStartedActivity().getAction());

        // Installing an activity with a launcher entry under the package com.android.email makes
        // the screen address its next Intent to that activity, which carries the subject and body
        // as extras.
        ComponentName mail = new ComponentName("com.android.email", "com.android.email.MailActivity");
        shadowOf(feedback.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(feedback.getPackageManager()).addIntentFilterForActivity(mail, launcher);
        type(feedback, R.id.feedback_content_et, "The kitchen stays at 16 degrees all day.");
        click(feedback, R.id.feedback_send_btn);
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals("Kitchen too cold", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The kitchen stays at 16 degrees all day.", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        AboutActivity about = open(settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD),
                R.id.setting_about_rl, AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.about_app_name));
        // The version text is expected as the fixed string "Ver.1.0".
        assertEquals("Ver.1.0", text(about, R.id.about_version));
    }

    @Test
    public void upgradeShowsTheNewFirmwareAndTheConfirmSendsIt() {
        SettingActivity settings = settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        DeviceUpgradeActivity upgrade = open(settings, R.id.setting_upgrade_rl, DeviceUpgradeActivity.class);
        // The firmware check runs in the background, so the test waits until the download row
        // offers the upgrade before it reads the version texts.
        waitUntil(() -> text(upgrade, R.id.about_download_tv).equals(upgrade.getString(R.string.click_new_upgrade)));
        // The current version is the least_version text followed by 102, the firmware the demo
        // devices start with.
        assertEquals(upgrade.getString(R.string.least_version) + 102, text(upgrade, R.id.about_app_version));
        assertEquals(upgrade.getString(R.string.find_new_version) + StandInServer.LATEST_FIRMWARE,
                text(upgrade, R.id.about_app_name));
        click(upgrade, R.id.about_update_rl);
        // Found_device is formatted with 2, the number of devices the confirm will upgrade.
        assertEquals(String.format(upgrade.getString(R.string.Found_device), 2), text(upgrade, R.id.upgrade_content_3));
        tap(upgrade, R.string.zj_confirm);
        waitForToast(upgrade.getString(R.string.send_upgrade_success));
        // After the confirm, the device D3E0A10001 holds the latest firmware on the server.
        assertEquals(StandInServer.LATEST_FIRMWARE, server.firmware("D3E0A10001"));

        // Opening the screen again from the same Settings shows the latest firmware as current and
        // no longer offers the upgrade.
        DeviceUpgradeActivity again = open(settings, R.id.setting_upgrade_rl, DeviceUpgradeActivity.class);
        waitUntil(() -> text(again, R.id.about_app_version).equals(
                again.getString(R.string.least_version) + StandInServer.LATEST_FIRMWARE));
        assertNotEquals(again.getString(R.string.click_new_upgrade), text(again, R.id.about_download_tv));
    }

    @Test
    public void upgradeCheckSaysWhenTheUserHasNoDevice() throws Exception {
        // Registers a new account directly over HTTP. setDoOutput together with getOutputStream
        // makes HttpURLConnection send a POST, and the form body encodes the @ of the address as
        // %40.
        HttpURLConnection register = (HttpURLConnection) new URL(ConstantsAPI.REGISTER).openConnection();
        register.setDoOutput(true);
        try (OutputStream out = register.getOutputStream()) {
            out.write("email=new.user%40sample.example&password=secret1&username=New".getBytes(StandardCharsets.UTF_8));
        }
        // Checks the status code before logging in, so a failed registration shows up here and not
        // as a wrong text on the upgrade screen.
        assertEquals(200, register.getResponseCode());
        DeviceUpgradeActivity upgrade = open(settings("new.user@sample.example", "secret1"),
                R.id.setting_upgrade_rl, DeviceUpgradeActivity.class);
        // For an account with no device, about_app_version shows user_no_device instead of a
        // version.
        waitUntil(() -> text(upgrade, R.id.about_app_version).equals(upgrade.getString(R.string.user_no_device)));
    }

    @Test
    public void profileFromTheAccountRowTakesTheAvatarFromTheGallery() throws Exception {
        ProfileActivity profile = open(settings(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD),
                R.id.setting_account_rl, ProfileActivity.class);
        // The avatar row opens a sheet. choose_photo triggers a permission request with code 8,
        // and the photo picker starts only after that request is granted.
        click(profile, R.id.profile_avatar_rl);
        tap(profile, R.string.choose_photo);
        Steps.grantAsked(profile, 8);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Builds a 60 by 90 green JPEG in memory and registers it under a content Uri, so the
        // app's ContentResolver reads these bytes when it opens the picked Uri.
        Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF22AA55);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the picker's result to the profile screen as if the user had chosen that Uri.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The host has opened the crop screen for the picked photo. The crop's result is handed
        // back and leads to the upload.
        Steps.cropAndUpload(profile);
        waitForToast(profile.getString(R.string.Change_avatar_success));
        assertNotNull(Steps.shown(profile, R.id.profile_avatar_iv));
        // Both the image view and the server's stored avatar must be set after the success toast.
        assertNotNull(server.headPic(StandInServer.DEMO_EMAIL));
    }
}
