/*
 * Stand-in for EasyHttp's IRequestServer (EasyHttp is not served by Maven Central): where the
 * requests go, as host + path.
 */
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();

    String getPath();
}
