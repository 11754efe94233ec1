/*
 * Exercises LoginActivity end to end against StandInServer. The cases cover a normal login showing
 * the user's name on Home, each refusal toast in order, remember-me saving the password and
 * logging in by itself on the next start, the demo link, and the avatar that follows a typed
 * email.
 */
package cn.com.ralvonix.home.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.type;
import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitForToast;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts from a newly reset server, so accounts, passwords and avatars changed by one
 * test do not leak into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensHomeWithTheUsersName() {
        // logIn drives the real login screen and returns the Home intent; Home is built from it,
        // so the name shown comes from what login passed along.
        Intent home = logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(StandInServer.start().username(StandInServer.DEMO_EMAIL),
                ((TextView) activity.findViewById(R.id.display_account_tv)).getText().toString());
    }

    @Test
    public void refusedLoginsShowTheirToasts() {
        // Each click adds one field, so each toast belongs to the first check still failing. First
        // the email is empty, then the password is empty, then the password is wrong. Once the
        // server is stopped, the request fails and shows the check_network_normal text, which is
        // code 6 in retDetail. No screen is started at any point.
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login).performClick();
        waitForToast(login.getString(R.string.login_enter_email));
        type(login, R.id.account_et, StandInServer.DEMO_EMAIL);
        login.findViewById(R.id.login).performClick();
        waitForToast(login.getString(R.string.login_enter_password));
        type(login, R.id.pwd_et, "not the password");
        login.findViewById(R.id.login).performClick();
        waitForToast(login.getString(R.string.incorrect_username_pwd));
        server.stop();
        login.findViewById(R.id.login).performClick();
        waitForToast(login.getString(R.string.check_network_normal));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void onlyRememberMeKeepsThePasswordAndLogsInByItselfOnTheNextStart() {
        // The first login leaves remember-me unticked: the email is kept, the password is not, and
        // the screen does not move on by itself within a second.
        logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        LoginActivity unticked = loginScreen();
        assertEquals(StandInServer.DEMO_EMAIL, text(unticked, R.id.account_et));
        assertEquals("", text(unticked, R.id.pwd_et));
        idleFor(1000);
        assertNull(shadowOf(unticked).getNextStartedActivity());

        type(unticked, R.id.pwd_et, StandInServer.DEMO_PASSWORD);
        ((CheckBox) unticked.findViewById(R.id.Login_remember)).setChecked(true);
        unticked.findViewById(R.id.login).performClick();
        waitForStarted(unticked, HomeActivity.class);
        // A new login screen after the ticked login must restore the tick and reach Home without
        // any click.
        LoginActivity next = loginScreen();
        assertTrue(((CheckBox) next.findViewById(R.id.Login_remember)).isChecked());
        waitForStarted(next, HomeActivity.class);
    }

    @Test
    public void demoLoginOpensHomeForTheDemoAccount() {
        LoginActivity login = loginScreen();
        // The demo link logs in with no typed fields, sets the app-wide demo flag, and opens Home
        // for the demo account.
        login.findViewById(R.id.app_demo_tv).performClick();
        Intent home = waitForStarted(login, HomeActivity.class);
        assertTrue(MyApplication.isDemo);
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(server.username(StandInServer.DEMO_EMAIL), text(activity, R.id.display_account_tv));
    }

    @Test
    public void typingAKnownEmailShowsThatUsersAvatar() throws Exception {
        // A 7 by 5 image is uploaded first; checking that exact size later proves the shown avatar
        // is the uploaded one, not a default.
        AccountSteps.uploadAvatar("1", 7, 5);
        LoginActivity login = loginScreen();
        ImageView avatar = login.findViewById(R.id.login_zj_sculpture);
        Drawable portrait = avatar.getDrawable();
        // Before an email is typed, the placeholder must not be a loaded bitmap.
        assertFalse(portrait instanceof BitmapDrawable);
        type(login, R.id.account_et, StandInServer.DEMO_EMAIL);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        ((EditText) login.findViewById(R.id.account_et)).append("x");
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);
    }
}
