package cn.com.ralvonix.home.view.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe menu of one list row: its items in order. The index of an item in this list is the
 * index OnMenuItemClickListener reports.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * The adapter's view type of the row the menu was made for.
     */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
