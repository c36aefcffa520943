/*
 * Callbacks through which a presenter reports an error code or a toast text to its view.
 */
package com.vellalix.common.temporary.mvpbase;

public interface BaseView {
    void onError(int msgCode);

    void onShowToast(String toast);
}
