/*
 * Pins down three things the account screens depend on. First, which NetworkHelp callback fires
 * for each server reply and what it reports. Second, that LoginActivity.retDetail maps library
 * codes 1 to 15 to their message strings. Third, that PreferencesUtil hands a value back only when
 * the caller's default has the stored type.
 */
package cn.com.ralvonix.home.account;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.bean.JsonUser;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** The rules the account jobs rest on: NetworkHelp's outcomes, retDetail's texts, typed preferences. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Shorthand for the POST form.
     */
    private static String outcome(String url, String email, String password) {
        return outcome(url, email, password, false);
    }

    /** Posts (or gets) url through NetworkHelp; returns the outcome the listener got, with the codes handed back. */
    private static String outcome(String url, String email, String password, boolean get) {
        // Email and password are sent on every call, including avatar lookups, so each endpoint
        // sees the same parameters.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // A one-slot array lets the anonymous listener hand its result out; waitUntil polls it
        // until a callback fills it.
        String[] got = new String[1];
        NetworkReturnDataListener listener = new NetworkReturnDataListener() {
            @Override
            public void onSuccessful(Object object, int type, boolean isCached) {
                // The result has the form "success <status> <type> <cached>". The type echoes the
                // 7 passed below, and isCached shows whether the reply came from cache.
                got[0] = "success " + ((JsonUser) object).isStatus() + " " + type + " " + isCached;
            }

            @Override
            public void onNotData(int type, boolean isCached) {
                got[0] = "not data " + type + " " + isCached;
            }

            @Override
            public void onError(int errorCode, String info, int type, boolean isCached) {
                got[0] = "error " + errorCode + " " + type + " " + isCached;
            }
        };
        if (get) {
            new NetworkHelp().requestNetGet(url, params, listener, JsonUser.class, 7, false);
        } else {
            new NetworkHelp().requestNet(url, params, listener, JsonUser.class, 7, false);
        }
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /**
     * Each expected string traces one case. A wrong password still reaches onSuccessful, with
     * status false. The avatar lookup yields not data, by POST and by GET, even after an upload.
     * An unknown path gives error 14, which is texts[13], server_cannot_find_request_page, in the
     * table below. A stopped server gives error 6, which is texts[5], check_network_normal.
     */
    @Test
    public void networkHelpTellsSuccessNotDataAndError() throws Exception {
        StandInServer server = freshServer();
        String demo = StandInServer.DEMO_EMAIL;
        assertEquals("success true 7 false", outcome(ConstantsAPI.LOGIN, demo, StandInServer.DEMO_PASSWORD));
        assertEquals("success false 7 false", outcome(ConstantsAPI.LOGIN, demo, "wrong"));
        assertEquals("not data 7 false", outcome(ConstantsAPI.GETHEADPIC, demo, ""));
        AccountSteps.uploadAvatar("1", 2, 2);
        assertEquals("not data 7 false", outcome(ConstantsAPI.GETHEADPIC, demo, ""));
        assertEquals("not data 7 false", outcome(ConstantsAPI.GETHEADPIC, demo, "", true));
        // Swapping "login" for "nothing" keeps host and port but points at a path the server does
        // not serve.
        assertEquals("error 14 7 false", outcome(ConstantsAPI.LOGIN.replace("login", "nothing"), demo, ""));
        server.stop();
        assertEquals("error 6 7 false", outcome(ConstantsAPI.LOGIN, demo, StandInServer.DEMO_PASSWORD));
    }

    @Test
    public void retDetailNamesEachLibraryCode() {
        // retDetail is an instance method, so a real login screen is built to call it.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] texts = {R.string.send_request_successfully, R.string.network_interruption,
                R.string.check_the_protocol_type_correctly, R.string.internal_server_error,
                R.string.please_check_address, R.string.check_network_normal, R.string.connection_timeout,
                R.string.read_write_timeout, R.string.connection_interrupt, R.string.not_ui_network,
                R.string.network_error, R.string.gateway_is_time_out, R.string.wrong_gatway,
                R.string.server_cannot_find_request_page, R.string.requsted_parameter_error};
        // Code n is checked against texts[n - 1]. The order of the array is therefore the code
        // table; for example, code 6 maps to check_network_normal.
        for (int code = 1; code <= 15; code++) {
            assertEquals(screen.getString(texts[code - 1]), screen.retDetail(code));
        }
        // Codes outside 1 to 15 give an empty text.
        assertEquals("", screen.retDetail(0));
        assertEquals("", screen.retDetail(16));
    }

    @Test
    public void preferencesAreReadBackAsTheDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        // "5" holds an int and "userid" holds a string, so the last two reads ask for each key
        // with the wrong type of default.
        PreferencesUtil.setPreferences(context, "5", 215);
        PreferencesUtil.setPreferences(context, "userid", "12");
        assertEquals(215, (int) PreferencesUtil.getPreferences(context, "5", 200));
        assertEquals("12", PreferencesUtil.getPreferences(context, "userid", "1"));
        assertEquals(200, (int) PreferencesUtil.getPreferences(context, "4", 200));
        assertEquals("", PreferencesUtil.getPreferences(context, "token", ""));
        // A default of the wrong type gets back that default: "x" for the int under "5", and 0 for
        // the string under "userid".
        assertEquals("x", PreferencesUtil.getPreferences(context, "5", "x"));
        assertEquals(0, PreferencesUtil.getPreferences(context, "userid", 0));
    }
}
