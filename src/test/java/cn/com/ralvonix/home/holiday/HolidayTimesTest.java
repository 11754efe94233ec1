/*
 * Checks the holiday time helpers with no screen involved: the converHex/convertLong round trip,
 * the work mode that marks a holiday record, and DateUtil's date texts and day counts behind the
 * 99-day rule.
 */
package cn.com.ralvonix.home.holiday;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import cn.com.ralvonix.home.bean.HolidayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.utils.DateUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wire form of holiday times, the texts the edit rows are read back from, and which device is on holiday. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTimesTest {

    /**
     * clear() zeroes seconds and milliseconds; m is 1-based here and converted to Calendar's
     * 0-based month.
     */
    private static long time(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    @Test
    public void converHexAndConvertLongRoundTripToTheMinute() {
        assertEquals("180c19082d", ThermostatBean.converHex(time(2024, 12, 25, 8, 45)));
        long[] times = {time(2010, 1, 1, 0, 0), time(2028, 2, 29, 23, 59), time(2099, 12, 31, 12, 30),
                time(2031, 10, 9, 7, 5) + 42_000};
        for (long t : times) {
            String hex = ThermostatBean.converHex(t);
            assertEquals(10, hex.length());
            assertEquals(hex, HolidayBean.converHex(t));
            assertEquals(t / 60_000, ThermostatBean.convertLong(hex) / 60_000);
        }
        long before = System.currentTimeMillis();
        // Malformed input ("12ab") and null both fall back to a time no earlier than the test's
        // start.
        assertTrue(ThermostatBean.convertLong("12ab") >= before);
        assertTrue(ThermostatBean.convertLong(null) >= before);
    }

    @Test
    public void onlyWorkModeSixMakesAHolidayRecord() {
        ThermostatBean bean = new ThermostatBean();
        // A new bean and an empty work mode are not holiday records; "6" is.
        assertFalse(bean.isHolidayRecord());
        bean.setWork_mode("");
        assertFalse(bean.isHolidayRecord());
        bean.setWork_mode("6");
        assertTrue(bean.isHolidayRecord());
    }

    @Test
    public void editRowTextsReadBackAndTheDayCountBehindThe99DayRule() throws ParseException {
        long t = time(2031, 3, 7, 14, 20) + 31_000;
        // The 31 s are lost because the date and time texts hold minutes only.
        assertEquals(time(2031, 3, 7, 14, 20), DateUtil.getTimeStampByFormatString(
                DateUtil.getDateByTimeStamp(t + "") + " " + DateUtil.getTimeByTimeStamp(t + "")));
        long dep = time(2031, 1, 1, 10, 0);
        // 100 days minus one minute counts as 99 days and exactly 100 days as 100, so partial days
        // round down; a return before departure counts as zero or less.
        assertEquals(99, DateUtil.getBetweenDays(new Date(dep), new Date(dep + 100 * 86_400_000L - 60_000)));
        assertEquals(100, DateUtil.getBetweenDays(new Date(dep), new Date(dep + 100 * 86_400_000L)));
        assertTrue(DateUtil.getBetweenDays(new Date(dep), new Date(dep - 60_000)) <= 0);
    }
}
