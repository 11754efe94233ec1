/*
 * RecyclerView adapter for the home screen's menu rows. Each row shows a string label and an icon
 * picked by its position. Taps and long presses go to the owning HomeActivity with the row's
 * adapter position.
 */
package cn.com.ralvonix.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference rather than copied, so later changes to the caller's list appear after a
     * notify call.
     */
    private List<String> items;
    private final HomeActivity context;

    public HomeAdapter(List<String> items,HomeActivity context) {
        this.items = items;
        this.context= context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        holder = new ChildHolder(v,context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = items.get(position);
        ChildHolder childHolder = (ChildHolder) holder;
        childHolder.tvName.setText(item);
        // Icons are tied to fixed positions 0 to 2, so the list order decides which icon each
        // label gets.
        switch (position) {
            case 0:
                childHolder.ivIcon.setImageResource(R.drawable.ralvonix_heating_icon);
                childHolder.tvName.setText(item);
                break;
            case 1:
                childHolder.ivIcon.setImageResource(R.drawable.ralvonix_plug_icon);
                break;
            case 2:
                childHolder.ivIcon.setImageResource(R.drawable.sense_icon);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView ivIcon;
        HomeActivity context;
        public ChildHolder(View itemView, final HomeActivity context) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.home_item_name_tv);
            ivIcon = (ImageView) itemView.findViewById(R.id.home_item_icon_iv);
            this.context = context;
            // A plain tap calls OnItemClick; a long press calls OnItemMore, both with
            // getAdapterPosition.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = getAdapterPosition();
                    context.OnItemMore(layoutPosition);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            int layoutPosition = getAdapterPosition();
            context.OnItemClick(layoutPosition);

        }
    }
}
