/*
 * Keeps every value in one private SharedPreferences file under fixed keys: ints and strings as
 * they are, objects and lists as JSON through GsonTools. Every accessor goes through prefs, which
 * also records the application context, so getUserState can read without a Context once any other
 * call has run. Writes use apply, so later reads in this process see them at once while the disk
 * write happens in the background.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovo.tools.utils.GsonTools;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.commonbusiness.businessmodel.TouristsInfo;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's settings and local records, kept in SharedPreferences.
 */
public class SPStorage {

    /**
     * The name of the preferences file; renaming it or any key below leaves earlier stored values
     * unread.
     */
    private static final String PREFS = "app_storage";
    private static final String SERVER_ADDRESS = "server_address";
    private static final String USER_DETAIL = "user_detail";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String DEALER_SEARCH_HISTORY = "dealer_search_history";
    private static final String LOGIN_TYPE = "login_type";
    private static final String USER_STATE = "user_state";
    private static final String APP_SETTING = "app_setting";
    private static final String VALUE_SETTINGS = "value_settings";
    private static final String TOURISTS_INFO = "tourists_info";
    private static final String DEFAULT_ADDRESS = "default_address";
    private static final String USEABLE_ADDRESS = "useable_address";
    private static final String ADDRESS_VERSION = "address_version";

    /**
     * The application, kept from the first call that gives a Context, for the reads that take none.
     */
    private static Context appContext;

    /**
     * Runs on every access and always stores the application context, never an activity, so
     * holding it statically keeps no screen alive.
     */
    private static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The server every ApiUrls address starts with, e.g. http://127.0.0.1:8080.
     */
    public static String getServerAddress(Context context) {
        // Read by ApiUrls.getUrl for every request, so a change takes effect on the next post.
        return prefs(context).getString(SERVER_ADDRESS, "");
    }

    public static void setServerAddress(Context context, String address) {
        prefs(context).edit().putString(SERVER_ADDRESS, address).apply();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserDetailVO getUserDetail(Context context) {
        // The JSON is parsed anew on each call, so every caller gets its own object, and changes
        // to it are not stored until setUserDetail writes them.
        return GsonTools.fromJson(prefs(context).getString(USER_DETAIL, null), UserDetailVO.class);
    }

    public static void setUserDetail(Context context, UserDetailVO user) {
        prefs(context).edit().putString(USER_DETAIL, GsonTools.toJson(user)).apply();
    }

    /**
     * How the user is signed in (ApiConstants.LoginType); 未登录 until the sign-in sets it.
     */
    public static int getLoginType(Context context) {
        return prefs(context).getInt(LOGIN_TYPE, ApiConstants.LoginType.未登录.loginType);
    }

    public static void setLoginType(Context context, int loginType) {
        // Read back by getLoginType; the values are the codes of ApiConstants.LoginType.
        prefs(context).edit().putInt(LOGIN_TYPE, loginType).apply();
    }

    /**
     * The audit state of the signed-in user's account (ApiConstants.UserAuditState); 启用 until the
     * sign-in sets it, or while no SPStorage call with a Context has run.
     */
    public static int getUserState() {
        int enabled = ApiConstants.UserAuditState.启用.state;
        // With no stored context, the result is 1 without touching the preferences. After any call
        // with a Context, it is the stored value or 1.
        return appContext == null ? enabled : prefs(appContext).getInt(USER_STATE, enabled);
    }

    public static void setUserState(Context context, int state) {
        // Read by getUserState, which needs no Context.
        prefs(context).edit().putInt(USER_STATE, state).apply();
    }

    /**
     * The app's settings for the signed-in user's area, or null before they are loaded.
     */
    public static BatchSettingVO getAppSetting(Context context) {
        return GsonTools.fromJson(prefs(context).getString(APP_SETTING, null), BatchSettingVO.class);
    }

    public static void setAppSetting(Context context, BatchSettingVO setting) {
        prefs(context).edit().putString(APP_SETTING, GsonTools.toJson(setting)).apply();
    }

    /**
     * The app's text settings by key (GetSettingValuePresenter.SettingValues), or null before they
     * are loaded.
     */
    public static Map<String, String> getValueSettings(Context context) {
        // The anonymous TypeToken subclass keeps Map<String, String> past erasure, so Gson builds
        // the right map.
        return GsonTools.fromJson(prefs(context).getString(VALUE_SETTINGS, null), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static void setValueSettings(Context context, Map<String, String> settings) {
        prefs(context).edit().putString(VALUE_SETTINGS, GsonTools.toJson(settings)).apply();
    }

    /**
     * What a guest chose on entering the app (the city), or null.
     */
    public static TouristsInfo getTouristsInfo(Context context) {
        // No setter in this class writes this key.
        return GsonTools.fromJson(prefs(context).getString(TOURISTS_INFO, null), TouristsInfo.class);
    }

    /**
     * The address the user receives goods at, or null.
     */
    public static UserAddressVO getUserAppDefaultAddress(Context context) {
        return GsonTools.fromJson(prefs(context).getString(DEFAULT_ADDRESS, null), UserAddressVO.class);
    }

    /**
     * Sets the receiving address; a change of address counts as one for AddressPresenter.
     */
    public static void setUserAppDefaultAddress(Context context, UserAddressVO address) {
        SharedPreferences prefs = prefs(context);
        // The address and the version go in one edit, so both are applied together. The version
        // rises even when the same address is set again, for example from 2 to 3, and
        // AddressPresenter then reports a change.
        prefs.edit().putString(DEFAULT_ADDRESS, GsonTools.toJson(address))
                .putInt(ADDRESS_VERSION, prefs.getInt(ADDRESS_VERSION, 0) + 1).apply();
    }

    /**
     * How many times the receiving address has changed.
     */
    public static int getAddressVersion(Context context) {
        // 0 before any address has been set.
        return prefs(context).getInt(ADDRESS_VERSION, 0);
    }

    /**
     * The user's addresses the last address list returned, or null.
     */
    public static List<UserAddressVO> getUserUseableAddress(Context context) {
        return GsonTools.fromJson(prefs(context).getString(USEABLE_ADDRESS, null), new TypeToken<List<UserAddressVO>>() {
        }.getType());
    }

    public static void setUserUseableAddress(Context context, List<UserAddressVO> addresses) {
        // A null list stores null, which SharedPreferences treats as removing the key, so the
        // getter then finds no value.
        prefs(context).edit().putString(USEABLE_ADDRESS, addresses == null ? null : GsonTools.toJson(addresses)).apply();
    }

    /**
     * Product search keywords, newest first.
     */
    public static List<String> getSearchHistory(Context context) {
        // Both histories share getHistory and addHistory and differ only in key.
        return getHistory(context, SEARCH_HISTORY);
    }

    public static void addSearchHistory(Context context, String keyword) {
        addHistory(context, SEARCH_HISTORY, keyword);
    }

    public static void clearSearchHistory(Context context) {
        // Removes the key, so getSearchHistory then gives an empty list.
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
        // Never null: a missing key gives a new empty list.
        return history != null ? history : new ArrayList<String>();
    }

    /**
     * Puts the keyword first, dropping its earlier place.
     */
    private static void addHistory(Context context, String key, String keyword) {
        List<String> history = getHistory(context, key);
        // remove(Object) drops the first equal entry, so a keyword appears once: [b, a, c] plus a
        // gives [a, b, c]. No limit on length applies.
        history.remove(keyword);
        history.add(0, keyword);
        prefs(context).edit().putString(key, GsonTools.toJson(history)).apply();
    }
}
