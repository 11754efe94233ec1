package cn.com.ralvonix.home.bean;

import java.io.Serializable;

/**
 * A remembered Wi-Fi network: its SSID and password. Stored serialized in preferences.
 */
public class WifiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String pwd;

    public WifiInfo(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
