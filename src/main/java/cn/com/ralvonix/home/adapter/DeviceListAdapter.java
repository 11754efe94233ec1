/*
 * BaseAdapter for a ListView showing the same thermostat rows as the RecyclerView version, built
 * from item_device. Rows reuse their views by storing a holder in the view's tag. Taps on a row's
 * inner layout are forwarded to an optional AdapterView.OnItemClickListener. There is no
 * placeholder row, so an empty list gives zero rows.
 */
package cn.com.ralvonix.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.bean.ThermostatBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE = -1;
    private Context context;
    private ArrayList<ThermostatBean> items = new ArrayList<>();
    /**
     * Optional; while null, row taps are ignored.
     */
    AdapterView.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public DeviceListAdapter(Context context, ArrayList<ThermostatBean> items) {
        this.context = context;
        setList(items);
    }

    /**
     * Null keeps the previous contents, but the list is still told to refresh.
     */
    public void setList(List<ThermostatBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ThermostatBean getItem(int position) {
        // No bounds check; callers must pass 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setList reorders items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ThermostatBean item = items.get(position);
        DeviceListAdapter.ViewHolder holder = null;
        // A new row inflates the layout and keeps its holder in the tag; recycled rows read it
        // back instead of looking views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder = new DeviceListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceListAdapter.ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(item.getDevice_name());
        if (!item.isOnline()) {
            holder.ivIcon.setChecked(false);
            holder.tvTemperature.setText("N/A");
            holder.tvTemperature.setTextColor(context.getResources().getColor(R.color.device_unonline));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.device_unonline));
        } else {
            // Tenths of a degree, e.g. 198 becomes "19.8".
            holder.tvTemperature.setText(item.getInside_temparature()/10.0 + "");
            holder.ivIcon.setChecked(true);
            holder.tvTemperature.setTextColor(context.getResources().getColor(R.color.device_online));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.device_online_name));
        }
        // A fresh listener is set on each bind, so a recycled row always reports the position it
        // currently shows.
        holder.llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null){
                    // The parent argument is null and the id equals the position, so listeners
                    // must rely only on position.
                    onItemClickListener.onItemClick(null, view, position, position);
                }
            }
        });
        return convertView;
    }

    public static class MyEmptyHolder {
        TextView tv_empty;
        public MyEmptyHolder(View itemView) {
            tv_empty = (TextView) itemView.findViewById(R.id.tv_empty);
            tv_empty.setText(R.string.temporatry_device);
        }
    }


    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        public View ItemView;
        public Button tvMore;
        TextView tvName;
        CheckBox ivIcon;
        TextView tvTemperature;
        public LinearLayout llLayout;

        public ViewHolder(View itemView) {
            super();
            this.ItemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.home_item_name_tv);
            tvMore = (Button) itemView.findViewById(R.id.btn_more);
            ivIcon = (CheckBox) itemView.findViewById(R.id.home_item_icon_iv);
            tvTemperature = (TextView) itemView.findViewById(R.id.home_item_temperature);
            tvTemperature.setVisibility(View.VISIBLE);
            llLayout = (LinearLayout) itemView.findViewById(R.id.llLayout);
        }
    }
}
