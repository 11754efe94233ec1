// Stand-in for the com.bigkoo.alertview library: told when an AlertView goes away.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
