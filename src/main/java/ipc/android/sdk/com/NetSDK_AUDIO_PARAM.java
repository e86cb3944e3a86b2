/*
 * Maps the native audio parameter struct shown below to and from a fixed 276-byte binary record.
 * byteBufferToObject reads the fields in struct order from the caller's buffer. objectToByteBuffer
 * writes them back in the same order, using the byte order the caller picks.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * typedef struct _audio_param
 * {
 * char        codec[256];         ///<
 * int         samplerate;         ///< 音频采样率
 * int         bitspersample;      ///< 用于描述音频采样点
 * int         channels;           ///< 音频声道数
 * int         framerate;          ///< 音频帧率
 * int         bitrate;            ///< 音频的码率
 * } NetSDK_AUDIO_PARAM;
 */

public class NetSDK_AUDIO_PARAM extends AbstractDataSerialBase {

    String codec;
    int samplerate;
    int bitspersample;
    int channels;
    int framerate;
    int bitrate;
    /**
     * The record is 256 bytes of codec text plus five 4-byte ints: 256 + 5 × 4 = 276.
     */
    public static final int SIZE = 276;

    /**
     * Builds a fresh instance, fills it from buff and returns that instance.
     */
    public static Object createObjectByByteBuffer(ByteBuffer buff) {
        NetSDK_AUDIO_PARAM param = new NetSDK_AUDIO_PARAM();
        return param.byteBufferToObject(buff);
    }


    @Override
    public Object byteBufferToObject(ByteBuffer buff) {
        // Reads at the buffer's current position in the buffer's own byte order and advances the
        // position by 276. The codec bytes are decoded with the platform charset and trimmed,
        // which drops the trailing zero padding.
        byte[] codec = new byte[256];
        buff.get(codec);
        this.codec = new String(codec).trim();
        this.samplerate = buff.getInt();
        this.bitspersample = buff.getInt();
        this.channels = buff.getInt();
        this.framerate = buff.getInt();
        this.bitrate = buff.getInt();
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getBitspersample() {
        return bitspersample;
    }

    public int getChannels() {
        return channels;
    }

    public String getCodec() {
        return codec;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getSamplerate() {
        return samplerate;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder bo) {
        // Allocates exactly SIZE bytes in the requested order. After the five ints the buffer is
        // rewound, so a caller reads all 276 bytes from position 0.
        ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
        byteBuffer.order(bo);
        // getBufByLen pads or cuts the codec bytes to exactly 256, so aac becomes 3 bytes followed
        // by 253 zeros and the ints always start at offset 256.
        byteBuffer.put(getBufByLen(codec.getBytes(), 256));
        byteBuffer.putInt(samplerate);
        byteBuffer.putInt(bitspersample);
        byteBuffer.putInt(channels);
        byteBuffer.putInt(framerate);
        byteBuffer.putInt(bitrate);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setBitspersample(int bitspersample) {
        this.bitspersample = bitspersample;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {
        return "{NetSDK_AUDIO_PARAM:[codec=" + codec + ",samplerate=" + samplerate + ",bitspersample=" + bitspersample + ",channels=" + channels +
                ",framerate=" + framerate + ",bitrate=" + bitrate + ",)]}";
    }
}
