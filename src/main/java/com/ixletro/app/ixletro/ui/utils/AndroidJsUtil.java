/*
 * Bridges an H5 page in a WebView to native device code. The page calls the @JavascriptInterface
 * methods; queries on the device return "true" or "false" at once, meaning the request was sent or
 * the device is offline. The device's real answer arrives later in a callback and is pushed back
 * to the page by evaluateJavascript, which calls a page function named after the operation
 * constant, such as getDeviceInfo(...). Install and upgrade are handed to the hosting Activity
 * through AlgorithmProtocol. All methods share m_dev and webviewActivity, and results can reach
 * the page only when the three-argument constructor also supplied the WebView.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.Algorithms;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import net.sf.json.JSONObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * msg:Js本地方法调用工具类
 */
public class AndroidJsUtil implements Serializable {
    /**
     * 安装算法
     */
    public static final String INSTALLALGORITHM = "installAlgorithm";
    /**
     * 获取安装算法的进度
     */
    public static final String GETALGORITHMINSTALLPROGRESS = "getAlgorithmInstallProgress";
    /**
     * 升级算法
     */
    public static final String UPGRADEALGORITHM = "upgradeAlgorithm";
    /**
     * 卸载算法
     */
    public static final String UNINSTALLALGORITHM = "uninstallAlgorithm";
    /**
     * 获取指定的算法详情（算法配置）
     */
    public static final String GETDEVICEINFO = "getDeviceInfo";
    /**
     * 获取设备上所有算法信息（算法配置）
     */
    public static final String GETALLALGORITHMINFO = "getAllAlgorithmInfo";
    /**
     * 获取算法的官网查看信息
     */
    public static final String GETVASERVICES = "getVaServices";
    /**
     * 返回值
     */
    public static final String RESULT_TIMEOUT = "timeout";
    /**
     * The JS-facing methods return these strings rather than booleans, so the page compares them
     * as text.
     */
    public static final String RESULT_TRUE = "true";
    public static final String RESULT_FALSE = "false";

    /**
     * JS调用本地方法
     */
    public static final String JAVASCRIPTINTERFACENAME = "client";

    /**
     * Log tag for most methods; a few bridge methods log under "AndroidJs" instead.
     */
    private static final String TAG = AndroidJsUtil.class.getName();
    /**
     * 支付宝支付
     */
    public static final String ALIPLAY = "aliplay";
    /**
     * 微信支付
     */
    public static final String WECHATPLAY = "wechatplay";
    /**
     * 自动续费
     */
    public static final String AUTORENEW = "autorenew";
    /**
     * Set only by the three-argument constructor; while it is null, evaluateJavascript logs and
     * returns, so async results are dropped.
     */
    private WebView mWebview;
    /**
     * Target device for every query and command; a null device makes the bridge methods report
     * offline, "0" or an empty string.
     */
    private final PlayerDevice m_dev;
    /**
     * Runs UI-thread work for evaluateJavascript, provides the Alipay context and is finished by
     * exitWebView; installs work only when it implements AlgorithmProtocol.
     */
    private Activity webviewActivity;

    public AndroidJsUtil(PlayerDevice m_dev) {
        this.m_dev = m_dev;
    }

    public AndroidJsUtil(PlayerDevice m_dev, Activity webviewActivity) {
        this(m_dev);
        this.webviewActivity = webviewActivity;
    }

    public AndroidJsUtil(PlayerDevice m_dev, Activity webviewActivity, WebView mWebview) {
        this(m_dev, webviewActivity);
        this.mWebview = mWebview;
    }

