/*
 * Runs one HTTP GET per call on a new thread, against the app's API root joined to the relative
 * path with a slash. It reads the whole response body and posts the outcome to the main looper. A
 * status below 400 goes to onSuccess with the body. A status of 400 or above goes to onFailure
 * with the status and the error body. An exception goes to onFailure with the status read so far
 * (0 if none), a null body and the exception.
 */
package com.alriza.viewport;

import android.os.Handler;
import android.os.Looper;

import com.melrodor.android360.AlriZaConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The viewport's content API: GETs a path relative to the app's API root on a worker thread and
 * answers on the main thread.
 */
public class ApiClient {

    /**
     * Both methods are called on the main thread, never on the worker thread.
     */
    public interface ApiCallback {
        void onSuccess(String body);

        void onFailure(int statusCode, String errorBody, Throwable error);
    }

    public static void requestAsync(final String relativeUrl, final ApiCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    // relativeUrl is appended as given after a slash; it is not encoded here.
                    HttpURLConnection connection = (HttpURLConnection) new URL(AlriZaConstants.getApiUrl() + "/" + relativeUrl).openConnection();
                    status = connection.getResponseCode();
                    // For error statuses the body comes from getErrorStream, which can be null;
                    // the loop then reads nothing and the text is empty.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Reads 8 KB at a time until read returns -1 at the end of the stream.
                    for (int n; in != null && (n = in.read(buffer)) > 0; )
                        body.write(buffer, 0, n);
                    // Decodes the bytes as UTF-8 whatever charset the response declares.
                    final String text = body.toString("UTF-8");
                    final int code = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code < 400)
                                callback.onSuccess(text);
                            else
                                callback.onFailure(code, text, null);
                        }
                    });
                } catch (final Exception e) {
                    // Holds the status reached before the failure, so a failure while reading a
                    // 200 body still reports 200 to onFailure.
                    final int code = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(code, null, e);
                        }
                    });
                }
            }
        }).start();
    }
}
