/*
 * Binds SettingActivity's username and account display views and ten tappable rows, all ten routed
 * to one debounced onClick(View) on the activity. Nine of the rows are stored both in an activity
 * field and in a private field here. The account row is only listened to, so its sole reference is
 * the private field kept for unbind. The constructor throws as soon as any id is missing from the
 * source tree or has an unexpected view class. unbind may run once; it nulls the twelve activity
 * fields and then detaches all ten listeners.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private SettingActivity target;

  private View settingUsernameRlView;
  private View settingChangePwdRlView;
  private View settingHelpRlView;
  private View settingFeedbackRlView;
  private View settingAboutRlView;
  private View settingUpgradeRlView;
  private View settingLogoutRlView;
  private View settingHoliday_rlView;
  private View settingConfigwifiRlView;
  /**
   * Holds the setting_account_rl row, which has no activity field; without it, unbind could not
   * remove that row's listener.
   */
  private View view2131755300;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as the root, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The three display views are only assigned; nothing here listens to them.
    target.settingUsernameTv = Utils.findRequiredViewAsType(source, R.id.setting_username_tv, "field 'settingUsernameTv'", TextView.class);
    target.settingAccountIv = Utils.findRequiredViewAsType(source, R.id.setting_account_iv, "field 'settingAccountIv'", ImageView.class);
    target.settingAccountTv = Utils.findRequiredViewAsType(source, R.id.setting_account_tv, "field 'settingAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_username_rl, "field 'settingUsernameRl' and method 'onClick'");
    target.settingUsernameRl = Utils.castView(view, R.id.setting_username_rl, "field 'settingUsernameRl'", RelativeLayout.class);
    settingUsernameRlView = view;
    // Every row's listener calls the same onClick, so SettingActivity has to branch on the view's
    // id; the debouncing base class drops a repeat tap that comes before the previous one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_changePwd_rl, "field 'settingChangePwdRl' and method 'onClick'");
    target.settingChangePwdRl = Utils.castView(view, R.id.setting_changePwd_rl, "field 'settingChangePwdRl'", RelativeLayout.class);
    settingChangePwdRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_help_rl, "field 'settingHelpRl' and method 'onClick'");
    target.settingHelpRl = Utils.castView(view, R.id.setting_help_rl, "field 'settingHelpRl'", RelativeLayout.class);
    settingHelpRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback_rl, "field 'settingFeedbackRl' and method 'onClick'");
    target.settingFeedbackRl = Utils.castView(view, R.id.setting_feedback_rl, "field 'settingFeedbackRl'", RelativeLayout.class);
    settingFeedbackRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about_rl, "field 'settingAboutRl' and method 'onClick'");
    target.settingAboutRl = Utils.castView(view, R.id.setting_about_rl, "field 'settingAboutRl'", RelativeLayout.class);
    settingAboutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_upgrade_rl, "field 'settingUpgradeRl' and method 'onClick'");
    target.settingUpgradeRl = Utils.castView(view, R.id.setting_upgrade_rl, "field 'settingUpgradeRl'", RelativeLayout.class);
    settingUpgradeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout_rl, "field 'settingLogoutRl' and method 'onClick'");
    target.settingLogoutRl = Utils.castView(view, R.id.setting_logout_rl, "field 'settingLogoutRl'", RelativeLayout.class);
    settingLogoutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_holiday_rl, "field 'settingHoliday_rl' and method 'onClick'");
    target.settingHoliday_rl = Utils.castView(view, R.id.setting_holiday_rl, "field 'settingHoliday_rl'", RelativeLayout.class);
    settingHoliday_rlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_configwifi_rl, "field 'settingConfigwifiRl' and method 'onClick'");
    target.settingConfigwifiRl = Utils.castView(view, R.id.setting_configwifi_rl, "field 'settingConfigwifiRl'", RelativeLayout.class);
    settingConfigwifiRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the method is bound for this id, so the description string names no field and no
    // castView follows; the view stays a plain View.
    view = Utils.findRequiredView(source, R.id.setting_account_rl, "method 'onClick'");
    view2131755300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the method null this.target before clearing fields,
    // so a repeated call throws instead of clearing twice.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the twelve views stored on the activity are nulled here; the account row never had an
    // activity field.
    target.settingUsernameTv = null;
    target.settingAccountIv = null;
    target.settingAccountTv = null;
    target.settingUsernameRl = null;
    target.settingChangePwdRl = null;
    target.settingHelpRl = null;
    target.settingFeedbackRl = null;
    target.settingAboutRl = null;
    target.settingUpgradeRl = null;
    target.settingLogoutRl = null;
    target.settingHoliday_rl = null;
    target.settingConfigwifiRl = null;

    // Each listener is an anonymous class that captures target, so it is removed before the
    // private reference is dropped; otherwise the row would keep the activity reachable.
    settingUsernameRlView.setOnClickListener(null);
    settingUsernameRlView = null;
    settingChangePwdRlView.setOnClickListener(null);
    settingChangePwdRlView = null;
    settingHelpRlView.setOnClickListener(null);
    settingHelpRlView = null;
    settingFeedbackRlView.setOnClickListener(null);
    settingFeedbackRlView = null;
    settingAboutRlView.setOnClickListener(null);
    settingAboutRlView = null;
    settingUpgradeRlView.setOnClickListener(null);
    settingUpgradeRlView = null;
    settingLogoutRlView.setOnClickListener(null);
    settingLogoutRlView = null;
    settingHoliday_rlView.setOnClickListener(null);
    settingHoliday_rlView = null;
    settingConfigwifiRlView.setOnClickListener(null);
    settingConfigwifiRlView = null;
    view2131755300.setOnClickListener(null);
    view2131755300 = null;

    // The base binding runs last, after this class has released its own views.
    super.unbind();
  }
}
