/*
 * Edits one slot of a heating schedule, meaning its start time, end time and target temperature,
 * and then saves the whole adjusted list to the server. onCreate reads the slot list, slot
 * position, programme mode and day index from the launching intent and fills the time labels and
 * the temperature picker. The two radio buttons decide whether the shared time picker writes to
 * the start label or the end label. On save, onClick clamps and ripples the times in 10-minute
 * steps so neighbouring slots stay ordered and contiguous, then sends the list as JSON.
 * onSuccessful hands the edited list back with result code 1.
 */
package cn.com.ralvonix.home.activity.heat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.ProgrammeBean;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.view.TempPicker;
import cn.com.ralvonix.home.view.TimePickerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditScheduleActivity extends BaseToolBarActivity implements NetworkReturnDataListener {
    @BindView(R.id.current_weekDay_tv)
    TextView currentWeekDayTv;
    @BindView(R.id.time_picerview)
    TimePickerView mTimePickerView;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.start_schedule_btn)
    RadioButton startScheduleBtn;
    @BindView(R.id.end_schedule_btn)
    RadioButton endScheduleBtn;
    @BindView(R.id.zj_title_right)
    Button mTitleright;
    @BindView(R.id.zj_title_left)
    Button mTitleLeft;
    @BindView(R.id.editSchedule_Temp_View)
    TempPicker mTempPicker;

    int tag = 0;
    int mPosition = 0;
    boolean isAdd = false;
    boolean isDelete = false;
    String device_id;

    /**
     * Slots received through the intent and changed in place on save. Times are minutes from
     * midnight and temperatures are in tenths of a degree.
     */
    ArrayList<ScheduleBean> scheduleBeans;

    NetworkHelp networkHelp;

    List<Integer> mTempList;
    int position;
    /**
     * From the intent. 0 labels the screen with a single weekday name, 1 with the weekdays or
     * weekends string depending on dayIndex, and any other value with the 24-hour string.
     */
    int progra_mode;
    int dayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        networkHelp = new NetworkHelp();
        if (intent != null) {
            // getExtras is used without a null check, so callers must supply the extras, including
            // the ScheduleBean list and a valid position.
            Bundle bundle = intent.getExtras();
            isAdd = bundle.getBoolean("isAdd");
            tag = bundle.getInt("tag", 0);
            scheduleBeans = (ArrayList<ScheduleBean>) bundle.getSerializable("ScheduleBean");
            position = bundle.getInt("position", 0);
            progra_mode = bundle.getInt("PROGRAMME_MODE", 0);
            dayIndex = bundle.getInt("Day_index", 0);
            device_id = bundle.getString("device_id");

            DateUtil.getWeekDayStr(6);
            String weekDay;
            if (progra_mode == 0) {
                weekDay = DateUtil.getWeekDayStr(dayIndex);
            } else if (progra_mode == 1) {
                if (dayIndex == 0) {
                    weekDay = getString(R.string.schedule_weeddays);
                } else {
                    weekDay = getString(R.string.schedule_weekEnds);
                }
            } else {
                weekDay = getString(R.string.hr_24);
            }

            currentWeekDayTv.setText(weekDay);

            ScheduleBean scheduleBean = scheduleBeans.get(position);
            setStartTime(scheduleBean.getStartTime(), scheduleBean.getEndTime());
            // Stored temperatures are in tenths, so 215 shows as 21.5.
            mTempPicker.setData("" + scheduleBean.getTargetTemperature() / 10.0);

            // For the last slot the end radio is disabled. Save also skips the start-before-end
            // check for that slot.
            if (position == scheduleBeans.size() - 1) {
                endScheduleBtn.setEnabled(false);
                endScheduleBtn.setClickable(false);

            }

        }

        // The checked radio receives picker changes. An hour change keeps the picker's current
        // minute and a minute change keeps its current hour, both written as HH:MM text that save
        // parses back.
        mTimePickerView.onSelectTime(new TimePickerView.OnSelectTimeListener() {
            @Override
            public void setHourTime(String hourStr) {
                if (startScheduleBtn.isChecked()) {
                    mStartTimeTv.setText(hourStr + ":" + mTimePickerView.getSelectedMinuteStr());
                } else {
                    mEndTimeTv.setText(hourStr + ":" + mTimePickerView.getSelectedMinuteStr());
                }
            }

            @Override
            public void setMinutesTime(String minutesStr) {

                if (startScheduleBtn.isChecked()) {
                    mStartTimeTv.setText(mTimePickerView.getSelectedHourStr() + ":" + minutesStr);
                } else {
                    mEndTimeTv.setText(mTimePickerView.getSelectedHourStr() + ":" + minutesStr);
                }
            }
        });


    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_edit_schedule;
    }

    @Override
    protected void initData() {

        mTempPicker.OnSelectCurrentListener(new TempPicker.OnSelectCurrentListener() {
            @Override
            public void selectValue(String value) {

            }

            @Override
            public void wheelPlusOrMinus(String value, int type) {


            }
        });
        mTempPicker.setData("20.0");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setTitleText() {
        zjToolbar.getNavigationIcon().setAlpha(0);
        zjTitle.setText(R.string.edit_schedule);
        zjToolbar.setBackgroundResource(R.color.white10);
        divider.setVisibility(View.VISIBLE);

    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }


    @OnClick({R.id.zj_title_right, R.id.zj_title_left, R.id.start_schedule_btn, R.id.end_schedule_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zj_title_left:
                finish();
                break;
            case R.id.zj_title_right:


                Gson gson = new Gson();

                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("user_id", user_id);
                // Day number sent to the server. Mode 0 sends dayIndex+1, mode 1 adds 7 first, and
                // mode 2 always sends 10; for example, mode 1 with dayIndex 1 sends 9.
                int tempDayIndex = dayIndex;
                if (progra_mode == 1) {
                    tempDayIndex += 7;
                } else if (progra_mode == 2) {
                    tempDayIndex = 9;
                }
                params.put("day", "" + (tempDayIndex + 1));

                params.put("device_id", device_id);

                // The picker text is stored in tenths, so 21.5 becomes 215; the int cast truncates
                // any further digits.
                double temp = Double.parseDouble(mTempPicker.getSelectedText());

                scheduleBeans.get(position).setTargetTemperature((int) (temp * 10));

                int startTemp = getMinuteByTextView(mStartTimeTv);
                int endTemp = getMinuteByTextView(mEndTimeTv);
                // Start must be before end except in the last slot. On failure no request is sent
                // and no times are changed.
                if (position != scheduleBeans.size() - 1 && startTemp >= endTemp) {
                    showToast(R.string.endtime_must_greater_starttime);
                    return;
                }

                int size = scheduleBeans.size();
                // Each earlier slot needs at least 10 minutes, so slot 3 cannot start before
                // minute 30.
                int previousLeastTime = position * 10;
                if (startTemp < previousLeastTime) {
                    startTemp = previousLeastTime;
                }

                scheduleBeans.get(position).setStartTime(startTemp);
                int i, time, previousTime;
                // Walks back from the edited slot. Where a start is not after the previous slot's
                // start, that previous start is pulled to 10 minutes earlier and the slot before
                // it ends there. For example, setting slot 2 to start at 60 while slot 1 starts at
                // 90 moves slot 1 to 50 and ends slot 0 at 50.
                for (i = position; i > 0; i--) {
                    time = scheduleBeans.get(i).getStartTime();
                    previousTime = scheduleBeans.get(i - 1).getStartTime();
                    if (time <= previousTime) {
                        scheduleBeans.get(i - 1).setStartTime(time - 10);
                        if (i - 2 > -1)
                            scheduleBeans.get(i - 2).setEndTime(time - 10);
                    }
                }

                size -= 1;
                // size now holds the last index, and backwardsIndex is the number of slots after
                // the edited one.
                int backwardsIndex = size - position;

                scheduleBeans.get(position).setEndTime(endTemp);
                //判断不是最后一个时间点
                if (backwardsIndex != 0) {
                    //0 ~ 23 --> 0 ~ 1430   --> 10分钟为间隔    两个点为一组     --> index = 0 startTime time   不考虑
                    //startTime index 减去 endTime index 组时间
                    int backwardsTime = (24 * 60 - 10) - 10 * (backwardsIndex - 1);
                    // The cap leaves 10 minutes for each following slot, so the last slot starts
                    // no later than minute 1430 (23:50). With six slots and position 2,
                    // backwardsIndex is 3 and the cap is 1430 - 20 = 1410.
                    if (endTemp >= backwardsTime) {
                        endTemp = backwardsTime;
                    }
                    scheduleBeans.get(position).setEndTime(endTemp);
                    //确保时间向后点大于前一个时间，不对则顺次推进
                    int nextTime;
                    // Walks forward, making each next slot start where the current one ends. If
                    // that end is not before the next slot's end, the next slot gets 10 minutes
                    // and the slot after it starts there. For example, ending slot 2 at 700 while
                    // slot 3 ends at 690 makes slot 3 run 700–710 and slot 4 start at 710.
                    for (i = position; i < size - 1; i++) {
                        time = scheduleBeans.get(i).getEndTime();
                        nextTime = scheduleBeans.get(i + 1).getEndTime();
                        scheduleBeans.get(i + 1).setStartTime(time);
                        if (time >= nextTime) {
                            scheduleBeans.get(i + 1).setEndTime(time + 10);
                            scheduleBeans.get(i + 2).setStartTime(time + 10);
                        }
                    }
                }


                // Ties the neighbours to the edited slot: the next slot starts at its end and the
                // previous one ends at its start. For the last slot neither is touched.
                if (position < scheduleBeans.size() - 1) {
                    scheduleBeans.get(position + 1).setStartTime(endTemp);
                    if (position > 0) {
                        scheduleBeans.get(position - 1).setEndTime(startTemp);
                    }
                }

                // Converted by ProgrammeBean and serialized with Gson. The callbacks do not
                // inspect request code 1.
                ArrayList<ArrayList<Integer>> programmeList = ProgrammeBean.toProgramme(scheduleBeans);

                String programme = gson.toJson(programmeList);

                params.put("programme", programme);

                showAVLoading();
                networkHelp.requestNet(ConstantsAPI.SETPROGRAMMEBYMODE, params, this,
                        BaseMessage.class, 1, true);


                break;

            case R.id.start_schedule_btn:
                startScheduleBtn.setChecked(true);
                endScheduleBtn.setChecked(false);
                // Moves the picker wheels to the time already shown in the start label, so later
                // wheel changes continue from it.
                String[] times = mStartTimeTv.getText().toString().split(":");

                int mi = analyzeArrToMinutes(times);
                setStartTime(mi);
                break;
            case R.id.end_schedule_btn:
                startScheduleBtn.setChecked(false);
                endScheduleBtn.setChecked(true);
                times = mEndTimeTv.getText().toString().split(":");

                mi = analyzeArrToMinutes(times);
                setEndTime(mi);
                break;
        }
    }

    /**
     * 快速选择事件时 要设置 当前时分
     *
     * @param hourTime
     * @param minutesTime
     */
    public void setTimeDefaultCurrent(String hourTime, String minutesTime) {

    }

    /**
     * 分解数组  获取分钟数
     *
     * @param arr
     * @return
     */
    public int analyzeArrToMinutes(String[] arr) {
        // Turns [hour, minute] strings into minutes, so 08:30 gives 510. A parse error or missing
        // part is caught and the partial sum returned: a text of just 8 yields 480, and a
        // non-numeric hour yields 0.
        int minutes = 0;
        try {
            //小时
            minutes = Integer.parseInt(arr[0]) * 60;
            //分钟
            minutes = minutes + Integer.parseInt(arr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return minutes;
    }


    /**
     * 获取TextView中的时间  并转化为分钟数
     *
     * @param tv
     * @return
     */
    public int getMinuteByTextView(TextView tv) {

        String[] strs = tv.getText().toString().split(":");

        return analyzeArrToMinutes(strs);
    }

    /**
     * 设置 开始时间
     *
     * @param minutes
     * @param end
     */
    public void setStartTime(int minutes, int... end) {
        try {

            // Formats as zero-padded HH:MM, so 485 becomes 08:05. The minute wheel index is
            // minute/10, which snaps down to 10-minute steps (05 goes to index 0). The end label
            // is set only when exactly one extra value is passed.
            String hour = String.format("%02d", minutes / 60);
            String minu = String.format("%02d", minutes % 60);
            mStartTimeTv.setText(hour + ":" + minu);

            mTimePickerView.setHourCurrentItem(Integer.parseInt(hour));
            mTimePickerView.setMinutesCurrentItem(Integer.parseInt(minu) / 10);

            if (end != null && end.length == 1) {
                hour = String.format("%02d", end[0] / 60);
                minu = String.format("%02d", end[0] % 60);
                mEndTimeTv.setText(hour + ":" + minu);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 结束时间
     *
     * @param minutes
     * @param start
     */
    public void setEndTime(int minutes, int... start) {
        try {
            // Same formatting and picker placement as setStartTime, but for the end label; the
            // extra start arguments are ignored.
            String hour = String.format("%02d", minutes / 60);
            String minu = String.format("%02d", minutes % 60);
            mEndTimeTv.setText(hour + ":" + minu);
            mTimePickerView.setHourCurrentItem(Integer.parseInt(hour));
            mTimePickerView.setMinutesCurrentItem(Integer.parseInt(minu) / 10);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {
        if (hideAV) {
            super.dismissAVLoading();
        }
        BaseMessage baseMessage = (BaseMessage) o;
        // On a true status the edited list goes back in the launching intent with result code 1
        // and the screen finishes. Otherwise it stays open for another try.
        if (baseMessage != null && baseMessage.isStatus()) {
            Toast.makeText(this, R.string.modify_schedule_success, Toast.LENGTH_SHORT).show();
            Intent intent = getIntent();
            intent.getExtras();

            intent.putExtra("ScheduleBean", scheduleBeans);
            setResult(1, intent);
            finish();
        } else {
            Toast.makeText(this, R.string.modify_schedule_fail, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onNotData(int requestCode, boolean hideAV) {
        // The loading view is hidden and the failure toast shown only when hideAV is set.
        if (hideAV) {
            super.dismissAVLoading();
            Toast.makeText(this, R.string.modify_schedule_fail, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
        if (hideAV) {
            super.dismissAVLoading();
        }
        // Shown regardless of hideAV, with the text retDetail gives for retCode appended.
        Toast.makeText(this, getString(R.string.modify_schedule_fail) + "---" + retDetail(retCode), Toast.LENGTH_SHORT).show();
    }
}
