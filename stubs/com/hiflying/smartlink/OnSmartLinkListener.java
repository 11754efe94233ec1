// Stand-in for the com.hiflying.smartlink SDK: told of each module that linked, then of the end of the run.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
