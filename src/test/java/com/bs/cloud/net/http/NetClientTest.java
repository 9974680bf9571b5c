/*
 * Runs NetClient.post against a com.sun HttpServer on a free loopback port, where each test sets
 * the reply body in a field before posting. The handler records the request's X-Signature header
 * and answers with that body, or drops the connection when it is null. The post helper idles the
 * main looper until the listener has stored either the ResultModel or the Throwable, then returns
 * the one-slot array. The tests cover an object body, a list body, an error code and a dropped
 * connection.
 */
package com.bs.cloud.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.update.UpdateInfo;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.ui.base.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/** NetClient against a local HTTP endpoint whose replies the test chooses. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private HttpServer http;
    /**
     * Body the handler sends next, or null to close without replying; each test sets it before
     * calling post.
     */
    private String reply;
    /**
     * Header captured from the most recent request, read by the first test.
     */
    private String signature;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, and post reads the real one back through
        // getAddress.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            signature = exchange.getRequestHeaders().getFirst("X-Signature");
            exchange.getRequestBody().readAllBytes();
            // A null reply closes the exchange without sending headers, which the client sees as a
            // failed request.
            if (reply == null) {
                exchange.close();   // the connection drops without a reply
                return;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 encoding, not the character count,
            // since the replies hold Chinese text.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With an access token set, the request goes out signed, and the first test checks that
        // the X-Signature header came through.
        AppApplication.appApplication.setAccessToken("0123456789abcdef");
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private Object[] post(Class<?> cls) {
        final Object[] outcome = new Object[1];
        // The handler is registered at the root, so this path reaches it.
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/x.jsonRequest";
        NetClient.post(activity, url, new ArrayMap<String, String>(), new ArrayList<>(Collections.singletonList("a")), cls,
                new NetClient.Listener<Object>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onSuccess(ResultModel<Object> result) {
                        outcome[0] = result;
                    }

                    @Override
                    public void onFaile(Throwable error) {
                        outcome[0] = error;
                    }
                });
        // onPrepare leaves the slot empty, so only onSuccess or onFaile ends the wait.
        AppTestSupport.idleUntil(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void objectAndListRepliesBecomeTheClassAskedFor() {
        // The same class yields one UpdateInfo for an object body and an ArrayList of UpdateInfo
        // for an array body, so the type of data follows the shape of the JSON.
        reply = "{\"code\":200,\"msg\":\"成功\",\"body\":{\"version\":\"2.0.0.0\"}}";
        ResultModel<?> one = (ResultModel<?>) post(UpdateInfo.class)[0];
        assertTrue(one.isSuccess());
        assertEquals("2.0.0.0", ((UpdateInfo) one.data).version);
        assertNotNull("signed with the access token", signature);

        reply = "{\"code\":200,\"msg\":\"成功\",\"body\":[{\"version\":\"1\"},{\"version\":\"2\"}]}";
        ResultModel<?> many = (ResultModel<?>) post(UpdateInfo.class)[0];
        assertEquals(2, ((ArrayList<?>) many.data).size());
        assertEquals("2", ((UpdateInfo) ((ArrayList<?>) many.data).get(1)).version);
    }

    @Test
    public void anErrorCodeCarriesTheServersMessage() {
        // Code 501 still arrives through onSuccess, or the cast would fail: the result reports
        // isSuccess false, keeps the code, gives msg through getToast and leaves data null.
        reply = "{\"code\":501,\"msg\":\"原密码错误\",\"body\":null}";
        ResultModel<?> result = (ResultModel<?>) post(UpdateInfo.class)[0];
        assertFalse(result.isSuccess());
        assertEquals(501, result.getCode());
        assertEquals("原密码错误", result.getToast());
        assertNull(result.data);
    }

    @Test
    public void aDroppedConnectionGoesToOnFaile() {
        // The dropped connection arrives as a Throwable through onFaile and not as a ResultModel.
        reply = null;
        assertTrue(post(UpdateInfo.class)[0] instanceof Throwable);
    }
}
