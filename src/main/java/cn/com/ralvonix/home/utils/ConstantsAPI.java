/*
 * Holds the app's shared constants: server endpoint URLs, string keys and single-character message
 * and mode codes, numeric work and programme modes, connection timeouts, and nested groups of
 * server error codes, request codes and device type ids. Every URL is built from HOSTNAME with the
 * same scheme, port 8080 and "/ralvonix/" prefix, so changing the host moves all endpoints
 * together. Several codes repeat across groups (for example "5" and "F"), so a value only has
 * meaning together with the group it is checked against.
 */
package cn.com.ralvonix.home.utils;

public class ConstantsAPI {



    /**
     * Not final, so it can be reassigned at runtime; its default of 1 equals DEVICE_TYPES.ESERTR.
     */
    public static int DEVICE_TYPE = 1;
	/**
	 * Read once when the class is initialised; setting the property later changes neither HOSTNAME
	 * nor any URL below. Because getProperty is not a compile-time constant, these strings are not
	 * inlined into other classes and are built at class initialisation.
	 */
	public static final String HOSTNAME = System.getProperty("ralvonix.host", "203.0.113.10");
    /**站点服务**/
    public static final String REGISTER = "https://" + HOSTNAME + ":8080/ralvonix/register";
    public static final String LOGIN = "https://" + HOSTNAME + ":8080/ralvonix/login";
    public static final String UPLOADERROR = "https://" + HOSTNAME + ":8080/ralvonix/uploadError";
    public static final String BINDINGDEVICE = "https://" + HOSTNAME + ":8080/ralvonix/bindingDevice";
    public static final String RESETPWDGETIDENTIFYINGCODE = "https://" + HOSTNAME + ":8080/ralvonix/resetPwdGetIdentifyingCode";
    public static final String UNBINDINGDEVICE = "https://" + HOSTNAME + ":8080/ralvonix/unbindingDevice";
    public static final String MODIFYUSERNAME = "https://" + HOSTNAME + ":8080/ralvonix/modifyusername";
    public static final String RESETPWD = "https://" + HOSTNAME + ":8080/ralvonix/resetpwd";
    public static final String MODIFYPASSWORD = "https://" + HOSTNAME + ":8080/ralvonix/modifyPassword";
    public static final String SETHOLIDAY = "https://" + HOSTNAME + ":8080/ralvonix/setholiday";
    public static final String MODIFYHEADPIC = "https://" + HOSTNAME + ":8080/ralvonix/modifyHeadPic";
    public static final String GETHEADPIC = "https://" + HOSTNAME + ":8080/ralvonix/getHeadPic";
    public static final String GETHOLIDAY = "https://" + HOSTNAME + ":8080/ralvonix/getholiday";
    public static final String MODIFYDEVICENAME = "https://" + HOSTNAME + ":8080/ralvonix/modifyDeviceName";
    public static final String GETDEVICESLISTDATA = "https://" + HOSTNAME + ":8080/ralvonix/getDevicesListData";
    public static final String GETDEVICESETTINGINFO = "https://" + HOSTNAME + ":8080/ralvonix/getDeviceSettingInfo";
    public static final String GETHOLIDAYDEVICELIST = "https://" + HOSTNAME + ":8080/ralvonix/getHolidayDeviceList";
    public static final String GETDEVICELIST = "https://" + HOSTNAME + ":8080/ralvonix/getDeviceList";
    public static final String GETSPECIFYDEVICELIST = "https://" + HOSTNAME + ":8080/ralvonix/getSpecifyDeviceList";
    public static final String GETDEVICEBYDID = "https://" + HOSTNAME + ":8080/ralvonix/getDeviceByDid";
    public static final String GETALLDEVICESDATA = "https://" + HOSTNAME + ":8080/ralvonix/getAllDevicesData";
    public static final String MODEVICEPRETEMP = "https://" + HOSTNAME + ":8080/ralvonix/moDevicePreTemp";
    public static final String QUERYCLIENTTCPONLINE = "https://" + HOSTNAME + ":8080/ralvonix/queryClientTcpOnline";
    public static final String MOUSERPRETEMP = "https://" + HOSTNAME + ":8080/ralvonix/moUserPreTemp";
    public static final String CHECKUPDATE = "https://" + HOSTNAME + ":8080/ralvonix/checkUpdate";//检查更新
    /**
     * These two paths use a "user_" prefix and an ".action" suffix, unlike most others, so the
     * full path must be kept exactly when editing.
     */
    public static final String GETDEVICESDATABYDEVICESID="https://" + HOSTNAME + ":8080/ralvonix/user_getDevicesDataByDevicesId.action";// 根据设备id获取设备信息
    public static final String MODIFYTEMPRATEBYSCHEDULEMODE="https://" + HOSTNAME + ":8080/ralvonix/user_modefyTemprateByScheduleMode.action";//手动模式修改手动温度（可以是加帖模式的温度,可以是加帖时间,也可以是加帖状态。）
	public static final String PROGRAMMEBYMODE="https://" + HOSTNAME + ":8080/ralvonix/getProgrammeByMode";
	public static final String SETPROGRAMMEITEMCOUNT="https://" + HOSTNAME + ":8080/ralvonix/setProgrammeItemCountMode";
	public static final String SETPROGRAMMEBYMODE="https://" + HOSTNAME + ":8080/ralvonix/setProgrammeByMode";//手动模式修改星期几和第几个时间
	public static final String GETALLDEVICESDATAONLINE="https://" + HOSTNAME + ":8080/ralvonix/getAllDevicesDataOnline";
	public static final String SETTHERMOSTATWORKMODE="https://" + HOSTNAME + ":8080/ralvonix/setThermostatWorkMode";
	public static final String SETCURRENTTEMPERATURE="https://" + HOSTNAME + ":8080/ralvonix/user_setCurrentTemperature.action";
	public static final String SETPROGRAMMMODE="https://" + HOSTNAME + ":8080/ralvonix/setProgrammeMode";

