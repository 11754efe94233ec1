/*
 * Binds the rules list view of a ScheduleMiddleFragment by resource id and fails if the layout
 * lacks it; unbind nulls that field once and throws if called again.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;

public class ScheduleMiddleFragment_ViewBinding implements Unbinder {
  private ScheduleMiddleFragment target;

  @UiThread
  public ScheduleMiddleFragment_ViewBinding(ScheduleMiddleFragment target, View source) {
    this.target = target;

    target.mRulesListView = Utils.findRequiredViewAsType(source, R.id.rules_listView, "field 'mRulesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleMiddleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before it can clear anything.
    this.target = null;

    target.mRulesListView = null;
  }
}
