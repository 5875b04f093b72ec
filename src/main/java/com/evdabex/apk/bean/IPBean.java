package com.evdabex.apk.bean;

/**
 * One server address of the app domain list.
 */
public class IPBean implements java.io.Serializable {
    private String ipName;

    public void setIpName(String ipName) {
        this.ipName = ipName;
    }
}
