/*
 * Starts a JDK HttpServer on a loopback port, points NeuralBridge.execute at its /style context
 * with one form parameter, and checks both ends of the exchange. The server handler stores the
 * request method and raw body in heard[0]. The response handler stores the status and body, or the
 * failure, in heard[1]. The client's callbacks arrive through the main looper, so the test keeps
 * idling Robolectric's main looper until heard[1] is set, for at most 10 seconds.
 */
package com.jallera.cartoonartpicsphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallera.cartoonartpicsphotoeditor.neurallib.NeuralBridge;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import cz.msebera.android.httpclient.Header;

/** NeuralBridge.execute against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NeuralBridgeTest {

    @Test
    public void executeSendsParamsAndCallbackHearsAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress();
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An array instead of locals because the lambda and the anonymous handler can only capture
        // effectively final variables; slot 0 is written on the server thread and slot 1 on the
        // main looper.
        String[] heard = new String[2];
        server.createContext("/style", ex -> {
            // Reads the whole body, so the expected "POST style=s1" proves both the method and the
            // form encoding of the single parameter.
            heard[0] = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes());
            byte[] answer = "styled".getBytes();
            // The declared length must match the bytes written, or the client keeps waiting for
            // more.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            RequestParams params = new RequestParams();
            params.put("style", "s1");
            NeuralBridge.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/style", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int status, Header[] headers, byte[] body) {
                            heard[1] = status + " " + new String(body);
                        }

                        @Override
                        public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                            // Storing the failure as text instead of throwing lets the wait loop
                            // end, and the final equality then shows the error.
                            heard[1] = "failed " + error;
                        }
                    });
            // Sleeps 20 ms between rounds so the client thread can post its result; without idling
            // the main looper the callback would never run and the loop would time out.
            for (long end = System.currentTimeMillis() + 10000; heard[1] == null; Thread.sleep(20)) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("POST style=s1", heard[0]);
            assertEquals("200 styled", heard[1]);
        } finally {
            // Delay 0 closes the port at once, also when an assertion failed.
            server.stop(0);
        }
    }
}
