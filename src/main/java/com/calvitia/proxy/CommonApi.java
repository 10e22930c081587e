/*
 * Setters return the same instance so appid, service and data can be filled in one chained
 * expression; a field that is never set stays null.
 */
package com.calvitia.proxy;

import com.hjq.http.config.IRequestApi;

/**
 * 通用请求：appid、service、data 以表单提交到 ReleaseServer
 */
public class CommonApi implements IRequestApi {
    private String appid;
    private String service;
    private String data;

    @Override
    public String getApi() {
        return "";
    }

    public CommonApi setAppId(String appid) {
        this.appid = appid;
        return this;
    }

    public CommonApi setService(String service) {
        this.service = service;
        return this;
    }

    public CommonApi setData(String data) {
        this.data = data;
        return this;
    }
}
