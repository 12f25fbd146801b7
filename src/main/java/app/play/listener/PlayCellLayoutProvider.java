/*
 * Describes a grid of play cells with rows, columns and a page size, which can be set up, reset
 * and checked for counts and fullness. It also builds a PlayCellLayout for a given span and
 * position, taking an existing layout as convertView.
 */
package app.play.listener;

import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

public interface PlayCellLayoutProvider {

    void setLayout(int rowCount, int columnCount, int pageSize);

    void reset();

    boolean isFull();

    int getRowCount();

    int getColumnCount();

    int getPageSize();

    int getCellIndex(int cellIndex);

    int getCellCount();

    PlayCellLayout obtainLayout(int rowSpan, int columnSpan, int position, PlayCellLayout convertView);
}
