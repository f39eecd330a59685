/*
 * Turns an OkHttp response into an object of the subclass's type argument using Gson. Delivery is
 * left to the two abstract callbacks, which RequestCall calls on the main thread.
 */
package com.lx.cloud.net.okhttp.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 把返回的 JSON 解析成类型参数 T；网络失败、非 2xx 状态或解析失败都交给 onError
 */
public abstract class GenericsCallback<T> {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public T parseNetworkResponse(Response response) throws IOException {
        // A non-2xx status throws before the body is read, so the caller treats it the same way as
        // a network failure.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // The type is taken from the direct generic superclass, so the callback must directly
        // extend a parameterized GenericsCallback, such as new GenericsCallback<Result>(){}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }
}
