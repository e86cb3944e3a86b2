/*
 * Shows an algorithm detail page whose URL comes from the extra_algorithm_detail_url extra, and
 * lets the page's script ask the app to install an algorithm. installAlgorithm parses the request,
 * starts a DownloadAlgorithmUtil for the current device, and reports back by running script on the
 * page. The final result goes to the callback name the page passed, and progress goes to
 * getAlgorithmInstallProgress. Progress polling stops when the activity stops or the page is
 * refreshed.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;

import com.ixletro.app.ixletro.model.AlgorithmDownloadProgress;
import com.ixletro.app.ixletro.tools.DownloadAlgorithmUtil;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ============== 算法详情 H5 页面 =============
 * 处理H5返回的交互，下载算法。
 */
public class WebViewAlgorithm extends WebViewH5 implements AndroidJsUtil.AlgorithmProtocol {
    private static final String TAG = WebViewH5.class.getName();

    /**
     * Holds only the latest download. Each install call replaces it, so onStop and refresh stop
     * polling for that download alone.
     */
    private DownloadAlgorithmUtil downloadAlgorithmUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrlWebView(getIntent().getStringExtra("extra_algorithm_detail_url"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downloadAlgorithmUtil != null) {
            downloadAlgorithmUtil.stopQueryDownloadProgress();
        }
    }

    /**
     * 刷新时停止查询下载进度。
     * */
    @Override
    protected void refresh_rl_onClickListener() {
        super.refresh_rl_onClickListener();
        if (downloadAlgorithmUtil != null) {
            downloadAlgorithmUtil.stopQueryDownloadProgress();
        }
    }

    /**
     * webView的js调用，app安装算法。
     * json 中包含 algorithmId、url、version。
     * */
    @Override
    public String installAlgorithm(final String methodName, String json) {
        // A key missing from the JSON leaves an empty string, which is passed to the downloader as
        // is.
        String algorithmId = "";
        String url = "";
        String version = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("algorithmId")) {
                algorithmId = jsonObject.getString("algorithmId");
            }
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }
            if (jsonObject.has("version")) {
                version = jsonObject.getString("version");
            }

            // The method returns "true" even when the device is null or the JSON fails to parse.
            // The page learns the outcome only through the callbacks below.
            if(m_dev == null) return "true";
            // 处理算法下载。
            downloadAlgorithmUtil = new DownloadAlgorithmUtil(m_dev);
            // Each callback reports only while androidJsUtil is non-null; otherwise the result or
            // progress is dropped.
            downloadAlgorithmUtil.downloadAlgorithm(url, algorithmId, version, new DownloadAlgorithmUtil.OnDownloadProgressListener() {
                @Override
                public void onDownloadRequestResult(String algorithmId, String result) {
                    if (androidJsUtil != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("algorithmId", algorithmId);
                            jsonObject.put("result", result);
                            // The result is sent to the script function whose name the page passed
                            // in methodName, as JSON with algorithmId and result.
                            androidJsUtil.evaluateJavascript(methodName, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDownloadProgress(AlgorithmDownloadProgress algorithmProgress) {
                    if (androidJsUtil != null) {
                        androidJsUtil.evaluateJavascript("getAlgorithmInstallProgress", algorithmProgress.toJson());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "true";
    }
}
