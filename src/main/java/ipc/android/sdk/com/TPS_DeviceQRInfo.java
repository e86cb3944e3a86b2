/*
 * Maps an 80-byte device lookup record into fields and back. The record holds a 32-byte serial
 * number, a 32-byte device ID and four ints for type, subtype, online state and a return value.
 * Reading and writing follow the same order, serial number first.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TPS_DeviceQRInfo extends AbstractDataSerialBase {
	/**
	 * 32 + 32 + 4 × 4 = 80.
	 */
	public static final int SIZE = 80;
	/** 公共字段 **/
	private byte[] szDevSN;// 设备产品序列号
	private byte[] szDevId;// 设备ID
	private int nType; // 设备的一级分类
	private int nSubType;// 设备的二级分类
	private int nIsOnline;// 设备是否在线
	private int nRetValue;// 返回值
	
	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_DeviceQRInfo()).byteBufferToObject(byteBuffer);
	}

	@Override
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		this.szDevSN = new byte[32];
		byteBuffer.get(this.szDevSN);
		this.szDevId = new byte[32];
		byteBuffer.get(this.szDevId);
		this.nType = byteBuffer.getInt();
		this.nSubType = byteBuffer.getInt();
		this.nIsOnline = byteBuffer.getInt();
		this.nRetValue = byteBuffer.getInt();
		return this;
	}

	public String getSzDevId() {
		return ((this.szDevId == null) ? "" : new String(this.szDevId).trim());
	}
	
	public String getSzDevSN() {
		return ((this.szDevSN == null) ? "" : new String(this.szDevSN).trim());
	}
	
	public int getnIsOnline() {
		return nIsOnline;
	}

	public int getnRetValue() {
		return nRetValue;
	}
	
	public int getnSubType() {
		return nSubType;
	}

	public int getnType() {
		return nType;
	}
	
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		// Both strings are passed with the slot length 32, so the four ints land at offsets 64 to
		// 76, the same offsets the reader uses.
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.put(this.getBufByLen(this.szDevSN, 32));
		byteBuffer.put(this.getBufByLen(this.szDevId, 32));
		byteBuffer.putInt(this.nType);
		byteBuffer.putInt(this.nSubType);
		byteBuffer.putInt(this.nIsOnline);
		byteBuffer.putInt(this.nRetValue);
		
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}
	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}
	
	public void setSzDevSN(byte[] szDevSN) {
		this.szDevSN = szDevSN;
	}

	public void setnIsOnline(int isOnline) {
		this.nIsOnline = isOnline;
	}
	
	public void setnRetValue(int retValue) {
		this.nRetValue = retValue;
	}

	public void setnSubType(int subType) {
		this.nSubType = subType;
	}

	public void setnType(int type) {
		this.nType = type;
	}
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("{");
		sBuilder.append("TPS_DeviceQRInfo:[");
		sBuilder.append("szDevSN=").append(new String(this.szDevSN).trim()).append(",");
		sBuilder.append("szDevId=").append(new String(this.szDevId).trim()).append(",");
		sBuilder.append("nType=").append(this.nType).append(",");
		sBuilder.append("nSubType=").append(this.nSubType).append(",");
		sBuilder.append("nIsOnline=").append(this.nIsOnline).append(",");
		sBuilder.append("nRetValue=").append(this.nRetValue);
		sBuilder.append("]}");
		return sBuilder.toString();
	}
}