   public static final String UPGRADE = "https://" + HOSTNAME + ":8080/ralvonix/upgrade";//设备固件版本升级提示

	/**
	 * Base prefix ending in a slash: IP + "login" equals LOGIN.
	 */
	public static final String IP = "https://" + HOSTNAME + ":8080/ralvonix/";
    /**
     * Distinct from the 8080 port used in every URL above.
     */
    public static final int PORT=8800;
	public static final String QR_CODE="QR_Code";
	public static final String SECURITY="security";
	public static final String SSID="SSId";
	public static final String WIFI_PWD="wifi_pwd";
	/**
	 * These TCP_ strings are keys, not message values; a reader must use the same string to find
	 * the stored value.
	 */
	public static final String TCP_GATEWAYID="gatewayId";
	public static final String TCP_PUSH_KEY="pushKey";
	public static final String TCP_DEVICE_TYPE="device_type";
	public static final String TCP_MESSAGE_TYPE="message_type";
	public static final String TCP_LIST_DEVICE ="ListDevice";
	public static final String TCP_DEVICE="device";
	public static final String TCP_DEVICE_MAC="TCP_Device_Mac";
	public static final String TCP_SCHEDULEDAYBEAN="ScheduleDayBean";
	/**
	 * Its prefix differs from this class's package, so sender and listener must both use this
	 * constant rather than a literal.
	 */
	public static final String TCP_UPDATA_DEVICE_MESSAGE="cn.com.esi.home.tcp.updata";// udp 广播的监听key
	public static final String LOGIN_TYPE="login_type";//判断登陆验证是否有错误
	/**
	 * Two-digit strings compared as text, so "01" does not equal "1".
	 */
	public static final String DEVICE_TYPE_UDP="01";//UDP
	public static final String DEVICE_TYPE_TCP_VER_1="02";//TCP
	public static final String DEVICE_TYPE_HOT="03";//热水器
	public static final String DEVICE_TYPE_HOT2="04";//热水器多星期多时间段
	/**
	 * Message type codes mix digits and letters, and string equality is case-sensitive, so "j" and
	 * "J" are different codes.
	 */
	public static final String TCP_MSG_TYPE_GATEWAY="1";//消息类型：定时模式下请求网关设备点位
	public static final String TCP_MSG_TYPE_WORK_MODE="2";//消息类型：请求设备信息，工作模式
	public static final String TCP_MSG_TYPE_WORK_MODE_HOT="K";//请求设备工作模式
	public static final String TCP_MSG_TYPE_PROGRAM_MODE="3";
	public static final String TCP_MSG_TYPE_SHEDULE_DAY="4";//消息类型：请求设备信息，某一天的编程模式
	public static final String TCP_MSG_TYPE_SHEDULE_DAY_REQUEST="9";//消息类型：请求设备信息，某一天的编程模式,与回复重0开始
	public static final String TCP_MSG_TYPE_HOLIDAYS = "5";//消息类型：设置度假模式
	public static final String TCP_MSG_TYPE_HOLIDAYS_HOT = "j";//消息类型：设置度假模式
	public static final String TCP_MSG_TYPE_STATUS ="6";//消息类型：请求设备信息，设备状态，用电池供电的设备只在start时上传
	public static final String TCP_MSG_TYPE_GATEWAY_BIND_SUCCESS ="E";//网关是否在绑定模式下，可以绑定设备
	public static final String TCP_MSG_TYPE_GATEWAY_UNDING ="7";//数据绑定失败
	public static final String TCP_MSG_TYPE_GATEWAY_HOT_WATER ="H";

