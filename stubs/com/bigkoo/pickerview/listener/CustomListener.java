// Stand-in for the com.bigkoo.pickerview library: hands the caller its inflated custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
