package cn.com.ralvonix.home.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void loginOpensHomeWithTheUsersName() {
        Intent home = logIn(StandInServer.DEMO_EMAIL, StandInServer.DEMO_PASSWORD);
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(StandInServer.start().username(StandInServer.DEMO_EMAIL),
                ((TextView) activity.findViewById(R.id.display_account_tv)).getText().toString());
    }
}
