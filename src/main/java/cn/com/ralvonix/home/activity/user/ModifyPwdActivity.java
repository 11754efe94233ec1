/*
 * Changes the signed-in user's password. onClick checks the three fields in order, then posts
 * token, user_id and the current and new passwords to ConstantsAPI.MODIFYPASSWORD. The current and
 * confirmed passwords are kept in cPwd and nPwd for the reply handler. The handler updates the
 * stored password only when the remember flag is "1", and picks its error toast by comparing cPwd
 * with the stored password. token and user_id come from the base class.
 */
package cn.com.ralvonix.home.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdActivity extends BaseToolBarActivity implements NetworkReturnDataListener {
    @BindView(R.id.current_password)
    EditText currentPassword;
    @BindView(R.id.change_password_new_password)
    EditText changePasswordNewPassword;
    @BindView(R.id.change_password_confirm_new_password)
    EditText changePasswordConfirmNewPassword;
    @BindView(R.id.change_password_ok)
    Button changePasswordOk;
    @BindView(R.id.setting_title_rl)
    RelativeLayout settingTitleRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.change_password);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }


    private String cPwd;
    private String nPwd;
    /**
     * The checks stop at the first failure: current password empty, new password empty, new length
     * outside 6 to 14, new equal to current, or the confirmation different. Example: "abc" fails
     * the length check because 3 < 6, and a 15-character password fails because 15 > 14.
     */
    @OnClick(R.id.change_password_ok)
    public void onClick() {
        String currentPwd = currentPassword.getText().toString();
        String changePwd = changePasswordNewPassword.getText().toString();
        String changeConfirm =  changePasswordConfirmNewPassword.getText().toString();
        if(TextUtils.isEmpty(currentPwd)){
            showToast(R.string.current_pwd_not_blank);
        }else if(TextUtils.isEmpty(changePwd)){
            showToast(R.string.new_pwd_not_empty);
        }else  if(changePwd.length() < 6 || changePwd.length() > 14){
            showToast(R.string.new_pwd_length_6_14_bit);
        }else if(currentPwd.equals(changePwd)){
            showToast(R.string.current_pwd_not_new_pwd);
        }else if(!changePwd.equals(changeConfirm)) {
            showToast(R.string.confirm_pwd_must_pwd_same);
        }else{
            showAVLoading();
            String url = ConstantsAPI.MODIFYPASSWORD;
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("user_id", user_id);
            params.put("new_password", changePwd);
            params.put("current_password", currentPwd);
            cPwd = currentPwd;
            nPwd = changeConfirm;
            // Replaces the new_password value set above with the confirmation text; after the
            // equality check the two are the same string.
            params.put("new_password", changeConfirm);
            NetworkHelp networkHelp = new NetworkHelp();
            networkHelp.requestNet(url, params, this, BaseMessage.class, ConstantsAPI.RequestCode.MODIFYPASSWORD, true);
        }
    }

    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {
        dismissAVLoading();
        switch (requestCode){
            case ConstantsAPI.RequestCode.MODIFYPASSWORD:
                BaseMessage baseMessage = (BaseMessage) o;
                if(baseMessage.isStatus()){
                    PreferencesUtil.setPreferences(ModifyPwdActivity.this, "pwd",
                            "1".equals(PreferencesUtil.getPreferences(ModifyPwdActivity.this, "LoginRemember", "0")) ? nPwd : "");
                    showToast(R.string.modify_pwd_success);
                    this.finish();
                }else{
                    String  password = (String) PreferencesUtil.getPreferences(ModifyPwdActivity.this, "pwd", "");
                    if(cPwd.equals(password)){
                        showToast(R.string.modify_pwd_fail);
                    }else{
                        showToast(R.string.invalid_password);
                    }
                }
                break;

        }
    }

    @Override
    public void onNotData(int requestCode, boolean hideAV) {
        dismissAVLoading();
        switch (requestCode){
            case ConstantsAPI.RequestCode.MODIFYPASSWORD:
                showToast(R.string.modify_pwd_fail);
                break;

        }
    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
        dismissAVLoading();
        switch (requestCode){
            case ConstantsAPI.RequestCode.MODIFYPASSWORD:
                showToast(R.string.modify_pwd_fail);
                break;

        }
    }
}
