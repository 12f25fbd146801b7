/*
 * Plain holder with one public, mutable int field and no behaviour.
 */
package com.Player.web.websocket;

/** Header of every cloud reply: e is the result code, 200 on success. */
public class Header {
    public int e;
}
