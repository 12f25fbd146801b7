/*
 * One entry of the device-state reply, one per queried umid.
 */
package com.Player.web.response;

/** State of a cloud device by its umid: 1 online, 0 offline. */
public class DevState {
    public String dev_id;
    public int state;
}
