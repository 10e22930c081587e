/*
 * Turns each OkHttp response into its body text and hands failures back unchanged, so a 500 answer
 * reaches callers as an IOException naming the code and message.
 */
package com.calvitia.proxy;

import android.app.Application;

import com.hjq.http.config.IRequestHandler;

import java.io.IOException;

import okhttp3.Response;

/**
 * 请求结果处理：成功时返回响应内容，非 2xx 状态视为失败
 */
public class RequestHandler implements IRequestHandler {
    public RequestHandler(Application application) {
    }

    @Override
    public Object requestSucceed(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Reads the whole body as one string, which also consumes it.
        return response.body().string();
    }

    @Override
    public Exception requestFail(Exception e) {
        return e;
    }
}
