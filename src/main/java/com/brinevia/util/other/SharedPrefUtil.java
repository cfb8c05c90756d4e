/*
 * Saves, reads and clears one token as a JSON string of token, userId and expiry in the private
 * dragon_sdk preferences. setUserToken writes the JSON by hand, and getUserToken rebuilds a Token
 * through JsonUtil. The JSON keys must therefore stay equal to Token's field names.
 */
package com.brinevia.util.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game token of the last login in SharedPreferences.
 */
public class SharedPrefUtil {

    private static final String PREFS = "dragon_sdk";
    private static final String KEY_TOKEN = "user_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserToken(Context context, Token token) {
        try {
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // field is left out and reads back as null.
            String json = new JSONObject()
                    .put("token", token.getToken())
                    .put("userId", token.getUserId())
                    .put("expiry", token.getExpiry())
                    .toString();
            // apply saves in the background, but a getUserToken right after still sees the new
            // value in the in-memory preferences.
            prefs(context).edit().putString(KEY_TOKEN, json).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The kept token, or null when none is kept.
     */
    public static Token getUserToken(Context context) {
        String json = prefs(context).getString(KEY_TOKEN, null);
        if (json == null) {
            return null;
        }
        try {
            // Stored text that fails to parse counts as no token rather than as an error.
            return new JsonUtil().parserJson(json, Token.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void clearUserToken(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }
}
