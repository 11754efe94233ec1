/*
 * Drives a two-step password reset. The user enters an email and asks for a verification code,
 * then enters that code and a new password twice to submit the reset. Both requests go through
 * NetworkHelp with this activity as the listener. Results return to onSuccessful, onNotData or
 * onError, tagged by request code. The validators fill the email, verification and pwd fields that
 * confirmPwd then sends. A successful reset sets isSuccess, and pressing the alert's button then
 * returns result 1 and closes the screen.
 */
package cn.com.ralvonix.home.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.DeviceBeans;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.MatchString;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * */
public class ForgetPasswordActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnItemClickListener, OnDismissListener {

    @BindView(R.id.forget_pwd_email_et)
    EditText mEmailEt;
    @BindView(R.id.getCodePwd_btn)
    Button mGetCodePwdBtn;
    @BindView(R.id.forget_pwd_vercode_et)
    EditText mPwdVercodeEt;
    @BindView(R.id.forget_password_et)
    EditText mPasswordEt;
    @BindView(R.id.forget_confirm_password_btn)
    EditText mConfirmPwdEt;
    @BindView(R.id.error_hint_tv)
    TextView errorHintTv;
    @BindView(R.id.forget_confirm_btn)
    Button mConfirmBtn;

    /**
     * Created in onCreate, so the requests assume onCreate has already run.
     */
    NetworkHelp networkHelp;
    /**
     * These four values are filled by the check methods, not by input listeners. confirmPwd sends
     * whatever the last validation chain stored.
     */
    String email;
    String verification;
    String pwd;
    String confirmPwd;

