// Stand-in for com.hmy.popwindow.PopItemAction (the PopWindow library, not served by Maven
// Central): one row of a PopWindow with its text, style and click callback.
package com.hmy.popwindow;

public class PopItemAction {
    public enum PopItemStyle { Normal, Cancel }

    public interface OnClickListener {
        void onClick();
    }

    final CharSequence text;
    final PopItemStyle style;
    final OnClickListener listener;

    public PopItemAction(CharSequence text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(CharSequence text, OnClickListener listener) {
        this(text, PopItemStyle.Normal, listener);
    }

    private PopItemAction(CharSequence text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }
}
