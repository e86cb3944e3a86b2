/*
 * Drives an algorithm download on a device. downloadAlgorithm sends control message 1059 with the
 * URL and id. Once the device answers, a background thread polls message 1060 once a second and
 * reports progress to the listener. If the device reports state 4, the app downloads the file
 * itself with OkHttpDownloadUtil and hands it to XmlImpl.StartUploadFile, after which polling
 * resumes. aiDownloadStep, isUseTransparent and isStopQueryThread are shared by the poll thread,
 * the device replies and the download and upload callbacks. Reported percentages are split: the
 * app download covers 0-40, the upload 40-80, and device progress is scaled by 0.8.
 */
package com.ixletro.app.ixletro.tools;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.AlgorithmDownloadProgress;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.utils.OkHttpDownloadUtil;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadAlgorithmUtil {
    private static final String TAG = DownloadAlgorithmUtil.class.getName();
    /**
     * While in the device step the poll thread sends 1060 and spends its query budget; in the app
     * step it does neither while the app downloads and uploads the file.
     */
    private static final int AIDOWNLOADSTEP_DEVICEDOWNLOADING = 0;
    private static final int AIDOWNLOADSTEP_APPDOWNLOADING = 1;

    private PlayerDevice m_dev;
    /**
     * Set by stopQueryDownloadProgress, by a failed app download or upload, and by a final install
     * state. The poll loop checks it after each sleep.
     */
    private boolean isStopQueryThread = false;
    /**
     * Serializes handling of 1060 replies, so step changes and progress updates from overlapping
     * replies do not interleave.
     */
    private final Lock asynlock = new ReentrantLock();
    private OnDownloadProgressListener downloadProgressListener;
    private int aiDownloadStep;
    /**
     * Becomes true once the app-side download starts and stays true for the rest of that query, so
     * later device state-1 replies are no longer forwarded.
     */
    private boolean isUseTransparent;

    public DownloadAlgorithmUtil(PlayerDevice dev) {
        m_dev = dev;
    }

    public void downloadAlgorithm(String algorithmURL, String algorithmId, String downloadAlgorithmVersion, OnDownloadProgressListener listener) {
        // When any argument or the device is null, the method only logs and the listener is never
        // called.
        if (algorithmURL != null && algorithmId != null && downloadAlgorithmVersion != null && m_dev != null && listener != null) {
            downloadProgressListener = listener;
            String param = "<REQUEST_PARAM url=\"" + algorithmURL + "\" algorithmId=\"" + algorithmId + "\"/>";
            XmlImpl.system_control_message(m_dev.isNVR(), m_dev, 1059, param, new DeviceCallBackMessageControl.DeviceMessageCallback() {
                @Override
                public void completeCallBack(DeviceResponseMessage message) {
                    // The reply content is not inspected: any completion reports "1" and starts
                    // polling.
                    listener.onDownloadRequestResult(algorithmId, "1");
                    startQueryAiDownloadProgress(algorithmURL, algorithmId, downloadAlgorithmVersion);
                }

            });
        } else {
            Log.i(TAG, "downloadAlgorithm: param error");
        }
    }

    private void startQueryAiDownloadProgress(String algorithmURL, final String algorithmId, final String downloadAlgorithmVersion) {
        if (algorithmURL != null && algorithmId != null && downloadAlgorithmVersion != null && m_dev != null && downloadProgressListener != null) {
            // Reset on each start, so a new query begins in the device step with the app-side path
            // off.
            isStopQueryThread = false;
            isUseTransparent = false;
            aiDownloadStep = AIDOWNLOADSTEP_DEVICEDOWNLOADING;

            final AlgorithmDownloadProgress algorithmDownloadProgress = new AlgorithmDownloadProgress();

            // Computed once up front and used only if the device later reports state 4.
            final String appDownloadURL = getAppDownloadAlgorithmURL(algorithmURL);

            Log.i(TAG, "run: queryAiDownloadProgress start");
            new Thread(new Runnable() {
                public void run() {
                    // 最多查询150次，每秒一次
                    int queryFlag = 150;
                    while (!isStopQueryThread) {
                        try {
                            Thread.sleep(1000);
                            // The budget only shrinks in the device step, so time spent on the app
                            // download and upload does not count toward the 150.
                            if (aiDownloadStep == AIDOWNLOADSTEP_DEVICEDOWNLOADING) {
                                --queryFlag;
                            }
                            // Running out of budget ends the loop without any listener call.
                            if (isStopQueryThread || queryFlag == 0) {
                                break;
                            }

                            /**
                             * 等待下载，查询下载进度相关信息
                             */
                            if (aiDownloadStep == AIDOWNLOADSTEP_DEVICEDOWNLOADING) {
                                // Each request is sent without waiting for the previous reply, so
                                // replies can arrive after the step has changed.
                                XmlImpl.system_control_message(m_dev.isNVR(), m_dev, 1060, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
                                    public void completeCallBack(DeviceResponseMessage message) {
                                        try {
                                            asynlock.lock();
                                            // The step is checked again under the lock because a
                                            // reply may arrive after the switch to the app step.
                                            if (aiDownloadStep == AIDOWNLOADSTEP_DEVICEDOWNLOADING) {
                                                // A non-zero message flag drops this reply; the
                                                // finally block still releases the lock.
                                                if (message.getMsgFlag() != 0) {
                                                    return;
                                                }

                                                algorithmDownloadProgress.setAlgorithmDownloadProgress(message.getXmlBody());
                                                if (algorithmDownloadProgress.state == 4) { // 设备无外网，URL下载失败
                                                    Log.i(TAG, "completeCallBack: 设备无外网，URL下载失败 aiDownloadStep=" + aiDownloadStep);
                                                    // Switching the step before starting the download
                                                    // stops the loop from sending 1060 until
                                                    // onUploadSuccess switches it back.
                                                    aiDownloadStep = AIDOWNLOADSTEP_APPDOWNLOADING;
                                                    isUseTransparent = true; // 改由APP下载后透传
                                                    final String destFileName = getAlgorithmFileName(algorithmId, downloadAlgorithmVersion);
                                                    // The download is started on a new thread, so this
                                                    // callback returns and releases the lock without
                                                    // waiting. The file is saved in
                                                    // Global.getAlgorithmDir() as id_version.bin.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            OkHttpDownloadUtil.getInstance().download(appDownloadURL, Global.getAlgorithmDir(), destFileName, new OkHttpDownloadUtil.OnDownloadListener() {
                                                                @Override
                                                                public void onDownloadSuccess(File file) {
                                                                    Log.i(TAG, "onDownloadSuccess: file.getAbsolutePath()=" + file.getAbsolutePath());
                                                                    XmlImpl.StartUploadFile(m_dev, 8, file.getAbsolutePath(), "", new XmlImpl.OnUploadFileListener() {
                                                                        @Override
                                                                        public void onUploadSuccess() {
                                                                            Log.i(TAG, "onUploadSuccess: 透传完成，可以去查设备算法安装状态了");
                                                                            // Polling resumes here. Because isUseTransparent
                                                                            // stays true, device state-1 replies are dropped
                                                                            // from now on, while states 2, 3 and 5 are still
                                                                            // reported.
                                                                            aiDownloadStep = AIDOWNLOADSTEP_DEVICEDOWNLOADING;
                                                                        }

                                                                        @Override
                                                                        public void onUploading(int progress) {
                                                                            Log.i(TAG, "onUploading: progress=" + progress);
                                                                            // Upload progress fills 40 to 80, e.g. 50 gives
                                                                            // (int)(40 + 20.0) = 60.
                                                                            algorithmDownloadProgress.setAlgorithmDownloadProgress(algorithmId, (int) (40 + progress * 0.4), 1); // 下载中
                                                                            downloadProgressListener.onDownloadProgress(algorithmDownloadProgress);
                                                                        }

                                                                        @Override
                                                                        public void onUploadFailed() {
                                                                            Log.i(TAG, "onUploadFailed: ");
                                                                            algorithmDownloadProgress.setAlgorithmDownloadProgress(algorithmId, 0, 4); // 下载失败
                                                                            downloadProgressListener.onDownloadProgress(algorithmDownloadProgress);
                                                                            // The failure is reported with progress 0 and state
                                                                            // 4, then polling stops.
                                                                            isStopQueryThread = true;
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onDownloading(int progress) {
                                                                    Log.i(TAG, "onDownloading: progress=" + progress);
                                                                    // App download progress fills 0 to 40, e.g. 50 gives
                                                                    // 20.
                                                                    algorithmDownloadProgress.setAlgorithmDownloadProgress(algorithmId, (int) (progress * 0.4), 1); // 下载中
                                                                    downloadProgressListener.onDownloadProgress(algorithmDownloadProgress);
                                                                }

                                                                @Override
                                                                public void onDownloadFailed(Exception ex) {
                                                                    Log.i(TAG, "onDownloadFailed: " + ex);
                                                                    ex.printStackTrace();
                                                                    algorithmDownloadProgress.setAlgorithmDownloadProgress(algorithmId, 0, 4); // 下载失败
                                                                    downloadProgressListener.onDownloadProgress(algorithmDownloadProgress);
                                                                    // Same failure report as a failed upload, then
                                                                    // polling stops.
                                                                    isStopQueryThread = true;
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                } else {
                                                    if (algorithmDownloadProgress.state == 1) { // 下载中
                                                        if (isUseTransparent) { // 已改用透传，进度由透传回调上报
                                                            return;
                                                        }

                                                        // Device progress is scaled into 0 to 80, e.g. 90
                                                        // becomes 72.
                                                        algorithmDownloadProgress.progress = (int) (algorithmDownloadProgress.progress * 0.8);
                                                    } else if (algorithmDownloadProgress.state == 2) {
                                                        algorithmDownloadProgress.progress = (int) (algorithmDownloadProgress.progress * 0.8);
                                                    } else if (algorithmDownloadProgress.state == 5 || algorithmDownloadProgress.state == 3) {
                                                        // 3: installed, 5: install failed
                                                        isStopQueryThread = true;
                                                        // Message 1007 is sent with no callback, and only
                                                        // when the parsed reply asks for a restart.
                                                        if (algorithmDownloadProgress.isNeedRestart) {
                                                            Log.i(TAG, "completeCallBack: 安装完成或安装失败:" + algorithmDownloadProgress.toJson());
                                                            // 当前ipcam/nvr需要重启
                                                            XmlImpl.system_control_message(m_dev.isNVR(), m_dev, 1007, "", null);
                                                        }
                                                    }

                                                    // Apart from state 4, and state 1 once the app-side
                                                    // path is in use, each parsed reply reaches the
                                                    // listener. States other than 1, 2, 3 and 5 pass
                                                    // through unscaled.
                                                    downloadProgressListener.onDownloadProgress(algorithmDownloadProgress);
                                                }
                                            }
                                        } finally {
                                            asynlock.unlock();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop continues until the flag or
                            // the budget ends it.
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        } else {
            Log.i(TAG, "queryAiDownloadProgress: param error");
        }
    }

    private String getAppDownloadAlgorithmURL(String url) {
        // Appends with '&', so the URL passed in is expected to carry a query string already.
        return url + "&source=APP";
    }

    private String getAlgorithmFileName(String algorithmId, String downloadAlgorithmVersion) {
        // E.g. id "7" and version "1.2" give "7_1.2.bin".
        return algorithmId + "_" + downloadAlgorithmVersion + ".bin";
    }

    public void stopQueryDownloadProgress() {
        // The poll loop notices this after its current sleep. Replies and download callbacks
        // already in flight can still report progress.
        isStopQueryThread = true;
    }

    /**
     * onDownloadRequestResult gets "1" when the device answers the request. onDownloadProgress
     * receives the same AlgorithmDownloadProgress object on every call of one query, updated in
     * place.
     */
    public interface OnDownloadProgressListener {

        /**
         * 请求回调
         *
         * @param algorithmId 算法ID
         * @param retCode     返回code
         */
        void onDownloadRequestResult(String algorithmId, String retCode);

        /**
         * 下载进度回调
         */
        void onDownloadProgress(AlgorithmDownloadProgress downloadProgress);
    }
}
