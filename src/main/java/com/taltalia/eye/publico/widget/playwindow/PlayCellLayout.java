/*
 * One cell of the play grid: it holds a player core, its grid position and the shared window
 * layout state, and sizes its play container, preview image and state bar from the window count
 * and the orientation. attachPreview takes the preview image and record icon out of an old window,
 * clears that window, sizes the new container and adds them to it. Passing a null player to
 * setPlayerCore adds a centred add button whose click sends the cell index to the fragment.
 * setPlayWindow must come before attachPreview and setPlayerCore(null), since both read the window
 * count. attachPreview and setPosition must come before setPlayerCore(null), which uses
 * playContainer and position.index.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Player.Core.PlayerCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment;
import com.taltalia.eye.publico.entity.PlayPosition;
import com.taltalia.eye.publico.entity.WindowLayoutState;

import app.preview.PlayWindowHelper;
import app.screen.ClientState;
import app.screen.RuntimeState;
import callback.PageListener;

public class PlayCellLayout extends RelativeLayout {
    private com.Player.Core.PlayerCore player;
    private RelativeLayout playContainer;
    private PlayPosition position;
    private WindowLayoutState playWindow;
    private int row;
    private int column;
    private ImageView previewImage;

    private PageListener layoutListener;
    private ImageView addButton;

    public PlayCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addAddButton() {
        addButton = new ImageView(getContext());
        setAddButtonLayoutParams(addButton);
        // The index is captured in the tag now, so later changes to position do not affect the
        // click.
        addButton.setTag(position.index);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early whenever ClickUtil.isFastClick() reports true.
                if (ClickUtil.isFastClick()) return;
                // Only a PlayWindowBaseFragment listener is notified. Any other listener, or none,
                // ignores the click.
                if (layoutListener != null && layoutListener instanceof PlayWindowBaseFragment) {
                    int index = (int) v.getTag();
                    ((PlayWindowBaseFragment) layoutListener).onAddCamera(index);
                }
            }
        });
        playContainer.addView(addButton);
    }


    public void adjustLayout(RelativeLayout playCellWindow) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playCellWindow.getLayoutParams();

        // cells per row/column of the square grid
        int sqrt = (int) Math.sqrt(playWindow.getWindowNum());

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        int margin = getResources().getDimensionPixelSize(R.dimen.play_paged_grid_edge_margin);
        int stateBarHeight = getResources().getDimensionPixelSize(R.dimen.play_play_cell_state_bar_height);
        int windowsPadding = getResources().getDimensionPixelSize(R.dimen.play_play_cell_windows_padding);


        if (ScreenUtils.isPortrait(getContext())) {
            // Example with screenWidth 1080, margin 16, padding 4 and state bar 40, in a 2x2
            // layout: (1080-32)/2 - 4 = 520 wide and 480 tall.
            params.width = (screenWidth - margin * 2) / sqrt - windowsPadding;
            params.height = params.width - stateBarHeight;

        } else {
            int gridWidth = RuntimeState.getGridWidth();
            // Uses the stored grid width when it has been set (greater than 0), and otherwise
            // falls back to the screen width.
            int screenWidthPadding = gridWidth > 0 ? gridWidth : screenWidth;
            params.width = (screenWidthPadding) / sqrt - windowsPadding;
            params.height = screenHeight / sqrt - windowsPadding - stateBarHeight;
        }

        // Only the right and bottom edges get the padding, which produces gaps between
        // neighbouring cells.
        params.setMargins(0, 0, windowsPadding, windowsPadding);
        playCellWindow.setLayoutParams(params);


        // previewImage must already be set, as attachPreview ensures.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();

        if (imageParams == null) {
            // A preview image without layout params gets new ones, which are then sized to match
            // the cell.
            imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        imageParams.width = params.width;
        imageParams.height = params.height;
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        previewImage.setId(R.id.preview_image_id);
        previewImage.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        previewImage.setLayoutParams(imageParams);

        //adjust state bar
        ViewGroup stateBar = ((RelativeLayout) playCellWindow.getParent()).findViewById(R.id.rl_state_bar);
        LayoutParams barParams = (LayoutParams) stateBar.getLayoutParams();
        barParams.width = params.width;
        barParams.height = stateBarHeight;
        stateBar.setLayoutParams(barParams);

    }

    public void attachPreview(RelativeLayout playWindow, RelativeLayout playContainer) {
        this.playContainer = playContainer;
        ImageView recording = null;
        if (playWindow != null) {
            // The image and icon are looked up before removeAllViews, which detaches them so they
            // can be added to the new container.
            this.previewImage = playWindow.findViewById(R.id.preview_image_id);
            recording = playWindow.findViewById(R.id.record_icon);
            playWindow.removeAllViews();
        }

        // If playWindow is null, any previously held previewImage is reused. A new one is created
        // only when no image exists at all.
        if (this.previewImage == null) {
            this.previewImage = new ImageView(getContext());
            this.previewImage.setId(R.id.preview_image_id);
            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            this.previewImage.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        }
        adjustLayout(this.playContainer);

        this.playContainer.addView(this.previewImage);
        if (recording != null) {
            this.playContainer.addView(recording);
        }

    }

    public RelativeLayout getPlayContainer() {
        return this.playContainer;
    }

    public com.Player.Core.PlayerCore getPlayerCore() {
        return this.player;
    }

    public PlayPosition getPosition() {
        return this.position;
    }

    public void setAddButtonLayoutParams(ImageView view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is a third of the cell size and is halved again for a single-window layout.
        // For example, a cell of 900 gives 300, and then 150 with one window.
        params.height = params.width = PlayWindowHelper.calculateCellSize(getContext(), playWindow) / 3;
        if(playWindow.getWindowNum() == 1){
            params.width = params.width/2;
            params.height = params.height/2;
        }
        params.addRule(CENTER_IN_PARENT);
        view.setImageResource(R.drawable.selector_btn_addcam2);
        view.setId(R.id.adddeviceid);
        view.setLayoutParams(params);
    }

    public void setOnLayoutListener(PageListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setPlayWindow(WindowLayoutState playWindow) {
        this.playWindow = playWindow;
    }


    public void setPlayerCore(com.Player.Core.PlayerCore playerCore) {
        this.player = playerCore;
        // A null player adds the add button on each such call.
        if (this.player == null) {
            addAddButton();
        }
    }

    public void setPosition(PlayPosition position) {
        this.position = position;
        this.row = position.row;
        this.column = position.column;
        // Compared with equals against the globally selected position. The background is changed
        // only when the first child is a RelativeLayout.
        if (ClientState.selectedPosition.equals(position)) {
            if (getChildAt(0) instanceof RelativeLayout)
                ((RelativeLayout) getChildAt(0)).setBackgroundResource(R.drawable.play_sharp_round_rect_selected_window);
        } else {
            if (getChildAt(0) instanceof RelativeLayout)
                ((RelativeLayout) getChildAt(0)).setBackgroundResource(R.drawable.play_sharp_round_rect_unselected_window);
        }
    }
}
