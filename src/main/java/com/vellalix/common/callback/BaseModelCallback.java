/*
 * Turns ModelCallback's hooks into two. onSuccess feeds success(T), and every failure hook feeds
 * failed with a code. The parse type comes from the subclass's generic argument through
 * getResponseType, and getModleClass is derived from it.
 */
package com.vellalix.common.callback;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request callback whose answer is parsed into the type that the subclass gives as T, handed to
 * {@link #success(Object)}; failures go to {@link #failed(int, Exception, RSBase)} with a code:
 * {@link #NETWORK} no network, {@link #SERVER} the server answered success false (its desc is in
 * the RSBase), {@link #EXCEPTION} the call failed, {@link #DATA} the answer could not be read.
 */
public abstract class BaseModelCallback<T> extends ModelCallback {

    public static final int NETWORK = 1;
    public static final int SERVER = 3;
    public static final int EXCEPTION = 4;
    public static final int DATA = 6;

    /**
     * Hands the parsed answer on to {@link #success(RSBase)} unless a subclass takes it here.
     */
    public void success(T data) {
        // The cast to RSBase is checked at run time, so a T that is not an RSBase must be handled
        // by overriding this method.
        success((RSBase) data);
    }

    public void success(RSBase data) {
    }

    public void failed(int code, Exception e, RSBase rsBase) {
    }

    @Override
    protected Class<?> getModleClass() {
        // The raw class of T: for RSBaseData<List<ShopCoupon>> this is RSBaseData, while
        // getResponseType keeps the full generic type.
        return TypeToken.get(getResponseType()).getRawType();
    }

    @Override
    protected void onSuccess(RSBase rsBase) {
        // The cast is unchecked under erasure, so it cannot fail at this point.
        success((T) rsBase);
    }

    @Override
    public void onNetworknotvalide() {
        failed(NETWORK, null, null);
    }

    @Override
    protected void onSericeErr(RSBase rsBase) {
        failed(SERVER, null, rsBase);
    }

    @Override
    protected void onSericeExp(Exception error) {
        // A Gson parse failure counts as unreadable data; any other exception counts as a failed
        // call.
        failed(error instanceof JsonParseException ? DATA : EXCEPTION, error, null);
    }

    /**
     * The T of the nearest parameterized superclass.
     */
    @Override
    public Type getResponseType() {
        Type type = getClass().getGenericSuperclass();
        Class<?> clazz = getClass();
        // Climbs from the runtime class until some superclass is parameterized. An anonymous new
        // BaseModelCallback<RSBase>() stops at once and yields RSBase. Some class in the chain
        // must give a type argument.
        while (!(type instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
