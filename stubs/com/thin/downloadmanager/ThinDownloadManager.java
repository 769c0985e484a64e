// Stand-in for ThinDownloadManager (not served here): ThinDownloadManager, downloading with OkHttp.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads each request on its own background thread and reports on the main thread. */
public class ThinDownloadManager {

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager() {
    }

    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        new Thread(() -> download(request), "ThinDownloadManager-" + id).start();
        return id;
    }

    private void download(DownloadRequest request) {
        RetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.getCurrentTimeout();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        int triesLeft = policy.getRetryCount();
        while (true) {
            try {
                fetch(client, request);
                return;
            } catch (IOException e) {
                if (triesLeft-- > 0) {
                    continue;
                }
                failed(request, -1, messageOf(e));
                return;
            } catch (RuntimeException e) {
                failed(request, -1, messageOf(e));
                return;
            }
        }
    }

    private void fetch(OkHttpClient client, DownloadRequest request) throws IOException {
        Request httpRequest = new Request.Builder().url(request.getUri().toString()).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                failed(request, response.code(), response.message());
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(request.getDestinationURI().getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent || total <= 0) {
                        lastPercent = percent;
                        progress(request, total, done, percent);
                    }
                }
            }
            completed(request);
        }
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private void progress(DownloadRequest request, long total, long done, int percent) {
        mainHandler.post(() -> request.getStatusListener().onProgress(request, total, done, percent));
    }

    private void completed(DownloadRequest request) {
        mainHandler.post(() -> request.getStatusListener().onDownloadComplete(request));
    }

    private void failed(DownloadRequest request, int code, String message) {
        mainHandler.post(() -> request.getStatusListener().onDownloadFailed(request, code, message));
    }
}
