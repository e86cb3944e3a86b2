/*
 * Parses and rebuilds the fixed 4800-byte LAN search record. byteBufferToObject reads the fields
 * in layout order from the buffer's current position, in the buffer's byte order, and fills the
 * three nested config objects. objectToByteBuffer writes them in the same order into a new buffer
 * of the requested order. Text fields are kept as raw bytes and trimmed when read. The reserved
 * tail is kept, so a record that was read can be written back with it.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One LAN search hit (SearchDevStatusCallBackJNI), 4800 bytes:
 * <pre>
 * offset  size  field
 *    0     64   ipc_sn       serial number (NUL padded)
 *   64     32   deviceType   e.g. "IPC", "NVR", "NVS-IOT-CAMERA"
 *   96     64   cloudId      cloud device id ("" when none)
 *  160      4   bindMode     0 = plain, other = bind mode (login to get the bind password)
 *  164     96   lanCfg       IPAddress[32], NetMask[32], GateWay[32]
 *  260      4   streamCfg    ptzPort (login port)
 *  264      8   iotInfo      devType, bindStatus
 *  272   4528   reserved     kept as read, written back unchanged
 * </pre>
 */
public class NetSDK_IPC_ENTRY extends AbstractDataSerialBase {
    public static final int SIZE = 4800;
    /**
     * 4800 - 272 = 4528 bytes after the last named field.
     */
    private static final int RESERVED = SIZE - 272;

    byte[] ipc_sn;// 序列号
    byte[] deviceType;// 设备类型
    byte[] cloudId;// 云ID
    int bindMode;// 绑定模式
    /**
     * The nested objects exist from construction, so their getters return them even before any
     * read.
     */
    LanConfig lanCfg = new LanConfig();// 网络配置
    StreamConfig streamCfg = new StreamConfig();// 流配置
    IotInfo iotInfo = new IotInfo();// IoT信息
    byte[] reserved;

    public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
        return (new NetSDK_IPC_ENTRY()).byteBufferToObject(byteBuffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer byteBuffer) {
        // Each array has its slot's length, so the reads move the buffer by exactly SIZE bytes.
        this.ipc_sn = new byte[64];
        byteBuffer.get(this.ipc_sn);
        this.deviceType = new byte[32];
        byteBuffer.get(this.deviceType);
        this.cloudId = new byte[64];
        byteBuffer.get(this.cloudId);
        this.bindMode = byteBuffer.getInt();
        // LanConfig reads its three 32-byte strings here, covering offsets 164 to 259.
        this.lanCfg.read(byteBuffer);
        this.streamCfg.ptzPort = byteBuffer.getInt();
        this.iotInfo.devType = byteBuffer.getInt();
        this.iotInfo.bindStatus = byteBuffer.getInt();
        this.reserved = new byte[RESERVED];
        byteBuffer.get(this.reserved);
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
        byteBuffer.order(byteOrder);
        // bytes() turns a missing field into an empty array before getBufByLen gets it with the
        // slot length. Keeping the read order keeps the layout's offsets.
        byteBuffer.put(this.getBufByLen(bytes(this.ipc_sn), 64));
        byteBuffer.put(this.getBufByLen(bytes(this.deviceType), 32));
        byteBuffer.put(this.getBufByLen(bytes(this.cloudId), 64));
        byteBuffer.putInt(this.bindMode);
        this.lanCfg.write(byteBuffer);
        byteBuffer.putInt(this.streamCfg.ptzPort);
        byteBuffer.putInt(this.iotInfo.devType);
        byteBuffer.putInt(this.iotInfo.bindStatus);
        // A record built without a read has no reserved bytes, so bytes() hands over an empty
        // array instead.
        byteBuffer.put(this.getBufByLen(bytes(this.reserved), RESERVED));
        ((Buffer) byteBuffer).rewind();
        return byteBuffer;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    private static byte[] bytes(byte[] b) {
        return b == null ? new byte[0] : b;
    }

    private static String str(byte[] b) {
        // trim removes every character up to a space, so it strips the NUL padding along with
        // spaces: a serial stored in 64 bytes comes back without its zeros. Bytes are decoded with
        // the platform's default charset.
        return b == null ? "" : new String(b).trim();
    }

    public String getIpc_sn() {
        return str(ipc_sn);
    }

    public void setIpc_sn(String ipc_sn) {
        // Kept as the string's default-charset bytes; only writing fits them to the 64-byte slot.
        this.ipc_sn = ipc_sn.getBytes();
    }

    public String getDeviceType() {
        return str(deviceType);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType.getBytes();
    }

    public String getCloudId() {
        return str(cloudId);
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId.getBytes();
    }

    public int getBindMode() {
        return bindMode;
    }

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    public LanConfig getLanCfg() {
        return lanCfg;
    }

    public StreamConfig getStreamCfg() {
        return streamCfg;
    }

    public IotInfo getIotInfo() {
        return iotInfo;
    }

    /** Network part of the entry (96 bytes). */
    public static class LanConfig {
        /**
         * Empty strings until a read, so write always has text for each slot.
         */
        String IPAddress = "";
        String NetMask = "";
        String GateWay = "";

        void read(ByteBuffer bb) {
            IPAddress = readStr(bb, 32);
            NetMask = readStr(bb, 32);
            GateWay = readStr(bb, 32);
        }

        void write(ByteBuffer bb) {
            writeStr(bb, IPAddress, 32);
            writeStr(bb, NetMask, 32);
            writeStr(bb, GateWay, 32);
        }

        public String getIPAddress() {
            return IPAddress;
        }

        public void setIPAddress(String IPAddress) {
            this.IPAddress = IPAddress;
        }

        public void setNetMask(String netMask) {
            this.NetMask = netMask;
        }

        public void setGateWay(String gateWay) {
            this.GateWay = gateWay;
        }
    }

    /** Stream part of the entry: the port LocLoginDev uses. */
    public static class StreamConfig {
        int ptzPort;

        public int getPtzPort() {
            return ptzPort;
        }

        public void setPtzPort(int ptzPort) {
            this.ptzPort = ptzPort;
        }
    }

    /** IoT part of the entry: device kind (0/4 Wi-Fi, 3 4G) and bind status (0 unbound, 1 config sent, 2 bound). */
    public static class IotInfo {
        int devType;
        int bindStatus;

        public int getDevType() {
            return devType;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(int bindStatus) {
            this.bindStatus = bindStatus;
        }
    }

    /**
     * Reads exactly len bytes whatever text they hold, which keeps the next field at its offset.
     */
    static String readStr(ByteBuffer bb, int len) {
        byte[] b = new byte[len];
        bb.get(b);
        return new String(b).trim();
    }

    static void writeStr(ByteBuffer bb, String s, int len) {
        byte[] b = new byte[len];
        byte[] src = s == null ? new byte[0] : s.getBytes();
        // A longer string is cut at len bytes, and a shorter one is followed by zeros: 12 bytes of
        // address text fill 12 bytes and leave 20 NULs.
        System.arraycopy(src, 0, b, 0, Math.min(src.length, len));
        bb.put(b);
    }
}
