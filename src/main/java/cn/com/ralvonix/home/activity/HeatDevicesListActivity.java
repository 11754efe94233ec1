/*
 * Shows the user's online heating devices in a swipeable, paged list and keeps that list in step
 * with the server and with push broadcasts. Pull-to-refresh and load-more call
 * requestAllDeviceData with request code 302, 301 or 304, and onSuccessful merges each page into
 * list; previous holds the snapshot needed to rebuild the last page. When scrolling stops, on
 * resume, or on an "E" push, requestScreenData asks for only the visible window (code 305), and
 * the response patches those rows. A swipe menu opens an action sheet for settings or unbinding
 * (code 502), and LocalBroadcastReceiver edits list directly from push messages before passing it
 * back to the adapter.
 */
package cn.com.ralvonix.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.add_devices.StripeCodeInputActivity;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.adapter.DeviceListAdapter;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.DeviceBeans;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.Utils;
import cn.com.ralvonix.home.view.listview.SwipeMenu;
import cn.com.ralvonix.home.view.listview.SwipeMenuCreator;
import cn.com.ralvonix.home.view.listview.SwipeMenuItem;
import cn.com.ralvonix.home.view.listview.SwipeMenuListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for network results, AlertView buttons and dismissals, and
 * SwipeToLoadLayout refresh and load-more, so every request and dialog here reports back into this
 * object.
 */
public class HeatDevicesListActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnItemClickListener, OnDismissListener, OnRefreshListener, OnLoadMoreListener {

	public static final int DEVICE_SETTING_RESULTCODE = 33;

	/**
	 * Index of the last visible row. It is captured by refreshListViewPosion and again when a 305
	 * response arrives; together with firstItemPosition it bounds the window that
	 * requestScreenData asks for.
	 */
	int lastItemPosition = 0;
	private int clickMorePosition = 0;

	public static final String GOOGLE_REFRESH_TYPE = "google_refresh_type";
	private int mType;
	private int mPageNum;