    /**
     * Holds only the most recently shown alert. onItemClick matches it by identity, and the back
     * key dismisses it.
     */
    private AlertView deleteAlert;
    //密码修改是否成功
    private boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelp = new NetworkHelp();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_forget_user_pwd;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.forget_password);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @OnClick({R.id.getCodePwd_btn, R.id.forget_confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCodePwd_btn:
                // Passing true makes validation errors show as alert dialogs instead of toasts.
                if (checkoutEmail(true)) {
                    email = mEmailEt.getText().toString();
                    resetPwdGetIdentifyingCcode(email);
                }
                break;
            case R.id.forget_confirm_btn:
                // The && chain stops at the first failed check, so only one message appears.
                // checkConfirmPwd must come after checkPwd because it compares against the pwd
                // that checkPwd just stored.
                if (checkoutEmail(false) && checkVeriCode() && checkPwd() && checkConfirmPwd()) {
                    confirmPwd();
                }
                break;
        }
    }


    /**
     * 发送验证码
     */
    public void resetPwdGetIdentifyingCcode(String email) {
        // The progress HUD stays up until a callback gets isDismiss true.
        showKProgressHUD(true, getString(R.string.please_wait));
        String url = ConstantsAPI.RESETPWDGETIDENTIFYINGCODE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        // The request code passed here comes back in each callback, which is how the callbacks
        // tell the code request from the reset request.
        networkHelp.requestNet(url, params, ForgetPasswordActivity.this, DeviceBeans.class, ConstantsAPI.RequestCode.RESETPWDGETIDENTIFYINGCODE, true);
    }

    /**
     * 重置密码
     */
    public void confirmPwd() {
        showKProgressHUD(true, getString(R.string.please_wait));
        String url = ConstantsAPI.RESETPWD;
        Map<String, String> params = new HashMap<String, String>();
        // These values come from the fields set by the validation chain just before this call.
        params.put("identifying", verification);
        params.put("email", email);
        params.put("password", pwd);
        networkHelp.requestNet(url, params, ForgetPasswordActivity.this, DeviceBeans.class, ConstantsAPI.RequestCode.RESETPWD, true);
    }

    /**
     * 校验邮箱
     */
    public boolean checkoutEmail(boolean isShow) {
        boolean ischeck = false;
        email = mEmailEt.getText().toString();
        // Branches on empty versus malformed only after the format check fails.
        if (!MatchString.isEmail(email)) {
            if (email.length() == 0) {
                if (isShow) {
                    showError(getString(R.string.forpwd_error), getString(R.string.mail_empty));
                } else {
                    showToast(R.string.mail_empty);
                }
            } else {
                if (isShow) {
                    showError(getString(R.string.forpwd_error), getString(R.string.email_error));
                } else {
                    showToast(R.string.email_error);
                }
            }
        } else {
            ischeck = true;
        }
        return ischeck;
    }

    /**
     * 校验验证码
     */
    public boolean checkVeriCode() {
        verification = mPwdVercodeEt.getText().toString();
        if (TextUtils.isEmpty(verification)) {
            showToast(R.string.ver_code_not_empty);
            return false;
        }
        return true;
    }

    /**
     * 校验密码
     */
    public boolean checkPwd() {
        boolean ischeck = false;
        pwd = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.pwd_not_empty);
        } else if (pwd.length() < 5) {
            showToast(R.string.pwd_length_6_14_bit);
        } else {
            ischeck = true;
        }
        return ischeck;
    }

    /**
     * 校验确认密码
     */
    public boolean checkConfirmPwd() {
        boolean ischeck = false;
        confirmPwd = mConfirmPwdEt.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast(R.string.confirm_pwd_not_empty);
        } else if (!confirmPwd.equals(pwd)) {
            showToast(R.string.confirm_pwd_must_pwd_same);
        } else {
            ischeck = true;
        }
        return ischeck;
    }

    @Override
    public void onSuccessful(Object response, int requestCode, boolean isDismiss) {
        // The HUD is dismissed only when the caller asks, so isDismiss controls whether the
        // spinner stays up.
        if (isDismiss) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case ConstantsAPI.RequestCode.RESETPWDGETIDENTIFYINGCODE://发送验证码
                // The response is treated as a BaseMessage, and its status and error code pick
                // which alert appears.
                BaseMessage baseMessage2 = (BaseMessage) response;
                if (baseMessage2.isStatus()) {
                    showError(getString(R.string.forpwd_open_message), getString(R.string.forpwd_open_eamil));
                } else {
                    if (baseMessage2.getError_code() == ConstantsAPI.ErrorCode.FORGIETPAASWORD_EMAIL_NOT_EXIST) {
                        showError(getString(R.string.forpwd_error), getString(R.string.email_does_not_exist));
                    } else {
                        showError(getString(R.string.forpwd_error), getString(R.string.get_verification_code_fail));
                    }
                }
                break;
            case ConstantsAPI.RequestCode.RESETPWD://重置密码
                BaseMessage baseMessage = (BaseMessage) response;
                if (baseMessage.isStatus()) {//成功
                    // Read in onItemClick, so only the success alert's button closes the screen.
                    isSuccess = true;
                    //清空密码
                    PreferencesUtil.setPreferences(this, "pwd", "");
                    //将密码记忆设置为未选中状态
                    PreferencesUtil.setPreferences(this, "LoginRemember", "0");
                    showError(getString(R.string.forpwd_open_message), getString(R.string.forpwd_reset_pwd_success));
                } else {//失败
                    if (baseMessage.getError_code() == ConstantsAPI.ErrorCode.FORGIETPAASWORD_EMAIL_NOT_EXIST) {//邮箱不存在
                        showError(getString(R.string.forpwd_error), getString(R.string.email_does_not_exist));
                    } else if (baseMessage.getError_code() == ConstantsAPI.ErrorCode.VERIFICATION_CODE_EXPIRED) {//验证码过期
                        showError(getString(R.string.forpwd_error), getString(R.string.verification_code_expired));
                    } else if (baseMessage.getError_code() == 3000) {
                        showError("Error", getString(R.string.Validation_usered));
                    } else if (baseMessage.getError_code() == ConstantsAPI.ErrorCode.VERIFICATION_CODE_ERROR) {//验证码错误
                        showError(getString(R.string.forpwd_error), getString(R.string.verification_code_error));
                    } else {
                        showError(getString(R.string.forpwd_error), getString(R.string.forpwd_reset_pwd_fail));
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so if the activity is left and resumed while the success alert
        // is still up, pressing its button no longer closes the screen.
        isSuccess = false;
    }

    @Override
    public void onNotData(int requestCode, boolean isDismiss) {
        if (isDismiss) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case ConstantsAPI.RequestCode.RESETPWD://重置密码
                showError(getString(R.string.forpwd_error), getString(R.string.forpwd_retrieve_pwd_fail));
                break;
            case ConstantsAPI.RequestCode.RESETPWDGETIDENTIFYINGCODE://发送验证码
                showToast(R.string.forpwd_fail);
                break;
        }
    }

    @Override
    public void onError(int errorNo, String strMsg, int requestCode, boolean isDismiss) {
        if (isDismiss) {
            dismissKProgressHUD();
        }
        switch (requestCode) {
            case ConstantsAPI.RequestCode.RESETPWD://重置密码
                showError(getString(R.string.forpwd_error), getString(R.string.forpwd_reset_pwd_fail));
                break;
            case ConstantsAPI.RequestCode.RESETPWDGETIDENTIFYINGCODE://发送验证码
                showToast(R.string.forpwd_fail);
                break;
        }
    }

    /**
     * Each call builds a new one-button alert and replaces deleteAlert. This activity is both the
     * item-click and the dismiss listener, so the button always arrives as position 0.
     */
    public void showError(String title, String content) {
        deleteAlert = new AlertView(title, content, null, new String[]{getString(R.string.forpwd_yes)}, null,
                this, AlertView.Style.Alert, this);
        deleteAlert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not key repeats from holding the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //弹窗如果为弹出状态，取消弹窗，并不关闭Activity
            if (deleteAlert != null && deleteAlert.isShowing()) {
                deleteAlert.dismiss();
                // Returning here without calling super keeps the back press from closing the
                // activity, so the first back press only closes the alert.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(Object o) {

    }

    /**
     * Acts only on the current alert's button after a successful reset. It sends result 1 with the
     * launching intent back to the caller and finishes, while failure alerts just close.
     */
    @Override
    public void onItemClick(Object o, int position) {
       if(o == deleteAlert){
           if (position == 0) {
               if (isSuccess) {
                   Intent mIntent = getIntent();
                   setResult(1, mIntent);
                   finish();
               }

           }
       }
    }
}
