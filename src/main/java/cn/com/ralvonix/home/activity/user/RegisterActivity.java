/*
 * Registration screen that gathers email, username, password and its confirmation, checks them on
 * the device and sends them to the server. A tap on sign-up runs checkoutInput, which shows the
 * first failing rule in the single hint view and returns null. If it returns a bean, registerUser
 * posts the fields asynchronously. On a success status it opens LoginActivity with the email,
 * password and login type 1. The email is also checked each time its field loses focus, using the
 * same checkoutEmail routine.
 */
package cn.com.ralvonix.home.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.bean.UserBean;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.MatchString;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseToolBarActivity {
    @BindView(R.id.register_email)
    EditText registerEmail;
    @BindView(R.id.register_username)
    EditText registerUsername;
    @BindView(R.id.register_password)
    EditText registerPassword;
    @BindView(R.id.register_confirm_password)
    EditText registerConfirmPassword;
    @BindView(R.id.register_sign_up)
    Button registerSignUp;
    /**
     * One hint view shared by every check; each failure overwrites its text, so only the latest
     * problem is visible.
     */
    @BindView(R.id.register_error_hint)
    TextView registerErrorHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.register_title);
    }

    @Override
    protected void clickNavigation(View v) {
        // Navigation tap just closes this screen.
        finish();
    }

    @OnFocusChange({R.id.register_email, R.id.register_password, R.id.register_confirm_password})
    public void onFocusChange(View view, boolean isFocuChange) {
        // Gaining focus returns at once, so checks run only when a field loses focus.
        if (isFocuChange)
            return;
        // Only the email field has a case; losing focus on the two password fields listed in the
        // annotation does nothing here.
        switch (view.getId()) {
            case R.id.register_email:
                String email = registerEmail.getText().toString();
                // checkoutEmail already shows the hint on failure, so only the passing case needs
                // handling here.
                if (checkoutEmail(email)) {
                    hideRegisterErrorHint();
                }
                break;
        }
    }

    @OnClick({R.id.register_sign_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_sign_up:
                UserBean userBean = checkoutInput();
                // Null means a check failed and its hint is already shown, so no request is sent.
                if (userBean != null) {
                    registerUser(userBean);
                }
                break;
        }
    }

    /**
     * Sends email, username and password as POST params to the register endpoint; the response is
     * handled in the callback, not returned.
     */
    public void registerUser(final UserBean userBean) {
        String url = ConstantsAPI.REGISTER;
        Map<String, String> params = new HashMap<>();
        params.put("email", userBean.getEmail());
        params.put("username", userBean.getUsername());
        params.put("password", userBean.getPwd());
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addParams(params)
                        .build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Dismissed first so every branch below, success or error, leaves no
                        // spinner on screen.
                        dismissKProgressHUD();
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            BaseMessage baseMessage = fromJson(result, BaseMessage.class);
                            // Null from fromJson is treated as a failed registration.
                            if (baseMessage == null) {
                                showToast(R.string.register_failed);
                            } else {
                                if (baseMessage.isStatus()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("email", userBean.getEmail());
                                    bundle.putString("pwd", userBean.getPwd());
                                    // Passes the just-registered credentials and login type 1 to
                                    // LoginActivity, which is opened with FLAG_ACTIVITY_NEW_TASK.
                                    bundle.putInt("login_type", 1);
                                    openActivity(LoginActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    // The account-exists error code gets its own message; any
                                    // other error code falls back to the generic failure text.
                                    if (baseMessage.getError_code() == ConstantsAPI.ErrorCode.REGIST_ACCOUNT_EXIST) {
                                        showToast(getString(R.string.account_already_exists));
                                    } else {
                                        showToast(getString(R.string.register_failed));
                                    }
                                }
                            }
                        } else {
                            // A failed HTTP call shows the raw detail; the "" + turns a null
                            // detail into the text "null".
                            showToast("" + result);
                        }
                    }
                });

        // Shown after the request is queued; the callback hides it again.
        showKProgressHUD(true, getString(R.string.please_wait));
    }

    public UserBean checkoutInput() {
        String userName = registerUsername.getText().toString();
        String email = registerEmail.getText().toString();
        String passWord = registerPassword.getText().toString();
        String confirmPwd = registerConfirmPassword.getText().toString();
        // Built before validation and replaced by null on any failure; constructor order is name,
        // password, email, confirmation.
        UserBean userBean = new UserBean(userName, passWord, email, confirmPwd);
        // Checks run in order email, length, match, and the first failure decides the hint; e.g. a
        // valid email with password "abc12" (5 chars) shows password_less_six.
        if (!checkoutEmail(email)) {
            userBean = null;
        } else {
            if (passWord.length() < 6) {
                showRegisterErrorHint(R.string.password_less_six);
                userBean = null;
            } else if (!passWord.equals(confirmPwd)) {
                showRegisterErrorHint(R.string.compwd_password_same);
                userBean = null;
            } else {
                hideRegisterErrorHint();
            }
        }
        return userBean;
    }

    public boolean checkoutEmail(String email) {
        boolean result = false;
        if (!MatchString.isEmail(email)) {
            // An empty field gets its own message, separate from a malformed address.
            if (email.length() == 0) {
                showRegisterErrorHint(R.string.mail_empty);
            } else {
                showRegisterErrorHint(R.string.email_error);
            }
        } else {
            result = true;
        }
        return result;
    }

    public void showRegisterErrorHint(@StringRes int resid) {
        registerErrorHint.setVisibility(View.VISIBLE);
        registerErrorHint.setText(resid);
    }

    public void hideRegisterErrorHint() {
        // INVISIBLE rather than GONE keeps the hint's space, so the form does not shift when it
        // toggles.
        registerErrorHint.setVisibility(View.INVISIBLE);
        registerErrorHint.setText("");
    }
}
