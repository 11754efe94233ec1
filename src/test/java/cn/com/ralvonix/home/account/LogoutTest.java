/*
 * Logs in with remember-me ticked, then logs out through Settings and its confirm dialog. Logout
 * must open LoginActivity with the task cleared. That screen must show the saved email and
 * password but must not log in by itself, unlike a normal start after remember-me.
 */
package cn.com.ralvonix.home.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheStackAndShowsLoginFilledWithoutLoggingIn() {
        freshServer();
        // Remember-me is ticked so both credentials are saved, which lets the refill after logout
        // be checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et, StandInServer.DEMO_EMAIL);
        type(login, R.id.pwd_et, StandInServer.DEMO_PASSWORD);
        ((CheckBox) login.findViewById(R.id.Login_remember)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        SettingActivity setting = AccountSteps.openSettings(waitForStarted(login, HomeActivity.class));

        // The logout row only opens a confirm dialog; logout happens on its confirm button.
        setting.findViewById(R.id.setting_logout_rl).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_confirm_btn).performClick();
        Intent next = waitForStarted(setting, LoginActivity.class);
        // Both flags must be set, so the new login screen starts a fresh task and nothing remains
        // to return to.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, next.getFlags() & clearTask);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(StandInServer.DEMO_EMAIL, ((TextView) again.findViewById(R.id.account_et)).getText().toString());
        assertEquals(StandInServer.DEMO_PASSWORD, ((TextView) again.findViewById(R.id.pwd_et)).getText().toString());
        // One second of looper time is long enough for the auto-login seen in LoginTest to fire if
        // it were going to.
        idleFor(1000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
