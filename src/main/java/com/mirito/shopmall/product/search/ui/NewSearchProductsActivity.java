/*
 * A minimal view for NewSearchProductsContract on top of BaseMvpActivity: it returns layout id 0
 * and a null drag-finish listener, and leaves its data, event, error and toast callbacks empty.
 */
package com.mirito.shopmall.product.search.ui;

import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.mirito.shopmall.product.search.mvp.contract.NewSearchProductsContract;
import com.mirito.shopmall.product.search.mvp.presenter.NewSearchProductsPresenterImpl;

public class NewSearchProductsActivity
        extends BaseMvpActivity<NewSearchProductsContract.View, NewSearchProductsPresenterImpl>
        implements NewSearchProductsContract.View {

    @Override
    protected int initLayoutId() {
        return 0;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return null;
    }

    @Override
    public void onError(int flag) {
    }

    @Override
    public void onShowToast(String toast) {

    }
}
