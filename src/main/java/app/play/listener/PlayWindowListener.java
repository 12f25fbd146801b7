/*
 * Callback giving a cell's ViewGroup with its row span, column span and position.
 */
package app.play.listener;

import android.view.ViewGroup;

public interface PlayWindowListener {
    void onCellLayout(ViewGroup layout, int rowSpan, int columnSpan, int position);
}
