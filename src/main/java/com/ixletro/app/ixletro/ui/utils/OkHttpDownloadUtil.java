/*
 * Downloads a URL to a file through OkHttp, reporting progress, success or failure to an
 * OnDownloadListener. A single lazily created instance holds the client used for the asynchronous
 * download. The listener methods run on OkHttp's callback thread, so a caller updating UI must
 * switch threads itself.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp3 实现的文件下载工具类
 */
public class OkHttpDownloadUtil {
    private final OkHttpClient okHttpClient;
    private static OkHttpDownloadUtil instance;
    private static String TAG = OkHttpDownloadUtil.class.getName();

    private OkHttpDownloadUtil() {
        this.okHttpClient = new OkHttpClient();
    }

    /**
     * 获取单例
     *
     * @return OkHttpDownloadUtil
     */
    public static OkHttpDownloadUtil getInstance() {
        // Lazy creation on first call; later calls reuse the same client.
        if (instance == null) {
            instance = new OkHttpDownloadUtil();
        }
        return instance;
    }

    /**
     * @param url             下载连接
     * @param destFileDir     下载的文件储存目录
     * @param destFileName    下载文件名称
     * @param onDownloadListener 下载回调
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener onDownloadListener) {
        // 创建一个Request
        final Request request = new Request.Builder().url(url).build();
        // 创建一个OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            //同步请求一次，结果不使用
            okHttpClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The response is handled asynchronously; download returns after the earlier synchronous
        // call, without waiting for this one.
        this.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                onDownloadListener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "OkHttpDownloadUtil onResponse: ");
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                File dir = new File(destFileDir);
                // The target directory is created before the status is checked, so it can exist
                // even when the download fails.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                try {
                    // A non-2xx status closes the response and reports, for example, "HTTP 404"
                    // without creating the file.
                    if (!response.isSuccessful()) {
                        response.close();
                        onDownloadListener.onDownloadFailed(new IOException("HTTP " + response.code()));
                        return;
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                        sum += len;

                        int oldProgress = progress;
                        // Integer percentage of bytes read against the declared length; for
                        // example 1024 of 4096 bytes gives 25.
                        progress = (int) (sum * 100 / total);
                        //下载中更新进度条
                        if (progress > oldProgress) {
                            onDownloadListener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    onDownloadListener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Read or write errors after the file is opened report failure, and the partly
                    // written file is left on disk.
                    onDownloadListener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed whether the copy succeeded or failed; close errors
                    // are ignored.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /**
     * The file passed to onDownloadSuccess is destFileName inside destFileDir.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度
         *
         * @param progress 下载百分比
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
