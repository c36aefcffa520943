package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovo.tools.utils.GsonTools;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.UserDetailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and local records, kept in SharedPreferences.
 */
public class SPStorage {

    private static final String PREFS = "app_storage";
    private static final String SERVER_ADDRESS = "server_address";
    private static final String USER_DETAIL = "user_detail";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String DEALER_SEARCH_HISTORY = "dealer_search_history";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The server every ApiUrls address starts with, e.g. http://127.0.0.1:8080.
     */
    public static String getServerAddress(Context context) {
        return prefs(context).getString(SERVER_ADDRESS, "");
    }

    public static void setServerAddress(Context context, String address) {
        prefs(context).edit().putString(SERVER_ADDRESS, address).apply();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserDetailVO getUserDetail(Context context) {
        return GsonTools.a(prefs(context).getString(USER_DETAIL, null), UserDetailVO.class);
    }

    public static void setUserDetail(Context context, UserDetailVO user) {
        prefs(context).edit().putString(USER_DETAIL, GsonTools.toJson(user)).apply();
    }

    /**
     * Product search keywords, newest first.
     */
    public static List<String> getSearchHistory(Context context) {
        return getHistory(context, SEARCH_HISTORY);
    }

    public static void addSearchHistory(Context context, String keyword) {
        addHistory(context, SEARCH_HISTORY, keyword);
    }

    public static void clearSearchHistory(Context context) {
        prefs(context).edit().remove(SEARCH_HISTORY).apply();
    }

    /**
     * Dealer search keywords, newest first.
     */
    public static List<String> getDealerSearchHistory(Context context) {
        return getHistory(context, DEALER_SEARCH_HISTORY);
    }

    public static void addDealerSearchHistory(Context context, String keyword) {
        addHistory(context, DEALER_SEARCH_HISTORY, keyword);
    }

    public static void clearDealerSearchHistory(Context context) {
        prefs(context).edit().remove(DEALER_SEARCH_HISTORY).apply();
    }

    private static List<String> getHistory(Context context, String key) {
        List<String> history = GsonTools.fromJson(prefs(context).getString(key, null), new TypeToken<List<String>>() {
        }.getType());
        return history != null ? history : new ArrayList<String>();
    }

    /**
     * Puts the keyword first, dropping its earlier place.
     */
    private static void addHistory(Context context, String key, String keyword) {
        List<String> history = getHistory(context, key);
        history.remove(keyword);
        history.add(0, keyword);
        prefs(context).edit().putString(key, GsonTools.toJson(history)).apply();
    }
}
