/*
 * Builds an alert dialog with two wheels that pick a duration in hours and a temperature, and
 * reports the picked values to a registered listener. The starting selection comes from the
 * arguments set by newInstance: a remaining time in minutes and a temperature string.
 * initWheelView fills both wheels and records their lists, and the two getters read the current
 * index back through those same lists. The confirm and neutral buttons both pass the hour and the
 * temperature in tenths to the listener, and the third button only closes the dialog.
 */
package cn.com.ralvonix.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.listener.BoostListener;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDialogFragment extends DialogFragment {
    /**
     * Optional, and may be null. Both button handlers check it before calling, so a click with no
     * listener does nothing.
     */
    BoostListener boostListener;

    public void setBoostListener(BoostListener boostListener) {
        this.boostListener = boostListener;
    }


    /**
     * Arguments go into a Bundle so that initWheelView can still read them after the fragment is
     * recreated. differ is in minutes and temp is a decimal string.
     */
    public static MyDialogFragment newInstance(long differ, String temp) {
        MyDialogFragment f = new MyDialogFragment();

        Bundle args = new Bundle();
        args.putLong("differ", differ);
        args.putString("temp", temp);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sets the width to 85% of the screen width, so 1080 px gives 918 px, while the height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The wheels are filled before the view is attached, so the selections exist when the
        // buttons are first pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.sysDialogStyle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickerview_options, null);
        initWheelView(view);
        builder.setView(view);
        builder.setPositiveButton(R.string.boost_comfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (boostListener != null) {
                            // Both values are read when the click happens, not when the dialog is
                            // built.
                            boostListener.onPositiveButton(getSelectedHour(), getSelectedTemp());
                        }
                    }
                });
        builder.setNeutralButton(R.string.boost_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boostListener != null) {
                            boostListener.onNeutralButton(getSelectedHour(), getSelectedTemp());
                        }
                    }
                });
        // A null listener means this button only closes the dialog.
        builder.setNegativeButton(R.string.boost_exit, null);
        return builder.create();
    }

    WheelView edit_hour;
    ArrayList<String> mOptions1Items;

    /**
     * Turns the selected item back into a number, so index 2 gives "3". It falls back to 1 if the
     * wheel or its list is not set yet.
     */
    public int getSelectedHour() {
        int hour = 1;
        try {
            hour = Integer.parseInt(mOptions1Items.get(edit_hour.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    List<String> tempList;
    WheelView edit_temp;

    public int getSelectedTemp() {
        int selectedTemp = 1;
        try {
            double temp = Double.parseDouble(tempList.get(edit_temp.getCurrentItem()));
            // Returns tenths of a degree, so "21.5" gives 215. It falls back to 1 if parsing
            // fails.
            selectedTemp = (int) (temp * 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedTemp;
    }

    public void initWheelView(View v) {
        edit_hour = (WheelView) v.findViewById(R.id.edit_time_hour);
        // The hour wheel lists "1" to "6", which are indexes 0 to 5.
        int len = 4;
        mOptions1Items = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            mOptions1Items.add(i + "");
        }
        edit_hour.setAdapter(new ArrayWheelAdapter(mOptions1Items, len));
        int hour_m = -1;
        // If the arguments are missing, index 30 stays the temperature default.
        int tmepIndex = 30;
        try {
            long differ = getArguments().getLong("differ");
            int hour = (int) (differ / 60);
            int m = (int) (differ % 60);
            // The time left is rounded to whole hours, e.g. 100 minutes gives 1.67, which rounds to 2
            // and selects index 1.
            hour_m = (int) Math.rint(hour + m / 60.0) - 1;
            // Turns the temperature into an index in half-degree steps from 5, so "21.5" gives
            // (21.5 - 5) / 0.5 = 33.
            tmepIndex = (int) ((Double.parseDouble(getArguments().getString("temp")) - 5) / 0.5);

        } catch (Exception e) {
            // missing or malformed arguments keep the default selection
        }
        // Index 1 is used when the result is out of range, for example 0 minutes gives -1, and 420
        // minutes gives 7 - 1 = 6.
        if (hour_m > -1 && hour_m < 6) {
            edit_hour.setCurrentItem(hour_m);
        } else {
            edit_hour.setCurrentItem(1);
        }

        tempList = Arrays.asList(getContext().getResources().getStringArray(R.array.temperature));

        edit_temp = (WheelView) v.findViewById(R.id.edit_temp);
        edit_temp.setAdapter(new ArrayWheelAdapter(tempList, len));
        edit_temp.setCurrentItem(30);
        // An index outside the list keeps the default of 30 that was set just above.
        if (tmepIndex > -1 && tmepIndex < tempList.size()) {
            edit_temp.setCurrentItem(tmepIndex);
        }
    }

}
