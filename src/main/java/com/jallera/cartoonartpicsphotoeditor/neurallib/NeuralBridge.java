/*
 * Sends form POST requests through one AsyncHttpClient held in a static field, and the caller's
 * response handler receives the result asynchronously.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NeuralBridge {
    private static AsyncHttpClient engine = new AsyncHttpClient();

    public static void execute(String url, RequestParams params, AsyncHttpResponseHandler neuralCallback) {
        engine.post(url, params, neuralCallback);
    }
}
