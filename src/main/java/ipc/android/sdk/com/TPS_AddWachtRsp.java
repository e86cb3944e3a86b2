/*
 * Maps a 444-byte watch response into fields and back: a 32-byte device ID, ten ints, then a
 * nested video block and a nested audio block. Reading walks a single buffer, and each nested
 * class consumes its own bytes from the shared position, so the order of steps in
 * byteBufferToObject fixes the layout. Writing builds each nested block in the same byte order and
 * copies it in after the header. hasAudio interprets the media type taken from the wire.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 添加设备监看应答
 * 
 */
@XStreamAlias("TPS_AddWachtRsp")
public class TPS_AddWachtRsp extends AbstractDataSerialBase {
	/**
	 * The header is 32 + 10 × 4 = 72 bytes, and with the 56-byte audio block that leaves 316 of
	 * the 444 bytes for the video block.
	 */
	public static final int SIZE = 444;

	/** 公共字段 **/
	private byte[] szDevId;	// 设备ID
	/** stream response **/
	private int nResult; // 应答错误码
	private int nTransPro; // 传输协议
	private int nFSM; // 组播流发送模式
	private int nMulIp; // 组播流地址
	private int nMulPort; // 组播流端口
	private int nMediaType; // 媒体类型 256、257:含音频
	private int nMediaSendPort; // 媒体发送端口
	private int nMediaRecvPort; // 媒体接收端口
	private int nVssSvrIP;// VSS服务IP
	private int nSvrInst; // 服务实例ID
	private TPS_VIDEO_PARAM videoParam;	// 视频信息
	private TPS_AUDIO_PARAM audioParam;	// 音频信息

	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_AddWachtRsp()).byteBufferToObject(byteBuffer);
	}

	/**
	 * Reads in place from the caller's current position and leaves the position just after the
	 * audio block. The nested creators must run after the ten ints, video before audio, because
	 * each one starts wherever the previous step stopped.
	 */
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		this.szDevId = new byte[32];
		byteBuffer.get(this.szDevId);
		this.nResult = byteBuffer.getInt();
		this.nTransPro = byteBuffer.getInt();
		this.nFSM = byteBuffer.getInt();
		this.nMulIp = byteBuffer.getInt();
		this.nMulPort = byteBuffer.getInt();
		this.nMediaType = byteBuffer.getInt();
		this.nMediaSendPort = byteBuffer.getInt();
		this.nMediaRecvPort = byteBuffer.getInt();
		this.nVssSvrIP = byteBuffer.getInt();
		this.nSvrInst = byteBuffer.getInt();
		this.videoParam= (TPS_VIDEO_PARAM) TPS_VIDEO_PARAM.createObjectByByteBuffer(byteBuffer);
		this.audioParam = (TPS_AUDIO_PARAM)TPS_AUDIO_PARAM.createObjectByByteBuffer(byteBuffer);
		return this;
	}
	public TPS_AUDIO_PARAM getAudioParam() {
		return this.audioParam;
	}
	public String getSzDevId() {
		// A null array gives an empty string; otherwise the bytes are decoded with the default
		// charset and trim strips the NUL padding.
		return ((this.szDevId == null) ? "" : new String(this.szDevId)
				.trim());
	}
	public TPS_VIDEO_PARAM getVideoParam() {
		return this.videoParam;
	}
	public int getnFSM() {
		return this.nFSM;
	}
	public int getnMediaRecvPort() {
		return this.nMediaRecvPort;
	}
	public int getnMediaSendPort() {
		return this.nMediaSendPort;
	}
	public int getnMediaType() {
		return this.nMediaType;
	}
	public int getnMulIp() {
		return this.nMulIp;
	}
	public int getnMulPort() {
		return this.nMulPort;
	}
	public int getnResult() {
		return this.nResult;
	}
	public int getnSvrInst() {
		return this.nSvrInst;
	}
	public int getnTransPro() {
		return this.nTransPro;
	}
	public int getnVssSvrIP() {
		return this.nVssSvrIP;
	}
	/**
	 * True only for media types 256 and 257; any other value, including 0 on a freshly built
	 * object, reports no audio.
	 */
	public boolean hasAudio() {
		return nMediaType == 256 || nMediaType == 257; 
	}
	/**
	 * Both nested params must be set before calling, because their serializers are called
	 * directly.
	 */
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.put(this.getBufByLen(this.szDevId, 32));
		byteBuffer.putInt(this.nResult);
		byteBuffer.putInt(this.nTransPro);
		byteBuffer.putInt(this.nFSM);
		byteBuffer.putInt(this.nMulIp);
		byteBuffer.putInt(this.nMulPort);
		byteBuffer.putInt(this.nMediaType);
		byteBuffer.putInt(this.nMediaSendPort);
		byteBuffer.putInt(this.nMediaRecvPort);
		byteBuffer.putInt(this.nVssSvrIP);
		byteBuffer.putInt(this.nSvrInst);
		// Each nested buffer comes back rewound, so put copies its whole content. Passing the same
		// byteOrder keeps the nested ints in the header's byte order.
		byteBuffer.put(this.videoParam.objectToByteBuffer(byteOrder));
		byteBuffer.put(this.audioParam.objectToByteBuffer(byteOrder));
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}

	public void setAudioParam(TPS_AUDIO_PARAM audioParam) {
		this.audioParam = audioParam;
	}
	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}
	public void setVideoParam(TPS_VIDEO_PARAM videoParam) {
		this.videoParam = videoParam;
	}

	public void setnFSM(int nFSM) {
		this.nFSM = nFSM;
	}
	
	public void setnMediaRecvPort(int nMediaRecvPort) {
		this.nMediaRecvPort = nMediaRecvPort;
	}

	public void setnMediaSendPort(int nMediaSendPort) {
		this.nMediaSendPort = nMediaSendPort;
	}
	
	public void setnMediaType(int nMediaType) {
		this.nMediaType = nMediaType;
	}

	public void setnMulIp(int nMulIp) {
		this.nMulIp = nMulIp;
	}

	public void setnMulPort(int nMulPort) {
		this.nMulPort = nMulPort;
	}

	public void setnResult(int nResult) {
		this.nResult = nResult;
	}

	public void setnSvrInst(int nSvrInst) {
		this.nSvrInst = nSvrInst;
	}
	
	public void setnTransPro(int nTransPro) {
		this.nTransPro = nTransPro;
	}

	public void setnVssSvrIP(int nVssSvrIP) {
		this.nVssSvrIP = nVssSvrIP;
	}

	public int sizeOf() {
		return SIZE;
	}

	/**
	 * Needs both nested params set, because their toString is called directly.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{");
		strBuilder.append("TPS_AddWachtRsp:[");
		strBuilder.append("szDevId=").append(getSzDevId()).append(",");
		strBuilder.append("nTransPro=").append(this.nTransPro).append(",");
		strBuilder.append("nFSM=").append(this.nFSM).append(",");
		strBuilder.append("nMulIp=").append(this.nMulIp).append(",");
		strBuilder.append("nMulPort=").append(this.nMulPort).append(",");
		strBuilder.append("nMediaType=").append(this.nMediaType).append(",");
		strBuilder.append("nMediaSendPort=").append(this.nMediaSendPort)
				.append(",");
		strBuilder.append("nMediaRecvPort=").append(this.nMediaRecvPort)
				.append(",");
		strBuilder.append("nVssSvrIP=").append(this.nVssSvrIP).append(",");
		strBuilder.append("nResult=").append(this.nResult).append(",");
		strBuilder.append("videoParam=").append(this.videoParam.toString()).append(",");
		strBuilder.append("audioParam=").append(this.audioParam.toString());
		strBuilder.append("]}");
		return strBuilder.toString();
	}

}
