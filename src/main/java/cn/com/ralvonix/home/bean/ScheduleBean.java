/*
 * Holds one schedule entry: a start time, an end time and a target temperature, with equality and
 * hashing over those three values.
 */
package cn.com.ralvonix.home.bean;

import java.io.Serializable;

public class ScheduleBean implements Serializable {

	private int startTime; //开始时间
	private int endTime;  //结束时间
	private int targetTemperature; //目标温度
	public boolean lastSchedule = false;
	public boolean isLastItme = false;

	public ScheduleBean() {
	}

	public ScheduleBean(int startTime, int endTime, int targetTemperature) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.targetTemperature = targetTemperature;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getTargetTemperature() {
		// Clamps into 50..350 and writes the clamped value back. toString, equals and hashCode
		// therefore see the clamped value only after this getter has run; a stored 20 becomes 50
		// from then on.
		if (targetTemperature > 350)
			targetTemperature = 350;
		else if (targetTemperature < 50)
			targetTemperature = 50;
		return targetTemperature;
	}

	public void setTargetTemperature(int targetTemperature) {
		this.targetTemperature = targetTemperature;
	}

	@Override
	public String toString() {
		return "ScheduleBean{" +
				"startTime=" + startTime +
				", endTime=" + endTime +
				", targetTemperature=" + targetTemperature +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ScheduleBean that = (ScheduleBean) o;

		// Compares the raw fields, not the getters, so a bean holding 400 and one holding 350
		// differ until the first is read through the getter.
		return startTime == that.startTime && endTime == that.endTime && targetTemperature == that.targetTemperature;

	}

	@Override
	public int hashCode() {
		int result = startTime;
		result = 31 * result + endTime;
		result = 31 * result + targetTemperature;
		return result;
	}
}
