/*
 * Base for fragments paired with a presenter. onCreateView inflates the layout and builds the
 * presenter by reflection from the subclass's second type argument. It attaches the presenter with
 * the fragment itself as its view, then runs the subclass hooks, and onDestroyView detaches it
 * again. Subclasses reach the presenter through mPresenter and their views through findView.
 */
package com.vellalix.common.temporary.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;

/**
 * A fragment with its presenter, made from the P type argument and attached before initDatas.
 * Order: inflate, initViews, initDatas, initEvents.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {

    protected P mPresenter;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(initLayoutId(), container, false);
        mPresenter = createPresenter();
        mPresenter.attach(this, getContext());
        initViews();
        initDatas();
        initEvents();
        return rootView;
    }

    /**
     * Works only when the concrete class extends BaseMvpFragment directly with real type
     * arguments, so that index 1 is P's class. P needs a no-argument constructor, or an
     * IllegalStateException is thrown.
     */
    private P createPresenter() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try {
            return ((Class<P>) type.getActualTypeArguments()[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the presenter lets go of this fragment first; mPresenter itself
        // stays set.
        mPresenter.detachView();
        super.onDestroyView();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int initLayoutId();

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void initEvents();

    protected String getBundleName() {
        return null;
    }

    protected boolean isNeedPageAgent() {
        return true;
    }

    protected String setPageName() {
        return null;
    }
}
