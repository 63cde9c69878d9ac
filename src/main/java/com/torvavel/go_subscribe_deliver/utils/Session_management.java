/*
 * Reads the stored delivery person from a private SharedPreferences file; this class only reads
 * and never writes.
 */
package com.torvavel.go_subscribe_deliver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The logged-in delivery person, kept in SharedPreferences. The login screen that writes it is
 * not part of this code.
 */
public class Session_management {
    public static final String PREF_NAME = "delivery_session";
    public static final String IS_LOGIN = "isLoggedIn";
    public static final String KEY_ID = "Delivery_boy_id";
    public static final String KEY_NAME = "username";

    private final SharedPreferences prefs;

    public Session_management(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getUserDetails() {
        // Builds a new map at each call, holding null for any key never stored, so callers such as
        // the order lists get a null id when nothing was saved.
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, prefs.getString(KEY_ID, null));
        user.put(KEY_NAME, prefs.getString(KEY_NAME, null));
        return user;
    }

    /**
     * False until the flag has been stored.
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean(IS_LOGIN, false);
    }
}
