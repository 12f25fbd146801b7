/*
 * Gives the swipe loading views this app's colour resource ids. Three are assigned in the static
 * block and one inline; all four are set once, when the class is initialized, to the R.color entry
 * of the same name.
 */
package swipe;

import com.ikam.eye.R;

public final class SwipeColorIds {
    public static final int recycler_swipe_color_loading_color1;
    public static final int recycler_swipe_color_loading_color2;
    public static final int recycler_swipe_color_loading_color3;
    public static final int recycler_swipe_color_text_gray = R.color.recycler_swipe_color_text_gray;

    static {
        recycler_swipe_color_loading_color1 = R.color.recycler_swipe_color_loading_color1;
        recycler_swipe_color_loading_color2 = R.color.recycler_swipe_color_loading_color2;
        recycler_swipe_color_loading_color3 = R.color.recycler_swipe_color_loading_color3;
    }
}
