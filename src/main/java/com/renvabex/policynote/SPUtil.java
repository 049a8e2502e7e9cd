/*
 * Stores and reads flags in one private preferences file, choosing boolean or string storage by
 * the runtime type of the value or of the default.
 */
package com.renvabex.policynote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small SharedPreferences helper for boolean flags; other values are kept as strings.
 */
public class SPUtil {
    private static final String FILE_NAME = "policy_note";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not a Boolean, such as an Integer 3, is stored as the string "3"
            // and reads back as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null default passes through as null. A Boolean default on a key that was saved as a
        // string makes getBoolean throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
