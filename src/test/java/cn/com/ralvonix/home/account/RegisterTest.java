package cn.com.ralvonix.home.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.activity.user.RegisterActivity;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Fills all four fields, always with the username Ann, clicks sign up and then calls
     * idleFor(0) before the caller asserts. Every field is retyped on each call, so one screen can
     * serve every case in the test.
     */
    private static void signUp(RegisterActivity register, String email, String password, String confirm) {
        type(register, R.id.register_email, email);
        type(register, R.id.register_username, "Ann");
        type(register, R.id.register_password, password);
        type(register, R.id.register_confirm_password, confirm);
        register.findViewById(R.id.register_sign_up).performClick();
        idleFor(0);
    }

    /**
     * Passes only if the error hint is visible and its text is exactly the given string resource,
     * resolved on the same activity.
     */
    private static void assertHint(RegisterActivity register, int text) {
        TextView hint = register.findViewById(R.id.register_error_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(register.getString(text), hint.getText().toString());
    }

    @Test
    public void registerChecksTheInputThenOpensLoginWithTheNewAccount() {
        StandInServer server = freshServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.create_account_tv).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                waitForStarted(login, RegisterActivity.class)).setup().get();

        // Each bad case changes one thing from the valid input: an empty email, "ann@" with
        // nothing after the at sign, the five-character password "12345" against the six-character
        // minimum the message names, and two passwords that differ.
        signUp(register, "", "secret1", "secret1");
        assertHint(register, R.string.mail_empty);
        signUp(register, "ann@", "secret1", "secret1");
        assertHint(register, R.string.email_error);
        signUp(register, "ann@mail.example", "12345", "12345");
        assertHint(register, R.string.password_less_six);
        signUp(register, "ann@mail.example", "secret1", "secret2");
        assertHint(register, R.string.compwd_password_same);

        // With valid input the hint goes back to INVISIBLE rather than GONE, login is opened, and
        // the server then holds the password and the fixed username.
        signUp(register, "ann@mail.example", "secret1", "secret1");
        assertEquals(View.INVISIBLE, register.findViewById(R.id.register_error_hint).getVisibility());
        Intent next = waitForStarted(register, LoginActivity.class);
        assertTrue(server.passwordIs("ann@mail.example", "secret1"));
        assertEquals("Ann", server.username("ann@mail.example"));
        // The login screen built from the intent the registration started shows both values, and
        // the latest dialog carries the success message.
        LoginActivity filled = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("ann@mail.example", ((TextView) filled.findViewById(R.id.account_et)).getText().toString());
        assertEquals("secret1", ((TextView) filled.findViewById(R.id.pwd_et)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(filled.getString(R.string.registration_successful),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // Registering the same email again on the still-open screen is refused with a toast.
        signUp(register, "ann@mail.example", "secret1", "secret1");
        waitForToast(register.getString(R.string.account_already_exists));
    }
}
