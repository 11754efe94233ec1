/*
 * Feeds hand-built push frames through the app's parsing code and checks the results. Frames go to
 * DispatchPushMessage for the broadcast bundle and its fields, raw byte chunks go to HDecoder for
 * framing, and nested lists go to ProgrammeBean for day schedules. The frames follow one layout:
 * "##", two hex digits giving the frame's full length, one message-type character, the
 * ten-character gateway id, then type-specific data. For example, "##0FEA1B2C3D4E5" is 15
 * characters long, which is 0x0F. Frames that break a check must produce no broadcast at all.
 */
package cn.com.ralvonix.home.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.bean.ProgrammeBean;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.push.DispatchPushMessage;
import cn.com.ralvonix.home.push.HDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Frames from the push port: HDecoder's framing, DispatchPushMessage's fields, ProgrammeBean's days. */
@RunWith(RobolectricTestRunner.class)
public class PushParsingTest {

    /**
     * G is a ten-character gateway id and D is its first device, formed like every device id from
     * the gateway id plus a two-digit index.
     */
    private static final String G = "A1B2C3D4E5", D = G + "01";

    /** The bundle the frame is broadcast with, or null when it is dropped. */
    private static Bundle dispatch(String frame) {
        // Captures the frame's broadcast with a temporary receiver. It returns the "pushKey"
        // bundle if one broadcast was sent, or null if none was.
        Context app = RuntimeEnvironment.getApplication();
        List<Bundle> got = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getBundleExtra("pushKey"));
            }
        };
        // Listens on the same local action that the app's screens use for push updates.
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("cn.com.esi.home.tcp.updata"));
        DispatchPushMessage.dispatchMessage(app, frame);
        // LocalBroadcastManager hands intents to receivers through the main looper, so it must be
        // idled before anything has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
        // A single frame may cause at most one broadcast, so a duplicate broadcast fails here
        // instead of hiding behind got.get(0).
        assertTrue(got.size() <= 1);
        return got.isEmpty() ? null : got.get(0);
    }

    /**
     * Returns the parsed device that the frame's broadcast carries under "device".
     */
    private static ThermostatBean device(String frame) {
        return dispatch(frame).getParcelable("device");
    }

    /**
     * Renders schedule entries as "start-end:target" separated by spaces, so whole days compare as
     * one string.
     */
    private static String entries(List<ScheduleBean> beans) {
        StringBuilder b = new StringBuilder();
        for (ScheduleBean s : beans) b.append(s.getStartTime()).append('-').append(s.getEndTime()).append(':').append(s.getTargetTemperature()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void eachFrameTypeIsBroadcastWithItsFields() {
        // The static current id is cleared so that no gateway counts as the one in front.
        MyApplication.currentControDeId = "";
        assertEquals(G, dispatch("##0FEA1B2C3D4E5").getString("gatewayId"));
        assertEquals("AABBCCDDEEFF", dispatch("##1BEA1B2C3D4E5AABBCCDDEEFF").getString("TCP_Device_Mac"));
        assertEquals("02", dispatch("##11FA1B2C3D4E502").getString("device_type"));
        // One frame yields its message type, gateway id, device type and MAC as separate bundle
        // fields.
        Bundle f = dispatch("##1DFA1B2C3D4E502AABBCCDDEEFF");
        assertEquals(Arrays.asList("F", G, "02", "AABBCCDDEEFF"), Arrays.asList(f.getString("message_type"),
                f.getString("gatewayId"), f.getString("device_type"), f.getString("TCP_Device_Mac")));
        assertEquals("d", dispatch("##0FdA1B2C3D4E5").getString("message_type"));
        assertEquals(G, dispatch("##0F7A1B2C3D4E5").getString("gatewayId"));
        ThermostatBean six = device("##126A1B2C3D4E5011");
        assertEquals(D, six.getDevice_id());
        assertTrue(six.isOnline());
        assertEquals(50, device("##135A1B2C3D4E5010A").getCurrent_temprature());

        // A longer state frame fills many fields at once, including a boost start rendered as a
        // formatted date string and a long duration.
        ThermostatBean eight = device("##28LA1B2C3D4E501012D2401151030000042801");
        assertEquals(Arrays.asList("0", "1", 225, "2024/01/15 10:30:00", 0L, "0", (byte) 4, 200, "01"),
                Arrays.asList(eight.getWork_mode(), eight.getTh_work(), eight.getCurrent_temprature(), eight.getBoost_start(),
                        eight.getBoost_duration(), eight.getProgram_mode(), eight.getEvent_count(), eight.getAutoTemp(), eight.getDisOnOff()));
        ThermostatBean three = device("##133A1B2C3D4E50104");
        assertEquals(Arrays.asList("0", (byte) 4), Arrays.asList(three.getProgram_mode(), three.getEvent_count()));
        ThermostatBean boost = device("##23KA1B2C3D4E50132D05A240115103001");
        assertEquals(Arrays.asList("3", 225, 90L, "2024/01/15 10:30:00", "01"), Arrays.asList(boost.getWork_mode(),
                boost.getCurrent_temprature(), boost.getBoost_duration(), boost.getBoost_start(), boost.getDisOnOff()));

        // A list frame yields one bean per device, numbered from the gateway id: the first online
        // with its temperatures, the second offline.
        ArrayList<ThermostatBean> one = dispatch("##1F1A1B2C3D4E51112D28020000000").getParcelableArrayList("ListDevice");
        assertEquals(Arrays.asList(D, true, "1", 225, 200, G + "02", false), Arrays.asList(one.get(0).getDevice_id(),
                one.get(0).isOnline(), one.get(0).getTh_work(), one.get(0).getInside_temparature(), one.get(0).getAutoTemp(),
                one.get(1).getDevice_id(), one.get(1).isOnline()));
        ThermostatBean h = dispatch("##19HA1B2C3D4E51110E12804").<ThermostatBean>getParcelableArrayList("ListDevice").get(0);
        assertEquals(Arrays.asList(225, 200, "04"), Arrays.asList(h.getInside_temparature(), h.getAutoTemp(), h.getDevice_type()));

        // A day frame yields that day's entries. The last entry ends at the first entry's start,
        // as 1410-360 shows, so the day wraps around.
        ScheduleDayBean day3 = (ScheduleDayBean) dispatch("##369A1B2C3D4E5013282D1E281E280600081E0C0011001600171E")
                .getSerializable("ScheduleDayBean");
        assertEquals(Arrays.asList(D, 3, 4), Arrays.asList(day3.getDevice_id(), day3.getDay(), day3.getCount()));
        assertEquals("360-510:200 510-720:225 720-1020:150 1020-1320:200 1320-1410:150 1410-360:200",
                entries(day3.getScheduleBeens()));
        // Day 10 with a count of 4 yields exactly four entries.
        ScheduleDayBean day10 = (ScheduleDayBean) dispatch("##2AAA1B2C3D4E501A282828280600060006000600").getSerializable("ScheduleDayBean");
        assertEquals(Arrays.asList(10, 4, 4), Arrays.asList(day10.getDay(), day10.getCount(), day10.getScheduleBeens().size()));
    }

    @Test
    public void framesFailingTheirChecksAreDropped() {
        // Each frame here breaks exactly one check that a valid frame above passes.
        MyApplication.currentControDeId = "";
        assertNull(dispatch("##136A1B2C3D4E5011"));                   // length field 0x13, frame 18
        assertNull(dispatch("&&126A1B2C3D4E5011"));                   // not "##"
        assertNull(dispatch("##0C7A1B2C3D"));                         // 12 characters or fewer
        assertNull(dispatch("##2A9A1B2C3D4E5013282828280600060006000600")); // day 3 needs 54 or 66
        assertNull(dispatch("##268A1B2C3D4E501012D24011510300000X28"));    // event count not a digit
        assertNull(dispatch("##171A1B2C3D4E51X12D280"));              // online flag not a digit
        // With a device of another gateway as the current id, a list frame for G is ignored.
        MyApplication.currentControDeId = "B0B0B0B0B001";
        assertNull(dispatch("##1F1A1B2C3D4E51112D28020000000"));       // another gateway is in front
        // Restored because the field is static and other tests expect it cleared.
        MyApplication.currentControDeId = "";
    }

    @Test
    public void decoderJoinsSplitFramesAndPassesOtherInputWhole() throws Exception {
        // The decoder is run outside any network connection, using MINA's ProtocolCodecSession,
        // whose decoder output collects emitted messages in a queue.
        HDecoder decoder = new HDecoder(StandardCharsets.UTF_8);
        ProtocolCodecSession session = new ProtocolCodecSession();
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        // The first frame arrives split across three chunks and must come out joined, without its
        // line ending. "5502" has no "##" and passes as a plain line. The last frame has no line
        // ending but is still emitted.
        for (String part : new String[]{"##126A1", "B2C3D4E", "5011\n", "5502\n", "##0F7A1B2C3D4E5"}) {
            decoder.decode(session, IoBuffer.wrap(part.getBytes(StandardCharsets.UTF_8)), session.getDecoderOutput());
        }
        assertEquals(Arrays.asList("##126A1B2C3D4E5011", "5502", "##0F7A1B2C3D4E5"),
                new ArrayList<>(session.getDecoderOutputQueue()));
    }

    @Test
    public void programmeDaysEndAtTheNextStartAndTheLastAtTheFirst() {
        // Each day's entry ends where the next begins, and the last ends at the day's first start.
        // The third element 99 is ignored, and a target of 400 is expected back as 350.
        ProgrammeBean bean = new ProgrammeBean();
        bean.setProgrmme(Arrays.asList(
                Arrays.asList(Arrays.asList(360, 200), Arrays.asList(1020, 180)),
                Arrays.asList(Arrays.asList(420, 210, 99), Arrays.asList(1320, 400))));
        List<ScheduleDayBean> days = bean.fromProgrammeBean();
        assertEquals("360-1020:200 1020-420:180", entries(days.get(0).getScheduleBeens()));
        assertEquals("420-1320:210 1320-360:350", entries(days.get(1).getScheduleBeens()));

        bean.setProgrmme(Arrays.asList(Arrays.asList(Arrays.asList(480, 190))));
        // A day with one entry ends at its own start.
        assertEquals("480-480:190", entries(bean.fromProgrammeBean().get(0).getScheduleBeens()));
    }
}