    /**
     * Android调用Js
     *
     * @param key     Js方法名
     * @param message 返回信息
     */
    public void evaluateJavascript(final String key, final String message) {
        // A missing WebView or function name means there is nothing to call, so the result is
        // dropped.
        if (mWebview == null || key == null) {
            Log.i(TAG, "evaluateJavascript: error param");
            return;
        }
        // 直接传参形式  eg. javascript:aaa('message')
        String javaScript;
        // A null message calls the page function with no arguments, as in getDeviceInfo().
        if (message == null) {
            javaScript = "javascript:" + key + "()";
        } else {
            // 转义反斜杠和单引号，避免参数跳出字符串
            String escaped = message.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped; the other order would double the
            // backslash just added before each quote. Example: it's becomes
            // getDeviceInfo('it\'s').
            javaScript = "javascript:" + key + "('" + escaped + "')";
        }
        Log.i(TAG, "evaluateJavascript: javaScript=" + javaScript);
        final String finalJavaScript = javaScript;
        // WebView.evaluateJavascript must run on the UI thread, while callers here are JS bridge
        // threads or device callbacks.
        webviewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebview.evaluateJavascript(finalJavaScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.i(TAG, "onReceiveValue: javaScript=" + finalJavaScript + ",value=" + value);
                    }
                });
            }
        });
    }

    /**
     * Js调用本地方法
     *
     * @return H5鉴权信息
     */
    @JavascriptInterface
    public String getMemberEncryt() {
        // The native call fills a fixed 256-byte buffer; unused bytes stay zero.
        final byte[] authInfoBytes = new byte[256];
        LibImpl.getInstance().getFuncLib().GetH5AuthInfo(authInfoBytes);
        // Decodes with the platform default charset, and trim() strips the trailing zero bytes,
        // since they are below the space character.
        String getAuthInfo = new String(authInfoBytes).trim();

        Log.i("AndroidJs", "getAuthInfo authInfo:" + getAuthInfo);
        return getAuthInfo;
    }

    @JavascriptInterface
    public String getCurrentDeviceSn() {
        // "0" is returned to the page when no device is bound.
        String sn = "0";
        if (m_dev != null) {
            sn = m_dev.m_dev.getDevSN();
        }
        Log.i("AndroidJs", "getDeviceSN sn:" + sn);
        return sn;
    }

    @JavascriptInterface
    public String getSupportWebCapability() {
        // Produces "aliplay+autorenew"; WECHATPLAY is defined but not advertised to the page.
        String capability = ALIPLAY + "+" + AUTORENEW;
        Log.i("AndroidJs", "getSupportWebCapability capability:" + capability);
        return capability;
    }

    @JavascriptInterface
    public Boolean appAliPay(String orderInfo) {
        System.out.println(orderInfo);
        Log.i("AndroidJs", orderInfo);

        Log.i("=++++++++++++++++++++", "ss+++++++++++++++++++++++++++++++");
        PayTask alipay = new PayTask(webviewActivity);
        // payV2 blocks until the Alipay flow ends, which is why it runs on the JS bridge thread
        // and not the UI thread.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("支付结果：", result.toString());
        // Returns true whatever the payment result; the result map is only logged.
        return true;
    }

    /**
     * 获取指定的算法详情（算法配置）
     *
     * @param algorithmId 算法id
     * @return true:成功，false:失败
     */
    @JavascriptInterface
    public String getDeviceInfo(String algorithmId) {
        Log.i(TAG, "getDeviceInfo");
        // Offline is reported synchronously and no request is sent, so no callback reaches the
        // page.
        if (m_dev == null || !m_dev.isOnline()) {
            return RESULT_FALSE;//离线
        }
        // Same device request as getAllAlgorithmInfo; here the reply is narrowed to the one
        // algorithm with the given id.
        XmlImpl.system_config_get_message(m_dev, 1428, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
            @Override
            public void completeCallBack(DeviceResponseMessage msg) {
                // A message flag of 0 is treated as success; any other flag sends the page the
                // string "false".
                if (msg.getMsgFlag() == 0) {
                    String xmlBody = msg.getXmlBody();
                    Algorithms algorithms = new Algorithms(xmlBody, m_dev);
                    evaluateJavascript(GETDEVICEINFO, algorithms.getTheAlgorithmInfoJson(algorithmId));
                } else {
                    evaluateJavascript(GETDEVICEINFO, RESULT_FALSE);
                }
            }
        });
        // "true" only means the request was dispatched; the page must wait for its getDeviceInfo
        // callback.
        return RESULT_TRUE;
    }

    /**
     * 获取设备上所有算法信息（算法配置）
     */
    @JavascriptInterface
    public String getAllAlgorithmInfo() {
        Log.i(TAG, "getAllAlgorithmInfo");
        if (m_dev == null || !m_dev.isOnline()) {
            return RESULT_FALSE;//离线
        }
        XmlImpl.system_config_get_message(m_dev, 1428, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
            @Override
            public void completeCallBack(DeviceResponseMessage msg) {
                if (msg.getMsgFlag() == 0) {
                    String xmlBody = msg.getXmlBody();
                    Algorithms algorithms = new Algorithms(xmlBody, m_dev);
                    evaluateJavascript(GETALLALGORITHMINFO, algorithms.toJson());
                } else {
                    evaluateJavascript(GETALLALGORITHMINFO, RESULT_FALSE);
                }
            }
        });
        return RESULT_TRUE;
    }

    /**
     * 获取官网查看信息
     */
    @JavascriptInterface
    public String getVaServices() {
        // Synchronous, unlike the other queries: the capability set returns the services string
        // directly.
        if (m_dev != null) {
            return m_dev.deviceCapabilitySet.ipc_GetVaServices();
        }
        return "";
    }

    /**
     * 安装算法
     */
    @JavascriptInterface
    public String installAlgorithm(String msg) {
        Log.i(TAG, "installAlgorithm");
        if (m_dev == null || !m_dev.isOnline()) {
            return RESULT_FALSE;//离线
        }
        // The first argument passed to the Activity is the page callback name, so it knows which
        // JS function to report to.
        if (webviewActivity instanceof AlgorithmProtocol) {
            return ((AlgorithmProtocol) webviewActivity).installAlgorithm(INSTALLALGORITHM, msg);
        }
        return RESULT_FALSE;
    }

    /**
     * 升级算法
     */
    @JavascriptInterface
    public String upgradeAlgorithm(String msg) {
        Log.i(TAG, "upgradeAlgorithm");
        if (m_dev == null || !m_dev.isOnline()) {
            return RESULT_FALSE;//离线
        }
        if (webviewActivity instanceof AlgorithmProtocol) {
            // Upgrade goes through the same Activity method as install; only the callback name
            // UPGRADEALGORITHM tells them apart.
            return ((AlgorithmProtocol) webviewActivity).installAlgorithm(UPGRADEALGORITHM, msg);
        }
        return RESULT_FALSE;
    }

    /**
     * 卸载算法
     */
    @JavascriptInterface
    public String uninstallAlgorithm(final String algorithmId) {
        Log.i(TAG, "uninstallAlgorithm");
        if (m_dev == null || !m_dev.isOnline()) {
            Log.i(TAG, "uninstallAlgorithm m_dev=" + m_dev + "isOnline=" + (m_dev != null && m_dev.isOnline()));
            return RESULT_FALSE;//离线
        }
        // 转义属性值中的特殊字符
        String escapedId = algorithmId == null ? null
                : algorithmId.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        // The id is XML-escaped with & replaced first, so the entities added later are not escaped
        // again; for example a"b becomes a&quot;b. A null id is written as the text null.
        String content = "<REQUEST_PARAM algorithmId=\"" + escapedId + "\"/>";
        XmlImpl.system_control_message(m_dev.isNVR(), m_dev, 1061, content, new DeviceCallBackMessageControl.DeviceMessageCallback() {
            @Override
            public void completeCallBack(DeviceResponseMessage msg) {
                Log.i(TAG, "uninstallAlgorithm completeCallBack "+msg.getXmlBody());
                boolean isNeedRestart = false;
                // An empty reply body skips parsing and leaves isNeedRestart false, but the page
                // still gets a result.
                if (!TextUtils.isEmpty(msg.getXmlBody())) {
                    try {
                        XmlPullParser pullParser = Xml.newPullParser();
                        pullParser.setInput(new ByteArrayInputStream(msg.getXmlBody().getBytes()), "UTF-8");
                        int event = pullParser.getEventType();
                        while (XmlPullParser.END_DOCUMENT != event) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    // Only the isNeedRestart attribute of RESPONSE_PARAM is read;
                                    // other elements are passed over.
                                    if ("RESPONSE_PARAM".equals(pullParser.getName())) {
                                        String isNeedRestartStr = pullParser.getAttributeValue(null, "isNeedRestart");
                                        isNeedRestart = Global.StringToBoolean(isNeedRestartStr);
                                        // 需要重启时发送重启命令
                                        if (isNeedRestart) {
                                            // Restart command sent without a callback, so its
                                            // outcome is never seen here or by the page.
                                            XmlImpl.system_control_message(m_dev.isNVR(), m_dev, 1007, "", null);
                                        }
                                    }
                                    // Logs on every start tag, not only on RESPONSE_PARAM.
                                    Log.i(TAG, "uninstallAlgorithm isNeedRestart=" + isNeedRestart);
                                    break;
                            }
                            event = pullParser.next();
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached after a parse error, with isNeedRestart still holding whatever was
                // read before the failure.
                JSONObject json = new JSONObject();
                json.element("algorithmId", algorithmId);
                // Values are "1"/"0" strings; for example a flag of 0 with a restart gives
                // {"algorithmId":…,"result":"1","isNeedRestart":"1"}.
                json.element("result", msg.getMsgFlag() == 0 ? "1" : "0");
                json.element("isNeedRestart", isNeedRestart ? "1" : "0");
                evaluateJavascript(UNINSTALLALGORITHM, json.toString());
            }
        });
        Log.i(TAG, "uninstallAlgorithm online");
        return RESULT_TRUE;
    }

    /**
     * 退出H5页面时调用
     */
    @JavascriptInterface
    public String exitWebView() {
        Log.i(TAG, "exitWebView");
        // Closing the hosting Activity ends the page; the "true" return is returned to the page
        // regardless.
        webviewActivity.finish();
        return RESULT_TRUE;
    }

    /**
     * Implemented by the hosting Activity to handle install and upgrade; it receives the page
     * callback name and the page data, and its return value is passed straight back to JS.
     */
    public interface AlgorithmProtocol {
        String installAlgorithm(String msg, String data);
    }
}
