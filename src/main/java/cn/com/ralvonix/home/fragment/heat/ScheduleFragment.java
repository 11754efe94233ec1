/*
 * Shows a thermostat's heating schedule as a ViewPager of ScheduleMiddleFragment pages under a row
 * of tabs, and asks the device, through PushManager, for the schedule of the selected tab. The
 * program mode decides the layout: mode 0 gives seven tabs, mode 1 gives two and mode 2 one.
 * resetFragments rebuilds the pages for a mode and must run before resetCurrrentFragments, which
 * picks the tab for the current weekday. Checking a tab, settling a swipe on a new page and a
 * delayed message after resume lead to sendSchedule, which maps the tab to a day code from 1 to
 * 10. Schedule lists and request flags live on the host HeatFragmentActivity, which this fragment
 * reads and writes directly.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.base.BaseFragment;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.push.PushManager;
import cn.com.ralvonix.home.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ScheduleFragment extends BaseFragment {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab_rb_1)
    RadioButton tabRb1;
    @BindView(R.id.tab_rb_2)
    RadioButton tabRb2;
    @BindView(R.id.tab_rb_3)
    RadioButton tabRb3;
    @BindView(R.id.tab_rb_4)
    RadioButton tabRb4;
    @BindView(R.id.tab_rb_5)
    RadioButton tabRb5;
    @BindView(R.id.tab_rb_6)
    RadioButton tabRb6;
    @BindView(R.id.tab_rb_7)
    RadioButton tabRb7;
    @BindView(R.id.tab_rl_1)
    RelativeLayout tabRl1;
    @BindView(R.id.tab_rl_2)
    RelativeLayout tabRl2;
    @BindView(R.id.tab_rl_3)
    RelativeLayout tabRl3;
    @BindView(R.id.tab_rl_4)
    RelativeLayout tabRl4;
    @BindView(R.id.tab_rl_5)
    RelativeLayout tabRl5;
    @BindView(R.id.tab_rl_6)
    RelativeLayout tabRl6;
    @BindView(R.id.tab_rl_7)
    RelativeLayout tabRl7;
    @BindView(R.id.line_view)
    View lineView;
    @BindView(R.id.week_rl)
    LinearLayout weekRl;
    @BindView(R.id.schedule_name_tv)
    TextView scheduleNameTv;
    @BindView(R.id.schedule_line_view)
    View scheduleLineView;


    /**
     * Holds the seven tabs in display order, so index i is tab i+1. It is filled in onViewCreated
     * and holds nulls until then.
     */
    RadioButton[] rbs = new RadioButton[7];

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    /**
     * Created once in onCreate and kept across view re-creation. resetFragments rebuilds its page
     * list.
     */
    protected Adapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new Adapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule4, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Program mode of the pages currently built. It is -1 until resetFragments runs, then 0, 1 or
     * 2 for seven, two or one page. checkTabRb, getDay and refurbishCurPageDate add 0, 7 or 9 to
     * the tab number to get the day code sent to the device.
     */
    public int current_mode = -1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager.setAdapter(mAdapter);

        // ViewPager treats a limit below 1 as 1, so the pages beside the current one stay created.
        viewPager.setOffscreenPageLimit(0);


        // The array is filled before the first setChecked below, because that call reaches
        // checkTabRb, which walks every entry of rbs.
        rbs[0] = tabRb1;
        rbs[1] = tabRb2;
        rbs[2] = tabRb3;
        rbs[3] = tabRb4;
        rbs[4] = tabRb5;
        rbs[5] = tabRb6;
        rbs[6] = tabRb7;
        // current_mode is still -1 and the adapter is empty here, so this check moves no page and
        // only sends the request for day 1.
        tabRb1.setChecked(true);

        int mode = 0;

        // The mode comes from program_mode of the ThermostatBean argument. Missing arguments, a
        // missing bean or a non-numeric value leave mode 0, the seven-tab layout.
        try {
            ThermostatBean thermostatBean = getArguments().getParcelable("ThermostatBean");
            if (thermostatBean != null) {
                mode = Integer.parseInt(thermostatBean.getProgram_mode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pages must be built first, because resetCurrrentFragments reads current_mode and the
        // adapter's count to choose the start tab.
        resetFragments(mode);
        resetCurrrentFragments();
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    HeatFragmentActivity heatFragmentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host other than HeatFragmentActivity throws ClassCastException here.
        heatFragmentActivity = (HeatFragmentActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * ButterKnife routes check changes of all seven tabs here. That includes the unchecks made
     * inside checkTabRb, which do nothing because check is false.
     */
    @OnCheckedChanged({R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5, R.id.tab_rb_6, R.id.tab_rb_7})
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        checkTabRb(compoundButton, check);

    }

    /**
     * Serves a plain list of pages that resetFragments clears and refills. It also records the
     * page ViewPager last made primary, so refresh calls can reach the visible page.
     */
    protected static class Adapter extends FragmentPagerAdapter {
        /**
         * Set in setPrimaryItem and null until the pager has shown a page.
         */
        public Fragment currentFragment;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * getFragments hands out this list directly. Callers change it and must then call
         * notifyDataSetChanged, as resetFragments does.
         */
        private Vector<Fragment> fragments = new Vector<>();


        public Vector<Fragment> getFragments() {
            return fragments;
        }

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, CharSequence title) {
            fragments.add(fragment);
        }

        public void clreaFragment() {
            fragments.clear();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the matching getItemId is
            // already attached to the FragmentManager.
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Stored before the superclass call, so getCurrentFragment returns the page ViewPager
            // last made current.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Pages are told apart by programme mode and position, so a page of another mode is never
         * taken for the new mode's page at the same position.
         */
        @Override
        public long getItemId(int position) {
            // For example, mode 1 at position 1 gives 1 * 7 + 1 = 8 and mode 2 at position 0 gives
            // 14, while mode 0 uses 0 to 6.
            return fragments.get(position).getArguments().getInt("LAYOUT_MANAGER_TYPE") * 7 + position;
        }

        /** A page whose mode differs from the current page at its position is replaced. */
        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged calls this for each page ViewPager still holds.
            Bundle args = ((Fragment) object).getArguments();
            int position = args.getInt("LAYOUT_MANAGER_POSITION");
            // For example, after a switch from mode 0 to mode 1, the old page at position 3 is
            // past the new count of 2 and is dropped. The old page at position 0 has type 0
            // against the new type 1, so it is dropped too.
            return position < getCount() && fragments.get(position).getArguments().getInt("LAYOUT_MANAGER_TYPE")
                    == args.getInt("LAYOUT_MANAGER_TYPE") ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }

    /**
     * Handles a tab becoming checked. It moves the pager to that tab's page, asks the device for
     * the tab's day schedule and unchecks every other tab. A call with check false does nothing.
     */
    public void checkTabRb(CompoundButton compoundButton, boolean check) {

        Log.i("page", "checkTabRb:" + check + ",tag:" + compoundButton.getTag());


        if (check) {

            for (int i = 0; i < rbs.length; i++) {
                if (rbs[i].getId() == compoundButton.getId()) {
                    try {
                        // The page index is the tab's tag read as a 1-based number. A missing or
                        // non-numeric tag is caught, and only the page move is skipped.
                        String index = rbs[i].getTag().toString();
                        int curIndex = Integer.parseInt(index) - 1;
                        // The bound check covers modes with fewer pages than tabs. Skipping an
                        // equal index avoids a needless move when the check itself came from a
                        // swipe.
                        if (curIndex < mAdapter.getFragments().size() && viewPager.getCurrentItem() != curIndex) {

                            viewPager.setCurrentItem(curIndex);
                        }
                        Log.i("liangming", "setCurrentItem:" + check + ",curIndex:" + curIndex);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The day code is the tab number plus 7 in mode 1 and plus 9 in mode 2. For
                    // example, the second tab in mode 1 gives 2 + 7 = 9, while mode 0 keeps 1 to
                    // 7.
                    int day = 1 + i;
                    if (current_mode == 1) {
                        day = 7 + day;
                    } else if (current_mode == 2) {
                        day = 9 + day;
                    }
                    sendSchedule(day);
                } else {
                    // Clearing every other tab keeps one tab checked, which getDay and
                    // refurbishCurPageDate rely on when they take the first checked tab.
                    rbs[i].setChecked(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is a field, so it must come off the old pager before a new view adds it
        // again.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 需要Activity的 weekDay才能确定
     */
    public synchronized void resetCurrrentFragments() {
        // Each branch below checks the page count first, so nothing is selected or sent before
        // resetFragments has built pages. The weekday comes from the device time in the activity's
        // ThermostatBean when there is one, otherwise from the phone clock.
        if (mAdapter != null) {

            int index = 0;

            if (heatFragmentActivity == null || heatFragmentActivity.thermostatBean == null) {
                index = DateUtil.getWeek(new Date());
            } else {
                index = DateUtil.getWeek(DateUtil.getDeviceTime(heatFragmentActivity.thermostatBean.getDevice_Time()));
            }
            // Maps DateUtil.getWeek's result to a tab index: 1 becomes 6, the last tab, and 2 to 7
            // become 0 to 5. For example, 4 gives index 2.
            if (index == 1) {
                index = 6;
            } else {
                index = index - 2;
            }

            // In mode 0 the page for that weekday is selected and day code index + 1 is requested.
            // For example, index 2 requests day 3.
            if (current_mode == 0) {// 每天七个模式
                if (mAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index);
                    rbs[index].setChecked(true);

                    sendSchedule(index + 1);
                }
            } else if (current_mode == 1) {
                // Indexes 0 to 4 select the first page with day code 8. Indexes 5 and 6 select the
                // second page with day code 9.
                if (index < 5) {// 周中5天
                    if (mAdapter.getCount() > 0) {
                        viewPager.setCurrentItem(0);
                        rbs[0].setChecked(true);
                        sendSchedule(8);
                    }
                } else {
                    if (mAdapter.getCount() > 1) {
                        viewPager.setCurrentItem(1);
                        rbs[1].setChecked(true);
                        sendSchedule(9);
                    }
                }
            } else {
                // Mode 2, and any other mode value including -1, selects the first page and
                // requests day code 10.
                if (mAdapter.getCount() > 0) {
                    viewPager.setCurrentItem(0);
                    sendSchedule(10);
                    rbs[0].setChecked(true);
                }
            }

        }
    }


    /**
     * 按模式重建页面和标签，并通知适配器刷新
     *
     * @param pageType
     */
    public synchronized void resetFragments(int pageType) {
        // tabRl2 is bound only after onCreateView, so a call made before the view exists changes
        // nothing, not even current_mode.
        if (tabRl2 != null) {
            current_mode = pageType;

            if (current_mode == 0) {// 每天七个模式

                // Mode 0 shows all seven tabs. It also restores the labels, text colours and
                // backgrounds of tabs 1 and 2 that modes 1 and 2 replace.
                tabRl2.setVisibility(View.VISIBLE);
                tabRl3.setVisibility(View.VISIBLE);
                tabRl4.setVisibility(View.VISIBLE);
                tabRl5.setVisibility(View.VISIBLE);
                tabRl6.setVisibility(View.VISIBLE);
                tabRl7.setVisibility(View.VISIBLE);
                mAdapter.getFragments().clear();


                ArrayList<ScheduleDayBean> scheduleDayBeans = null;
                if (heatFragmentActivity != null) {
                    // The activity rebuilds its scheduleDayBeens list for this mode and event
                    // count before the list is read. Each page gets the entry at its own index, or
                    // null if the list is shorter or the entry is null.
                    heatFragmentActivity.initScheduleDayBeens(current_mode, heatFragmentActivity.thermostatBean.getEvent_count());
                    scheduleDayBeans = heatFragmentActivity.scheduleDayBeens;

                }

                for (int i = 0; i < 7; i++) {
                    ScheduleDayBean scheduleDayBean = null;
                    List<ScheduleBean> scheduleBeens = null;
                    if (scheduleDayBeans != null) {
                        if (scheduleDayBeans.size() > i) {
                            scheduleDayBean = scheduleDayBeans.get(i);
                        }
                        if (scheduleDayBean != null) {
                            scheduleBeens = scheduleDayBean.getScheduleBeens();
                        }
                    }

                    // getFragment builds each page from the mode, its index and that day's
                    // entries.
                    mAdapter.getFragments().add(getFragment(current_mode, i, scheduleBeens));
                }


                lineView.setVisibility(View.GONE);
                tabRb1.setText(R.string.Mon);
                tabRb2.setText(R.string.Tue);
                tabRb1.setTextColor(getResources().getColorStateList(R.color.black_white_selector));
                tabRb2.setTextColor(getResources().getColorStateList(R.color.black_white_selector));
                tabRb1.setBackgroundResource(R.drawable.selector_week_rb);
                tabRb2.setBackgroundResource(R.drawable.selector_week_rb);


            } else if (current_mode == 1) {

                // Mode 1 keeps only the first two tabs, relabels them, gives them white
                // backgrounds and shows the divider line.
                tabRb1.setTextColor(getResources().getColorStateList(R.color.grey_green_selector));
                tabRb2.setTextColor(getResources().getColorStateList(R.color.grey_green_selector));
                tabRb1.setText(R.string.schedule_weeddays);
                tabRb2.setText(R.string.schedule_weekEnds);
                tabRl2.setVisibility(View.VISIBLE);
                tabRl3.setVisibility(View.GONE);
                tabRl4.setVisibility(View.GONE);
                tabRl5.setVisibility(View.GONE);
                tabRl6.setVisibility(View.GONE);
                tabRl7.setVisibility(View.GONE);
                mAdapter.getFragments().clear();

                ArrayList<ScheduleDayBean> scheduleDayBeans = null;
                if (heatFragmentActivity != null) {
                    heatFragmentActivity.initScheduleDayBeens(current_mode, heatFragmentActivity.thermostatBean.getEvent_count());
                    scheduleDayBeans = heatFragmentActivity.scheduleDayBeens;
                }

                for (int i = 0; i < 2; i++) {
                    ScheduleDayBean scheduleDayBean = null;
                    List<ScheduleBean> scheduleBeens = null;
                    if (scheduleDayBeans != null) {
                        if (scheduleDayBeans.size() > i) {
                            scheduleDayBean = scheduleDayBeans.get(i);
                        }
                        if (scheduleDayBean != null) {
                            scheduleBeens = scheduleDayBean.getScheduleBeens();
                        }
                    }
                    mAdapter.getFragments().add(getFragment(current_mode, i, scheduleBeens));
                }


                tabRb1.setBackgroundColor(Color.parseColor("#ffffff"));
                tabRb2.setBackgroundColor(Color.parseColor("#ffffff"));
                lineView.setVisibility(View.VISIBLE);
            } else if (current_mode == 2) {//一天一个模式

                // Mode 2 keeps only the first tab and checks it directly, since the other tabs are
                // hidden.
                tabRb1.setChecked(true);
                tabRb1.setBackgroundColor(Color.parseColor("#ffffff"));
                tabRb1.setTextColor(getResources().getColorStateList(R.color.grey_green_selector));
                lineView.setVisibility(View.GONE);
                tabRb1.setText(R.string.hr_24);

                tabRl2.setVisibility(View.GONE);
                tabRl3.setVisibility(View.GONE);
                tabRl4.setVisibility(View.GONE);
                tabRl5.setVisibility(View.GONE);
                tabRl6.setVisibility(View.GONE);
                tabRl7.setVisibility(View.GONE);

                mAdapter.getFragments().clear();


                ArrayList<ScheduleDayBean> scheduleDayBeans = null;
                if (heatFragmentActivity != null) {
                    heatFragmentActivity.initScheduleDayBeens(current_mode, heatFragmentActivity.thermostatBean.getEvent_count());
                    scheduleDayBeans = heatFragmentActivity.scheduleDayBeens;
                }

                ScheduleDayBean scheduleDayBean = null;
                List<ScheduleBean> scheduleBeens = null;
                if (scheduleDayBeans != null) {
                    if (scheduleDayBeans.size() > 0) {
                        scheduleDayBean = scheduleDayBeans.get(0);
                    }
                    if (scheduleDayBean != null) {
                        scheduleBeens = scheduleDayBean.getScheduleBeens();
                    }
                }

                mAdapter.getFragments().add(getFragment(current_mode, 0, scheduleBeens));
            }

            // This runs for every mode value. For a value other than 0, 1 or 2 the page list was
            // not cleared and stays as it was. ViewPager then asks getItemPosition which old pages
            // to drop.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates one pager page from the mode, its index and that day's schedule entries.
     */
    protected Fragment getFragment(int type, int position, List<ScheduleBean> scheduleBeens) {
        return ScheduleMiddleFragment.newInstance(type, position, scheduleBeens);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("page", "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("page", "onPageSelected:" + position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("page", "onPageScrollStateChanged,viewPager.getCurrentItem," + viewPager.getCurrentItem());

            // When the pager settles, the tab for the current page is checked, which runs
            // checkTabRb and requests that day's schedule. If the tab was already checked, no
            // change event fires and nothing is sent.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int index = viewPager.getCurrentItem();
                // The index check keeps the lookup inside the seven-entry array.
                if (index < rbs.length) {
                    rbs[index].setChecked(true);
                }
            }
        }
    };

    /**
     * 刷新计划的标题  （激活/未激活）
     */
    public void freshenscheduleTitle() {
        // Shows the active or inactive label from the activity's isSchedule flag. Without an
        // activity the title is left as it is.
        if (heatFragmentActivity != null) {
            if (heatFragmentActivity.isSchedule) {
                scheduleNameTv.setText(R.string.heanting_schedule_active);
            } else {
                scheduleNameTv.setText(R.string.heanting_schedule_inactive);
            }
        }

    }

    /**
     * 刷新当前页面
     */
    public synchronized void freshenScheduleCurrentPage(int mode, ArrayList<ScheduleDayBean> scheduleDayBeens) {


        freshenscheduleTitle();

        // Data for another mode is ignored, because its day indexes would not match the pages on
        // screen.
        if (mode == current_mode) {
            Fragment fragment = mAdapter.getCurrentFragment();

            if (fragment != null && fragment instanceof ScheduleMiddleFragment) {
                ScheduleMiddleFragment scheduleMiddleFragment = (ScheduleMiddleFragment) fragment;
                // The visible page's own index picks its day from the list. For example, page 1
                // takes entry 1.
                int index = scheduleMiddleFragment.getFragmentIndex();
                Log.i("liangpush", "要刷新Schedule,index" + index);
                if (scheduleDayBeens.size() > index) {
                    scheduleMiddleFragment.freshenAdapter(scheduleDayBeens.get(index).getScheduleBeens(), mode);
                }
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Takes the list stored under the ScheduleBean extra and shows it on the visible page under
     * the current mode. A null intent, adapter or page leaves everything unchanged.
     */
    public void onResult(Intent data) {
        if (data != null) {
            if (mAdapter != null) {
                Fragment fragment = mAdapter.getCurrentFragment();

                if (fragment != null && fragment instanceof ScheduleMiddleFragment) {
                    ArrayList<ScheduleBean> scheduleBeans = (ArrayList<ScheduleBean>) data.getSerializableExtra("ScheduleBean");
                    ScheduleMiddleFragment scheduleMiddleFragment = (ScheduleMiddleFragment) fragment;
                    scheduleMiddleFragment.freshenAdapter(scheduleBeans, current_mode);
                }
            }

        }
    }

    /**
     * Asks the device for one day's schedule. day is a code from 1 to 10. It serves as a 1-based
     * index into the activity's recordRequestSussSchs, whose flag is cleared before sending, and
     * ends the message in hex. For example, day 10 sends "&&122" plus the device id plus "a".
     * Returns PushManager's result, or false when there is no activity.
     */
    public boolean sendSchedule(int day) {
        boolean isSendSuccess = false;

        if (heatFragmentActivity != null) {
            heatFragmentActivity.recordRequestSussSchs[day - 1] = false;
            String hexDay = Integer.toHexString(day);

            String sendText = "&&122" + heatFragmentActivity.thermostatBean.getDevice_id() + hexDay;
            isSendSuccess = PushManager.getInstance().sendMessage(sendText);
        }

        return isSendSuccess;
    }


    /**
     * 重新请求当前选中页的计划
     */
    public void refurbishCurPageDate() {
        // rbs[6] is set only in onViewCreated, so before that nothing is sent.
        if (rbs[6] != null) {
            for (int i = 0; i < 7; i++) {
                // Takes the first checked tab and maps it to a day code as checkTabRb does. For
                // example, tab 1 in mode 2 gives 10. The range check keeps the code within the 1
                // to 10 that sendSchedule uses.
                if (rbs[i].isChecked()) {

                    int day = 1 + i;
                    if (current_mode == 1) {
                        day = 7 + day;
                    } else if (current_mode == 2) {
                        day = 9 + day;
                    }

                    if (day > 0 && day < 11) {
                        sendSchedule(day);
                    }

                    break;
                }
            }

        }

    }

    /**
     * Returns the day code of the first checked tab, with the mode offset added. When no tab is
     * checked the base is 0, so the result is only the offset.
     */
    public int getDay() {
        int day = 0;
        for (int i = 0; i < rbs.length; i++) {
            if (rbs[i].isChecked()) {
                day = 1 + i;
                break;
            }
        }

        if (current_mode == 1) {
            day = 7 + day;
        } else if (current_mode == 2) {
            day = 9 + day;
        }
        return day;
    }


    /**
     * True between onResume and onPause. The handler checks it, so a request that falls due after
     * a pause is dropped.
     */
    private boolean isResume;

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Three seconds after each resume, the checked day's schedule is requested again.
        handler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so messages are
     * handled there. Only what 0 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isResume) {
                if (msg.what == 0) {
                    int day = getDay();
                    sendSchedule(day);

                }
            }
        }
    };

}
