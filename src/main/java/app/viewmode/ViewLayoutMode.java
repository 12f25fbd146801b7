/*
 * Lists two layout choices for views: tiled or equal proportion.
 */
package app.viewmode;

public enum ViewLayoutMode {
    TILE_MODE, EQUAL_PROPORTION_MODE
}
