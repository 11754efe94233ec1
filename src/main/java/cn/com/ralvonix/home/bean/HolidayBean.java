/*
 * Describes a holiday period: a departure and a return time held as long values, plus a list of
 * per-device settings, each with its own enable flag, temperature and string times. Two helpers
 * move times between milliseconds and a ten-character hex text of five two-digit fields (year,
 * month, day, hour, minute). converHex builds that text and convertLong reads it back, and both
 * use the default time zone.
 */
package cn.com.ralvonix.home.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: HolidayBean
 * @PackageName cn.com.ralvonix.home.bean
 */
public class HolidayBean extends BaseMessage {

	private String user_id;
	private long departure_time;
	private long return_time;

	private List<DeviceBean> device;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public List<DeviceBean> getDevice() {
		return device;
	}

	public void setDevice(List<DeviceBean> device) {
		this.device = device;
	}

	public long getDeparture_time() {
		return departure_time;
	}

	public void setDeparture_time(long departure_time) {
		this.departure_time = departure_time;
	}

	public long getReturn_time() {
		return return_time;
	}

	public void setReturn_time(long return_time) {
		this.return_time = return_time;
	}

	/**
	 * Formats the time as yyMMddHHmm, then turns each two-digit decimal pair into two lowercase
	 * hex digits, padding with a leading zero; for example the pairs 15 and 30 become 0f and 1e.
	 * Any exception is printed and yields an empty string.
	 */
	public static String converHex(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmm");  //yy年MM月dd日HH点mm分
		StringBuilder sb = new StringBuilder();
		try {
			String digits = formatter.format(time);
			for (int i = 0; i < 10; i += 2) {
				String v = Integer.toHexString(new Integer(digits.substring(i, i + 2)));
				if (v.length() < 2) v = "0" + v;
				sb.append(v);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses the first ten characters as five hex pairs. The decimal value of the year pair is
	 * written after the text 20, and the month is reduced by one for Calendar. Input shorter than
	 * ten characters, or with non-hex pairs, is printed, and the current time is returned instead.
	 */
	public long convertLong(String time) {
		try {
			String[] array = new String[10];
			for (int i = 0; i < 10; i++) {
				array[i] = "" + time.charAt(i);
			}
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			int year = Integer.parseInt(array[0] + array[1], 16);
			// Calendar 的月份从 0 开始，converHex 写入的月份从 1 开始
			calendar.set(Integer.parseInt("20" + year), Integer.parseInt("" +
					(array[2] + array[3]), 16) - 1, Integer.parseInt("" +
					(array[4] + array[5]), 16), Integer.parseInt("" + (array[6] +
					array[7]), 16), Integer.parseInt("" + (array[8] + array[9]), 16));
			// After clear() seconds and milliseconds stay 0, so the result is on the minute.
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return new Date().getTime();
		}
	}

	public static class DeviceBean {
		private int enable;
		private String device_id;
		private String departure_time;
		private String return_time;
		private int temperature;

		public int getEnable() {
			return enable;
		}

		public void setEnable(int enable) {
			this.enable = enable;
		}

		public boolean isEnable() {
			return enable == 1;
		}

		public String getDevice_id() {
			return device_id;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public String getDeparture_time() {
			return departure_time;
		}

		public void setDeparture_time(String departure_time) {
			this.departure_time = departure_time;
		}

		public String getReturn_time() {
			return return_time;
		}

		public void setReturn_time(String return_time) {
			this.return_time = return_time;
		}

		public int getTemperature() {
			// The reported value is clamped into 50..350 without changing the stored field, so 400
			// reads as 350 and 20 reads as 50.
			return temperature > 350 ? 350 : temperature < 50 ? 50 : temperature;
		}

		public void setTemperature(int temperature) {
			this.temperature = temperature;
		}

		public static class ComparatorThermostatBeanByServeceId implements Comparator<DeviceBean> {
			@Override
			public int compare(DeviceBean lhs, DeviceBean rhs) {
				return lhs.getDevice_id().compareTo(rhs.getDevice_id());
			}
		}
	}
}
