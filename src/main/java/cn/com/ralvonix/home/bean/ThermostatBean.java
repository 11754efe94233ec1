/*
 * Models one thermostat as it arrives from the server (Gson maps the deviceTime key onto the zone
 * field) and as it is passed between Android components through a Parcel, with writeToParcel and
 * the Parcel constructor handling the same fields in the same order. Many getters do more than
 * return a field: temperatures are clamped to ranges that depend on device_type, mode strings are
 * normalised and sometimes written back, and preset and switch flags are read out of compact
 * strings (a pipe-separated triple and a two-character code). The device clock is estimated from a
 * saved server timestamp plus SystemClock elapsed time. Static helpers convert between epoch
 * millis and a ten-character hex time code, and nested comparators order lists by online state,
 * holiday state or device id.
 */
package cn.com.ralvonix.home.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class ThermostatBean extends BaseMessage implements Parcelable {
    /**
     * Gson fills timeZene from the JSON key deviceTime; getDevice_Time parses it as an integer and
     * divides it by three to get an hour shift, and it is not written to the Parcel, so a
     * parcelled copy has it null and skips that shift.
     */
    @SerializedName("deviceTime")
    private String timeZene;
    private boolean online;
    private String device_name;
    private String device_sn;
    private String device_sak;
    private String device_version;
    private String device_type;
    /**
     * Raw value as received; getCurrent_temprature clamps it on read, with bounds chosen by
     * device_type.
     */
    private int current_temprature;
    private int inside_temparature;
    private String program_mode;
    private String work_mode;
    private int duration;
    private String departure_time;
    private String return_time;
    private long schUpLaTi;
    /**
     * These millisecond fields are separate from the departure_time and return_time strings;
     * nothing in this class converts between them.
     */
    private long departureTime;
    private long returnTime;
    private long boost_duration;
    private String boost_start;
    private int remaining;
    private String th_work;
    private int autoTemp;
    private String device_Time;
    private byte event_count;
    private String device_mac;
    private String device_ipAddress;
    private int holidayTemparature;
    private boolean holidayRecord;
    /**
     * Expected to hold three pipe-separated values, which cutApart hands out as home (0), sleep
     * (1) and away (2).
     */
    private String presetsTemp;
    private String scheduleDay;

    public long getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(long returnTime) {
        this.returnTime = returnTime;
    }

    public long getSchUpLaTi() {
        return schUpLaTi;
    }

    public void setSchUpLaTi(long schUpLaTi) {
        this.schUpLaTi = schUpLaTi;
    }

    public String getDevice_type() {
        // Only this getter applies the "02" default; isBoost, isHolidayMode, getAutoTemp and
        // getCurrent_temprature read the field directly, so a null type there matches none of the
        // type codes.
        return device_type == null ? "02" : device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getPresetsTemp() {
        return presetsTemp;
    }

    public void setPresetsTemp(String presetsTemp) {
        this.presetsTemp = presetsTemp;
    }

    /**
     * Uses segment 0 of presetsTemp; an empty segment, a "0" or a non-integer falls back to
     * MyApplication.homeTemp, so "200|160|120" gives 200 while "0|160|120" gives the application
     * default.
     */
    public int getHomeTemp() {
        String homeTemmp = cutApart(0);
        int homeTemp = 0;
        if (homeTemmp != null && !homeTemmp.equals("0") && homeTemmp.length() != 0) {
            try {
                homeTemp = Integer.parseInt(homeTemmp);
            } catch (Exception e) {
                homeTemp = MyApplication.homeTemp;
            }
        } else {
            homeTemp = MyApplication.homeTemp;
        }
        return homeTemp;
    }

    /**
     * Same rule as getHomeTemp on segment 1, with MyApplication.sleepTemp as the fallback.
     */
    public int getSleepTemp() {
        String sleepPreset = cutApart(1);
        int sleepTemp = 0;
        if (sleepPreset != null && !sleepPreset.equals("0") && sleepPreset.length() != 0) {
            try {
                sleepTemp = Integer.parseInt(sleepPreset);
            } catch (Exception e) {
                sleepTemp = MyApplication.sleepTemp;
            }
        } else {
            sleepTemp = MyApplication.sleepTemp;
        }
        return sleepTemp;
    }

    /**
     * Same rule on segment 2, with MyApplication.awayTemp as the fallback.
     */
    public int getAwayTemp() {
        String awayPreset = cutApart(2);
        int awayTemp = 0;
        if (awayPreset != null && !awayPreset.equals("0") && awayPreset.length() != 0) {
            try {
                awayTemp = Integer.parseInt(awayPreset);
            } catch (Exception e) {
                awayTemp = MyApplication.awayTemp;
            }
        } else {
            awayTemp = MyApplication.awayTemp;
        }
        return awayTemp;
    }

    /**
     * Estimates the server clock as the last saved server time plus the time elapsed since it was
     * saved. For example, a server time saved when elapsedRealtime read 1,000,000 ms, with
     * elapsedRealtime now at 1,090,000 ms, yields that server time plus 90 seconds.
     */
    public static long getServiceTime() {
        long serviceTime = 0;
        try {
            // The default is the current elapsedRealtime, so if nothing was saved the elapsed part
            // comes out as zero.
            String elapsedRealTime = PreferencesUtil.getPreferences(MyApplication.getInstance(), "elapsedRealtime", String.valueOf(SystemClock.elapsedRealtime())).toString();
            String server_time_string = PreferencesUtil.getPreferences(MyApplication.getInstance(), "server_time", "").toString();
            Date d = DateUtil.getDeviceTime(server_time_string);
            long server_time = d.getTime();
            long lastTime = Long.parseLong(elapsedRealTime);
            // elapsedRealtime counts monotonically since boot, so changing the phone's wall clock
            // does not change this difference.
            long elapsed = SystemClock.elapsedRealtime() - lastTime;
            serviceTime = server_time + elapsed;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unparsable saved time, falls back to the phone's own clock.
            serviceTime = System.currentTimeMillis();
        }
        return serviceTime;
    }

    public void setDevice_Time(String device_Time) {
        this.device_Time = device_Time;
    }

    public String getScheduleDay() {
        return scheduleDay;
    }

    public void setScheduleDay(String scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public byte getEvent_count() {
        return event_count;
    }

    public void setEvent_count(byte event_count) {
        this.event_count = event_count;
    }

    public String getDevice_mac() {
        return device_mac == null ? "" : device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }


    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_sak() {
        return device_sak;
    }

    public void setDevice_sak(String device_sak) {
        this.device_sak = device_sak;
    }

    public String getDevice_ipAddress() {
        return device_ipAddress;
    }

    public void setDevice_ipAddress(String device_ipAddress) {
        this.device_ipAddress = device_ipAddress;

    }

    /**
     * Two-character code read by isDisinfect (first character) and isON (second); the default "01"
     * means on and not disinfecting.
     */
    private String disOnOff = "01";

    public String getDisOnOff() {
        return disOnOff;
    }

    public void setDisOnOff(String disOnOff) {
        this.disOnOff = disOnOff;
    }

    public ThermostatBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; moving or adding a field in one method
     * without the other shifts every later value.
     */
    protected ThermostatBean(Parcel in) {
        device_id = in.readString();
        online = in.readByte() != 0;
        device_name = in.readString();
        current_temprature = in.readInt();
        inside_temparature = in.readInt();
        program_mode = in.readString();
        work_mode = in.readString();
        duration = in.readInt();
        departure_time = in.readString();
        return_time = in.readString();
        departureTime = in.readLong();
        schUpLaTi = in.readLong();
        returnTime = in.readLong();
        boost_duration = in.readLong();
        boost_start = in.readString();
        remaining = in.readInt();
        th_work = in.readString();
        autoTemp = in.readInt();
        device_Time = in.readString();
        scheduleDay = in.readString();
        event_count = in.readByte();
        device_mac = in.readString();
        device_version = in.readString();
        holidayTemparature = in.readInt();
        device_sn = in.readString();
        device_sak = in.readString();
        device_ipAddress = in.readString();
        holidayRecord = in.readByte() != 0;
        presetsTemp = in.readString();
        device_type = in.readString();
        disOnOff = in.readString();
    }

    /**
     * True only when disOnOff has exactly two characters and the second is "1": "01" and "11" give
     * true, "10" gives false, and "1" or null gives false.
     */
    public boolean isON() {
        boolean is = true;
        if (disOnOff != null && disOnOff.length() == 2) {
            if (!disOnOff.substring(1).equals("1")) {
                is = false;
            }
        } else {
            is = false;
        }
        return is;
    }

    /**
     * Same length rule as isON, but tests the first character, so "10" gives true and "01" gives
     * false.
     */
    public boolean isDisinfect() {
        boolean is = true;
        if (disOnOff != null && disOnOff.length() == 2) {
            if (!disOnOff.substring(0, 1).equals("1")) {
                is = false;
            }
        } else {
            is = false;
        }
        return is;
    }

    /**
     * A work_mode of "6" reports true for any device type; otherwise the stored flag decides.
     */
    public boolean isHolidayRecord() {
        if ("6".equals(work_mode)) {
            return true;
        }
        return holidayRecord;
    }

    /**
     * The holiday code depends on type: "01" and "02" use work_mode "6", "03" and "04" use the
     * four ConstantsAPI holiday codes, and any other or null type is never in holiday mode.
     */
    public boolean isHolidayMode() {
        if (("01".equals(device_type) || "02".equals(device_type)) && "6".equals(work_mode)) {
            return true;
        } else if (("03".equals(device_type) || "04".equals(device_type)) && (ConstantsAPI.HOT_AUTO_HOLIDAY.equals(work_mode) || ConstantsAPI.HOT_OFF_HOLIDAY.equals(work_mode) || ConstantsAPI.HOT_ON_HOLIDAY.equals(work_mode) || ConstantsAPI.HOT_ONCE_HOLIDAY.equals(work_mode))) {
            return true;
        } else {
            return false;
        }
    }

    public void setHolidayRecord(boolean holidayRecord) {
        this.holidayRecord = holidayRecord;
    }

    /**
     * Clamps to 50..350 on read without changing the field: 400 gives 350, 20 gives 50.
     */
    public int getHolidayTemparature() {
        if (holidayTemparature > 350) return 350;
        if (holidayTemparature < 50) return 50;
        return holidayTemparature;
    }

    public void setHolidayTemparature(int holidayTemparature) {
        this.holidayTemparature = holidayTemparature;
    }

    public String getTh_work() {
        return th_work;
    }

    public void setTh_work(String th_work) {
        this.th_work = th_work;
    }

    public void setBoost_duration(long boost_duration) {
        this.boost_duration = boost_duration;
    }

    public void setBoost_start(String boost_start) {
        this.boost_start = boost_start;
    }

    public long getBoost_duration() {
        return boost_duration;
    }

    public String getBoost_start() {
        return boost_start;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDevice_name() {
        // A device with no name shows its device_id instead.
        return device_name == null ? device_id : device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * Type "03" returns the current temperature, clamped to that type's wider range; every other
     * type gets autoTemp clamped to 50..350.
     */
    public int getAutoTemp() {
        int maxTemp = 350;
        int minTemp = 50;

        if ("03".equals(device_type) || "03".equals(device_type)) {
            return getCurrent_temprature();
        }

        if (autoTemp > maxTemp) return maxTemp;
        if (autoTemp < minTemp) return minTemp;
        return autoTemp;
    }

    public void setAutoTemp(int autoTemp) {
        this.autoTemp = autoTemp;
    }

    /**
     * Type "03" clamps to 250..650 and every other type to 50..350. A stored 700 gives 650 on type
     * "03", and a stored 100 gives 250 on type "03" but 100 on type "01".
     */
    public int getCurrent_temprature() {
        int maxTemp = 350;
        int minTemp = 50;
        if ("03".equals(device_type)) {
            maxTemp = 650;
            minTemp = 250;
            if (current_temprature > maxTemp) {
                return maxTemp;
            }
            if (current_temprature < minTemp) {
                return minTemp;
            }
        } else {
            if (current_temprature > maxTemp) {
                return maxTemp;
            }
            if (current_temprature < minTemp) {
                return minTemp;
            }
        }
        return current_temprature;
    }

    public void setCurrent_temprature(int current_temprature) {
        this.current_temprature = current_temprature;
    }

    public int getInside_temparature() {
        return inside_temparature;
    }

    public void setInside_temparature(int inside_temparature) {
        this.inside_temparature = inside_temparature;
    }

    /**
     * program_mode is parsed as hexadecimal; values outside 0..2 or unparsable text are
     * overwritten with "0" in the field itself, so the getter changes state. "2" stays "2", "a"
     * parses to 10 and becomes "0", and null returns "0" without storing it.
     */
    public String getProgram_mode() {
        if (program_mode == null) {
            return "0";
        } else {
            try {
                int promode = Integer.parseInt(program_mode, 16);
                if (promode < 0 || promode > 2) {
                    program_mode = "0";
                }
            } catch (Exception e) {
                program_mode = "0";
            }
        }
        return program_mode;
    }

    public void setProgram_mode(String program_mode) {
        this.program_mode = program_mode;
    }

    public String getWork_mode() {
        // Stores the "0" default, so later direct reads of work_mode, such as in isBoost, see "0"
        // rather than null once this getter has run.
        if (work_mode == null)
            work_mode = "0";
        return work_mode;
    }

    public void setWork_mode(String work_mode) {
        this.work_mode = work_mode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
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

    /**
     * Compares most fields plus the base error code, status and device id, but leaves out
     * timeZene, device_type, departureTime, returnTime, autoTemp, device_Time, presetsTemp and
     * disOnOff, so beans differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThermostatBean that = (ThermostatBean) o;

        if (online != that.online) return false;
        if (holidayRecord != that.holidayRecord) return false;
        if (current_temprature != that.current_temprature) return false;
        if (inside_temparature != that.inside_temparature) return false;
        if (duration != that.duration) return false;
        if (departure_time != null ? !departure_time.equals(that.departure_time) : that.departure_time != null)
            return false;
        if (return_time != null ? !return_time.equals(that.return_time) : that.return_time != null)
            return false;
        if (boost_duration != that.boost_duration) return false;
        if (boost_start != null ? !boost_start.equals(that.boost_start) : that.boost_start != null)
            return false;
        if (remaining != that.remaining) return false;
        if (event_count != that.event_count) return false;
        if (schUpLaTi != that.schUpLaTi) return false;
        // Base-class values are read through getters because they live in BaseMessage.
        if (super.getError_code() != that.getError_code()) return false;
        if (super.isStatus() != that.isStatus()) return false;
        if (super.getDevice_id() != null ? !super.getDevice_id().equals(that.getDevice_id()) : that.getDevice_id() != null)
            return false;
        if (holidayTemparature != that.holidayTemparature) return false;
        if (device_name != null ? !device_name.equals(that.device_name) : that.device_name != null)
            return false;
        if (program_mode != null ? !program_mode.equals(that.program_mode) : that.program_mode != null)
            return false;
        if (work_mode != null ? !work_mode.equals(that.work_mode) : that.work_mode != null)
            return false;
        if (th_work != null ? !th_work.equals(that.th_work) : that.th_work != null) return false;
        if (scheduleDay != null ? !scheduleDay.equals(that.scheduleDay) : that.scheduleDay != null)
            return false;
        if (device_mac != null ? !device_mac.equals(that.device_mac) : that.device_mac != null)
            return false;
        if (device_sn != null ? !device_sn.equals(that.device_sn) : that.device_sn != null)
            return false;
        if (device_sak != null ? !device_sak.equals(that.device_sak) : that.device_sak != null)
            return false;
        if (device_ipAddress != null ? !device_ipAddress.equals(that.device_ipAddress) : that.device_ipAddress != null)
            return false;
        return device_version != null ? device_version.equals(that.device_version) : that.device_version == null;

    }

    // Encodes each two-digit field of yyMMddHHmm as a two-character hex value.
    public static String converHex(Long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
        StringBuilder sb = new StringBuilder();
        String result = "";
        try {
            // The pattern gives ten digits in five two-digit pairs; for example the pair "15"
            // becomes "0f" and "09" stays "09".
            String timestr = df.format(time);

            // i takes 0, 2, 4, 6 and 8. Each pair is at most 99, which is 0x63, so every pair fits
            // in two hex digits after padding and the result is always ten characters.
            for (int i = 0; i < 10; i += 2) {
                String mstrs = timestr.substring(i, i + 2);
                Integer myInt = new Integer(mstrs);
                String nstr = Integer.toHexString(myInt);
                if (nstr.length() < 2) {
                    nstr = "0" + nstr;
                }
                sb.append(nstr);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if formatting or parsing failed.
        return result;
    }

    /**
     * Decodes the ten-character hex code made by converHex back to local epoch millis. Each pair
     * of characters is read as a hex number, so "0f" gives 15. A string shorter than ten
     * characters, or holding non-hex text, throws inside the try and returns the current time
     * instead.
     */
    public static long convertLong(String time) {

        try {
            String[] strings = new String[10];
            for (int i = 0; i < 10; i++) {
                strings[i] = time.charAt(i) + "";
            }
            Calendar cal = Calendar.getInstance();
            cal.clear();
            // The year is built as text by writing "20" in front of the decimal value of the first
            // pair, so pair "17", which is 23, becomes 2023.
            int year = Integer.parseInt("20" + Integer.parseInt(strings[0] + strings[1], 16));
            // Calendar months are zero-based, so a decoded month of 7 is stored as 6.
            int month = Integer.parseInt(strings[2] + strings[3], 16) - 1;
            int date = Integer.parseInt(strings[4] + strings[5], 16);
            int hourOfDay = Integer.parseInt(strings[6] + strings[7], 16);
            int minute = Integer.parseInt(strings[8] + strings[9], 16);
            // After clear() seconds and milliseconds stay 0, so the result is on the minute.
            cal.set(year, month, date, hourOfDay, minute);

            return cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return new Date().getTime();
        }

    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ThermostatBean> CREATOR = new Creator<ThermostatBean>() {
        @Override
        public ThermostatBean createFromParcel(Parcel source) {
            return new ThermostatBean(source);
        }

        @Override
        public ThermostatBean[] newArray(int size) {
            return new ThermostatBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_id);
        dest.writeByte(online ? (byte) 1 : (byte) 0);
        dest.writeString(device_name);
        dest.writeInt(current_temprature);
        dest.writeInt(inside_temparature);
        dest.writeString(program_mode);
        dest.writeString(work_mode);
        dest.writeInt(duration);
        dest.writeString(departure_time);
        dest.writeString(return_time);
        dest.writeLong(departureTime);
        dest.writeLong(schUpLaTi);
        dest.writeLong(returnTime);
        dest.writeLong(boost_duration);
        dest.writeString(boost_start);
        dest.writeInt(remaining);
        dest.writeString(th_work);
        dest.writeInt(autoTemp);
        dest.writeString(device_Time);
        dest.writeString(scheduleDay);
        dest.writeByte(event_count);
        dest.writeString(device_mac);
        dest.writeString(device_version);
        dest.writeInt(holidayTemparature);
        dest.writeString(device_sn);
        dest.writeString(device_sak);
        dest.writeString(device_ipAddress);
        dest.writeByte(holidayRecord?(byte)1:(byte)0);
        dest.writeString(presetsTemp);
        dest.writeString(device_type);
        dest.writeString(disOnOff);
    }

    /**
     * Splits on a literal pipe (escaped because split takes a regex) and returns the part at
     * position, which callers give as 0 to 2. Only exactly three parts count: "200|160|120" at 1
     * gives "160", while "200|160" gives "". "200|160|" also gives "" because split drops trailing
     * empty parts.
     */
    public String cutApart(int position) {
        if (presetsTemp == null || presetsTemp.length() == 0)
            return "";
        String[] temmps = presetsTemp.split("\\|");
        if (temmps.length == 3){
            return temmps[position];
        }
        return "";
    }

    /**
     * Boost codes depend on type: "01" and "02" use work_mode 3, 7, 8 or 9, "03" and "04" use 4, 5
     * or 7, and any other type is never boosting.
     */
    public boolean isBoost() {
        boolean is = false;
        if ("01".equals(device_type) || "02".equals(device_type)) {
            is = "3".equals(work_mode) || "8".equals(work_mode) || "9".equals(work_mode) || "7".equals(work_mode);
        } else if ("03".equals(device_type) || "04".equals(device_type)) {
            is = ("4".equals(work_mode) || "5".equals(work_mode) || "7".equals(work_mode));
        }
        return is;
    }

    /**
     * Builds the same server-clock estimate as getServiceTime, shifts it into the device's zone,
     * and stores the formatted text in device_Time. If anything throws, including a non-numeric
     * timeZene, the previous device_Time is returned unchanged, and that may be null.
     */
    public String getDevice_Time() {
        try {
            String elapsedRealTime = PreferencesUtil.getPreferences(MyApplication.getInstance(), "elapsedRealtime", String.valueOf(SystemClock.elapsedRealtime())).toString();
            String server_time_string = PreferencesUtil.getPreferences(MyApplication.getInstance(), "server_time", "").toString();
            Date d = DateUtil.getDeviceTime(server_time_string);
            long server_time = d.getTime();
            long lastTime = Long.parseLong(elapsedRealTime);
            long elapsed = SystemClock.elapsedRealtime() - lastTime;
            long newTime = server_time + elapsed;
            if (timeZene != null) {
                // Shift from the server's UTC+8 clock to the device's zone
                int time = (Integer.parseInt(timeZene)) / 3;
                if (time >= -2 && time <= 12) {
                    time += -8;
                    Calendar ca = Calendar.getInstance();
                    ca.setTimeInMillis(newTime);
                    ca.add(Calendar.HOUR_OF_DAY, time);
                    newTime = ca.getTimeInMillis();
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            device_Time = sdf.format(new Date(newTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_Time;
    }

    /**
     * Calling second.compareTo(first) reverses Boolean order, so online devices sort before
     * offline ones; ties fall back to ascending device id.
     */
    public static class ComparatorThermostatBean implements Comparator<ThermostatBean> {

        @Override
        public int compare(ThermostatBean lhs, ThermostatBean rhs) {
            Boolean first = lhs.online;
            Boolean second = rhs.online;
            return second.compareTo(first) == 0 ? lhs.getDevice_id().compareTo(rhs.getDevice_id()) : second.compareTo(first);
        }

    }

    /**
     * Devices that report a holiday record, including any with work_mode "6", sort first; all
     * others compare equal.
     */
    public static class ComparatorThermostatBeanByHoliday implements Comparator<ThermostatBean> {

        @Override
        public int compare(ThermostatBean lhs, ThermostatBean rhs) {
            Boolean first = lhs.isHolidayRecord();
            Boolean second = rhs.isHolidayRecord();
            return second.compareTo(first);
        }

    }

    /**
     * Online devices sort first. Ties return 0, so a stable sort such as Collections.sort keeps
     * their existing order.
     */
    public static class ComparatorThermostatBeanByOnLine implements Comparator<ThermostatBean> {

        @Override
        public int compare(ThermostatBean lhs, ThermostatBean rhs) {
            Boolean first = lhs.online;
            Boolean second = rhs.online;
            return second.compareTo(first);
        }

    }

    /**
     * Plain String order on device ids, so "10" sorts before "9".
     */
    public static class ComparatorThermostatBeanByServeceId implements Comparator<ThermostatBean> {

        @Override
        public int compare(ThermostatBean lhs, ThermostatBean rhs) {
            return lhs.getDevice_id().compareTo(rhs.getDevice_id());
        }

    }
}
