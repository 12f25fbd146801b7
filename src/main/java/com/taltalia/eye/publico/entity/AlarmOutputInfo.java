/*
 * Plain holder for one alarm output; getMode, setMode and getState all use the single state field,
 * so a mode change shows through state as well.
 */
package com.taltalia.eye.publico.entity;

/** One alarm output of a device: number, state (its mode: 0 schedule, 1 manual, 2 stop) and name. */
public class AlarmOutputInfo {
    public int number, state;
    private String name;

    public int getNumber() { return number; }
    public int getState() { return state; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getMode() { return state; }
    public void setMode(int mode) { this.state = mode; }
}
