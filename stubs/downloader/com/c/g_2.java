/*
 * Stand-in for the downloader library's entry point (com.c.g_2), which no registry serves.
 * It really downloads a URL over HTTP into a folder, on a thread of its own, and reports progress,
 * completion and errors on the main thread.
 */
package com.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class g_2 {

    /** The configuration given at start, or null before it. */
    public static h config;

    public static void a(Context context, h configuration) {
        config = configuration;
    }

    public static Request a(String url, String dir, String fileName) {
        return new Request(url, new File(dir, fileName));
    }

    public static class Request {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final String url;
        private final File file;
        private e_2 progressListener;

        Request(String url, File file) {
            this.url = url;
            this.file = file;
        }

        /** Builds the request. */
        public Request a() {
            return this;
        }

        public Request a(e_2 listener) {
            progressListener = listener;
            return this;
        }

        /** Starts the download. */
        public void a(final c_2 listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a();
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a(new a_2(e));
                            }
                        });
                    }
                }
            }).start();
        }

        private void download() throws Exception {
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long received = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    final j progress = new j(received);
                    if (progressListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.a(progress);
                            }
                        });
                    }
                }
            }
        }
    }
}
