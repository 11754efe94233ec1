/*
 * Looks up the views of the schedule-editing screen inside a root view, stores them in the
 * activity's fields, and wires four clickable views to the activity's single onClick handler. The
 * base toolbar binding runs first through super, then this class fills its own fields. unbind
 * reverses the work: it clears the fields, removes the listeners, then lets the base class clear
 * its own. The constructor must run before the fields are used, and unbind may run only once,
 * because a second call throws.
 */
package cn.com.ralvonix.home.activity.heat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;
import cn.com.ralvonix.home.view.TempPicker;
import cn.com.ralvonix.home.view.TimePickerView;

public class EditScheduleActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Kept so unbind can null the activity's fields; setting it to null marks the binding as
   * cleared.
   */
  private EditScheduleActivity target;

  /**
   * The clickable views are kept apart from the target's fields so unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View startScheduleBtnView;
  private View endScheduleBtnView;
  private View titleLeftView;
  private View titleRightView;

  @UiThread
  public EditScheduleActivity_ViewBinding(EditScheduleActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be found by
    // id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditScheduleActivity_ViewBinding(final EditScheduleActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // With Butter Knife, a missing id fails right away, and the quoted field name appears in the
    // error.
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.time_picerview, "field 'mTimePickerView'", TimePickerView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
    // Fetched as a plain View first because the same view feeds both the typed field and the click
    // listener; castView then checks it is a RadioButton.
    view = Utils.findRequiredView(source, R.id.start_schedule_btn, "field 'startScheduleBtn' and method 'onClick'");
    target.startScheduleBtn = Utils.castView(view, R.id.start_schedule_btn, "field 'startScheduleBtn'", RadioButton.class);
    startScheduleBtnView = view;
    // The debouncing listener drops rapid repeat taps. All four listeners call the same
    // target.onClick, so that method must tell the views apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_schedule_btn, "field 'endScheduleBtn' and method 'onClick'");
    target.endScheduleBtn = Utils.castView(view, R.id.end_schedule_btn, "field 'endScheduleBtn'", RadioButton.class);
    endScheduleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.currentWeekDayTv = Utils.findRequiredViewAsType(source, R.id.current_weekDay_tv, "field 'currentWeekDayTv'", TextView.class);
    target.mTempPicker = Utils.findRequiredViewAsType(source, R.id.editSchedule_Temp_View, "field 'mTempPicker'", TempPicker.class);
    view = Utils.findRequiredView(source, R.id.zj_title_left, "field 'mTitleLeft' and method 'onClick'");
    target.mTitleLeft = Utils.castView(view, R.id.zj_title_left, "field 'mTitleLeft'", Button.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zj_title_right, "field 'mTitleright' and method 'onClick'");
    target.mTitleright = Utils.castView(view, R.id.zj_title_right, "field 'mTitleright'", Button.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditScheduleActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimePickerView = null;
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;
    target.startScheduleBtn = null;
    target.endScheduleBtn = null;
    target.currentWeekDayTv = null;
    target.mTempPicker = null;
    target.mTitleLeft = null;
    target.mTitleright = null;

    // Clearing each listener stops the views holding a reference to the now-released activity
    // through the anonymous listeners.
    startScheduleBtnView.setOnClickListener(null);
    startScheduleBtnView = null;
    endScheduleBtnView.setOnClickListener(null);
    endScheduleBtnView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;

    // Runs last, so the base binding clears its fields only after this subclass has finished with
    // its own.
    super.unbind();
  }
}
