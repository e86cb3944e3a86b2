/*
 * Maps a 56-byte binary audio stream description to fields and back. byteBufferToObject reads from
 * the buffer's current position in a fixed order. objectToByteBuffer writes the same order into a
 * fresh buffer. The string getter turns the 32-byte encoder name into text. The watch response in
 * this package also reads and writes this class as a nested block.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * AUDIO PARAMS
 *
 */
public class TPS_AUDIO_PARAM extends AbstractDataSerialBase {
	/**
	 * The layout is the stream index, a 32-byte encoder name and five more ints: 4 + 32 + 5 × 4 =
	 * 56 bytes.
	 */
	public static final int SIZE = 56;

	private int stream_index; // 流序号
	private byte[] audio_encoder; // 音频编码算法
	private int samplerate; // 音频流的采样频率
	private int samplebitswitdh; // 每个采样数据的位宽
	private int channels; // 音频流通道数
	private int bitrate; // 音频码率
	private int framerate; // 帧率

	public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		return (new TPS_AUDIO_PARAM()).byteBufferToObject(byteBuffer);
	}

	/**
	 * Consumes exactly 56 bytes and advances the caller's buffer past them, so a containing record
	 * can keep reading from there. Ints follow whatever byte order the caller set on the buffer,
	 * and with fewer than 56 bytes remaining a get throws BufferUnderflowException.
	 */
	public Object byteBufferToObject(ByteBuffer byteBuffer) {
		this.stream_index = byteBuffer.getInt();
		this.audio_encoder = new byte[32];
		byteBuffer.get(this.audio_encoder);
		this.samplerate = byteBuffer.getInt();
		this.samplebitswitdh = byteBuffer.getInt();
		this.channels = byteBuffer.getInt();
		this.bitrate = byteBuffer.getInt();
		this.framerate = byteBuffer.getInt();
		
		return this;
	}

	public String getAudio_encoder() {
		// Decodes with the platform default charset and trims, which drops trailing NUL padding
		// and spaces; a null array gives an empty string.
		return ((this.audio_encoder == null) ? "" : new String(this.audio_encoder).trim());
	}

	public int getBitrate() {
		return this.bitrate;
	}

	public int getChannels() {
		return this.channels;
	}

	public int getFramerate() {
		return this.framerate;
	}

	public int getSamplebitswitdh() {
		return this.samplebitswitdh;
	}

	public int getSamplerate() {
		return this.samplerate;
	}

	public int getStream_index() {
		return stream_index;
	}

	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.putInt(this.stream_index);
		// The encoder name goes through getBufByLen with a fixed length of 32, so the five ints
		// after it keep their offsets 36 to 52.
		byteBuffer.put(this.getBufByLen(this.audio_encoder, 32));
		byteBuffer.putInt(this.samplerate);
		byteBuffer.putInt(this.samplebitswitdh);
		byteBuffer.putInt(this.channels);
		byteBuffer.putInt(this.bitrate);
		byteBuffer.putInt(this.framerate);
		((Buffer) byteBuffer).rewind();
		return byteBuffer;
	}

	public void setAudio_encoder(byte[] audio_encoder) {
		this.audio_encoder = audio_encoder;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setFramerate(int framerate) {
		this.framerate = framerate;
	}

	public void setSamplebitswitdh(int samplebitswitdh) {
		this.samplebitswitdh = samplebitswitdh;
	}

	public void setSamplerate(int samplerate) {
		this.samplerate = samplerate;
	}

	public void setStream_index(int stream_index) {
		this.stream_index = stream_index;
	}

	public int sizeOf() {
		return SIZE;
	}
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{");
		strBuilder.append("TPS_AUDIO_PARAM:[");
		strBuilder.append("stream_index=").append(stream_index).append(",");
		strBuilder.append("audio_encoder=").append(getAudio_encoder()).append(",");
		strBuilder.append("samplerate=").append(samplerate).append(",");
		strBuilder.append("samplebitswitdh=").append(samplebitswitdh).append(",");
		strBuilder.append("channels=").append(channels).append(",");
		strBuilder.append("bitrate=").append(bitrate).append(",");
		strBuilder.append("framerate=").append(framerate);
		strBuilder.append("]}");
		return strBuilder.toString();
	}

}
