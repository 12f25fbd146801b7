/*
 * Tip dialog whose title, message, yes button and optional text input each appear only when they
 * are configured. The setters store strings resolved from resource ids. onCreate inflates the
 * layout and finds the views, then bindContent shows or hides each part by whether its value is
 * set, and finally the yes handler is attached. The input can be limited in length, made numeric
 * or password-type, and paired with an eye icon that switches the password between hidden and
 * shown.
 */
package com.taltalia.eye.publico.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ikam.eye.R;

public class TipDialog extends Dialog {
    private Context context;

    private TextView titleView;
    private TextView messageView;
    private String titleText;
    private String messageText;

    private Button yesButton;
    private String yesText;
    private ConfirmClickListener confirmListener;

    private ProhibitCopyEditText editText;
    private ImageView showPasswordIcon;
    private FrameLayout editFrame;
    private boolean showToggle = false;
    private boolean passwordVisible = false;
    private String hintText;
    /**
     * A value of zero or less leaves the input without a length filter.
     */
    private int maxLength = -1;
    private boolean numberOnly = false;
    private boolean textPassword = false;
    private String inputText;

    public interface ConfirmClickListener {
        void onClick();
    }

    public TipDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Each text part is hidden with GONE when its field is null, so a dialog built without a
     * setYesButton call has no button at all.
     */
    private void bindContent() {
        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        } else {
            yesButton.setVisibility(View.GONE);
        }
        if (hintText != null) {
            editText.setHint(hintText);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard, so
            // the user can type into the edit box.
            Window window = getWindow();
            if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } else {
            editText.setVisibility(View.GONE);
            editFrame.setVisibility(View.GONE);
        }
        // A prefilled value puts the cursor after its last character; for example, "1234" gives
        // selection 4.
        if (!TextUtils.isEmpty(inputText)) {
            editText.setText(inputText);
            editText.setSelection(editText.getText().toString().length());
        }
        if (numberOnly) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // This is checked after numberOnly, so when both flags are set the password text type
        // replaces the number type.
        if (textPassword) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The field starts masked, and the icon's click handler is attached only here; with
        // showToggle false, the icon is hidden.
        if (showToggle) {
            showPasswordIcon.setOnClickListener(this::onToggleClick);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showPasswordIcon.setVisibility(View.GONE);
        }
    }

    private void bindYesClick() {
        yesButton.setOnClickListener(this::onYesClick);
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        editText = (ProhibitCopyEditText) findViewById(R.id.my_dialog_edit);
        showPasswordIcon = (ImageView) findViewById(R.id.my_dialog_show_edit);
        editFrame = (FrameLayout) findViewById(R.id.my_dialog_edit_frame);
    }

    private void onToggleClick(View view) {
        togglePasswordVisibility();
    }

    /**
     * Only notifies the listener; the dialog stays open unless the listener dismisses it.
     */
    private void onYesClick(View view) {
        if (confirmListener != null) confirmListener.onClick();
    }

    /**
     * passwordVisible starts false to match the masked state set in bindContent; each click flips
     * it together with the transformation and the icon image.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordIcon.setImageResource(R.drawable.pubilco_btn_show_password_big);
        } else {
            passwordVisible = true;
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordIcon.setImageResource(R.drawable.pubilco_btn_show_password_big_selected);
        }
        // Moves the cursor back to the end after the transformation changes, so typing continues
        // after the existing text.
        editText.setSelection(editText.getText().length());
    }

    public void setMessage(int messageResId) {
        this.messageText = context.getString(messageResId);
    }

    /**
     * The text and listener are stored together and read only in onCreate, so calling this after
     * the dialog is shown does not change the button.
     */
    public void setYesButton(int textResId, ConfirmClickListener listener) {
        this.yesText = context.getString(textResId);
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        findViews();
        bindContent();
        bindYesClick();
    }

    @Override
    public void setTitle(int titleId) {
        this.titleText = context.getString(titleId);
    }
}
