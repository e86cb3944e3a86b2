/*
 * Maps a fixed 316-byte binary video stream description to and from a ByteBuffer. The record holds
 * a stream index, a 32-byte encoder name, five ints for width, height, frame rate, key frame
 * interval and bitrate, then a 256-byte config block and its length. Reading and writing follow
 * the same field order and SIZE sums the widths, so any change must touch byteBufferToObject,
 * objectToByteBuffer and SIZE together.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TPS_VIDEO_PARAM extends AbstractDataSerialBase {
	/**
	 * 4+32+4+4+4+4+4+256+4 = 316 bytes.
	 */
	public final static int SIZE = 4 + // stream_index
			32 + // video_encoder[32]
			4 + // width
			4 + // height
			4 + // framerate
			4 + // intraframerate
			4 + // bitrate
			256 + // config[256]
			4 ; // config_len

    /**
     * 码流索引
     */
    private int stream_index;

    /**
     * 编解码器
     */
    private byte[] video_encoder;

    /**
     * 宽
     */
    private int width;

    /**
     * 高
     */
    private int height;

    /**
     * 帧率
     */
    private int framerate;

    /**
     * 关键帧间隔
     */
    private int intraframerate;

    /**
     * 码率
     */
    private int bitrate;

    /**
     * 码流附加数据
     */
    private byte[] config;

    /**
     * 附加数据长度
     */
    private int config_len;


    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new TPS_VIDEO_PARAM().byteBufferToObject(buffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reads start at the buffer's current position and use its byte order; fewer than 316
        // remaining bytes ends in BufferUnderflowException.
        this.stream_index = buffer.getInt();
        this.video_encoder = new byte[32];
        buffer.get(this.video_encoder);
        this.width = buffer.getInt();
        this.height = buffer.getInt();
        this.framerate = buffer.getInt();
        this.intraframerate = buffer.getInt();
        this.bitrate = buffer.getInt();
        this.config = new byte[256];
        // All 256 config bytes are read regardless of config_len, which follows the block and is
        // kept as a separate value.
        buffer.get(this.config);
        this.config_len = buffer.getInt();
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Decodes all 256 bytes with the platform charset and trims characters up to U+0020 at both
     * ends, without consulting config_len; returns "" while config is null.
     */
    public String getConfig() {
        return config == null ? "" : new String(config).trim();
    }

    public int getConfig_len() {
        return config_len;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getHeight() {
        return height;
    }

    public int getIntraframerate() {
        return intraframerate;
    }

    public int getStream_index() {
        return stream_index;
    }

    public String getVideo_encoder() {
        return this.video_encoder == null ? "" : new String(video_encoder).trim();
    }

    public int getWidth() {
        return width;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(byteOrder);
        buffer.putInt(this.stream_index);
        buffer.put(getBufByLen(this.video_encoder,32));
        buffer.putInt(this.width);
        buffer.putInt(this.height);
        buffer.putInt(this.framerate);
        buffer.putInt(this.intraframerate);
        buffer.putInt(this.bitrate);
        buffer.put(getBufByLen(this.config,256));
        // config_len is written as stored, independent of the array passed to setConfig, so
        // callers must keep the two consistent.
        buffer.putInt(this.config_len);
        // The position returns to 0 so the full 316 bytes can be read by the caller.
        buffer.rewind();
        return buffer;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setConfig(byte[] config) {
        this.config = config;
    }

    /**
     * Not tied to setConfig; nothing here updates one value when the other changes.
     */
    public void setConfig_len(int config_len) {
        this.config_len = config_len;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIntraframerate(int intraframerate) {
        this.intraframerate = intraframerate;
    }

    public void setStream_index(int stream_index) {
        this.stream_index = stream_index;
    }

    public void setVideo_encoder(byte[] video_encoder) {
        this.video_encoder = video_encoder;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {

        return "{TPS_VIDEO_PARAM:["
                + "stream_index=" + stream_index + ","
                + "video_encoder=" + getVideo_encoder() + ","
                + "width=" + width + ","
                + "height=" + height + ","
                + "framerate=" + framerate + ","
                + "intraframerate=" + intraframerate + ","
                + "bitrate=" + bitrate + ","
                + "config=" + getConfig() + ","
                + "config_len=" + config_len
                + "]}";
    }
}
