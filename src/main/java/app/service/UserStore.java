/*
 * Stores strings by numbered slot in its own private preferences file, under the key "user" plus
 * the slot. It is a singleton with no fields; each call opens the file through the given context.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's details on the phone by slot (1: the user name), for start-up work
 * that runs before any login, such as syncing the push token.
 */
public class UserStore {
    private static final UserStore instance = new UserStore();

    public static UserStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("UserStore", Context.MODE_PRIVATE);
    }

    public void saveUserInfo(Context context, String value, int slot) {
        // apply writes in the background; a slot that was never saved reads back as empty text.
        prefs(context).edit().putString("user" + slot, value).apply();
    }

    public String readUserInfo(Context context, int slot) {
        return prefs(context).getString("user" + slot, "");
    }
}
