/*
 * Connects HolidayEditFragment's annotated fields and click handler to the inflated layout. The
 * constructor finds each required view by id, casts it, assigns it to the fragment, and gives the
 * five clickable views debouncing listeners that all call target.onClick. unbind reverses this by
 * clearing the fragment's fields and the listeners. A missing or wrongly typed view makes the
 * constructor throw instead of leaving a null field.
 */
package cn.com.ralvonix.home.fragment.holiday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.view.TempPicker;

public class HolidayEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, which is how a second unbind is detected.
   */
  private HolidayEditFragment target;

  /**
   * References to the clickable views, kept only so unbind can remove their listeners.
   */
  private View holidaySetDepartTimeLlView;
  private View holidaySetRetunTimeLlView;
  private View cancelBtnView;
  private View saveBtnView;
  private View holidayStartHolidayBtnView;

  @UiThread
  public HolidayEditFragment_ViewBinding(final HolidayEditFragment target, View source) {
    this.target = target;

    target.holidayDepartDateTv = Utils.findRequiredViewAsType(source, R.id.holiday_depart_date_tv, "field 'holidayDepartDateTv'", TextView.class);
    target.departHourTv = Utils.findRequiredViewAsType(source, R.id.holiday_depart_hour_tv, "field 'departHourTv'", TextView.class);
    View view;
    // Found as a plain View first because the same reference is both cast into the fragment field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.holiday_set_depart_time_ll, "field 'holidaySetDepartTimeLl' and method 'onClick'");
    target.holidaySetDepartTimeLl = Utils.castView(view, R.id.holiday_set_depart_time_ll, "field 'holidaySetDepartTimeLl'", LinearLayout.class);
    holidaySetDepartTimeLlView = view;
    // All five listeners route into the fragment's single onClick, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.holidayReturnDateTv = Utils.findRequiredViewAsType(source, R.id.holiday_return_date_tv, "field 'holidayReturnDateTv'", TextView.class);
    target.returnHourTV = Utils.findRequiredViewAsType(source, R.id.holiday_return_hour_tv, "field 'returnHourTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.holiday_set_retun_time_ll, "field 'holidaySetRetunTimeLl' and method 'onClick'");
    target.holidaySetRetunTimeLl = Utils.castView(view, R.id.holiday_set_retun_time_ll, "field 'holidaySetRetunTimeLl'", LinearLayout.class);
    holidaySetRetunTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTempPicker = Utils.findRequiredViewAsType(source, R.id.holiday_Temp_View, "field 'mTempPicker'", TempPicker.class);
    view = Utils.findRequiredView(source, R.id.holiday_start_holiday_btn, "field 'holidayStartHolidayBtn' and method 'onClick'");
    target.holidayStartHolidayBtn = Utils.castView(view, R.id.holiday_start_holiday_btn, "field 'holidayStartHolidayBtn'", Button.class);
    holidayStartHolidayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.holidayEditCanSaveLl = Utils.findRequiredViewAsType(source, R.id.holiday_edit_cancel_save, "field 'holidayEditCanSaveLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.holiday_edit_cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.holiday_edit_cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.holiday_edit_save_btn, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.holiday_edit_save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayEditFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null here, which getType and switchView guard against.
    target.holidayDepartDateTv = null;
    target.departHourTv = null;
    target.holidaySetDepartTimeLl = null;
    target.holidayReturnDateTv = null;
    target.returnHourTV = null;
    target.holidaySetRetunTimeLl = null;
    target.mTempPicker = null;
    target.holidayStartHolidayBtn = null;
    target.holidayEditCanSaveLl = null;
    target.cancelBtn = null;
    target.saveBtn = null;

    // Listeners are removed so the views no longer refer back to the fragment through this
    // binding.
    holidaySetDepartTimeLlView.setOnClickListener(null);
    holidaySetDepartTimeLlView = null;
    holidaySetRetunTimeLlView.setOnClickListener(null);
    holidaySetRetunTimeLlView = null;
    holidayStartHolidayBtnView.setOnClickListener(null);
    holidayStartHolidayBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
