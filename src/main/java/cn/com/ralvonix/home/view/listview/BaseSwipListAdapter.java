package cn.com.ralvonix.home.view.listview;

import android.widget.BaseAdapter;

/**
 * ListAdapter for SwipListView
 *
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * Whether swiping is enabled for the item at the given position.
     */
    public boolean getSwipEnableByPosition(int position){
        // Default lets every row swipe; override to return false for rows that must stay fixed.
        return true;
    }

}
