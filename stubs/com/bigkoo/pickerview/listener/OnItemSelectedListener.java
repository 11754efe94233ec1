// Stand-in for the com.bigkoo.pickerview library: told the index a WheelView settled on after a user scroll.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
