/*
 * Shows and edits holiday mode for a user's thermostats. It fetches a paged device list from the
 * server and switches between a show fragment and an edit fragment depending on whether any device
 * is in holiday mode. Requests go out through NetworkHelp with an integer request code, and the
 * replies come back to onSuccessful, onNotData or onError, which dispatch on that code.
 * getAllOnlineDevice merges each page into thermostatBeens and picks thermostatBeen, the holiday
 * device, which then decides the visible fragment and feeds the edit fragment and
 * updateDevicesHoliday. The visible fragment index and the edit view type are kept in currentIndex
 * and type and saved across recreation.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseFragment;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.DeviceBeans;
import cn.com.ralvonix.home.bean.HolidayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.fragment.holiday.HolidayEditFragment;
import cn.com.ralvonix.home.fragment.holiday.HolidayShowFragment;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the NetworkReturnDataListener for every request it sends, so server replies land
 * in the three callback methods at the end of this class.
 */
public class HolidayActivity extends BaseToolBarActivity implements BaseToolBarActivity.OnFragmentTransactionListener, NetworkReturnDataListener {

    /**
     * Last device-list reply handled for request codes 301 to 304; a new reply equal to it is
     * skipped without touching the list.
     */
    public DeviceBeans deviceBeans;
    /**
     * Set by HolidayActivity_ViewBinding; shows one of three status texts chosen in refreshView,
     * or the unavailable text after a successful cancel.
     */
    @BindView(R.id.holiday_flag)
    protected TextView holidayFlag;
    NetworkHelp networkHelp;
    /**
     * Only handled in onNotData and onError, where it takes the same path as a failed first
     * device-list load.
     */
    private final int REQUEST_RESUME_GETHOLIDAY = 111;

    /**
     * Used for the first page load in onCreate and again after a holiday setting is saved; its
     * success switches fragments and refreshes the status text.
     */
    public final int REQUEST_RESUME_GETALLONLINEDEVICE = 112;//检查是否存在度假模式
    /**
     * Parsed like the plain load, but onSuccessful skips the fragment switch and the status text
     * for it.
     */
    public final int REQUEST_RESUME_GETALLONLINEDEVICE_RESET = 1112;//设置度假模式 重新检查是否存在度假模式的情况

    /**
     * Message code that the handler answers by calling pollingData and posting itself again.
     */
    private final int WHAT_POLLINGDATA = 1;

    /**
     * Devices shown in the list across all loaded pages; getAllOnlineDevice replaces or extends it
     * according to the request code.
     */
    public List<ThermostatBean> thermostatBeens = new ArrayList<>();

    /**
     * Device found in holiday mode on the first page, or null when none matched. Null makes the
     * screen open the edit fragment, and a non-null value supplies the default times and
     * temperatures in updateDevicesHoliday.
     */
    public ThermostatBean thermostatBeen;
    /**
     * Ends up as the last device of the first page, whether or not it is in holiday mode.
     */
    public ThermostatBean thermostatBeen_noHolOrUnonlie;

    /**
     * Copy of the list as it was before the latest load-more, so a 304 reply can rebuild the list
     * as that copy plus the new page.
     */
    List<ThermostatBean> previous = new ArrayList<>();//用于存储前一步下拉或上拉获取到的数据

    /**
     * Page to request next; starts at 1, rises by one per 301 reply and is reset to 1 after a
     * successful save.
     */
    public int pageNum = 1;
    public int pageSize = 6;
    public int totalPage = 0;
    /**
     * Device count from the last reply; totalPage is derived from it in getAllOnlineDevice.
     */
    public int tatalSize = 0;
    /**
     * Index into fragments of the one on screen: 0 for the show fragment, 1 for the edit fragment.
     */
    private int currentIndex = 0;
    /**
     * View type last passed to the edit fragment's switchView, restored together with currentIndex
     * after recreation.
     */
    private int type = 1;
    private Fragment mContent;

