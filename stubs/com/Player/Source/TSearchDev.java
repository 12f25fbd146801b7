/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

/** A device found by the LAN search. */
public class TSearchDev {
    public int dwVendorId, usChNum, iDevPort;
    public String sDevName, sDevId, sDevUserName, sDevModel, sCustomFlag;
    public boolean bIfSetPwd, bIfEnableDhcp;
    public String sAdapterName_1, sAdapterMac_1, sIpaddr_1, sNetmask_1, sGateway_1;
}
