/*
 * Settings screen that shows the stored account email and username and routes each settings row to
 * its action. initData must run before any click, because it builds the rename AlertView and the
 * EditText that onClick, onItemClick and closeKeyboard use. Renaming runs from onClick to the
 * AlertView, then onItemClick and modifyUserName, then a network request whose result arrives in
 * onSuccessful, onNotData or onError. t_username carries the requested name across that round trip
 * and is saved only on a true status. Logging out is confirmed in an AirDialog, then stops
 * PushService and restarts at LoginActivity on a cleared task.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.ProfileActivity;
import cn.com.ralvonix.home.activity.add_devices.WlanConnectInputActivity;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.activity.user.ModifyPwdActivity;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import cn.com.ralvonix.home.utils.Utils;
import cn.com.ralvonix.home.widget.AirDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseToolBarActivity implements OnItemClickListener, OnDismissListener
        , NetworkReturnDataListener {
    @BindView(R.id.setting_username_tv)
    TextView settingUsernameTv;
    @BindView(R.id.setting_account_iv)
    ImageView settingAccountIv;
    @BindView(R.id.setting_account_tv)
    TextView settingAccountTv;
    @BindView(R.id.setting_username_rl)
    RelativeLayout settingUsernameRl;
    @BindView(R.id.setting_changePwd_rl)
    RelativeLayout settingChangePwdRl;
    @BindView(R.id.setting_help_rl)
    RelativeLayout settingHelpRl;
    @BindView(R.id.setting_feedback_rl)
    RelativeLayout settingFeedbackRl;
    @BindView(R.id.setting_about_rl)
    RelativeLayout settingAboutRl;
    @BindView(R.id.setting_upgrade_rl)
    RelativeLayout settingUpgradeRl;
    @BindView(R.id.setting_logout_rl)
    RelativeLayout settingLogoutRl;
    @BindView(R.id.setting_holiday_rl)
    RelativeLayout settingHoliday_rl;
    /**
     * Logout confirmation dialog. logOut builds it only when it is null, and either button sets it
     * back to null after dismissing, so each later logout builds a fresh one.
     */
    AirDialog airDialog;
    @BindView(R.id.setting_configwifi_rl)
    RelativeLayout settingConfigwifiRl;
    private EditText etName;
    private InputMethodManager imm;
    private String nickname = "";
    private AlertView mAlertViewExt;

    private NetworkHelp networkHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        networkHelp = new NetworkHelp();

        //最后登录的账户名称
        String email = (String) PreferencesUtil.getPreferences
                (this, "email", "user@mail.example");
        settingAccountTv.setText(email);

        imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Cancel is the AlertView cancel button and confirm is its only other item; onItemClick
        // tells them apart with AlertView.CANCELPOSITION. This activity is passed as both the
        // item-click and the dismiss listener.
        mAlertViewExt = new AlertView(getString(R.string.setting_name_modify),
                getString(R.string.setting_please_input_name),
                getString(R.string.zj_cancel),
                null,
                new String[]{getString(R.string.zj_confirm)}, this, AlertView.Style.Alert, this);
        // The inflated form is attached inside the dialog. etName is kept so the typed name can be
        // read and the keyboard hidden through its window token.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);
        etName = (EditText) extView.findViewById(R.id.etName);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
            }
        });

        mAlertViewExt.addExtView(extView);

        String userName = (String) PreferencesUtil.getPreferences(this, "username", "");
        settingUsernameTv.setText(userName);

    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.setting_title);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @OnClick({R.id.setting_logout_rl, R.id.setting_username_rl, R.id.setting_changePwd_rl,
            R.id.setting_help_rl, R.id.setting_feedback_rl, R.id.setting_holiday_rl,
            R.id.setting_configwifi_rl, R.id.setting_about_rl, R.id.setting_upgrade_rl, R.id.setting_account_rl})
    public void onClick(View view) {
        // Dispatches by view id with no default branch, so a bound id without a case does nothing.
        switch (view.getId()) {
            //退出登录
            case R.id.setting_logout_rl:
                logOut();
                break;
            //修改用户名
            case R.id.setting_username_rl:
                // The dialog is shown first and then prefilled with the stored username, falling
                // back to a demo name when none is saved.
                mAlertViewExt.show();
                etName.setText((String) PreferencesUtil.getPreferences
                        (this, "username", "demo_user"));
                break;
            //修改密码
            case R.id.setting_changePwd_rl:
                // In demo mode the password screen is blocked and only a toast is shown.
                if (MyApplication.isDemo) {
                    showToast(R.string.test_chage_password);
                    return;
                }
                Utils.openActivity(this, ModifyPwdActivity.class);
                break;
            //帮助
            case R.id.setting_help_rl:
                // An implicit VIEW intent opens the help URL in whatever app handles it.
                // startActivity throws when no app can handle it, and the catch keeps the screen
                // alive in that case.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri content_url = Uri.parse
                            ("http://www.help.example");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //反馈
            case R.id.setting_feedback_rl:
                openActivity(FeedbackActivity.class);
                break;
            //设置假日模式
            case R.id.setting_holiday_rl:
                openActivity(HolidayActivity.class);
                break;
            case R.id.setting_configwifi_rl:
                openActivity(WlanConnectInputActivity.class);
                break;
            //关于软件
            case R.id.setting_about_rl:
                openActivity(AboutActivity.class);
                break;
            case R.id.setting_upgrade_rl:
                openActivity(DeviceUpgradeActivity.class);
                break;
            case R.id.setting_account_rl:
                openActivity(ProfileActivity.class);
                break;
        }
    }

    private void logOut() {
        if (airDialog == null)
            airDialog = new AirDialog.Builder(this)
                    .setRightOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The isShowing check ignores a late tap on a dismissed dialog. The
                            // push service is stopped and the demo flag cleared before
                            // LoginActivity opens with login_type 2. NEW_TASK together with
                            // CLEAR_TASK removes this screen and everything below it from the back
                            // stack.
                            if (airDialog != null && airDialog.isShowing()) {
                                airDialog.dismiss();
                                airDialog = null;
                                //关闭推送服务
                                Intent intent = new Intent(SettingActivity.this,
                                        PushService.class);
                                stopService(intent);
                                Bundle bundle = new Bundle();
                                bundle.putInt("login_type", 2);
                                MyApplication.isDemo = false;
                                openActivity(LoginActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                        }
                    })
                    .setLeftOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (airDialog != null && airDialog.isShowing()) {
                                airDialog.dismiss();
                                airDialog = null;
                            }
                        }
                    }).create();
        airDialog.show();
    }

    /**
     * Name sent in the last rename request, held until onSuccessful writes it to preferences and
     * to the label.
     */
    private String t_username;

    private void modifyUserName(String new_username) {
        // Sends token, user_id and the new name with request code MODIFYUSERNAME. Every callback
        // below dismisses the progress HUD shown here.
        showKProgressHUD(true);
        String url = ConstantsAPI.MODIFYUSERNAME;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", user_id);
        params.put("new_username", new_username);
        t_username = new_username;
        new NetworkHelp().requestNet(url, params, this, BaseMessage.class, ConstantsAPI.RequestCode.MODIFYUSERNAME, true);
    }

    @Override
    public void onDismiss(Object o) {
        // Any dismissal of the rename dialog, including the back key path in onKeyDown, hides the
        // soft keyboard.
        closeKeyboard();
    }

    @Override
    public void onItemClick(Object o, int position) {
        closeKeyboard();
        // Only a non-cancel item of the rename dialog sends a request. An empty name shows a
        // prompt instead, while whitespace-only text still passes because only isEmpty is checked.
        if (o == mAlertViewExt) {
            if (position != AlertView.CANCELPOSITION) {
                String name = etName.getText().toString();
                if (name.isEmpty()) {
                    showToast(R.string.setting_input_prompt);
                } else {
                    modifyUserName(name);
                }
            }
        }
    }

    private void closeKeyboard() {
        // Relies on etName from initData for the window token. The dialog's bottom margin is reset
        // to 0 along with hiding the keyboard.
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        mAlertViewExt.setMarginBottom(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) closes an open rename dialog and is consumed. Back
        // reaches the base handling only when no dialog is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mAlertViewExt != null && mAlertViewExt.isShowing()) {
                mAlertViewExt.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        // Only the rename request is handled. A true status stores t_username under the username
        // key and shows it, so the label changes only after the server accepts; a false status
        // leaves both untouched.
        switch (requestCode) {
            case ConstantsAPI.RequestCode.MODIFYUSERNAME:
                BaseMessage baseMessage = (BaseMessage) o;
                if (baseMessage.isStatus()) {
                    showToast(R.string.modify_nickname_success);
                    PreferencesUtil.setPreferences
                            (this, "username", t_username);
                    settingUsernameTv.setText(t_username);
                } else {
                    showToast(R.string.modify_nickname_fail);
                }
                break;
        }
    }

    @Override
    public void onNotData(int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        // A response with no data counts as a failed rename.
        switch (requestCode) {
            case ConstantsAPI.RequestCode.MODIFYUSERNAME:
                showToast(R.string.modify_nickname_fail);
                break;
        }
    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        // Errors show the same failure toast; retCode and retDetail are not shown to the user
        // here.
        switch (requestCode) {
            case ConstantsAPI.RequestCode.MODIFYUSERNAME:
                showToast(R.string.modify_nickname_fail);
                break;
        }
    }
}
