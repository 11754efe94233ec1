/*
 * Binds HeatDevicesListActivity's views for Butter Knife: the add-device layout, which also routes
 * clicks to the activity's onClick, the swipe menu list, the container layout and the
 * swipe-to-load layout. Each lookup fails if the id is missing or the view has another type.
 * unbind clears these fields and the click listener once, throwing IllegalStateException on a
 * second call, then lets the base class clear the toolbar bindings.
 */
package cn.com.ralvonix.home.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;
import cn.com.ralvonix.home.view.listview.SwipeMenuListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**锅炉设备列表
 *
 */

public class HeatDevicesListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private HeatDevicesListActivity target;

  /**
   * Holds the add-device view so unbind can detach its listener.
   */
  private View view2131755264;

  @UiThread
  public HeatDevicesListActivity_ViewBinding(HeatDevicesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeatDevicesListActivity_ViewBinding(final HeatDevicesListActivity target, View source) {
    super(target, source);

    this.target = target;

    // The same view is cast to RelativeLayout for the field and given the click listener.
    View view = Utils.findRequiredView(source, R.id.heat_add_device_rl, "field 'HeatAddDeviceRl' and method 'onClick'");
    target.HeatAddDeviceRl = Utils.castView(view, R.id.heat_add_device_rl, "field 'HeatAddDeviceRl'", RelativeLayout.class);
    view2131755264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'listView'", SwipeMenuListView.class);
    target.activityHeatingControl = Utils.findRequiredViewAsType(source, R.id.activity_heating_control, "field 'activityHeatingControl'", RelativeLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  public void unbind() {
    HeatDevicesListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.HeatAddDeviceRl = null;
    target.listView = null;
    target.activityHeatingControl = null;
    target.swipeToLoadLayout = null;

    // Detaching the listener drops the view's reference to the activity held through the anonymous
    // handler.
    view2131755264.setOnClickListener(null);
    view2131755264 = null;

    super.unbind();
  }
}
