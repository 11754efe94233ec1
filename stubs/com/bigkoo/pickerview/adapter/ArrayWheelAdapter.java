// Stand-in for the com.bigkoo.pickerview library: a WheelAdapter over a list.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Ignores length, which the library's adapter keeps as a field.
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this(items);
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
