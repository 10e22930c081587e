/*
 * Stand-in for EasyHttp (EasyHttp is not served by Maven Central), on OkHttp:
 * post(owner).api(api).request(listener) posts the api object's own non-null fields as a form to
 * the configured host + path + api.getApi(), with the configured headers. The listener hears
 * onStart, then onSucceed or onFail, then onEnd, on the main thread, and nothing once the owner
 * is destroyed.
 */
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyHttp {
    private static final String TAG = "EasyHttp";

    private final LifecycleOwner mOwner;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IRequestApi mApi;

    private EasyHttp(LifecycleOwner owner) {
        mOwner = owner;
    }

    public static EasyHttp post(LifecycleOwner owner) {
        return new EasyHttp(owner);
    }

    public EasyHttp api(IRequestApi api) {
        mApi = api;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void request(OnHttpListener<T> listener) {
        EasyConfig config = EasyConfig.getInstance();
        String url = config.server.getHost() + config.server.getPath() + mApi.getApi();
        FormBody form = form();
        Request.Builder builder = new Request.Builder().url(url).post(form);
        for (Map.Entry<String, String> header : config.headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        Call call = config.client.newCall(builder.build());
        log(config, "POST " + url + " " + formText(form));
        onMain(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            private int mRetriesLeft = config.retryCount;

            @Override
            public void onFailure(Call failed, IOException e) {
                if (mRetriesLeft-- > 0) {
                    log(config, "retry " + url + " after " + e);
                    failed.clone().enqueue(this);
                    return;
                }
                fail(e);
            }

            @Override
            public void onResponse(Call answered, Response response) {
                try (Response answer = response) {
                    Object result = config.handler.requestSucceed(answer);
                    log(config, "answer " + url + " " + result);
                    onMain(() -> {
                        listener.onSucceed((T) result);
                        listener.onEnd(call);
                    });
                } catch (Exception e) {
                    fail(e);
                }
            }

            private void fail(Exception e) {
                Exception failure = config.handler.requestFail(e);
                log(config, "failed " + url + " " + failure);
                onMain(() -> {
                    listener.onFail(failure);
                    listener.onEnd(call);
                });
            }
        });
    }

    private FormBody form() {
        FormBody.Builder form = new FormBody.Builder();
        // Every non-static, non-synthetic field goes into the form under its own Java name, and
        // this stub reads no annotations; EasyHttp itself leaves out a field marked @HttpIgnore
        // and sends a field marked @HttpRename under the name given there.
        for (Field field : mApi.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(mApi);
                if (value != null) {
                    form.add(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return form.build();
    }

    private static String formText(FormBody form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(i == 0 ? "" : "&").append(form.name(i)).append('=').append(form.value(i));
        }
        return text.toString();
    }

    private void onMain(Runnable runnable) {
        mMainHandler.post(() -> {
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    private static void log(EasyConfig config, String message) {
        if (config.logEnabled) {
            Log.d(TAG, message);
        }
    }
}
