/*
 * Covers both password paths. The forgot-password screen, opened from login for a result, must
 * refuse an unknown email and a wrong code, reset with the mailed code, and hand the email back to
 * the login screen. The change-password screen, opened from Settings, must report each bad input
 * in order, change the password on the server, and keep no password when remember-me was not
 * ticked.
 */
package cn.com.ralvonix.home.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.activity.user.ForgetPasswordActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.activity.user.ModifyPwdActivity;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String EMAIL = StandInServer.DEMO_EMAIL;
    /**
     * Reset per test, since both tests change the demo account's password.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    /** Waits for the AlertView with this message, then taps its OK button. */
    private static void answerAlert(Activity activity, int message) {
        // AlertView draws over the screen, so the message is found by text in the window's view
        // tree, and OK is tapped by its label.
        waitUntil(() -> AccountSteps.shown(activity, activity.getString(message)) != null);
        AccountSteps.shown(activity, activity.getString(R.string.forpwd_yes)).performClick();
    }

    private static void reset(ForgetPasswordActivity forget, String code) {
        type(forget, R.id.forget_pwd_vercode_et, code);
        type(forget, R.id.forget_password_et, "newpass1");
        type(forget, R.id.forget_confirm_password_btn, "newpass1");
        forget.findViewById(R.id.forget_confirm_btn).performClick();
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCodeAndLoginRefillsTheEmail() {
        // Logging in first stores the email; clearing the field afterwards makes the refill after
        // the reset observable.
        logIn(EMAIL, StandInServer.DEMO_PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et, "");
        login.findViewById(R.id.forget_pwd_tv).performClick();
        // The screen is started for a result, so the refill only happens once that result is fed
        // back below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ForgetPasswordActivity.class.getName(), started.intent.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started.intent)
                .setup().get();

        type(forget, R.id.forget_pwd_email_et, "nobody@mail.example");
        forget.findViewById(R.id.getCodePwd_btn).performClick();
        answerAlert(forget, R.string.email_does_not_exist);
        type(forget, R.id.forget_pwd_email_et, EMAIL);
        forget.findViewById(R.id.getCodePwd_btn).performClick();
        answerAlert(forget, R.string.forpwd_open_eamil);
        // The code is read from the server, and the wrong attempt picks whichever of 000000 and
        // 111111 differs from it, so it is always wrong.
        String code = server.lastResetCode(EMAIL);
        reset(forget, code.equals("000000") ? "111111" : "000000");
        answerAlert(forget, R.string.verification_code_error);
        reset(forget, code);
        answerAlert(forget, R.string.forpwd_reset_pwd_success);

        assertTrue(forget.isFinishing());
        assertTrue(server.passwordIs(EMAIL, "newpass1"));
        // The forget screen's result code and data are delivered by hand, the way the system would
        // on return.
        shadowOf(login).receiveResult(started.intent, shadowOf(forget).getResultCode(),
                shadowOf(forget).getResultIntent());
        assertEquals(EMAIL, ((TextView) login.findViewById(R.id.account_et)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.pwd_et)).getText().toString());
    }

    /**
     * Types all three fields, submits, and waits for the given toast; each call in the test below
     * reuses the same screen.
     */
    private static void change(ModifyPwdActivity modify, String current, String fresh, String confirm, int toast) {
        type(modify, R.id.current_password, current);
        type(modify, R.id.change_password_new_password, fresh);
        type(modify, R.id.change_password_confirm_new_password, confirm);
        modify.findViewById(R.id.change_password_ok).performClick();
        waitForToast(modify.getString(toast));
    }

    @Test
    public void changePasswordChecksTheInputAndKeepsNoPasswordWithoutRememberMe() {
        SettingActivity setting = AccountSteps.openSettings(logIn(EMAIL, StandInServer.DEMO_PASSWORD));
        setting.findViewById(R.id.setting_changePwd_rl).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                waitForStarted(setting, ModifyPwdActivity.class)).setup().get();
        String current = StandInServer.DEMO_PASSWORD;

        // Each line corrects the field that failed before, so each toast comes from the next check
        // in order: current blank, new empty, length, same as current, confirm mismatch, wrong
        // current, success. "short" has 5 characters and "fifteen_letters" has 15; both are
        // refused, which fixes the accepted range at 6 to 14.
        change(modify, "", "", "", R.string.current_pwd_not_blank);
        change(modify, current, "", "", R.string.new_pwd_not_empty);
        change(modify, current, "short", "short", R.string.new_pwd_length_6_14_bit);
        change(modify, current, "fifteen_letters", "fifteen_letters", R.string.new_pwd_length_6_14_bit);
        change(modify, current, current, current, R.string.current_pwd_not_new_pwd);
        change(modify, current, "newpass1", "newpass2", R.string.confirm_pwd_must_pwd_same);
        // Local checks all pass here, so this refusal comes from the server.
        change(modify, "wrongpass", "newpass1", "newpass1", R.string.invalid_password);
        change(modify, current, "newpass1", "newpass1", R.string.modify_pwd_success);

        assertTrue(modify.isFinishing());
        // With remember-me unticked, the saved password stays empty after the change, and the
        // login screen starts blank.
        assertEquals("", PreferencesUtil.getPreferences(modify, "pwd", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((TextView) login.findViewById(R.id.pwd_et)).getText().toString());
        // Logging in with the new password proves the server stored it.
        type(login, R.id.pwd_et, "newpass1");
        login.findViewById(R.id.login).performClick();
        waitForStarted(login, HomeActivity.class);
    }
}
