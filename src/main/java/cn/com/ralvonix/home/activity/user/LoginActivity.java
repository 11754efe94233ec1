/*
 * Signs a user in by email and password, prefilling the fields from stored preferences and
 * fetching a head picture for any typed address that passes the email check. login sends the
 * request through NetworkHelp with this activity as the listener. On success, onSuccessful stores
 * the user's token, ids, login time and, when the remember box is ticked, the password, then opens
 * HomeActivity and finishes. The fields email and pwds carry the submitted credentials from login
 * to onSuccessful, so login must run before the callback arrives. Intent extras and the
 * forgot-password result decide whether stored credentials trigger an automatic login.
 */
package cn.com.ralvonix.home.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.JsonUser;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.MatchString;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import cn.com.ralvonix.home.widget.AirDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends BaseToolBarActivity implements NetworkReturnDataListener {
    @BindView(R.id.login_zj_sculpture)
    ImageView login_zj_sculpture;
    @BindView(R.id.account_et)
    EditText accountEt;
    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.pwd_tv)
    TextView pwd_tv;
    @BindView(R.id.forget_pwd_tv)
    TextView forgetPwdTv;
    @BindView(R.id.create_account_tv)
    TextView createAccountTv;
    @BindView(R.id.app_demo_tv)
    TextView deomTv;
    @BindView(R.id.Login_remember)
    CheckBox LoginRemember;
    @BindView(R.id.need_help_tv)
    TextView needHelpTv;
    AirDialog airDialog;


    /**
     * On every edit of the account field, resets the portrait to the default drawable and, if the
     * text passes MatchString.isEmail, requests that address's picture. loadImage checks that the
     * field still matches before showing the result, so a reply for an earlier address shows the
     * default picture instead.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("login_debug", "afterTextChanged:" + s.toString());
            String email = accountEt.getText().toString();
            // The portrait is reset before the email check so that text which is not an email
            // always leaves the default picture showing.
            login_zj_sculpture.setImageResource(R.drawable.ralvonix_head_portrait);
            if (MatchString.isEmail(email)) {
                loadImage(ConstantsAPI.GETHEADPIC, email);
            }

        }
    };


    /**
     * Password passed to the last login call; onSuccessful saves it only when the remember box is
     * ticked.
     */
    String pwds = "";

    /**
     * Any message it receives opens HomeActivity and hides the progress indicator, whatever the
     * message content.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            openActivity(HomeActivity.class);
            dismissKProgressHUD();
        }
    };

    @Override
    protected int getLayoutResource() {
        // Pans the window rather than resizing it when the soft keyboard opens, so the form layout
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTitleText() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A nonzero login_type extra means the screen was opened from registration or password
        // reset; with no such extra, checkRemember(true) may log in at once with stored
        // credentials.
        if (intent != null && intent.getIntExtra("login_type", 0) != 0) {
            initIntent(intent);
        } else {
            checkRemember(true);
        }
        //输入时根据EditText的内容设置头像
        accountEt.addTextChangedListener(textWatcher);
    }

    /**
     * Fills both fields from the stored email and pwd. A stored LoginRemember of "1" ticks the box
     * and, when isLogin is true, logs in immediately; any other value unticks the box and only
     * loads the picture. Example: after returning from forgot-password, isLogin is false, so a
     * remembered user sees filled fields but must press login.
     */
    public void checkRemember(boolean isLogin) {
        String LoginRemember_str = (String) PreferencesUtil.getPreferences(LoginActivity.this, "LoginRemember", "0");
        String email = (String) PreferencesUtil.getPreferences(LoginActivity.this, "email", "");
        String pwd = (String) PreferencesUtil.getPreferences(LoginActivity.this, "pwd", "");

        pwdEt.setText("" + pwd);
        accountEt.setText("" + email);

        if ("1".equals(LoginRemember_str)) {
            LoginRemember.setChecked(true);
            if (isLogin)
                login(email, pwd);
        } else {
            LoginRemember.setChecked(false);
            accountEt.setText("" + email);
            if (MatchString.isEmail(email)) {
                loadImage(ConstantsAPI.GETHEADPIC, email);
            }
        }
    }

    /**
     * Type 1 fills the fields from the email and pwd extras and shows the registration-success
     * dialog; type 2 reloads the stored values without logging in; other values do nothing. When
     * reached from onNewIntent, a missing extra defaults to 1 and the registration branch runs.
     */
    public void initIntent(Intent intent) {
        int login_type = intent.getIntExtra("login_type", 1);//1注册2忘记密码
        if (login_type == 1) {//注册
            String email = intent.getStringExtra("email");
            accountEt.setText(email);

            String pwd = intent.getStringExtra("pwd");
            pwdEt.setText(pwd);

            registSuccess();
        } else if (login_type == 2) {//忘记密码
            checkRemember(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null)
            initIntent(intent);
    }

    /**
     * Email of the last login call; onSuccessful stores this value rather than the field text,
     * which may have been edited while the request ran.
     */
    String email = "";

    /**
     * Runs when the account field gains or loses focus; on loss it reads the text and runs the
     * email check, with no further action.
     */
    @OnFocusChange(R.id.account_et)
    public void onFocusChange(View view, boolean isFocuChange) {
        if (!isFocuChange) {
            switch (view.getId()) {
                case R.id.account_et:
                    String email = accountEt.getText().toString();
                    if (MatchString.isEmail(email)) {
                    }
                    break;
            }
        }
    }

    /**
     * Builds the single-button dialog on first use and shows it. The right button dismisses the
     * dialog and nulls airDialog, so the next success builds a fresh one.
     */
    private void registSuccess() {
        if (airDialog == null) {
            airDialog = new AirDialog.Builder(this).setRightOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (airDialog != null && airDialog.isShowing()) {
                        airDialog.dismiss();
                        airDialog = null;
                    }
                }
            }).setLeftVisibility(false).setMessage(getString(R.string.registration_successful)).create();
        }
        airDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String email = (String) PreferencesUtil.getPreferences(LoginActivity.this, "email", "");

        if (MatchString.isEmail(email))
            loadImage(ConstantsAPI.GETHEADPIC, email);

        String pwdLabel = Html.fromHtml(getResources().getString(R.string.login_pwd)).toString();
        pwd_tv.setText(pwdLabel);
    }

    @Override
    protected void clickNavigation(View v) {
    }

    /**
     * Shows progress, saves email and pwd into fields for onSuccessful, clears demo mode, and
     * posts both as form parameters to ConstantsAPI.LOGIN. The reply arrives in onSuccessful,
     * onNotData or onError with request code 0.
     */
    public void login(String email, String pwd) {
        showKProgressHUD(true, getString(R.string.please_wait));
        String url = ConstantsAPI.LOGIN;
        Map<String, String> params = new HashMap<String, String>();
        this.email = email;
        params.put("email", email);
        pwds = pwd;
        params.put("password", pwd);
        MyApplication.isDemo = false;
        NetworkHelp networkHelp = new NetworkHelp();
        networkHelp.requestNet(url, params, this, JsonUser.class, 0, true);
    }


    /**
     * Demo posts fixed credentials with isDemo set to true and leaves email and pwds unchanged, so
     * onSuccessful then stores whatever they held before. Login checks that the email is
     * non-empty, then the password, and shows a toast for the first one that is missing.
     */
    @OnClick({R.id.app_demo_tv, R.id.login, R.id.create_account_tv, R.id.forget_pwd_tv, R.id.need_help_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_demo_tv:
                MyApplication.isDemo = true;
                showKProgressHUD(true, getString(R.string.please_wait));
                String url = ConstantsAPI.LOGIN;
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", "demo.user@sample.example");
                params.put("password", "DEMO_PASSWORD");
                NetworkHelp networkHelp = new NetworkHelp();
                networkHelp.requestNet(url, params, this, JsonUser.class, 0, true);
                break;
            case R.id.login:
                String username = accountEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showToast(R.string.login_enter_email);
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.login_enter_password);
                } else {
                    login(username, pwd);
                }
                break;
            case R.id.create_account_tv:
                openActivity(RegisterActivity.class);
                break;
            case R.id.forget_pwd_tv:
                // Request code 100 is matched in onActivityResult to refill the fields afterwards.
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the forgot-password screen, whatever its resultCode, refills the fields
        // from preferences without logging in.
        if (requestCode == 100) {
            checkRemember(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        JsonUser baseMessage = (JsonUser) o;
        if (baseMessage == null) {
            showToast(R.string.login_failed);
        } else {
            if (baseMessage.isStatus()) {
                Bundle bundle = new Bundle();
                if (LoginRemember.isChecked()) {
                    PreferencesUtil.setPreferences(LoginActivity.this, "LoginRemember", "1");
                } else {
                    PreferencesUtil.setPreferences(LoginActivity.this, "LoginRemember", "0");
                }
                PreferencesUtil.setPreferences(LoginActivity.this, "pwd", LoginRemember.isChecked() ? pwds : "");
                PreferencesUtil.setPreferences(LoginActivity.this, "username", baseMessage.getUser().getUsername());
                PreferencesUtil.setPreferences(LoginActivity.this, "userid", baseMessage.getUser().getId());
                PreferencesUtil.setPreferences(LoginActivity.this, "email", email);
                PreferencesUtil.setPreferences(LoginActivity.this, "token", baseMessage.getUser().getToken());
                PreferencesUtil.setPreferences(LoginActivity.this, "headPic", baseMessage.getUser().getHeadPic() == null ? "" : baseMessage.getUser().getHeadPic());
                PreferencesUtil.setPreferences(LoginActivity.this, "server_time", baseMessage.getUser().getLoginTime());
                // Pairs the server's login time with a monotonic clock reading taken at the same
                // moment. elapsedRealtime keeps counting through deep sleep and is not affected by
                // changes to the wall clock.
                PreferencesUtil.setPreferences(LoginActivity.this, "elapsedRealtime", String.valueOf(SystemClock.elapsedRealtime()));
                openActivity(HomeActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            } else {
                if (baseMessage.getError_code() == ConstantsAPI.ErrorCode.LOGIN_USERNAME_PWD_ERROR) {//密码错误
                    showToast(getString(R.string.incorrect_username_pwd));
                } else {
                    showToast(getString(R.string.login_failed));
                }
            }
        }
    }

    @Override
    public void onNotData(int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        showToast(getString(R.string.login_failed));
    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
        dismissKProgressHUD();
        // Shows the message that the base class gives for retCode; the retDetail string passed in
        // is not used.
        showToast(retDetail(retCode));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (LoginRemember.isChecked()) {
            PreferencesUtil.setPreferences(LoginActivity.this, "LoginRemember", "1");
        } else {
            PreferencesUtil.setPreferences(LoginActivity.this, "LoginRemember", "0");
        }
        return super.onKeyDown(keyCode, event);
    }

    private OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * OkHttp runs callbacks on a worker thread, and views may only be changed on the main thread,
     * so results are posted through this main-looper handler.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * Posts the email as a form field to url asynchronously and decodes the response body as a
     * bitmap on OkHttp's worker thread. isRuning is checked when the reply arrives and again on
     * the main thread, because the activity may finish in between. The bitmap is shown only if the
     * trimmed account text still equals the requested email; otherwise the default portrait is
     * shown. A body that does not decode gives null, which clears the image, and a network failure
     * is only logged.
     */
    private void loadImage(String url, final String email) {
        RequestBody formBody = new FormBody.Builder().add("email", email).build();
        Request request = new Request.Builder().url(url)
                .post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("login_debug", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isRuning) {
                    InputStream is = null;
                    try {
                        is = response.body().byteStream();
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        ops.inJustDecodeBounds = false;
                        final Bitmap bm = BitmapFactory.decodeStream(is, null, ops);

                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRuning) {
                                    if (accountEt.getText().toString().trim().equals(email)) {
                                        login_zj_sculpture.setImageBitmap(bm);
                                    } else {
                                        login_zj_sculpture.setImageResource(R.drawable.ralvonix_head_portrait);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether or not decoding succeeded; an error while
                        // closing is ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Closes the unread response so that its connection is released.
                    response.close();
                }

            }
        });
    }

}
