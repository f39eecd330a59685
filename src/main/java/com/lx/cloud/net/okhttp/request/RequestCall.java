package com.lx.cloud.net.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.lx.cloud.net.okhttp.OkHttpUtils;
import com.lx.cloud.net.okhttp.callback.GenericsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步执行一个请求，结果在主线程交给回调
 */
public class RequestCall {
    public Request mRequest;
    public int mId;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final GenericsCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> callback.onError(call, e, mId));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final T result = callback.parseNetworkResponse(response);
                    // A call cancelled after its answer came, but before it was handed on, fails.
                    handler.post(() -> {
                        if (call.isCanceled()) {
                            callback.onError(call, new IOException("Canceled"), mId);
                        } else {
                            callback.onResponse(result, mId);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(() -> callback.onError(call, e, mId));
                } finally {
                    response.close();
                }
            }
        });
    }
}
