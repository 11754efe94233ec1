/*
 * Binds ModifyPwdActivity's views from a source view tree, wires the OK button to target.onClick,
 * and releases everything on unbind. The one-argument constructor uses the window's decor view as
 * the source. Each lookup requires the view to exist with the stated type and fails otherwise. The
 * superclass binds its own views before these.
 */
package cn.com.ralvonix.home.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class ModifyPwdActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ModifyPwdActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view2131755299;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.currentPassword = Utils.findRequiredViewAsType(source, R.id.current_password, "field 'currentPassword'", EditText.class);
    target.changePasswordNewPassword = Utils.findRequiredViewAsType(source, R.id.change_password_new_password, "field 'changePasswordNewPassword'", EditText.class);
    target.changePasswordConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.change_password_confirm_new_password, "field 'changePasswordConfirmNewPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_password_ok, "field 'changePasswordOk' and method 'onClick'");
    target.changePasswordOk = Utils.castView(view, R.id.change_password_ok, "field 'changePasswordOk'", Button.class);
    view2131755299 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so one tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.settingTitleRl = Utils.findRequiredViewAsType(source, R.id.setting_title_rl, "field 'settingTitleRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPassword = null;
    target.changePasswordNewPassword = null;
    target.changePasswordConfirmNewPassword = null;
    target.changePasswordOk = null;
    target.settingTitleRl = null;

    view2131755299.setOnClickListener(null);
    view2131755299 = null;

    // The superclass releases its own bindings only after this class has cleared its fields.
    super.unbind();
  }
}
