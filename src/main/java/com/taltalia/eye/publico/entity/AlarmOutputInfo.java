package com.taltalia.eye.publico.entity;

/** One alarm output of a device: number, on/off state, name and the mode shown for it. */
public class AlarmOutputInfo {
    public int number, state;
    private int mode;
    private String name;

    public int getNumber() { return number; }
    public int getState() { return state; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
}
