/*
 * Gives subclasses the application Context through a static accessor on App.
 */
package app.base;

import android.content.Context;

import com.taltalia.eye.App;

public abstract class AppContextBase {
    protected static Context getAppContext() {
        return App.getInstance2();
    }

}
