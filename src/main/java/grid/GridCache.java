/*
 * Holds one static layout for the whole process; each save replaces the last.
 */
package grid;

import com.taltalia.eye.publico.entity.WindowLayoutState;

/**
 * Keeps the window layout of the last playback search, saved when a window starts searching.
 */
public class GridCache {
    private static WindowLayoutState saved;

    public static void save(WindowLayoutState state) {
        saved = state;
    }
}
