/*
 * Tells EasyHttp to send requests to GameApi.BASE_APi_URL with no extra path prefix.
 */
package com.calvitia.proxy;

import com.hjq.http.config.IRequestServer;

public class ReleaseServer implements IRequestServer {
    @Override
    public String getHost() {
        return GameApi.BASE_APi_URL;
    }

    @Override
    public String getPath() {
        return "";
    }
}
