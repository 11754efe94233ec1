/*
 * Shows and edits one holiday setting: departure and return date/time text pairs plus a
 * temperature picker, backed by the host HolidayActivity held in the static holidayActivity set in
 * onAttach. Tapping a departure or return row opens EditTimeActivity for a result.
 * onActivityResult stores the picked timestamp, and onResume writes it into the matching pair of
 * text views. The start and save buttons parse both times and check them against a reference
 * device time and a 99-day limit before calling updateDevicesHoliday with code 604 or 603.
 * refreshView fills the screen from a ThermostatBean, or falls back to initDefaultDate, and
 * switchView toggles between the start button and the cancel/save bar.
 */
package cn.com.ralvonix.home.fragment.holiday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.app_setting.EditTimeActivity;
import cn.com.ralvonix.home.activity.app_setting.HolidayActivity;
import cn.com.ralvonix.home.base.BaseFragment;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.view.TempPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holiday Set view page.
 * <p/>
 * Use the {@link HolidayEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class HolidayEditFragment extends BaseFragment {
    /**
     * Bundle keys for the two string arguments: newInstance writes them and onCreate reads them
     * back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private Unbinder unbinder;

    /**
     * Passes both values through setArguments rather than the constructor, because the framework
     * keeps the arguments Bundle when it recreates the fragment.
     */
    public static HolidayEditFragment newInstance(String param1, String param2) {
        HolidayEditFragment fragment = new HolidayEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor on restore, so any
     * state must come from the arguments Bundle.
     */
    public HolidayEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The fields below are assigned by the generated binding in onCreateView and set back to null
     * by unbind in onDestroyView.
     */
    @BindView(R.id.holiday_depart_date_tv)
    TextView holidayDepartDateTv;
    @BindView(R.id.holiday_depart_hour_tv)
    TextView departHourTv;
    @BindView(R.id.holiday_set_depart_time_ll)
    LinearLayout holidaySetDepartTimeLl;
    @BindView(R.id.holiday_return_date_tv)
    TextView holidayReturnDateTv;
    @BindView(R.id.holiday_return_hour_tv)
    TextView returnHourTV;
    @BindView(R.id.holiday_set_retun_time_ll)
    LinearLayout holidaySetRetunTimeLl;
    @BindView(R.id.holiday_Temp_View)
    TempPicker mTempPicker;
    @BindView(R.id.holiday_start_holiday_btn)
    Button holidayStartHolidayBtn;
    @BindView(R.id.holiday_edit_cancel_save)
    LinearLayout holidayEditCanSaveLl;
    @BindView(R.id.holiday_edit_save_btn)
    Button saveBtn;
    @BindView(R.id.holiday_edit_cancel_btn)
    public Button cancelBtn;

    private String mParam1;
    private String mParam2;


    /**
     * Static and assigned in onAttach; every onClick branch, initDefaultDate and the
     * reference-time lookup read the host through it.
     */
    static HolidayActivity holidayActivity;
    public static String HOLIDAY_TAG = "Holiday_tag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_holiday_edit, container, false);
        // Kept so onDestroyView can release the bound views; unbind throws if called a second
        // time.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks are empty: the picker value is read on demand with getSelectedText when a
        // row or button is clicked.
        mTempPicker.OnSelectCurrentListener(new TempPicker.OnSelectCurrentListener() {
            @Override
            public void selectValue(String value) {
            }

            @Override
            public void wheelPlusOrMinus(String value, int type) {
            }
        });
        // Starting value only; refreshView or initDefaultDate later overwrites it.
        mTempPicker.setData("20.0");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why getType and switchView check for
        // null before touching them.
        unbinder.unbind();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity.
        holidayActivity = (HolidayActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The departure row launches with requestCodeture (2) and the return row with
     * requestCodeDeparturn (1). onActivityResult ignores the request code, so the returned "type"
     * extra alone decides which fields change.
     */
    private int requestCodeDeparturn = 1;
    private int requestCodeture = 2;
    private int resultCodeDeparturn = 1;

    /**
     * Set by refreshView; when non-null its device time is the reference clock for the start and
     * save checks.
     */
    ThermostatBean holidayBean;

    @OnClick({R.id.holiday_set_retun_time_ll, R.id.holiday_set_depart_time_ll, R.id.holiday_start_holiday_btn,
            R.id.holiday_edit_cancel_btn, R.id.holiday_edit_save_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.holiday_set_depart_time_ll:
                Bundle bundle1 = new Bundle();
                // Date text and hour text joined with one space; a ParseException is only logged,
                // so no activity opens.
                String dp = holidayDepartDateTv.getText().toString() + " " + departHourTv.getText().toString();
                try {
                    long departTime = DateUtil.getTimeStampByFormatString(dp);

                    String tempStr = mTempPicker.getSelectedText();
                    double inputTemp = Double.parseDouble(tempStr);
                    // Temperature sent as a count of half degrees, truncated: 20.5 gives 205 / 5 =
                    // 41, and 20.0 gives 40.
                    int temp = (int) (inputTemp * 10 / 5);
                    bundle1.putLong("time", departTime);
                    bundle1.putInt("temp", temp);
                    // Type 1 marks departure, 2 marks return; onResume fills the departure views
                    // for 1 and the return views for any other value.
                    bundle1.putInt("type", 1);
                    Intent intent1 = new Intent(getContext(), EditTimeActivity.class);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, requestCodeture);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.holiday_set_retun_time_ll:
                Bundle bundle = new Bundle();
                String mdf = holidayReturnDateTv.getText().toString() + " " + returnHourTV.getText().toString();
                try {
                    long returnTime = DateUtil.getTimeStampByFormatString(mdf);

                    String tempStr = mTempPicker.getSelectedText();
                    double inputTemp = Double.parseDouble(tempStr);
                    int temp = (int) (inputTemp * 10 / 5);
                    bundle.putLong("time", returnTime);
                    bundle.putInt("temp", temp);
                    bundle.putInt("type", 2);
                    Intent intent = new Intent(getContext(), EditTimeActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCodeDeparturn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.holiday_start_holiday_btn:
                // With no devices loaded, paging is reset, the device list is requested again and
                // a toast is shown, before any time is parsed.
                if (holidayActivity.thermostatBeens.size() == 0) {
                    holidayActivity.pageNum = 1;
                    holidayActivity.totalPage = 0;
                    holidayActivity.requestAllDeviceData(holidayActivity.REQUEST_RESUME_GETALLONLINEDEVICE_RESET, false,holidayActivity.pageNum);
                    String mes = "No device to set holiday,Retrieve list of devices.";
                    holidayActivity.showToast(mes);
                    return;
                }
                String dp0 = holidayDepartDateTv.getText().toString() + " " + departHourTv.getText().toString();
                String mdf0 = holidayReturnDateTv.getText().toString() + " " + returnHourTV.getText().toString();
                try {
                    long departTime = DateUtil.getTimeStampByFormatString(dp0);
                    long returnTime = DateUtil.getTimeStampByFormatString(mdf0);
                    String tempStr = mTempPicker.getSelectedText();
                    double inputTemp = Double.parseDouble(tempStr);

                    // Tenths of a degree, truncated toward zero: 20.5 gives 205.
                    long temp = (long) (inputTemp * 10);

                    // The reference clock is chosen in order: holidayBean's device time, then the
                    // activity's thermostatBeen_noHolOrUnonlie device time, then
                    // ThermostatBean.getServiceTime().
                    long currentSecBySer;
                    if (holidayBean != null) {
                        currentSecBySer = DateUtil.getDeviceTime(holidayBean.getDevice_Time()).getTime();
                    } else if (holidayActivity != null && holidayActivity.thermostatBeen_noHolOrUnonlie != null) {
                        currentSecBySer = DateUtil.getDeviceTime(holidayActivity.thermostatBeen_noHolOrUnonlie.getDevice_Time()).getTime();

                    } else {
                        currentSecBySer = ThermostatBean.getServiceTime();
                    }
                    // Checks run in a fixed order and only the first failure is shown: return
                    // before the reference time, then return before departure, then a span over 99
                    // days. Only when all pass are the devices updated.
                    if (returnTime < currentSecBySer) {
                        // English month names are forced so the message reads the same in any
                        // device locale.
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH);
                        String formatDate = format.format(new Date(currentSecBySer));
                        String mes1 = "Return time must be greater than the device time ";
                        mes1 += formatDate;
                        holidayActivity.showToast(mes1);
                    } else if (returnTime < departTime) {
                        holidayActivity.showToast(R.string.return_time__return_time);
                    } else if (DateUtil.getBetweenDays(new Date(departTime), new Date(returnTime)) > 99) {
                        holidayActivity.showToast(R.string.holiday_not_larger_99);
                    } else {
                        holidayActivity.updateDevicesHoliday(604, true, true,
                                departTime,
                                returnTime,
                                temp);
                    }

                } catch (ParseException e) {
                    // When either time fails to parse, the three-argument form of
                    // updateDevicesHoliday is still called with 604, without times or temperature.
                    holidayActivity.updateDevicesHoliday(604, true, true);
                    e.printStackTrace();
                }
                break;
            case R.id.holiday_edit_save_btn:
                // Unlike the start branch, an empty device list here only shows a toast and does
                // not re-request devices.
                if (holidayActivity.thermostatBeens.size() == 0) {
                    holidayActivity.showToast(R.string.no_device_to_holiday);
                    return;
                }
                String dp1 = holidayDepartDateTv.getText().toString() + " " + departHourTv.getText().toString();
                String mdf1 = holidayReturnDateTv.getText().toString() + " " + returnHourTV.getText().toString();
                try {
                    long departTime1 = DateUtil.getTimeStampByFormatString(dp1);
                    long returnTime1 = DateUtil.getTimeStampByFormatString(mdf1);
                    long currentSecBySer;
                    if (holidayBean != null) {
                        currentSecBySer = DateUtil.getDeviceTime(holidayBean.getDevice_Time()).getTime();
                    } else if (holidayActivity != null && holidayActivity.thermostatBeen_noHolOrUnonlie != null) {
                        currentSecBySer = DateUtil.getDeviceTime(holidayActivity.thermostatBeen_noHolOrUnonlie.getDevice_Time()).getTime();
                    } else {
                        currentSecBySer = ThermostatBean.getServiceTime();
                    }
                    if (returnTime1 < currentSecBySer) {
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH);
                        String formatDate = format.format(new Date(currentSecBySer));
                        String mes1 = "Return time must be greater than the device time ";
                        mes1 += formatDate;
                        holidayActivity.showToast(mes1);
                    } else if (returnTime1 < departTime1) {
                        holidayActivity.showToast(R.string.return_time__return_time);
                    } else if (DateUtil.getBetweenDays(new Date(departTime1), new Date(returnTime1)) > 99) {
                        holidayActivity.showToast(R.string.holiday_not_larger_99);
                    } else {
                        // Here the temperature is parsed only after the time checks pass, and is
                        // sent in tenths as in the start branch.
                        String tempStr = mTempPicker.getSelectedText();
                        double inputTemp = Double.parseDouble(tempStr);
                        long temp = (long) (inputTemp * 10);
                        holidayActivity.updateDevicesHoliday(603, true, true,
                                departTime1,
                                returnTime1,
                                temp);
                    }
                } catch (ParseException e) {
                    // Parse failure falls back to the three-argument call with 603, as the start
                    // branch does with 604.
                    holidayActivity.updateDevicesHoliday(603, true, true);
                    e.printStackTrace();
                }
                break;
            case R.id.holiday_edit_cancel_btn:
                // Hands control back to the host activity's switchContent instead of changing
                // views here.
                holidayActivity.switchContent(this, 0, -1);
                break;
            default:
                break;
        }
    }


    /**
     * Written by onActivityResult and read by onResume, which runs after the result is delivered.
     */
    private int type = 0;
    private long selectedTimeStamp;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so a later resume without a new result does not write the same
        // timestamp again.
        if (resultCodeFlag) {
            resultCodeFlag = false;
            if (type == 1) {
                holidayDepartDateTv.setText(DateUtil.getDateByTimeStamp(String.valueOf(selectedTimeStamp)));
                departHourTv.setText(DateUtil.getTimeByTimeStamp(String.valueOf(selectedTimeStamp)));
            } else {
                holidayReturnDateTv.setText(DateUtil.getDateByTimeStamp(String.valueOf(selectedTimeStamp)));
                returnHourTV.setText(DateUtil.getTimeByTimeStamp(String.valueOf(selectedTimeStamp)));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is accepted; the standard RESULT_OK (-1) and RESULT_CANCELED (0) are
        // both dropped, so EditTimeActivity has to return code 1.
        if (resultCode != resultCodeDeparturn) {
            return;
        }
        if (data != null) {
            resultCodeFlag = true;
            type = data.getExtras().getInt("type");
            selectedTimeStamp = data.getExtras().getLong("selectedTimeStamp");
            Log.i("", "type:" + type + "selectedTimeStamp:" + selectedTimeStamp);

        }
    }

    /**
     * Returns 1 when the cancel/save bar is visible, and 0 when it is hidden or the views are not
     * bound.
     */
    public int getType() {
        if (holidayEditCanSaveLl == null) {
            return 0;
        } else {

            if (holidayEditCanSaveLl.getVisibility() == View.VISIBLE) {
                return 1;
            } else {
                return 0;
            }
        }

    }


    /**
     * The type values have the opposite sense to getType: switchView(1) hides the cancel/save bar,
     * so switchView(getType()) flips the mode when views are bound.
     */
    public void switchView(int type) {
        if (holidayStartHolidayBtn == null || holidayEditCanSaveLl == null) {
            return;
        }
        if (type == 1) {
            holidayStartHolidayBtn.setVisibility(View.VISIBLE);
            holidayEditCanSaveLl.setVisibility(View.GONE);
        } else {
            holidayStartHolidayBtn.setVisibility(View.GONE);
            holidayEditCanSaveLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("holidaydebug", "onHiddenChanged" + hidden);
    }

    /**
     * The bean is stored before the isAdded check, so later clicks use its device time even if the
     * views could not be filled now.
     */
    public void refreshView(ThermostatBean mbeen) {
        this.holidayBean = mbeen;
        if (!isAdded()) {
            return;
        }
        if (mbeen != null) {
            holidayDepartDateTv.setText(DateUtil.getDateByTimeStamp(mbeen.getDepartureTime() + ""));
            departHourTv.setText(DateUtil.getTimeByTimeStamp(mbeen.getDepartureTime() + ""));
            holidayReturnDateTv.setText(DateUtil.getDateByTimeStamp(mbeen.getReturnTime() + ""));
            returnHourTV.setText(DateUtil.getTimeByTimeStamp(mbeen.getReturnTime() + ""));
            try {
                // Stored tenths become a one-decimal string, such as 205 giving "20.5". For work
                // mode "6" the current temperature replaces it, and any picker exception is only
                // logged.
                mTempPicker.setData(mbeen.getHolidayTemparature() / 10.0 + "");
                if ("6".equals(mbeen.getWork_mode())) {
                    mTempPicker.setData(mbeen.getCurrent_temprature() / 10.0 + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // With no bean the fields are reset to defaults; holidayBean is now null, so the next
            // click falls back to the activity's bean or service time.
            initDefaultDate();
        }
    }

    /**
     * The departure starts at the reference device time, and the return (date and time) 5 minutes
     * later. The temperature starts at 7.0.
     */
    public void initDefaultDate() {

        // Unlike the click checks, this ignores holidayBean and uses only the activity's bean or
        // the service time.
        long mill;
        if (holidayActivity != null && holidayActivity.thermostatBeen_noHolOrUnonlie != null) {
            mill = DateUtil.getDeviceTime(holidayActivity.thermostatBeen_noHolOrUnonlie.getDevice_Time()).getTime();
        } else {

            mill = ThermostatBean.getServiceTime();
        }
        holidayDepartDateTv.setText(DateUtil.getDateByTimeStamp(mill + ""));
        departHourTv.setText(DateUtil.getTimeByTimeStamp(mill + ""));
        // The offset is 5 * 60 * 1000 = 300000 ms, computed in int and widened when added to the
        // long mill.
        holidayReturnDateTv.setText(DateUtil.getDateByTimeStamp((mill + 5 * 60 * 1000) + ""));
        returnHourTV.setText(DateUtil.getTimeByTimeStamp((mill + 5 * 60 * 1000) + ""));
        mTempPicker.setData("7.0");
    }
}
