/*
 * Binds RegisterActivity's email, username, password and confirm-password edits, its sign-up
 * button and its error hint. Email, password and confirm-password report focus changes to the
 * activity's shared onFocusChange(View, boolean), while the sign-up button sends debounced taps to
 * onClick(View). unbind nulls the six activity fields, detaches the three focus listeners and the
 * click listener, then calls the base unbind; a second call throws IllegalStateException.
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

public class RegisterActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private RegisterActivity target;

  private View registerEmailView;
  private View registerPasswordView;
  private View registerConfirmPasswordView;
  private View registerSignUpView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the lookup root, so the activity must have set its content view before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.register_email, "field 'registerEmail' and method 'onFocusChange'");
    target.registerEmail = Utils.castView(view, R.id.register_email, "field 'registerEmail'", EditText.class);
    registerEmailView = view;
    // Focus changes are delivered on both gain and loss; the three edits share one handler, so the
    // activity tells them apart by the view argument.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // The username edit has no focus listener, so leaving it does not reach onFocusChange.
    target.registerUsername = Utils.findRequiredViewAsType(source, R.id.register_username, "field 'registerUsername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_password, "field 'registerPassword' and method 'onFocusChange'");
    target.registerPassword = Utils.castView(view, R.id.register_password, "field 'registerPassword'", EditText.class);
    registerPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_confirm_password, "field 'registerConfirmPassword' and method 'onFocusChange'");
    target.registerConfirmPassword = Utils.castView(view, R.id.register_confirm_password, "field 'registerConfirmPassword'", EditText.class);
    registerConfirmPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_sign_up, "field 'registerSignUp' and method 'onClick'");
    target.registerSignUp = Utils.castView(view, R.id.register_sign_up, "field 'registerSignUp'", Button.class);
    registerSignUpView = view;
    // Debounced, so a second tap on sign-up that arrives before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The error hint is only assigned; no listener is attached, so unbind just nulls it.
    target.registerErrorHint = Utils.findRequiredViewAsType(source, R.id.register_error_hint, "field 'registerErrorHint'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before clearing, so a repeated unbind fails at the check above.
    this.target = null;

    target.registerEmail = null;
    target.registerUsername = null;
    target.registerPassword = null;
    target.registerConfirmPassword = null;
    target.registerSignUp = null;
    target.registerErrorHint = null;

    // Focus listeners are cleared with setOnFocusChangeListener(null) and the button's with
    // setOnClickListener(null), each matching how it was attached.
    registerEmailView.setOnFocusChangeListener(null);
    registerEmailView = null;
    registerPasswordView.setOnFocusChangeListener(null);
    registerPasswordView = null;
    registerConfirmPasswordView.setOnFocusChangeListener(null);
    registerConfirmPasswordView = null;
    registerSignUpView.setOnClickListener(null);
    registerSignUpView = null;

    super.unbind();
  }
}
