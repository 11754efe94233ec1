/*
 * RecyclerView adapter for holiday overview cards. Each card shows a device name, a mode label, a
 * "current" temperature and a second temperature whose label sits in right_tv. Which stored value
 * fills each slot depends on the work_mode code and on whether a holiday record is pending. Both
 * values are colored by parsValue, which turns a temperature into an index in the
 * temperature_color array loaded in the constructor. As in the device adapter, an empty list shows
 * one placeholder row.
 */
package cn.com.ralvonix.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.bean.ThermostatBean;

import java.util.ArrayList;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE = -1;
    private final Context context;
    private List<ThermostatBean> items = new ArrayList<>();
    /**
     * Color strings parsed with Color.parseColor; parsValue clamps indexes into this array, so it
     * must hold at least one entry.
     */
    String[] mTempColorArray;

    public HolidayAdapter(List<ThermostatBean> items, Context context) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.context = context;
        mTempColorArray = context.getResources().getStringArray(R.array.temperature_color);
    }

    public void setList(List<ThermostatBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<ThermostatBean> getList() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (VIEW_TYPE == viewType) {
            v = inflater.inflate(R.layout.item_empty, parent, false);
            holder = new HolidayAdapter.MyEmptyHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_holiday, parent, false);
            holder = new HolidayAdapter.ChildHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HolidayAdapter.ChildHolder) {
            ThermostatBean item = items.get(position);
            // Defaults for every non-schedule mode: the current slot takes current_temprature and
            // the second slot takes the auto value, both in tenths.
            double autoTemp = item.getCurrent_temprature() / 10.0;
            double insideTemparature = item.getAutoTemp() / 10.0;
            // The int tenths feed the displayed text; the double feeds the color lookup.
            int inside = item.getAutoTemp();
            HolidayAdapter.ChildHolder holder = (HolidayAdapter.ChildHolder) viewHolder;
            holder.right_tv.setText(R.string.schedule_mode);
            // work_mode is a string code; a value outside "0" to "6" leaves modeTv's text
            // unchanged.
            if ("6".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.holiday_mode);
            } else if ("0".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.schedule_mode);

                // Schedule mode swaps sources: the auto value goes to the current slot and the
                // inside temperature to the second, labeled inside_temp.
                autoTemp = item.getAutoTemp() / 10.0;
                insideTemparature = item.getInside_temparature() / 10.0;
                inside = item.getInside_temparature();
                holder.right_tv.setText(R.string.inside_temp);
            } else if ("1".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.temporary_mode);
            } else if ("2".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.allDay_mode);
            } else if ("3".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.boost_mode);
            } else if ("4".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.off_mode);
            } else if ("5".equals(item.getWork_mode())) {
                holder.modeTv.setText(R.string.manual_mode);
            }
            // A pending holiday record moves the current value to the right side and shows the holiday temperature
            if (item.isHolidayRecord() && !"6".equals(item.getWork_mode())) {
                // The mode name is copied before modeTv is overwritten with holiday_mode, so this
                // order matters.
                holder.right_tv.setText(holder.modeTv.getText().toString());
                insideTemparature = autoTemp;
                // E.g. mode "1" with current_temprature 200 and holidayTemparature 100: the second
                // slot becomes 20.0 (inside 200) and the current slot 10.0.
                inside = (int) (insideTemparature*10);
                holder.currentTv.setText(item.getHolidayTemparature()/10.0+"°");
                autoTemp = item.getHolidayTemparature()/10.0;
                holder.modeTv.setText(R.string.holiday_mode);

            }
            holder.currentTv.setText(autoTemp + "°");
            // Background and text use the same index; 10.0° gives index 10.
            holder.currentRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(autoTemp)]));
            holder.currentTv.setTextColor(Color.parseColor(mTempColorArray[parsValue(autoTemp)]));
            holder.insideTv.setText(inside / 10.0 + "°");
            holder.gatewayNameTv.setText(item.getDevice_name());
            holder.insideTv.setTextColor(Color.parseColor(mTempColorArray[parsValue(insideTemparature)]));
            holder.insideRl.setBackgroundColor(Color.parseColor(mTempColorArray[parsValue(insideTemparature)]));
        }
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() <= 0)
            return VIEW_TYPE;
        return super.getItemViewType(position);
    }

    // Maps a temperature to a color index in half-degree steps starting at 5°, clamped to the array
    public int parsValue(double defaults) {
        // Truncates toward zero: 21.5° gives 33, 4.8° gives (int)(-0.4) = 0, and anything beyond
        // the array uses the last color.
        int mCurrentIndex = (int) ((defaults - 5) * 2);
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        } else if (mCurrentIndex >= mTempColorArray.length) {
            mCurrentIndex = mTempColorArray.length - 1;
        }
        return mCurrentIndex;
    }

    /**
     * Placeholder holder; its text is set once here rather than in onBindViewHolder.
     */
    static class MyEmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;

        public MyEmptyHolder(View itemView) {
            super(itemView);
            tv_empty = (TextView) itemView.findViewById(R.id.tv_empty);
            tv_empty.setText(R.string.temporatry_device);
        }
    }

    static class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView insideTv;
        TextView modeTv;
        TextView gatewayNameTv;
        RelativeLayout insideRl;
        TextView currentTv;
        RelativeLayout currentRl;
        TextView right_tv;
        Context context;

        public ChildHolder(View itemView) {
            super(itemView);
            insideTv = (TextView) itemView.findViewById(R.id.inside_temperature_tv);
            modeTv = (TextView) itemView.findViewById(R.id.tv_mode);
            gatewayNameTv = (TextView) itemView.findViewById(R.id.gateway_name);
            insideRl = (RelativeLayout) itemView.findViewById(R.id.inside_temperature_rl);
            currentTv = (TextView) itemView.findViewById(R.id.current_temperature_tv);
            currentRl = (RelativeLayout) itemView.findViewById(R.id.current_temperature_rl);
            right_tv = (TextView) itemView.findViewById(R.id.right_tv);
        }

        @Override
        public void onClick(View view) {
            int layoutPosition = getAdapterPosition();
            switch (layoutPosition) {
                case 0:

                    break;
            }

        }
    }
}