	public static final String TCP_MSG_DEVICE_BASE ="8";
	public static final String TCP_MSG_DEVICE_BASE_HOT ="L";
	public static final String TCP_MSG_DEVICE_BINDINGING ="F";//数据绑定监听成功
	/**
	 * Hot-water mode codes use single characters "0"–"9", "A"–"C" and "F"; "F" is also
	 * TCP_MSG_DEVICE_BINDINGING, so the code must be checked in the right context.
	 */
	public static final String HOT_OFF="1";
	public static final String HOT_ON="2";
	public static final String HOT_AUTO="0";
	public static final String HOT_AUTO_ADV="C";
	public static final String HOT_ONCE="3";
	public static final String HOT_ONCE_ADV="F";
	public static final String HOT_ONCE_BOOT="7";
	public static final String HOT_OFF_BOOST="5";
	public static final String HOT_AUTO_BOOST="4";
	/**
	 * These four holiday codes are not final, so they can be reassigned and are not inlined into
	 * callers.
	 */
	public static String HOT_AUTO_HOLIDAY="8";
	public static String HOT_OFF_HOLIDAY ="9";
	public static String HOT_ON_HOLIDAY ="A";
	public static String HOT_ONCE_HOLIDAY ="B";
	public static final String PING_MESSAGE="5501";
	public static final String PONG_MESSAGE="5502";

    public static final int HOLIDAY_MAX_DAY = 99;
    /**
     * Work modes 0, 4, 5 and 7 are not contiguous, and RequestCode has fields with the same names
     * but different numbers (200, 202, 204), so references must be qualified.
     */
    public static final int WORK_MODE_OFF_BOOST = 7;
	public static final int WORK_MODE_MANUAL = 5;
	public static final int WORK_MODE_OFF = 4;
	public static final int WORK_MODE_SCHEDULE = 0;
	public static final String KEY_SCHEDULEBEAN_LIST ="ScheduleBean";
	public static final String KEY_SCHEDULEBEAN_SHOW_LIST ="show_ScheduleBean";
    /**
     * These values 0, 1 and 2 match RequestCode.SET_PROGRAMME_SINGLE_DAY,
     * SET_PROGRAMME_FIVE_AND_TWO and SET_PROGRAMME_ALL_DAY one to one, while the PROGRAMME_*
     * request codes (8, 11, 12) do not.
     */
    public static final int ALL_DAYS_MODE = 2;
    public static final int FIVE_ADD_TWO_DAYS_MODE = 1;
    public static final int SINGLE_DAY_MODE = 0;

    public static final int HOLIDAYEDIT_CANCEL_SAVE_VIEW = 2;
    public static final int HOLIDAYEDIT_ACTIVATE_VIEW = 1;

    /**
     * A long, while the two keep-alive values below are ints; no unit is encoded in these values.
     */
    public static final long SOCKET_CONNECT_TIMEOUT = 20000;
    public static final int KEEP_ALIVE_RESPONSE_TIMEOUT = 10;
    public static final int KEEP_ALIVE_TIME_INTERVAL = 70;

