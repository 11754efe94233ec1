/*
 * Binds the eight views of StripeCodeInputActivity into its fields after the base toolbar
 * bindings. It also wires the scan icon, the next button and the how-to text to the activity's
 * single onClick. The three clickable views are kept in fields so unbind can remove their
 * listeners, clear every bound field and then unbind the base. A binding can be used for only one
 * bind and one unbind.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class StripeCodeInputActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
	private StripeCodeInputActivity target;

	/**
	 * These hold the views that received click listeners, so unbind can detach them.
	 */
	private View view2131755327;
	private View view2131755330;
	private View view2131755329;

	@UiThread
	public StripeCodeInputActivity_ViewBinding(StripeCodeInputActivity target) {
		// Uses the decor view as the lookup root, so setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public StripeCodeInputActivity_ViewBinding(final StripeCodeInputActivity target, View source) {
		// Base fields are bound first, before this screen's own views.
		super(target, source);

		this.target = target;

		target.scanNetworkPrompt = Utils.findRequiredViewAsType(source, R.id.scan_network_prompt, "field 'scanNetworkPrompt'", TextView.class);
		target.scanWifiRl = Utils.findRequiredViewAsType(source, R.id.scan_wifi_rl, "field 'scanWifiRl'", LinearLayout.class);
		View view;
		// Looked up untyped first, because the same view is both stored as a field and given a
		// click listener.
		view = Utils.findRequiredView(source, R.id.scan_code_iv, "field 'scanCodeIv' and method 'onClick'");
		target.scanCodeIv = Utils.castView(view, R.id.scan_code_iv, "field 'scanCodeIv'", ImageView.class);
		view2131755327 = view;
		// The debouncing listener drops a second click arriving before the first has been handled,
		// so a quick double tap calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// All three listeners forward to the same onClick, which chooses its action by the
				// clicked view's id.
				target.onClick(clickedView);
			}
		});
		target.scanCodeEt = Utils.findRequiredViewAsType(source, R.id.scan_code_et, "field 'scanCodeEt'", EditText.class);
		target.deviceAddNetworkBgRl = Utils.findRequiredViewAsType(source, R.id.device_add_network_bg_rl, "field 'deviceAddNetworkBgRl'", RelativeLayout.class);
		target.scanWifiNetworkBg = Utils.findRequiredViewAsType(source, R.id.scan_wifi_network_bg, "field 'scanWifiNetworkBg'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.scan_wifi_next_btn, "field 'scanWifiNextBtn' and method 'onClick'");
		target.scanWifiNextBtn = Utils.castView(view, R.id.scan_wifi_next_btn, "field 'scanWifiNextBtn'", Button.class);
		view2131755330 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.how_wifi, "field 'mHowwifi' and method 'onClick'");
		target.mHowwifi = Utils.castView(view, R.id.how_wifi, "field 'mHowwifi'", TextView.class);
		view2131755329 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		StripeCodeInputActivity target = this.target;
		// A second unbind throws, because the target has already been set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.scanNetworkPrompt = null;
		target.scanWifiRl = null;
		target.scanCodeIv = null;
		target.scanCodeEt = null;
		target.deviceAddNetworkBgRl = null;
		target.scanWifiNetworkBg = null;
		target.scanWifiNextBtn = null;
		target.mHowwifi = null;

		// Removing the listeners stops the views from holding the activity through the anonymous
		// listener classes.
		view2131755327.setOnClickListener(null);
		view2131755327 = null;
		view2131755330.setOnClickListener(null);
		view2131755330 = null;
		view2131755329.setOnClickListener(null);
		view2131755329 = null;

		// The base bindings are cleared last, mirroring the constructor's order.
		super.unbind();
	}
}
