/*
 * RecyclerView adapter that lists thermostats by name, online checkbox and inside temperature.
 * setList copies the given list into the adapter's own list. When that list is empty, getItemCount
 * reports one row and getItemViewType marks it with the sentinel type. onCreateViewHolder then
 * inflates the placeholder layout for it. onBindViewHolder fills only device rows; the placeholder
 * text is set once when its holder is built.
 */
package cn.com.ralvonix.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.bean.ThermostatBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sentinel for the placeholder row; it differs from the 0 that super.getItemViewType returns
     * for device rows.
     */
    private static final int VIEW_TYPE = -1;
    private final Context context;
    private List<ThermostatBean> items = new ArrayList<>();

    public DeviceAdpter(Context context) {
        this.context = context;
    }

    /**
     * Clears before copying, so passing null empties the list and brings back the placeholder row.
     */
    public void setList(List<ThermostatBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (VIEW_TYPE == viewType) {
            v = inflater.inflate(R.layout.item_empty, parent, false);
            holder = new MyEmptyHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_device, parent, false);
            holder = new ChildHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Placeholder holders are skipped, which keeps items.get from running on an empty list.
        if (viewHolder instanceof ChildHolder) {
            ChildHolder holder = (ChildHolder) viewHolder;
            ThermostatBean item = items.get(position);
            holder.tvName.setText(item.getDevice_name());
            // Offline devices show an unchecked icon, "N/A" and the offline color on both texts.
            if (!item.isOnline()) {
                holder.ivIcon.setChecked(false);
                holder.tvTemperature.setText("N/A");
                holder.tvTemperature.setTextColor(context.getResources().getColor(R.color.device_unonline));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.device_unonline));
            } else {
                // Temperature is stored in tenths of a degree: 215 is shown as "21.5".
                holder.tvTemperature.setText(item.getInside_temparature()/10.0 + "");
                holder.ivIcon.setChecked(true);
                holder.tvTemperature.setTextColor(context.getResources().getColor(R.color.device_online));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.device_online_name));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty list yields 1 (the placeholder), three devices yield 3.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() <= 0)
            return VIEW_TYPE;
        return super.getItemViewType(position);
    }

    public List<ThermostatBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Positions past the end give null, e.g. position 0 while the placeholder is showing.
     */
    public ThermostatBean getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    public static class MyEmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;
        public MyEmptyHolder(View itemView) {
            super(itemView);
            tv_empty = (TextView) itemView.findViewById(R.id.tv_empty);
            tv_empty.setText(R.string.temporatry_device);
        }
    }


    public static class ChildHolder extends RecyclerView.ViewHolder {
        public View ItemView;
        public Button tvMore;
        TextView tvName;
        CheckBox ivIcon;
        TextView tvTemperature;
        public LinearLayout llLayout;

        public ChildHolder(View itemView) {
            super(itemView);
            this.ItemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.home_item_name_tv);
            tvMore = (Button) itemView.findViewById(R.id.btn_more);
            ivIcon = (CheckBox) itemView.findViewById(R.id.home_item_icon_iv);
            tvTemperature = (TextView) itemView.findViewById(R.id.home_item_temperature);
            // Forces the temperature text visible whatever the layout declares.
            tvTemperature.setVisibility(View.VISIBLE);
            llLayout = (LinearLayout) itemView.findViewById(R.id.llLayout);

        }
    }
}
