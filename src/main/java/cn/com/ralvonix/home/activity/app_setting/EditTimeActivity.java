/*
 * Lets the user pick a date and time, for a departure when the type extra is 1 and for a return
 * otherwise, and returns the chosen moment to the caller. initData finds the start of today in the
 * device time zone and stores it in the static zero. It then preselects the calendar and the time
 * picker from the time extra. The right title button returns result code 1 with the type and the
 * picked timestamp. The left button closes the screen without setting a result. zero is static so
 * that the static nested decorator can read it, and the decorator is added only when the starting
 * time lies after today's start.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.view.TimePickerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditTimeActivity extends BaseToolBarActivity implements DatePicker.OnDateChangedListener, OnDateSelectedListener {

    @BindView(R.id.zj_title_left)
    Button mTitleLeft;

    @BindView(R.id.zj_title_right)
    Button mTitleright;

    @BindView(R.id.time_picerview)
    TimePickerView mTimePickerView;

    @BindView(R.id.edit_time_calendarView)
    MaterialCalendarView editTimeCalendarView;

    Date date = new Date();
    /**
     * Epoch milliseconds of the start of today in the device time zone. initData writes it, and
     * the decorator compares days against it.
     */
    static long zero;

    private int resultCodeDeparturn = 1;
    private int resultCodeture = 2;
    private int type = 1;

    private ArrayList<String> mOptions1Items = new ArrayList<>();


    /**
     * Disables every day whose date time is below zero. A day that starts exactly at zero, such as
     * today, is not disabled.
     */
    private static class EnableOneToTenDecorator implements DayViewDecorator {


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            Log.i("liangming", "zero-->" + zero);
            return (day.getDate().getTime()) < zero;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With nothing selected it returns the current time. Otherwise it combines the calendar day
     * with the picker's hour and minute. Calendar.getInstance() starts at the current moment and
     * set() leaves seconds and milliseconds untouched, so those come from the time of the call.
     */
    private long getSelectedTimeStamp() {
        CalendarDay date = editTimeCalendarView.getSelectedDate();
        if (date == null) {
            return new Date().getTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(date.getYear(), date.getMonth(), date.getDay(), mTimePickerView.getSelectedHour(), mTimePickerView.getSelectedMinute());
            return calendar.getTimeInMillis();
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_edit_time;
    }

    @Override
    protected void initData() {
        long offset = TimeZone.getDefault().getOffset(date.getTime());
        // Adding the zone offset makes whole local days line up with multiples of 86,400,000 ms.
        // Integer division drops the time of day, and subtracting the offset converts back.
        // Example: offset 28,800,000 and now 100,000,000 gives 128,800,000 / 86,400,000 = 1, so
        // zero = 86,400,000 − 28,800,000 = 57,600,000.
        zero = ((date.getTime() + offset) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24) - offset;
        type = getIntent().getIntExtra("type", 1);
        // When no time extra is passed the start time equals zero, and the check below then adds
        // no decorator.
        long time = getIntent().getLongExtra("time", zero);
        getIntent().getIntExtra("temp", 14);
        editTimeCalendarView.setShowOtherDates(7);
        // Only a start time strictly after today's start turns on the disabling of past days.
        if (time > zero) {
            editTimeCalendarView.addDecorator(new EnableOneToTenDecorator());
        }
        // This local date shadows the field, so the field keeps the moment the activity was
        // created.
        Date date = new Date(time);
        editTimeCalendarView.setCurrentDate(date);
        editTimeCalendarView.setSelectedDate(date);
        // The minute picker moves in steps of ten, so the minute is turned into an index. For
        // example, 37 minutes becomes index 3.
        mTimePickerView.setPicker(date.getHours(), date.getMinutes() / 10);
        if (type == 1) {
            zjTitle.setText(R.string.set_depart_time);
        } else {
            zjTitle.setText(R.string.set_return_time);
        }
        editTimeCalendarView.setOnDateChangedListener(this);
        mTimePickerView.onSelectTime(new TimePickerView.OnSelectTimeListener() {
            @Override
            public void setHourTime(String time) {

            }

            @Override
            public void setMinutesTime(String time) {

            }
        });
    }

    @Override
    protected void setTitleText() {
        // The navigation icon is made invisible instead of removed, and clickNavigation does
        // nothing, so the two title buttons are the only way out.
        zjToolbar.getNavigationIcon().setAlpha(0);
        zjToolbar.setBackgroundColor(getResources().getColor(R.color.white50));
        divider.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clickNavigation(View v) {
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

    }

    @OnClick({R.id.zj_title_left, R.id.zj_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zj_title_left:
                Log.i("liangming", new Date(getSelectedTimeStamp()).toString());
                finish();
                break;
            case R.id.zj_title_right:
                Log.i("liangming", new Date(getSelectedTimeStamp()).toString());
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("selectedTimeStamp", getSelectedTimeStamp());
                // Result code 1 carries the type back so the caller can tell whether it received a
                // departure or a return time. getSelectedTimeStamp runs again here, so the logged
                // value and the returned value can differ when no date is selected.
                setResult(1, intent);
                finish();
                break;
        }
    }
}
