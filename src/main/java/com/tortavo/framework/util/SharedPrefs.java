package com.tortavo.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

/**
 * 用户偏好设置
 */
/**
 * <pre>
 *Api to access <em>SharedPreferences</em>.<br/><br/>
 *
 * <b>Grouping:<br/></b>
 *
 * Management of Key-Value pairs is done by grouping related pairs together using <em>String prefName</em> param.<br/>
 * This lets away to have same key for different related field.<br/><br/>
 *
 * Both, <i>put</i> and <i>remove</i> methods apply the changes asynchronously by default.<br/>
 * Refer respective methods for how to change this behaviour.<br/>
 * </pre>
 */
@SuppressLint("ApplySharedPref")
public final class SharedPrefs {

    /**
     * One instance per resolved name, kept for the life of the process; the same name always
     * returns the same object.
     */
    private static SimpleArrayMap<String, SharedPrefs> instances = new SimpleArrayMap<>();
    private SharedPreferences preferences;

    /**
     * Returns the instance (might be newly initialize) using default preference name.
     */
    public static SharedPrefs getDefault() {
        // An empty name is blank, so this resolves to DefaultPrefName.getName().
        return getInstance("");
    }

    /**
     * Returns the instance of group of related fields (creates new if does not exist) using given 'prefName'<br/>
     * for <i>MODE_PRIVATE</i> preference from {@link SharedPreferences}.
     * <p>
     * If 'prefName' is blank then the default preference name is used.
     */
    public static SharedPrefs getInstance(final String prefName) {
        String filterPrefName = prefName;
        // Null, empty and whitespace-only names all map to the default name, so "" and "  " share
        // one instance.
        if (isBlank(prefName)) {
            filterPrefName = DefaultPrefName.getName();
        }

        SharedPrefs prefs = instances.get(filterPrefName);

        if (prefs == null) {
            prefs = new SharedPrefs(filterPrefName);
            instances.put(filterPrefName, prefs);
        }

        return prefs;
    }

    /**
     * Creates instance using given 'prefName' for <i>MODE_PRIVATE</i> preference from {@link SharedPreferences}
     *
     * @param prefName 'prefName String' for related group of preferences to create.
     */
    private SharedPrefs(final String prefName) {
        // The application must be available the first time each name is requested.
        preferences =
                ActivityTracker.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     * <p>
     * The change is applied asynchronously.
     */
    public void putString(@NonNull String key, @NonNull String value) {
        // apply updates memory at once and writes to disk later; it reports no result.
        putStringWithCommit(key, value, false);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     *
     * @param synchronously if <em>true</em> the change is saved back to SharedPreference synchronously, otherwise asynchronously
     */
    public void putStringWithCommit(@NonNull String key, @NonNull String value, boolean synchronously) {
        if (synchronously) {
            // commit blocks the caller on disk I/O. Its boolean result is discarded, so a failed
            // write is not reported.
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull final String key) {
        // A missing key and a stored empty value read the same; use getStringOr with another
        // default to tell them apart.
        return getStringOr(key, "");
    }

    public String getStringOr(@NonNull final String key, @NonNull final String strValue) {
        // Returns strValue only when the key is absent; a key stored with another type throws
        // ClassCastException.
        return preferences.getString(key, strValue);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     * <p>
     * The change is applied asynchronously.
     */
    public void putInt(@NonNull String key, int value) {
        putIntWithCommit(key, value, false);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     *
     * @param synchronously if <em>true</em> the change is saved back to SharedPreference synchronously, otherwise asynchronously
     */
    public void putIntWithCommit(@NonNull String key, int value, boolean synchronously) {
        if (synchronously) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull final String key) {
        // A missing key reads as -1, the same as a stored -1.
        return getIntOr(key, -1);
    }

    public int getIntOr(@NonNull final String key, int intValue) {
        return preferences.getInt(key, intValue);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     * <p>
     * The change is applied asynchronously.
     */
    public void putBoolean(@NonNull String key, boolean value) {
        putBooleanWithCommit(key, value, false);
    }

    /**
     * Puts given (key - value) pair into related {@link SharedPreferences} represented by this instance.
     *
     * @param synchronously if <em>true</em> the change is saved back to SharedPreference synchronously, otherwise asynchronously
     */
    public void putBooleanWithCommit(@NonNull String key, boolean value, boolean synchronously) {
        if (synchronously) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull final String key) {
        // A missing key reads as false, the same as a stored false.
        return getBooleanOr(key, false);
    }

    public boolean getBooleanOr(@NonNull final String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean contains(@NonNull final String key) {
        return preferences.contains(key);
    }


    public void remove(@NonNull final String key) {
        removeWithCommit(key, false);
    }

    public void removeWithCommit(@NonNull final String key, boolean synchronously) {
        if (synchronously) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * True for null, empty or all-whitespace per Character.isWhitespace. For example, " \t" is
     * blank and " a " is not.
     */
    private static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }
}
