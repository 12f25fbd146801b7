/*
 * Gives the swipe list code this app's layout resource ids; each constant equals the R.layout
 * entry of the same name.
 */
package swipe;

import com.ikam.eye.R;

public final class LayoutIds {
    public static final int loading_wait_dialog = R.layout.loading_wait_dialog;
    public static final int recycler_swipe_view_item = R.layout.recycler_swipe_view_item;
    public static final int recycler_swipe_view_load_more = R.layout.recycler_swipe_view_load_more;
}
