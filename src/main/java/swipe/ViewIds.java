/*
 * Gives the swipe, item-touch, loading and load-more code this app's view ids as constants. Each
 * equals the R.id entry of the same name, so layouts and code resolve the same views.
 */
package swipe;

import com.ikam.eye.R;

public final class ViewIds {
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int loading_tv_message = R.id.loading_tv_message;
    public static final int loading_view = R.id.loading_view;
    public static final int swipe_content = R.id.swipe_content;
    public static final int swipe_left = R.id.swipe_left;
    public static final int swipe_right = R.id.swipe_right;
    public static final int tv_load_more_message = R.id.tv_load_more_message;
}
