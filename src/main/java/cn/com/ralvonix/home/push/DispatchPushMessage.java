/*
 * Parses text frames from the push connection and rebroadcasts each recognised one inside the app
 * through LocalBroadcastManager. A frame is "##", then two hex digits giving the whole frame
 * length in characters, then a one-character type and fixed-position fields. dispatchMessage
 * checks the length, slices that type's fields into a Bundle tagged with "message_type" and passes
 * it to sendBroadcast. Schedule frames go through convertHttpRequest first. Any exception while
 * slicing or parsing is caught, and the frame is dropped without a broadcast.
 */
package cn.com.ralvonix.home.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.bean.ProgrammeBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DispatchPushMessage {

	/**
	 * Every broadcast uses the same action and puts the payload under "pushKey", so receivers
	 * register for that action and branch on the bundle's "message_type".
	 */
	public static void sendBroadcast(Context context, Bundle bundle) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("cn.com.esi.home.tcp.updata");
		intent.putExtra("pushKey", bundle);
		manager.sendBroadcast(intent);
	}

	public static void dispatchMessage(Context context, String str) {
		try {
			// Frames that do not start with "##", or that have 12 characters or fewer, are
			// ignored.
			if (str == null || !str.matches("^##.*") || str.length() <= 12)
				return;
			// The length digits sit at 2 and 3 and count the whole frame, "##" included; for
			// example, "19" means 25 characters.
			int thisCollectionLength = Integer.parseInt(str.substring(2, 4), 16);
			// A frame whose real length differs from the declared one is dropped silently.
			if (str.length() == thisCollectionLength) {
				String type = str.substring(4, 5);

				ArrayList<ThermostatBean> thermostatBeens;
				ThermostatBean thermostatBean;
				String device_id;

				// Some types are broadcast under a shared tag: e as "E", D as "d", j and J as "5",
				// L as "8" and K as "2". A, a, 9, 4, H and 1 keep their own type.
				switch (type) {
				// 网关在线状态变化 ## len t g
				case "E":
				case "e":
					// The gateway id is the ten characters after the type; anything beyond them is
					// passed on as a MAC.
					String gatewayId = str.substring(5, 15);
					Bundle bundle2 = new Bundle();
					bundle2.putString("gatewayId", gatewayId);

					if (str.length() > 15) {
						String TCP_Mac = str.substring(15);
						bundle2.putString("TCP_Device_Mac", TCP_Mac);
					}

					bundle2.putString("message_type", "E");
					sendBroadcast(context, bundle2);
					break;
				// 网关绑定解绑变化 ##8 t g [t g 有无不一样]
				case "F":
				case "d":
				case "D":
					if (type.equals("F")) {
						gatewayId = str.substring(5, 15);
						Bundle bundle = new Bundle();
						bundle.putString("gatewayId", gatewayId);
						// Length 17 carries a two-character device type, and length 29 adds a
						// twelve-character MAC after it. Any other length broadcasts only the
						// gateway id.
						if (str.length() == 17) {
							String device_type = str.substring(15);
							bundle.putString("device_type", device_type);
						} else if (str.length() == 29) {
							String device_type = str.substring(15, 17);
							String TCP_Mac = str.substring(17);
							bundle.putString("device_type", device_type);
							bundle.putString("TCP_Device_Mac", TCP_Mac);
						}
						bundle.putString("message_type", "F");
						sendBroadcast(context, bundle);
					} else {
						gatewayId = str.substring(5);

						Bundle bundle = new Bundle();
						bundle.putString("gatewayId", gatewayId);
						bundle.putString("message_type", "d");
						sendBroadcast(context, bundle);
					}
					break;

				// 温控器状态变化 ##8 t g
				case "6":
					thermostatBean = new ThermostatBean();
					device_id = str.substring(5, 17);
					thermostatBean.setDevice_id(device_id);
					String disonline = str.substring(17, 18);
					thermostatBean.setOnline("1".equals(disonline) ? true : false);

					Bundle bundlestatusvalue = new Bundle();
					bundlestatusvalue.putParcelable("device", thermostatBean);
					bundlestatusvalue.putString("message_type", "6");
					sendBroadcast(context, bundlestatusvalue);
					break;

				// 温控器温度变化 ##8 t g e
				case "5":
				case "j":
				case "J":
					thermostatBean = new ThermostatBean();
					device_id = str.substring(5, 17);
					thermostatBean.setDevice_id(device_id);
					// Two hex digits times 5; for example, "2D" is 45 and is stored as 225.
					int temperature = Integer.parseInt(str.substring(17, 19), 16) * 5;
					thermostatBean.setCurrent_temprature(temperature);

					// Only a 25-character frame carries the work mode, in its last character;
					// characters 19 to 23 are not read.
					if (str.length() == 25) {
						String workMode = str.substring(24, 25);
						thermostatBean.setWork_mode(workMode);
					}

					Bundle bundletemp = new Bundle();
					bundletemp.putParcelable("device", thermostatBean);
					bundletemp.putString("message_type", "5");
					sendBroadcast(context, bundletemp);
					break;

				// 温控器工作模式变化 ##8 t g e
				case "8":
				case "L":

					thermostatBean = new ThermostatBean();
					device_id = str.substring(5, 17);
					thermostatBean.setDevice_id(device_id);
					// Layout after the id: work mode at 17, Th_work at 18, hex temperature at
					// 19-20, start time at 21-30, hex boost duration at 31-33, program mode at 34,
					// decimal event count at 35 and hex auto temperature at 36-37. L adds an
					// on/off pair at 38-39.
					String workMode = str.substring(17, 18);
					thermostatBean.setWork_mode(workMode);
					String TH_work = str.substring(18, 19);
					thermostatBean.setTh_work(TH_work);
					int current_temprature = Integer.parseInt(str.substring(19, 21), 16) * 5;
					thermostatBean.setCurrent_temprature(current_temprature);
					String time = str.substring(21, 31);
					// The yyMMddHHmm start is reformatted to yyyy/MM/dd HH:mm:ss. If it fails to
					// parse, boost start stays unset and the remaining fields are still read.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyMMddHHmm");
					try {
						Date date = sdf1.parse(time);
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						String time2 = sdf2.format(date);
						thermostatBean.setBoost_start(time2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String Boost_Duration = str.substring(31, 34);
					thermostatBean.setBoost_duration(Integer.parseInt(Boost_Duration, 16));
					String Program_Mode = str.substring(34, 35);
					thermostatBean.setProgram_mode(Program_Mode);
					// The event count is one decimal digit; a hex letter here throws and drops the
					// whole frame.
					byte Event_Count = Byte.parseByte(str.substring(35, 36));
					thermostatBean.setEvent_count(Event_Count);
					thermostatBean.setAutoTemp(Integer.parseInt(str.substring(36, 38), 16) * 5);
					if (type.equals("L"))
						thermostatBean.setDisOnOff(str.substring(38, 40));

					Bundle bundlemode = new Bundle();
					bundlemode.putParcelable("device", thermostatBean);
					bundlemode.putString("message_type", "8");
					sendBroadcast(context, bundlemode);
					break;

				// 定时器模式变化 ## l t g e
				case "3":
					thermostatBean = new ThermostatBean();
					device_id = str.substring(5, 17);
					thermostatBean.setDevice_id(device_id);
					String Program_Mode3 = str.substring(17, 18);
					thermostatBean.setProgram_mode(Program_Mode3);
					byte Event_count = Byte.parseByte(str.substring(18, 19));
					thermostatBean.setEvent_count(Event_count);
					Bundle bundlePro = new Bundle();
					bundlePro.putParcelable("device", thermostatBean);
					bundlePro.putString("message_type", "3");
					sendBroadcast(context, bundlePro);
					break;

				// 温控器加速模式[改成提升] ## l t g e
				case "2":
				case "K":
					thermostatBean = new ThermostatBean();
					device_id = str.substring(5, 17);
					thermostatBean.setDevice_id(device_id);
					String workModeBoost = str.substring(17, 18);
					thermostatBean.setWork_mode(workModeBoost);

					// In this layout the temperature directly follows the work mode at 18-19, then
					// come the boost duration at 20-22 and the start time at 23-32.
					current_temprature = Integer.parseInt(str.substring(18, 20), 16) * 5;
					thermostatBean.setCurrent_temprature(current_temprature);

					int Boost_duration = Integer.parseInt(str.substring(20, 23), 16);
					thermostatBean.setBoost_duration(Boost_duration);

					String time3 = str.substring(23, 33);
					SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMddHHmm");
					try {
						Date date = sdf3.parse(time3);
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						String time2 = sdf2.format(date);
						thermostatBean.setBoost_start(time2);

						// 新协议增加的启停 0-关 1-启动
						if (type.equals("K")) {
							// The on/off pair is read inside the same try as the date, so a start
							// time that fails to parse also skips it.
							String sOnOff = str.substring(33, 35);
							thermostatBean.setDisOnOff(sOnOff);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					Bundle bundleBoost = new Bundle();
					bundleBoost.putParcelable("device", thermostatBean);
					bundleBoost.putString("message_type", "2");
					sendBroadcast(context, bundleBoost);
					break;

				// A/a/9/4 程序表
				case "A":
				case "a":
				case "9":
				case "4":
					device_id = str.substring(5, 17);

					// 周期
					int day = Integer.parseInt(str.substring(17, 18), 16);
					// 条数
					int count = 0;
					String time_t = null;
					String temparature_t = null;
					// With day 10, length 54 splits into 12 temperature characters and 24 time
					// characters, which is six slots of two and four characters. Length 42 splits
					// into 8 and 16, four slots. With day 1 to 9, the temperature field is 16
					// characters at length 66 and 12 at length 54.
					if (day == 10) {
						if (thisCollectionLength == 54) {

							count = 6;
							temparature_t = str.substring(18, 30);
							time_t = str.substring(30);
						} else if (thisCollectionLength == 42) {
							count = 4;
							temparature_t = str.substring(18, 26);
							time_t = str.substring(26);
						}
					} else if (day > 0 && day < 10) {
						if (thisCollectionLength == 66) {
							count = 6;
							temparature_t = str.substring(18, 34);
							time_t = str.substring(34);
						} else if (thisCollectionLength == 54) {
							count = 4;
							temparature_t = str.substring(18, 30);
							time_t = str.substring(30);
						}
					}
					// Any other combination of day and length leaves count at 0, and nothing is
					// broadcast.
					if (count > 0) {
						ScheduleDayBean scheduleDayBean = null;
						scheduleDayBean = convertHttpRequest(temparature_t, time_t, count, day);
						if (scheduleDayBean == null)
							return;
						scheduleDayBean.setDevice_id(device_id);
						scheduleDayBean.setDay(day);
						scheduleDayBean.setCount(count);

						Bundle bundleProgram = new Bundle();
						bundleProgram.putSerializable("ScheduleDayBean", scheduleDayBean);
						bundleProgram.putString("message_type", type);
						sendBroadcast(context, bundleProgram);
					}
					break;

				// 设备数量变化 ##1 t g dev_t dev_t
				case "H":
				case "1":
					gatewayId = str.substring(5, 15);// 网关地址
					// When a twelve-character device is currently selected, frames from any
					// gateway other than its first ten characters are discarded.
					if (MyApplication.currentControDeId.length() == 12 && !gatewayId.equals(MyApplication.currentControDeId.substring(0, 10))) {
						Log.i("tcppush", "丢弃");
						return;
					}
					int byteLength = type.equals("1") ? 8 : 10;
					// Entries follow the 15-character header, 8 characters each for type 1 and 10
					// for H; for example, a type 1 frame of length 31 holds (31 - 15) / 8 = 2
					// thermostats.
					int thermostatCount = (thisCollectionLength - 15) / byteLength;
					// 多少个温控器
					thermostatBeens = new ArrayList<ThermostatBean>();
					for (int i = 0; i < thermostatCount; i++) {
						thermostatBean = new ThermostatBean();
						int start = 15 + i * byteLength;
						int end = start + 1;
						String device_t = str.substring(start, end);
						// The device id is the gateway id, a "0" and the one-character entry
						// suffix, twelve characters in all.
						thermostatBean.setDevice_id(gatewayId + "0" + device_t);

						int t_Device_Online = Integer.parseInt(str.substring(end, ++end));
						thermostatBean.setOnline(t_Device_Online == 1);
						String t_Th_Work = str.substring(end, ++end);
						thermostatBean.setTh_work(t_Th_Work);

						if (type.equals("1")) {
							// A type 1 entry holds two hex temperatures, both scaled by 5, in 7 of
							// its 8 characters. An H entry holds an unscaled three-digit inside
							// temperature, a scaled auto temperature and a two-character device
							// type.
							int Inside_Temparture_new = Integer.parseInt(str.substring(end, end + 2), 16) * 5;
							thermostatBean.setInside_temparature(Inside_Temparture_new);

							int autoTemp = Integer.parseInt(str.substring(end + 2, end + 4), 16) * 5;
							thermostatBean.setAutoTemp(autoTemp);
						} else {
							int Inside_Temparture = Integer.parseInt(str.substring(end, end + 3), 16);
							thermostatBean.setInside_temparature(Inside_Temparture);

							int autoTemp = Integer.parseInt(str.substring(end + 3, end + 5), 16) * 5;
							thermostatBean.setAutoTemp(autoTemp);

							String device_teyp = str.substring(end + 5, end + 7);
							thermostatBean.setDevice_type(device_teyp);
						}
						thermostatBeens.add(thermostatBean);
					}

					Bundle bundleList = new Bundle();
					bundleList.putParcelableArrayList("ListDevice", thermostatBeens);
					bundleList.putString("message_type", type);
					sendBroadcast(context, bundleList);
					break;

				// 设备修正温度变化 ##7 t g temparture
				case "7":
					gatewayId = str.substring(5);
					Bundle bundle = new Bundle();
					bundle.putString("gatewayId", gatewayId);
					bundle.putString("message_type", "7");
					sendBroadcast(context, bundle);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pairs each two-character hex temperature at i with a four-character hex time at 2i, hour
	 * then minute. For example, temperature "2D" with time "0C1E" gives [750, 225]. The time field
	 * must be at least twice as long as the temperature field, or substring throws. The number of
	 * entries follows the temperature length, not count.
	 */
	public static ScheduleDayBean convertHttpRequest(String temparature, String time, int count, int day) {
		List<List<Integer>> things = new ArrayList<>();
		ProgrammeBean programmeBean = new ProgrammeBean();
		ScheduleDayBean scheduleDayBean = new ScheduleDayBean();
		for (int i = 0; i < temparature.length(); i = i + 2) {
			List<Integer> thing = new ArrayList<>();
			// 时间
			String timeStart = time.substring(i * 2, i * 2 + 4);
			int startHour = Integer.parseInt(timeStart.substring(0, 2), 16);
			int startMinute = Integer.parseInt(timeStart.substring(2, 4), 16);
			// 温度
			String temperature = temparature.substring(i, i + 2);
			thing.add(startHour * 60 + startMinute);
			thing.add(Integer.parseInt(temperature, 16) * 5);
			things.add(thing);
		}
		List<List<List<Integer>>> all = new ArrayList<>();
		all.add(things);
		programmeBean.setProgrmme(all);
		// The entries are wrapped as a one-day programme and converted through ProgrammeBean; null
		// is returned unless exactly one day comes out.
		ArrayList<ScheduleDayBean> sdbs = programmeBean.fromProgrammeBean();
		if (sdbs.size() == 1) {
			sdbs.get(0).setCount(count);
			sdbs.get(0).setDay(day);
			return sdbs.get(0);
		} else {
			return null;
		}
	}

}
