/*
 * Only declares the hooks; calling them, and in which order, is left to each implementing screen.
 */
package com.vellalix.person.mvp.view;

/**
 * A view that sets itself up in four steps: its views, its data, its listeners and its adapter.
 */
public interface InitBaseView {
    void initView();

    void initDatas();

    void initEvents();

    void initAdapter();
}
