/*
 * Checks scanned or typed text for a web address. If it is one, tells the user with a one-button
 * dialog.
 */
package util;

import android.app.Activity;
import android.util.Patterns;

import com.ikam.eye.R;
import com.taltalia.eye.publico.widget.dialog.TipDialog;

/**
 * Tells web addresses apart from device ids in scanned or typed text.
 */
public class UrlChecker {

    public static boolean isUrl(String text) {
        // Null returns false; surrounding spaces are trimmed, and the whole text must match the
        // pattern, not just part of it.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** Tells the user the scanned code is a web address, then runs onDone once it is confirmed. */
    public static void check(Activity activity, Runnable onDone) {
        TipDialog dialog = new TipDialog(activity);
        dialog.setMessage(R.string.device_qr_error_url);
        // The dialog is dismissed before onDone runs, and onDone runs only when yes is tapped,
        // never on a cancel.
        dialog.setYesButton(R.string.general_confirm, () -> {
            dialog.dismiss();
            onDone.run();
        });
        dialog.show();
    }
}
