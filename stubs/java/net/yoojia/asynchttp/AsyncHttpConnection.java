// Stand-in for the yoojia async-http client (net.yoojia.asynchttp): form POST on a background thread over HttpURLConnection; only the members the app calls.
package net.yoojia.asynchttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.yoojia.asynchttp.support.ParamsWrapper;

public class AsyncHttpConnection {

    private static final AsyncHttpConnection instance = new AsyncHttpConnection();

    public static AsyncHttpConnection getInstance() {
        return instance;
    }

    /** POSTs params as a form to url; the handler is called on the request's own thread. */
    public void post(final String url, final ParamsWrapper params, final StringResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;
                URL target;
                try {
                    target = new URL(url);
                    conn = (HttpURLConnection) target.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.toFormString().getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    handler.onConnectError(e);
                    return;
                }
                String content;
                try {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        body.write(buf, 0, len);
                    }
                    in.close();
                    content = body.toString("UTF-8");
                } catch (IOException e) {
                    handler.onStreamError(e);
                    return;
                } finally {
                    conn.disconnect();
                }
                handler.onResponse(content, target);
            }
        }).start();
    }
}
