/*
 * Connects HolidayShowFragment's annotated fields and its onClick method to the views in the
 * inflated layout. The constructor looks up each view by id and casts it to the field's type,
 * failing with a message that names the field if the view is missing or has the wrong type. The
 * two buttons get listeners that forward to target.onClick. Those button views are kept in
 * view2131755439 and view2131755440 so that unbind can detach the listeners again. unbind nulls
 * every field the constructor set, and it can run only once.
 */
package cn.com.ralvonix.home.fragment.holiday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class HolidayShowFragment_ViewBinding implements Unbinder {
  private HolidayShowFragment target;

  private View view2131755439;

  private View view2131755440;

  /**
   * Runs on the UI thread; source is the root view that HolidayShowFragment.onCreateView inflated.
   */
  @UiThread
  public HolidayShowFragment_ViewBinding(final HolidayShowFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_holiday, "field 'cancelHoliday' and method 'onClick'");
    target.cancelHoliday = Utils.castView(view, R.id.cancel_holiday, "field 'cancelHoliday'", Button.class);
    view2131755439 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_holiday, "field 'editHoliday' and method 'onClick'");
    target.editHoliday = Utils.castView(view, R.id.edit_holiday, "field 'editHoliday'", Button.class);
    view2131755440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.departDay = Utils.findRequiredViewAsType(source, R.id.show_departure_day, "field 'departDay'", TextView.class);
    target.departMonYear = Utils.findRequiredViewAsType(source, R.id.show_departure_mon_year, "field 'departMonYear'", TextView.class);
    target.departureTime = Utils.findRequiredViewAsType(source, R.id.show_departure_time, "field 'departureTime'", TextView.class);
    target.returnDay = Utils.findRequiredViewAsType(source, R.id.show_return_day, "field 'returnDay'", TextView.class);
    target.returnMonYear = Utils.findRequiredViewAsType(source, R.id.show_return_mon_year, "field 'returnMonYear'", TextView.class);
    target.returnTime = Utils.findRequiredViewAsType(source, R.id.show_return_time, "field 'returnTime'", TextView.class);
    target.holidayDisplay = Utils.findRequiredViewAsType(source, R.id.holiday_display, "field 'holidayDisplay'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayShowFragment target = this.target;
    // target is cleared on the first call, so a second call throws here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.cancelHoliday = null;
    target.editHoliday = null;
    target.departDay = null;
    target.departMonYear = null;
    target.departureTime = null;
    target.returnDay = null;
    target.returnMonYear = null;
    target.returnTime = null;
    target.holidayDisplay = null;
    target.swipeToLoadLayout = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment.
    view2131755439.setOnClickListener(null);
    view2131755439 = null;
    view2131755440.setOnClickListener(null);
    view2131755440 = null;
  }
}
