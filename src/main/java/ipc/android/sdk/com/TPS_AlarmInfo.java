/*
 * Maps a 184-byte alarm record into fields and back: a device ID, four ints, a 128-byte
 * description and two more ints. Reading starts at the caller's buffer position, and writing fills
 * a new buffer in the same order.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TPS_AlarmInfo extends AbstractDataSerialBase {
	/**
	 * 32 + 4 × 4 + 128 + 2 × 4 = 184.
	 */
	public static final int SIZE = 184;
	private static final int DESC_LEN = 128;
	/** 公共字段 **/
	private byte[] szDevId;
	private int nTimestamp; // 报警或者清除时间
	private int nType; // 报警类型
	private int nIsRaise; // 是否是报警点
	private int nAlarmLevel; // 报警级别
	/** 独有字段 **/
	private byte[] szDesc; // 报警或清除描述
	private int nChannelId; // 通道号
	private int nSrc; // 来源

	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_AlarmInfo()).byteBufferToObject(byteBuffer);
	}

	/**
	 * Consumes 184 bytes and leaves the position after them; ints follow the byte order already
	 * set on the buffer.
	 */
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		// 公共字段
		this.szDevId = new byte[32];
		byteBuffer.get(this.szDevId);
		this.nTimestamp = byteBuffer.getInt();
		this.nType = byteBuffer.getInt();
		this.nIsRaise = byteBuffer.getInt();
		this.nAlarmLevel = byteBuffer.getInt();
		// 独有字段
		this.szDesc = new byte[DESC_LEN];
		byteBuffer.get(this.szDesc);
		this.nChannelId = byteBuffer.getInt();
		this.nSrc = byteBuffer.getInt();
		return this;
	}

	public String getSzDesc() {
		// Decodes the description with the default charset; trim drops NUL padding, and a null
		// array gives an empty string.
		return ((this.szDesc == null) ? "" : new String(this.szDesc).trim());
	}

	public String getSzDevId() {
		return ((this.szDevId == null) ? "" : new String(this.szDevId).trim());
	}

	public int getnAlarmLevel() {
		return this.nAlarmLevel;
	}

	public int getnChannelId() {
		return this.nChannelId;
	}

	public int getnIsRaise() {
		return this.nIsRaise;
	}

	public int getnTimestamp() {
		return this.nTimestamp;
	}

	public int getnType() {
		return this.nType;
	}

	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		// 公共字段
		byteBuffer.put(this.getBufByLen(this.szDevId, 32));
		byteBuffer.putInt(this.nTimestamp);
		byteBuffer.putInt(this.nType);
		byteBuffer.putInt(this.nIsRaise);
		byteBuffer.putInt(this.nAlarmLevel);
		// 独有字段
		byteBuffer.put(this.getBufByLen(this.szDesc, DESC_LEN));
		byteBuffer.putInt(this.nChannelId);
		byteBuffer.putInt(this.nSrc);
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}

	public void setSzDesc(byte[] szDesc) {
		this.szDesc = szDesc;
	}

	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}

	public void setnAlarmLevel(int nAlarmLevel) {
		this.nAlarmLevel = nAlarmLevel;
	}

	public void setnChannelId(int nChannelId) {
		this.nChannelId = nChannelId;
	}

	public void setnIsRaise(int nIsRaise) {
		this.nIsRaise = nIsRaise;
	}

	public void setnTimestamp(int nTimestamp) {
		this.nTimestamp = nTimestamp;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

}
