/*
 * Formats the settings' shop-wide full-reduce text, prefixed with the current column's name when a
 * named column is given; the class holds no state.
 */
package com.vellalix.main.presenter;

import android.app.Activity;

import com.alvovo.tools.utils.StringUtil;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

/**
 * Texts built from the app's settings for the user's area.
 */
public class GetAppSettingPresenter {

    /**
     * The texts depend only on the settings; the screen asking is not kept.
     */
    public GetAppSettingPresenter(Activity activity) {
    }

    /**
     * The shop-wide discount notice shown above product lists, "" when there is none; inside a
     * column it names the column, e.g. "酒水专区：全场满300减20".
     */
    public String getDiscountDesc(BatchSettingVO setting, PurchaseColumnListVO column) {
        // Null settings and a null or empty notice both yield "", so callers need only test for an
        // empty result.
        if (setting == null || StringUtil.isEmpty(setting.fullReduceDesc)) {
            return "";
        }
        // A column without a name falls back to the plain notice.
        if (column != null && !StringUtil.isEmpty(column.columnName)) {
            return column.columnName + "：" + setting.fullReduceDesc;
        }
        return setting.fullReduceDesc;
    }
}
