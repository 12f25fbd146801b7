/*
 * Decides whether a refreshable content view sits at its top or bottom edge. A custom TopChecker
 * or BottomChecker takes priority when set. Otherwise the answer comes from whether the content
 * view can still scroll in that direction. setContentView must be called before any check, layout
 * change or listener binding, since each of them reads that view.
 */
package refresh;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

public class RefreshScrollHelper implements AbsListView.OnScrollListener,
        TopChecker,
        BottomChecker {

    public RefreshScrollHelper() {
    }

    private View contentView;
    private TopChecker topChecker;
    private BottomChecker bottomChecker;
    private int scrollY;
    private ScrollViewType state = ScrollViewType.NONE;

    /**
     * Being at the bottom means the view can no longer scroll down.
     */
    @Override
    public boolean isBottom() {
        if (bottomChecker != null) {
            return bottomChecker.isBottom();
        } else {
            return !this.canScrollDown();
        }
    }

    @Override
    public boolean isTop() {
        if (topChecker != null) {
            return topChecker.isTop();
        } else {
            return !this.canScrollUp();
        }
    }

    /**
     * Following View.canScrollVertically, direction 1 is downward, and the -1 in canScrollUp is
     * upward.
     */
    public boolean canScrollDown() {
        return ViewCompat.canScrollVertically(contentView, 1);
    }

    @SuppressLint("NewApi")
    public boolean canScrollUp() {
        return contentView.canScrollVertically(-1);
    }

    public View setContentView(View contentView) {
        this.contentView = contentView;
        return contentView;
    }

    public void setMatchParentHeight(boolean isMatchParentWidth, boolean isMatchParentHeight) {
        // The cast requires the content view to sit in a LinearLayout; any other layout params
        // throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (isMatchParentWidth) {
            // The width flag sets the width and the height flag sets the height.
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (isMatchParentHeight) {
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        contentView.setLayoutParams(lp);
    }

    public void setBottomChecker(BottomChecker bottomChecker) {
        this.bottomChecker = bottomChecker;
    }

    public void setTopChecker(TopChecker topChecker) {
        this.topChecker = topChecker;
    }

    public void setState(ScrollViewType s) {
        this.state = s;
    }

    public void bindScrollListener() {
        // Only list-style views get the scroll listener; other content types are left unbound.
        if (contentView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) contentView;
            absListView.setOnScrollListener(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This stores the total item count, not a pixel offset.
        scrollY = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
