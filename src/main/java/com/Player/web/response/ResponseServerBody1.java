/*
 * ust_ip and ust_port start the native client; auth_ip picks the post client.
 */
package com.Player.web.response;

/** Addresses of the account (auth) server and of the stream (ust) server. */
public class ResponseServerBody1 {
    public String auth_ip;
    public String ust_ip;
    public int ust_port;
}
