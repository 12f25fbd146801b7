package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView{

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence s, BufferType bufferType) {
        // Null is treated as empty text. Text of up to 10 chars is left as is. A 19-char
        // text becomes 10 chars, a line break, then the other 9.
        StringBuilder builder = new StringBuilder(s == null ? "" : s);
        if (!TextUtils.isEmpty(builder) && builder.length() > 10) {
            int splitIndex = 10;
            builder.insert(splitIndex,"\n");
        }
        super.setText(builder, bufferType);
    }
}
