/*
 * Sends device configuration, system control and IoT control requests to the native function
 * library, and handles upload files and reply text. Every request method first calls request(),
 * which registers the optional callback under the device id and command and records the pending
 * request with LibImpl. It then picks the native call: the LAN one when isLan() holds, otherwise
 * the P2P one, adding the channel in the WithPte variants. The upload methods register a listener
 * with LibImpl and reset it whenever a native step fails or the upload is stopped. ParseXml,
 * ComposeXmlForUploadFile and transferToStandardZeroTimeFormat are stand-alone text and byte
 * helpers that hold no state.
 */
package com.ixletro.app.ixletro.sdk.impl;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;

import ipc.android.sdk.impl.FunclibAgent;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device configuration requests. Every int return is the native's: 0 means sent, the reply arrives
 * later as a message (what = cmd, arg1 = result) and, when a callback is given, through
 * DeviceCallBackMessageControl.
 * The native gets the PlayerDevice's m_devId ("nvrId-CH-n" for an NVR channel); the "WithPte" forms
 * add the channel, Global.getChannelId(m_devId). LAN devices (m_is_lan_device) use the Loc* natives
 * with m_lan_login_id.
 */
public class XmlImpl {
    private static final String TAG = "XmlImpl";

    public interface OnUploadFileListener {
        void onUploadSuccess();

        void onUploading(int progress);

        void onUploadFailed();
    }

    /**
     * Looked up on every call rather than kept in a field, so each request uses the function
     * library LibImpl holds at that moment.
     */
    private static FunclibAgent fl() {
        return LibImpl.getInstance().getFuncLib();
    }

    private static int channel(PlayerDevice dev) {
        return Global.getChannelId(dev.m_devId);
    }

    /**
     * Both the flag and a positive login id are required. A device marked LAN whose login id is 0
     * or less takes the P2P path with m_devId.
     */
    private static boolean isLan(PlayerDevice dev) {
        return dev.m_is_lan_device && dev.m_lan_login_id > 0;
    }

    /**
     * The registration and putRequest run before the native call, so the callback is already in
     * place when the reply is delivered. With a null cb, only the pending request is recorded.
     */
    private static void request(PlayerDevice dev, int cmd, DeviceCallBackMessageControl.DeviceMessageCallback cb) {
        if (cb != null) {
            DeviceCallBackMessageControl.getInstance().addDeviceMessageCallback(dev.m_devId, cmd, cb);
        }
        LibImpl.getInstance().putRequest(cmd, dev.m_devId);
    }

    /**
     * A null device returns -1 before anything is registered. On the LAN path the xml argument is
     * not passed on, because LocGetDevConfig takes only the login id and the command.
     */
    public static int GetDevConfig(PlayerDevice dev, int cmd, String xml) {
        if (dev == null) return -1;
        request(dev, cmd, null);
        if (isLan(dev)) {
            return fl().LocGetDevConfig(dev.m_lan_login_id, cmd);
        }
        return fl().GetP2PDevConfig(dev.m_devId, cmd, xml);
    }

    /**
     * Only the P2P path adds the channel. The LAN path is the same call as in GetDevConfig.
     */
    public static int GetDevConfigWithPte(PlayerDevice dev, int cmd, String xml) {
        if (dev == null) return -1;
        request(dev, cmd, null);
        if (isLan(dev)) {
            return fl().LocGetDevConfig(dev.m_lan_login_id, cmd);
        }
        return fl().GetP2PDevConfigWithPte(dev.m_devId, cmd, xml, channel(dev));
    }

    public static int SetDevConfig(PlayerDevice dev, int cmd, String xml) {
        if (dev == null) return -1;
        request(dev, cmd, null);
        if (isLan(dev)) {
            return fl().LocSetDevConfig(dev.m_lan_login_id, cmd, xml);
        }
        return fl().SetP2PDevConfig(dev.m_devId, cmd, xml);
    }

    /**
     * Same routing as SetDevConfig, except that the P2P call also carries channel(dev).
     */
    public static int SetDevConfigWithPte(PlayerDevice dev, int cmd, String xml) {
        if (dev == null) return -1;
        request(dev, cmd, null);
        if (isLan(dev)) {
            return fl().LocSetDevConfig(dev.m_lan_login_id, cmd, xml);
        }
        return fl().SetP2PDevConfigWithPte(dev.m_devId, cmd, xml, channel(dev));
    }

