package com.vellalix.common.callback;

/**
 * The app's usual request callback.
 */
public abstract class YJPModelCallback<T> extends BaseModelCallback<T> {
}