	/**
	 * Opens the code-entry screen for adding a device, putting in_SearchDeviceActivity = 1 in the
	 * bundle.
	 */
	@OnClick(R.id.heat_add_device_rl)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.heat_add_device_rl:
				Bundle bundle = new Bundle();
				bundle.putInt("in_SearchDeviceActivity", 1);
				Utils.openActivity(this, StripeCodeInputActivity.class, bundle);
				break;
		}
	}

	@BindView(R.id.heat_add_device_rl)
	RelativeLayout HeatAddDeviceRl;

	@BindView(R.id.activity_heating_control)  RelativeLayout activityHeatingControl;

	@BindView(R.id.swipe_target)
	SwipeMenuListView listView;

	@BindView(R.id.swipeToLoadLayout)
	SwipeToLoadLayout swipeToLoadLayout;

	NetworkHelp networkHelp;
	private DeviceListAdapter deviceAdpter;
	ThermostatBean thermostatBean;
	/**
	 * Copy of list taken just before a 301 response appends its page. A 304 response rebuilds list
	 * as this snapshot plus the refetched last page, so a partial final page is replaced rather
	 * than appended twice.
	 */
	List<ThermostatBean> previous = new ArrayList<ThermostatBean>();
	/**
	 * Rows given to the adapter. Every response and push handler edits this list in place and then
	 * passes it to setList.
	 */
	List<ThermostatBean> list = new ArrayList<ThermostatBean>();
	private AlertView moreAlert;
	private AlertView deleteAlert;
	/**
	 * Number of pages already merged into list, starting at 1. Only a 301 response advances it,
	 * and onRefresh resets it.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent with paged requests and used for the page count. For example, 25 devices give
	 * 25 / 12 = 2 plus 1 for the remainder, so totalPage is 3.
	 */
	private int pageSize = 12;
	/**
	 * Both stay 0 until a paged response arrives. onLoadMore treats totalPage == 0 as no count
	 * known yet.
	 */
	private int totalPage = 0;
	private int tatalSize = 0;

	private final int WHAT_GET_ALL_DEVICES_DATA_SPECIFY = 1111;
	int firstItemPosition = 0;
	/**
	 * Last scroll state reported by the list. The delayed refresh runs only while this is still
	 * idle.
	 */
	private int listViewScrollState = 0;
	/**
	 * Message 0 opens the delete confirmation, and the refresh message re-reads the visible window
	 * and requests it with code 305. Both are ignored unless isRuning is true, so a message
	 * delivered after the screen stops running does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isRuning) {
				switch (msg.what) {
					case 0:
						showDeleteDeviceAlert();
						break;
					case WHAT_GET_ALL_DEVICES_DATA_SPECIFY:
						// 刷新数据
						if (listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							// Runs 1.5 s after scrolling settles. A visible range of rows 3 to 9
							// becomes startIndex 3 and totalSize 9 - 3 + 1 = 7.
							refreshListViewPosion();
							requestScreenData(305, firstItemPosition, lastItemPosition - firstItemPosition + 1, false);
						}
						break;
					default:
						break;
				}
			}
		}
	};


	/**
	 * Creates the push receiver instance and the network helper that every request below goes
	 * through.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalBroadcastReceiver = new LocalBroadcastReceiver();
		networkHelp = new NetworkHelp();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_heat_device_listl;
	}

	/**
	 * Converts dp to pixels for the current screen; at density 2.0, 90 dp becomes 180 px. The cast
	 * drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void initData() {
		String delete = getString(R.string.heanting_control_delete);
		String cancel = getString(R.string.heanting_control_cancel);
		String settings = getString(R.string.heanting_control_settings);

		// Action sheet for a swiped row. Settings and delete are its buttons at positions 0 and 1,
		// and onItemClick(Object, int) maps these to opening settings and to showing the delete
		// confirmation.
		moreAlert = new AlertView("More", null, cancel, null, new String[]{settings, delete}, this, AlertView.Style.ActionSheet, this);
		// The adapter starts with no rows; data arrives only through setList after responses or
		// pushes.
		deviceAdpter = new DeviceListAdapter(getApplicationContext(), null);
		listView.setAdapter(deviceAdpter);
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		listView.setEmptyView(View.inflate(this, R.layout.item_empty, null));
		// Each row gets a single swipe item, so only index 0 reaches the menu click listener.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem moreItem = new SwipeMenuItem(getApplicationContext());
				moreItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				moreItem.setWidth(dp2px(90));
				moreItem.setTitle(R.string.heanting_control_more);
				moreItem.setTitleSize(18);
				moreItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(moreItem);
			}
		};


		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside 0 to count - 1 before reading the item.
				if (position >= 0 && position <= deviceAdpter.getCount() - 1) {
					ThermostatBean thermostatBean = deviceAdpter.getItem(position);
					// An offline device cannot be opened. Only an online device is passed as a
					// parcelable to the control screen, with request code 100.
					if (!thermostatBean.isOnline()) {
						showToast(R.string.device_not_online);
					} else {
						Intent intent = new Intent(HeatDevicesListActivity.this, HeatFragmentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("ThermostatBean", thermostatBean);
						intent.putExtras(bundle);
						startActivityForResult(intent, 100);
					}
				}
			}
		};
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Stores the swiped device in thermostatBean, which the settings screen, the
				// delete prompt and the unbind request all read later.
				switch (index) {
					case 0:
						clickMorePosition = position;
						thermostatBean = deviceAdpter.getItem(position);
						if (thermostatBean != null) {
							showMoreAlert();
						}
						break;
					case 1:
						break;
				}
				return false;
			}

		});
		deviceAdpter.setOnItemClickListener(onItemClickListener);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				// When the list rests on its final row and cannot scroll further down, putting the
				// layout into load-more state triggers onLoadMore.
				if (newState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && !ViewCompat.canScrollVertically(view, 1)) {
					swipeToLoadLayout.setLoadingMore(true);
				}
				Log.i("DeviceScroll","onScrollStateChanged RecyclerView------->:"+newState);
				listViewScrollState = newState;
				// Idle debounces a visible-window refresh: any pending message is dropped and a
				// new one is posted for 1500 ms later, so several quick stops cause a single
				// request. A fling cancels the pending message; during touch scrolling it stays
				// queued, but the handler skips it because the state is not idle.
				if (newState == SCROLL_STATE_IDLE) { // 停止滚动
					handler.removeMessages(WHAT_GET_ALL_DEVICES_DATA_SPECIFY);
					handler.sendEmptyMessageDelayed(WHAT_GET_ALL_DEVICES_DATA_SPECIFY, 1500);
				} else if (newState == SCROLL_STATE_FLING) {
					handler.removeMessages(WHAT_GET_ALL_DEVICES_DATA_SPECIFY);
				}

			}

			@Override
			public void onScroll(AbsListView view, int  firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("DeviceScrollPos","onScrollStateChanged RecyclerView:"+firstVisibleItem);
			}
		});

		listView.setMenuCreator(creator);
		// These two callbacks drive all paged loading.
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
	}

	public void showMoreAlert() {
		moreAlert.show();
	}

	/**
	 * Builds a new confirmation each time so the message carries the selected device's name. Its
	 * single confirm button arrives as position 0 and leads to requestUnbindingDevice. It reads
	 * thermostatBean, so a device must first be chosen from the swipe menu.
	 */
	public void showDeleteDeviceAlert() {
		String name = thermostatBean.getDevice_name();
		String sureDele = getString(R.string.sure_you_want_delete);
		deleteAlert = new AlertView(null, sureDele + name + " ?", getString(R.string.zj_cancel), null,
				new String[]{getString(R.string.zj_confirm)}, this, AlertView.Style.Alert, this);
		deleteAlert.show();
	}

	/**
	 * Starts PushService on every resume. An empty list shows the refresh spinner, which starts a
	 * full page-1 load through onRefresh. Otherwise only the rows on screen are fetched again with
	 * code 305, without a loading dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, PushService.class);
		startService(intent);

		if (list.size() == 0) {
			swipeToLoadLayout.setRefreshing(true);
		} else {
			refreshListViewPosion();
			requestScreenData(305, firstItemPosition, lastItemPosition - firstItemPosition + 1, false);
		}
		zjToolbar.setNavigationIcon(R.drawable.selector_back);
		zjToolbar.getNavigationIcon().setVisible(true, true);
	}

	/**
	 * Records the visible row range before a window request. The try block keeps a failure here
	 * from stopping the request that follows, which then uses the previously stored positions.
	 */
	public void refreshListViewPosion() {
		try {
			lastItemPosition = listView.getLastVisiblePosition();
			firstItemPosition = listView.getFirstVisiblePosition();
			Log.i("DevicePush", lastItemPosition + "   " + firstItemPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void clickNavigation(View v) {
		finish();
	}

	/**
	 * 请求 界面刷新数据
	 */
	public void requestScreenData(int requestCode, int startIndex, int totalSize, boolean hideAV) {
		// Asks for totalSize online devices of types 01, 02 and 04, starting at startIndex. hideAV
		// is passed through so the callback knows whether to dismiss a loading dialog.
		String url = ConstantsAPI.GETSPECIFYDEVICELIST;
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("startIndex", startIndex + "");
		params.put("totalSize", totalSize + "");
		params.put("device_type", "01,02,04");
		params.put("online", "1");
		Log.i("DevicePaging", "----pageNum:" + pageNum);
		networkHelp.requestNet(url, params, this, DeviceBeans.class, requestCode, hideAV);
	}

	/**
	 * 请求 所有数据
	 */
	public void requestAllDeviceData(int requestCode, int pageNum) {
		// Fetches one page of pageSize online devices of the same three types. The requestCode
		// tells onSuccessful whether to append (301), replace (302) or rebuild the tail (304).
		String url = ConstantsAPI.GETDEVICELIST;
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		params.put("online", "1");
		params.put("device_type", "01,02,04");
		Log.i("DevicePaging", "----pageNum:" + pageNum);
		networkHelp.requestNet(url, params, this, DeviceBeans.class, requestCode, false);
	}

	public void requestUnbindingDevice() {
		// The demo account is refused locally and no request is sent. Otherwise a loading dialog
		// appears, and the unbind is sent with code 502 and hideAV true, so the callback closes
		// that dialog.
		if (MyApplication.isDemo) {
			showToast("The test account cannot be deleted.");
		} else {
			showAVLoading();
			String url = ConstantsAPI.UNBINDINGDEVICE;
			Map<String, String> params = new HashMap<>();
			params.put("token", token);
			params.put("user_id", user_id);
			params.put("device_id", thermostatBean.getDevice_id());
			networkHelp.requestNet(url, params, this, BaseMessage.class, 502, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both spinners when the screen leaves the foreground, so neither is still running
		// on return.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onSuccessful(Object o, int requestCode, boolean hideAV) {
		// A response that arrives after the screen stops running is dropped entirely, including
		// the dialog dismissal.
		if (isRuning) {
			if (hideAV) {
				dismissAVLoading();
			}
			switch (requestCode) {
				case 303:
					DeviceBeans updateDeviceBeans = (DeviceBeans) o;
					if (updateDeviceBeans.isStatus()) {
						List<ThermostatBean> listTemp = new ArrayList<>();
						List<ThermostatBean> deviceList = updateDeviceBeans.getDevices();
						if (deviceList != null) {

							for (int j = 0; j < deviceList.size(); j++) {
								listTemp.add(deviceList.get(j));
							}
						}
						Collections.sort(listTemp, new ThermostatBean.ComparatorThermostatBean());
						if (list.equals(listTemp)) {
						}
					} else {
						deviceAdpter.setList(list);
					}
					break;
				case 301:
				case 302:
				case 304:
					// Paged responses first stop both spinners, whichever gesture started the
					// request.
					if (swipeToLoadLayout.isRefreshing()) {
						swipeToLoadLayout.setRefreshing(false);
					}
					if (swipeToLoadLayout.isLoadingMore()) {
						swipeToLoadLayout.setLoadingMore(false);
					}

					DeviceBeans deviceBeans = (DeviceBeans) o;
					if (deviceBeans.isStatus()) {
						List<ThermostatBean> listTemp = new ArrayList<>();
						List<ThermostatBean> deviceList = deviceBeans.getDevices();
						if (deviceList != null) {
							int size = 0;
							// Duplicates are checked only against the last 16 rows, a window wider
							// than one 12-row page. With 30 rows, indices 14 to 29 are compared.
							// Code 302 skips the check because it replaces the list.
							if (list.size() > 16) {
								size = list.size() - 16;
							}

							for (int j = 0; j < deviceList.size(); j++) {
								boolean isExit = false;
								if (requestCode == 301) {
									for (int i = size; i < list.size(); i++) {
										if (list.get(i).getDevice_id().equals(deviceList.get(j).getDevice_id())) {
											isExit = true;
										}
									}
								} else if (requestCode == 304) {
									// For 304 the check runs over previous, the list as it was
									// before its last page, starting at the same offset computed
									// from list.
									for (int i = size; i < previous.size(); i++) {
										if (previous.get(i).getDevice_id().equals(deviceList.get(j).getDevice_id())) {
											isExit = true;
										}
									}
								}

								if (!isExit) {
									listTemp.add(deviceList.get(j));
								}
							}
						}

						// Only the new batch is sorted, so earlier pages keep their order and the
						// new rows follow them.
						Collections.sort(listTemp, new ThermostatBean.ComparatorThermostatBean());

						if (requestCode == 301) {
							Log.i("DevicePaging", "pageNum++:" + pageNum);
							// pageNum becomes the number of the page just merged, matching the
							// ++num sent from onLoadMore. previous then snapshots the list without
							// that page, which gives 304 a base to rebuild from.
							pageNum++;
							if (pageNum > 1) {
								previous.clear();
								previous.addAll(list);
							}
							list.addAll(listTemp);
						} else if (requestCode == 302) {
							// Refresh discards the snapshot and replaces all rows with the first
							// page.
							previous.clear();
							list.clear();
							list.addAll(listTemp);
						} else if (requestCode == 304) {
							// Snapshot plus refetched last page, so the rows that page contributed
							// before are replaced, not duplicated.
							list.clear();
							list.addAll(previous);
							list.addAll(listTemp);
						}
						// Ceiling of devicesCount / pageSize: 24 devices give 2 pages, and 25 give
						// 3.
						int i = deviceBeans.getDevicesCount() % pageSize == 0 ? 0 : 1;
						totalPage = (deviceBeans.getDevicesCount() / pageSize) + i;
						tatalSize = deviceBeans.getDevicesCount();

						deviceAdpter.setList(list);
					} else {
						deviceAdpter.setList(list);
					}
					break;
				case 305:
					DeviceBeans specifyDeviceBeans = (DeviceBeans) o;
					if (specifyDeviceBeans.isStatus()) {
						List<ThermostatBean> deviceList = specifyDeviceBeans.getDevices();
						if (deviceList != null) {
							int startIndex = specifyDeviceBeans.getStartIndex();

							List<ThermostatBean> tempList = new ArrayList<>();
							tempList.addAll(list);
							// The window is re-read from the list when the response arrives, not
							// taken from the request, since the user may have scrolled in the
							// meantime.
							firstItemPosition = listView.getFirstVisiblePosition();
							lastItemPosition = listView.getLastVisiblePosition();

							// Merges the response into a copy of list. A device already present
							// receives the online state, name, inside temperature, program mode
							// and th_work from the response; an unknown device is appended.
							for (int i = 0; i < deviceList.size(); i++) {
								boolean isExsit = false;
								for (int j = 0; j < tempList.size(); j++) {
									if (tempList.get(j).getDevice_id().equals(deviceList.get(i).getDevice_id())) {
										tempList.get(j).setOnline(deviceList.get(i).isOnline());
										tempList.get(j).setDevice_name(deviceList.get(i).getDevice_name());
										tempList.get(j).setInside_temparature(deviceList.get(i).getInside_temparature());
										tempList.get(j).setProgram_mode(deviceList.get(i).getProgram_mode());
										tempList.get(j).setTh_work(deviceList.get(i).getTh_work());
										isExsit = true;
										break;
									}
								}
								if (!isExsit) {
									tempList.add(deviceList.get(i));
								}
							}

							// 可见范围内、后台未返回的设备从列表中移除
							if (tempList.size() > firstItemPosition) {
								// Rows from firstItemPosition up to, but not including,
								// lastItemPosition that the server did not return are removed. The
								// i-- step re-checks the same index after removal shifts later
								// rows up. With first 2 and last 6, indices 2 to 5 are checked;
								// rows outside that range stay even if absent from the response.
								for (int i = firstItemPosition; i < tempList.size(); i++) {
									if (i < lastItemPosition) {
										boolean viewExsit = false;
										for (int j = 0; j < deviceList.size(); j++) {
											if (tempList.get(i).getDevice_id().equals(deviceList.get(j).getDevice_id())) {
												tempList.get(i).setOnline(deviceList.get(j).isOnline());
												tempList.get(i).setDevice_name(deviceList.get(j).getDevice_name());
												tempList.get(i).setInside_temparature(deviceList.get(j).getInside_temparature());
												tempList.get(i).setProgram_mode(deviceList.get(j).getProgram_mode());
												tempList.get(i).setTh_work(deviceList.get(j).getTh_work());
												viewExsit = true;
												break;
											}
										}
										if (!viewExsit) {
											tempList.remove(i);
											i--;
										}
									}
								}
							}

							Collections.sort(tempList, new ThermostatBean.ComparatorThermostatBean());
							list.clear();
							list.addAll(tempList);
							deviceAdpter.setList(list);
						}
					}

					break;
				case 502:
					BaseMessage message = (BaseMessage) o;
					if (message.isStatus()) {
						String next = getString(R.string.unbind_successful);
						// The toast shows the first 10 characters of the device id. Every row
						// whose id starts with those same characters is removed, not only the
						// selected device. substring(0, 10) requires ids of at least 10
						// characters.
						String result = String.format(next, "[" + thermostatBean.getDevice_id().substring(0, 10) + "] ");
						showToast(result);

						if (list != null) {
							List<ThermostatBean> tempList = new ArrayList<>(list);
							String gatewayId = thermostatBean.getDevice_id().substring(0, 10);
							for (int i = 0; i < tempList.size(); i++) {
								if (tempList.get(i).getDevice_id().substring(0, 10).equals(gatewayId)) {
									tempList.remove(i);
									i--;
								}
							}
							list.clear();
							list.addAll(tempList);
							deviceAdpter.setList(list);
						}
					} else {
						// On failure the toast names the device by its display name instead.
						String next = getString(R.string.unbind_fail);
						String result = String.format(next, "[" + thermostatBean.getDevice_name() + "] ");
						showToast(result);
					}
					break;
			}
		}
	}

	@Override
	public void onNotData(int requestCode, boolean hideAV) {
		// Empty result: paged requests stop both spinners and give the adapter null, which empties
		// the view while list keeps its rows. A failed unbind shows the failure toast.
		if (hideAV) {
			dismissAVLoading();
		}
		switch (requestCode) {
			case 301:
			case 302:
			case 304:
				if (swipeToLoadLayout.isRefreshing()) {
					swipeToLoadLayout.setRefreshing(false);
				}
				if (swipeToLoadLayout.isLoadingMore()) {
					swipeToLoadLayout.setLoadingMore(false);
				}
				deviceAdpter.setList(null);
				break;
			case 303:
				if (list != null && !list.isEmpty()) {
					list.clear();
					deviceAdpter.setList(list);
				}
				break;
			case 502:
				String next = getString(R.string.unbind_fail);
				String result = String.format(next, "[" + thermostatBean.getDevice_name() + "] ");
				showToast(result);
				break;
		}
	}

	@Override
	public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
		if (isRuning) {
			if (hideAV) {
				dismissAVLoading();
			}
			// Errors on paged requests stop the spinners and show the text that retDetail gives
			// for retCode. list and the adapter stay unchanged, so the rows already shown remain.
			switch (requestCode) {
				case 301:
				case 302:
				case 304:
					if (swipeToLoadLayout.isRefreshing()) {
						swipeToLoadLayout.setRefreshing(false);
					}
					if (swipeToLoadLayout.isLoadingMore()) {
						swipeToLoadLayout.setLoadingMore(false);
					}
					showToast(retDetail(retCode));
					break;
				case 303:
					if (list != null && !list.isEmpty()) {
						list.clear();
						deviceAdpter.setList(list);
					}
					break;
				case 502:
					String next = getString(R.string.unbind_fail);
					String result = String.format(next, "[" + thermostatBean.getDevice_name() + "] ");
					showToast(result);
					break;
			}
		}
	}

	@Override
	public void onDismiss(Object o) {

	}

	public void checkShowDevice() {

	}

	@Override
	public void onItemClick(Object o, int position) {
		// Both AlertViews share this callback, so o tells which dialog was tapped. Position 0 is
		// settings on the action sheet and confirm on the delete prompt; settings opens with
		// request code 101.
		switch (position) {
			case 0:
				if (o == moreAlert) { // 弹出设置界面
					Intent intent = new Intent(HeatDevicesListActivity.this, DeviceSettingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("ThermostatBean", thermostatBean);
					intent.putExtras(bundle);
					startActivityForResult(intent, 101);

				} else if (o == deleteAlert) { // 解绑
					requestUnbindingDevice();
				}
				break;
			case 1:
				// 解绑
				moreAlert.dismissImmediately();
				// Position 1 exists only on the action sheet, since the delete prompt has one
				// button. The sheet closes at once and is replaced by the confirmation for the
				// same device.
				showDeleteDeviceAlert();
				break;
		}
	}

	@Override
	protected void setTitleText() {
		zjToolbar.setBackgroundResource(R.color.white10);
		divider.setVisibility(View.VISIBLE);
		zjTitle.setText(R.string.heanting_control);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open dialog at once, without animation, when the screen is no longer visible.
		if (moreAlert != null && moreAlert.isShowing()) {
			moreAlert.dismissImmediately();
		}
		if (deleteAlert != null && deleteAlert.isShowing()) {
			deleteAlert.dismissImmediately();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open dialog and returns false without calling super, so
		// the activity stays open. With no dialog open, back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (moreAlert != null && moreAlert.isShowing()) {
				moreAlert.dismiss();
				return false;
			} else if (deleteAlert != null && deleteAlert.isShowing()) {
				deleteAlert.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets paging and fetches page 1 with code 302, which replaces list and
		// clears previous.
		pageNum = 1;
		totalPage = 0;
		tatalSize = 0;
		requestAllDeviceData(302, pageNum);
	}


	@Override
	public void onLoadMore() {
		// Keeps pageNum from running past the known page count.
		if (pageNum > totalPage && totalPage > 0) {
			pageNum = totalPage;
		}
		int num = pageNum;
		Log.i("DevicePaging", "pageNum:" + pageNum);
		// With no count yet, page pageNum is fetched as a replacement (302). If pages remain, the
		// next page is fetched (301). On the last page, an exactly full page (2 × 12 = 24 of 24)
		// leads to trying page 3 for newly added devices. Otherwise, for example 25 devices on
		// page 3, page 3 is refetched with 304 so its rows are replaced.
		if (totalPage == 0) {
			requestAllDeviceData(302, num);
		} else if (pageNum < totalPage) {
			requestAllDeviceData(301, ++num);
		} else if (pageNum == totalPage) {
			if (pageSize * pageNum == tatalSize) {
				requestAllDeviceData(301, ++num);
			} else {
				requestAllDeviceData(304, num);
			}
		}
	}

	/**
	 * Applies push messages from the "pushKey" bundle directly to list. Any exception is caught
	 * and logged, which ends handling of that message at the point of failure.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("cn.com.esi.home.tcp.updata".equals(action)) {
					Bundle intentExtras = intent.getBundleExtra("pushKey");
					if (intentExtras != null) {
						String message_type = intentExtras.getString("message_type");
						if (message_type != null) {
							switch (message_type) {
								case "7":                // 绑定、解绑
									String gatewayId = intentExtras.getString("gatewayId");
									// A 10-character gateway id removes every row whose device id
									// begins with it. If that empties the list, a full refresh
									// starts; if rows remain, the adapter gets the shorter list;
									// if nothing matched, nothing is redrawn.
									if (gatewayId != null && gatewayId.length() == 10) {
										int count = 0;
										List<ThermostatBean> tempList = new ArrayList<>(list);
										for (int i = 0; i < tempList.size(); i++) {
											if (tempList.get(i).getDevice_id().substring(0, 10).equals(gatewayId)) {
												tempList.remove(i);
												i--;
												count++;
											}
										}
										list.clear();
										list.addAll(tempList);
										if (count > 0) {
											if (deviceAdpter != null) {
												if (list.size() == 0) {//all is removed
													swipeToLoadLayout.setRefreshing(true);
												} else {
													deviceAdpter.setList(list);
												}
											}
										}
									}
									// continues into the online/offline handling below
								case "6":            //上下线
									ThermostatBean pushBean1 = intentExtras.getParcelable("device");
									if (pushBean1 != null) {
										String deviceId = pushBean1.getDevice_id();
										// Device ids are taken as 10 gateway characters plus a
										// 2-character suffix. Online marks only the exact device.
										// Offline with suffix "00" marks every row under that
										// gateway offline, and any other offline suffix marks only
										// the exact device. The list is then re-sorted and
										// redrawn.
										if (deviceId != null && deviceId.length() == 12) {
											String gateway = pushBean1.getDevice_id().substring(0, 10);
											String endSub = pushBean1.getDevice_id().substring(10);
											for (int i = 0; i < list.size(); i++) {
												if (pushBean1.isOnline()) {
													if (list.get(i).getDevice_id().equals(deviceId)) {
														list.get(i).setOnline(true);
													}
												} else {
													if ("00".equals(endSub)) {
														if (list.get(i).getDevice_id().substring(0, 10).equals(gateway)) {
															list.get(i).setOnline(false);
														}
													} else {
														if (list.get(i).getDevice_id().equals(deviceId)) {
															list.get(i).setOnline(false);
														}
													}
												}
											}
											Collections.sort(list, new ThermostatBean.ComparatorThermostatBean());
											if (deviceAdpter != null) {
												deviceAdpter.setList(list);
											}
										}
									}
									break;
								case "1":
								case "H":                    //绑定多个
									List<ThermostatBean> pushBeans = intentExtras.getParcelableArrayList("ListDevice");
									if (pushBeans != null && pushBeans.size() > 0) {
										// All pushed devices are assumed to share the gateway of
										// the first one. Rows already listed under that gateway
										// are collected first.
										String pushGateway = pushBeans.get(0).getDevice_id().substring(0, 10);

										List<ThermostatBean> garewayList = new ArrayList<>();

										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getDevice_id().substring(0, 10).equals(pushGateway)) {
												garewayList.add(list.get(i));
											}
										}
										// For a gateway with no listed rows, each pushed device is
										// named from the gateway id plus its last id character
										// read as hex, so a final "a" gives "-sub-10". A non-hex
										// character throws before list changes. Adding the devices
										// to garewayList too stops the loop below from adding them
										// again.
										if (garewayList.size() == 0) {// pus的数据与数据库的数据 无共同的 gateway
											for (int i = 0; i < pushBeans.size(); i++) {
												ThermostatBean addBean = pushBeans.get(i);
												String index = addBean.getDevice_id().substring(addBean.getDevice_id().length() - 1);
												addBean.setDevice_name(pushGateway + "-sub-" + Integer.parseInt(index, 16));
											}
											list.addAll(pushBeans);
											garewayList.addAll(pushBeans);
										} else {

											// For a listed gateway the push is treated as its full
											// device set. Listed rows missing from it are removed,
											// and matching rows take work state, inside
											// temperature and online state from the push.
											for (int i = 0; i < garewayList.size(); i++) {
												boolean isExit = false;
												ThermostatBean gatewayBean = garewayList.get(i);
												ThermostatBean exitTether = null;
												for (int j = 0; j < pushBeans.size(); j++) {
													ThermostatBean pushBean = pushBeans.get(j);
													if (pushBean.getDevice_id().equals(gatewayBean.getDevice_id())) {
														isExit = true;
														exitTether = pushBean;
														break;
													}
												}
												if (!isExit) {
													if (list != null) {
														list.remove(gatewayBean);
													}
												} else {
													if (exitTether != null) {
														gatewayBean.setTh_work(exitTether.getTh_work());
														gatewayBean.setInside_temparature(exitTether.getInside_temparature());
														gatewayBean.setOnline(exitTether.isOnline());
													}
												}
											}
										}
										// Pushed devices not yet listed are appended. An empty
										// name is filled from the first collected row's name plus
										// "-sub-" and the hex value of the last id character; that
										// row may have just been removed from list but still
										// supplies its name.
										for (int j = 0; j < pushBeans.size(); j++) {

											ThermostatBean addBean = pushBeans.get(j);
											boolean isAdd = true;
											for (int i = 0; i < garewayList.size(); i++) {
												ThermostatBean gatewayBean = garewayList.get(i);
												if (gatewayBean.getDevice_id().equals(addBean.getDevice_id())) {
													isAdd = false;
												}
											}
											if (isAdd) {
												if (addBean.getDevice_name().equals("")) {
													String index = addBean.getDevice_id().substring(addBean.getDevice_id().length() - 1);
													addBean.setDevice_name(garewayList.get(0).getDevice_name() + "-sub-" + Integer.parseInt(index, 16));
												}
												list.add(addBean);
											}
										}
										Collections.sort(list, new ThermostatBean.ComparatorThermostatBean());
										if (garewayList.size() > 0 && deviceAdpter != null) {

											// A push that leaves no rows starts a full refresh
											// instead of redrawing.
											if (list.size() == 0) {
												swipeToLoadLayout.setRefreshing(true);
											} else {
												deviceAdpter.setList(list);
											}
										}
									}
									break;
								case "E":                    //推送刷新数据
									// A push-requested refresh fetches only the visible window
									// again, as after scrolling.
									refreshListViewPosion();
									requestScreenData(305, firstItemPosition, lastItemPosition - firstItemPosition + 1, false);
									break;
								case "2":
									// Copies work mode, current temperature, and boost start and
									// duration onto the first matching row. Work mode "0" also
									// stores that temperature as autoTemp. Rows change in place,
									// with no sort or setList afterwards.
									ThermostatBean pushBean2 = intentExtras.getParcelable("device");
									if (pushBean2 != null) {
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getDevice_id().equals(pushBean2.getDevice_id())) {
												list.get(i).setWork_mode(pushBean2.getWork_mode());
												list.get(i).setCurrent_temprature(pushBean2.getCurrent_temprature());
												list.get(i).setBoost_start(pushBean2.getBoost_start());
												if ("0".equals(pushBean2.getWork_mode())) {
													list.get(i).setAutoTemp(pushBean2.getCurrent_temprature());
												}
												list.get(i).setBoost_duration(pushBean2.getBoost_duration());
												break;
											}
										}
									}
									break;
								// These message types are received but change nothing here.
								case "9":
								case "4":
								case "A":
								case "a":
									break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
