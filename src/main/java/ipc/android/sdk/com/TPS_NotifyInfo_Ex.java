/*
 * Maps an extended notification whose info part carries its own length: device ID, result, info
 * length, a 256-byte call flag, then the info bytes. Reading takes exactly as many info bytes as
 * the length field says. Writing always reserves a 1440-byte slot and records the info length,
 * capped at 1440.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 扩展实时响应 TPS_NotifyInfo_Ex
 * 
 */
public class TPS_NotifyInfo_Ex extends AbstractDataSerialBase {
	/**
	 * 32 + 4 + 4 + 256 + 1440 = 1736, the size of the written buffer.
	 */
	public int SIZE = 1736;
	byte[] szDevId;// 设备ID
	int nResult;// 结果
	int nInfoLength;//附加信息长度
	byte[] szCallFlag;
	byte[] szInfo;// 响应信息
    
    public TPS_NotifyInfo_Ex() {
    }
	/**
	 * The length is taken from szInfo, so szInfo must be non-null. szCallFlag stays null here and
	 * is later written from an empty array.
	 */
	public TPS_NotifyInfo_Ex(byte[] szDevId, int nResult, byte[] szInfo) {
		this.szDevId = szDevId;
		this.nResult = nResult;
		this.nInfoLength = szInfo.length;
		this.szInfo = szInfo;
	}
	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_NotifyInfo_Ex()).byteBufferToObject(byteBuffer);
	}
	@Override
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		this.szDevId = new byte[32];
		byteBuffer.get(this.szDevId);
		this.nResult = byteBuffer.getInt();
		this.nInfoLength = byteBuffer.getInt();
		this.szCallFlag = new byte[256];
		byteBuffer.get(this.szCallFlag);
		// Checks the length read from the wire before allocating: a negative value, or one larger
		// than the bytes left, throws BufferUnderflowException. With 1440 bytes remaining, a
		// length of 10 reads 10 bytes and leaves 1430 unread, while 2000 throws.
		if (this.nInfoLength < 0 || this.nInfoLength > byteBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		this.szInfo = new byte[this.nInfoLength];
		byteBuffer.get(this.szInfo);
		return this;
	}
	public String getNotifyStr() {
		// Has no null check, unlike getSzInfo, so szInfo must already be set.
		return new String(szInfo).trim();
	}
	public String getSzCallFlag() {
		return ((this.szCallFlag == null) ? "" : new String(this.szCallFlag)
				.trim());
	}
	public String getSzDevId() {
		return ((this.szDevId == null) ? "" : new String(this.szDevId)
				.trim());
	}
	public String getSzInfo() {
		return ((this.szInfo == null) ? "" : new String(this.szInfo)
				.trim());
	}
	public int getnInfoLength() {
		return this.nInfoLength;
	}
	public int getnResult() {
		return this.nResult;
	}
	/**
	 * Writes the fields in the order byteBufferToObject reads them, info in a 1440-byte slot
	 * (1736 bytes) with the length of the info bytes written.
	 */
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.put(this.getBufByLen(this.szDevId, 32));
		byteBuffer.putInt(this.nResult);
		// The written length comes from szInfo.length, not from nInfoLength, so setnInfoLength
		// does not affect this output. For example, a 2000-byte info is recorded as 1440.
		byteBuffer.putInt(Math.min(this.szInfo.length, 1440));
		// A null call flag is replaced by an empty array, so the 256-byte slot is still written
		// and the info stays at offset 296.
		byteBuffer.put(this.getBufByLen(this.szCallFlag == null ? new byte[0] : this.szCallFlag, 256));
		byteBuffer.put(this.getBufByLen(this.szInfo, 1440));
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}
	public void setSzCallFlag(byte[] szCallFlag) {
		this.szCallFlag = szCallFlag;
	}
	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}
	public void setSzInfo(byte[] szInfo) {
		this.szInfo = szInfo;
	}
	public void setnInfoLength(int nInfoLength) {
		this.nInfoLength = nInfoLength;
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
		strBuilder.append("TPS_NotifyInfo_Ex:[");
		strBuilder.append("szDevId=").append(this.getSzDevId()).append(",");
		strBuilder.append("nResult=").append(this.nResult).append(",");
		strBuilder.append("nInfoLength=").append(this.nInfoLength).append(",");
		strBuilder.append("szCallFlag=").append(this.getSzCallFlag()).append(",");
		strBuilder.append("szInfo=").append(this.getSzInfo());
		strBuilder.append("]}");
		return strBuilder.toString();
	}
}
