/*
 * Hosts the control and schedule pages for one thermostat, which is passed in as the
 * "ThermostatBean" parcelable extra, inside a two-page ViewPager. It keeps a ten-entry schedule
 * cache and builds from it a copy filtered by program mode and event count, which it hands to both
 * fragments. Device state comes in through PushManager messages and their broadcast replies,
 * through HTTP calls made with NetworkHelp (answered in onSuccessful, onNotData and onError by
 * request code), and through a Handler. The Handler polls, restarts PushService and refreshes
 * pages after delays. An eleven-flag array records which per-day schedule replies and which status
 * reply are still outstanding.
 */
package cn.com.ralvonix.home.activity.heat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.DeviceBeans;
import cn.com.ralvonix.home.bean.ProgrammeBean;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.fragment.heat.ControlFragment;
import cn.com.ralvonix.home.fragment.heat.ScheduleFragment;
import cn.com.ralvonix.home.fragment.heat.ScheduleMiddleFragment;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.push.PushManager;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.utils.NetUtils;
import cn.com.ralvonix.home.widget.CommonDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.listener.CustomListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制、Schedule
 */
public class HeatFragmentActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnItemClickListener, OnDismissListener
{

	//Fragment List
	public List<Fragment> mFragments = new ArrayList<>();
	/**
	 * Kept in step with the pager in onPageSelected, so a swipe and a tap on either button leave
	 * the same state.
	 */
	@BindView(R.id.mainFragment_control_rb)
	RadioButton mControlRb;
	@BindView(R.id.mainFragment_schedule_rb)
	RadioButton mScheduleRb;
	//ViewPager
	private ViewPager mViewPager;
	//ViewPage Adapter Manager
	public MyFragmentPagerAdapter mAdapter;


	/**
	 * 当前Thermostat
	 */
	public ThermostatBean thermostatBean;
	/**
	 * 当前Schedule是否正在设置
	 */
	public boolean isSchedule=true;
	/**
	 * 用于标记当前此控制页面正在控制哪一台设备
	 */
	public String device_id = "-1";

	//--------存放当前设备10天的Schedule Data
	public ArrayList<ScheduleDayBean> tenDayScheduleDayBeens;

	/**
	 * 用于储存当前异操作的Schedule Data
	 */
	public ArrayList<ScheduleDayBean> scheduleDayBeens;

	/**
	 * 网络请求模块
	 */
	NetworkHelp networkHelp;

	/**
	 * 异步请求传输数据的标记值
	 */
	private final int what_getServiceData =  1;
	/**
	 * Posted four seconds after PushService is restarted; its handler rebuilds the schedule view
	 * and re-sends the status query.
	 */
	private final int what_getProgrammeByMode = 2;


	/**
	 * 异步轮询获取设备的状态
	 */
	private final int delayMillis_large = 6000;
	private final int delayMillis_small = 1500;


	private final int WHAT_SCHEDULE = 1000;

	private final int WHAT_STRAT_TCP = 8889;

	/**
	 * 对话框
	 */
	CommonDialog commonDialog;
	/**
	 * Indices 0–9 are the ten schedule days and index 10 is the status reply; false means a
	 * request is outstanding, which the polling message re-sends.
	 */
	public boolean recordRequestSussSchs[] = new boolean[11];


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The super call must come first; the base class presumably binds views and the toolbar,
		// since zjTitle is used below.
		super.onCreate(savedInstanceState);
		mLocalBroadcastReceiver = new LocalBroadcastReceiver();
		creatTime = SystemClock.elapsedRealtime();


		// getExtras() must not be null here, or this line throws before any page is built.
		thermostatBean = (ThermostatBean) getIntent().getExtras().getParcelable("ThermostatBean");
		//初始化10天的Schedule data
		initTenDaySchedule();

