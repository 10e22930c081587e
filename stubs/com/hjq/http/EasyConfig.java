/*
 * Stand-in for EasyHttp's EasyConfig (EasyHttp is not served by Maven Central): the settings that
 * every EasyHttp request uses, from with(client) to into().
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig sConfig;

    final OkHttpClient client;
    final Map<String, String> headers = new LinkedHashMap<>();
    IRequestServer server;
    IRequestHandler handler;
    int retryCount;
    boolean logEnabled;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    static EasyConfig getInstance() {
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    /** A request that fails on I/O is sent again, up to this many times. */
    public EasyConfig setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /** Sent with every request. */
    public EasyConfig addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public void into() {
        sConfig = this;
    }
}
