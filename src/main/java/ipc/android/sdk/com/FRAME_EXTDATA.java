/*
 * Reads and writes the 24-byte frame metadata struct; createObjectByByteBuffer reads one from the
 * buffer's current position.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frame metadata handed with LAN real-time and replay data.
 * Layout (24 bytes): int bIsKey, int reserved, double timestamp, 8 reserved bytes.
 */
public class FRAME_EXTDATA extends AbstractDataSerialBase {
    public static final int SIZE = 24;

    int bIsKey;// 是否关键帧
    double timestamp;// 时间戳

    public static Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
        return (new FRAME_EXTDATA()).byteBufferToObject(byteBuffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer byteBuffer) {
        this.bIsKey = byteBuffer.getInt();
        // Reserved fields are skipped, so the buffer always advances exactly SIZE bytes and
        // structs can be read back to back. The byte order is whatever the caller's buffer has.
        byteBuffer.getInt();
        this.timestamp = byteBuffer.getDouble();
        byteBuffer.position(byteBuffer.position() + 8);
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
        byteBuffer.order(byteOrder);
        byteBuffer.putInt(this.bIsKey);
        // The reserved int is written as 0, and the last 8 bytes stay zero because allocate fills
        // the buffer with zeros.
        byteBuffer.putInt(0);
        byteBuffer.putDouble(this.timestamp);
        ((Buffer) byteBuffer).rewind();
        // Rewound to position 0 with the limit at 24, ready to be read or sent whole.
        return byteBuffer;
    }

    public int getbIsKey() {
        return bIsKey;
    }

    public void setbIsKey(int bIsKey) {
        this.bIsKey = bIsKey;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }
}
