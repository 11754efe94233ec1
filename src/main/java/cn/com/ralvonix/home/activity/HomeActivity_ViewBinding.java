/*
 * Wires HomeActivity's layout views into its fields and routes taps on the settings icon and the
 * portrait image to the activity's single onClick(View), which must tell the two apart by view id.
 * The constructor looks each id up under the source root and throws as soon as one is missing or
 * has the wrong type. It also keeps the two clickable views in this class so that unbind can
 * detach their listeners. unbind may run only once; after it, the activity's bound fields are
 * null.
 */
package cn.com.ralvonix.home.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class HomeActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private HomeActivity target;

  private View imageViewView;
  private View portraitIvView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.systemSetting_iv, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.systemSetting_iv, "field 'imageView'", ImageView.class);
    imageViewView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.display_account_tv, "field 'accountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_portrait_iv, "field 'portraitIv' and method 'onClick'");
    target.portraitIv = Utils.castView(view, R.id.head_portrait_iv, "field 'portraitIv'", ImageView.class);
    portraitIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.mSwipeRefreshLayout = null;
    target.recyclerView = null;
    target.accountTv = null;
    target.portraitIv = null;

    imageViewView.setOnClickListener(null);
    imageViewView = null;
    portraitIvView.setOnClickListener(null);
    portraitIvView = null;

    super.unbind();
  }
}
