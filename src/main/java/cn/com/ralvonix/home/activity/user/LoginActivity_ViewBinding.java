/*
 * Binds LoginActivity's logo image, account and password edits, remember checkbox and password
 * label, plus the login, forgot-password, create-account, demo and help controls. The account edit
 * reports focus changes to onFocusChange(View, boolean), and the five tappable controls all call
 * onClick(View) through debounced listeners. The six views that carry a listener are also kept in
 * private fields here. unbind nulls the ten activity fields, removes those six listeners and then
 * defers to the base class; it may run only once.
 */
package cn.com.ralvonix.home.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private LoginActivity target;

  private View accountEtView;
  private View loginView;
  private View forgetPwdTvView;
  private View createAccountTvView;
  private View deomTvView;
  private View needHelpTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Requires the content view to be set, since the ids are looked up under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.login_zj_sculpture = Utils.findRequiredViewAsType(source, R.id.login_zj_sculpture, "field 'login_zj_sculpture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.account_et, "field 'accountEt' and method 'onFocusChange'");
    target.accountEt = Utils.castView(view, R.id.account_et, "field 'accountEt'", EditText.class);
    accountEtView = view;
    // Focus changes are not debounced: onFocusChange runs on every gain and every loss, with p1
    // true when the account field gains focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    // The five click listeners share onClick, so LoginActivity has to tell the views apart by id;
    // a repeat tap that arrives before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwd_tv = Utils.findRequiredViewAsType(source, R.id.pwd_tv, "field 'pwd_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "field 'forgetPwdTv' and method 'onClick'");
    target.forgetPwdTv = Utils.castView(view, R.id.forget_pwd_tv, "field 'forgetPwdTv'", TextView.class);
    forgetPwdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_tv, "field 'createAccountTv' and method 'onClick'");
    target.createAccountTv = Utils.castView(view, R.id.create_account_tv, "field 'createAccountTv'", TextView.class);
    createAccountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_demo_tv, "field 'deomTv' and method 'onClick'");
    target.deomTv = Utils.castView(view, R.id.app_demo_tv, "field 'deomTv'", TextView.class);
    deomTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets no listener here, so unbind only nulls it.
    target.LoginRemember = Utils.findRequiredViewAsType(source, R.id.Login_remember, "field 'LoginRemember'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.need_help_tv, "field 'needHelpTv' and method 'onClick'");
    target.needHelpTv = Utils.castView(view, R.id.need_help_tv, "field 'needHelpTv'", TextView.class);
    needHelpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // this.target is nulled before any field is cleared, so a second call throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_zj_sculpture = null;
    target.accountEt = null;
    target.pwdEt = null;
    target.login = null;
    target.pwd_tv = null;
    target.forgetPwdTv = null;
    target.createAccountTv = null;
    target.deomTv = null;
    target.LoginRemember = null;
    target.needHelpTv = null;

    // The account edit's focus listener is removed with setOnFocusChangeListener, matching how it
    // was attached; the other five are click listeners.
    accountEtView.setOnFocusChangeListener(null);
    accountEtView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPwdTvView.setOnClickListener(null);
    forgetPwdTvView = null;
    createAccountTvView.setOnClickListener(null);
    createAccountTvView = null;
    deomTvView.setOnClickListener(null);
    deomTvView = null;
    needHelpTvView.setOnClickListener(null);
    needHelpTvView = null;

    // Base fields are released after this class's own.
    super.unbind();
  }
}
