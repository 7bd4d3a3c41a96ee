/*
 * Wraps a blocking HTTP GET in an RxJava Observable, so nothing is fetched until someone
 * subscribes. read streams the whole body into memory and decodes it as UTF-8. The optional
 * callback mirrors whatever outcome the Observable ends with.
 */
package com.veltarix.youjiayuer.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

public class NetUtil {
    /**
     * A GET of url, run when subscribed. It emits the body text once and completes, or errors.
     * A non-null callback is told the same outcome.
     */
    public Observable<Object> get(final String url, final NetworkCallback callback) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    String body = read(url);
                    if (callback != null) callback.success(body);
                    return body;
                } catch (Exception e) {
                    if (callback != null) callback.error(e);
                    // Rethrowing after the callback keeps the Observable in error as well, so both
                    // the subscriber and the callback see the failure.
                    throw e;
                }
            }
        });
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies at most 8 KB per read until read returns -1; a 20000-byte body needs at least
            // three reads, such as 8192, 8192 and 3616.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when getInputStream throws, for example on an HTTP error status or a
            // refused connection, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
