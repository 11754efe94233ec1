package cn.com.ralvonix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.com.ralvonix.home.activity.user.LoginActivity;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, waiting for replies on the main looper, and logging in. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A stand-in server with its starting state (demo account and devices), listening in this JVM. */
    public static StandInServer freshServer() {
        StandInServer.start().stop();
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds, while replies arrive from the network (at most 15 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time (for delayed toasts and timers). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Waits for the next toast with the given text (BaseToolBarActivity shows toasts after 200 ms). */
    public static void waitForToast(String text) {
        waitUntil(() -> {
            idleFor(250);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static Intent waitForStarted(Activity activity, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Logs in through the login screen as a user does; returns the intent that opens Home. */
    public static Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et, email);
        type(login, R.id.pwd_et, password);
        login.findViewById(R.id.login).performClick();
        return waitForStarted(login, cn.com.ralvonix.home.activity.HomeActivity.class);
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
