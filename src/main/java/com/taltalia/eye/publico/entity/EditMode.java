/*
 * Lists compare against these two constants to pick row behaviour.
 */
package com.taltalia.eye.publico.entity;

/** Whether a list shows items normally or for selecting and deleting. */
public enum EditMode {
    Normal, Edit
}
