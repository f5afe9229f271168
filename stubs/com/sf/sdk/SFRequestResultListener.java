/*
 * Stand-in for the SF platform SDK (see SFPlatform): the answer to one request.
 */
package com.sf.sdk;

public interface SFRequestResultListener<T> {
    void onSuccess(T result);

    void onFailed(int code, String errorMsg);
}
