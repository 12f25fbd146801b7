// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.x; the served AAR
// needs Android support libraries that Maven Central does not have): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
