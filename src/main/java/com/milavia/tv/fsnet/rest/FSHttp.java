/*
 * Runs server calls as HTTP GETs: get builds the URL from sHost, the path and a URL-encoded query,
 * then a worker thread reads the body and parses it with Gson into the asked class. The entity or
 * error is posted to the main looper. There a null or unsubscribed subscriber gets nothing;
 * otherwise an error goes to onFailed, an OK entity (or any entity with deliverAll) goes to
 * onSuccess, and the rest goes to onFailed as an FSHttpException. params builds the ordered map
 * that query encodes.
 */
package com.milavia.tv.fsnet.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * GET of a server path on a background thread; the JSON answer is parsed with Gson and handed to the
 * subscriber on the main thread.
 */
public class FSHttp {
    private static final String TAG = "FSHttp";
    /** The server address: this machine for runs and tests. */
    public static String sHost = "http://127.0.0.1:18080";
    private static final Gson sGson = new Gson();
    /**
     * Two daemon threads: at most two requests run at once and the rest wait in the queue. Daemon
     * threads do not keep the JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Builds the parameters from name, value pairs. */
    public static Map<String, String> params(String... nameValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Names and values are taken in pairs, and a trailing name without a value is dropped, so
        // params("a", "1", "b") gives {a=1}. A repeated name keeps its first place but takes the
        // last value.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        return params;
    }

    public static <T extends EntityBase> void get(String path, Map<String, String> params, Class<T> clazz,
                                                  FSSubscriber<T> subscriber) {
        get(path, params, clazz, subscriber, false);
    }

    /**
     * With deliverAll the entity reaches onSuccess also when its code is not OK (the login maps the codes
     * itself); otherwise such an entity comes to onFailed as an FSHttpException.
     */
    public static <T extends EntityBase> void get(String path, Map<String, String> params, final Class<T> clazz,
                                                  final FSSubscriber<T> subscriber, final boolean deliverAll) {
        // With null params the query is empty and the URL ends in "?", e.g. sHost + "/interest?".
        // sHost is read on each call, so changing it affects later requests.
        final String url = sHost + path + "?" + query(params);
        // Bound to the main looper, so delivery lands on the main thread whatever thread called
        // get.
        final Handler handler = new Handler(Looper.getMainLooper());
        FSLogcat.d(TAG, "get " + url);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T entity = null;
                Throwable error = null;
                try {
                    entity = sGson.fromJson(read(url), clazz);
                    // Gson returns null for an empty body; turning that into an IOException lets
                    // the delivery step rely on result being non-null whenever failure is null.
                    if (entity == null) {
                        throw new IOException("empty answer from " + url);
                    }
                } catch (Exception e) {
                    // Network, HTTP status and JSON parse errors all land here (Gson's syntax
                    // error is unchecked), and the subscriber receives the exception itself.
                    FSLogcat.e(TAG, "get " + url, e);
                    error = e;
                }
                final T result = entity;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread just before delivery. A null subscriber makes
                        // the call fire-and-forget, and unsubscribing before this runs drops both
                        // callbacks even though the request already ran.
                        if (subscriber == null || subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (failure != null) {
                            subscriber.onFailed(failure);
                        } else if (deliverAll || result.isOK()) {
                            subscriber.onSuccess(result);
                        } else {
                            subscriber.onFailed(new FSHttpException(result.getCode(), result.getMsg()));
                        }
                    }
                });
            }
        });
    }

    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each key and value is URL-encoded as UTF-8 and a null value becomes empty,
                    // e.g. {contact="a b", id=null} gives "contact=a+b&id=".
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected; it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s limits on connecting and on each read; a timeout is an IOException and so reaches
        // onFailed.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, other 2xx codes included, fails before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
