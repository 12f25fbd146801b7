/*
 * Modal dialog that shows a title, an HTML message and yes/no buttons, with an agree checkbox that
 * gates the yes button. The setters only store values. onCreate inflates the layout, looks up the
 * views, applies the stored title and message, then wires the listeners, so the setters must run
 * before the dialog is first shown. In mode 1 it hides the checkbox row and the no button and
 * restyles the yes button.
 */
package com.taltalia.eye.publico.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ikam.eye.R;

public class ProtocolCheckDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private CheckBox agreeCheckBox;
    private Button noButton;
    private LinearLayout checkLayout;

    /**
     * Initial checkbox state, applied once in bindListeners; ticking the checkbox does not write
     * back to this field.
     */
    private boolean agreed = false;
    private int mode = 0;
    private String titleText;
    private String messageHtml;
    private YesClickListener yesListener;
    private NoClickListener noListener;

    public interface NoClickListener {
        void onClick();
    }

    public interface YesClickListener {
        void onClick();
    }

    public ProtocolCheckDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    private void setupDefaults() {
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != yesListener) yesListener.onClick();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != noListener) noListener.onClick();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unticking makes the yes button unclickable, so the yes listener cannot fire
                // until the box is ticked again.
                yesButton.setClickable(b);
                if (b)
                    yesButton.setBackgroundColor(context.getResources().getColor(R.color.public_protocol_check_agree));
                else
                    yesButton.setBackgroundColor(context.getResources().getColor(R.color.public_protocol_check_disagree));
            }
        });
        // setChecked only fires the change listener when the state actually changes, so with
        // agreed false the button colour is left as the layout defines it.
        agreeCheckBox.setChecked(agreed);
        // setOnClickListener above marks the yes button clickable, so this line must come after
        // it; in mode 0 the yes button stays inert until the box is ticked.
        yesButton.setClickable(mode != 0 || agreed);
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        messageView = (TextView) findViewById(R.id.message);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_confirm);
        checkLayout = (LinearLayout) findViewById(R.id.ll_confirm_check);

        if (mode == 1) {
            checkLayout.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            yesButton.setBackgroundResource(R.drawable.selector_btn_syn);
            yesButton.setTextColor(context.getResources().getColor(R.color.public_text));
        }

        titleView.setText(titleText);
        // Html.fromHtml parses the stored string into styled text, so tags in it render as styling
        // instead of showing as markup.
        messageView.setText(Html.fromHtml(messageHtml));
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setMessageHtml(String messageHtml) {
        this.messageHtml = messageHtml;
    }

    public void setNoListener(NoClickListener noListener) {
        this.noListener = noListener;
    }

    public void setYesListener(YesClickListener yesListener) {
        this.yesListener = yesListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publico_dialog_protocol_check);
        findViews();
        setupDefaults();
        bindListeners();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Overrides Dialog's own setTitle so that it only stores the resolved string; findViews
        // shows it, so calling this after onCreate has no visible effect.
        this.titleText = context.getString(titleId);
    }
}
