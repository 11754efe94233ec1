/*
 * Connects a ScheduleFragment to the views of an inflated layout. The constructor looks up each
 * required view by resource id and writes it into the fragment's fields. It also wires the seven
 * tab radio buttons to the fragment's single onCheckedChanged handler. unbind undoes this by
 * clearing the fragment's fields and then detaching the listeners from the buttons it kept. The
 * constructor must run on the UI thread against the inflated root, and unbind may run only once
 * per instance, since a second call finds target null and throws.
 */
package cn.com.ralvonix.home.fragment.heat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;

public class ScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled at the start of unbind, so a null value marks the binding as
   * already released.
   */
  private ScheduleFragment target;

  /**
   * The seven tabRbNView fields keep the raw radio button views apart from the fragment's fields,
   * so unbind can still remove their listeners after it has nulled the fragment's references.
   */
  private View tabRb1View;

  private View tabRb2View;

  private View tabRb3View;

  private View tabRb4View;

  private View tabRb5View;

  private View tabRb6View;

  private View tabRb7View;

  @UiThread
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name in its message if the id is absent
    // from source, and the typed variant also throws if the view is not of the given class, so a
    // layout missing any of these ids cannot be bound.
    target.scheduleNameTv = Utils.findRequiredViewAsType(source, R.id.schedule_name_tv, "field 'scheduleNameTv'", TextView.class);
    target.scheduleLineView = Utils.findRequiredView(source, R.id.schedule_line_view, "field 'scheduleLineView'");
    View view;
    // The view is fetched untyped first and then cast, so the same reference can be kept for
    // unbinding and given a listener; the message names both the field and the method because both
    // depend on this id.
    view = Utils.findRequiredView(source, R.id.tab_rb_1, "field 'tabRb1' and method 'onCheckedChanged'");
    target.tabRb1 = Utils.castView(view, R.id.tab_rb_1, "field 'tabRb1'", RadioButton.class);
    tabRb1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All seven buttons forward to the same target method, so the fragment tells the tabs
        // apart by the CompoundButton passed as p0.
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl1 = Utils.findRequiredViewAsType(source, R.id.tab_rl_1, "field 'tabRl1'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_2, "field 'tabRb2' and method 'onCheckedChanged'");
    target.tabRb2 = Utils.castView(view, R.id.tab_rb_2, "field 'tabRb2'", RadioButton.class);
    tabRb2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl2 = Utils.findRequiredViewAsType(source, R.id.tab_rl_2, "field 'tabRl2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_3, "field 'tabRb3' and method 'onCheckedChanged'");
    target.tabRb3 = Utils.castView(view, R.id.tab_rb_3, "field 'tabRb3'", RadioButton.class);
    tabRb3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl3 = Utils.findRequiredViewAsType(source, R.id.tab_rl_3, "field 'tabRl3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_4, "field 'tabRb4' and method 'onCheckedChanged'");
    target.tabRb4 = Utils.castView(view, R.id.tab_rb_4, "field 'tabRb4'", RadioButton.class);
    tabRb4View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl4 = Utils.findRequiredViewAsType(source, R.id.tab_rl_4, "field 'tabRl4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_5, "field 'tabRb5' and method 'onCheckedChanged'");
    target.tabRb5 = Utils.castView(view, R.id.tab_rb_5, "field 'tabRb5'", RadioButton.class);
    tabRb5View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl5 = Utils.findRequiredViewAsType(source, R.id.tab_rl_5, "field 'tabRl5'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_6, "field 'tabRb6' and method 'onCheckedChanged'");
    target.tabRb6 = Utils.castView(view, R.id.tab_rb_6, "field 'tabRb6'", RadioButton.class);
    tabRb6View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl6 = Utils.findRequiredViewAsType(source, R.id.tab_rl_6, "field 'tabRl6'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_rb_7, "field 'tabRb7' and method 'onCheckedChanged'");
    target.tabRb7 = Utils.castView(view, R.id.tab_rb_7, "field 'tabRb7'", RadioButton.class);
    tabRb7View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tabRl7 = Utils.findRequiredViewAsType(source, R.id.tab_rl_7, "field 'tabRl7'", RelativeLayout.class);
    target.weekRl = Utils.findRequiredViewAsType(source, R.id.week_rl, "field 'weekRl'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
  }

  /**
   * Lets the destroyed view hierarchy be collected. target is read into a local and the field is
   * nulled before anything else, so a repeated call throws instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleNameTv = null;
    target.scheduleLineView = null;
    target.tabRb1 = null;
    target.tabRl1 = null;
    target.tabRb2 = null;
    target.tabRl2 = null;
    target.tabRb3 = null;
    target.tabRl3 = null;
    target.tabRb4 = null;
    target.tabRl4 = null;
    target.tabRb5 = null;
    target.tabRl5 = null;
    target.tabRb6 = null;
    target.tabRl6 = null;
    target.tabRb7 = null;
    target.tabRl7 = null;
    target.weekRl = null;
    target.viewPager = null;
    target.lineView = null;

    ((CompoundButton) tabRb1View).setOnCheckedChangeListener(null);
    // The listener was removed just above, so the button no longer holds the anonymous class and,
    // through it, the fragment; only then is the stored view dropped.
    tabRb1View = null;
    ((CompoundButton) tabRb2View).setOnCheckedChangeListener(null);
    tabRb2View = null;
    ((CompoundButton) tabRb3View).setOnCheckedChangeListener(null);
    tabRb3View = null;
    ((CompoundButton) tabRb4View).setOnCheckedChangeListener(null);
    tabRb4View = null;
    ((CompoundButton) tabRb5View).setOnCheckedChangeListener(null);
    tabRb5View = null;
    ((CompoundButton) tabRb6View).setOnCheckedChangeListener(null);
    tabRb6View = null;
    ((CompoundButton) tabRb7View).setOnCheckedChangeListener(null);
    tabRb7View = null;
  }
}
