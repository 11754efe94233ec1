// Stand-in for the com.aspsine.swipetoloadlayout library: called when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
