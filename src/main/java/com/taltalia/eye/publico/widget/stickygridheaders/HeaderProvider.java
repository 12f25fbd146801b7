/*
 * Lets StickyGridHeadersGridView split its adapter into sections: a change in getHeaderId between
 * neighbouring positions starts a section, and getHeaderView builds that section's header.
 */
package com.taltalia.eye.publico.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter of a StickyGridHeadersGridView that groups its items: items next to each other with
 * the same header id form one section, shown under the header view of its first item.
 */
public interface HeaderProvider {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
