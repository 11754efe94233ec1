/*
 * Runs the home screen: a two-row list, a pull-to-refresh spinner, the saved account name and an
 * avatar image. The spinner never triggers loading; it is only cleared by a delayed message 1 to
 * the handler. Tapping the avatar opens an action sheet whose choices pass through
 * HomeActivityPermissionsDispatcher, which calls pickFromCamera or pickFromGallery once
 * permissions are held. Picked images reach the crop manager through onActivityResult, and it
 * answers through the CropperHandler methods here. The second row's "more" action edits
 * credentials that OnItemClick later passes to another app's login screen.
 */
package cn.com.ralvonix.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import cn.com.ralvonix.home.adapter.HomeAdapter;
import cn.com.ralvonix.home.adapter.RecycleViewDivider;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.crop.MyCropperManager;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.listener.OnItemActionListener;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.DensityUtil;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeActivity extends BaseToolBarActivity implements OnItemActionListener, NetworkReturnDataListener, OnItemClickListener, OnDismissListener, CropperHandler {

    public static final String TAG = HomeActivity.class.getSimpleName();
    public static final String GOOGLE_REFRESH_TYPE = "google_refresh_type";

    private HomeAdapter homeAdapter;
    /**
     * Row labels for the adapter; initData appends two entries, so running it twice would
     * duplicate the rows, and their order fixes the positions 0 and 1 handled in OnItemClick.
     */
    List<String> list = new ArrayList<>();
    @BindView(R.id.systemSetting_iv) ImageView imageView;
    @BindView(R.id.activity_main_swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.swipe_target) RecyclerView recyclerView;
    @BindView(R.id.display_account_tv) TextView accountTv;
    @BindView(R.id.head_portrait_iv) ImageView portraitIv;

    /**
     * mAlertViewExt is the credentials dialog and moreAlert the avatar source sheet; both send
     * clicks and dismissals to this activity, and onItemClick tells them apart by reference.
     */
    private AlertView mAlertViewExt, moreAlert;
    private EditText smartUsreNameEt, smartPasswordEt;
    private InputMethodManager imm;
    private int mPageNum;
    private int mType;

    /**
     * Handles only message 1, which hides the refresh spinner; it is posted with a 1000 ms delay
     * from onResume and 2000 ms from onRefresh, and is dropped when isRuning is false.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isRuning) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // The spinner may already be off, for example cleared by onPause, so a late
                    // message then changes nothing.
                    if (mSwipeRefreshLayout.isRefreshing() == false) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;

            }
        }

    };

    @Override
    protected void initData() {
        String itemTextOne = getString(R.string.heanting_control);
        String itemTextTwo = getString(R.string.power_control);
        list.add(itemTextOne);
        list.add(itemTextTwo);
        homeAdapter = new HomeAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(homeAdapter);

        // Divider thickness of 0.6 dp in pixels, about 1.2 px at density 2.0 before any rounding
        // DensityUtil applies.
        int heigth = DensityUtil.dip2px(this, 0.6f);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, heigth, getResources().getColor(R.color.zj_grey)));

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull does not reload anything; it only schedules the spinner to be hidden 2000 ms
        // later.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        // Kept for closeKeyboard, which hides the keyboard opened by the credentials fields.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        String esi_camera = getString(R.string.esi_camera);
        String choose_photo = getString(R.string.choose_photo);
        String cancel = getString(R.string.zj_cancel);
        // Hands this activity, as CropperHandler, to the crop manager singleton before any pick
        // action can run.
        MyCropperManager.getInstance().build(this);
        // Action sheet items are camera at position 0 and gallery at position 1, the order the
        // switch in onItemClick relies on.
        moreAlert = new AlertView(null, null, cancel, null,
                new String[]{esi_camera, choose_photo},
                this, AlertView.Style.ActionSheet, this);

        // Alert with a single confirm button; the inflated layout supplies the name and password
        // fields that onItemClick reads and OnItemMore fills.
        mAlertViewExt = new AlertView(null, getString(R.string.set_centro_smart_title), getString(R.string.zj_cancel), null, new String[]{getString(R.string.zj_confirm)}, this, AlertView.Style.Alert, this);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.centro_smart_login_alertext, null);
        smartUsreNameEt = (EditText) extView.findViewById(R.id.etName);
        smartPasswordEt = (EditText) extView.findViewById(R.id.etpwd);
        mAlertViewExt.addExtView(extView);

    }

    @Override
    protected void setTitleText() {
    }

    @Override
    protected void clickNavigation(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each resume stops PushService, shows the stored account name, shows the spinner for about
     * one second and loads the avatar.
     */
    @Override protected void onResume() {
        super.onResume();
        Intent it = new Intent(this, PushService.class);
        it.putExtra("pushClose", true);
        stopService(it);
        String userName = (String) PreferencesUtil.getPreferences(this, "username", "");
        accountTv.setText(userName);
        mSwipeRefreshLayout.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 1000);

        String headPic = (String) PreferencesUtil.getPreferences(this, "headPic", "");
        // Only a value containing a dot is used; the local name is the text after the last slash,
        // so "a/b/pic.png" gives "pic.png", and a value with no slash gives lastIndexOf -1 and
        // keeps the whole string.
        if (headPic != null && headPic.contains(".")) {
            String fileName = headPic.substring(headPic.lastIndexOf("/") + 1);
            File f = new File(MyApplication.downloadFileDir + "/" + fileName);
            if (f.exists()) {
                // A null bitmap leaves the current image unchanged.
                Bitmap bitmap = decodeFile(f, 100, 100);
                if (bitmap != null) {
                    portraitIv.setImageBitmap(bitmap);
                }
            } else {
                // When the file is not cached, downloadFile is asked to fetch it under the same
                // name; initHeadPic applies the same 100 by 100 decode to a file it is given.
                downloadFile(headPic, fileName);
            }
        }
    }

    @Override public void initHeadPic(File f) {
        Bitmap bitmap = decodeFile(f, 100, 100);
        if (bitmap != null) {
            portraitIv.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.systemSetting_iv, R.id.head_portrait_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.systemSetting_iv:
                openActivity(SettingActivity.class);
                break;
            case R.id.head_portrait_iv:
                moreAlert.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    /**
     * Turning the spinner off here makes a delayed message 1 that arrives later hit the
     * isRefreshing check and return.
     */
    @Override protected void onPause() {
        super.onPause();
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Position 0 opens the heating device list. Position 1 opens the other app's login activity
     * with the saved credentials, or its store page when that app is missing. Any other position
     * does nothing.
     */
    @Override
    public void OnItemClick(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(HomeActivity.this, HeatDevicesListActivity.class);
                startActivity(intent);
                break;
            case 1:
                boolean isInstall1 = checkInstall("com.esi.home");
                if (!isInstall1) {
                    launchAppDetail("com.esi.home", "com.android.vending");
                } else {
                    ComponentName com = new ComponentName("com.esi.home", "com.esi.home.activity.user.LoginActivity");
                    Intent it = new Intent();
                    Bundle bundle = new Bundle();
                    // These values are what onItemClick saved from the credentials dialog; both
                    // default to "" when never saved.
                    String email = (String) PreferencesUtil.getPreferences(this, "username_smart", "");
                    String pwd = (String) PreferencesUtil.getPreferences(this, "pwd_smart", "");
                    bundle.putString("account", email);
                    bundle.putString("pwd", pwd);
                    it.putExtras(bundle);
                    it.setComponent(com);
                    startActivity(it);
                }
                break;
        }
    }

    /**
     * Only row 1 has a "more" dialog; its fields are refilled from the stored values each time it
     * opens, discarding unsaved edits.
     */
    @Override public void OnItemMore(int position) {
        if (position == 1) {
            mAlertViewExt.show();
            String userName = (String) PreferencesUtil.getPreferences(this, "username_smart", "");
            String pwd = (String) PreferencesUtil.getPreferences(this, "pwd_smart", "");
            smartUsreNameEt.setText(userName);
            smartPasswordEt.setText(pwd);
        }
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        boolean install = checkInstall(marketPkg);
        if (!install) {
            showToast("Did not find the Google App store");
        } else {
            try {
                if (TextUtils.isEmpty(appPkg))
                    return;
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPkg))
                    intent.setPackage(marketPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both alerts share this listener, so dismissing either hides the keyboard.
     */
    @Override public void onDismiss(Object o) {
        closeKeyboard();
    }

    /**
     * The password field's window token is used for the whole window; the dialog's bottom margin
     * is reset to 0.
     */
    private void closeKeyboard() {
        imm.hideSoftInputFromWindow(smartPasswordEt.getWindowToken(), 0);
        mAlertViewExt.setMarginBottom(0);
    }

    /**
     * Confirm on the credentials dialog saves both fields to preferences, even when empty. For the
     * avatar sheet, positions other than 0 and 1 do nothing.
     */
    @Override public void onItemClick(Object o, int position) {
        if (o == mAlertViewExt && position != AlertView.CANCELPOSITION) {
            closeKeyboard();
            String name = smartUsreNameEt.getText().toString();
            String pwd = smartPasswordEt.getText().toString();
            PreferencesUtil.setPreferences(this, "pwd_smart", pwd);
            PreferencesUtil.setPreferences(this, "username_smart", name);
        } else if (o == moreAlert) {
            switch (position) {
                case 0:
                    // Goes through the dispatcher so the camera permissions are checked or
                    // requested before pickFromCamera runs.
                    HomeActivityPermissionsDispatcher.pickFromCameraWithCheck(this);
                    break;
                case 1:
                    HomeActivityPermissionsDispatcher.pickFromGalleryWithCheck(this);
                    break;
            }
        }
    }

    @Override public Activity getActivity() {
        return this;
    }

    @Override public CropperParams getParams_2() {
        return new CropperParams(1, 1);
    }

    /**
     * The cropped image is loaded from its Uri; on IOException the trace is printed, the old image
     * stays and no toast is shown.
     */
    @Override public void onCropped(Uri uri) {
        try {
            Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            portraitIv.setImageBitmap(bm);
            showToast(R.string.Change_avatar_success);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override public void onCropCancel() {

    }

    @Override public void onCropFailed(String msg) {
        showToast(R.string.Failed_change_Avatar);
    }

    @Override public void onSuccessful(Object o, int requestCode, boolean hideAV) {

    }

    @Override public void onNotData(int requestCode, boolean hideAV) {

    }

    @Override public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the crop manager whatever the request code, so any
        // filtering happens inside it.
        MyCropperManager.getInstance().handlerResult(requestCode, resultCode, data);
    }

    /**
     * 拍照并裁切图片
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void pickFromCamera() {
        MyCropperManager.getInstance().pickFromCamera();
    }

    /**
     * 从相册选择图片并裁切
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void pickFromGallery() {
        MyCropperManager.getInstance().pickFromGallery();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForCamera(final PermissionRequest request) {
        showRationaleDialog(getString(R.string.operation_requires_camera), request);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForPick(final PermissionRequest request) {
        showRationaleDialog(getString(R.string.operation_requires_memory), request);
    }

    /**
     * Also called by the dispatcher when the camera rationale is refused, or when a target below
     * SDK 23 still lacks the permissions.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraDenied() {
        Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraNeverAskAgain() {
        Toast.makeText(this, R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be dismissed without a choice: Allow calls proceed, which asks the system,
     * and Refuse calls cancel.
     */
    private void showRationaleDialog(String message, final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message).show();
    }

    /**
     * Only the first back press, with repeat count 0, is checked. It closes the credentials dialog
     * first, otherwise the avatar sheet. Otherwise the key goes to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAlertViewExt != null && mAlertViewExt.isShowing()) {
                mAlertViewExt.dismiss();
                return true;
            } else if (moreAlert != null && moreAlert.isShowing()) {
                moreAlert.dismiss();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
