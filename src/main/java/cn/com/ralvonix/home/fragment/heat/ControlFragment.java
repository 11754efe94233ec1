/*
 * Drives the heating control screen of a thermostat. It shows the room temperature on a colour
 * band, the schedule/manual/off radio buttons, the temperature wheel, three preset temperature
 * buttons, the boost controls and the next schedule slot. User actions go through NetworkHelp to
 * the SETTHERMOSTATWORKMODE endpoint, each tagged with a request code; the
 * NetworkReturnDataListener callbacks switch on that code to update thermostatBean, the saved
 * per-mode temperatures and the radio buttons. resetPageData rebuilds the display from a fresh
 * bean and is also called by the success callbacks. isModifyTemp and the pending debounce message
 * in handler keep a refresh from moving the wheel while the user's change is still in flight.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.heat.HeatFragmentActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.ScheduleBean;
import cn.com.ralvonix.home.bean.ScheduleDayBean;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.listener.BoostListener;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.DateUtil;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import cn.com.ralvonix.home.view.MyDialogFragment;
import cn.com.ralvonix.home.view.TempPicker;
import cn.com.ralvonix.home.widget.CheckableImageView;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be a HeatFragmentActivity, which supplies the token, user id, device id, loading
 * indicator and toasts. BoostListener delivers the buttons of the boost dialog opened from the
 * boost panel.
 */
public class ControlFragment extends Fragment implements NetworkReturnDataListener, BoostListener {

