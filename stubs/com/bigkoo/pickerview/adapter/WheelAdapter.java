// Stand-in for the com.bigkoo.pickerview library: the items a WheelView shows.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
