/*
 * Binds MainActivity's drawer, content frame and menu views to its fields by id from the source
 * view, failing when a required view is missing or has the wrong type. unbind sets those fields
 * and the target back to null.
 */
package com.taltalia.eye.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.dlDrawer = Utils.findRequiredViewAsType(source, R.id.dl_main_drawer, "field 'dlDrawer'", DrawerLayout.class);
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_main_content, "field 'flContent'", FrameLayout.class);
        target.flMenu = Utils.findRequiredViewAsType(source, R.id.ll_main_menu, "field 'flMenu'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Because target is cleared first, unbind works only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dlDrawer = null;
        target.flContent = null;
        target.flMenu = null;
    }

}
