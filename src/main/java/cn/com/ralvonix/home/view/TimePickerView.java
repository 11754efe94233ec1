/*
 * Shows two cyclic wheels, one for hours and one for minutes. The items come from string-array
 * resources, and the view reports selections and returns them. onFinishInflate inflates the layout
 * and calls setPicker with index 0 for both wheels. setPicker reloads the lists and re-registers
 * the selection callbacks. Each callback sends the selected string to the OnSelectTimeListener, so
 * that listener must be registered through onSelectTime before a wheel is scrolled. The getters
 * map a wheel's current index back through the matching list, and they fall back to defaults if
 * anything fails.
 */
package cn.com.ralvonix.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.ralvonix.home.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义选择时间(时分)
 */
public class TimePickerView extends FrameLayout {
    protected Activity mContext;
    WheelView mHourWheel;
    WheelView mMinutesWheel;

    List<String> mListHour;
    List<String> mListMinutes;
    private OnSelectTimeListener mOnSelectTimeListener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be inflated with an Activity context, because this cast throws for any other
        // context type.
        mContext = (Activity) getContext();
        LayoutInflater.from(mContext).inflate(R.layout.time_pickerview, this);

        mHourWheel = (WheelView) findViewById(R.id.edit_time_hour);
        mMinutesWheel = (WheelView) findViewById(R.id.edit_time_second);
        setPicker(0, 0);
    }

    int mHourIndex = 0;
    int mMinutesIndex = 0;

    /**
     * Can be called again to reset both wheels. Each call reloads the resource lists and replaces
     * the item listeners.
     */
    public void setPicker(int hourIndex, int minutesIndex) {
        mHourIndex = hourIndex;
        mMinutesIndex = minutesIndex;

        mListHour = Arrays.asList(getResources().getStringArray(R.array.wheel_time_hour));
        mListMinutes = Arrays.asList(getResources().getStringArray(R.array.wheel_time_minutes));

        mHourWheel.setCurrentItem(mHourIndex);
        mHourWheel.setTextSize(24);
        mHourWheel.setAdapter(new ArrayWheelAdapter(mListHour));
        mHourWheel.setCyclic(true);


        mMinutesWheel.setCurrentItem(mMinutesIndex);
        mMinutesWheel.setTextSize(24);
        mMinutesWheel.setCyclic(true);
        mMinutesWheel.setAdapter(new ArrayWheelAdapter(mListMinutes));
        mHourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Sends the item string, not its index, to the listener.
                mOnSelectTimeListener.setHourTime(mListHour.get(index));
            }
        });
        mMinutesWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mOnSelectTimeListener.setMinutesTime(mListMinutes.get(index));
            }
        });
    }

    /**
     * Only moves the wheel; it does not reload the lists or call the listener.
     */
    public void setHourCurrentItem(int hourIndex) {
        mHourIndex = hourIndex;
        mHourWheel.setCurrentItem(mHourIndex);
    }


    public void setMinutesCurrentItem(int minutesIndex) {
        mMinutesIndex = minutesIndex;
        mMinutesWheel.setCurrentItem(mMinutesIndex);
    }


    public void onSelectTime(OnSelectTimeListener onSelectTimeListener) {
        mOnSelectTimeListener = onSelectTimeListener;
    }


    /**
     * Parses the current hour item, so an entry such as "08" gives 8. It returns 1 if the list is
     * missing or the text is not a number.
     */
    public int getSelectedHour() {
        int hour = 1;
        try {
            hour = Integer.parseInt(mListHour.get(mHourWheel.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * Returns the item text unchanged, or "00" if the lookup fails.
     */
    public String getSelectedHourStr() {
        String hour = "00";
        try {
            hour = mListHour.get(mHourWheel.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * Like getSelectedHour, but for the minutes wheel, and it also falls back to 1.
     */
    public int getSelectedMinute() {
        int minute = 1;
        try {
            minute = Integer.parseInt(mListMinutes.get(mMinutesWheel.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }

    public String getSelectedMinuteStr() {
        String minute = "00";
        try {
            minute = mListMinutes.get(mMinutesWheel.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 选择时间实时监听
     **/
    public interface OnSelectTimeListener {
        /**
         * 设置时间
         **/
        void setHourTime(String time);

        /**
         * 设置分钟
         **/
        void setMinutesTime(String time);
    }
}
