/*
 * Builds a screen's presenter by reflection and runs the screen's setup hooks in a fixed order.
 * onSubCreate makes the presenter from the concrete P type argument and attaches it before the
 * layout and every init hook, so all of them can use mPresenter. onDestroy detaches the presenter
 * before the superclass tears the screen down.
 */
package com.vellalix.common.temporary.mvpbase;

import android.os.Bundle;

import com.vellalix.common.base.BaseSwipBackCustomActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen with its presenter, made from the P type argument. Order: the presenter is made and
 * attached, the layout set, then initIntentExtras (with the Intent's extras, an empty Bundle when
 * there are none), initDatas, initViews, initEvents.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseSwipBackCustomActivity {

    protected P mPresenter;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attach(this, this);
        setContentView(initLayoutId());
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        initIntentExtras(extras != null ? extras : new Bundle());
        initDatas();
        initViews();
        initEvents();
    }

    private P createPresenter() {
        Class<?> clazz = getClass();
        Type type = clazz.getGenericSuperclass();
        // Walks up the class chain until it reaches the class declared directly as a
        // BaseMvpActivity with type arguments, so any base screens in between are passed over.
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseMvpActivity.class) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        try {
            // Index 1 is P. It must be a concrete class with an accessible no-argument
            // constructor. A type variable in that place makes the cast throw, and a failed
            // instantiation is rethrown as IllegalStateException, which aborts onSubCreate.
            return ((Class<P>) ((ParameterizedType) type).getActualTypeArguments()[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the screen is still in place.
        mPresenter.detachView();
        super.onDestroy();
    }

    protected abstract int initLayoutId();

    /**
     * Reads the screen's launch extras.
     */
    protected void initIntentExtras(Bundle extras) {
    }

    protected abstract void initDatas();

    protected void initViews() {
    }

    protected abstract void initEvents();
}
