/* Stand-in for ByteDance bdinstall's DeviceInfo (device-register SDK): the device's ids. */
package com.bytedance.bdinstall;

public class DeviceInfo {
    private String deviceId;
    private String installId;
    private String clientUdid;
    private String openUdid;
    private String ssid;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void setOpenUdid(String openUdid) {
        this.openUdid = openUdid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInstallId() {
        return installId;
    }

}
