/*
 * View contract that adds select-all and edit-mode setters to PlaybackView.
 */
package app.contract;

import basemvp.PlaybackView;

public interface ToggleViewContract extends PlaybackView {
        void setSelectAll(boolean selectAll);

        void setEditMode(boolean editMode);
    }
