/*
 * Collects a subject and a message body, checks them, and hands them to an e-mail app as a
 * pre-filled message with fixed recipients. The checks run in order: an empty subject, then an
 * empty body, then a body under ten characters. The first check that fails shows its toast and
 * stops. A message is built only when all three pass.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;

public class FeedbackActivity extends BaseToolBarActivity {

    @BindView(R.id.feedback_subject_et)
    EditText feedbackSubjectEt;

    @BindView(R.id.feedback_content_et)
    EditText feedbackContentEt;

    @BindView(R.id.feedback_send_btn)
    Button feedbackSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.feedback_Feedback);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @OnClick({R.id.feedback_send_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_send_btn:
                String subject = feedbackSubjectEt.getText().toString();
                String content = feedbackContentEt.getText().toString();
                // TextUtils.isEmpty counts only zero-length text, so a subject of spaces alone
                // passes.
                if (TextUtils.isEmpty(subject)) {
                    showToast(R.string.subject_not_empty);
                } else if (TextUtils.isEmpty(content)) {
                    showToast(R.string.content_not_empty);
                } else {
                    // The minimum applies to the body only. Nine characters are refused and ten
                    // are accepted.
                    if (content.length() < 10) {
                        showToast(R.string.subject_10);
                    } else {
                        // First it asks for the launch intent of the stock e-mail package. That is
                        // null when the package is not installed.
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.android.email");
                        String[] tos = {"feedback@mail.example"};
                        String[] ccs = {"feedback-cc@mail.example"};
                        if (intent == null) {
                            // No e-mail app found: hand the mail to any app that sends text
                            intent = new Intent(Intent.ACTION_SEND);
                        }
                        // The recipient, copy, body and subject extras go onto whichever intent
                        // was chosen above.
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
                        intent.putExtra(android.content.Intent.EXTRA_CC, ccs);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                content);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                subject);
                        // The plain-text type lets apps that handle sending text accept the
                        // intent.
                        intent.setType("text/plain");
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
