/*
 * Butter Knife binding for EditTimeActivity: it fills the time picker, the calendar and the two
 * title button fields, and sends clicks on both buttons to the same onClick, which tells them
 * apart by id. The base class binding runs first. unbind() empties each field, removes both
 * listeners, and may run only once.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;
import cn.com.ralvonix.home.view.TimePickerView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class EditTimeActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private EditTimeActivity target;

  /**
   * The two raw button views are kept so unbind() can remove their listeners.
   */
  private View mTitleLeftView;

  private View mTitlerightView;

  @UiThread
  public EditTimeActivity_ViewBinding(EditTimeActivity target) {
    // With no view given, every id is searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTimeActivity_ViewBinding(final EditTimeActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // without this picker fails at bind time.
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.time_picerview, "field 'mTimePickerView'", TimePickerView.class);
    View view;
    // Each button is looked up once, then cast into its field and given a listener. The
    // description string names both the field and the method so that a failed lookup reports them.
    view = Utils.findRequiredView(source, R.id.zj_title_left, "field 'mTitleLeft' and method 'onClick'");
    target.mTitleLeft = Utils.castView(view, R.id.zj_title_left, "field 'mTitleLeft'", Button.class);
    mTitleLeftView = view;
    // DebouncingOnClickListener ignores a click that follows another one right away, so a double
    // tap on the right button does not set the result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zj_title_right, "field 'mTitleright' and method 'onClick'");
    target.mTitleright = Utils.castView(view, R.id.zj_title_right, "field 'mTitleright'", Button.class);
    mTitlerightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editTimeCalendarView = Utils.findRequiredViewAsType(source, R.id.edit_time_calendarView, "field 'editTimeCalendarView'", MaterialCalendarView.class);
  }

  @Override
  public void unbind() {
    EditTimeActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimePickerView = null;
    target.mTitleLeft = null;
    target.mTitleright = null;
    target.editTimeCalendarView = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call back
    // into the released activity.
    mTitleLeftView.setOnClickListener(null);
    mTitleLeftView = null;
    mTitlerightView.setOnClickListener(null);
    mTitlerightView = null;

    super.unbind();
  }
}
