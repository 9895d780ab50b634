/*
 * Stores the signed-in passenger in the private preferences file "kbse"; signIn writes all three
 * keys and reset clears them.
 */
package com.dratador.win.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in passenger: phone, client id and the logged-in flag, kept in SharedPreferences.
 */
public class PreferencesHelper {

    private static final String PHONE = "phone";
    private static final String CLIENT_ID = "client_id";
    private static final String LOGGED_IN = "logged_in";

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("kbse", Context.MODE_PRIVATE);
    }

    public void signIn(String phone, int clientId) {
        // apply() writes to disk in the background, but later reads on the same preferences object
        // already see the new values.
        preferences.edit().putString(PHONE, phone).putInt(CLIENT_ID, clientId).putBoolean(LOGGED_IN, true).apply();
    }

    public String getPhone() {
        // Gives the empty string when nobody has signed in.
        return preferences.getString(PHONE, "");
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(LOGGED_IN, false);
    }

    public void reset() {
        // Clearing removes all three keys, so isLoggedIn falls back to false.
        preferences.edit().clear().apply();
    }
}
