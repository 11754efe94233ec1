/*
 * Binds MyCropActivity's crop view and three image buttons by id from a root view, requiring each
 * view to exist with the expected type. Unbinding nulls those fields and then lets the base
 * binding clear its own.
 */
package cn.com.ralvonix.home.crop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

import com.jeanboy.cropview.CropImageView;

public class MyCropActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private MyCropActivity target;

  @UiThread
  public MyCropActivity_ViewBinding(MyCropActivity target) {
    // With no root view given, the activity window's decor view is searched, which covers the
    // whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCropActivity_ViewBinding(MyCropActivity target, View source) {
    // The base binding runs first and binds the inherited toolbar views before these fields are
    // set.
    super(target, source);

    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.buttonRotateLeft = Utils.findRequiredViewAsType(source, R.id.buttonRotateLeft, "field 'buttonRotateLeft'", ImageButton.class);
    target.buttonRotateRight = Utils.findRequiredViewAsType(source, R.id.buttonRotateRight, "field 'buttonRotateRight'", ImageButton.class);
    target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MyCropActivity target = this.target;
    // Clearing target first makes a second unbind throw, not null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.buttonRotateLeft = null;
    target.buttonRotateRight = null;
    target.buttonDone = null;

    super.unbind();
  }
}
