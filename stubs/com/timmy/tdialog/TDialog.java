// Stand-in for com.timmy.tdialog.TDialog (the TDialog library, not served by Maven Central): a
// DialogFragment that inflates a layout, sized and placed by the builder's width, height and
// gravity, and shown on the FragmentManager it was built for.
package com.timmy.tdialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TDialog extends DialogFragment {
    protected FragmentManager fragmentManager;
    protected int layoutRes;
    protected int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int gravity = Gravity.CENTER;

    public TDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        bindView(view);
        return view;
    }

    /** Hook for subclasses to fill the inflated layout. */
    protected void bindView(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setGravity(gravity);
        }
    }

    public TDialog show() {
        show(fragmentManager, getClass().getName());
        return this;
    }
}
