/*
 * Stand-in for EasyHttp's IRequestHandler (EasyHttp is not served by Maven Central): turns an
 * answer into what the listener gets, or a failure into the exception it gets.
 */
package com.hjq.http.config;

import okhttp3.Response;

public interface IRequestHandler {
    Object requestSucceed(Response response) throws Exception;

    Exception requestFail(Exception e);
}
