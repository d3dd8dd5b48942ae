/*
 * Event posted with the DeviceInfo whose ids changed. Subscribers read the public final field.
 */
package app.monitor;

import com.bytedance.bdinstall.DeviceInfo;

/** The device's ids changed. */
public final class DeviceInfoEvent {
    public final DeviceInfo deviceInfo;

    DeviceInfoEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
