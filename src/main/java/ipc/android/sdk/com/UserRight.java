/*
 * Maps a fixed 52-byte binary record of thirteen 32-bit integers to and from a UserRight object.
 * byteBufferToObject and objectToByteBuffer read and write the fields in one fixed order, and that
 * order is the record layout, so reordering one method without the other shifts every later field.
 * sizeOf reports SIZE so callers can size or slice buffers for one record.
 * createObjectByByteBuffer is the static way to fill a fresh instance. The getters and setters
 * only hold values and do no range checks.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserRight extends AbstractDataSerialBase {

    /**
     * Declaration order matches the read and write order: each field takes one 4-byte int slot in
     * the record, and toString lists them in that same order.
     */
    private int userManagerRight;     //	用户管理权
    private int puManagerRight;        //前端设备管理权
    private int videoSuvRight;         //视频监控权
    private int ptzSetRight;           //云台控制权
    private int alarmManagerRight;      //报警管理权
    private int videoPalybackRight;    //视频回放权
    private int conManagerRight;       //联系人管理权
    private int conDeleteRight;        //联系人删除权
    private int tvwallManagerRight;   //电视墙管理权
    private int audioTwoWayRight;      //双协对讲
    private int audioBrardCastRight;  //语音广播权限
    private int nUserPriority;
    private int showSpeedTest;

    // 13 int fields
    public static final int SIZE = 4 * 13;

    @Override
    public int sizeOf() {
        // Callers use this to know how many bytes one record takes: 13 fields times 4 bytes is 52.
        return SIZE;
    }

    /**
     * Reads thirteen ints from the buffer's current position in the buffer's own byte order, so
     * the caller must set that order to match the sender. The position advances by 52. With fewer
     * than 52 bytes remaining, getInt throws BufferUnderflowException, and fields read before that
     * point are already overwritten. Returns this, the same instance it filled.
     */
    @Override
    public Object byteBufferToObject(ByteBuffer buf) {

        userManagerRight = buf.getInt();
        puManagerRight = buf.getInt();
        videoSuvRight = buf.getInt();
        ptzSetRight = buf.getInt();

        alarmManagerRight = buf.getInt();
        videoPalybackRight = buf.getInt();
        conManagerRight = buf.getInt();
        conDeleteRight = buf.getInt();

        tvwallManagerRight = buf.getInt();
        audioTwoWayRight = buf.getInt();
        audioBrardCastRight = buf.getInt();
        nUserPriority = buf.getInt();
        showSpeedTest = buf.getInt();

        return this;
    }

    /**
     * Allocates exactly SIZE bytes, so adding a field without raising SIZE makes the last putInt
     * throw BufferOverflowException. The order argument governs every putInt that follows, which
     * is why it is set before any write.
     */
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);

        buffer.order(order);

        buffer.putInt(userManagerRight);
        buffer.putInt(puManagerRight);
        buffer.putInt(videoSuvRight);
        buffer.putInt(ptzSetRight);

        buffer.putInt(alarmManagerRight);
        buffer.putInt(videoPalybackRight);
        buffer.putInt(conManagerRight);
        buffer.putInt(conDeleteRight);

        buffer.putInt(tvwallManagerRight);
        buffer.putInt(audioTwoWayRight);
        buffer.putInt(audioBrardCastRight);
        buffer.putInt(nUserPriority);
        buffer.putInt(showSpeedTest);

        ((Buffer) buffer).rewind();
        // The rewind just before this sets the position back to 0, so the caller can read or send
        // all 52 bytes. Without it the position would sit at 52 with nothing remaining.
        return buffer;
    }

    /**
     * Builds a one-line dump such as {UserRight:[userManagerRight=1,...,showSpeedTest=0]}, with a
     * comma after every field but the last.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{UserRight:[");

        sb.append("userManagerRight=").append(userManagerRight).append(",");
        sb.append("puManagerRight=").append(puManagerRight).append(",");
        sb.append("videoSuvRight=").append(videoSuvRight).append(",");
        sb.append("ptzSetRight=").append(ptzSetRight).append(",");
        sb.append("alarmManagerRight=").append(alarmManagerRight).append(",");
        sb.append("videoPalybackRight=").append(videoPalybackRight).append(",");
        sb.append("conManagerRight=").append(conManagerRight).append(",");
        sb.append("conDeleteRight=").append(conDeleteRight).append(",");
        sb.append("tvwallManagerRight=").append(tvwallManagerRight).append(",");
        sb.append("audioTwoWayRight=").append(audioTwoWayRight).append(",");
        sb.append("audioBrardCastRight=").append(audioBrardCastRight).append(",");
        sb.append("nUserPriority=").append(nUserPriority).append(",");
        sb.append("showSpeedTest=").append(showSpeedTest);

        sb.append("]}");

        return sb.toString();
    }

    /**
     * Fills a new UserRight from the buffer exactly as byteBufferToObject does and returns it
     * typed as Object, so callers cast it back.
     */
    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        Object obj = new UserRight().byteBufferToObject(buffer);
        return obj;
    }

    /**
     * The getters and setters below store and return raw ints with no validation, so any value
     * round-trips through the binary form unchanged.
     */
    public int getUserManagerRight() {
        return userManagerRight;
    }

    public int getPuManagerRight() {
        return puManagerRight;
    }

    public int getVideoSuvRight() {
        return videoSuvRight;
    }

    public int getPtzSetRight() {
        return ptzSetRight;
    }

    public int getAlarmManagerRight() {
        return alarmManagerRight;
    }

    public int getVideoPalybackRight() {
        return videoPalybackRight;
    }

    public int getConManagerRight() {
        return conManagerRight;
    }

    public int getConDeleteRight() {
        return conDeleteRight;
    }

    public int getTvwallManagerRight() {
        return tvwallManagerRight;
    }

    public int getAudioTwoWayRight() {
        return audioTwoWayRight;
    }

    public int getAudioBrardCastRight() {
        return audioBrardCastRight;
    }

    public int getnUserPriority() {
        return nUserPriority;
    }

    public int getShowSpeedTest() {
        return showSpeedTest;
    }

    public void setUserManagerRight(int userManagerRight) {
        this.userManagerRight = userManagerRight;
    }

    public void setPuManagerRight(int puManagerRight) {
        this.puManagerRight = puManagerRight;
    }

    public void setVideoSuvRight(int videoSuvRight) {
        this.videoSuvRight = videoSuvRight;
    }

    public void setPtzSetRight(int ptzSetRight) {
        this.ptzSetRight = ptzSetRight;
    }

    public void setAlarmManagerRight(int alarmManagerRight) {
        this.alarmManagerRight = alarmManagerRight;
    }

    public void setVideoPalybackRight(int videoPalybackRight) {
        this.videoPalybackRight = videoPalybackRight;
    }

    public void setConManagerRight(int conManagerRight) {
        this.conManagerRight = conManagerRight;
    }

    public void setConDeleteRight(int conDeleteRight) {
        this.conDeleteRight = conDeleteRight;
    }

    public void setTvwallManagerRight(int tvwallManagerRight) {
        this.tvwallManagerRight = tvwallManagerRight;
    }

    public void setAudioTwoWayRight(int audioTwoWayRight) {
        this.audioTwoWayRight = audioTwoWayRight;
    }

    public void setAudioBrardCastRight(int audioBrardCastRight) {
        this.audioBrardCastRight = audioBrardCastRight;
    }

    public void setnUserPriority(int nUserPriority) {
        this.nUserPriority = nUserPriority;
    }

    public void setShowSpeedTest(int showSpeedTest) {
        this.showSpeedTest = showSpeedTest;
    }
}
