/*
 * Binds ConnectSuccessActivity's bottom button and message text view and forwards debounced button
 * taps to the activity's no-argument onClick. unbind nulls both fields and detaches the button's
 * listener, and it may be called only once.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class ConnectSuccessActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ConnectSuccessActivity target;

  private View bottomPicBtView;

  @UiThread
  public ConnectSuccessActivity_ViewBinding(ConnectSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectSuccessActivity_ViewBinding(final ConnectSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_pic_bt, "field 'bottomPicBt' and method 'onClick'");
    target.bottomPicBt = Utils.castView(view, R.id.bottom_pic_bt, "field 'bottomPicBt'", Button.class);
    bottomPicBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is dropped here because the target's onClick takes no parameter; with a
        // single clickable view it needs none.
        target.onClick();
      }
    });
    // Bound without a listener, so unbind only nulls it.
    target.connect_message = Utils.findRequiredViewAsType(source, R.id.connect_message, "field 'connect_message'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomPicBt = null;
    target.connect_message = null;

    // Removing the listener drops the anonymous class's reference to the activity, which it
    // captured as the final target parameter.
    bottomPicBtView.setOnClickListener(null);
    bottomPicBtView = null;

    super.unbind();
  }
}
