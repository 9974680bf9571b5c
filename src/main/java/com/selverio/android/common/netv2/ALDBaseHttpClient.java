/*
 * Sends a JSON POST with OkHttp and turns the reply envelope into one main-thread callback
 * carrying a code string, a result wrapper and a message. Subclasses call post with the address,
 * headers, parameters and a Parser. The response handler runs on an OkHttp thread, reads the
 * envelope and runs the Parser only for code 200. Every outcome goes through deliver. The OkHttp
 * client, the Handler and the debug flag are static and shared by all instances, while requestId
 * and listener belong to each one.
 */
package com.selverio.android.common.netv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selverio.android.common.utils.LogCat;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求基类：POST JSON，返回信封 {"code","msg","body"}。code 200 回调 "1"，其余回调该 code，
 * 网络错误回调 "-1"；回调在主线程。子类提供地址、请求头和 body 的转换。
 */
public class ALDBaseHttpClient {
    /** 成功 */
    public static final String CODE_OK = "1";
    /** 网络或解析错误 */
    public static final String CODE_NET_ERROR = "-1";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all requests lets OkHttp share its connection pool: 15 s to connect and 30 s
     * per read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so setDebug switches request and response logging for every instance. LogCat's own
     * debug flag must also be on for anything to print.
     */
    private static boolean debug;

    /**
     * 请求结果回调
     */
    public interface OnHttpResult {
        void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg);
    }

    /**
     * 把信封里的 body 转成回调的数据
     */
    protected interface Parser {
        Object parse(Object body) throws Exception;
    }

    protected final Context context;
    protected final int requestId;
    private final OnHttpResult listener;

    public ALDBaseHttpClient(Context context, int requestId, OnHttpResult listener) {
        this.context = context;
        this.requestId = requestId;
        this.listener = listener;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * 发送请求；url 为完整地址，params 为 JSON 对象
     */
    protected void post(String url, Map<String, String> headers, JSONObject params, final Parser parser) {
        // A new token for each post, handed back in the callback for this request.
        final HttpRequestPath path = new HttpRequestPath();
        if (debug) {
            LogCat.e("ALDBaseHttpClient", requestId + " " + url + " " + params);
        }
        // params and headers must not be null: params.toString() becomes the body, and headers is
        // iterated.
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON_TYPE, params.toString()));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A null header value is sent as an empty string, because OkHttp's header method does
            // not accept null.
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        // enqueue runs the call asynchronously; both callbacks below run on an OkHttp worker
        // thread, not the main thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(path, CODE_NET_ERROR, null, "网络异常...");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes an empty string, which fails JSON parsing below and is
                // reported as a parse error.
                String text = response.body() == null ? "" : response.body().string();
                if (debug) {
                    LogCat.e("ALDBaseHttpClient", requestId + " <- " + text);
                }
                try {
                    JSONObject envelope = new JSONObject(text);
                    // optInt gives 0 when code is missing or not numeric, so such a reply takes
                    // the else branch and is reported as "0".
                    int code = envelope.optInt("code");
                    // A missing or JSON-null msg gives an empty string rather than the text
                    // "null".
                    String msg = envelope.isNull("msg") ? "" : envelope.optString("msg");
                    if (code == 200) {
                        // A JSON-null or missing body reaches the Parser as Java null, so the
                        // Parser must accept null.
                        Object body = envelope.isNull("body") ? null : envelope.get("body");
                        // Server code 200 is reported as CODE_OK "1". An exception thrown by the
                        // Parser falls through to the catch below.
                        deliver(path, CODE_OK, parser.parse(body), msg);
                    } else {
                        // Any other server code, such as 401, is passed on as its decimal string
                        // together with the server's message.
                        deliver(path, String.valueOf(code), null, msg);
                    }
                } catch (Exception e) {
                    // Malformed JSON and Parser failures share the network-error code -1; only the
                    // message tells them apart.
                    deliver(path, CODE_NET_ERROR, null, "数据解析错误");
                }
            }
        });
    }

    /**
     * Posts to the main looper so listeners can update views; a null listener drops the result.
     * obj is wrapped even when null, so the ALDResult passed on is never null.
     */
    private void deliver(final HttpRequestPath path, final String code, final Object obj, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(ALDBaseHttpClient.this, path, code, new ALDResult(obj), msg);
                }
            }
        });
    }
}