    /**
     * isNvr matters only on the P2P path, where it selects the channel variant. A LAN device
     * ignores it.
     */
    public static int DevSystemControl(boolean isNvr, PlayerDevice dev, int cmd, String xml) {
        if (dev == null) return -1;
        request(dev, cmd, null);
        return devSystemControl(isNvr, dev, cmd, xml);
    }

    /**
     * Does no null check and no request registration, so callers must have done both first.
     */
    private static int devSystemControl(boolean isNvr, PlayerDevice dev, int cmd, String xml) {
        if (isLan(dev)) {
            return fl().LocSystemControl(dev.m_lan_login_id, cmd, xml);
        }
        if (isNvr) {
            return fl().P2PDevSystemControlWithPte(dev.m_devId, cmd, xml, channel(dev));
        }
        return fl().P2PDevSystemControl(dev.m_devId, cmd, xml);
    }

    /**
     * Same as DevSystemControl with isNvr set to true.
     */
    public static int DevSystemControlWithPte(PlayerDevice dev, int cmd, String xml) {
        return DevSystemControl(true, dev, cmd, xml);
    }

    public static int IoTSystemControl(boolean isTrans, PlayerDevice dev, int cmd, String xml) {
        return IoTSystemControl(isTrans, dev, cmd, xml, null);
    }

    /**
     * isTrans selects the channel variant on the P2P path. A LAN device always uses
     * LocIoTSystemControl.
     */
    public static int IoTSystemControl(boolean isTrans, PlayerDevice dev, int cmd, String xml,
                                       DeviceCallBackMessageControl.DeviceMessageCallback cb) {
        if (dev == null) return -1;
        request(dev, cmd, cb);
        if (isLan(dev)) {
            return fl().LocIoTSystemControl(dev.m_lan_login_id, cmd, xml);
        }
        if (isTrans) {
            return fl().P2PIoTSystemControlWithPte(dev.m_devId, cmd, xml, channel(dev));
        }
        return fl().P2PIoTSystemControl(dev.m_devId, cmd, xml);
    }

    /**
     * Calls the native directly with a login id. No request is recorded and no callback is
     * registered, so nothing here tracks the reply.
     */
    public static int LocSetDevConfig(long loginId, int cmd, String xml) {
        return fl().LocSetDevConfig(loginId, cmd, xml);
    }

    /** Config get of the device (the channel for an NVR); the reply goes to cb. */
    public static void system_config_get_message(PlayerDevice dev, int cmd, String xml,
                                                 DeviceCallBackMessageControl.DeviceMessageCallback cb) {
        if (dev == null) return;
        request(dev, cmd, cb);
        // The channel variant is chosen from dev.isNVR() rather than from the caller. For example,
        // a P2P NVR channel device goes to GetP2PDevConfigWithPte with channel(dev). The native
        // return value is only logged; the caller learns the outcome through cb or the message.
        int ret = isLan(dev) ? fl().LocGetDevConfig(dev.m_lan_login_id, cmd)
                : dev.isNVR() ? fl().GetP2PDevConfigWithPte(dev.m_devId, cmd, xml, channel(dev))
                : fl().GetP2PDevConfig(dev.m_devId, cmd, xml);
        Log.i(TAG, "system_config_get_message cmd:" + cmd + " ret:" + ret);
    }

    public static void system_config_set_message(PlayerDevice dev, int cmd, String xml,
                                                 DeviceCallBackMessageControl.DeviceMessageCallback cb) {
        if (dev == null) return;
        request(dev, cmd, cb);
        // Uses the same three-way choice as the get above. LAN wins over isNVR(), so a LAN NVR
        // channel sends no channel.
        int ret = isLan(dev) ? fl().LocSetDevConfig(dev.m_lan_login_id, cmd, xml)
                : dev.isNVR() ? fl().SetP2PDevConfigWithPte(dev.m_devId, cmd, xml, channel(dev))
                : fl().SetP2PDevConfig(dev.m_devId, cmd, xml);
        Log.i(TAG, "system_config_set_message cmd:" + cmd + " ret:" + ret);
    }

    public static void system_control_message(boolean isNvr, PlayerDevice dev, int cmd, String xml,
                                              DeviceCallBackMessageControl.DeviceMessageCallback cb) {
        if (dev == null) return;
        request(dev, cmd, cb);
        // Here the NVR choice comes from the caller's isNvr, not from dev.isNVR().
        int ret = devSystemControl(isNvr, dev, cmd, xml);
        Log.i(TAG, "system_control_message cmd:" + cmd + " ret:" + ret);
    }

