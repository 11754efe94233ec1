/*
 * Shows the outcome screen after a failed device setup, choosing the headline and which of two
 * hint lines to show from the integer "error_code" extra. Both buttons and the back key lead the
 * same way: back to WlanConnectInputActivity, reusing it if it is already in the back stack, and
 * then this screen closes.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;

/**
 * 连接失败
 */
public class ConnectFailureActivity extends AppCompatActivity {

    @BindView(R.id.connect_failure_tv)
    TextView connectFailureTv;
    /**
     * The two hint lines are hidden or reworded per error code; INVISIBLE keeps their space in the
     * layout.
     */
    @BindView(R.id.failure_prompt_pwd)
    TextView failurePromptPwd;
    @BindView(R.id.failure_prompt_range)
    TextView failurePromptRange;
    @BindView(R.id.failure_no)
    Button failureNo;
    @BindView(R.id.failure_yes)
    Button failureYes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_failure);
        ButterKnife.bind(this);
        // A missing extra yields -1, which falls to the default branch and leaves the layout's own
        // texts untouched. Codes 1 and 3 hide both hints, 2 replaces the first hint and hides the
        // second, and 4 sets all three texts.
        int error_code = getIntent().getIntExtra("error_code", -1);
        switch (error_code) {
            case 1:
                connectFailureTv.setText(R.string.device_not_bind);
                failurePromptPwd.setVisibility(View.INVISIBLE);
                failurePromptRange.setVisibility(View.INVISIBLE);
                break;
            case 2:
                connectFailureTv.setText(R.string.other_user_have_device);
                failurePromptPwd.setText(R.string.wifi_fail_1);
                failurePromptRange.setVisibility(View.INVISIBLE);
                break;
            case 3:
                connectFailureTv.setText(R.string.the_current_bound_device);
                failurePromptPwd.setVisibility(View.INVISIBLE);
                failurePromptRange.setVisibility(View.INVISIBLE);
                break;
            case 4:
                connectFailureTv.setText(R.string.wifi_fail_titel);
                failurePromptPwd.setText(R.string.wifi_fail_11);
                failurePromptRange.setText(R.string.wifi_fail_2);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.failure_no, R.id.failure_yes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.failure_no:
            // Both buttons fall through to the same back navigation.
            case R.id.failure_yes:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, WlanConnectInputActivity.class);
        // CLEAR_TOP with SINGLE_TOP pops every activity above an existing WlanConnectInputActivity
        // and hands it this intent through onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

}
