/*
 * Reuses the parent's OverScroller but advances it exactly once per computeScrollOffset call.
 */
package com.taltalia.eye.publico.widget.photoview.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerScroller {

	public IcsScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Calls the scroller directly and skips the parent's first-call handling.
		return mScroller.computeScrollOffset();
	}

}
