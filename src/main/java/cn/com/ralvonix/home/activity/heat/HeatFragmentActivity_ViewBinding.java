/*
 * Binds HeatFragmentActivity's control and schedule radio buttons and routes each tap to the
 * activity's onClick(View), which distinguishes them by id. Taps go through the debouncing
 * listener, so two quick taps yield one call. unbind clears both activity fields, detaches both
 * listeners and then runs the base unbind; a second call throws.
 */
package cn.com.ralvonix.home.activity.heat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class HeatFragmentActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private HeatFragmentActivity target;

  private View mControlRbView;
  private View mScheduleRbView;

  @UiThread
  public HeatFragmentActivity_ViewBinding(HeatFragmentActivity target) {
    // The decor view serves as the lookup root, so the layout must already be attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeatFragmentActivity_ViewBinding(final HeatFragmentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mainFragment_control_rb, "field 'mControlRb' and method 'onClick'");
    target.mControlRb = Utils.castView(view, R.id.mainFragment_control_rb, "field 'mControlRb'", RadioButton.class);
    mControlRbView = view;
    // A click listener on a RadioButton fires on every tap, including a tap on the button that is
    // already checked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mainFragment_schedule_rb, "field 'mScheduleRb' and method 'onClick'");
    target.mScheduleRb = Utils.castView(view, R.id.mainFragment_schedule_rb, "field 'mScheduleRb'", RadioButton.class);
    mScheduleRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeatFragmentActivity target = this.target;
    // Fails when the bindings were already cleared, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mControlRb = null;
    target.mScheduleRb = null;

    mControlRbView.setOnClickListener(null);
    mControlRbView = null;
    mScheduleRbView.setOnClickListener(null);
    mScheduleRbView = null;

    super.unbind();
  }
}
