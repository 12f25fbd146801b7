/*
 * Callback receiving the clicked item view and its position in the list.
 */
package swipe;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View v, int position);

}