	private final String TAG = getClass().getName();
	/**
	 * Key for the bean in the fragment arguments; init reads the same key from the host activity's
	 * intent extras.
	 */
	private static final String ARG_PARAM1 = "ThermostatBean";
	@BindView(R.id.inside_temp_rl)
	RelativeLayout mInsideTempRl;
	@BindView(R.id.schedule_rb)
	RadioButton mScheduleRb;
	@BindView(R.id.manual_rb)
	RadioButton mManualRb;
	@BindView(R.id.off_rb)
	RadioButton mOffRb;
	@BindView(R.id.control_temperature_20_rl)
	RelativeLayout mTemperature20rl;
	@BindView(R.id.control_temperature_20_tv)
	TextView mTemperature20Tv;
	@BindView(R.id.control_temperature_10_tv)
	TextView mTemperature10tv;
	@BindView(R.id.control_temperature_10_rl)
	RelativeLayout mTemperature10rl;
	@BindView(R.id.control_temperature_7_tv)
	TextView mTemperature7tv;
	@BindView(R.id.control_temperature_7_rl)
	RelativeLayout mTemperature7rl;
	@BindView(R.id.control_boost_tv)
	TextView mBoostTv;
	@BindView(R.id.control_boost_rl)
	RelativeLayout mBoostRl;
	@BindView(R.id.control_boost_anim)
	ImageView boostAnim;
	@BindView(R.id.inside_temp_tv)
	TextView mInsideTempTv;
	@BindView(R.id.temp_picker)
	TempPicker mTempPicker;
	@BindView(R.id.next_temp_rl)
	RelativeLayout nextTempRl;
	@BindView(R.id.heat_schedule_tv)
	TextView heatScheduleTv;
	@BindView(R.id.next_schedule_tv)
	TextView nextScheduleTv;
	@BindView(R.id.heating_run)
	CheckableImageView checkableImageView;
	@BindView(R.id.next_schedule_temp_tv)
	TextView nextScheduleTempTv;
	private Animation mAnination;
	public MyDialogFragment editNameDialog;
	private OptionsPickerView pvOptions;
	private OptionsPickerView pvCustomOptions;
	HeatFragmentActivity heatFragmentActivity;
	String[] mTempColorArray;
	ThermostatBean thermostatBean;
	private Unbinder unbinder;
	/**
	 * Set when the user picks a temperature and cleared when the answer or a mode switch arrives;
	 * while true, resetPageData leaves the wheel where the user put it.
	 */
	public boolean isModifyTemp = false;
	NetworkHelp networkHelp;
	/**
	 * Temperature of the last modifyTemperature request, in tenths of a degree (200 is 20.0°); the
	 * 401 and 402 callbacks apply it to thermostatBean.
	 */
	private int modifyTemperature = 200;
	/**
	 * Work mode of the last temperature request; "3" selects the boost wording of the toasts, and
	 * it is the preference key the temperature is saved under.
	 */
	private String modifyMode = "0";
	/**
	 * Snapshot taken before a mode switch; on success lastTemp, the wheel value in tenths, is
	 * saved under the old mode's key, so switching back to that mode can send its last setpoint
	 * again.
	 */
	private String lastWorkMode;
	private int lastTemp;
	/**
	 * Temperature sent with the last mode switch; the manual-mode success applies it to the bean
	 * and the wheel.
	 */
	private int currentSetTemp;
	/**
	 * Room temperature in degrees, not tenths.
	 */
	public double currentTemp;
	int weekDay;
	/**
	 * Message code of the debounced wheel change; resetPageData also checks for it to see if a
	 * change is still waiting.
	 */
	private final int what_wheel_plus_minus = 222;
	/**
	 * The Handler binds to the looper of the thread that builds the fragment. A wheel message
	 * carries the temperature in tenths in arg1 and the mode string in obj, and is sent with
	 * request code 401.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
					case what_wheel_plus_minus :
						modifyTemperature(msg.arg1, 401, msg.obj.toString(), false, 0);
						break;
				default :
					break;
			}
		};
	};
	public ControlFragment() {
		// Required empty public constructor
	}

	/**
	 * Packs the bean into the fragment arguments under ARG_PARAM1.
	 */
	public static ControlFragment newInstance(ThermostatBean param1) {
		ControlFragment fragment = new ControlFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		heatFragmentActivity=(HeatFragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_heat_control, container, false);
		// ButterKnife binds the view fields and the annotated click and check handlers; after
		// unbind in onDestroyView the fields are null, which is why resetPageData and
		// modifyTemperature test a view for null before using it.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Maps degrees to an index into the colour array, two entries per degree starting at 5°. 20.0
	 * gives (15)*2 = 30 and 21.7 gives 33.4, truncated to 33; 4.0 gives -2 and is raised to 0, and
	 * anything past the end is clamped to the last entry. mTempColorArray must be loaded first.
	 */
	public int parsValue(double defaults) {
		int mCurrentIndex = (int) ((defaults -5)* 2);
		if (mCurrentIndex < 0) {
			mCurrentIndex = 0;
		}else if(mCurrentIndex>=mTempColorArray.length){
			mCurrentIndex = mTempColorArray.length-1;
		}
		return mCurrentIndex ;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The animation, network helper and colour array are set up before init, because init
		// already calls parsValue.
		mAnination = AnimationUtils.loadAnimation(getActivity(), R.anim.boost_on);
		networkHelp = new NetworkHelp();
		mTempColorArray = getActivity().getResources().getStringArray(R.array.temperature_color);
		init();
	}
	public long differ=0;
	private void init() {
		// The host intent must carry extras; the bean's temperatures are in tenths, so 215 becomes
		// 21.5. With no bean, currentTemp stays 0.0 and the band takes colour index 0.
		thermostatBean = getActivity().getIntent().getExtras().getParcelable(ARG_PARAM1);
		if (thermostatBean != null) {
			currentTemp = thermostatBean.getCurrent_temprature()/10.0;
		}
		mInsideTempTv.setText(currentTemp + "°");
		mInsideTempRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(currentTemp)]));
		// The first entry of DateUtil.getWeekDay is kept as weekDay.
		dateList = DateUtil.getWeekDay();
		weekDay = dateList.get(0);
		if (thermostatBean != null) {
			// Work mode "5" checks manual and "4" checks off; every other mode checks schedule.
			// Checking a button fires onCheckedChanged, which sets the presets and boost panel
			// clickable or not.
			if ("5".equals(thermostatBean.getWork_mode())) {
				mManualRb.setChecked(true);
			} else if ("4".equals(thermostatBean.getWork_mode())) {
				mOffRb.setChecked(true);
			} else {
				mScheduleRb.setChecked(true);
			}
		}

		// selectValue is ignored; only wheelPlusOrMinus leads to a request.
		mTempPicker.OnSelectCurrentListener(new TempPicker.OnSelectCurrentListener() {
			@Override
			public void selectValue(String value) {

			}

			@Override
			public void wheelPlusOrMinus(String value,int type) {
				isModifyTemp = true;
				Message message = Message.obtain();
				message.what = what_wheel_plus_minus;
				String mode=thermostatBean.getWork_mode();
				// Mode "0" is replaced by "1", so a temperature chosen in schedule mode is sent as
				// mode 1, which resetPageData shows as the temporary mode.
				if("0".equals(mode)){
					mode="1";
				}
				// Degrees become tenths, so "21.5" becomes 215; a text that isn't a number throws
				// NumberFormatException here.
				int temp=(int)(Double.parseDouble(value)*10);
				message.arg1=temp;
				message.obj=mode;
				// Debounce: only the last wheel change within the delay is sent
				handler.removeMessages(what_wheel_plus_minus);
				long delay=1300;
				// A change of type 0 waits 2000 ms and any other type 1300 ms. The removal just
				// above restarts the wait on every change.
				if(type==0){
					delay=2000;
				}
				handler.sendMessageDelayed(message, delay);
				Log.i("wheel", "value-->" + value);
			}
		});
		// The wheel starts at the bean's setpoint in degrees.
		mTempPicker.setData(String.valueOf(thermostatBean.getCurrent_temprature()/10.0));
	}

	/**
	 * Only the button that becomes checked is handled; the one losing its check is ignored.
	 * Schedule and manual make the presets clickable. Manual greys out the boost panel and makes
	 * it unclickable. Schedule paints it red while the bean is in boost mode "3", otherwise blue.
	 * Off greys the boost panel and makes presets and boost unclickable. setTouchEnable gets false
	 * for schedule and manual and true for off.
	 */
	@OnCheckedChanged({ R.id.schedule_rb, R.id.manual_rb, R.id.off_rb })
	public void onCheckedChanged(CompoundButton view, boolean isChanged) {
		if (isChanged) {
			switch (view.getId()) {
				case R.id.schedule_rb :
				case R.id.manual_rb :
					setViewEnabled(mTemperature7rl, true);
					setViewEnabled(mTemperature10rl, true);
					setViewEnabled(mTemperature20rl, true);
					if (view.getId() == R.id.manual_rb) {
						setViewEnabled(mBoostRl, false);
						mBoostTv.setTextColor(getResources().getColor(R.color.heise));
						mBoostRl.setBackgroundColor(getResources().getColor(R.color.heise));
					} else {
						if ("3".equals(thermostatBean.getWork_mode())) {
							mBoostTv.setTextColor(getResources().getColor(R.color.red));
							mBoostRl.setBackgroundColor(getResources().getColor(R.color.red));
						} else {
							mBoostTv.setTextColor(getResources().getColor(R.color.blue));
							mBoostRl.setBackgroundColor(getResources().getColor(R.color.blue));
						}

						setViewEnabled(mBoostRl, true);
					}
					mTempPicker.setTouchEnable(false);
					break;
				case R.id.off_rb :
					mBoostTv.setTextColor(getResources().getColor(R.color.heise));
					mBoostRl.setBackgroundColor(getResources().getColor(R.color.heise));
					mTempPicker.setTouchEnable(true);
					setViewEnabled(mTemperature7rl, false);
					setViewEnabled(mTemperature10rl, false);
					setViewEnabled(mTemperature20rl, false);
					setViewEnabled(mBoostRl, false);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Only clickability changes; the enabled state and the look of the view stay as they are.
	 */
	public void setViewEnabled(View view, boolean able) {
		view.setClickable(able);
	}

	@OnClick({ R.id.schedule_rb, R.id.manual_rb, R.id.off_rb, R.id.control_boost_rl, R.id.control_temperature_7_rl,
			R.id.control_temperature_10_rl, R.id.control_temperature_20_rl })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.schedule_rb : // 智能温控模式
				// Schedule is sent only from manual "5" or off "4"; from boost, holiday or other
				// modes the click sends nothing. The temperature is the one saved under key "0",
				// or 200 (20.0°) if none was saved.
				if ("5".equals(thermostatBean.getWork_mode()) || "4".equals(thermostatBean.getWork_mode())) {
					int current_temprature = 200;
					if(thermostatBean!=null){
						current_temprature = (int) PreferencesUtil.getPreferences(getActivity(),
								"0", current_temprature);
					}
					switchWorkMode(0, current_temprature);
				}
				break;
			case R.id.manual_rb : // 手动挡
				// Manual and off are each sent unless the bean is already in that mode, with the
				// temperature saved under key "5" or "4", defaulting to 200.
				if (!"5".equals(thermostatBean.getWork_mode())) {
					int current_temprature = 200;
					if(thermostatBean!=null){
						current_temprature = (int) PreferencesUtil.getPreferences(getActivity(),
								"5", current_temprature);
					}
					switchWorkMode(5, current_temprature);
				}
				break;
			case R.id.off_rb : // 关闭radio
				if (!"4".equals(thermostatBean.getWork_mode())) {
					int current_temprature = 200;
					if(thermostatBean!=null){
						current_temprature = (int) PreferencesUtil.getPreferences(getActivity(),
								"4", current_temprature);
					}
					switchWorkMode(4, current_temprature);
				}
				break;
			// Each preset sends 70, 100 or 200 tenths with request code 401, using the same "0" to
			// "1" mode swap as the wheel, then moves the wheel to match.
			case R.id.control_temperature_7_rl : {
				String mode=thermostatBean.getWork_mode();
				if("0".equals(mode)){
					mode="1";
				}
				modifyTemperature(70, 401,mode, false, 0);
				mTempPicker.parsValue2("7.0");
				break;
			}
			case R.id.control_temperature_10_rl : {
				String mode=thermostatBean.getWork_mode();
				if("0".equals(mode)){
					mode="1";
				}
				modifyTemperature(100, 401, mode, false, 0);
				mTempPicker.parsValue2("10.0");
				break;
			}
			case R.id.control_temperature_20_rl : {
				String mode=thermostatBean.getWork_mode();
				if("0".equals(mode)){
					mode="1";
				}
				modifyTemperature(200, 401, mode, false, 0);
				mTempPicker.parsValue2("20.0");
				break;
			}
			case R.id.control_boost_rl :
				// The dialog gets differ, the remaining boost minutes last computed by
				// resetPageData, and the wheel's current text; it answers through onPositiveButton
				// or onNeutralButton.
				editNameDialog = MyDialogFragment.newInstance(differ, mTempPicker.getSelectedText());
				editNameDialog.setBoostListener(this);
				editNameDialog.show(getFragmentManager(), "EditNameDialog");
				break;
			default :
				break;
		}
	}

	/**
	 * Acts only while the bean is in boost mode "3": it hides the next-slot views, resets the
	 * boost label and stops the boost animation.
	 */
	public void notOnline(){
		if(thermostatBean!=null){
			if ("3".equals(thermostatBean.getWork_mode())) {
				nextTempRl.setVisibility(View.GONE);
				nextScheduleTempTv.setVisibility(View.INVISIBLE);
				nextScheduleTv.setText("device ont online");
				mBoostTv.setText(R.string.control_boost_off);
				boostAnim.setVisibility(View.GONE);
				boostAnim.clearAnimation();
			}
		}
	}
	/**
	 * Returns at once with no data or with unbound views. The new bean replaces thermostatBean, so
	 * later requests and callbacks read it.
	 */
	public void resetPageData(ThermostatBean thermostatBeanTemp, ArrayList<ScheduleDayBean> scheduleDayBeens) {
		if (thermostatBeanTemp == null || checkableImageView == null) {
			return;
		}
		this.thermostatBean = thermostatBeanTemp;
		// Heating indicator: th_work "0" shows it unchecked, any other value checked.
		if ("0".equals(thermostatBean.getTh_work())) {
			checkableImageView.setChecked(false);
		} else {
			checkableImageView.setChecked(true);
		}
		mInsideTempTv.setText(thermostatBean.getInside_temparature()/10.0 +"°");
		mInsideTempRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(thermostatBean.getInside_temparature()/10.0)]));
		// Next-slot views, boost label and animation are reset first; each mode branch below turns
		// back on what it needs.
		nextScheduleTempTv.setVisibility(View.GONE);
		nextTempRl.setVisibility(View.GONE);
		mBoostTv.setText(R.string.control_boost_off);
		boostAnim.setVisibility(View.GONE);
		boostAnim.clearAnimation();
		// The device setpoint goes onto the wheel only when no debounced change is pending and no
		// temperature request is waiting, so a value the user just picked isn't pushed back.
		if(!handler.hasMessages(what_wheel_plus_minus)){
			if(!isModifyTemp){
				Log.i("isModifyTemp",""+isModifyTemp);
				mTempPicker.setData(String.valueOf(thermostatBeanTemp.getCurrent_temprature()/10.0));
			}else{
				Log.i("isModifyTemp",""+isModifyTemp);
			}
		}else{
			Log.i("isModifyTemp","what_wheel_plus_minus"+isModifyTemp);
		}
		// Manual: no schedule texts, any open boost dialog is closed, and the boost panel is
		// greyed.
		if ("5".equals(thermostatBeanTemp.getWork_mode())) {
			heatFragmentActivity.isSchedule = false;
			setWordModeRadioButtonsState(false, true, false);
			nextScheduleTempTv.setVisibility(View.INVISIBLE);
			heatScheduleTv.setVisibility(View.INVISIBLE);
			nextScheduleTv.setVisibility(View.INVISIBLE);
			if (editNameDialog != null) {
				if (editNameDialog.getDialog() != null) {
					if (editNameDialog.getDialog().isShowing()) {
						editNameDialog.dismiss();
					}
				}

			}
			mBoostTv.setTextColor(getResources().getColor(R.color.heise));
			mBoostRl.setBackgroundColor(getResources().getColor(R.color.heise));
		} else if ("4".equals(thermostatBeanTemp.getWork_mode())) {
			heatFragmentActivity.isSchedule = false;
			setWordModeRadioButtonsState(false, false, true);
			nextScheduleTempTv.setVisibility(View.INVISIBLE);
			heatScheduleTv.setVisibility(View.INVISIBLE);
			nextScheduleTv.setVisibility(View.INVISIBLE);
			// Off forces the wheel to 7.0 whatever setpoint the device reports.
			mTempPicker.setData(String.valueOf(7.0));
			if (editNameDialog != null) {
				if (editNameDialog.getDialog() != null) {
					if (editNameDialog.getDialog().isShowing()) {
						editNameDialog.dismiss();
					}
				}

			}
			mBoostTv.setTextColor(getResources().getColor(R.color.heise));
			mBoostRl.setBackgroundColor(getResources().getColor(R.color.heise));
		} else {
			// Every remaining mode checks the schedule button and paints boost blue before the
			// branches below refine the texts.
			setWordModeRadioButtonsState(true, false, false);
			mBoostTv.setTextColor(getResources().getColor(R.color.blue));
			mBoostRl.setBackgroundColor(getResources().getColor(R.color.blue));
			if ("3".equals(thermostatBeanTemp.getWork_mode())) {
				// Boost mode: show the remaining boost time
				boostAnim.setVisibility(View.VISIBLE);
				boostAnim.startAnimation(mAnination);
				heatFragmentActivity.isSchedule = false;
				heatScheduleTv.setText(R.string.control_boost_active);
				String next = getString(R.string.control_remain);
				// Boost end is the boost start plus the duration in minutes, split into hours and
				// minutes, with seconds matched to device time so the gap is whole minutes. If
				// DateUtil.getDifferWeenMinute yields 75, the label shows "01:15".
				long duration=thermostatBeanTemp.getBoost_duration();
				Date dateStart = DateUtil.getDeviceTime(thermostatBeanTemp.getBoost_start());
				Date servceDate = DateUtil.getDeviceTime(thermostatBeanTemp.getDevice_Time());
				Calendar now= Calendar.getInstance();
				now.setTime(dateStart);
				now.set(Calendar.HOUR,now.get(Calendar.HOUR)+(int)(duration/60));
				now.set(Calendar.MINUTE,now.get(Calendar.MINUTE)+(int)(duration%60));
				now.set(Calendar.SECOND,servceDate.getSeconds());
				Date date= new Date(now.getTimeInMillis());
				differ =DateUtil.getDifferWeenMinute(date,servceDate);
				// Keeps differ in 0..duration; anything outside counts as no time left.
				if(differ>duration||differ<0){
					differ=0;
				}
				int hour=	(int)(differ / 60);
				int m=(int)(differ % 60);
				String strHour=String.format("%02d", hour);
				String strM=String.format("%02d", m);
				String result = String.format(next, strHour+":"+strM);
				nextScheduleTv.setText(result);
				mBoostTv.setText(R.string.control_boost_on);
				mBoostTv.setTextColor(getResources().getColor(R.color.red));
				mBoostRl.setBackgroundColor(getResources().getColor(R.color.red));
				// Once the remaining time shows 00:00, boost is ended with request 407 in mode
				// "1", using the temperature saved under key "1" or 200. The return after this
				// branch skips the schedule-fragment refresh at the end.
				if(hour==0&&m==0){
					int temp=200;
					try {
						temp= (int) PreferencesUtil.getPreferences(getActivity(),
								"1", temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					modifyTemperature(temp, 407, "1", false, 0);
				}
				return;
			} else if ("2".equals(thermostatBeanTemp.getWork_mode())) {
				heatFragmentActivity.isSchedule = false;
				nextScheduleTempTv.setVisibility(View.INVISIBLE);
				heatScheduleTv.setText(R.string.schedule_all_day);
				nextScheduleTv.setText(R.string.control_active);
			}else if("6".equals(thermostatBeanTemp.getWork_mode())){
				heatFragmentActivity.isSchedule = false;
				heatScheduleTv.setText(R.string.control_holiday_mode);
				nextScheduleTv.setText(R.string.control_active);
			} else if ("1".equals(thermostatBeanTemp.getWork_mode())) {
				heatFragmentActivity.isSchedule = false;
				nextScheduleTempTv.setVisibility(View.INVISIBLE);
				heatScheduleTv.setText(R.string.control_temporary_mode);
				nextScheduleTv.setText(R.string.control_active);
			} else {
                // Only this branch sets isSchedule to true. The wheel shows the activity bean's
                // auto temperature, in tenths converted to degrees.
                heatFragmentActivity.isSchedule = true;

				nextScheduleTempTv.setVisibility(View.VISIBLE);
				nextTempRl.setVisibility(View.VISIBLE);

				if(heatFragmentActivity!=null&&heatFragmentActivity.thermostatBean!=null){
					mTempPicker.setData(String.valueOf(heatFragmentActivity.thermostatBean.getAutoTemp()/10.0));
				}
				// With schedule data the next slot is computed and any error is only printed.
				// Without it, the label spans the current hour to the next: at 14:xx, intToTime
				// gets 840 and 900.
				if(scheduleDayBeens!=null){
					try {
						getCurrentSchuduleIndex(scheduleDayBeens);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String next = getString(R.string.schedule_next);
					Calendar calendar = Calendar.getInstance();
					heatScheduleTv.setText(R.string.control_heanting_schedlule);
					String result = String.format(next, DateUtil.intToTime(calendar.get(Calendar.HOUR_OF_DAY)*60) + " - " + DateUtil.intToTime(calendar.get(Calendar.HOUR_OF_DAY)*60 + 60));
					nextScheduleTv.setText(result);
				}
			}
			heatScheduleTv.setVisibility(View.VISIBLE);
			nextScheduleTv.setVisibility(View.VISIBLE);
		}
		// When the activity holds exactly two fragments, the second is taken as the
		// ScheduleFragment and its title refreshed.
		if(heatFragmentActivity!=null&&heatFragmentActivity.mFragments.size()==2){
			ScheduleFragment scheduleFragment = (ScheduleFragment) heatFragmentActivity.mFragments.get(1);
			if(scheduleFragment!=null){
				scheduleFragment.freshenscheduleTitle();
			}
		}
	}

	/**
	 * 当前行程模式
	 * @throws Exception
	 */
	public void getCurrentSchuduleIndex(ArrayList<ScheduleDayBean> scheduleDayBeens) throws Exception{
		// Minutes since midnight in device time: hours and minutes are zeroed while seconds stay,
		// so 14:35:20 gives 875. Under a day the gap in milliseconds fits an int.
		if(scheduleDayBeens!=null){
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(DateUtil.getDeviceTime(thermostatBean.getDevice_Time()).getTime());
			long currentTimeSatmp = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			long sameDayStartTimes = c.getTimeInMillis();
			int minute=(int)(currentTimeSatmp-sameDayStartTimes)/60000;
			ScheduleDayBean scheduleDayBean=null;
			ScheduleDayBean nextSdb=null;
			ScheduleDayBean sdbBefore=null;
			// DateUtil.getWeek's value is remapped: 1 becomes 6, any other n becomes n-2, so 2
			// becomes 0 and 7 becomes 5.
			int index = DateUtil.getWeek(DateUtil.getDeviceTime(thermostatBean.getDevice_Time()));
			if (index == 1) {
				index = 6;
			} else {
				index -= 2;
			}
			// Program mode "0" keeps one list entry per day: today, the next day (index 0 after
			// the last) and the day before (the last entry before index 0). A list too short for
			// the index leaves all three null.
			if("0".equals(thermostatBean.getProgram_mode())){
				if(scheduleDayBeens.size()>index){
					scheduleDayBean=scheduleDayBeens.get(index);
					if(index<scheduleDayBeens.size()-1){
						nextSdb=scheduleDayBeens.get(index+1);
					}else{
						nextSdb=scheduleDayBeens.get(0);
					}
					if(index-1>=0){
						sdbBefore=scheduleDayBeens.get(index-1);
					}else{
						sdbBefore=scheduleDayBeens.get(scheduleDayBeens.size()-1);
					}
				}
			}else if("1".equals(thermostatBean.getProgram_mode())){
				if(index<5){
					if(scheduleDayBeens.size()>1){
						nextSdb=scheduleDayBeens.get(1);
						sdbBefore= scheduleDayBeens.get(1);
					}
					if(scheduleDayBeens.size()>0){
						scheduleDayBean=scheduleDayBeens.get(0);
					}
				}else{
					if(scheduleDayBeens.size()>1){
						scheduleDayBean=scheduleDayBeens.get(1);
						nextSdb=scheduleDayBeens.get(0);
						sdbBefore= scheduleDayBeens.get(0);
					}else if(scheduleDayBeens.size()>0){
						scheduleDayBean=scheduleDayBeens.get(0);
						nextSdb=scheduleDayBeens.get(0);
						sdbBefore= scheduleDayBeens.get(0);
					}
				}
			}else if("2".equals(thermostatBean.getProgram_mode())){
				if(scheduleDayBeens.size()>0){
					scheduleDayBean=scheduleDayBeens.get(0);
					nextSdb=scheduleDayBeens.get(0);
					sdbBefore= scheduleDayBeens.get(0);
				}
			}
			// The title is cleared first and stays empty if neither branch below finds a slot.
			String result="";
			heatScheduleTv.setText("");
			try {
				String currentMode = thermostatBean.getProgram_mode();
				// sbs[0] is the current slot and sbs[1] the next one today, as built by
				// getScheduleDayBeanTimeByIndex.
				ScheduleBean[] sbs=getScheduleDayBeanTimeByIndex(scheduleDayBean,minute);
				if(sbs[1]!=null){
					String next = getString(R.string.schedule_next);
					int endTime=sbs[1].getEndTime();
					// If the next slot is the day's last one, its end time is shown as the start
					// of the day's first slot: in program mode "1" for index below 4 or equal to
					// 5, in mode "2" for index 5.
					if(sbs[1].lastSchedule){
						if("1".equals(thermostatBean.getProgram_mode())){
							if(index<4){
								endTime=scheduleDayBean.getScheduleBeens().get(0).getStartTime();
							}else if(index==5){
								endTime=scheduleDayBean.getScheduleBeens().get(0).getStartTime();
							}
						}else if("2".equals(thermostatBean.getProgram_mode())){
							if(index==5){
								endTime=scheduleDayBean.getScheduleBeens().get(0).getStartTime();
							}
						}
					}
					result = String.format(next, DateUtil.intToTime(sbs[1].getStartTime())+" - "+DateUtil.intToTime(endTime));
					// After the day's last slot a day name is added through getNextWeekStr(day +
					// 1). day is the index, except 6 (and in program mode "1" any index above 5)
					// becomes -1, so index 2 passes 3 and index 6 passes 0.
					if(sbs[1].lastSchedule){
						int day=0;
						if("0".equals(currentMode)){
							day+=index;
							if(day==6)
								day=-1;
						}else if("1".equals(currentMode)){
							if(index<5)
								day+=index;
							else if(index==5)
								day+=index;
							else
								day=-1;//若当前为6，则取下一个为周一
						}else{
							day+=index;
							if(day==6)
								day=-1;
						}
						result+=DateUtil.getNextWeekStr(day+1,getContext());
					}
					// Target temperatures are in tenths; 215 shows as 21.5° and picks its colour
					// through parsValue.
					nextScheduleTempTv.setText(String.valueOf(sbs[1].getTargetTemperature()/10.0)+"°");
					nextTempRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(sbs[1].getTargetTemperature()/10.0)]));
					nextScheduleTempTv.setTextColor(Color.parseColor(mTempColorArray[parsValue(sbs[1].getTargetTemperature()/10.0)]));
					heatScheduleTv.setText(R.string.control_heanting_schedlule);
					nextScheduleTv.setText(result);
				}else{
					// No next slot today, so the first slot of the next day's entry is shown.
					// Program mode "1" below index 4 and mode "2" at index 5 use today's entry
					// instead. A null entry throws and is caught below; an empty slot list leaves
					// the labels unchanged.
					List<ScheduleBean> sb = nextSdb.getScheduleBeens();
					String nextWeek = "";
					if("1".equals(currentMode)){
						if(index<4){
							sb = scheduleDayBean.getScheduleBeens();
						}else{
							nextWeek=	DateUtil.getNextWeekStr(index+1,getContext());
						}
					}else if("2".equals(currentMode)){
						if(index==5){
							sb = scheduleDayBean.getScheduleBeens();
						}
					}else if("0".equals(currentMode)){
						nextWeek= DateUtil.getNextWeekStr(index+1,getContext());
					}
					if(sb.size()!=0){
						String next = getString(R.string.schedule_next);
						result = String.format(next, DateUtil.intToTime(sb.get(0).getStartTime())+"-"+DateUtil.intToTime(sb.get(0).getEndTime()))+nextWeek;
						heatScheduleTv.setText(R.string.control_heanting_schedlule);
						nextScheduleTv.setText(result);
						nextScheduleTempTv.setText(String.valueOf(sb.get(0).getTargetTemperature()/10.0)+"°");
						nextTempRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(sb.get(0).getTargetTemperature()/10.0)]));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前行程的模式
	 * @param scheduleDayBean 行程
	 * @param minute 距离00的分钟数
	 * @return ScheduleBean 数组,
	 */
	public ScheduleBean[] getScheduleDayBeanTimeByIndex(ScheduleDayBean scheduleDayBean,int minute) throws Exception{
		// Returns [current slot, next slot]. With slots 360-480, 480-1080 and 1080-1380: minute
		// 600 skips the first (600 >= 480), takes 480-1080 as current and 1080-1380 as next,
		// marked last. Minute 1400 finds nothing, so the last slot is current and next is null. A
		// single slot is current with no next.
		List<ScheduleBean> scheduleBeens=scheduleDayBean.getScheduleBeens();
		ScheduleBean scheduleBean[]=new ScheduleBean[2];
		ScheduleBean sb;
		if(scheduleBeens.size()==1){
			scheduleBean[0]=scheduleBeens.get(0);
			scheduleBean[1]=null;
		}else{
			int index=0;
			if(scheduleBeens!=null){
				int size=scheduleBeens.size();
				for (int i = 0; i < size; i++) {
					sb = scheduleBeens.get(i);
					if(minute>=sb.getEndTime()){
						//如果当前时间大于改tiamID的结束时间则
						continue;
					}
					index=i;
					scheduleBean[0]=sb;
					if (i < scheduleBeens.size()-1) {
						scheduleBean[1]=scheduleBeens.get(i+1);
						if((i+1==scheduleBeens.size()-1)){
							// The flag is written on the ScheduleBean object from the list itself;
							// this method only ever sets it to true.
							scheduleBean[1].lastSchedule=true;
						}
						// Before the first slot starts, that first slot is returned as the next
						// one.
						if(i==0&&sb.getStartTime()>minute) {
							scheduleBean[1] = sb;
						}
					}else {
						scheduleBean[1]=null;
					}
					break;
				}
				// No slot ends after minute, so the day's final slot is still running.
				if(size>0&&scheduleBean[0]==null){
					//说明最后是一个持续展示的。
					ScheduleBean endSb=scheduleBeens.get(scheduleBeens.size()-1);
					scheduleBean[0]=endSb;
				}
				// At minute 300 with a first slot from 360, the loop stops at index 0 and the
				// current slot becomes null, leaving only the next.
				if(index==0&&scheduleBean[0]!=null&&scheduleBean[0].getStartTime()>minute){
					scheduleBean[0]=null;
				}
			}
		}
		return scheduleBean;
	}

	/**
	 * Work mode picks the request code: 0 gives 200, 4 gives 204, 5 gives 202, and any other mode
	 * keeps 200. Clearing isModifyTemp lets the next refresh move the wheel again.
	 */
	public void switchWorkMode(int workmode, final int current_temprature) {
		int networkRequestCode = 200;
		isModifyTemp = false;
		switch (workmode) {
			case 0 :
				networkRequestCode = 200;
				break;
			case 4 :
				networkRequestCode = 204;
				break;
			case 5 :
				networkRequestCode = 202;
				break;
		}
		Map<String, String> params = new HashMap<>();
		params.put("token", heatFragmentActivity.token);
		params.put("user_id", heatFragmentActivity.user_id);
		params.put("work_mode", "" + workmode);
		params.put("device_id", heatFragmentActivity.device_id);
		if (heatFragmentActivity != null) {
			heatFragmentActivity.showAVLoading();
		}

		Log.i("getPreferences", "switchWorkMode  :" + current_temprature+"");
		// Snapshot for onSuccessful: the old mode plus the wheel value in tenths ("21.5" gives
		// 215); a wheel text that isn't a number is only printed and lastTemp keeps its old value.
		if(thermostatBean!=null){
			try {
				lastWorkMode = thermostatBean.getWork_mode();
				currentSetTemp = current_temprature;
				double set = Double.parseDouble(mTempPicker.getSelectedText());
				lastTemp = (int)(set*10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		params.put("current_temprature", "" + current_temprature);
		// A mode switch always sends duration 0.
		params.put("duration", "0");

		Log.i("getPreferences", "current_temprature  :" + current_temprature+"");
		networkHelp.requestNet(ConstantsAPI.SETTHERMOSTATWORKMODE, params, this,
				BaseMessage.class, networkRequestCode, true);
	}

	/**
	 * Does nothing once views are unbound (mOffRb null) or while off is checked. Otherwise it
	 * records temperature and mode for the callbacks. Boost mode "3" sends a positive duration as
	 * given, else the remaining boost minutes; any other mode sends "0".
	 */
	public void modifyTemperature(int temp, final int networkRequestCode, final String mode, boolean enable, int duration) {
		if(mOffRb!=null){
			if (mOffRb.isChecked()) {
				return;
			}
			isModifyTemp = true;
			modifyTemperature = temp;
			modifyMode = mode;
			Map<String, String> params = new HashMap<>();
			params.put("token", heatFragmentActivity.token);
			params.put("user_id", heatFragmentActivity.user_id);
			params.put("work_mode", "" + mode);
			params.put("device_id", heatFragmentActivity.device_id);
			if (heatFragmentActivity != null) {
				heatFragmentActivity.showAVLoading();
			}
			params.put("current_temprature", "" + temp);
			if ("3".equals(mode)) {
				if(duration>0){
					params.put("duration", "" + duration);
				}else{
					// No duration given: send the remaining minutes of the running boost
					long duration1=thermostatBean.getBoost_duration();
					Date servceDate = DateUtil.getDeviceTime(thermostatBean.getDevice_Time());
					Date dateStart = DateUtil.getDeviceTime(thermostatBean.getBoost_start());
					Calendar now= Calendar.getInstance();
					now.setTime(dateStart);
					now.set(Calendar.HOUR,now.get(Calendar.HOUR)+(int)(duration1/60));
					now.set(Calendar.MINUTE,now.get(Calendar.MINUTE)+(int)(duration1%60));
					now.set(Calendar.SECOND,servceDate.getSeconds());
					Date date= new Date(now.getTimeInMillis());
					// Same end-time arithmetic as in resetPageData, but this value is sent without
					// the 0..duration clamp.
					long differ =DateUtil.getDifferWeenMinute(date,servceDate);
					params.put("duration", "" + differ);
				}
			}
			else{
				params.put("duration", "0");
			}
			networkHelp.requestNet(ConstantsAPI.SETTHERMOSTATWORKMODE, params, this,
					BaseMessage.class, networkRequestCode, true);
		}



	}
	/**
	 * Each setChecked that checks a button fires onCheckedChanged, so clickability of presets and
	 * boost follows the new mode.
	 */
	public void setWordModeRadioButtonsState(boolean scheduleCheck, boolean manualCheck, boolean offCheck) {
		mScheduleRb.setChecked(scheduleCheck);
		mManualRb.setChecked(manualCheck);
		mOffRb.setChecked(offCheck);
	}
	@Override
	public void onSuccessful(Object o, int requestCode, boolean hideAV) {
		if (heatFragmentActivity != null) {
			if (hideAV) {
				heatFragmentActivity.dismissAVLoading();
			}

			final BaseMessage message = (BaseMessage) o;
			switch (requestCode) {
				case 200 :
					if (((BaseMessage) o).isStatus()) {
						heatFragmentActivity.showToast(R.string.switch_schedule_successfully);
						setWordModeRadioButtonsState(true, false, false);
						thermostatBean.setWork_mode("0");
						if (heatFragmentActivity != null) {
							resetPageData(heatFragmentActivity.thermostatBean, heatFragmentActivity.scheduleDayBeens);
						}
						PreferencesUtil.setPreferences(getActivity(),
								lastWorkMode, lastTemp);
					} else {
						heatFragmentActivity.showToast(R.string.switch_schedule_fail);
					}

					break;
				case 202 :
					if (((BaseMessage) o).isStatus()) {
						// Manual success puts the switch temperature on the bean and the wheel,
						// e.g. 215 shows as "21.5".
						thermostatBean.setWork_mode("5");
						setWordModeRadioButtonsState(false, true, false);
						thermostatBean.setCurrent_temprature(currentSetTemp);
						mTempPicker.setData(String.valueOf(currentSetTemp/10.0));
						thermostatBean.setCurrent_temprature(currentSetTemp);
						heatFragmentActivity.showToast(R.string.switch_manual_successfully);
						PreferencesUtil.setPreferences(getActivity(),
								lastWorkMode, lastTemp);
						if (heatFragmentActivity != null) {
							resetPageData(heatFragmentActivity.thermostatBean, heatFragmentActivity.scheduleDayBeens);
						}
					} else {
						heatFragmentActivity.showToast(R.string.switch_manual_fail);
					}
					break;
				case 204 :
					if (((BaseMessage) o).isStatus()) {
						thermostatBean.setWork_mode("4");
						setWordModeRadioButtonsState(false, false, true);
						heatFragmentActivity.showToast(R.string.switch_off_successfully);
						PreferencesUtil.setPreferences(getActivity(),
								lastWorkMode, lastTemp);
						if (heatFragmentActivity != null) {
							resetPageData(heatFragmentActivity.thermostatBean, heatFragmentActivity.scheduleDayBeens);
						}
					} else {
						heatFragmentActivity.showToast(R.string.switch_off_fail);
					}

					break;
				// 401 clears isModifyTemp whatever the status. Success saves the temperature under
				// the request's mode key, e.g. key "1" for a change made in schedule mode, and
				// puts it on the bean.
				case 401 :
					isModifyTemp = false;
					if (((BaseMessage) o).isStatus()) {
						PreferencesUtil.setPreferences(getActivity(), modifyMode, modifyTemperature);
						if ("3".equals(modifyMode)) {
							heatFragmentActivity.showToast(R.string.update_boost_successfully);

						} else {
							heatFragmentActivity.showToast(R.string.update_temperature_successfully);
						}
						thermostatBean.setCurrent_temprature(modifyTemperature);
					} else {
						if ("3".equals(modifyMode)) {
							heatFragmentActivity.showToast(R.string.update_boost_fail);

						} else {
							heatFragmentActivity.showToast(R.string.update_temperature_fail);
						}
					}
					break;
				// Handled like 401 but without saving a preference or checking for boost mode.
				case 402 :
					isModifyTemp = false;
					if (((BaseMessage) o).isStatus()) {
						thermostatBean.setCurrent_temprature(modifyTemperature);
						heatFragmentActivity.showToast(R.string.update_temperature_successfully);
					} else {
						heatFragmentActivity.showToast(R.string.update_temperature_fail);
					}
					break;
				case 406 :
					isModifyTemp = false;
					if (((BaseMessage) o).isStatus()) {
						heatFragmentActivity.showToast(R.string.open_boost_successfully);
					} else {
						heatFragmentActivity.showToast(R.string.open_boost_fail);
					}
					break;

				// A successful boost end sets the local work mode to "0".
				case 407 :
					isModifyTemp = false;
					if (((BaseMessage) o).isStatus()) {
						thermostatBean.setWork_mode("0");
						heatFragmentActivity.showToast(R.string.cancel_boost_successfully);
					} else {
						heatFragmentActivity.showToast(R.string.cancel_boost_fail);
					}
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onNotData(int requestCode, boolean hideAV) {
		if (heatFragmentActivity != null) {
			if (hideAV) {
				heatFragmentActivity.dismissAVLoading();
			}
			switch (requestCode) {
				case 200 :
					heatFragmentActivity.showToast(R.string.switch_schedule_fail);
					break;
				case 202 :
					heatFragmentActivity.showToast(R.string.switch_manual_fail);
					break;
				case 204 :
					heatFragmentActivity.showToast(R.string.switch_off_fail);
					break;
				case 401 :
				case 402 :
					isModifyTemp = false;
					if ("3".equals(modifyMode)) {
						heatFragmentActivity.showToast(R.string.update_boost_fail);
					} else {
						heatFragmentActivity.showToast(R.string.update_temperature_fail);
					}
					break;
				case 406 :
					isModifyTemp = false;
					heatFragmentActivity.showToast(R.string.open_boost_fail);
					break;
				case 407 :
					isModifyTemp = false;
					heatFragmentActivity.showToast(R.string.cancel_boost_fail);
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
		if (heatFragmentActivity != null) {
			heatFragmentActivity.thermostatBean.setError_code(100);
			if (hideAV) {
				heatFragmentActivity.dismissAVLoading();
			}
			switch (requestCode) {
				case 200 :
					heatFragmentActivity.showToast(R.string.switch_schedule_fail);
					break;
				case 202 :
					heatFragmentActivity.showToast(R.string.switch_manual_fail);
					break;
				case 204 :
					heatFragmentActivity.showToast(R.string.switch_off_fail);
					break;
				case 401 :
				case 402 :

					if (thermostatBean.getWork_mode().equals("0")) {
						mTempPicker.setData(String.valueOf(thermostatBean.getAutoTemp()/10.0));
					}else{
						mTempPicker.setData(String.valueOf(thermostatBean.getCurrent_temprature()/10.0));
					}
					if ("3".equals(modifyMode)) {
						heatFragmentActivity.showToast(R.string.update_boost_fail);
					} else {
						heatFragmentActivity.showToast(R.string.update_temperature_fail);
					}
					break;
				case 406 :
					heatFragmentActivity.showToast(R.string.open_boost_fail);
					break;
				case 407 :
					heatFragmentActivity.showToast(R.string.cancel_boost_fail);
					break;

				default :
					break;
			}
		}
	}
	@Override
	public void onPositiveButton(int time, int temp) {
		modifyTemperature(temp, 406, "3", true, time * 60);
	}

	@Override
	public void onNeutralButton(int time, int temp) {
		if ("3".equals(thermostatBean.getWork_mode())) {
			try {
				temp = (int) PreferencesUtil.getPreferences(getActivity(),
						"0", temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			modifyTemperature(temp,
					407, "0", false, time * 60);
		}
	}
	/**
	 * Filled in init from DateUtil.getWeekDay; its first entry becomes weekDay.
	 */
	List<Integer> dateList;
}
