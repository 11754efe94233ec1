/*
 * Butter Knife binding for DeviceUpgradeActivity: it fills the activity's view fields from the
 * view tree and sends clicks on the update row to the activity's onClick. The base class binding
 * runs first, so fields declared in the base activity are set before these. unbind() empties every
 * field it set and removes the click listener, and it may run only once per binding.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class DeviceUpgradeActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DeviceUpgradeActivity target;

  /**
   * Raw view kept so unbind() can remove the listener it was given.
   */
  private View aboutUpdateRlView;

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(DeviceUpgradeActivity target) {
    // With no view given, the activity window's decor view is searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(final DeviceUpgradeActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change that drops one of these ids fails at bind time.
    target.loginRl = Utils.findRequiredViewAsType(source, R.id.login_rl, "field 'loginRl'", RelativeLayout.class);
    target.aboutAppName = Utils.findRequiredViewAsType(source, R.id.about_app_name, "field 'aboutAppName'", TextView.class);
    target.aboutAppVersion = Utils.findRequiredViewAsType(source, R.id.about_app_version, "field 'aboutAppVersion'", TextView.class);
    target.about_download_tv = Utils.findRequiredViewAsType(source, R.id.about_download_tv, "field 'about_download_tv'", TextView.class);
    target.about_title_tv = Utils.findRequiredViewAsType(source, R.id.about_describe_title, "field 'about_title_tv'", TextView.class);
    View view;
    // The row is looked up once and used for both the field and the click listener. The
    // description string names both so that a failed lookup reports them.
    view = Utils.findRequiredView(source, R.id.about_update_rl, "field 'aboutUpdateRl' and method 'onClick'");
    target.aboutUpdateRl = Utils.castView(view, R.id.about_update_rl, "field 'aboutUpdateRl'", RelativeLayout.class);
    aboutUpdateRlView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so fast taps
    // do not send two checks or open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceUpgradeActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginRl = null;
    target.aboutAppName = null;
    target.aboutAppVersion = null;
    target.about_download_tv = null;
    target.about_title_tv = null;
    target.aboutUpdateRl = null;

    // The listener is removed before the view reference is dropped, so the row no longer calls
    // back into the released activity.
    aboutUpdateRlView.setOnClickListener(null);
    aboutUpdateRlView = null;

    super.unbind();
  }
}
