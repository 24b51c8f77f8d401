/*
 * Runs a GET or a form POST off the main thread through ThreadPoolUtil and hands the answer or the
 * error text back on the main looper. Each getInstance call makes a new object, so onDestroy
 * silences only the requests started through that same instance. Delivery also stops once the
 * context, if it is an Activity, is destroyed.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.HashMap;

/**
 * Requests for a screen: each runs on a background thread and answers on the main thread;
 * answers that arrive after the screen is destroyed are dropped.
 */
public class DataRequestUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    /**
     * Volatile so that the flag set by onDestroy is seen by the delivery runnables posted later.
     */
    private volatile boolean destroyed;

    private DataRequestUtil(Context context) {
        this.context = context;
    }

    public static DataRequestUtil getInstance(Context context) {
        return new DataRequestUtil(context);
    }

    public void request(final String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        run(new Call() {
            @Override
            public String call() throws Exception {
                return HGLNet.get(url);
            }
        }, success, error);
    }

    public void post(final String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error, final HashMap<String, Object> params) {
        // Copied here so that changes the caller makes to params after this call do not reach the
        // background request.
        final HashMap<String, Object> form = params == null ? null : new HashMap<>(params);
        run(new Call() {
            @Override
            public String call() throws Exception {
                return HGLNet.post(url, form);
            }
        }, success, error);
    }

    /**
     * Drops the answers still to come.
     */
    public void onDestroy() {
        destroyed = true;
    }

    private interface Call {
        String call() throws Exception;
    }

    private void run(final Call call, final HGLNet.SuccessResponseListener success, final HGLNet.ErrorResponseListener error) {
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String failure = null;
                try {
                    result = call.call();
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so problem is
                    // non-null whenever the call threw; delivery relies on this to tell failure
                    // from success.
                    failure = String.valueOf(e.getMessage());
                }
                final String answer = result;
                final String problem = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery rather than before the request, so an answer that
                        // arrives after the screen has closed is dropped rather than handed to the
                        // listeners.
                        if (destroyed || context instanceof Activity && ((Activity) context).isDestroyed()) {
                            return;
                        }
                        if (problem == null) {
                            if (success != null) {
                                success.successResponse(answer);
                            }
                        } else if (error != null) {
                            error.errorResponse(problem);
                        }
                    }
                });
            }
        });
    }
}
