/*
 * Runs the device search: once coarse location access is held, a multicast SmartLink session sends
 * the Wi-Fi SSID and password while a three-minute countdown drives a progress ring and a ripple
 * animation. After SmartLink completes, a known QR code is bound through the server, retrying
 * every 2 seconds. Without one, the screen waits up to 60 seconds for a local broadcast carrying a
 * gateway id. Every outcome goes through SearchDeviceFinish to ConnectSuccessActivity or
 * ConnectFailureActivity and closes this screen. The timer, the SmartLink and network callbacks
 * and two handlers share flags such as mIsConncting, isCompleted and rippleAnimationIsFinish.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.LogUtil;
import cn.com.ralvonix.home.view.RippleBackgroundView;
import cn.com.ralvonix.home.view.SearchProgressView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 搜索设备界面
 */
@RuntimePermissions
public class SearchDeviceActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnItemClickListener, OnSmartLinkListener {

    @BindView(R.id.centerImage)
    ImageView mCenterImage;
    @BindView(R.id.content)
    RippleBackgroundView mPippleBackgroundView;
    @BindView(R.id.progress)
    SearchProgressView mSearchView;
    /**
     * Last progress value handed to the ring, in percent of the three minutes still remaining.
     */
    float time = 0;
    boolean isSuccess = false;

    private AnimationDrawable animDrawable;

    private String mSSId = "";
    private String mWifi_Pwd = "";
    /**
     * Empty or null means the device id is unknown and must come from a broadcast; the receiver
     * then replaces it with the gateway id. Bind requests send it with "00" appended.
     */
    private volatile String mQrCode = "";
    private MyCount myCount;
    /**
     * True while a SmartLink session is running; it keeps repeated onResume calls from starting a
     * second session.
     */
    private boolean mIsConncting = false;
    /**
     * Set once SmartLink reports a linked module or completion; the broadcast receiver ignores
     * gateway ids until it is true.
     */
    private boolean isCompleted = false;
    private boolean isConnected = false;
    /**
     * Static, so the back-press state is shared by every instance of this screen until the
     * 2-second reset message arrives.
     */
    private static boolean isExit = false;

    protected ISmartLinker mSnifferSmartLinker;
    AlertView cameraAlerView;//显示权限申请提示框
    private NetworkHelp networkHelp;

    /**
     * Set when the three-minute countdown ends; from then on bind failures go straight to the
     * failure screen instead of retrying.
     */
    boolean rippleAnimationIsFinish;
    private static final int WHAT_BINDINGDEVICE = 101;
    private static final int WHAT_TCP_FAIL = 102;

    private BroadcastReceiver mWifiChangedReceiver;