    /**
     * Numeric result codes in no particular order; a new code must not reuse an existing number,
     * or two cases would be indistinguishable.
     */
    public static class ErrorCode {
        public static final int VERIFICATION_CODE_ERROR = 130;
        public static final int binding_time_expired = 21;
        public static final int VERIFICATION_CODE_EXPIRED = 30;
        public static final int FORGIETPAASWORD_EMAIL_NOT_EXIST = 27;
        public static final int BINDING_CURRENT_BINDING = 24;
        public static final int BINDING_OTHER_HAVE = 23;
        public static final int REGIST_ACCOUNT_EXIST = 1;
        public static final int LOGIN_USERNAME_PWD_ERROR = 2;
        public static final int BINDING_NOT_ALLOWED = 22;
    }

    /**
     * All 42 values are distinct, which a switch over them requires, since duplicate constant case
     * labels do not compile. Related requests share a hundreds block, for example 601–604 and
     * 611–613, and 301–305.
     */
    public static class RequestCode {
        public static final int WORK_MODE_OFF = 204;
        public static final int GETHOLIDAY_BY_CANCEL = 611;
        public static final int SETPROGRAMMEBYMODE = 1601;
        public static final int MODIFY_DEVICE_PRE_TEMP = 1401;
        public static final int MODIFY_MALUAL_TEMP = 402;
        public static final int MODIFY_SCHEDULE_TEMP = 401;
        public static final int GETHOLIDAY_BY_ACTION = 613;
        public static final int GETHOLIDAY_BY_SAVE = 612;
        public static final int MODIFY_PRE_TEMP = 1301;
        public static final int GETDEVICESETTINGINFO = 1102;
        public static final int MODIFY_SCHEDULE_BOOST_ENABLE = 406;
        public static final int MODIFY_SCHEDULE_BOOST_UNENABLE = 407;
        public static final int WORK_MODE_OFF_CANCEL_BOOST = 205;
        public static final int WORK_MODE_SCHEDULE = 200;
        public static final int PROGRAMME_SINGLE_ALL=8;
        public static final int PROGRAMME_FIVE_AND_TWO=11;
        public static final int PROGRAMME_ALL_DAY=12;
        public static final int SET_PROGRAMME_ALL_DAY = 2;
        public static final int SET_PROGRAMME_SINGLE_DAY = 0;
        public static final int SET_PROGRAMME_FIVE_AND_TWO = 1;
        public static final int SET_PROGRAMME_ITEM_COUNT_4 = 4;
        public static final int SET_PROGRAMME_ITEM_COUNT_6 = 6;
        public static final int GETHOLIDAY = 601;
        public static final int BINDINGDEVICE = 501;
        public static final int GET_ALL_DEVICES_DATA_ONLOADMORE = 301;
        public static final int UNBINDINGDEVICE = 502;
        public static final int SWICTH_WORK_MODE = 1501;
        public static final int GET_DEVICESDATA_DEVICESID = 100;
        public static final int SET_HOLIDAY_MODE_CANCEL = 602;
        public static final int GET_ALL_DEVICES_DATA_SPECIFY = 305;
        public static final int GET_ALL_DEVICES_DATA_ONREFRESH = 302;
        public static final int QUERYCLIENTTCPONLINE = 1202;
        public static final int WORK_MODE_MANUAL = 202;
        public static final int GET_ALL_DEVICES_DATA_THIS = 304;
        public static final int MODIFYUSERNAME = 701;
        public static final int SET_HOLIDAY_MODE_ACTION = 604;
        public static final int MODIFYDEVICENAME = 1101;
        public static final int GET_ALL_DEVICES_DATA_RECYCLER = 303;
        public static final int RESETPWD = 801;
        public static final int MODIFYPASSWORD = 901;
        public static final int SET_HOLIDAY_MODE_SAVE = 603;
        public static final int RESETPWDGETIDENTIFYINGCODE = 1001;
    }

    /**
     * Integer device ids 1–3, separate from the two-digit string codes DEVICE_TYPE_UDP through
     * DEVICE_TYPE_HOT2 above.
     */
    public static class DEVICE_TYPES {
        public static final int ESERTR = 1;
        public static final int PLUG = 2;
        public static final int SENSON = 3;

    }
}
