/*
 * Wires ConnectFailureActivity's views and click handler. The constructor looks up each bound view
 * in the source view, casts it and stores it in the target's fields, and attaches listeners to
 * both buttons that forward to target.onClick. unbind reverses this, clearing the fields and
 * listeners, and may be called only once.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;

public class ConnectFailureActivity_ViewBinding implements Unbinder {
  private ConnectFailureActivity target;

  private View failureNoView;
  private View failureYesView;

  @UiThread
  public ConnectFailureActivity_ViewBinding(ConnectFailureActivity target) {
    // Binding to the activity alone searches its whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectFailureActivity_ViewBinding(ConnectFailureActivity target, View source) {
    this.target = target;

    target.connectFailureTv = Utils.findRequiredViewAsType(source, R.id.connect_failure_tv, "field 'connectFailureTv'", TextView.class);
    target.failurePromptPwd = Utils.findRequiredViewAsType(source, R.id.failure_prompt_pwd, "field 'failurePromptPwd'", TextView.class);
    target.failurePromptRange = Utils.findRequiredViewAsType(source, R.id.failure_prompt_range, "field 'failurePromptRange'", TextView.class);
    View view;
    // The buttons are looked up as plain views first so the same reference can be kept for
    // removing the listener in unbind.
    view = Utils.findRequiredView(source, R.id.failure_no, "field 'failureNo' and method 'onClick'");
    target.failureNo = Utils.castView(view, R.id.failure_no, "field 'failureNo'", Button.class);
    failureNoView = view;
    // The debouncing listener ignores clicks that arrive in quick succession; the rest go to
    // target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.failure_yes, "field 'failureYes' and method 'onClick'");
    target.failureYes = Utils.castView(view, R.id.failure_yes, "field 'failureYes'", Button.class);
    failureYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectFailureActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectFailureTv = null;
    target.failurePromptPwd = null;
    target.failurePromptRange = null;
    target.failureNo = null;
    target.failureYes = null;

    failureNoView.setOnClickListener(null);
    failureNoView = null;
    failureYesView.setOnClickListener(null);
    failureYesView = null;
  }
}
