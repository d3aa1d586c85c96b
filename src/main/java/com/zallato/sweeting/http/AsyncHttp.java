/*
 * Sends every POST through one shared static AsyncHttpClient and returns its RequestHandle, so
 * callers can cancel the request; replies go to the given JsonHttpHandler.
 */
package com.zallato.sweeting.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class AsyncHttp {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle post(Context context, String url, RequestParams params, JsonHttpHandler handler) {
        return client.post(context, url, params, handler);
    }
}
