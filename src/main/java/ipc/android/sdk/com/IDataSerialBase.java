/*
 * The contract the SDK structs implement to go to and from bytes and XML. In the structs shown,
 * sizeOf is the byte length both binary methods handle.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Serialisation contract of the SDK structs: binary (ByteBuffer) and XML (XStream).
 */
public interface IDataSerialBase {

    Object byteBufferToObject(ByteBuffer buff);

    Object fromXML(byte[] xml);

    Object fromXML(byte[] xml, String rootName);

    ByteBuffer objectToByteBuffer(ByteOrder bo);

    int sizeOf();

    byte[] toXML();

    byte[] toXML(List<AbstractDataSerialBase> data, String rootName);
}
