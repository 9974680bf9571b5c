/*
 * Sends JSON, GET and multipart requests through one shared OkHttp client and turns each reply
 * into a ResultModel. Each public method builds a Request with builder, which resolves the URL and
 * copies the headers, then hands it to execute. execute calls onPrepare on the caller's thread,
 * queues the call, parses the reply with parse, and posts onSuccess or onFaile to the main looper.
 * Neither callback runs once the given activity is destroyed, while a null activity always gets
 * them. Relative paths depend on Constants.HttpApiUrl being set before the first request.
 */
package com.bs.cloud.net.http;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.model.NullModel;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：JSON over HTTP。相对地址基于 Constants.HttpApiUrl，返回信封 {"code","msg","body"}。
 * 回调都在主线程；网络错误或无法解析的返回走 onFaile。
 */
public class NetClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Default envelope key for the payload; the upload methods take their own key instead.
     */
    private static final String DATA_KEY = "body";

    /**
     * A single client serves every request: 15 s to connect, and 30 s each for reading and
     * writing.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Every listener callback is posted here, so listeners may touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener<T> {
        void onPrepare();

        void onSuccess(ResultModel<T> result);

        void onFaile(Throwable error);
    }

    /**
     * POST，body 为参数列表或 map，转成 JSON 发送；cls 为返回 body（或其数组元素）的类型
     */
    public static <T> void post(BaseActivity act, String url, ArrayMap<String, String> headers, Object body,
                                Class<?> cls, Listener<T> listener) {
        // Serialised before signing; setSign receives the original body object, not this string.
        String json = JSON.toJSONString(body);
        // Anything setSign puts into the map lands in this copy, so the caller's map stays as it
        // was.
        ArrayMap<String, String> allHeaders = copy(headers);
        // Signing is skipped while the application instance is not yet set.
        if (AppApplication.appApplication != null) {
            AppApplication.appApplication.setSign(allHeaders, body);
        }
        Request request = builder(url, allHeaders)
                .post(RequestBody.create(JSON_TYPE, json))
                .build();
        execute(act, request, cls, DATA_KEY, listener);
    }

    public static <T> void get(BaseActivity act, String url, ArrayMap<String, String> headers,
                               Class<?> cls, Listener<T> listener) {
        Request request = builder(url, copy(headers)).get().build();
        execute(act, request, cls, DATA_KEY, listener);
    }

    /**
     * 上传头像：单个文件放在表单字段 fileField 中
     */
    public static <T> void uploadHead(BaseActivity act, String url, String filePath, String fileField,
                                      ArrayMap<String, String> headers, Class<?> cls, String dataKey,
                                      Listener<T> listener) {
        // OkHttp reads the file when it writes the body, so an unreadable path shows up later as
        // onFaile, not as an exception here.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileField, file.getName(), RequestBody.create(FILE_TYPE, file))
                .build();
        Request request = builder(url, copy(headers)).post(body).build();
        execute(act, request, cls, dataKey, listener);
    }

    /**
     * 表单上传：params 为普通字段，filePaths 中的文件都放在字段 "files" 中
     */
    public static <T> void uploadFile(BaseActivity act, String url, ArrayMap<String, String> params,
                                      ArrayList<String> filePaths, ArrayMap<String, String> headers,
                                      Class<?> cls, String dataKey, Listener<T> listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields rather than skipped.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                parts++;
            }
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                File file = new File(path);
                // Every file uses the same field name "files", so the server receives one repeated
                // field.
                body.addFormDataPart("files", file.getName(), RequestBody.create(FILE_TYPE, file));
                parts++;
            }
        }
        // 没有任何字段时 MultipartBody 无法构建，补一个空的 data
        if (parts == 0) {
            // For example, null params and an empty filePaths list give a body holding only data
            // set to an empty string.
            body.addFormDataPart("data", "");
        }
        Request request = builder(url, copy(headers)).post(body.build()).build();
        execute(act, request, cls, dataKey, listener);
    }

    /**
     * Always returns a new map that is not null, so builder can iterate it without a null check.
     */
    private static ArrayMap<String, String> copy(ArrayMap<String, String> headers) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (headers != null) {
            map.putAll((Map<String, String>) headers);
        }
        return map;
    }

    private static Request.Builder builder(String url, ArrayMap<String, String> headers) {
        // A path such as "*.jsonRequest" becomes HttpApiUrl + "*.jsonRequest"; full http or https
        // URLs pass through unchanged.
        String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : Constants.HttpApiUrl + url;
        Request.Builder builder = new Request.Builder().url(fullUrl);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are dropped; header() replaces earlier values, so
            // each name is sent once.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static <T> void execute(final BaseActivity act, Request request, final Class<?> cls,
                                    final String dataKey, final Listener<T> listener) {
        // Runs synchronously before the call is queued, on whatever thread called post, get or an
        // upload method.
        listener.onPrepare();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures with no reply at all, such as timeouts, go straight to onFaile.
                deliverError(act, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResultModel<T> result;
                try {
                    // The HTTP status is not checked: any reply whose text parses as an envelope
                    // succeeds, and a missing body is parsed as an empty string.
                    String text = response.body() != null ? response.body().string() : "";
                    result = parse(text, cls, dataKey);
                } catch (Exception e) {
                    // Read and parse errors are wrapped with the status code; for example, JSON
                    // without a code field returned with status 500 gives "HTTP 500: not an
                    // envelope".
                    deliverError(act, listener, new IOException("HTTP " + response.code() + ": " + e.getMessage(), e));
                    return;
                } finally {
                    // Runs in every path, including the early return after an error.
                    response.close();
                }
                // result is final so the main-thread runnable can capture it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, not when the reply arrives, so an
                        // activity destroyed in between gets no callback.
                        if (isAlive(act)) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private static void deliverError(final BaseActivity act, final Listener<?> listener, final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive(act)) {
                    listener.onFaile(e);
                }
            }
        });
    }

    private static boolean isAlive(BaseActivity act) {
        // A null activity counts as alive, for callers that have no screen to outlive.
        return act == null || !act.isDestroyed();
    }

    /**
     * 解析信封；body 为 JSON 数组时 data 为 ArrayList&lt;cls&gt;
     */
    @SuppressWarnings("unchecked")
    private static <T> ResultModel<T> parse(String text, Class<?> cls, String dataKey) {
        // Text that is not a JSON object, or that lacks a code field, throws here and reaches
        // onFaile through execute.
        JSONObject obj = JSON.parseObject(text);
        if (obj == null || !obj.containsKey("code")) {
            throw new IllegalStateException("not an envelope");
        }
        ResultModel<T> result = new ResultModel<>();
        result.json = text;
        // code is read as an int into statue and msg into message, and the raw text is kept in
        // json.
        result.statue = obj.getIntValue("code");
        result.message = obj.getString("msg");
        Object body = obj.get(dataKey);
        // data stays unset when the payload is absent or no type is asked for; NullModel.class
        // means the caller wants only code and msg.
        if (body == null || cls == null || cls == NullModel.class) {
            return result;
        }
        if (body instanceof JSONArray) {
            // An array payload is serialised again and parsed as a list of cls. A body of two
            // objects gives an ArrayList of two cls instances, so T must be a list type for such
            // calls.
            result.data = (T) new ArrayList<>(JSON.parseArray(((JSONArray) body).toJSONString(), cls));
        } else {
            // Otherwise the payload is converted to a single cls instance.
            result.data = (T) obj.getObject(dataKey, cls);
        }
        return result;
    }
}
