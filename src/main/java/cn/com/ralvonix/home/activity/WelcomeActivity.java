/*
 * Shows the welcome layout for one second and then opens LoginActivity, closing itself so back
 * does not return here.
 */
package cn.com.ralvonix.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.user.LoginActivity;
import cn.com.ralvonix.home.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // finish only marks the activity for closing, so openActivity after it still runs.
            finish();
            openActivity(LoginActivity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message code 1 is never read; any message triggers the switch.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a destroyed activity from opening the login screen
        // later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