		if(thermostatBean!=null) 		{
			device_id = thermostatBean.getDevice_id();
			zjTitle.setText(thermostatBean.getDevice_name());
			// The error code is reset to a fixed value when the page opens; notyfyControl later
			// sets another value to request a refresh.
			thermostatBean.setError_code(-100);

			int program_mode=0;
			byte evenCount = 4;
			// If parsing the mode fails, getEvent_count is never reached. For example, a mode
			// string "x" leaves program_mode 0 and evenCount 4, and the mode is stored back as
			// "0".
			try {
				program_mode = Integer.parseInt(thermostatBean.getProgram_mode());
				evenCount = thermostatBean.getEvent_count();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clamps the event count to at least 4, so a stored 0 or 2 becomes 4 and the bean is
			// updated to match.
			if (evenCount<4) {
				evenCount = 4;
				thermostatBean.setEvent_count(evenCount);
			}
			thermostatBean.setProgram_mode("" + program_mode);

			//根据Programme的模式，重新固定页面需要显示的Schedule数据
			initScheduleDayBeens(program_mode,evenCount);
		}
		networkHelp = new NetworkHelp();
		mViewPager = (ViewPager) findViewById(R.id.my_viewpager);
		// Fills mFragments; it has to run before the adapter is created, because getCount reads
		// the list size.
		initViews();
		// A limit of 2 keeps both pages alive, so getItem(0) and getItem(1) refer to live
		// fragments while the user switches pages.
		mViewPager.setOffscreenPageLimit(2);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			private int currentIndex;

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				System.out.println("position==" + page);
				// Triggers onPrepareOptionsMenu, which shows the program-mode menu item only on
				// page 1.
				HeatFragmentActivity.this.invalidateOptionsMenu();
				switch (page) {
					case 0:
						mControlRb.setChecked(true);
						mScheduleRb.setChecked(false);
						switchPaged(0);
						break;
					case 1:
						mControlRb.setChecked(false);
						mScheduleRb.setChecked(true);
						switchPaged(1);
						break;
				}
				currentIndex = page;
			}
		});

	}

	/**
	 * 10天的节目数据，按数组对应索引的方式存储
	 */
	public void initTenDaySchedule() {
		// Adds ten entries on each call and never clears the list; onCreate calls it once, before
		// any index is read.
		if (tenDayScheduleDayBeens == null) {
			tenDayScheduleDayBeens = new ArrayList<ScheduleDayBean>();
		}
		for (int i = 0; i < 10; i++) {
			// Each day gets its own list from ScheduleMiddleFragment.getScheduleData, which later
			// pushes overwrite in place.
			ArrayList<ScheduleBean> scheduleBeens = ScheduleMiddleFragment.getScheduleData();
			ScheduleDayBean scheduleDayBean = new ScheduleDayBean();
			scheduleDayBean.setScheduleBeens(scheduleBeens);
			tenDayScheduleDayBeens.add(scheduleDayBean);
			recordRequestSussSchs[i] = true;
		}
		// All eleven flags start as true, so the polling loop sends nothing until getWorkMode
		// clears index 10 or a day flag is cleared.
		recordRequestSussSchs[10] = true;
	}

	/**
	 * 通过 mode、count（节目条数） 精确的筛选出当前需要显示的节目数据
	 * @param proMode
	 * @param eventCount
	 */
	public void initScheduleDayBeens(int proMode,int eventCount){

		if (scheduleDayBeens == null) {
			scheduleDayBeens = new ArrayList<ScheduleDayBean>();
		}
		scheduleDayBeens.clear();
		// Mode 1 takes two entries starting at index 7, mode 2 takes one at index 9, and mode 0 or
		// any other value takes seven starting at 0.
		int start = 0,length = 7;
		if(proMode == 1) {
			length = 2;
			start = 7;
		} else if(proMode == 2) {
			length = 1;
			start = 9;
		}
		int count = 0;
		ArrayList<ScheduleBean> newSbList = new ArrayList<ScheduleBean>();
		// Example: with mode 1 and eventCount 4, entries 7 and 8 are copied, each limited to its
		// first four beans, and then count reaches length 2 and the loop stops.
		for(int i = start;i<tenDayScheduleDayBeens.size();i++) {
			ScheduleDayBean scheduleDayBean = tenDayScheduleDayBeens.get(i);
			int size = scheduleDayBean.getScheduleBeens().size();
			ScheduleDayBean newSdb = new ScheduleDayBean();
			newSbList = new ArrayList<ScheduleBean>();
			for (int j = 0; j < eventCount && j < size; j++) { //保证可以显示完毕4条或6条数据
				ScheduleBean scheduleBean = scheduleDayBean.getScheduleBeens().get(j);
				// Builds a new bean rather than reusing the cached one, so later edits to
				// scheduleDayBeens leave tenDayScheduleDayBeens unchanged.
				ScheduleBean newSb = new ScheduleBean(scheduleBean.getStartTime(),scheduleBean.getEndTime(),scheduleBean.getTargetTemperature());
				newSbList.add(newSb);
			}
			// The count is set to eventCount even when the source day held fewer beans than that.
			newSdb.setCount(eventCount);
			newSdb.setScheduleBeens(newSbList);
			scheduleDayBeens.add(newSdb);
			count++;
			if(count >= length) break;
		}
	}

	/**
	 * 用来确定当前菜单选项是否为 显示
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// mViewPager must be initialised before the menu is prepared; onCreate assigns it before
		// the menu is built.
		menu.findItem(R.id.menu_select_pro_mode).setVisible(mViewPager.getCurrentItem() == 1);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 加载菜单
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);

		// The toolbar listener returns true for every item, so any click is consumed here and only
		// the mode item does anything.
		zjToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_select_pro_mode) {
					showSelectProMode();
				}
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main_fragment;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setTitleText() {

		zjToolbar.setNavigationIcon(R.drawable.selector_home);
		divider.setVisibility(View.VISIBLE);
		zjToolbar.setBackgroundResource(R.color.white10);

		// Despite its name, this only captures the toolbar's navigation button for use by
		// dispatchTouchEvent.
		reSetToolbarHeight(zjToolbar);
	}

	@Override
	protected void clickNavigation(View v) {
		finish();
	}
	/**
	 * 初始化布局
	 */
	private void initViews()
	{

		// The control page gets the thermostat both through newInstance and through the intent
		// extras set below.
		ControlFragment mControlFragment = ControlFragment.newInstance(thermostatBean);

		ScheduleFragment mScheduleFragment = new ScheduleFragment();
		mScheduleFragment.setArguments(getIntent().getExtras());

		mControlFragment.setArguments(getIntent().getExtras());
		mFragments.add(mControlFragment);
		mFragments.add(mScheduleFragment);
		// Every control page starts in the not-online state; a push of type "6" or "1" is what
		// changes the device's online flag.
		mControlFragment.notOnline();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@OnClick(
			{ R.id.mainFragment_control_rb,R.id.mainFragment_schedule_rb })
	public void onClick(View view)
	{
		switch (view.getId())
		{

			case R.id.mainFragment_control_rb:
				// Switching the pager fires onPageSelected, which updates the radio buttons and
				// refreshes the page.
				mViewPager.setCurrentItem(0);
				break;
			case R.id.mainFragment_schedule_rb:
				mViewPager.setCurrentItem(1);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 选择Programme模式
	 */
	public void showSelectProMode(){

		// Each option first closes the dialog and then sends a request: the day-layout options
		// send program mode 1, 2 or 0, and the event options send 6 or 4.
		commonDialog = new CommonDialog.Builder(this)
				.setLayoutRes(R.layout.item_schedule_dialog, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView fiveAddTwoTv = (TextView) v.findViewById(R.id.five_add_two);
						TextView allDaysTv = (TextView) v.findViewById(R.id.all_days);
						TextView singleDay = (TextView) v.findViewById(R.id.single_day);
						TextView events_6 = (TextView) v.findViewById(R.id.events_6);
						TextView events_4 = (TextView) v.findViewById(R.id.events_4);
						TextView cancelTv = (TextView) v.findViewById(R.id.cancel_schedule_action_tv);
						RelativeLayout scheduleDialogRl = (RelativeLayout)v.findViewById(R.id.schedule_dialog_rl);

						scheduleDialogRl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								commonDialog.dismiss();
							}
						});
						cancelTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								commonDialog.dismiss();
							}
						});
						fiveAddTwoTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is closed before the request starts, so the loading
								// indicator is not hidden behind it.
								if(commonDialog != null && commonDialog.isShowing()){
									commonDialog.dismiss();
								}
								requestSetProgrammeMode(1,true);
							}
						});
						allDaysTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(commonDialog != null && commonDialog.isShowing()){
									commonDialog.dismiss();
								}
								requestSetProgrammeMode(2,true);
							}
						});
						singleDay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(commonDialog != null && commonDialog.isShowing()){
									commonDialog.dismiss();
								}
								requestSetProgrammeMode(0,true);
							}
						});
						events_6.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(commonDialog != null && commonDialog.isShowing()){
									commonDialog.dismiss();
								}
								//设置 event Count
								requestSetProgrammeEvent(6,6,true);
							}
						});
						events_4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(commonDialog != null && commonDialog.isShowing()){
									commonDialog.dismiss();
								}
								requestSetProgrammeEvent(4,4,true);
							}
						});
					}
				})
				.isDialog(false)
				.setOutSideCancelable(false)
				.setBackgroundDrawable(new ColorDrawable(0x80000000))
				.build();
		commonDialog.show();
	}

	/**
	 * 设置Programme模式
	 * @param mode
	 */
	public void switchProgrammeMode(final int mode,final boolean dismissAVLoading){

		Map<String,String> params = new HashMap<>();
		params.put("token",token);
		params.put("user_id",user_id);
		// The mode also serves as the request code, so the reply arrives in onSuccessful as case
		// 0, 1 or 2 and selects which mode to store.
		params.put("mode","" + mode);
		params.put("device_id",device_id);
		networkHelp.requestNet(ConstantsAPI.SETPROGRAMMMODE, params, this, BaseMessage.class, mode,dismissAVLoading);
	}

	public void requestSetProgrammeMode(int requestCode,boolean dismissAVLoading){
		// The flag only controls whether loading is shown; switchProgrammeMode is always told to
		// dismiss it when the reply arrives.
		if(dismissAVLoading) showAVLoading();
		switchProgrammeMode(requestCode,true);
	}

	public void requestSetProgrammeEvent(int item,int requestCode,boolean dismissAVLoading){
		if(dismissAVLoading) showAVLoading();
		Map<String,String> params = new HashMap<>();
		params.put("token",token);
		params.put("user_id",user_id);
		params.put("item_count","" + item);
		params.put("device_id",device_id);
		// The day sent is whichever day the schedule page currently reports; if page 1 is not a
		// ScheduleFragment, the request goes without a day.
		Fragment fragment = mAdapter.getItem(1);
		if (fragment!=null && fragment instanceof ScheduleFragment) {
			ScheduleFragment scheduleFragment = (ScheduleFragment) fragment;
			int day = scheduleFragment.getDay();
			params.put("day", "" + day);
		}
		// The request code is 4 or 6, which onSuccessful, onNotData and onError use to pick the
		// success or failure message.
		networkHelp.requestNet(ConstantsAPI.SETPROGRAMMEITEMCOUNT, params, this, BaseMessage.class, requestCode,dismissAVLoading);

	}


	/**
	 * 获取当前Mode下的10天的设置内容
	 * @param requestCode
	 * @param dismissAVLoading
	 */
	public void requestSchedule(int requestCode,boolean dismissAVLoading){
		Map<String,String> params = new HashMap<>();
		params.put("token",token);
		params.put("user_id",user_id);
		params.put("device_id",device_id);
		// A code of -1 is mapped from the stored mode: "0" to 8, "1" to 11 and "2" to 12; any
		// other mode keeps -1. thermostatBean must not be null.
		if (requestCode==-1) {
			if ("0".equals(thermostatBean.getProgram_mode())) {
				requestCode=8;
			} else if ("1".equals(thermostatBean.getProgram_mode())) {
				requestCode=11;
			} else if ("2".equals(thermostatBean.getProgram_mode())) {
				requestCode=12;
			}
		}
		params.put("mode",thermostatBean.getProgram_mode());
		networkHelp.requestNet(ConstantsAPI.PROGRAMMEBYMODE, params, this, ProgrammeBean.class, requestCode,dismissAVLoading);

	}



	/**
	 * 更新页面Schedule
	 * @param mode
	 * @param scheduleDayBeens
	 */
	public void freshenScheduleFragment(int mode,ArrayList<ScheduleDayBean> scheduleDayBeens){
		Fragment fragment = mAdapter.getItem(1);
		if (fragment != null && fragment instanceof ScheduleFragment) {
			ScheduleFragment scheduleFragment = (ScheduleFragment) fragment;
			// The inner pages are rebuilt only when the mode has changed; otherwise only the
			// current page's data is refreshed.
			if (mode != scheduleFragment.current_mode) {
				scheduleFragment.resetFragments(mode);
				//当Schedule 更新后需要重新绑定viwwpager和fragment;
				scheduleFragment.resetCurrrentFragments();
			}
			scheduleFragment.freshenScheduleCurrentPage(mode, scheduleDayBeens);
		}
	}

	/** Refreshes the schedule page that has just come into view. */
	public void freshenScheduleMiddleFragment(){
		// Needs both pages in place and a numeric program mode; parseInt throws on a non-numeric
		// mode.
		if (thermostatBean != null && scheduleDayBeens != null && mFragments.size() == 2) {
			((ScheduleFragment) mFragments.get(1)).freshenScheduleCurrentPage(Integer.parseInt(thermostatBean.getProgram_mode()), scheduleDayBeens);
		}
	}

	/**
	 * 通过设备Id获取设备最新的数据
	 * @param requestCode
	 * @param dismissAVLoading
	 */
	public void requestDeviceDataByDeviceId(int requestCode,boolean dismissAVLoading){

		Map<String,String> params = new HashMap<>();
		params.put("token",token);
		params.put("user_id",user_id);
		params.put("device_id",device_id);

		// The reply is parsed as DeviceBeans and reported to the callbacks under the caller's
		// request code.
		networkHelp.requestNet(ConstantsAPI.GETDEVICEBYDID, params, this, DeviceBeans.class, requestCode,dismissAVLoading);
	}

	/**
	 * 用于记录进入程序的时间
	 */
	long creatTime = 0;
	@Override
	protected void onStop() {
		super.onStop();
		// Restarting the timer at stop means message 3 after a resume measures the time since the
		// page was left.
		creatTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared while paused and set again in onResume, so the application-wide id names this
		// device only while the page is in the foreground.
		MyApplication.currentControDeId = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (thermostatBean!=null) {
			MyApplication.currentControDeId = thermostatBean.getDevice_id();
		}

		//查询TCP的状态
		queryClientTcpOnline();
		//发送状态查询
		getWorkMode();
		// Removing first ensures that repeated resumes leave only one pending refresh and one
		// polling chain.
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(3, 3000);

		handler.removeMessages(what_getServiceData);
		handler.sendEmptyMessageDelayed(what_getServiceData, 8000);
	}

	/**
	 * Set to false when handler message 11 forwards a result to the schedule page.
	 */
	boolean onActivityResult = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Message message = Message.obtain();
		message.obj = data;
		message.what = 11;
		// The result is handled two seconds later through message 11 rather than at once.
		handler.sendMessageDelayed(message,2000);
	}

	/**
	 * 异步处理数据获取
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// While isRuning is false, every message is dropped and the polling message is not
			// posted again, so the polling chain ends.
			if (!isRuning) {
				return ;
			}
			if (msg.what == what_getServiceData) {
				boolean isSendErro = false;
				// Handles at most one outstanding item per run. Example: if flags 0–3 are true and
				// flag 4 is false, day 5 is requested with hex "5" (day 10 would be "a"), and the
				// loop stops.
				for(int i=0;i<11;i++) {
					if (recordRequestSussSchs[i]) continue;
					else {
						if (i<10) {
							String hexDay = Integer.toHexString(i+1);
							boolean isStart = PushManager.getInstance().sendMessage("&&122"+thermostatBean.getDevice_id()+hexDay);
							recordRequestSussSchs[i] = false;
							// A failed send while the network is up leads to a check of whether
							// the TCP client is online, which can restart PushService.
							if (!isStart && NetUtils.isNetworkConnected(MyApplication.getInstance())) {
								queryClientTcpOnline();
							}
						} else {
							getWorkMode();
						}
						break;
					}
				}
				if (isSendErro) {
					// The message posts itself again, so the scan repeats for as long as the page
					// is running.
					handler.sendEmptyMessageDelayed(what_getServiceData, 5000);
				} else {
					handler.sendEmptyMessageDelayed(what_getServiceData, 15000);
				}
			} else if (msg.what == WHAT_STRAT_TCP) {
				//重新启动TCP服务
				Intent intent = new Intent(HeatFragmentActivity.this, PushService.class);
				startService(intent);
				// Replaces any pending schedule rebuild, so several restarts in quick succession
				// end in one rebuild.
				handler.removeMessages(what_getProgrammeByMode);
				// Four seconds after the service restart the schedule is rebuilt and the work mode
				// is queried.
				handler.sendEmptyMessageDelayed(what_getProgrammeByMode, 4000);
			} else if (msg.what == 11) {
				Intent data = (Intent) msg.obj;
				if (data != null) {
					// getItem(1) is cast directly; this depends on page 1 being the
					// ScheduleFragment.
					ScheduleFragment fragment = (ScheduleFragment) mAdapter.getItem(1);//back refresh
					if (fragment != null) {
						onActivityResult = false;
						fragment.onResult(data);
					}
					Fragment fragment1 = mAdapter.getItem(0);//back refresh
					if (fragment1!=null && fragment1 instanceof ControlFragment) {
						ControlFragment controlFragment = (ControlFragment) fragment1;
						ArrayList<ScheduleBean> scheduleBeans = (ArrayList<ScheduleBean>) data.getSerializableExtra("ScheduleBean");
						if (null != scheduleBeans) {
							int day = data.getIntExtra("Day_index", -1);
							if (day == -1) {
								return ;
							}
							// The day index addresses the mode-filtered list. Example: in mode 1
							// the list holds two entries, so Day_index 2 is ignored.
							if (scheduleDayBeens.size()<=day) {
								return ;
							}
							scheduleDayBeens.get(day).setScheduleBeens(scheduleBeans);
							controlFragment.resetPageData(thermostatBean,scheduleDayBeens);

						}
					}
				}
			} else if (msg.what == what_getProgrammeByMode) {
				// getProgram_mode must be numeric here and thermostatBean non-null, or parseInt or
				// the call throws inside the handler.
				int mode = Integer.parseInt(thermostatBean.getProgram_mode());
				initScheduleDayBeens(mode, thermostatBean.getEvent_count());
				freshenScheduleFragment(mode, scheduleDayBeens);
				handler.removeMessages(what_getServiceData);
				// Restarts polling ten seconds after the rebuild, replacing any tick already
				// queued.
				handler.sendEmptyMessageDelayed(what_getServiceData, 10000);
				getWorkMode();
			} else if (msg.what == 3) {
				// Whole seconds since the last stop or creation. Example: 3 400 ms gives m = 3,
				// which passes the check below.
				long m = (SystemClock.elapsedRealtime()-creatTime)/1000 ;
				int mode = Integer.parseInt(thermostatBean.getProgram_mode());
				initScheduleDayBeens(mode,thermostatBean.getEvent_count());
				freshenScheduleFragment(mode,scheduleDayBeens);
				Fragment fragment = mAdapter.getItem(1);
				if (fragment!=null && fragment instanceof ScheduleFragment) {
					ScheduleFragment scheduleFragment = (ScheduleFragment) fragment;
					// Unlike freshenScheduleFragment, this always rebuilds the inner schedule
					// pages, whether or not the mode has changed.
					scheduleFragment.resetFragments(mode);
					scheduleFragment.resetCurrrentFragments();
					scheduleFragment.freshenScheduleCurrentPage(mode,scheduleDayBeens);
					if (m>2) { //间隔时间在2s以上
						scheduleFragment.refurbishCurPageDate();
						handler.removeMessages(4);
						// Two seconds after the schedule refresh, message 4 sends a status query.
						handler.sendEmptyMessageDelayed(4,2000);

					}
				}
			} else if (msg.what == 4) {
				getWorkMode();
			}
		}
	};


	@Override
	public void onSuccessful(Object objService, int requestCode,boolean dismissAVLoading) {
		// Loading is dismissed before the isRuning check, so it is hidden even when the page has
		// stopped.
		if (dismissAVLoading) super.dismissAVLoading();
		if (!isRuning) {
			return ;
		}
		switch (requestCode) {
			case 0:
			case 1:
			case 2:
				try {
					int mode = 0;
					// The mode is taken from the request code, which switchProgrammeMode set to
					// the requested mode.
					if (requestCode == 0) {
						mode = 0;
					} else if (requestCode == 1) {
						mode = 1;
					} else {
						mode = 2;
					}



					BaseMessage message = (BaseMessage) objService;
					if(message.isStatus()){

						//修改本地ProgrammeMode
						if (thermostatBean!=null) {
							thermostatBean.setProgram_mode("" + mode);
						}
						// The local mode is always updated on success, but the pages are rebuilt
						// and the success toast shown only when the schedule page is on screen.
						Fragment fragment = mAdapter.getCurrentFragment();
						if (fragment!=null&& fragment instanceof ScheduleFragment) {
							((ScheduleFragment)fragment).resetFragments(mode);
							//当Schedule 更新后需要重新绑定viwwpager和fragment;
							((ScheduleFragment)fragment).resetCurrrentFragments();
							Toast.makeText(this, R.string.switch_program_mode_success, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, R.string.switch_program_mode_fail, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("HeatLog",e.getMessage());
				}
				break;

			case 6:
			case 4:
				try {
					BaseMessage bmsg = (BaseMessage) objService;
					if (bmsg.isStatus()) {
						// Request codes 4 and 6 are the event counts sent by
						// requestSetProgrammeEvent.
						if (requestCode == 4) {
							showToast(R.string.program_events4_success);
						} else {
							showToast(R.string.program_events6_success);
						}
					} else {
						if (requestCode == 4) {
							showToast(R.string.program_events4_fail);
						} else {
							showToast(R.string.program_events6_fail);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("HeatLog",e.getMessage());
				}


				break;

			// 1202 is the code used by queryClientTcpOnline.
			case 1202:
				//查询TCP是否正常
				try {
					BaseMessage message = (BaseMessage) objService;
					if (message.isStatus()) {
						Log.i("HeatPush", "TCP online----------------------->");

					} else {
						//重启
						Log.i("HeatPush","TCP unonline------------------>");
						Intent intent = new Intent(HeatFragmentActivity.this, PushService.class);
						// The service is stopped now and started again three seconds later by the
						// WHAT_STRAT_TCP message; removing that message first prevents two
						// restarts from being queued.
						stopService(intent);
						handler.removeMessages(WHAT_STRAT_TCP);
						handler.sendEmptyMessageDelayed(WHAT_STRAT_TCP, 3000);
						showToast("The network is unstable and the data is failed.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("HeatLog",e.getMessage());
				}

				break;
		}
	}

	@Override
	public void onNotData(int requestCode,boolean dismissAVLoading) {
		switch (requestCode) {
			case 0:
			case 1:
			case 2:

				// Cases 0–2 are the three program-mode requests.
				showToast(R.string.switch_program_mode_fail);
				break;
			case 4:
				showToast(R.string.program_events4_fail);
				break;
			case 6:
				showToast(R.string.program_events6_fail);
				break;
			case 8:
				showToast("getProgrammeByMode 没有数据");
				break;
		}
		// Unlike onSuccessful, this method has no isRuning check, so toasts can appear after the
		// page has stopped.
		if(dismissAVLoading) super.dismissAVLoading();
	}

	@Override
	public void onError(int retCode, String retDetail, int requestCode, boolean dismissAVLoading) {
		Log.i("HeatLog", "onError" + retDetail);
		switch (requestCode) {
			case 0:
			case 1:
			case 2:
				// For mode changes and code 8, the error is shown only when the request had a
				// loading indicator, so background requests fail without a message.
				if (dismissAVLoading) {
					Toast.makeText(this, getString(R.string.switch_program_mode_fail) + "---" + retDetail(retCode), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				showToast(R.string.program_events4_fail);
				break;
			case 6:
				showToast(R.string.program_events6_fail);
				break;
			case 8:
				if (dismissAVLoading) {
					showToast(retDetail(retCode));
				}
				break;
		}

		if(dismissAVLoading) super.dismissAVLoading();
	}

	@Override
	public void onDismiss(Object o) {

	}

	@Override
	public void onItemClick(Object o, int position) {
		switch (position) {
			case 0:
				// Only the "YES" button of the unbind alert closes the page; the same button on
				// the offline alert only closes that alert.
				if (o == unbindAlert) {
					if (isRuning) {
						finish();
					}
				}
				break;
		}
	}

	private AlertView notNolineAlert;
	private AlertView unbindAlert;

	public void showError(String title,String message){
		// Closes the unbind alert first, so the two alerts are not shown on top of each other.
		if (unbindAlert != null && unbindAlert.isShowing()) {
			unbindAlert.dismiss();
			unbindAlert = null;
		}
		// The offline alert stays in notNolineAlert, which dispatchTouchEvent checks to let
		// touches through while it is showing.
		notNolineAlert = new AlertView(title, message, null, new String[] {"YES"},
				null,  this, AlertView.Style.Alert, this);
		notNolineAlert.show();
	}

	public void showUnbind(String title,String message){
		if (notNolineAlert != null && notNolineAlert.isShowing()) {
			notNolineAlert.dismiss();
			notNolineAlert = null;
		}

		unbindAlert = new AlertView(title, message, null, new String[] {"YES"},
				null,this, AlertView.Style.Alert, this);
		unbindAlert.show();
	}

	/**
	 * 发送状态
	 */
	public void getWorkMode() {
		// thermostatBean must not be null here. The send result is checked, and the reply comes
		// back as a type "8" broadcast.
		boolean isStrat = PushManager.getInstance().sendMessage("&&111"+thermostatBean.getDevice_id());
		// Marks the status reply as outstanding; the polling message calls this again until a type
		// "8" broadcast sets the flag back to true.
		recordRequestSussSchs[10] = false;
		if (!isStrat && NetUtils.isNetworkConnected(MyApplication.getInstance())) {
			//重新查询tcpClientOnline，启动服务并做诊断
			queryClientTcpOnline();
		}
	}



	/**
	 * 查询TCP是否在线
	 */
	public void queryClientTcpOnline () {
		String tcp_id = MyApplication.getTcpUserId(user_id);
		// The query runs only for a 20-character id; any other length skips it, so no restart can
		// follow.
		if (tcp_id.length() == 20) {
			Map<String,String> params = new HashMap<>();
			params.put("tcp_id",tcp_id);
			// No loading indicator is used, and the reply is handled under code 1202 in
			// onSuccessful.
			networkHelp.requestNet(ConstantsAPI.QUERYCLIENTTCPONLINE,params,this,BaseMessage.class,1202,false);
		}
	}




	/**
	 * 查询设备的数据
	 */
	public void pollingGetDeviceData(){
		requestDeviceDataByDeviceId(100,false);
	}

	/**
	 * 查询当前模式的Schedule
	 */
	public void pollingGetProgrammeByMode(){
		requestSchedule(-1,false);
	}

	/**
	 * 切换页面时刷新数据
	 *
	 */
	public void switchPaged(int type) {

		if (type == 0) {

			// Marks the thermostat for refresh before the control page redraws from it.
			notyfyControl();
			Fragment fragment = mAdapter.getItem(0);
			if (fragment!=null && fragment instanceof ControlFragment) {
				ControlFragment controlFragment = (ControlFragment) fragment;
				// Clearing the edit flag before resetting lets resetPageData redraw the page.
				controlFragment.isModifyTemp = false;
				controlFragment.resetPageData(thermostatBean, scheduleDayBeens);
			}

		} else {

			Fragment fragment = mAdapter.getItem(1);
			if (fragment!=null && fragment instanceof ScheduleFragment) {
				ScheduleFragment scheduleFragment = (ScheduleFragment) fragment;
				int typePage = 0;
				if (thermostatBean!=null) {
					// Falls back to mode 0 when no thermostat is present; a non-numeric mode
					// string would throw here.
					typePage = Integer.parseInt(thermostatBean.getProgram_mode());
				}
				scheduleFragment.resetFragments(typePage);
				scheduleFragment.refurbishCurPageDate();
			}
		}
	}


	public void findCrrentProgramSchedule() {

	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public Fragment currentFragment;

		public Fragment getCurrentFragment() {
			return currentFragment;
		}
		@Override
		public Fragment getItem(int position)
		{
			// Returns the shared list entry, which instantiateItem below replaces with the
			// restored fragment.
			return mFragments.get(position);
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation the pager takes the restored fragment, not getItem's; mFragments
			// follows it so that updates reach the page on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, fragment);
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Remembers the page shown on screen, so getCurrentFragment is null until the pager
			// first sets a primary item.
			currentFragment = (Fragment) object;
			super.setPrimaryItem(container, position, object);
		}
	}


	//---------------------------------------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// While the device is offline, touches go through only when the offline alert is showing
		// or the touch lands on the toolbar's navigation button; all other touches are consumed.
		if (thermostatBean!=null && !thermostatBean.isOnline()) {
			if (notNolineAlert!=null && notNolineAlert.isShowing()) {

				return super.dispatchTouchEvent(ev);
			}
			if (inRangeOfView(mNavButtonView, ev)) {
				return super.dispatchTouchEvent(ev);
			} else {
				//点击其他区域无效
				showToast( "The device is not online. Please return to the previous interface");
				// Returning true consumes the touch, so views below never receive it.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean inRangeOfView(View view, MotionEvent event) {
		boolean ishouldHook = false;
		// A null view, for example when the reflective lookup failed, always gives false, so only
		// the alert exception is left.
		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// The edges count as inside: a touch exactly on x or on x plus the width is accepted.
			if (event.getX() < x || event.getX() > (x + view.getWidth()) || event.getY() < y || event.getY() > (y + view.getHeight())) {
				ishouldHook = false;
			} else {
				ishouldHook = true;
			}
		}
		return ishouldHook;
	}

	/**
	 * 标记ControlFragment需要刷新数据
	 */
	public void notyfyControl(){

		if (thermostatBean!=null) {
			// This error code is the marker that the control page is being asked to refresh.
			thermostatBean.setError_code(-1111);
		}
	}
	/**
	 * 反射获取Toolbar的导航按钮
	 * @param toolbar
	 */
	public void reSetToolbarHeight(Toolbar toolbar){
		try {
			// Reads the private navigation-button field of the support Toolbar through reflection;
			// if the field is missing, the exception is printed and mNavButtonView keeps its
			// earlier value.
			Field f = Toolbar.class.getDeclaredField("mNavButtonView");
			f.setAccessible(true);
			mNavButtonView = (ImageButton) f.get(toolbar);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}



	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Everything runs inside one try block, so a null thermostatBean, a short device id or
			// a failed cast is printed and the broadcast is dropped.
			try {
				if ("cn.com.esi.home.tcp.updata".equals(intent.getAction())) {
					Bundle bundle = intent.getBundleExtra("pushKey");

					if (null == bundle) return;
					String type = bundle.getString("message_type");

					if (type == null) {
						return;
					}
					switch (type) {
						case "D":
						case "d"://逻辑删除设备
							String deviceId = bundle.getString("gatewayId");
							// Opens the unbind alert only for this exact device and only if that
							// alert is not already showing.
							if (thermostatBean.getDevice_id().equals(deviceId) &&
									(unbindAlert == null ||(unbindAlert != null && !unbindAlert.isShowing())) ) {
								//删除该设备做的数据
								showUnbind(getString(R.string.message),getString(R.string.device_undinded));
							}
							break;
						case "7": //逻辑删除网关
							String gatewayId = bundle.getString("gatewayId");
							// The first ten characters of a device id are compared with the
							// ten-character gateway id, so removing the gateway unbinds every
							// device on it.
							if (null != gatewayId && gatewayId.length() == 10
									&& thermostatBean.getDevice_id().substring(0,10).equals(gatewayId)
									&& (unbindAlert == null ||(unbindAlert != null && !unbindAlert.isShowing()))) {
								//删除该设备做的数据
								showUnbind(getString(R.string.message),getString(R.string.device_undinded));
							}
							break;
						case "2":
							ThermostatBean pushTher = bundle.getParcelable("device");
							if (pushTher != null && pushTher.getDevice_id().equals(thermostatBean.getDevice_id())) {
								thermostatBean.setWork_mode(pushTher.getWork_mode());
								thermostatBean.setCurrent_temprature(pushTher.getCurrent_temprature());
								thermostatBean.setBoost_start(pushTher.getBoost_start());
								// In work mode "0", the pushed current temperature also becomes
								// the automatic temperature.
								if ("0".equals(pushTher.getWork_mode())) {
									thermostatBean.setAutoTemp(pushTher.getCurrent_temprature());
								}
								thermostatBean.setBoost_duration(pushTher.getBoost_duration());

								// Only the page on screen is refreshed; a control page that is not
								// current picks up the new values when switchPaged runs.
								Fragment fragment = mAdapter.getCurrentFragment();
								if (fragment!=null && fragment instanceof ControlFragment) {
									ControlFragment controlFragment = (ControlFragment) fragment;
									controlFragment.resetPageData(thermostatBean,scheduleDayBeens);

								}

							}
							break;
						case "6": //设备连接状态改变
							ThermostatBean pushTher6 = bundle.getParcelable("device");
							if (pushTher6 != null) {
								String deviceId6 = pushTher6.getDevice_id();
								// Only 12-character ids are handled: ten characters of gateway
								// followed by a two-character suffix.
								if (null != deviceId6 && deviceId6.length() == 12) {
									String gateway = pushTher6.getDevice_id().substring(0,10);
									String thisDeviceId = thermostatBean.getDevice_id().substring(0,10);
									if (gateway.equals(thisDeviceId)) {
										if (!pushTher6.isOnline()) {
											String end = pushTher6.getDevice_id().substring(10);
											boolean isequals=false;
											// The suffix "00" takes every device on the gateway
											// offline; any other suffix affects only the matching
											// device.
											if ("00".equals(end)) {
												isequals=true;
											} else {
												if (pushTher6.getDevice_id().equals(thermostatBean.getDevice_id())) {
													isequals = true;
												}
											}
											// Runs only on the transition from online to offline,
											// so repeated offline pushes don't show the alert
											// again.
											if (isequals && thermostatBean.isOnline()) {
												thermostatBean.setOnline(false);
												Fragment fragment = mAdapter.getItem(0);
												if (fragment!=null && fragment instanceof ControlFragment) {
													ControlFragment controlFragment = (ControlFragment) fragment;
													controlFragment.notOnline();
												}
												//设备不在线
												if (notNolineAlert!=null && (notNolineAlert == null || notNolineAlert.isShowing())) {
												} else {
													showError(getString(R.string.message),getString(R.string.device_no_online));
												}

											}

										} else {
											// Coming back online is accepted only for an exact id
											// match, so a gateway-wide "00" online push changes
											// nothing here.
											if (pushTher6.getDevice_id().equals(thermostatBean.getDevice_id()) && !thermostatBean.isOnline()) {
												thermostatBean.setOnline(true);
												if (notNolineAlert!=null && notNolineAlert.isShowing()) {
													notNolineAlert.dismiss();
												}
												if (thermostatBean.isOnline()) {
													showToast(getString(R.string.device_onlining));
												}
											}
										}
									}
								}
							}
							break;
						case "1": //订阅
							List<ThermostatBean> pushThers = bundle.getParcelableArrayList("ListDevice");
							if (pushThers!=null && pushThers.size()>0) {
								// The gateway is taken from the first device in the list; a list
								// for another gateway is ignored.
								String pushGateway = pushThers.get(0).getDevice_id().substring(0, 10);
								String thisGateway = thermostatBean.getDevice_id().substring(0, 10);
								if (pushGateway.equals(thisGateway)) {
									boolean isExit = false;
									for (int i = 0; i < pushThers.size(); i++) {
										ThermostatBean ther = pushThers.get(i);
										if (ther!=null && ther.getDevice_id().equals(thermostatBean.getDevice_id())) {
											//当前设备查找到了
											thermostatBean.setTh_work(ther.getTh_work());
											thermostatBean.setInside_temparature(ther.getInside_temparature());
											// The automatic temperature is copied only while the
											// stored work mode is "0".
											if ("0".equals(thermostatBean.getWork_mode()))
												thermostatBean.setAutoTemp(ther.getAutoTemp());

											Fragment fragment = mAdapter.getCurrentFragment();
											if (fragment!=null && fragment instanceof ControlFragment) {
												ControlFragment controlFragment = (ControlFragment) fragment;
												controlFragment.resetPageData(thermostatBean,scheduleDayBeens);
											}
											// Alerts follow the change in state: online to offline
											// shows the offline alert and marks the control page,
											// offline to online closes the alert and shows a
											// toast.
											if (thermostatBean.isOnline()) {//之前是在线的
												thermostatBean.setOnline(ther.isOnline());
												if (notNolineAlert!=null && notNolineAlert.isShowing()) {

												} else {
													if (!thermostatBean.isOnline()) {
														fragment = mAdapter.getItem(0);
														if (fragment!=null && fragment instanceof ControlFragment) {
															ControlFragment controlFragment = (ControlFragment) fragment;
															controlFragment.notOnline();
														}
														//设备不在线
														showError(getString(R.string.message),getString(R.string.device_no_online));
													}

												}
											} else {
												thermostatBean.setOnline(ther.isOnline());
												if (thermostatBean.isOnline()) {//之前是不在线的
													if (notNolineAlert!=null && notNolineAlert.isShowing()) notNolineAlert.dismiss();
													if (thermostatBean.isOnline()) {
														showToast(getString(R.string.device_onlining));
													}
												}
											}
											isExit = true;
											break;
										}
									}
									// If the gateway's list no longer contains this device, it is
									// treated as unbound.
									if (!isExit) {
										//已经解除绑定了
										if (unbindAlert == null || (unbindAlert != null && !unbindAlert.isShowing())){
											showUnbind(getString(R.string.message),getString(R.string.device_undinded));
										}
									}
								}
							}
							break;
						case "5": //防冻状态变更
							ThermostatBean pushTher5 = bundle.getParcelable("device");
							if (pushTher5 != null && pushTher5.getDevice_id().equals(thermostatBean.getDevice_id())) {
								// The work mode is set to "6" no matter what work mode the push
								// carries.
								thermostatBean.setWork_mode("6"); //模式变为防冻状态
								thermostatBean.setCurrent_temprature(pushTher5.getCurrent_temprature());

								Fragment fragment = mAdapter.getCurrentFragment();
								if (fragment!=null && fragment instanceof ControlFragment) {
									ControlFragment controlFragment = (ControlFragment) fragment;
									controlFragment.resetPageData(thermostatBean,scheduleDayBeens);
								}
							}
							break;
						case "9": //完整的一天的日程设置
						case "4":
						case "A":
						case "a":
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) bundle.getSerializable("ScheduleDayBean");
							if (null != scheduleDayBean) {
								if (type.equals("9")) {
									int day = scheduleDayBean.getDay();
									// The day runs from 1 to 10, so its flag index is day - 1; a
									// type "9" reply clears that day's outstanding request.
									recordRequestSussSchs[day-1] = true;
								}

								// The event count is stored for every schedule push, including
								// those whose count is 3 or less; only counts above 3 trigger the
								// updates below.
								thermostatBean.setEvent_count((byte)scheduleDayBean.getCount());
								List<ScheduleBean> scheduleBeans = scheduleDayBean.getScheduleBeens();
								ScheduleBean endSch = null;//记录当开启6条预约时，多出的预约数据

								if (scheduleDayBean.getCount() > 3) {
									//当 day=10 时，不要减2
									if (scheduleDayBean.day != 10) {
										// Except on day 10, the last bean is dropped and the one
										// before it is kept as the overflow. Example: n beans
										// become n - 2, and endSch holds the original bean n - 1.
										scheduleBeans.remove(scheduleBeans.size() - 1);
										endSch = scheduleBeans.get(scheduleBeans.size() - 1);
										scheduleBeans.remove(scheduleBeans.size() - 1);
									}

									//更新用于存储10天数据中的 Tem数据
									ScheduleDayBean sdb = tenDayScheduleDayBeens.get(scheduleDayBean.day-1);
									// Overwrites the cached day in place, bean by bean, up to the
									// smaller of the cache size and the pushed count, so the
									// pushed list must hold at least that many beans.
									int size = sdb.getScheduleBeens().size();
									int i;
									for (i = 0; i < size && i < scheduleDayBean.getCount(); i++) { //保证可以显示完毕4条或6条数据
										sdb.getScheduleBeens().get(i).setStartTime(scheduleBeans.get(i).getStartTime());
										sdb.getScheduleBeens().get(i).setEndTime(scheduleBeans.get(i).getEndTime());
										sdb.getScheduleBeens().get(i).setTargetTemperature(scheduleBeans.get(i).getTargetTemperature());
									}
									//多余事件保存到下一天中
									if (scheduleDayBean.day < 10) {
										// The following day's slot, e.g. day 3 carries into day 4,
										// day 7 into day 1 and day 9 into day 8. For day 10, sdb
										// stays day 10's own entry, but endSch is null there, so
										// nothing is written.
										sdb = tenDayScheduleDayBeens.get(scheduleDayBean.day == 7 ? 0 : scheduleDayBean.day == 9 ? 7 : scheduleDayBean.day);
									}
									// Writes the overflow event into the first bean of the
									// following day's slot, chosen above.
									for (i = 0;i<1 && i<scheduleDayBean.getCount();i++){

										if (endSch != null && scheduleDayBean.day < 10) {
											sdb.getScheduleBeens().get(i).setStartTime(endSch.getStartTime());
											sdb.getScheduleBeens().get(i).setEndTime(endSch.getEndTime());
											sdb.getScheduleBeens().get(i).setTargetTemperature(endSch.getTargetTemperature());
										}
									}

									if ("A".equals(type)) {
										String programMode;
										// Push type "A" also sets the program mode from the day:
										// days 1–7 give "0", 8–9 give "1" and 10 gives "2".
										if (scheduleDayBean.day < 8) programMode = "0";
										else if (scheduleDayBean.day < 10) programMode = "1";
										else programMode = "2";
										thermostatBean.setProgram_mode(programMode);
									}

									final int mode = Integer.parseInt(thermostatBean.getProgram_mode());
									Log.i("HeatPush","要刷新Schedule,mode"+mode);
									// The filtered list is rebuilt from the updated cache and the
									// schedule page is redrawn with it.
									initScheduleDayBeens(mode,thermostatBean.getEvent_count());
									freshenScheduleFragment(mode,scheduleDayBeens);


									//刷新前端数据
									int currDay = DateUtil.getWeek(DateUtil.getDeviceTime(thermostatBean.getDevice_Time()));
									// Converts the value from DateUtil.getWeek so that 1 becomes 7
									// and every other value drops by one. Example: 3 becomes 2.
									if (currDay == 1) {
										currDay = 7;//星期天
									} else {
										currDay-=1;
									}

									// The control page is reset only when the pushed day affects
									// what it shows: today or tomorrow in mode 0, days 8–9 in mode
									// 1, or day 10 in mode 2.
									if (((currDay == scheduleDayBean.getDay() || (currDay+1) == scheduleDayBean.getDay()) && mode == 0)
											|| ((scheduleDayBean.getDay() == 8 || scheduleDayBean.getDay() == 9 ) && mode == 1)
											|| (scheduleDayBean.getDay() == 10 && mode == 2)) {

										Fragment fragment = mAdapter.getItem(0);
										if (fragment!=null && fragment instanceof ControlFragment) {
											ControlFragment controlFragment = (ControlFragment) fragment;
											controlFragment.isModifyTemp = false;
											controlFragment.resetPageData(thermostatBean,scheduleDayBeens);
										}
									}
								}
							}

							break;
						case "8": //返回当前设备状态
							// Clears the outstanding status request as soon as any type "8" reply
							// arrives, even one for another device.
							recordRequestSussSchs[10] = true;
							ThermostatBean pushTher8 = bundle.getParcelable("device");
							if (null != pushTher8 && pushTher8.getDevice_id().equals(thermostatBean.getDevice_id())) {
								thermostatBean.setWork_mode(pushTher8.getWork_mode());
								thermostatBean.setTh_work(pushTher8.getTh_work());
								thermostatBean.setBoost_start(pushTher8.getBoost_start());
								thermostatBean.setBoost_duration(pushTher8.getBoost_duration());
								// Program mode and event count are replaced here, but
								// scheduleDayBeens is not rebuilt; that happens on the next
								// schedule rebuild.
								thermostatBean.setProgram_mode(pushTher8.getProgram_mode());
								thermostatBean.setEvent_count(pushTher8.getEvent_count());
								thermostatBean.setCurrent_temprature(pushTher8.getCurrent_temprature());
								thermostatBean.setAutoTemp(pushTher8.getAutoTemp());

								Fragment fragment = mAdapter.getItem(0);
								if (fragment!=null && fragment instanceof ControlFragment) {
									ControlFragment controlFragment = (ControlFragment) fragment;
									controlFragment.isModifyTemp = false;
									controlFragment.resetPageData(thermostatBean,scheduleDayBeens);
								}

								fragment = mAdapter.getItem(0);
								if (fragment!=null && fragment instanceof ControlFragment) {
									ControlFragment controlFragment = (ControlFragment) fragment;
									controlFragment.resetPageData(thermostatBean,scheduleDayBeens);
								}
							}
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
