/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package app.crash;

/**
 * Thrown when a device's channel list can't be read.
 */
public class DeviceException extends Exception {

    public DeviceException(String message) {
        super(message);
    }
}
