/*
 * Maps a fixed 212-byte binary user record to and from a ByteBuffer: two 64-byte text fields,
 * three int flags, a 32-byte email, a mobile flag, a 32-byte mobile number and a final flag.
 * byteBufferToObject reads the fields in exactly the order objectToByteBuffer writes them, and
 * SIZE sums their widths, so the three must change together. Text fields are kept as raw
 * fixed-width bytes and returned as trimmed strings, and the bind flags are ints exposed as
 * booleans.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TPS_THIRD_USER_INFO extends AbstractDataSerialBase {
	/**
	 * 64+64+4+4+4+32+4+32+4 = 212 bytes; used for the allocation in objectToByteBuffer and
	 * returned by sizeOf.
	 */
	public final static int SIZE = 64 + // szUserName
			64 + // szUserId
			4 + // nIsModify
			4 + // nAccountStatus
			4 + // nIsBindEmail
			32 + // szEmail
			4 + // nIsBindMobile 
			32 + // szMobile
			4 ;// nIsBindWechat


    /**
     * 用户名
     */
    private byte[] szUserName;
    /**
     * 用户唯一Id
     */
    private byte[] szUserId;
    /**
     * 该结构是否是修改过得
     */
    private int nIsModify;
    /**
     * 用户账号状态
     */
    private int nAccountStatus;
    /**
     * 是否已绑定邮箱
     */
    private int nIsBindEmail;
    /**
     * 绑定邮箱
     */
    private byte[] szEmail;
    /**
     * 是否已绑定手机号
     */
    private int nIsBindMobile;
    /**
     * 绑定手机号
     */
    private byte[] szMobile;
    /**
     * 是否绑定微信
     */
    private int nIsBindWechat;


    /**
     * Consumes 212 bytes from the buffer's current position; the ints are read in whatever byte
     * order the caller has set on the buffer.
     */
    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new TPS_THIRD_USER_INFO().byteBufferToObject(buffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Each array is allocated at its full slot width so get fills it completely; if fewer
        // bytes remain, ByteBuffer throws BufferUnderflowException partway through, leaving the
        // earlier fields already set.
        this.szUserName = new byte[64];
        buffer.get(this.szUserName);
        this.szUserId = new byte[64];
        buffer.get(this.szUserId);
        this.nIsModify = buffer.getInt();
        this.nAccountStatus = buffer.getInt();
        this.nIsBindEmail = buffer.getInt();
        this.szEmail = new byte[32];
        buffer.get(this.szEmail);
        this.nIsBindMobile = buffer.getInt();
        this.szMobile = new byte[32];
        buffer.get(this.szMobile);
        this.nIsBindWechat = buffer.getInt();
        return this;
    }

    public int getAccountStatus() {
        return nAccountStatus;
    }

    public String getSzUserId() {
        // Decoded with the platform default charset; trim drops trailing zero padding because it
        // strips characters up to U+0020, so "abc" followed by 61 zero bytes reads as "abc".
        // Returns "" before any parse or set.
        return szUserId == null ? "" : new String(szUserId).trim();
    }

    public String getSzUserName() {
        return szUserName == null ? "" : new String(szUserName).trim();
    }

    public boolean getnIsBindEmail() {
        // Only the value 1 reads as true; 0, 2 or -1 all read as false.
        return nIsBindEmail == 1;
    }

    public boolean getnIsBindMobile() {
        return nIsBindMobile == 1;
    }

    public boolean getnIsBindWechat() {
        return nIsBindWechat == 1;
    }

    public int getnIsModify() {
        return nIsModify;
    }

    public String getszEmail() {
        return szEmail == null ? "" : new String(szEmail).trim();
    }

    public String getszMobile() {
        return szMobile == null ? "" : new String(szMobile).trim();
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(byteOrder);
        // The widths passed here must equal the ones used when reading, or every later field lands
        // at the wrong offset.
        buffer.put(getBufByLen(szUserName, 64));
        buffer.put(getBufByLen(szUserId, 64));
        buffer.putInt(nIsModify);
        buffer.putInt(nAccountStatus);
        buffer.putInt(nIsBindEmail);
        buffer.put(getBufByLen(szEmail, 32));
        buffer.putInt(nIsBindMobile);
        buffer.put(getBufByLen(szMobile, 32));
        buffer.putInt(nIsBindWechat);
        // Rewinding sets the position to 0 so the caller can read all 212 bytes that were just
        // written.
        buffer.rewind();
        return buffer;
    }

    public void setAccountStatus(int nAccountStatus) {
        this.nAccountStatus = nAccountStatus;
    }

    public void setSzUserId(byte[] szUserId) {
        this.szUserId = szUserId;
    }

    public void setSzUserName(byte[] szUserName) {
        this.szUserName = szUserName;
    }

    public void setnIsBindEmail(boolean nIsBindEmail) {
        // Writes 1 or 0, the values the matching getter treats as true and false.
        this.nIsBindEmail = nIsBindEmail ? 1 : 0;
    }

    public void setnIsBindMobile(boolean nIsBindMobile) {
        this.nIsBindMobile = nIsBindMobile ? 1 : 0;
    }

    public void setnIsBindWechat(boolean nIsBindWechat) {
        this.nIsBindWechat = nIsBindWechat ? 1 : 0;
    }

    public void setnIsModify(int nIsModify) {
        this.nIsModify = nIsModify;
    }

    public void setszEmail(byte[] szEmail) {
        this.szEmail = szEmail;
    }

    public void setszMobile(byte[] szMobile) {
        this.szMobile = szMobile;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {

        return "{TPS_THIRD_USER_INFO:["
                + "szUserName=" + getSzUserName() + ","
                + "szUserId=" + getSzUserId() + ","
                + "bIsModify=" + nIsModify + ","
                + "nAccountStatus=" + nAccountStatus + ","
                + "nIsBindEmail=" + nIsBindEmail + ","
                + "szEmail=" + getszEmail() + ","
                + "nIsBindMobile=" + nIsBindMobile + ","
                + "szMobile=" + getszMobile() + ","
                + "nIsBindWechat=" + nIsBindWechat
                + "]}";
    }
}
