package com.vellalix.common.tools;

import android.content.Context;

/**
 * The server's endpoints. Each is posted to at {server address}/api/{name}, the server address
 * being the one the app's settings hold.
 */
public enum ApiUrls {
    获取推荐搜索关键字,
    获取热搜关键词;

    public String getUrl(Context context) {
        return SPStorage.getServerAddress(context) + "/api/" + name();
    }
}
