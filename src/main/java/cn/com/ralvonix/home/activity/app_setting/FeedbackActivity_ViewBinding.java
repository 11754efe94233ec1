/*
 * Binds FeedbackActivity's subject and content edit fields and its send button, routing debounced
 * send taps to onClick(View). The edit fields are only assigned. The send button is also kept here
 * so that unbind can detach its listener after nulling all three activity fields, and a second
 * unbind throws.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private FeedbackActivity target;

  private View feedbackSendBtnView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Looks views up under the decor view, so the content view must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.feedbackSubjectEt = Utils.findRequiredViewAsType(source, R.id.feedback_subject_et, "field 'feedbackSubjectEt'", EditText.class);
    target.feedbackContentEt = Utils.findRequiredViewAsType(source, R.id.feedback_content_et, "field 'feedbackContentEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_send_btn, "field 'feedbackSendBtn' and method 'onClick'");
    target.feedbackSendBtn = Utils.castView(view, R.id.feedback_send_btn, "field 'feedbackSendBtn'", Button.class);
    feedbackSendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Guards against a second unbind, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackSubjectEt = null;
    target.feedbackContentEt = null;
    target.feedbackSendBtn = null;

    // Detaching the listener releases the reference the anonymous listener holds to the activity.
    feedbackSendBtnView.setOnClickListener(null);
    feedbackSendBtnView = null;

    super.unbind();
  }
}
