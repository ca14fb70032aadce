package com.zenriren.provincefubao.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The app's key/value store (session, location, search history, settings), reached through
 * MyApplication.prefs. The member counts as signed in while member_id and member_token, written
 * by the login, register and VIP-binding screens, are both non-empty.
 */
public class AppPreferences {

    private final SharedPreferences sp;

    private final Gson gson = new Gson();

    public AppPreferences(Context context) {
        sp = context.getSharedPreferences("provincefubao", Context.MODE_PRIVATE);
        putDefaults();
    }

    /**
     * The home page splits default_city ("code,name") when no location is stored yet, and nothing
     * else writes it; 西安 is the city the code falls back to elsewhere.
     */
    private void putDefaults() {
        if (TextUtils.isEmpty(getString("default_city", ""))) {
            putString("default_city", "610100,西安");
        }
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Stored as JSON, read back with getObject.
     */
    public void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key, "");
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getString("member_id", "")) && !TextUtils.isEmpty(getString("member_token", ""));
    }

    /**
     * Signs the member out: everything is removed, then the defaults are put back.
     */
    public void clear() {
        sp.edit().clear().apply();
        putDefaults();
    }
}
