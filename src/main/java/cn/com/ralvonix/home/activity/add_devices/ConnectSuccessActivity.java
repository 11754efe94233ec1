/*
 * Confirms a finished device setup by showing the gateway id passed in, and leads back to
 * HeatDevicesListActivity when the bottom button or the back key is pressed.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HeatDevicesListActivity;
import cn.com.ralvonix.home.base.BaseToolBarActivity;

/**
 * 配置成功
 */
public class ConnectSuccessActivity extends BaseToolBarActivity {

    @BindView(R.id.bottom_pic_bt)
    Button bottomPicBt;
    @BindView(R.id.connect_message)
    TextView connect_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gatewayId = getIntent().getStringExtra("gatewayId");
        // Without a "gatewayId" extra the layout's own message stays. Otherwise the id gets "00"
        // appended, so a 10-character id shows as 12 characters, followed by the success text on a
        // new line.
        if (gatewayId != null) {
            connect_message.setText(gatewayId + "00\n" + getString(R.string.config_success));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_connect_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTitleText() {

    }

    @Override
    protected void clickNavigation(View v) {

    }

    @OnClick(R.id.bottom_pic_bt)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        getIntent().getIntExtra("in_SearchDeviceActivity", 0);
        intent.setClass(this, HeatDevicesListActivity.class);
        // CLEAR_TOP removes every activity above an existing HeatDevicesListActivity in the back
        // stack before it is shown again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
