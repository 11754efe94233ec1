/*
 * Binds the forgot-password screen's views from a root view into the activity's fields, using the
 * same pattern as the other bindings. It routes both buttons to the activity's onViewClicked,
 * which tells them apart by view id. unbind nulls the fields and listeners and then defers to the
 * base binding. It must run exactly once, because a second call throws.
 */
package cn.com.ralvonix.home.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class ForgetPasswordActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Cleared in unbind to mark the binding as released.
   */
  private ForgetPasswordActivity target;

  /**
   * The two button views are kept here so their click listeners can be removed even after the
   * target's fields are nulled.
   */
  private View getCodePwdBtnView;
  private View confirmBtnView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_email_et, "field 'mEmailEt'", EditText.class);
    // Looked up once as a View so the same instance serves both the Button field and the debounced
    // click listener.
    view = Utils.findRequiredView(source, R.id.getCodePwd_btn, "field 'mGetCodePwdBtn' and method 'onViewClicked'");
    target.mGetCodePwdBtn = Utils.castView(view, R.id.getCodePwd_btn, "field 'mGetCodePwdBtn'", Button.class);
    getCodePwdBtnView = view;
    // Repeat taps in quick succession are debounced before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPwdVercodeEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_vercode_et, "field 'mPwdVercodeEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.forget_password_et, "field 'mPasswordEt'", EditText.class);
    // The id named like a button is bound as an EditText, so the layout must declare that id as an
    // EditText for the type check to pass.
    target.mConfirmPwdEt = Utils.findRequiredViewAsType(source, R.id.forget_confirm_password_btn, "field 'mConfirmPwdEt'", EditText.class);
    target.errorHintTv = Utils.findRequiredViewAsType(source, R.id.error_hint_tv, "field 'errorHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forget_confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.forget_confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEt = null;
    target.mGetCodePwdBtn = null;
    target.mPwdVercodeEt = null;
    target.mPasswordEt = null;
    target.mConfirmPwdEt = null;
    target.errorHintTv = null;
    target.mConfirmBtn = null;

    // Removing the listeners breaks the path from the views back to the released activity.
    getCodePwdBtnView.setOnClickListener(null);
    getCodePwdBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // The base binding's fields are released last.
    super.unbind();
  }
}
