/*
 * Starts the app the way the launcher does and follows its first two screens. WelcomeActivity must
 * be the launch target. After a second of main-looper time it must finish and start LoginActivity,
 * whose email and password fields must be visible.
 */
package cn.com.ralvonix.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.ralvonix.home.activity.WelcomeActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher, as the host does, and follows the splash to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginAfterSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the app's own MyApplication from the manifest, not a
        // plain Application.
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The splash hands over after a delay; advancing the looper one second lets that step run
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash started is reused, so the login screen receives whatever the
        // splash passed it.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_et).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_et).getVisibility());
    }
}
