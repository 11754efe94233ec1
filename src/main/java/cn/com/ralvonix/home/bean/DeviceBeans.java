package cn.com.ralvonix.home.bean;

import java.util.List;

/**
 * @ClassName: DeviceBeans
 * @PackageName cn.com.ralvonix.home.bean
 * Gson类，json到bean
 * 获取设备列表bean
 */
public class DeviceBeans extends BaseMessage {

	private int startIndex;                        // 起始ID
	private int devicesCount;                      // 请求到的设备数量
	/**
	 * devicesCount is stored on its own and is not derived from this list's size.
	 */
	private List<ThermostatBean> devices; 	// 设备实体列表


	public int getDevicesCount() {
		return devicesCount;
	}

	public void setDevicesCount(int devicesCount) {
		this.devicesCount = devicesCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public List<ThermostatBean> getDevices() {
		return devices;
	}

	public void setDevices(List<ThermostatBean> devices) {
		this.devices = devices;
	}

	/**
	 * Equality rests on the device list alone; startIndex and devicesCount are ignored. Two absent
	 * device lists are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DeviceBeans that = (DeviceBeans) o;

		return devices != null ? devices.equals(that.devices) : that.devices == null;
	}

	@Override
	public int hashCode() {
		return devices != null ? devices.hashCode() : 0;
	}


}
