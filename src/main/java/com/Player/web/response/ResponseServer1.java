/*
 * Adds the address body to the server reply, plus fields that the cache check compares: host,
 * month and day. isSelect is set true on records that ClientCore builds itself.
 */
package com.Player.web.response;

/** The best-server reply with its body; also the record ClientCore keeps for the day it was fetched. */
public class ResponseServer1 extends ResponseServer {
    public ResponseServerBody1 b;
    public boolean isSelect;
    public String userName;
    public String host;
    public int month;
    public int day;
}
