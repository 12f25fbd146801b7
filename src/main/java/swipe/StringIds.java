/*
 * Gives the swipe list and loading views this app's string resource ids as constants. Each
 * constant takes the value of the R.string entry of the same name, including the spelling of
 * loading_default_messsage.
 */
package swipe;

import com.ikam.eye.R;

public final class StringIds {
    public static final int loading_default_messsage = R.string.loading_default_messsage;
    public static final int recycler_swipe_click_load_more = R.string.recycler_swipe_click_load_more;
    public static final int recycler_swipe_data_empty = R.string.recycler_swipe_data_empty;
    public static final int recycler_swipe_load_error = R.string.recycler_swipe_load_error;
    public static final int recycler_swipe_load_more_message = R.string.recycler_swipe_load_more_message;
    public static final int recycler_swipe_more_not = R.string.recycler_swipe_more_not;
}
