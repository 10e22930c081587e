/*
 * Stand-in for EasyHttp's IRequestApi (EasyHttp is not served by Maven Central): a request whose
 * own non-null fields are posted as a form to the server's host + path + getApi().
 */
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