    /**
     * Registers a null listener for this device.
     */
    public static int StartUploadFile(PlayerDevice dev, int type, String path, String fileName) {
        return StartUploadFile(dev, type, path, fileName, null);
    }

    /**
     * Hands the file to the SDK (SetUploadFile) and starts the transfer. Progress, success and
     * failure come as messages 8245, 8247 and 8246, which LibImpl also passes to the listener.
     */
    public static int StartUploadFile(PlayerDevice dev, int type, String path, String fileName,
                                      OnUploadFileListener listener) {
        if (dev == null) return -1;
        // The listener is set before SetUploadFile, so it is already registered when the transfer
        // begins.
        LibImpl.getInstance().setUploadFileListener(dev.m_devId, listener);
        int ret = fl().SetUploadFile(dev.m_devId, type, path, fileName);
        if (ret != 0) {
            // If SetUploadFile fails, the listener is reset and StartUploadFile is never called.
            // The native error code is returned unchanged.
            LibImpl.getInstance().setUploadFileListener(null, null);
            return ret;
        }
        ret = fl().StartUploadFile(dev.m_devId);
        if (ret != 0) {
            LibImpl.getInstance().setUploadFileListener(null, null);
        }
        return ret;
    }

    /**
     * Resets the listener first, then stops the transfer and returns the native result.
     */
    public static int StopUploadFile(PlayerDevice dev) {
        if (dev == null) return -1;
        LibImpl.getInstance().setUploadFileListener(null, null);
        return fl().StopUploadFile(dev.m_devId);
    }

    /**
     * Both numbers may carry a minus sign. DOTALL lets the body span lines, and the greedy (.*)
     * runs to the last </Cmd>. For example, <Cmd id="1" result="0"><A/></Cmd> gives cmd 1, result
     * 0 and body <A/>.
     */
    private static final Pattern CMD_PATTERN = Pattern.compile(
            "<Cmd\\s+id=\"(-?\\d+)\"\\s+result=\"(-?\\d+)\"\\s*>(.*)</Cmd>", Pattern.DOTALL);

    /**
     * A device reply that came by another path than the SDK, as
     * {@code <Cmd id="cmd" result="r">body</Cmd>}; it is handed on like an SDK command reply.
     */
    public static void ParseXml(String devId, String xml) {
        if (xml == null) return;
        // find() rather than matches(), so text before or after the element is accepted.
        Matcher m = CMD_PATTERN.matcher(xml.trim());
        if (!m.find()) {
            Log.e(TAG, "ParseXml unknown reply:" + xml);
            return;
        }
        int cmd = Global.StringToInt(m.group(1));
        int result = Global.StringToInt(m.group(2));
        // The body is trimmed before it is passed on with the device id it came from.
        LibImpl.getInstance().onCommandReply(cmd, result, m.group(3).trim(), devId);
    }

    /** One upload chunk: {@code <UploadFile Offset="o" Size="n"/>} and a newline, then the n data bytes. */
    public static byte[] ComposeXmlForUploadFile(int offset, int size, byte[] data) {
        // The Size attribute states the number of bytes actually copied, never more than data
        // holds. For example, size 1024 with a 600-byte data array writes Size="600", and the
        // output is the header length plus 600.
        int n = Math.min(size, data.length);
        // The header is plain ASCII, so its UTF-8 byte count equals its character count.
        byte[] head = ("<UploadFile Offset=\"" + offset + "\" Size=\"" + n + "\"/>\n").getBytes(Charset.forName("UTF-8"));
        byte[] out = new byte[head.length + n];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(data, 0, out, head.length, n);
        return out;
    }

    /** "h:m[:s]" as "HH:mm:ss"; 24:00 and empty or unreadable text become "00:00:00". */
    public static String transferToStandardZeroTimeFormat(String time) {
        if (time == null) return "00:00:00";
        String[] p = time.trim().split(":");
        // Parts that are missing count as 0, and parts after the third are ignored. For example,
        // "8:5" becomes 08:05:00 and "1:2:3:4" becomes 01:02:03.
        int h = p.length > 0 ? Global.StringToInt(p[0]) : 0;
        int mi = p.length > 1 ? Global.StringToInt(p[1]) : 0;
        int s = p.length > 2 ? Global.StringToInt(p[2]) : 0;
        // Each field is range-checked, so "24:00" fails on h >= 24 and returns "00:00:00", as does
        // "12:60".
        if (h < 0 || h >= 24 || mi < 0 || mi > 59 || s < 0 || s > 59) {
            return "00:00:00";
        }
        return String.format("%02d:%02d:%02d", h, mi, s);
    }
}
