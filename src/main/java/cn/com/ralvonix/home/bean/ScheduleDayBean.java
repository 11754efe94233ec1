/*
 * Groups a day's schedule entries with a device id, an entry count and a day number.
 * fromProgrammeBean fills only the entries, leaving count and day at 0 and the device id null.
 */
package cn.com.ralvonix.home.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleDayBean implements Serializable {
	private String device_id;
	
	public int count, day;         //日程总数，日程所在的天
	private List<ScheduleBean> scheduleBeens;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public List<ScheduleBean> getScheduleBeens() {
		return scheduleBeens;
	}

	public void setScheduleBeens(List<ScheduleBean> scheduleBeens) {
		this.scheduleBeens = scheduleBeens;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ScheduleDayBean that = (ScheduleDayBean) o;

		// Only count and the entry list decide equality; device_id and day are ignored, so the
		// same entries on different days compare equal.
		return count == that.count && scheduleBeens.equals(that.scheduleBeens);

	}

	@Override
	public int hashCode() {
		int result = count;
		result = 31 * result + scheduleBeens.hashCode();
		return result;
	}
}
