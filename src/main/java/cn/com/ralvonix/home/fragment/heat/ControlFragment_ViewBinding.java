/*
 * Connects a ControlFragment to the views of an inflated layout: the constructor looks up each
 * required view by id, casts it to the type of the fragment's field and stores it there. It also
 * wires three radio buttons and four relative layouts so that clicks, and check changes on the
 * radio buttons, reach the fragment's own handlers. The clickable views are kept in this binding's
 * fields so that unbind can detach their listeners. The constructor runs first; unbind may then
 * run once, clearing the fragment's view fields and the listeners, and a second call throws.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.view.TempPicker;
import cn.com.ralvonix.home.widget.CheckableImageView;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class ControlFragment_ViewBinding implements Unbinder {
  private ControlFragment target;

  /**
   * Kept only so unbind can remove the listeners set on these views; views bound without listeners
   * need no such field here.
   */
  private View scheduleRbView;
  private View manualRbView;
  private View offRbView;
  private View boostRlView;
  private View temperature7rlView;
  private View temperature10rlView;
  private View temperature20rlView;

  /**
   * Utils.findRequiredView throws if source lacks a given id, so a layout missing any of these
   * views fails here instead of leaving a null field. The quoted description strings only name the
   * field and methods in that error message.
   */
  @UiThread
  public ControlFragment_ViewBinding(final ControlFragment target, View source) {
    this.target = target;

    View view;
    // One lookup feeds the field, the check listener and the click listener, so the view is found
    // once and then cast for each use.
    view = Utils.findRequiredView(source, R.id.schedule_rb, "field 'mScheduleRb', method 'onCheckedChanged', and method 'onClick'");
    target.mScheduleRb = Utils.castView(view, R.id.schedule_rb, "field 'mScheduleRb'", RadioButton.class);
    scheduleRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Every clickable view here calls the same target.onClick, so the fragment has to tell them
    // apart by the view it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_rb, "field 'mManualRb', method 'onCheckedChanged', and method 'onClick'");
    target.mManualRb = Utils.castView(view, R.id.manual_rb, "field 'mManualRb'", RadioButton.class);
    manualRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.off_rb, "field 'mOffRb', method 'onCheckedChanged', and method 'onClick'");
    target.mOffRb = Utils.castView(view, R.id.off_rb, "field 'mOffRb'", RadioButton.class);
    offRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no handler are found and cast in one step and are not remembered by the binding,
    // since unbind has no listener to remove from them.
    target.mInsideTempTv = Utils.findRequiredViewAsType(source, R.id.inside_temp_tv, "field 'mInsideTempTv'", TextView.class);
    target.mInsideTempRl = Utils.findRequiredViewAsType(source, R.id.inside_temp_rl, "field 'mInsideTempRl'", RelativeLayout.class);
    // The boost layout is a RelativeLayout, not a CompoundButton, so it gets only a click listener
    // and no check listener.
    view = Utils.findRequiredView(source, R.id.control_boost_rl, "field 'mBoostRl' and method 'onClick'");
    target.mBoostRl = Utils.castView(view, R.id.control_boost_rl, "field 'mBoostRl'", RelativeLayout.class);
    boostRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBoostTv = Utils.findRequiredViewAsType(source, R.id.control_boost_tv, "field 'mBoostTv'", TextView.class);
    target.mTemperature7tv = Utils.findRequiredViewAsType(source, R.id.control_temperature_7_tv, "field 'mTemperature7tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.control_temperature_7_rl, "field 'mTemperature7rl' and method 'onClick'");
    target.mTemperature7rl = Utils.castView(view, R.id.control_temperature_7_rl, "field 'mTemperature7rl'", RelativeLayout.class);
    temperature7rlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTemperature10tv = Utils.findRequiredViewAsType(source, R.id.control_temperature_10_tv, "field 'mTemperature10tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.control_temperature_10_rl, "field 'mTemperature10rl' and method 'onClick'");
    target.mTemperature10rl = Utils.castView(view, R.id.control_temperature_10_rl, "field 'mTemperature10rl'", RelativeLayout.class);
    temperature10rlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTemperature20Tv = Utils.findRequiredViewAsType(source, R.id.control_temperature_20_tv, "field 'mTemperature20Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.control_temperature_20_rl, "field 'mTemperature20rl' and method 'onClick'");
    target.mTemperature20rl = Utils.castView(view, R.id.control_temperature_20_rl, "field 'mTemperature20rl'", RelativeLayout.class);
    temperature20rlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nextTempRl = Utils.findRequiredViewAsType(source, R.id.next_temp_rl, "field 'nextTempRl'", RelativeLayout.class);
    target.nextScheduleTempTv = Utils.findRequiredViewAsType(source, R.id.next_schedule_temp_tv, "field 'nextScheduleTempTv'", TextView.class);
    target.heatScheduleTv = Utils.findRequiredViewAsType(source, R.id.heat_schedule_tv, "field 'heatScheduleTv'", TextView.class);
    target.boostAnim = Utils.findRequiredViewAsType(source, R.id.control_boost_anim, "field 'boostAnim'", ImageView.class);
    // The cast to the custom CheckableImageView type fails here if the layout declares a different
    // class for this id.
    target.checkableImageView = Utils.findRequiredViewAsType(source, R.id.heating_run, "field 'checkableImageView'", CheckableImageView.class);
    target.nextScheduleTv = Utils.findRequiredViewAsType(source, R.id.next_schedule_tv, "field 'nextScheduleTv'", TextView.class);
    target.mTempPicker = Utils.findRequiredViewAsType(source, R.id.temp_picker, "field 'mTempPicker'", TempPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method can
    // still null its members.
    ControlFragment target = this.target;
    // A null target means unbind already ran. Throwing here also stops a second call from reaching
    // the view fields below, which are null by then and would cause a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references so the views can be released; any later read of these fields
    // by the fragment sees null.
    target.mScheduleRb = null;
    target.mManualRb = null;
    target.mOffRb = null;
    target.mInsideTempTv = null;
    target.mInsideTempRl = null;
    target.mBoostRl = null;
    target.mBoostTv = null;
    target.mTemperature7tv = null;
    target.mTemperature7rl = null;
    target.mTemperature10tv = null;
    target.mTemperature10rl = null;
    target.mTemperature20Tv = null;
    target.mTemperature20rl = null;
    target.nextTempRl = null;
    target.nextScheduleTempTv = null;
    target.heatScheduleTv = null;
    target.boostAnim = null;
    target.checkableImageView = null;
    target.nextScheduleTv = null;
    target.mTempPicker = null;

    ((CompoundButton) scheduleRbView).setOnCheckedChangeListener(null);
    scheduleRbView.setOnClickListener(null);
    scheduleRbView = null;
    ((CompoundButton) manualRbView).setOnCheckedChangeListener(null);
    manualRbView.setOnClickListener(null);
    manualRbView = null;
    ((CompoundButton) offRbView).setOnCheckedChangeListener(null);
    offRbView.setOnClickListener(null);
    offRbView = null;
    boostRlView.setOnClickListener(null);
    boostRlView = null;
    temperature7rlView.setOnClickListener(null);
    temperature7rlView = null;
    temperature10rlView.setOnClickListener(null);
    temperature10rlView = null;
    temperature20rlView.setOnClickListener(null);
    temperature20rlView = null;
  }
}
