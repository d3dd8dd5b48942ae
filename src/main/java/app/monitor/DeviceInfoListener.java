package app.monitor;

/** What keeps the device's info and header (DeviceInfoManager). */
public interface DeviceInfoListener {
}
