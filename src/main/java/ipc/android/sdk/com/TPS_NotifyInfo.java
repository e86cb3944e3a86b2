/*
 * Maps a notification into fields and back: a 32-byte device ID, an int result and a 1440-byte
 * info text. Reading starts at the caller's buffer position, and writing builds a new SIZE-byte
 * buffer.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 实时响应 TPS_NotifyInfo
 * 
 */
public class TPS_NotifyInfo extends AbstractDataSerialBase {
	/**
	 * The fields take 32 + 4 + 1440 = 1476 bytes; the last 4 of the 1480 stay zero when written
	 * and are not read.
	 */
	public static final int SIZE = 1480;
	byte[] szDevId;// 设备ID
	int nResult;// 结果
	/* szInfo字段最大为1440 */
	byte[] szInfo;// 响应信息
    
    public TPS_NotifyInfo() {
    }
	/**
	 * Stores the given arrays as they are. Their lengths only matter on writing, where they are
	 * passed with the slot lengths 32 and 1440.
	 */
	public TPS_NotifyInfo(byte[] szDevId, int nResult, byte[] szInfo) {
		this.szDevId = szDevId;
		this.nResult = nResult;
		this.szInfo = szInfo;
	}
	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_NotifyInfo()).byteBufferToObject(byteBuffer);
	}
	@Override
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		this.szDevId = new byte[32];
		byteBuffer.get(this.szDevId);
		this.nResult = byteBuffer.getInt();
		this.szInfo = new byte[1440];
		byteBuffer.get(this.szInfo);
		return this;
	}
	public String getNotifyStr() {
		// Unlike getSzInfo this has no null check, so szInfo must already be set by a read or a
		// setter.
		return new String(szInfo).trim();
	}
	public String getSzDevId() {
		return ((this.szDevId == null) ? "" : new String(this.szDevId)
				.trim());
	}
	public String getSzInfo() {
		return ((this.szInfo == null) ? "" : new String(this.szInfo)
				.trim());
	}
	public int getnResult() {
		return this.nResult;
	}
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.put(this.getBufByLen(this.szDevId, 32));
		byteBuffer.putInt(this.nResult);
		byteBuffer.put(this.getBufByLen(this.szInfo, 1440));
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}
	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}
	public void setSzInfo(byte[] szInfo) {
		this.szInfo = szInfo;
	}
	public void setnResult(int resultValue) {
		this.nResult = resultValue;
	}
	public int sizeOf() {
		return SIZE;
	}
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{");
		strBuilder.append("TPS_NotifyInfo:[");
		strBuilder.append("szDevId=").append(this.getSzDevId()).append(",");
		strBuilder.append("nResult=").append(this.nResult).append(",");
		strBuilder.append("szInfo=").append(this.getSzInfo());
		strBuilder.append("]}");
		return strBuilder.toString();
	}
}