    FragmentManager fm;
    /**
     * Order matters: index 0 must hold the HolidayShowFragment and index 1 the
     * HolidayEditFragment, because the casts in switchContent and the callbacks depend on it.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkHelp = new NetworkHelp();
        // Sent before the fragments are set up; the reply is handled by onSuccessful, onNotData or
        // onError, which all read fragments.
        requestAllDeviceData(REQUEST_RESUME_GETALLONLINEDEVICE, true, pageNum);

        fm = getSupportFragmentManager();
        // Looks fragments up by the same tags used when adding them, so after recreation the ones
        // the FragmentManager restored are reused instead of stacking duplicates in the container.
        String name = makeFragmentName(R.id.fragment_container, 0);
        Fragment restored = getSupportFragmentManager().findFragmentByTag(name);
        fragments.add(restored != null ? restored : HolidayShowFragment.newInstance("", ""));
        restored = fm.findFragmentByTag(makeFragmentName(R.id.fragment_container, 1));
        fragments.add(restored != null ? restored : HolidayEditFragment.newInstance("", ""));
        // savedInstanceState不为空，说明保存过。
        if (savedInstanceState != null) {
            // Values saved in onSaveInstanceState; the add steps below overwrite currentIndex when
            // a fragment had not been restored.
            currentIndex = savedInstanceState.getInt("currentIndex");
            type = savedInstanceState.getInt("type");
        }
        // 没有添加Fragment,就添加
        if (!fragments.get(1).isAdded()) {
            // 提交事务并添加Fragment
            FragmentTransaction ft = fm.beginTransaction();
            // On a fresh start the edit fragment is added first and then hidden while the show
            // fragment is added, so the show fragment ends up visible with currentIndex 0.
            ft.add(R.id.fragment_container, fragments.get(1), makeFragmentName(R.id.fragment_container, 1)).commit();
            currentIndex = 1;
        }
        if (!fragments.get(0).isAdded()) {
            // 提交事务并添加Fragment
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragments.get(1)).add(R.id.fragment_container, fragments.get(0), makeFragmentName(R.id.fragment_container, 0)).commit();
            currentIndex = 0;
        }

        // Only a restored edit screen needs its saved view type applied again here.
        if (currentIndex == 1) {
            HolidayEditFragment holidayEditFragment = (HolidayEditFragment) fragments.get(currentIndex);
            if (holidayEditFragment != null) {
                holidayEditFragment.switchView(type);
            }
        }

        initListener();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 记录当前的position
        outState.putInt("currentIndex", currentIndex);
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }


    /**
     * Fragment切换
     */
    public void switchContent(Fragment fromFragment, int position, int type) {
        // Compares fragment instances, so a call for the fragment already on screen skips the
        // transaction but still runs the edit-view and button updates below.
        if (fragments.get(currentIndex) != fragments.get(position)) {
            currentIndex = position;
            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment not yet in the manager is added under its tag so a later recreation can
            // find it; otherwise it is only shown.
            if (!fragments.get(position).isAdded()) {
                // 隐藏当前的Fragment
                transaction.hide(fromFragment)
                        // 添加下一个到Activity
                        .add(R.id.fragment_container, fragments.get(position), makeFragmentName(R.id.fragment_container, position)).commit();
            } else {
                // 隐藏当前的Fragment
                transaction.hide(fromFragment)
                        // 把下一个显示出来
                        .show(fragments.get(position)).commit();
            }
        }
        // Moving to the edit fragment records type and passes the current holiday device, which is
        // null when no device is in holiday mode.
        if (position == 1) {
            HolidayEditFragment holidayEditFragment = (HolidayEditFragment) fragments.get(position);
            if (holidayEditFragment != null) {
                this.type = type;
                holidayEditFragment.switchView(type);
                holidayEditFragment.refreshView(this.thermostatBeen);
            }
        }

        // Leaving the show fragment hides its editHoliday button and shows the edit fragment's
        // cancelBtn; leaving the edit fragment does the reverse. The element at currentIndex is
        // cast to the opposite fragment type, so position must point at the other fragment.
        if (fromFragment instanceof HolidayShowFragment) {
            HolidayShowFragment holidayShowFragment = (HolidayShowFragment) fromFragment;
            if (holidayShowFragment.editHoliday != null) {
                holidayShowFragment.editHoliday.setVisibility(View.GONE);
            }
            HolidayEditFragment holidayEditFragment = (HolidayEditFragment) fragments.get(currentIndex);
            if (holidayEditFragment != null) {
                if (holidayEditFragment.cancelBtn != null) {
                    holidayEditFragment.cancelBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            HolidayShowFragment holidayShowFragment = (HolidayShowFragment) fragments.get(currentIndex);
            if (holidayShowFragment != null) {
                if (holidayShowFragment.editHoliday != null) {
                    holidayShowFragment.editHoliday.setVisibility(View.VISIBLE);
                }
            }
            HolidayEditFragment holidayEditFragment = (HolidayEditFragment) fromFragment;
            if (holidayEditFragment != null) {
                if (holidayEditFragment.cancelBtn != null) {
                    holidayEditFragment.cancelBtn.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Builds the tag used to add and find each fragment, for example "android:switcher:" followed
     * by the container id, a colon and 1 for the edit fragment.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.hive_holiday;
    }

    @Override
    protected void initData() {
        initListener();
    }

    /**
     * Picks the status text: one for a device with a holiday record, another for a device without
     * one, and the unavailable text when there is no holiday device.
     */
    public void refreshView(ThermostatBean thermostatBean) {
        if (thermostatBean != null) {
            if (thermostatBean.isHolidayRecord()) {
                holidayFlag.setText(R.string.holiday_able_tip);
            } else {
                holidayFlag.setText(R.string.holiday_able_active);
            }
        } else {
            holidayFlag.setText(R.string.holiday_unable_tip);
        }
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.set_holiday);
        zjTitle.setTextColor(getResources().getColor(R.color.zj_grey));
    }

    @Override
    protected void clickNavigation(View view) {
        finish();
    }

    public void initListener() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("holiday_debug", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResume(BaseFragment fragment) {

    }

    @Override
    public void onFragmentPause(BaseFragment fragment) {

    }

    /**
     * The dismissAVLoading flag shows the progress HUD here and also travels with the request,
     * coming back as hideKProgressHUD so the callback dismisses it.
     */
    public void getHolidayData(int requestCode, boolean dismissAVLoading) {
        if (dismissAVLoading) {
            showKProgressHUD(false);
        }
        String url = ConstantsAPI.GETHOLIDAY;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        // device_id is sent only when at least one device is listed, and it is taken from the
        // first one.
        if (thermostatBeens.size() > 0) {
            params.put("device_id", thermostatBeens.get(0).getDevice_id());
        }
        networkHelp.requestNet(url, params, this, HolidayBean.class, requestCode, dismissAVLoading);
    }

    /**
     * pageNum here is the parameter, not the field; pageSize comes from the field, 6 by default.
     */
    public void requestAllDeviceData(int requestCode, boolean dismissAVLoading, int pageNum) {
        if (dismissAVLoading) {
            showKProgressHUD(false);
        }

        String url = ConstantsAPI.GETHOLIDAYDEVICELIST;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", pageSize + "");
        networkHelp.requestNet(url, params, this, DeviceBeans.class, requestCode, dismissAVLoading);
    }

    /**
     * @param flag          度假模式是否启动 true, false否
     * @param requestCode   网络ID
     * @param timeAndTemps ：分别为departure_time,return_time,holiday_temperature
     */
    public void updateDevicesHoliday(int requestCode, boolean flag, boolean dismissKProgressHUD, long... timeAndTemps) {
        if (dismissKProgressHUD) {
            showKProgressHUD(false);
        }

        String url = ConstantsAPI.SETHOLIDAY;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        // Unless exactly three values are given, times and temperature come from the holiday
        // device. With no holiday device, the current time is used for both departure and return
        // and 200 for both temperatures.
        if (timeAndTemps == null || timeAndTemps.length != 3) {
            if (thermostatBeen != null) {
                // Times are stored as longs on the bean and converted with converHex before
                // sending.
                params.put("departure_time", ThermostatBean.converHex(thermostatBeen.getDepartureTime()));
                params.put("return_time", ThermostatBean.converHex(thermostatBeen.getReturnTime()));
                params.put("temperature", thermostatBeen.getHolidayTemparature() + "");
                params.put("schedule_temperature", thermostatBeen.getCurrent_temprature() + "");
            } else {
                params.put("departure_time", ThermostatBean.converHex(System.currentTimeMillis()));
                params.put("return_time", ThermostatBean.converHex(System.currentTimeMillis()));
                params.put("temperature", 200 + "");
                params.put("schedule_temperature", 200 + "");
            }

        } else {
            params.put("departure_time", HolidayBean.converHex(timeAndTemps[0]));
            params.put("return_time", HolidayBean.converHex(timeAndTemps[1]));
            params.put("temperature", timeAndTemps[2] + "");
            // The single temperature value is sent both as the holiday temperature and as the
            // schedule temperature.
            params.put("schedule_temperature", timeAndTemps[2] + "");
        }

        if (604 == requestCode) {
            params.put("edit", "1");
        } else {
            params.put("edit", "2");
        }
        // This put replaces the value chosen just above, so edit and enable both carry 1 when flag
        // is true and 0 when it is false.
        params.put("edit", flag ? "1" : "0");
        params.put("enable", flag ? "1" : "0");
        networkHelp.requestNet(url, params, this, BaseMessage.class, requestCode, dismissKProgressHUD);
    }

    /**
     * 获取所以在线设备信息；
     * 可通过类型判断是否有度假模式设备存在；
     */
    public void getAllOnlineDevice(DeviceBeans deviceBeans, int requestCode) {
        List<ThermostatBean> listTemp = new ArrayList<>();
        // For a first-page reply other than load-more, the holiday device is searched for from
        // scratch, so a device that left holiday mode no longer counts.
        if (pageNum == 1 && requestCode != 301) {// page 1 read again: its holiday device is looked up anew
            thermostatBeen = null;
        }
        if (deviceBeans != null) {
            if (deviceBeans.isStatus()) {
                List<ThermostatBean> tmpList = deviceBeans.getDevices();
                // A reply with status false or no device list adds nothing, but the merge step
                // below still runs, so a replacing reply empties the list.
                if (tmpList != null) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        listTemp.add(tmpList.get(i));
                        // Only the first page is searched for the holiday device; later pages are
                        // just appended.
                        if (pageNum != 1) {
                            continue;
                        }
                        // A device counts as in holiday mode when it has a holiday record or its
                        // work mode is "6"; when several match, the last one on the page wins.
                        if (tmpList.get(i).isHolidayRecord() || "6".equals(tmpList.get(i).getWork_mode())) {
                            thermostatBeen = tmpList.get(i);
                            // The departure and return strings are converted to longs here so
                            // updateDevicesHoliday can send them back without the caller supplying
                            // times.
                            thermostatBeen.setDepartureTime(ThermostatBean.convertLong(thermostatBeen.getDeparture_time()));
                            thermostatBeen.setReturnTime(ThermostatBean.convertLong(thermostatBeen.getReturn_time()));
                        }
                        thermostatBeen_noHolOrUnonlie = tmpList.get(i);
                    }
                }
            }
        }
        // Initial and 302 replies replace the whole list and drop the snapshot; 301 takes a
        // snapshot and appends; 304 rebuilds the list from the snapshot plus the new page. Any
        // other code leaves the list unchanged.
        if (requestCode == 302 || requestCode == REQUEST_RESUME_GETALLONLINEDEVICE) {
            previous.clear();
            thermostatBeens.clear();
            thermostatBeens.addAll(listTemp);
        } else if (requestCode == 301) {
            // pageNum advances only when a load-more reply arrives, so the next load-more asks for
            // the following page.
            pageNum++;
            if (pageNum > 1) {
                previous.clear();
                previous.addAll(thermostatBeens);
            }
            thermostatBeens.addAll(listTemp);
        } else if (requestCode == 304) {
            thermostatBeens.clear();
            thermostatBeens.addAll(previous);
            thermostatBeens.addAll(listTemp);
        }

        if (deviceBeans != null) {
            // Rounds the page count up: 13 devices with pageSize 6 give 13 / 6 = 2 with remainder
            // 1, so 3 pages; 12 devices give exactly 2.
            totalPage = deviceBeans.getDevicesCount() % pageSize == 0 ? (deviceBeans.getDevicesCount() / pageSize) : (deviceBeans.getDevicesCount() / pageSize + 1);
            tatalSize = deviceBeans.getDevicesCount();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void pollingData() {
        if (!isRuning) return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress HUD still open from a running request when the screen pauses.
        dismissKProgressHUD();
    }

    /**
     * Reposts itself every 4 seconds while isRuning is true; once it is false the message is
     * dropped and not posted again, which ends the loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isRuning) return;
            switch (msg.what) {
                case WHAT_POLLINGDATA:
                    pollingData();
                    handler.sendEmptyMessageDelayed(WHAT_POLLINGDATA, 4 * 1000);
                    break;

            }
        }
    };

    @Override
    public void onSuccessful(Object response, int requestCode, boolean hideKProgressHUD) {
        // Replies arriving after the screen stopped running are ignored.
        if (!isRuning) return;
        if (hideKProgressHUD) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case REQUEST_RESUME_GETALLONLINEDEVICE_RESET:
            case REQUEST_RESUME_GETALLONLINEDEVICE://获取所以设备在线信息
                DeviceBeans deviceBeans = (DeviceBeans) response;
                // Both codes are parsed as a full replacement, so the reset reply also rebuilds
                // the list from its first page.
                getAllOnlineDevice(deviceBeans, REQUEST_RESUME_GETALLONLINEDEVICE);
                if (requestCode != REQUEST_RESUME_GETALLONLINEDEVICE_RESET) {
                    // Devices exist but none is in holiday mode, so the edit fragment opens with
                    // view type 1 to set one up.
                    if (thermostatBeens.size() > 0 && thermostatBeen == null) {
                        switchContent(fragments.get(0), 1, 1);
                    }
                    refreshView(thermostatBeen);
                    HolidayShowFragment deviceListFragment = (HolidayShowFragment) fragments.get(0);
                    if (deviceListFragment != null) {
                        deviceListFragment.setVisibility();
                    }
                }
                break;
            case 602://取消度假模式
                BaseMessage message = (BaseMessage) response;
                if (message.isStatus()) {
                    // After a successful cancel, the edit fragment is shown and the status text is
                    // set to unavailable without reloading the list.
                    switchContent(fragments.get(0), 1, 1);
                    holidayFlag.setText(R.string.holiday_unable_tip);
                } else {
                    showToast(R.string.cancel_vacation_mode_failed);
                }
                break;
            case 603://修改度假模式
            case 604://设置度假模式
                BaseMessage baseMessage = (BaseMessage) response;
                if (baseMessage.isStatus()) {//修改成功
                    // After a successful set or modify, the show fragment returns, paging starts
                    // over and page 1 is loaded again to find the new holiday device.
                    switchContent(fragments.get(1), 0, 1);
                    pageNum = 1;
                    totalPage = 0;
                    requestAllDeviceData(REQUEST_RESUME_GETALLONLINEDEVICE, true, pageNum);
                } else {
                    // Dismissed here as well, since the request may have been sent without asking
                    // the callback to hide the HUD.
                    dismissKProgressHUD();
                    if (requestCode == 603) {
                        showToast(R.string.modify_vacation_mode_failed);
                    } else {
                        showToast(R.string.set_vacation_mode_failed);
                    }
                }
                break;
            case 303:
            case 304:
            case 301:
            case 302:
                // The refresh and load-more indicators are stopped before the duplicate check, so
                // they stop even when the reply is skipped.
                HolidayShowFragment showFragment = (HolidayShowFragment) fragments.get(0);
                if (showFragment != null) {
                    if (showFragment.swipeToLoadLayout != null) {
                        if (showFragment.swipeToLoadLayout.isRefreshing()) {
                            showFragment.swipeToLoadLayout.setRefreshing(false);
                        }
                        if (showFragment.swipeToLoadLayout.isLoadingMore()) {
                            showFragment.swipeToLoadLayout.setLoadingMore(false);
                        }
                    }
                }

                DeviceBeans dataDevice = (DeviceBeans) response;
                // A reply equal to the last one handled is skipped, leaving the list and fragments
                // as they are.
                if (dataDevice != null && dataDevice.equals(this.deviceBeans)) {
                    return;
                }
                this.deviceBeans = dataDevice;
                getAllOnlineDevice(dataDevice, requestCode);
                // When devices exist, having no holiday device moves the show fragment to the edit
                // fragment. Having one moves an edit fragment in view type 0 back to the show
                // fragment.
                if (thermostatBeens.size() > 0) {
                    if (thermostatBeen == null) {
                        if (currentIndex == 0) {
                            switchContent(fragments.get(0), 1, 1);
                        }
                    } else {
                        if (currentIndex == 1) {
                            HolidayEditFragment holidayEditFragment = (HolidayEditFragment) fragments.get(1);
                            if (holidayEditFragment.getType() == 0) {
                                switchContent(fragments.get(1), 0, 1);
                            }
                        }
                    }
                }
                // The show fragment redraws only while it is the one on screen.
                if (currentIndex == 0) {
                    HolidayShowFragment holidayShowFragment = (HolidayShowFragment) fragments.get(0);
                    holidayShowFragment.refreshView();
                }
                break;
        }
    }

    @Override
    public void onNotData(int requestCode, boolean hideKProgressHUD) {
        if (!isRuning) return;
        if (hideKProgressHUD) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case REQUEST_RESUME_GETHOLIDAY://获取度假模式数据
            case REQUEST_RESUME_GETALLONLINEDEVICE://获取所以设备在线信息
                // An empty first load or holiday lookup opens the edit fragment so that a holiday
                // mode can be set.
                switchContent(fragments.get(0), 1, 1);
                HolidayShowFragment deviceListFragment = (HolidayShowFragment) fragments.get(0);
                if (deviceListFragment != null) {
                    deviceListFragment.setVisibility();
                }
                break;
            case 602://取消度假模式
            case 611:
                // Codes 611, 612 and 613 share the messages of 602, 603 and 604.
                showToast(R.string.cancel_vacation_mode_failed);
                break;
            case 603://修改度假模式
            case 612:
                showToast(R.string.modify_vacation_mode_failed);
                break;
            case 604://设置度假模式
            case 613:
                showToast(R.string.set_vacation_mode_failed);
                break;
            case 301:
            case 302:
            case 303:
            case 304:
                // Only the refresh and load-more indicators are stopped; the list keeps its
                // earlier contents.
                HolidayShowFragment deviceListFragment2 = (HolidayShowFragment) fragments.get(0);
                if (deviceListFragment2 != null) {
                    if (deviceListFragment2.swipeToLoadLayout != null) {
                        if (deviceListFragment2.swipeToLoadLayout.isRefreshing()) {
                            deviceListFragment2.swipeToLoadLayout.setRefreshing(false);
                        }
                        if (deviceListFragment2.swipeToLoadLayout.isLoadingMore()) {
                            deviceListFragment2.swipeToLoadLayout.setLoadingMore(false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode, boolean hideKProgressHUD) {
        if (!isRuning) return;
        if (hideKProgressHUD) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case REQUEST_RESUME_GETHOLIDAY://获取度假模式数据
            case REQUEST_RESUME_GETALLONLINEDEVICE://获取所以设备在线信息
                // Same as an empty first load: the edit fragment opens.
                switchContent(fragments.get(0), 1, 1);
                HolidayShowFragment deviceListFragment = (HolidayShowFragment) fragments.get(0);
                if (deviceListFragment != null) {
                    deviceListFragment.setVisibility();
                }
                break;
            // Code 611 shares the cancel message and 613 shares the set message, as in onNotData.
            case 611:
            case 602://取消度假模式
                showToast(R.string.cancel_vacation_mode_failed);
                break;
            case 603://修改度假模式
                showToast(R.string.modify_vacation_mode_failed);
                break;
            case 604://设置度假模式
            case 613:
                showToast(R.string.set_vacation_mode_failed);
                break;
            case 301:
            case 302:
            case 303:
            case 304:
                // Stops the indicators only, keeping the current list.
                HolidayShowFragment deviceListFragment2 = (HolidayShowFragment) fragments.get(0);
                if (deviceListFragment2 != null) {
                    if (deviceListFragment2.swipeToLoadLayout != null) {
                        if (deviceListFragment2.swipeToLoadLayout.isRefreshing()) {
                            deviceListFragment2.swipeToLoadLayout.setRefreshing(false);
                        }
                        if (deviceListFragment2.swipeToLoadLayout.isLoadingMore()) {
                            deviceListFragment2.swipeToLoadLayout.setLoadingMore(false);
                        }
                    }
                }
                break;
        }
    }


}
