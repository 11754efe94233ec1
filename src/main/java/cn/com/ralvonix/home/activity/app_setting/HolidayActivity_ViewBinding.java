/*
 * Binds HolidayActivity's holiday status TextView after the base toolbar bindings, and clears it
 * before them on unbind.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class HolidayActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private HolidayActivity target;

  @UiThread
  public HolidayActivity_ViewBinding(HolidayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HolidayActivity_ViewBinding(HolidayActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if the layout has no TextView with this id.
    target.holidayFlag = Utils.findRequiredViewAsType(source, R.id.holiday_flag, "field 'holidayFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayActivity target = this.target;
    // unbind works only once; a second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holidayFlag = null;

    super.unbind();
  }
}
