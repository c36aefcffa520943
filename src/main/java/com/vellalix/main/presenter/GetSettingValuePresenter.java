/*
 * Loads the device's stored text settings into a map that is read by key, and on construction
 * publishes the watermark image address into two static fields that other code reads. Every new
 * instance reloads the map and overwrites both statics, so the last instance built decides the
 * watermark values for the whole app.
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.alvovo.tools.utils.StringUtil;
import com.vellalix.common.tools.SPStorage;

import java.util.Map;

/**
 * Reads the app's text settings (SPStorage.getValueSettings) by key. Making one also reads the
 * image that product pictures are watermarked with.
 */
public class GetSettingValuePresenter {

    /**
     * The keys of the text settings.
     */
    public enum SettingValues {
        预售产品标签("presaleProductTag"),
        小程序版本号("miniProgramVersion"),
        未登录查看价格描述("unLoginPriceDesc"),
        未登录购买描述("unLoginBuyDesc"),
        审核拒绝查看价格描述("auditRejectPriceDesc"),
        审核拒绝购买描述("auditRejectBuyDesc"),
        全场立减描述信息URL("fullReduceDescUrl"),
        水印图片URL("waterMarkImageUrl");

        public final String value;

        SettingValues(String value) {
            this.value = value;
        }
    }

    /**
     * Whether product pictures carry a watermark, and its image.
     */
    public static boolean isWaterMarkUrl;
    public static String mWaterMarkImageUrl;

    private final Map<String, String> settings;

    public GetSettingValuePresenter(Context context) {
        settings = SPStorage.getValueSettings(context);
        mWaterMarkImageUrl = getValueByKey(SettingValues.水印图片URL.value);
        // The flag is derived from the url read just above, so the two statics must be set in this
        // order; an empty or missing url leaves the flag false.
        isWaterMarkUrl = !StringUtil.isEmpty(mWaterMarkImageUrl);
    }

    /**
     * The setting's text, or null when it is not set.
     */
    public String getValueByKey(String key) {
        // A null map from storage makes every key read as null, the same as a key that is not set.
        return settings != null ? settings.get(key) : null;
    }
}
