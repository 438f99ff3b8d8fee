/*
 * Checks the payment-order flow against a local HTTP server that plays the order endpoint: it
 * records each posted body and replies with whatever the test put in answer. androidOrderHandler
 * gets its order id back asynchronously and reports through the main looper, so tests poll with
 * await until a log line or toast appears.
 */
package com.valvinor.texas.pay.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.StartGame;
import com.valvinor.texas.billing.PayOrderReporter;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    private HttpServer server;
    private String url;
    /**
     * Written and read by both the server's handler thread and the test thread, hence volatile.
     */
    private volatile String answer;
    private volatile String posted;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), draining the main looper each
        // round so posted results can land. It returns quietly on timeout and leaves the failure
        // to the assertion that follows.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void orderIdIsKeptAndReported() throws Exception {
        StartGame.launch();
        answer = "3000000000"; // beyond int
        SdkInterfaceImpl.androidOrderHandler("9", url, "3", 6, "1", 2, 12345);
        await(() -> ShadowLog.getLogsForTag("setUserInfo").size() > 0);

        // Reflection puts a known product into the reporter singleton's private payData.
        Field payData = PayOrderReporter.class.getDeclaredField("payData");
        payData.setAccessible(true);
        payData.set(PayOrderReporter.getInstance(), "{\"productId\":\"chip_3\"}");
        PayOrderReporter.getInstance().postOrderLog(url);
        // The reported order id must read 3000000000 exactly, beside uid 12345, appid 9 and gv 1
        // from the handler's arguments, with payData appended as data and the whole URL-encoded
        // after PayOver=.
        assertEquals("PayOver=" + URLEncoder.encode(
                "{orderLog:{uid:12345,orderid:3000000000,appid:9,gv:1},data:{\"productId\":\"chip_3\"}}", "UTF-8"), posted);
    }

    @Test
    public void noOrderIdIsPaymentInvalid() throws Exception {
        StartGame.launch();
        // A negative id and a non-numeric answer both end in the same toast.
        answer = "-1";
        SdkInterfaceImpl.androidOrderHandler("9", url, "3", 6, "1", 2, 12345);
        await(() -> "Payment invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment invalid", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so that the second wait cannot succeed on it.
        ShadowToast.reset();
        answer = "busy";
        SdkInterfaceImpl.androidOrderHandler("9", url, "3", 6, "1", 2, 12345);
        await(() -> "Payment invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment invalid", ShadowToast.getTextOfLatestToast());
    }
}
