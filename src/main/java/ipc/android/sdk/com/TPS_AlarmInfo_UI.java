/*
 * Holds an alarm for display: the same 184-byte wire layout as the plain alarm record, plus local
 * fields for an alarm ID, image and video attachment strings and three flags. Only the wire fields
 * are read from or written to buffers. The local fields are set through setters and stay at 0 or
 * null after byteBufferToObject.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TPS_AlarmInfo_UI extends AbstractDataSerialBase {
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
	
	/**
	 * None of the fields from here on appear in byteBufferToObject or objectToByteBuffer, so they
	 * never travel in the byte layout.
	 */
	private long nAlarmId;//告警ID
	private String szAttachmentImage;//告警关联图片
	private String szAttachmentVideo;//告警关联视频
	private int nIsThumbnailCached;// 告警图片是否已经存入缓存
	private int nIsDeleted; // 是否已删除
	private int nIsCloud; // 是否为云告警

	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_AlarmInfo_UI()).byteBufferToObject(byteBuffer);
	}

	/**
	 * Reads 184 bytes from the current position in wire order, so the same bytes parsed by the
	 * plain alarm record give the same wire fields here.
	 */
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		// 公共字段
		szDevId = new byte[32];
		byteBuffer.get(szDevId);
		nTimestamp = byteBuffer.getInt();
		nType = byteBuffer.getInt();
		nIsRaise = byteBuffer.getInt();
		nAlarmLevel = byteBuffer.getInt();
		// 独有字段
		szDesc = new byte[DESC_LEN];
		byteBuffer.get(szDesc);
		nChannelId = byteBuffer.getInt();
		nSrc = byteBuffer.getInt();
		return this;
	}

	public String getSzAttachmentImage() {
		// Returns null until a setter has run, unlike the byte-array getters, which return an
		// empty string for null.
		return szAttachmentImage;
	}

	public String getSzAttachmentVideo() {
		return szAttachmentVideo;
	}

	public String getSzDesc() {
		// Decodes with the default charset and trims padding; a null array gives an empty string.
		return ((szDesc == null) ? "" : new String(szDesc).trim());
	}

	public String getSzDevId() {
		return ((szDevId == null) ? "" : new String(szDevId).trim());
	}

	public long getnAlarmId() {
		return nAlarmId;
	}

	public int getnAlarmLevel() {
		return nAlarmLevel;
	}

	public int getnChannelId() {
		return nChannelId;
	}

	public int getnIsCloud() {
		return nIsCloud;
	}

	public int getnIsDeleted() {
		return nIsDeleted;
	}

	public int getnIsRaise() {
		return nIsRaise;
	}

	public int getnIsThumbnailCached() {
		return nIsThumbnailCached;
	}

	public int getnTimestamp() {
		return nTimestamp;
	}

	public int getnType() {
		return nType;
	}

	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		// 公共字段
		byteBuffer.put(getBufByLen(szDevId, 32));
		byteBuffer.putInt(nTimestamp);
		byteBuffer.putInt(nType);
		byteBuffer.putInt(nIsRaise);
		byteBuffer.putInt(nAlarmLevel);
		// 独有字段
		byteBuffer.put(getBufByLen( szDesc, DESC_LEN));
		byteBuffer.putInt(this.nChannelId);
		byteBuffer.putInt(nSrc);
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}

	public void setSzAttachmentImage(String szAttachmentImage) {
		this.szAttachmentImage = szAttachmentImage;
	}

	public void setSzAttachmentVideo(String szAttachmentVideo) {
		this.szAttachmentVideo = szAttachmentVideo;
	}

	public void setSzDesc(byte[] szDesc) {
		this.szDesc = szDesc;
	}

	public void setSzDevId(byte[] szDevId) {
		this.szDevId = szDevId;
	}

	public void setnAlarmId(long nAlarmId) {
		this.nAlarmId = nAlarmId;
	}

	public void setnAlarmLevel(int nAlarmLevel) {
		this.nAlarmLevel = nAlarmLevel;
	}

	public void setnChannelId(int nChannelId) {
		this.nChannelId = nChannelId;
	}

	public void setnIsCloud(int nIsCloud) {
		this.nIsCloud = nIsCloud;
	}

	public void setnIsDeleted(int nIsDeleted) {
		this.nIsDeleted = nIsDeleted;
	}

	public void setnIsRaise(int nIsRaise) {
		this.nIsRaise = nIsRaise;
	}

	public void setnIsThumbnailCached(int nIsThumbnailCached) {
		this.nIsThumbnailCached = nIsThumbnailCached;
	}

	public void setnTimestamp(int nTimestamp) {
		this.nTimestamp = nTimestamp;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

}
