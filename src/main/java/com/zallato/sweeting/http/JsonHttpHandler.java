/*
 * Turns raw HTTP replies into a simple pair of callbacks for screens. Subclasses override onDo,
 * which gets the data field as a string, and onFail, which gets a message after it has already
 * been shown as a toast. A progress dialog can be shown from onStart and dismissed in onFinish.
 * setShowProgressDialog therefore has to be called before the request starts, which the subclasses
 * here do in their constructors.
 */
package com.zallato.sweeting.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zallato.sweeting.utils.ToastHelper;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * 服务器返回 {"status":1,"msg":"...","data":...}，status 为 1 时把 data 交给 onDo，否则提示 msg 并调用 onFail
 */
public class JsonHttpHandler extends AsyncHttpResponseHandler {

    /**
     * Used both as the owner of the progress dialog and for failure toasts.
     */
    private Context context;
    /**
     * Null means no dialog is shown; any non-null text turns the dialog on for the next start.
     */
    private String progressMessage;
    private ProgressDialog progressDialog;

    public JsonHttpHandler(Context context) {
        this.context = context;
    }

    public void setShowProgressDialog(String message) {
        this.progressMessage = message;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (progressMessage != null) {
            progressDialog = ProgressDialog.show(context, null, progressMessage);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JsonObject json = JsonParser.parseString(new String(responseBody, StandardCharsets.UTF_8)).getAsJsonObject();
        if (json.get("status").getAsInt() == 1) {
            JsonElement data = json.get("data");
            // A missing or JSON null data field reaches onDo as an empty string, never as null.
            if (data == null || data.isJsonNull()) {
                onDo("");
            } else {
                // Primitives are unwrapped, so a string data field arrives without quotes, while
                // objects and arrays arrive as JSON text for Gson to parse.
                onDo(data.isJsonPrimitive() ? data.getAsString() : data.toString());
            }
        } else {
            fail(json.get("msg").getAsString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Network and HTTP errors take the same fail path as a status other than 1, but onFail
        // then gets this fixed message instead of the server's msg.
        fail("网络连接失败，请检查网络");
    }

    private void fail(String msg) {
        ToastHelper.ShowToast(msg, context);
        onFail(msg);
    }

    public void onDo(String response) {
    }

    public void onFail(String msg) {
    }
}
