/*
 * Shows one page of a heating schedule as a list of time ranges with target temperatures, and
 * opens EditScheduleActivity for the tapped row. Each page reads its programme mode and page index
 * from the arguments written by newInstance. Its list comes, in order of preference, from state
 * saved into those arguments, from the list passed to newInstance, from the host activity's
 * ten-day schedule, or from built-in defaults. onDestroyView and onSaveInstanceState write the
 * adapter's data back into the arguments, so a recreated view shows the last list. The host must
 * be a HeatFragmentActivity, which is asked to refresh this fragment whenever it becomes visible.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.EditScheduleActivity;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.adapter.CommonAdapter;
import cn.com.ralvonix.home.adapter.ViewHolder;
import cn.com.ralvonix.home.base.BaseFragment;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleMiddleFragment extends BaseFragment {


    /**
     * Keys of the extras sent to EditScheduleActivity when a row is tapped.
     */
    public final static String PROGRAMME_MODE = "PROGRAMME_MODE";
    public final static String CURRENT_TAG = "tag";
    public final static String POSITION = "position";
    public final static String DAY_INDEX = "Day_index";
    public final static String IS_ADD = "isAdd";
    public final static String DEVICE_ID = "device_id";
    public final static String SCHEDULE = "schedule";


    @BindView(R.id.rules_listView)
    ListView mRulesListView;

    private Unbinder unbinder;


    CommonAdapter<ScheduleBean> adapter;
    String[] mTempColorArray;



    /**
     * Sent as the CURRENT_TAG extra; nothing in this class changes it from 0.
     */
    int tag = 0;

    List<ScheduleBean> scheduleBeens;

    /**
     * Programme mode from the arguments; initAdapter and getView branch on 0, 1, and any other
     * value.
     */
    private int currentMode = 1;

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    /**
     * Page index from the arguments, set in initAdapter; it picks the day slot and is sent as
     * DAY_INDEX to the editor.
     */
    public int fragmentIndex;

    public ScheduleMiddleFragment() {
    }

    /**
     * The mode and index are stored under the keys initAdapter reads back. A non-null list must be
     * an ArrayList, because it is cast before being stored as a Serializable. A null list leaves
     * the key out, so onViewCreated reads null and initAdapter falls back further.
     */
    public static Fragment newInstance(int mCurrentProgrammeMode, int i, List<ScheduleBean> scheduleBeans) {
        Fragment fragment = new ScheduleMiddleFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MANAGER_TYPE", mCurrentProgrammeMode);
        args.putInt("LAYOUT_MANAGER_POSITION", i);
        if (scheduleBeans != null){
            ArrayList<ScheduleBean> sb = (ArrayList<ScheduleBean>) scheduleBeans;
            args.putSerializable("ScheduleBeans", sb);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also copies the adapter data into the arguments, where onViewCreated looks for it first.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving must come before unbind, while the adapter still holds the list this view showed.
        saveStateToArguments();
        unbinder.unbind();
    }

    /**
     * Last bundle written to or read from the arguments; restoreState reads the list out of it.
     */
    Bundle savedState;

    /**
     * saveState returns a new bundle every time, so this writes into the arguments on each call;
     * it relies on arguments having been set, as newInstance does.
     */
    private void saveStateToArguments() {
        savedState = saveState();
        if (savedState != null) {
            Bundle b = getArguments();
            b.putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    /**
     * Returns true only when an earlier save stored a bundle, in which case scheduleBeens has been
     * replaced from it.
     */
    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        savedState = b.getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            scheduleBeens = (ArrayList<ScheduleBean>)savedState.getSerializable("ScheduleBeans");
        }
    }

    private Bundle saveState() {
        /* called either from onDestroyView() or onSaveInstanceState() */
        Bundle state = new Bundle();
        // Stores the adapter's current list, which after freshenAdapter may differ from the
        // starting one; the cast requires getData to return an ArrayList.
        state.putSerializable("ScheduleBeans",(ArrayList<ScheduleBean>)adapter.getData());
        return state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule2, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown triggers a refresh; hiding does nothing.
        if (!hidden) {
            HeatFragmentActivity heatFragmentActivity = (HeatFragmentActivity) getActivity();
            if (heatFragmentActivity != null) {
                heatFragmentActivity.freshenScheduleMiddleFragment();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initAdapter because getView indexes this array for every row's background
        // colour.
        mTempColorArray = getActivity().getResources().getStringArray(R.array.temperature_color);
        // State saved into the arguments takes precedence over the list passed to newInstance. Read
        // here, before initAdapter, since onActivityCreated comes after onViewCreated.
        if (!restoreStateFromArguments()) {
            scheduleBeens = (ArrayList<ScheduleBean>) getArguments().getSerializable("ScheduleBeans");
        }
        initAdapter(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint returns the value just set, so this runs when the page becomes
        // visible; before attachment getActivity is null and the refresh is skipped.
        if (getUserVisibleHint()) {
            HeatFragmentActivity heatFragmentActivity = (HeatFragmentActivity) getActivity();
            if (heatFragmentActivity != null) {
                heatFragmentActivity.freshenScheduleMiddleFragment();
            }
        }
    }

    private void initAdapter(View view) {
        fragmentIndex = getArguments().getInt("LAYOUT_MANAGER_POSITION");
        currentMode = getArguments().getInt("LAYOUT_MANAGER_TYPE");
        // Looks the list view up again from the given root, replacing the reference ButterKnife
        // set in onCreateView.
        mRulesListView = (ListView) view.findViewById(R.id.rules_listView);

        if (scheduleBeens == null) {
            HeatFragmentActivity heatFragmentActivity = (HeatFragmentActivity) getActivity();
            if (heatFragmentActivity != null) {
                // map the page index to its slot in the ten-day schedule list
                int day;
                // Example: mode 1 on page 1 gives slot 8, and mode 2 on page 0 gives slot 9; any
                // slot outside 0 to 9 fails the check below and leaves the list null.
                if (currentMode == 0){
                    day = fragmentIndex;
                }else if (currentMode == 1){
                    day = fragmentIndex + 7;
                }else {
                    day = fragmentIndex + 9;
                }

                if (day > -1 && day < 10){
                    scheduleBeens = heatFragmentActivity.tenDayScheduleDayBeens.get(day).getScheduleBeens();
                }
            }
        }
        // Defaults come last, so the adapter is always given a non-null list.
        if (scheduleBeens == null) {
            scheduleBeens = getScheduleData();
        }
        adapter = new CommonAdapter<ScheduleBean>(getActivity(), scheduleBeens, R.layout.item_schedule) {

            // Rows are built here rather than in convert, which is left empty.
            @Override
            public View getView( int position, View convertView, ViewGroup parent) {
                //get view  holder
                final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);

                ScheduleBean schedule = getItem(position);

                int startTime = schedule.getStartTime();
                // The stored value is divided by ten for display: 195 is shown as 19.5° and gives
                // colour index (19.5 - 5) * 2 = 29.
                double temp = schedule.getTargetTemperature() / 10.0;

                String nextWeek = "";

                HeatFragmentActivity heatFragmentActivity = (HeatFragmentActivity) getActivity();
                int weekDay;
                // Uses the phone's current date when no thermostat is known, otherwise the time
                // the device reported.
                if (heatFragmentActivity == null || heatFragmentActivity.thermostatBean == null){
                    weekDay = DateUtil.getWeek(new Date());
                }else {
                    weekDay = DateUtil.getWeek(DateUtil.getDeviceTime(heatFragmentActivity.thermostatBean.getDevice_Time()));
                }
                int endTime = schedule.getEndTime();
                // Only the last row gets a next-day label, and in some cases its end time is
                // replaced by the first row's start.
                if (getCount()-1 == position){
                    if (currentMode == 1){
                        if (fragmentIndex == 0){
                            // Example: weekDay 3 on page 0 ends at the first row's start and uses
                            // label 2, while weekDay 6 keeps its own end time and uses label 5.
                            if (weekDay > 1 && weekDay < 6){
                                endTime = getItem(0).getStartTime();
                                nextWeek = DateUtil.getNextWeekStr(weekDay - 1, getContext());
                            }else {
                                nextWeek = DateUtil.getNextWeekStr(5, getContext());
                            }
                        }else {
                            if (weekDay == 7){
                                nextWeek = DateUtil.getNextWeekStr(6, getContext());
                                endTime = getItem(0).getStartTime();
                            }else {
                                nextWeek = DateUtil.getNextWeekStr(0, getContext());
                            }
                        }
                    }else if (currentMode == 0){
                        // Page n uses label n + 1, and page 6 wraps to 0.
                        nextWeek = DateUtil.getNextWeekStr(fragmentIndex + 1, getContext());
                        if (fragmentIndex == 6){
                            nextWeek = DateUtil.getNextWeekStr(0, getContext());
                        }
                    }else if (currentMode == 2){
                        // weekDay 1 maps to label 0, and any other day maps to weekDay - 1.
                        if (weekDay == 1){
                            nextWeek = DateUtil.getNextWeekStr(0, getContext());
                        }else {
                            nextWeek = DateUtil.getNextWeekStr(weekDay - 1, getContext());
                        }
                    }
                }
                holder.setText(R.id.schedule_time_tv, DateUtil.intToTime(startTime) + " - " + DateUtil.intToTime(endTime) + " " + nextWeek)
                        .setText(R.id.schedule_icon_tv, temp + "°")
                        .setBackgroundColor(R.id.schedule_temp_rl, Color.parseColor(mTempColorArray[parsValue(temp)]));
                return holder.getConvertView();
            }

            @Override
            public void convert(ViewHolder holder, final ScheduleBean schedule) {

            }
        };
        mRulesListView.setAdapter(adapter);
        mRulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemposition, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The editor gets the row position, page index and mode so it can locate this row,
                // plus the whole current list.
                bundle.putInt(CURRENT_TAG,tag);
                bundle.putBoolean(IS_ADD,false);
                bundle.putInt(POSITION,itemposition);
                bundle.putInt(DAY_INDEX,fragmentIndex);
                bundle.putInt(PROGRAMME_MODE, currentMode);
                // The device id comes from the host activity's launching intent, not from its
                // thermostatBean field, and is left out when that extra is null.
                ThermostatBean thermostatBean = getActivity().getIntent().getExtras().getParcelable("ThermostatBean");
                if (thermostatBean != null){
                    bundle.putString(DEVICE_ID, thermostatBean.getDevice_id());
                }
                ArrayList<ScheduleBean> scheduleBeans = (ArrayList<ScheduleBean>)adapter.getData();
                bundle.putSerializable("ScheduleBean", scheduleBeans);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), EditScheduleActivity.class);
                // Started from the fragment with request code 1.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Maps a temperature to a colour index in half-degree steps from 5.0: 5.0 gives 0 and 20.0
     * gives 30; the cast truncates, so 20.2 also gives 30.
     */
    public int parsValue(double defaults) {

        return (int) ((defaults - 5) * 2);
    }

    /**
     * Does nothing until initAdapter has created the adapter, so a call before the view exists
     * drops both the list and the mode; getView reads the new mode on the next draw.
     */
    public void freshenAdapter(List<ScheduleBean> scheduleBeen, int mode) {
        if (adapter != null) {
            adapter.setData(scheduleBeen);
            currentMode = mode;
        }
    }


    /**
     * Builds a new list on each call, so callers may change it. It has six entries, each starting
     * where the previous one ends, and the last runs from 1350 to 450, so its end is lower than
     * its start.
     */
    public static ArrayList<ScheduleBean> getScheduleData() {
        ArrayList<ScheduleBean> scheduleList = new ArrayList<>();
        ScheduleBean s = new ScheduleBean();
        s.setStartTime(120);
        s.setEndTime(580);
        s.setTargetTemperature(200);
        scheduleList.add(s);

        ScheduleBean s1 = new ScheduleBean();
        s1.setStartTime(580);
        s1.setEndTime(690);
        s1.setTargetTemperature(300);
        scheduleList.add(s1);

        ScheduleBean s2 = new ScheduleBean();
        s2.setStartTime(690);
        s2.setEndTime(810);
        s2.setTargetTemperature(195);
        scheduleList.add(s2);

        ScheduleBean s3 = new ScheduleBean();
        s3.setStartTime(810);
        s3.setEndTime(990);
        s3.setTargetTemperature(215);
        scheduleList.add(s3);

        ScheduleBean s4 = new ScheduleBean();
        s4.setStartTime(990);
        s4.setEndTime(1350);
        s4.setTargetTemperature(305);
        scheduleList.add(s4);

        ScheduleBean s5 = new ScheduleBean();
        s5.setStartTime(1350);
        s5.setEndTime(450);
        s5.setTargetTemperature(285);
        scheduleList.add(s5);
        return scheduleList;
    }

}
