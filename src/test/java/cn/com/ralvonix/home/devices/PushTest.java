package cn.com.ralvonix.home.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.push.PushManager;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.freshServer;
import static cn.com.ralvonix.home.TestSupport.idleFor;
import static cn.com.ralvonix.home.TestSupport.logIn;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static cn.com.ralvonix.home.devices.DeviceSteps.PASSWORD;
import static cn.com.ralvonix.home.devices.DeviceSteps.ids;
import static cn.com.ralvonix.home.devices.DeviceSteps.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push connection (PushService) and the live device list it feeds. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A fresh server per test, since users and gateways persist inside it.
     */
    private StandInServer server;
    /**
     * Kept in a field so tearDown can destroy a service that a failing test left running.
     */
    private ServiceController<PushService> service;

    @Before
    public void setUp() {
        server = freshServer();
        MyApplication.currentControDeId = "";
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void listFollowsDeviceChangesWithoutReload() throws Exception {
        String email = DeviceSteps.newUser();
        String a = server.giveGateway(email, 3), b = server.giveGateway(email, 2);
        HeatDevicesListActivity list = DeviceSteps.openList(logIn(email, PASSWORD)).get();
        // The list screen is expected to have started PushService itself; Robolectric records that
        // start instead of running it.
        Intent started = shadowOf(list).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // Frames pushed before the session exists would be lost, so every server event waits for
        // this point.
        waitUntil(() -> server.pushSessions(email) == 1);

        server.deviceOffline(a + "02");
        // An offline device's temperature shows as N/A.
        waitUntil(() -> "N/A".equals(rowText(list, a + "02", R.id.home_item_temperature)));
        // With five rows, index 4 is the last, so the offline device is expected to have moved to
        // the end of the list.
        assertEquals(a + "02", ids(list).get(4));
        server.deviceOnline(a + "02");
        waitUntil(() -> "16.0".equals(rowText(list, a + "02", R.id.home_item_temperature)));
        // The server's temperature is in tenths, so 240 shows as "24.0".
        server.deviceTemp(a + "03", 240);
        waitUntil(() -> "24.0".equals(rowText(list, a + "03", R.id.home_item_temperature)));
        // Taking a whole gateway offline must mark each of its devices.
        server.deviceOffline(b);
        waitUntil(() -> "N/A".equals(rowText(list, b + "01", R.id.home_item_temperature))
                && "N/A".equals(rowText(list, b + "02", R.id.home_item_temperature)));

        Context app = RuntimeEnvironment.getApplication();
        // Unbinds as if from another phone, reusing the token and user id that the login stored.
        DeviceSteps.post("unbindingDevice", "token=" + PreferencesUtil.getPreferences(app, "token", "")
                + "&user_id=" + PreferencesUtil.getPreferences(app, "userid", "") + "&device_id=" + a + "01");
        // All of gateway a's rows disappear from the list, not only a+"01".
        waitUntil(() -> ids(list).equals(Arrays.asList(b + "01", b + "02")));
    }

    @Test
    public void frameOfAGatewayNotListedAddsItsDevicesOnce() throws Exception {
        String email = DeviceSteps.newUser();
        String a = server.giveGateway(email, 1);
        ActivityController<HeatDevicesListActivity> screen = DeviceSteps.openList(logIn(email, PASSWORD));
        HeatDevicesListActivity list = screen.get();
        service = Robolectric.buildService(PushService.class, shadowOf(list).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> server.pushSessions(email) == 1);

        String b = server.giveGateway(email, 2);
        // A frame for gateway b, which the list has never loaded, must add b's devices.
        server.deviceTemp(b + "01", 240);
        waitUntil(() -> ids(list).size() > 1);
        // Extra time lets any duplicate additions arrive before counting.
        idleFor(500);
        assertEquals(new HashSet<>(Arrays.asList(a + "01", b + "01", b + "02")), new HashSet<>(ids(list)));
        // The set check ignores order, and this size check rules out duplicates.
        assertEquals(3, ids(list).size());
        // Tears the screen down so its receiver does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void closedConnectionIsMadeAgainOffTheIoThread() throws Exception {
        String email = DeviceSteps.newUser();
        logIn(email, PASSWORD);
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        waitUntil(() -> server.pushSessions(email) == 1);
        // Captures the current session object so the reconnect can be detected as a different
        // object.
        IoSession session = session();
        // An array because the anonymous filter can only capture effectively final variables; -1
        // means sessionClosed has not run yet.
        long[] took = {-1};
        // Placed first in the chain so its timing covers every filter after it, including the
        // service's own close handling.
        session.getFilterChain().addFirst("spy", new IoFilterAdapter() {
            @Override
            public void sessionClosed(NextFilter next, IoSession s) throws Exception {
                long start = System.currentTimeMillis();
                next.sessionClosed(s);
                took[0] = System.currentTimeMillis() - start;
            }
        });
        session.closeNow();
        // Passes once the close handler has returned, a new session exists and the server sees
        // exactly one session again.
        waitUntil(() -> took[0] >= 0 && session() != session && server.pushSessions(email) == 1);
        // A reconnect run inside sessionClosed would hold MINA's I/O thread, and this bound
        // catches that.
        assertTrue("I/O thread held for " + took[0] + " ms", took[0] < 1000);
    }

    @Test
    public void serviceStoppedBeforeItsFirstConnectStopsTrying() throws Exception {
        logIn(DeviceSteps.newUser(), PASSWORD);
        // With the server down, every connect attempt fails, so the service stays in its first
        // connect loop.
        server.stop();
        // Threads already in that loop from earlier tests are recorded so only new ones count.
        Set<Thread> before = pushThreads();
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        // Gives the connect loop time to start before the service is destroyed.
        Thread.sleep(500);
        service.destroy();
        service = null;
        // Passes once no thread started during this test is still running PushService's run
        // method.
        waitUntil(() -> before.containsAll(pushThreads()));
    }

    @Test
    public void serviceLogsInBeatsHandsOnFramesAndStops() throws Exception {
        String email = DeviceSteps.newUser();
        logIn(email, PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        List<String> types = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each broadcast's message type to check which frames reached the app.
                types.add(intent.getBundleExtra("pushKey").getString("message_type"));
            }
        }, new IntentFilter("cn.com.esi.home.tcp.updata"));

        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        String login = MyApplication.getPushLogin((String) PreferencesUtil.getPreferences(app, "userid", ""));
        // Waits until the server reports online the push login with its first five characters
        // removed.
        waitUntil(() -> server.isPushOnline(login.substring(5)));

        IoSession session = session();
        List<String> wire = new CopyOnWriteArrayList<>();
        // Logs traffic in both directions before the app's filters see it.
        session.getFilterChain().addFirst("spy", new IoFilterAdapter() {
            @Override
            public void messageReceived(NextFilter next, IoSession s, Object message) throws Exception {
                wire.add("in " + text(message));
                next.messageReceived(s, message);
            }

            @Override
            public void filterWrite(NextFilter next, IoSession s, WriteRequest request) throws Exception {
                wire.add("out " + text(request.getMessage()));
                next.filterWrite(s, request);
            }
        });
        // MINA's reader idle time is in seconds, so one second makes the idle event come quickly.
        // The test then expects an outgoing 5501 answered by an incoming 5502.
        session.getConfig().setReaderIdleTime(1);
        waitUntil(() -> wire.contains("out 5501") && wire.contains("in 5502"));

        server.push(email, StandInServer.frame('6', "A1B2C3D4E5010"));
        server.push(email, StandInServer.frame('7', "A1B2C3D4E5"));
        waitUntil(() -> types.size() == 2);
        // Both frames must be broadcast, in the order they were pushed.
        assertEquals(Arrays.asList("6", "7"), types);

        service.destroy();
        service = null;
        // Destroying the service must close its session on the server side.
        waitUntil(() -> server.pushSessions(email) == 0);
        // Waits past the close, on the looper and on real time, so a reconnect would have had time
        // to appear.
        idleFor(1000);
        Thread.sleep(1000);
        assertEquals(0, server.pushSessions(email));
        // The old session must stay closed, not only drop off the server's count.
        assertFalse(session.isConnected());
    }

    /**
     * Reads PushManager's private "session" field from its singleton by reflection; a missing
     * field fails the test.
     */
    private static IoSession session() {
        try {
            Field field = PushManager.class.getDeclaredField("session");
            field.setAccessible(true);
            return (IoSession) field.get(PushManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The threads that run PushService's first connect loop. */
    private static Set<Thread> pushThreads() {
        // Finds threads by their stack: any thread with a frame in PushService's run method
        // counts.
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().equals(PushService.class.getName()) && e.getMethodName().equals("run")) threads.add(t.getKey());
            }
        }
        return threads;
    }

    /**
     * Renders a wire message as text. Decoded messages are already objects and pass through
     * String.valueOf.
     */
    private static String text(Object message) {
        if (!(message instanceof IoBuffer)) return String.valueOf(message);
        // Reads through a duplicate so the original buffer's position is untouched when it is
        // passed to the next filter.
        IoBuffer copy = ((IoBuffer) message).duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        // trim drops the line ending, so the wire log can be compared with plain "5501" and
        // "5502".
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }
}
