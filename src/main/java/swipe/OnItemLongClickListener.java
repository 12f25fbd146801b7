/*
 * Callback receiving the long-pressed item view and its position in the list.
 */
package swipe;

import android.view.View;

public interface OnItemLongClickListener {
    public void onItemLongClick(View v, int position);
}
