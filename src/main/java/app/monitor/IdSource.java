/*
 * Interface only. Implementations decide how each udid is obtained.
 */
package app.monitor;

/** Where saveRegisterInfo's caller reads the device's udids from. */
public interface IdSource {
    String getClientUdid();

    String getOpenUdid(boolean create);
}
