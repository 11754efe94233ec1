// Stand-in for the com.bigkoo.alertview library: told which button of an AlertView was pressed (cancel is -1).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
