/*
 * Binds the search screen's centre image, progress view and ripple background into
 * SearchDeviceActivity fields, on top of the base toolbar bindings. unbind clears them again, in
 * reverse order.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;
import cn.com.ralvonix.home.view.RippleBackgroundView;
import cn.com.ralvonix.home.view.SearchProgressView;

public class SearchDeviceActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
	private SearchDeviceActivity target;

	@UiThread
	public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
		// Uses the window's decor view as the lookup root, so the layout must already be set when
		// this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target, View source) {
		// Base bindings are made first, so the toolbar fields exist before these three are looked
		// up.
		super(target, source);

		this.target = target;

		target.mCenterImage = Utils.findRequiredViewAsType(source, R.id.centerImage, "field 'mCenterImage'", ImageView.class);
		target.mSearchView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mSearchView'", SearchProgressView.class);
		target.mPippleBackgroundView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mPippleBackgroundView'", RippleBackgroundView.class);
	}

	@Override
	public void unbind() {
		SearchDeviceActivity target = this.target;
		// A binding can be cleared only once, and a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCenterImage = null;
		target.mSearchView = null;
		target.mPippleBackgroundView = null;

		// Own fields are cleared before the base fields.
		super.unbind();
	}
}
