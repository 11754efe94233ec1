/*
 * Shows a device's settings screen. It takes a ThermostatBean from the intent extras, shows its
 * name, and asks the server for the device's details under request code 1102, filling the MAC,
 * version, serial, sak and IP labels from the single device returned. Tapping the name opens an
 * alert dialog with a text field; confirming a non-empty name sends a rename request under code
 * 1101, and on success the label, the bean and the intent extra are updated. Replies arrive
 * through the NetworkReturnDataListener callbacks, which switch on the request code. A failed or
 * empty detail request is retried after ten seconds through a Handler, as long as the inherited
 * isRuning flag is set.
 */
package cn.com.ralvonix.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.DeviceBeans;
import cn.com.ralvonix.home.bean.ThermostatBean;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备设置界面
 *
 */

public class DeviceSettingActivity extends BaseToolBarActivity implements OnItemClickListener, OnDismissListener, NetworkReturnDataListener {

    @BindView(R.id.device_setting_name_tv)
    TextView deviceSettingNameTv;
    @BindView(R.id.device_setting_name)
    TextView deviceSettingName;
    @BindView(R.id.device_setting_tv)
    TextView deviceSettingTv;
    @BindView(R.id.device_setting_version_tv)
    TextView deviceSettingVersionTv;
    @BindView(R.id.device_setting_update)
    TextView deviceSettingUpdate;
    @BindView(R.id.device_setting_current)
    TextView deviceSettingCurrent;
    @BindView(R.id.device_setting_newVersion_tv)
    TextView deviceSettingNewVersionTv;
    @BindView(R.id.device_setting_sn_tv)
    TextView deviceSettingSnTv;
    @BindView(R.id.device_setting_sak_tv)
    TextView deviceSettingSakTv;
    @BindView(R.id.device_setting_mac_tv)
    TextView deviceSettingMacTv;
    @BindView(R.id.device_setting_ip_tv)
    TextView deviceSettingIpTv;
    @BindView(R.id.device_setting_reset)
    Button deviceSettingReset;
    @BindView(R.id.device_setting_hint1)
    TextView deviceSettingHint1;

    /**
     * Name field inside the dialog's extra view; filled in onClick and read when the confirm
     * button is pressed.
     */
    private EditText etName;
    private AlertView mAlertViewExt;

