/*
 * Binds DeviceSettingActivity's view fields to the views in its layout for Butter Knife and wires
 * the name view's clicks to the activity's onClick, on top of the base toolbar binding. The
 * constructor looks up each required view by id; a lookup fails if the id is missing or the view
 * has another type. The clickable view is kept so that unbind can detach its listener. unbind
 * clears the target's fields and that listener once and throws IllegalStateException on a second
 * call.
 */
package cn.com.ralvonix.home.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

/**
 * 设备设置界面
 *
 */

public class DeviceSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DeviceSettingActivity target;

  /**
   * Kept so unbind can remove the click listener from the name view.
   */
  private View view2131755222;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    // The base class binds the toolbar views before this class binds its own.
    super(target, source);

    this.target = target;

    target.deviceSettingNameTv = Utils.findRequiredViewAsType(source, R.id.device_setting_name_tv, "field 'deviceSettingNameTv'", TextView.class);
    // One lookup serves both the field and the click listener, and the message names both so a
    // missing view is reported against them.
    View view = Utils.findRequiredView(source, R.id.device_setting_name, "field 'deviceSettingName' and method 'onClick'");
    target.deviceSettingName = Utils.castView(view, R.id.device_setting_name, "field 'deviceSettingName'", TextView.class);
    view2131755222 = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.deviceSettingTv = Utils.findRequiredViewAsType(source, R.id.device_setting_tv, "field 'deviceSettingTv'", TextView.class);
    target.deviceSettingVersionTv = Utils.findRequiredViewAsType(source, R.id.device_setting_version_tv, "field 'deviceSettingVersionTv'", TextView.class);
    target.deviceSettingUpdate = Utils.findRequiredViewAsType(source, R.id.device_setting_update, "field 'deviceSettingUpdate'", TextView.class);
    target.deviceSettingCurrent = Utils.findRequiredViewAsType(source, R.id.device_setting_current, "field 'deviceSettingCurrent'", TextView.class);
    target.deviceSettingNewVersionTv = Utils.findRequiredViewAsType(source, R.id.device_setting_newVersion_tv, "field 'deviceSettingNewVersionTv'", TextView.class);
    target.deviceSettingSnTv = Utils.findRequiredViewAsType(source, R.id.device_setting_sn_tv, "field 'deviceSettingSnTv'", TextView.class);
    target.deviceSettingSakTv = Utils.findRequiredViewAsType(source, R.id.device_setting_sak_tv, "field 'deviceSettingSakTv'", TextView.class);
    target.deviceSettingMacTv = Utils.findRequiredViewAsType(source, R.id.device_setting_mac_tv, "field 'deviceSettingMacTv'", TextView.class);
    target.deviceSettingIpTv = Utils.findRequiredViewAsType(source, R.id.device_setting_ip_tv, "field 'deviceSettingIpTv'", TextView.class);
    target.deviceSettingReset = Utils.findRequiredViewAsType(source, R.id.device_setting_reset, "field 'deviceSettingReset'", Button.class);
    target.deviceSettingHint1 = Utils.findRequiredViewAsType(source, R.id.device_setting_hint1, "field 'deviceSettingHint1'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceSettingNameTv = null;
    target.deviceSettingName = null;
    target.deviceSettingTv = null;
    target.deviceSettingVersionTv = null;
    target.deviceSettingUpdate = null;
    target.deviceSettingCurrent = null;
    target.deviceSettingNewVersionTv = null;
    target.deviceSettingSnTv = null;
    target.deviceSettingSakTv = null;
    target.deviceSettingMacTv = null;
    target.deviceSettingIpTv = null;
    target.deviceSettingReset = null;
    target.deviceSettingHint1 = null;

    // Removing the listener drops the view's reference to the activity held through the anonymous
    // click handler.
    view2131755222.setOnClickListener(null);
    view2131755222 = null;

    super.unbind();
  }
}
