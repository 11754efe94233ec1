/*
 * Connects the activity's annotated view fields and its click and checked-change handlers to the
 * views of its layout, then undoes all of that in unbind. The constructor looks up each view by id
 * and checks its type, then attaches listeners that forward events to the activity's onClick and
 * onCheckedChanged. The listener views are kept in fields so that unbind can detach them later.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class WlanConnectInputActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private WlanConnectInputActivity target;

  private View selectWifiIbView;
  private View switchPwdView;
  private View recordPwdRbView;
  private View buttomPicBtView;

  @UiThread
  public WlanConnectInputActivity_ViewBinding(WlanConnectInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WlanConnectInputActivity_ViewBinding(final WlanConnectInputActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.wifiTitleTv = Utils.findRequiredViewAsType(source, R.id.wifi_title_tv, "field 'wifiTitleTv'", TextView.class);
    target.wifiTopRl = Utils.findRequiredViewAsType(source, R.id.wifi_top_rl, "field 'wifiTopRl'", RelativeLayout.class);
    target.wifiNameTv = Utils.findRequiredViewAsType(source, R.id.wifi_name_tv, "field 'wifiNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_wifi_ib, "field 'selectWifiIb' and method 'onClick'");
    target.selectWifiIb = Utils.castView(view, R.id.select_wifi_ib, "field 'selectWifiIb'", ImageButton.class);
    selectWifiIbView = view;
    // The debouncing listener ignores repeat clicks that arrive before the current click has been
    // handled, so a double tap on Next does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wifiNameRl = Utils.findRequiredViewAsType(source, R.id.wifi_name_rl, "field 'wifiNameRl'", RelativeLayout.class);
    target.parentView = Utils.findRequiredView(source, R.id.parent_view, "field 'parentView'");
    target.wifiPwdEt = Utils.findRequiredViewAsType(source, R.id.wifi_pwd_et, "field 'wifiPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cbLaws, "field 'switchPwd' and method 'onCheckedChanged'");
    target.switchPwd = Utils.castView(view, R.id.cbLaws, "field 'switchPwd'", CheckBox.class);
    switchPwdView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_record_pwd_rb, "field 'recordPwdRb' and method 'onCheckedChanged'");
    target.recordPwdRb = Utils.castView(view, R.id.next_record_pwd_rb, "field 'recordPwdRb'", CheckBox.class);
    recordPwdRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_next_btn, "field 'buttomPicBt' and method 'onClick'");
    target.buttomPicBt = Utils.castView(view, R.id.content_next_btn, "field 'buttomPicBt'", Button.class);
    buttomPicBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WlanConnectInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiTitleTv = null;
    target.wifiTopRl = null;
    target.wifiNameTv = null;
    target.selectWifiIb = null;
    target.wifiNameRl = null;
    target.parentView = null;
    target.wifiPwdEt = null;
    target.switchPwd = null;
    target.recordPwdRb = null;
    target.buttomPicBt = null;

    selectWifiIbView.setOnClickListener(null);
    selectWifiIbView = null;
    ((CompoundButton) switchPwdView).setOnCheckedChangeListener(null);
    switchPwdView = null;
    ((CompoundButton) recordPwdRbView).setOnCheckedChangeListener(null);
    recordPwdRbView = null;
    buttomPicBtView.setOnClickListener(null);
    buttomPicBtView = null;

    super.unbind();
  }
}
