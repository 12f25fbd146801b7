/*
 * Abstracts the fling scroller the photo view drives. Callers start a fling, then repeatedly call
 * computeScrollOffset and read getCurrX and getCurrY until isFinished; forceFinished cuts the
 * fling short.
 */
package scroller;

import android.content.Context;

import com.taltalia.eye.publico.widget.photoview.scrollerproxy.IcsScroller;

/**
 * Fling scroller behind the photo view, over Scroller or OverScroller.
 */
public abstract class ScrollerProxy {

    /**
     * Always returns an IcsScroller, whatever the platform version.
     */
    public static ScrollerProxy getScroller(Context context) {
        return new IcsScroller(context);
    }

    public abstract boolean computeScrollOffset();

    /**
     * The min and max values clamp the fling; overX and overY give the extra distance allowed past
     * those bounds.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
