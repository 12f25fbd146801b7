/*
 * Holds an integer code together with a byte array payload, both set once by the constructor.
 */
package com.taltalia.eye.publico.entity;

public class DataPacket {
    int code;
    byte[] data;

    public DataPacket(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
