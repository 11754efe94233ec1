// Stand-in for the com.hiflying.smartlink SDK: hands a device the Wi-Fi name and password.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    int DEFAULT_TIMEOUT_PERIOD = 60000;

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int timeoutPeriod);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
