// Stand-in for the com.hiflying.smartlink SDK: a Wi-Fi module that joined the network, as the device reported it.
package com.hiflying.smartlink;

import java.io.Serializable;

public class SmartLinkedModule implements Serializable {

    private String mac;
    private String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }
}
