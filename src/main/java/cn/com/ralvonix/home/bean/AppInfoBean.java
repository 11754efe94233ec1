/*
 * Holds an app's upgrade information as plain fields with paired getters and setters and no logic,
 * on top of what BaseMessage carries. The fields cover a project name, app type and version, a
 * download address, a description, counts of gateways and devices, and a minimum firmware version.
 */
package cn.com.ralvonix.home.bean;

/**
 * @ClassName: AppInfoBean
 * @PackageName cn.com.ralvonix.home.bean
 */
public class AppInfoBean extends BaseMessage {

	private String projectName;
	private int appType;
	private int appVersion;
	/**
	 * The three counts declared as Integer (upgradeable, WaitingUpgrades, upgraded) stay null
	 * until set, and their getters return that null; the int fields read 0 instead.
	 */
	private Integer upgradeable;
	private Integer WaitingUpgrades;            // 待升级设备数量
	/**
	 * Zero is set explicitly here, so a record that never receives a minimum version reports 0.
	 */
	private int leastVersion = 0;          // 最低固件版本
	private int gatewayCount;
	private Integer upgraded;
	private String appVescribe;
	private String url;

	public Integer getWaitingUpgrades() {
		return WaitingUpgrades;
	}

	public void setWaitingUpgrades(Integer waitingUpgrades) {
		WaitingUpgrades = waitingUpgrades;
	}

	public Integer getUpgradeable() {
		return upgradeable;
	}

	public void setUpgradeable(Integer upgradeable) {
		this.upgradeable = upgradeable;
	}

	public int getLeastVersion() {
		return leastVersion;
	}

	public void setLeastVersion(int leastVersion) {
		this.leastVersion = leastVersion;
	}

	public int getGatewayCount() {
		return gatewayCount;
	}

	public void setGatewayCount(int gatewayCount) {
		this.gatewayCount = gatewayCount;
	}

	public Integer getUpgraded() {
		return upgraded;
	}

	public void setUpgraded(Integer upgraded) {
		this.upgraded = upgraded;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setAppVescribe(String appVescribe) {
		this.appVescribe = appVescribe;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public int getAppType() {

		return appType;
	}

	public String getAppVescribe() {
		return appVescribe;
	}

	public String getUrl() {
		return url;
	}

	public String getProjectName() {
		return projectName;
	}
}
