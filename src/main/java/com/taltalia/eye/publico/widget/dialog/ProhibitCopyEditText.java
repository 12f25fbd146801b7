package com.taltalia.eye.publico.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field whose content can't be copied, cut or pasted (for passwords).
 */
public class ProhibitCopyEditText extends EditText {

    public ProhibitCopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return id != android.R.id.copy && id != android.R.id.cut && id != android.R.id.paste
                && super.onTextContextMenuItem(id);
    }
}
