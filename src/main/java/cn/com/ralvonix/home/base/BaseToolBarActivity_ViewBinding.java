/*
 * Binds BaseToolBarActivity's toolbar, title and divider fields to views found in a source view,
 * which defaults to the window's decor view. unbind nulls those fields; a second call throws
 * IllegalStateException because target has already been cleared.
 */
package cn.com.ralvonix.home.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;

public class BaseToolBarActivity_ViewBinding implements Unbinder {
  private BaseToolBarActivity target;

  @UiThread
  public BaseToolBarActivity_ViewBinding(BaseToolBarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseToolBarActivity_ViewBinding(BaseToolBarActivity target, View source) {
    this.target = target;

    // Each lookup is required; the field-name string identifies which binding failed if a view is
    // missing.
    target.zjToolbar = Utils.findRequiredViewAsType(source, R.id.zj_toolbar, "field 'zjToolbar'", Toolbar.class);
    target.zjTitle = Utils.findRequiredViewAsType(source, R.id.zj_title, "field 'zjTitle'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseToolBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zjToolbar = null;
    target.zjTitle = null;
    target.divider = null;
  }
}