    /**
     * 180000 ms, which is also the divisor that turns the remaining time into a percentage.
     */
    private static final long THREE_MINUTES = 60 * 3 * 1000;
    /**
     * Bind retries counted by the WHAT_BINDINGDEVICE handler, but only while isConfig is false.
     */
    int count = 0;
    /**
     * Chooses whether SearchDeviceFinish forwards its bundle to the next screen.
     */
    boolean isConfig = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        networkHelp = new NetworkHelp();
        // Intent extras are read before init, so the SSID, password and QR code are in place
        // before the countdown and the permission check start.
        initBundleData();
        init();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_device;
    }

    @Override
    protected void initData() {

        String title = getString(R.string.prompt);
        String mes = getString(R.string.opened_ACCESS_COARSE_LOCATION);
        cameraAlerView = new AlertView(title, mes, null, null, new String[]{getString(R.string.how_config_ok)}, this, AlertView.Style.Alert, this);

    }

    @Override
    protected void setTitleText() {

    }

    @Override
    protected void clickNavigation(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher route the grant result to pickFromCamera or to the denial
        // handlers.
        SearchDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showRationaleDialog(String msg, final PermissionRequest request) {
        // Allow resumes the pending permission request and refuse cancels it; the dialog cannot be
        // dismissed without choosing one of them.
        new AlertDialog.Builder(this).setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                request.cancel();
            }
        }).setCancelable(false).setMessage(msg).show();

    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void pickFromCamera() {
        startSmartLink();
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForCamera(final PermissionRequest request) {
        showRationaleDialog(getString(R.string.operation_requires_camera), request);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    void onCameraDenied() {
        finish();
        Toast.makeText(this, R.string.permission_coarse_denied, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    void onCameraNeverAskAgain() {
        Toast.makeText(this, R.string.permission_coarse_never_askagain, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Checked on every resume; once a session is running, startSmartLink ignores the repeat
        // call.
        SearchDeviceActivityPermissionsDispatcher.pickFromCameraWithCheck(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the session and detaches this listener so no SmartLink callback reaches a
        // destroyed activity; cancelCountDown also drops queued retry and timeout messages.
        if (mSnifferSmartLinker.isSmartLinking()) {
            mSnifferSmartLinker.stop();
        }
        mIsConncting = false;
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cancelCountDown();
        super.onDestroy();
    }

    private void init() {
        mSearchView.setScale(mSearchView.getLayoutParams().width, mSearchView.getLayoutParams().height);
        setBackgroundResources(mCenterImage, R.drawable.wifi_list_slow_anim);
        // animDrawable must be assigned before MyCount is built, because the MyCount constructor
        // starts this animation.
        animDrawable = (AnimationDrawable) mCenterImage.getBackground();
        myCount = new MyCount(THREE_MINUTES, 1000);
        myCount.start();
    }

    private void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Expects extras to be present, since getExtras is null without them. A missing "QR_Code"
        // becomes the empty string, which selects the broadcast path after SmartLink completes.
        mSSId = bundle.getString("SSId");
        mWifi_Pwd = bundle.getString("wifi_pwd");
        mQrCode = bundle.getString("QR_Code", "");
        LogUtil.i("tomlee", "二维码数字===" + mQrCode + "==" + mSSId);
    }

    private void startSmartLink() {
        // The flag is set only after start returns. If start throws, the flag stays false and the
        // next resume tries again.
        if (!mIsConncting) {
            try {
                mSnifferSmartLinker.setOnSmartLinkListener(this);
                mSnifferSmartLinker.start(getApplicationContext(), mWifi_Pwd, mSSId);
                mIsConncting = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Drives the three-minute search: the constructor starts the ripple and frame animations, each
     * one-second tick moves the progress ring, and the finish opens the failure screen.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mPippleBackgroundView.startRippleAnimation();
            animDrawable.start();
            if (ConstantsAPI.DEVICE_TYPE == 1 || ConstantsAPI.DEVICE_TYPE == 2) {

            }
            else if (ConstantsAPI.DEVICE_TYPE == 3) {

            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("tomlee", getClass().getSimpleName() + "---onTick");
            if (!isSuccess) {
                // Remaining share of the three minutes in percent; for example, 90000 ms left
                // gives 90000 * 100 / 180000 = 50.
                time = millisUntilFinished * 100.0F / (float) THREE_MINUTES;
                mSearchView.setAngle(time);
            }
        }

        @Override
        public void onFinish() {
            // Set before the screen change so that any bind response still arriving takes the
            // failure branch.
            rippleAnimationIsFinish = true;
            Log.i("tomlee", getClass().getSimpleName() + "---onFinish");
            if (notOnDestroy) {
                SearchDeviceFinish(ConnectFailureActivity.class);
            }
        }
    }

    private void cancelCountDown() {
        // Stops both animations and the timer and removes queued bind and TCP-timeout messages, so
        // nothing reopens a screen after this one is gone.
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        mPippleBackgroundView.stopRippleAnimation();
        myCount.cancel();
        handler.removeMessages(WHAT_TCP_FAIL);
        handler.removeMessages(WHAT_BINDINGDEVICE);
    }

    /**
     * Resets the ring, opens the given screen only while notOnDestroy is set, and finishes this
     * screen either way.
     */
    private void SearchDeviceFinish(Class clazz) {
        mSearchView.setAngle(0);
        if (notOnDestroy) {
            openActivity(clazz);
        }
        finish();
    }

    private void SearchDeviceFinish(Class clazz, Bundle bundle) {
        mSearchView.setAngle(0);
        // With isConfig false the bundle is dropped and the target opens without extras.
        if (isConfig) {
            if (notOnDestroy) {
                openActivity(clazz, bundle);
            }
        }
        else {
            if (notOnDestroy) {
                openActivity(clazz);
            }
        }
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        // Back needs two presses within 2 seconds. The first shows a hint and schedules a reset of
        // isExit; the second reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                showToast(R.string.search_prompt_exit);
                // 利用handler延迟发送更改状态信息
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                isHandler = super.onKeyDown(keyCode, event);
            }
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }

        return isHandler;
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Set the background Resources
     */
    public void setBackgroundResources(ImageView imageView, int id) {
        imageView.setBackgroundResource(id);
    }

    /**
     * Request code 501 routes the server reply to case 501 of onSuccessful, onNotData and onError;
     * the barcode carries mQrCode with "00" appended.
     */
    public void bindingDevice() {
        String url = ConstantsAPI.BINDINGDEVICE;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        params.put("barcode", mQrCode + "00");
        networkHelp.requestNet(url, params, this, BaseMessage.class, 501, false);
    }

    @Override
    public void onSuccessful(Object data, int requestContent, boolean allowLoading) {
        switch (requestContent) {
            case 501:
                BaseMessage message = (BaseMessage) data;
                // A true status ends in the success screen, which receives the forwarded
                // in_SearchDeviceActivity value and error code 4.
                if (message.isStatus()) {
                    Bundle b = new Bundle();
                    b.putInt("in_SearchDeviceActivity", getIntent().getIntExtra("in_SearchDeviceActivity", 0));
                    b.putInt("error_code", 4);
                    SearchDeviceFinish(ConnectSuccessActivity.class, b);
                }
                else {
                    // After the countdown has ended no retry is scheduled; the failure screen
                    // opens without an error code and so keeps its default texts.
                    if (rippleAnimationIsFinish) {
                        SearchDeviceFinish(ConnectFailureActivity.class);
                    }
                    else {
                        // Server codes 22, 23 and 24 map to failure-screen codes 1, 2 and 3; any
                        // other code retries the bind after 2 seconds.
                        if (message.getError_code() == 22) {
                            Bundle b = new Bundle();
                            b.putInt("error_code", 1);
                            SearchDeviceFinish(ConnectFailureActivity.class, b);
                        }
                        else if (message.getError_code() == 23) {
                            Bundle b = new Bundle();
                            b.putInt("error_code", 2);
                            SearchDeviceFinish(ConnectFailureActivity.class, b);
                        }
                        else if (message.getError_code() == 24) {
                            getIntent().getIntExtra("in_SearchDeviceActivity", 0);
                            Bundle b = new Bundle();
                            b.putInt("error_code", 3);
                            SearchDeviceFinish(ConnectFailureActivity.class, b);

                        }
                        else {
                            handler.sendEmptyMessageDelayed(WHAT_BINDINGDEVICE, 2000);
                        }
                    }
                }
                break;

        }

    }

    /**
     * Handles delayed work on the main thread: WHAT_BINDINGDEVICE retries the bind, and
     * WHAT_TCP_FAIL ends the search with error code 4. Messages are ignored once notOnDestroy is
     * false.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (notOnDestroy) {
                if (msg.what == WHAT_BINDINGDEVICE) {
                    // count grows only when isConfig is false. For example, with isConfig false
                    // the fourth retry message makes count 4 and opens the failure screen without
                    // a code.
                    if (!isConfig)
                        count++;
                    if (notOnDestroy) {
                        if (count > 3) {
                            SearchDeviceFinish(ConnectFailureActivity.class);
                        }
                        else {
                            // While retries are still allowed, a finished countdown ends the
                            // search with error code 4; otherwise another bind request is sent.
                            if (rippleAnimationIsFinish || count > 15) {
                                //minutes finish--go failure or die
                                Bundle b = new Bundle();
                                b.putInt("error_code", 4);
                                SearchDeviceFinish(ConnectFailureActivity.class, b);
                            }
                            else {
                                bindingDevice();
                            }
                        }

                    }
                }
                else if (msg.what == WHAT_TCP_FAIL) {
                    Bundle b = new Bundle();
                    b.putInt("error_code", 4);
                    SearchDeviceFinish(ConnectFailureActivity.class, b);
                }
            }
        }

    };

    @Override
    public void onNotData(int requestContent, boolean allowLoading) {
        // No data, like a network error in onError, leads to a retry every 2 seconds until the
        // countdown has finished, and then to failure with error code 4.
        switch (requestContent) {
            case 501:
                if (rippleAnimationIsFinish) {
                    Bundle b = new Bundle();
                    b.putInt("error_code", 4);
                    SearchDeviceFinish(ConnectFailureActivity.class, b);
                }
                else {
                    handler.sendEmptyMessageDelayed(WHAT_BINDINGDEVICE, 2000);
                }
                break;

        }
    }

    @Override
    public void onError(int erroCode, String message, int requestContent, boolean allowLoading) {
        switch (requestContent) {
            case 501:
                if (rippleAnimationIsFinish) {
                    Bundle b = new Bundle();
                    b.putInt("error_code", 4);
                    SearchDeviceFinish(ConnectFailureActivity.class, b);
                }
                else {
                    handler.sendEmptyMessageDelayed(WHAT_BINDINGDEVICE, 2000);
                }
                break;

        }
    }


    @Override
    public void onItemClick(Object o, int position) {
        if (o == cameraAlerView) {
            // Position -1 is ignored. Any other button starts SmartLink and closes the dialog if
            // it is still showing.
            if (position == -1) {
            }
            else {
                startSmartLink();
                if (cameraAlerView.isShowing()) {
                    cameraAlerView.dismiss();
                }
            }

        }
    }

    /**
     * Created on the main thread with the activity, so SmartLink callbacks posted through it
     * change views and flags there.
     */
    protected Handler mViewHandler = new Handler();

    @Override
    public void onLinked(final SmartLinkedModule module) {
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the module as found so the broadcast receiver may accept a gateway id.
                isCompleted = true;
                Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_new_module_found, module.getMac(), module.getModuleIP()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCompleted() {
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_completed), Toast.LENGTH_SHORT).show();
                // Clears the running flag, so a later resume may start a new session.
                mIsConncting = false;
                // Without a QR code, success must come from the broadcast receiver within 60
                // seconds, or else WHAT_TCP_FAIL fails with code 4. With a QR code, binding starts
                // after 2 seconds.
                if (mQrCode == null || mQrCode.length() == 0) {
                    handler.sendEmptyMessageDelayed(WHAT_TCP_FAIL, 60 * 1000);
                    isCompleted = true;
                }
                else {
                    handler.sendEmptyMessageDelayed(WHAT_BINDINGDEVICE, 2000);

                }
            }
        });
    }

    @Override
    public void onTimeOut() {
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                mIsConncting = false;
                // A SmartLink timeout fails without an error code, so the failure screen keeps its
                // default texts.
                SearchDeviceFinish(ConnectFailureActivity.class);
            }
        });
    }

    /**
     * Listens for the TCP update action and acts only while no QR code is known. It needs message
     * type "F", a 10-character gatewayId, a live screen and a completed SmartLink.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.com.esi.home.tcp.updata".equals(intent.getAction())) {
                Bundle pushBundle = intent.getBundleExtra("pushKey");
                if ("".equals(mQrCode) || mQrCode == null) {
                    if (pushBundle != null) {
                        String mess_type = pushBundle.getString("message_type");
                        if (mess_type != null && mess_type.equals("F")) {
                            //get gatewayId
                            String gatewayId = pushBundle.getString("gatewayId");
                            if (gatewayId != null && gatewayId.length() == 10) {
                                if (notOnDestroy && isCompleted) {
                                    String mac = pushBundle.getString("TCP_Device_Mac");
                                    // Without a TCP_Device_Mac entry the gateway id goes straight
                                    // to the success screen. With one, the id becomes mQrCode,
                                    // which also stops this receiver from acting again, and
                                    // binding starts at once.
                                    if (mac == null) {
                                        Bundle b = new Bundle();
                                        b.putString("gatewayId", gatewayId);
                                        b.putInt("in_SearchDeviceActivity", getIntent().getIntExtra("in_SearchDeviceActivity", 0));
                                        SearchDeviceFinish(ConnectSuccessActivity.class, b);
                                    }
                                    else {
                                        //binding device
                                        mQrCode = gatewayId;
                                        handler.sendEmptyMessageDelayed(WHAT_BINDINGDEVICE, 0);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

}
