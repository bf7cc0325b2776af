/*
 * Wraps the private SharedPreferences file "NavigationBar" with typed put, get, remove and clear
 * helpers. Every write opens a new editor and commits it, and every read returns a fixed default
 * when the key is missing.
 */
package studio.dorvedor.navigationbar.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DBSharePreference {

    Context mContext;
    String dataName = "NavigationBar";
    SharedPreferences pref;

    public DBSharePreference(Context mContext) {
        this.mContext = mContext;
        pref = mContext.getSharedPreferences(dataName, Context.MODE_PRIVATE);
    }

    public void addIntItem(String key, int value) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        // commit blocks until the value is saved, so a service started right after this call reads
        // the new value.
        edit.commit();
    }

    public void addLogItem(String key, long value) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public void addStringItem(String key, String value) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void addBoolItem(String key, boolean value) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public int getIntItem(String key) {
        // -1 marks an unset value; callers clamp it (the style type) or use it as it stands
        // (color, timer seconds).
        return pref.getInt(key, -1);
    }

    public long getLongItem(String key) {
        return pref.getLong(key, 0);
    }

    public String getStrItem(String key) {
        return pref.getString(key, "");
    }

    public Boolean getBoolItem(String key) {
        return pref.getBoolean(key, false);
    }

    public void clearAllItem() {
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

    public void removeItem(String key) {
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
    }
}
