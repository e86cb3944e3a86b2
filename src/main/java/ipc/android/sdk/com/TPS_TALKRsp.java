package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 创建双向语音请求响应信息
 *
 * */
public class TPS_TALKRsp extends AbstractDataSerialBase {


    /**
     * Fixed wire size: 32 + 6 * 4 + 56 = 112 bytes. The read and write order below must match this
     * layout, and the audio block must take exactly 56 bytes.
     */
    public final static int SIZE = 32 + // szDevId
            4 + // nResult
            4 + // nTransPro
            4 + // nVssSvrIP
            4 + // nMediaSendPort
            4 + // nMediaRecvPort
            4 + // nSvrInst
            56;// audioParam

    /**
     * 设备ID
     */
    private byte[] szDevId;

    /**
     * 结果
     */
    private int nResult;

    /**
     * 传输协议
     */
    private int nTransPro;

    /**
     * 媒体服务ip
     */
    private int nVssSvrIP;

    /**
     * 发流端口
     */
    private int nMediaSendPort;

    /**
     * 收流端口
     */
    private int nMediaRecvPort;

    /**
     * 服务器实例号
     */
    private int nSvrInst;
    /**
     * 音频参数
     */
    private TPS_AUDIO_PARAM audioParam;

    /**
     *
     * @param buffer
     * @return 返回一个TPS_TALKRsp对象
     */
    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        // Reads from the buffer's current position and advances it by one record. The caller must
        // set the buffer's byte order first.
        return new TPS_TALKRsp().byteBufferToObject(buffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {

        // Field order must match objectToByteBuffer. Fewer than 112 remaining bytes throws
        // BufferUnderflowException, leaving the fields read so far already set.
        szDevId = new byte[32];
        buffer.get(szDevId);
        nResult = buffer.getInt();
        nTransPro = buffer.getInt();
        nVssSvrIP = buffer.getInt();
        nMediaSendPort = buffer.getInt();
        nMediaRecvPort = buffer.getInt();
        nSvrInst = buffer.getInt();
        // The audio block follows the six ints directly, with no padding.
        audioParam = (TPS_AUDIO_PARAM) TPS_AUDIO_PARAM
                .createObjectByByteBuffer(buffer);

        return this;
    }

    /**
     * @return the audioParam
     */
    public TPS_AUDIO_PARAM getAudioParam() {
        return audioParam;
    }

    /**
     * @return the szDevId
     */
    public String getSzDevId() {
        // Decodes with the platform default charset. trim() also strips trailing NUL padding,
        // because NUL is below space.
        return (szDevId == null ? "" : new String(szDevId).trim());
    }

    /**
     * @return the nMediaRecvPort
     */
    public int getnMediaRecvPort() {
        return nMediaRecvPort;
    }

    /**
     * @return the nMediaSendPort
     */
    public int getnMediaSendPort() {
        return nMediaSendPort;
    }

    /**
     * @return the nResult
     */
    public int getnResult() {
        return nResult;
    }

    /**
     * @return the nSvrInst
     */
    public int getnSvrInst() {
        return nSvrInst;
    }

    /**
     * @return the nTransPro
     */
    public int getnTransPro() {
        return nTransPro;
    }

    /**
     * @return the nVssSvrIP
     */
    public int getnVssSvrIP() {
        return nVssSvrIP;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        // The buffer has exactly SIZE capacity. Writing more than 112 bytes throws
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(byteOrder);
        buffer.put(getBufByLen(szDevId, 32));
        buffer.putInt(nResult);
        buffer.putInt(nTransPro);
        buffer.putInt(nVssSvrIP);
        buffer.putInt(nMediaSendPort);
        buffer.putInt(nMediaRecvPort);
        buffer.putInt(nSvrInst);
        // audioParam must be set before serialising, or this throws NullPointerException.
        buffer.put(audioParam.objectToByteBuffer(byteOrder));
        // Returns the buffer positioned at 0 with its limit at SIZE, ready to read or send.
        buffer.rewind();
        return buffer;
    }

    /**
     * @param audioParam the audioParam to set
     */
    public void setAudioParam(TPS_AUDIO_PARAM audioParam) {
        this.audioParam = audioParam;
    }

    /**
     * @param szDevId the szDevId to set
     */
    public void setSzDevId(byte[] szDevId) {
        this.szDevId = szDevId;
    }

    /**
     * @param nMediaRecvPort the nMediaRecvPort to set
     */
    public void setnMediaRecvPort(int nMediaRecvPort) {
        this.nMediaRecvPort = nMediaRecvPort;
    }

    /**
     * @param nMediaSendPort the nMediaSendPort to set
     */
    public void setnMediaSendPort(int nMediaSendPort) {
        this.nMediaSendPort = nMediaSendPort;
    }

    /**
     * @param nResult the nResult to set
     */
    public void setnResult(int nResult) {
        this.nResult = nResult;
    }

    /**
     * @param nSvrInst the nSvrInst to set
     */
    public void setnSvrInst(int nSvrInst) {
        this.nSvrInst = nSvrInst;
    }

    /**
     * @param nTransPro the nTransPro to set
     */
    public void setnTransPro(int nTransPro) {
        this.nTransPro = nTransPro;
    }

    /**
     * @param nVssSvrIP the nVssSvrIP to set
     */
    public void setnVssSvrIP(int nVssSvrIP) {
        this.nVssSvrIP = nVssSvrIP;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {

        // Requires a non-null audioParam.
        return "{TPS_TALKRsp:[" +
                "szDevId=" + getSzDevId() +
                ",nTransPro=" + nTransPro +
                ",nVssSvrIP=" + nVssSvrIP +
                ",nMediaSendPort=" + nMediaSendPort +
                ",nMediaRecvPort=" + nMediaRecvPort +
                ",nResult=" + nResult +
                ",audioParam=" + audioParam.toString() +
                "]}";
    }

}
