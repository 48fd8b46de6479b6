package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Working replacement for the kjframe library's KJHttp, as the app's adapted copy was called:
 * a form POST over HttpURLConnection on a background thread, answered on the main thread.
 */
public class KJHttp {

    /**
     * Posts params as application/x-www-form-urlencoded UTF-8 to url. A 2xx reply gives
     * callBack.onSuccess(tag, body); any other status gives onFailure(tag, status, message), and
     * an I/O error onFailure(tag, -1, error text). No cache is kept, whatever useCache says.
     */
    public void post(final String tag, final String url, final HttpParams params,
                     final HttpCallBack callBack, boolean useCache) {
        final String form = encode(params.getParams());
        // Each request gets a thread of its own with no queue, unlike kjframe, which runs requests
        // through a queue served by worker threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String text;
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] body = form.getBytes("UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    code = conn.getResponseCode();
                    ok = code >= 200 && code < 300;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    text = in == null ? conn.getResponseMessage() : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    code = -1;
                    text = e.toString();
                }
                final boolean success = ok;
                final int errorNo = code;
                final String result = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.onSuccess(tag, result);
                        } else {
                            callBack.onFailure(tag, errorNo, result);
                        }
                    }
                });
            }
        }, "KJHttp " + tag).start();
    }

    private static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