    /**
     * Starts as the intent extra and is replaced by the server's device once the detail request
     * succeeds.
     */
    ThermostatBean thermostatBean;
    private InputMethodManager imm;
    private NetworkHelp networkHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_setting;
    }

    @Override
    protected void initData() {
        networkHelp = new NetworkHelp();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The activity is both the item-click and the dismiss listener of this dialog, so its
        // button presses arrive in onItemClick.
        mAlertViewExt = new AlertView(getString(R.string.setting_name_modify), getString(R.string.device_setting_below), getString(R.string.zj_cancel), null,
                new String[]{getString(R.string.zj_confirm)}, this, AlertView.Style.Alert, this);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);
        etName = (EditText) extView.findViewById(R.id.etName);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
            }
        });
        mAlertViewExt.addExtView(extView);


        // The activity must be started with a ThermostatBean parcelable extra; without extras
        // getExtras returns null and this line throws.
        thermostatBean = getIntent().getExtras().getParcelable("ThermostatBean");
        deviceSettingName.setText(thermostatBean.getDevice_name());
        getDeviceDate();

    }

    //获取设备信息
    private void getDeviceDate() {
        // The progress indicator is dismissed in whichever callback receives the reply.
        showKProgressHUD(true);
        String url = ConstantsAPI.GETDEVICESETTINGINFO;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        params.put("device_id", thermostatBean.getDevice_id());
        // Request code 1102 routes the reply to the device-information branch of each callback.
        networkHelp.requestNet(url, params, this, DeviceBeans.class, 1102, true);

    }

    // 获取设备信息失败后延时重试
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Retries only while the activity is running, which ends the ten-second retry loop
            // once it stops.
            if (isRuning)
                getDeviceDate();
        }
    };

    /**
     * 设置设备相关信息
     */
    public void setDeviceDate() {
        String mac = thermostatBean.getDevice_mac();
        // A 12-character MAC such as "AABBCCDDEEFF" gets a hyphen before every even index after
        // the first, giving "AA-BB-CC-DD-EE-FF"; any other length, or null, shows an empty label.
        if (mac != null && mac.length() == 12) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length(); i++) {
                if (i % 2 == 0 && i != 0 && i != mac.length() - 1) {
                    sb.append("-");
                }
                sb.append(mac.charAt(i));
            }
            mac = sb.toString();
        } else {
            mac = "";
        }
        deviceSettingMacTv.setText(mac);
        deviceSettingVersionTv.setText(thermostatBean.getDevice_version());
        deviceSettingSnTv.setText(thermostatBean.getDevice_sn());
        deviceSettingSakTv.setText(thermostatBean.getDevice_sak());
        deviceSettingIpTv.setText(thermostatBean.getDevice_ipAddress());

    }

    @OnClick(R.id.device_setting_name)
    public void onClick(View view) {
        mAlertViewExt.show();
        etName.setText("" + thermostatBean.getDevice_name());
    }

    String deviceName = "";

    private void modifyDeviceName(String newDeviceName) {
        showKProgressHUD(true);
        String url = ConstantsAPI.MODIFYDEVICENAME;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("new_device_name", newDeviceName);
        params.put("device_id", thermostatBean.getDevice_id());
        // Stored before sending because the success branch applies this name to the label and the
        // bean.
        deviceName = newDeviceName;
        networkHelp.requestNet(url, params, this, BaseMessage.class, 1101, true);

    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.device_seeting);
    }

    @Override
    protected void clickNavigation(View navigationView) {
        finish();
    }


    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // The keyboard is closed for any button, including cancel.
        closeKeyboard();
        if (o == mAlertViewExt) {
            // Position -1 is ignored, so only the confirm button can start a rename; an empty name
            // shows a prompt instead of sending.
            if (position == -1) return;
            String name = etName.getText().toString();
            if (name.isEmpty()) {
                showToast(R.string.setting_input_prompt_devicename);
            } else {
                modifyDeviceName(name);
            }
        }
    }

    private void closeKeyboard() {
        //关闭软键盘
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        //恢复位置
        mAlertViewExt.setMarginBottom(0);
    }

    @Override
    public void onSuccessful(Object result, int requestCode, boolean isShwoProgress) {
        dismissKProgressHUD();
        switch (requestCode) {
            case 1101://设备名

                BaseMessage baseMessage = (BaseMessage) result;
                if (baseMessage.isStatus()) {
                    showToast(R.string.modify_devicename_success);
                    deviceSettingName.setText(deviceName);
                    thermostatBean.setDevice_name(deviceName);
                    // Writing the updated bean back into the intent lets later reads of the extra
                    // see the new name.
                    getIntent().putExtra("ThermostatBean", thermostatBean);
                } else {
                    showToast(R.string.modify_devicename_fail);
                }
                break;

            case 1102://设备信息
                DeviceBeans de = (DeviceBeans) result;
                // Labels are filled only when the reply holds exactly one device; any other count
                // leaves them unchanged and schedules no retry.
                if (de.isStatus() && de.getDevices().size() == 1) {
                    thermostatBean = de.getDevices().get(0);
                    setDeviceDate();
                }
                break;
        }
    }

    @Override
    public void onNotData(int requestCode, boolean isShwoProgress) {
        // Replies that arrive after the activity has stopped running are dropped without
        // dismissing the progress indicator; onSuccessful has no such check.
        if (!isRuning) return;
        dismissKProgressHUD();
        switch (requestCode) {
            case 1101://设备名
                showToast(R.string.modify_devicename_fail);
                break;

            case 1102://设备信息
                // An empty device-information reply is retried after 10000 ms through the handler,
                // which does not read the message's what value.
                handler.sendEmptyMessageDelayed(1, 10000);
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo, int requestCode, boolean hideAV) {
        if (!isRuning) return;
        dismissKProgressHUD();
        switch (requestCode) {
            case 1101://设备名
                showToast(R.string.modify_devicename_fail);
                break;
            case 1102://设备信息
                handler.sendEmptyMessageDelayed(1, 10000);
                break;
        }
    }
}
