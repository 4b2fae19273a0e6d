// Stand-in for the kding spider host lookup (not served): fetches the URL over HTTP on a background
// thread and answers on the main thread with the first non-blank line of the body as the host.
package com.kding.spider;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SpiderBuilder {

    /** Lookup result. */
    public interface SpiderCallback {
        default void onSuccess(String host, SpiderDoc doc) {
        }

        default void onError(Exception exception) {
        }
    }

    private int timeoutMs = 10000;
    private SpiderCallback callback;
    private String key;
    private String url;

    public SpiderBuilder setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public SpiderBuilder setCallback(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The key is kept; the plain-text lookup does not need it. */
    public SpiderBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public SpiderBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public void start() {
        final SpiderCallback cb = callback;
        final String target = url;
        final int timeout = timeoutMs > 0 ? timeoutMs : 10000;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (target == null || target.trim().isEmpty()) {
                        throw new IllegalStateException("no url to look the host up from");
                    }
                    final String body = fetch(target.trim(), timeout);
                    final String host = firstNonBlankLine(body);
                    if (host == null) {
                        throw new IOException("no host in the response of " + target);
                    }
                    final SpiderDoc doc = new SpiderDoc(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess(host, doc);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onError(e);
                            }
                        }
                    });
                }
            }
        }, "spider-host-lookup");
        worker.setDaemon(true);
        worker.start();
    }

    private static String fetch(String address, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + address);
            }
            StringBuilder text = new StringBuilder();
            InputStream in = connection.getInputStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }

    private static String firstNonBlankLine(String body) {
        if (body == null) {
            return null;
        }
        for (String line : body.split("\\r?\\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                return trimmed;
            }
        }
        return null;
    }
}
