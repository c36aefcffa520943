/*
 * Declares a view that receives the hot search keywords and a presenter that starts their load and
 * returns its RequestCall. Model declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

import java.util.List;

public class KeywordsSearchContract {

    public interface View extends BaseView{
        void onHotKeyWords(List<String>keywords);
    }

    public interface Model{
    }

    public interface Presenter{
        RequestCall loadHotKeywords();
    }
}
