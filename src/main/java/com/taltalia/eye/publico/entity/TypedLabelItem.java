/*
 * Pairs an integer type with a label, both fixed at construction. As a TimedItem it reports no
 * time, since getTime returns null.
 */
package com.taltalia.eye.publico.entity;

public class TypedLabelItem extends TimedItem{
    private int type;
    private String label;

    public TypedLabelItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getTime() {
        return null;
    }
}
