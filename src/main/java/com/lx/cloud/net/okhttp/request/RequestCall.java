/*
 * Runs one prepared request asynchronously on the shared OkHttp client and hands the parsed
 * result, or the failure, to a GenericsCallback. While the call is in flight it is kept in
 * OkHttpUtils' mCalls. Every outcome passes through deliver, which posts to the main looper,
 * removes the call from mCalls and drops the answer if the call was cancelled in the meantime.
 */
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
    /**
     * mId is read when the delivery runs and is passed back in every callback, so one callback can
     * tell several requests apart.
     */
    public int mId;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final GenericsCallback<T> callback) {
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest);
        // The call is registered before enqueue, so it is tracked even if it completes at once;
        // deliver removes it again.
        OkHttpUtils.getInstance().mCalls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, () -> callback.onError(call, e, mId));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Parsing runs on OkHttp's background thread, which keeps body reading and
                    // Gson off the main thread. Any exception, including the non-2xx IOException,
                    // becomes onError.
                    final T result = callback.parseNetworkResponse(response);
                    deliver(call, () -> callback.onResponse(result, mId));
                } catch (final Exception e) {
                    deliver(call, () -> callback.onError(call, e, mId));
                } finally {
                    // The response is closed whether parsing succeeded or threw. The parsed result
                    // no longer needs it when the posted runnable runs.
                    response.close();
                }
            }
        });
    }

    /**
     * 在主线程交给回调；用 cancelTag 取消的请求（含已收到应答、尚未交出的）两个回调都不调用
     */
    private static void deliver(final Call call, final Runnable answer) {
        // The cancel check runs on the main thread when the post executes. A cancel made after the
        // response arrived but before delivery therefore still suppresses both callbacks.
        new Handler(Looper.getMainLooper()).post(() -> {
            OkHttpUtils.getInstance().mCalls.remove(call);
            if (!call.isCanceled()) {
                answer.run();
            }
        });
    }
}
