/*
 * Gives each model in the package its own XStream, configured once in the constructor, and
 * converts the object, or a list of such objects, to UTF-8 XML bytes and back. Writing runs toXML
 * into toXMLString, which serializes, collapses doubled underscores, prints the text to standard
 * output and prepends the XML declaration when mIsAddHead is set. Reading decodes the bytes,
 * collapses underscores the same way and parses. The binary methods here are empty defaults that
 * subclasses with a fixed layout override.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMException;

/**
 * 序列化抽象基类
 *
 */
@XStreamAlias("AbstractDataSerialBase")
public abstract class AbstractDataSerialBase implements IDataSerialBase {

	/**
	 * Field initializers run in order, so this must stay above the charset and header fields that
	 * are built from it.
	 */
	@XStreamOmitField
	protected String mDefaultEncodeName = "UTF-8";

	@XStreamOmitField
	protected Charset mDefaultCharset = Charset.forName(mDefaultEncodeName);

	@XStreamOmitField
	protected boolean mIsAddHead = true;

	@XStreamOmitField
	protected String mDefaultHead = "<?xml version=\"1.0\" encoding=\""
			+ mDefaultEncodeName + "\"?>\n";

	@XStreamOmitField
	protected MyXStream mXStream;

	/**
	 * The runtime class is aliased by its simple name, so a Device is written as a Device element.
	 * The permission list first denies every type, then allows null, primitives, String,
	 * collections, maps, subclasses of this base and anything under ipc.android.sdk.com.
	 */
	public AbstractDataSerialBase() {
		mXStream = new MyXStream(new DomDriver(mDefaultEncodeName));// XStream编码定UTF-8
		mXStream.alias(getClass().getSimpleName(), getClass());
		mXStream.autodetectAnnotations(true);
		mXStream.addPermission(NoTypePermission.NONE);
		mXStream.addPermission(NullPermission.NULL);
		mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		mXStream.allowTypes(new Class[] { String.class, List.class });
		mXStream.allowTypeHierarchy(Collection.class);
		mXStream.allowTypeHierarchy(Map.class);
		mXStream.allowTypeHierarchy(AbstractDataSerialBase.class);
		mXStream.allowTypesByWildcard(new String[] { "ipc.android.sdk.com.**" });
	}

	public void addHead(boolean isAddHead) {
		this.mIsAddHead = isAddHead;
	}

	/**
	 * ByteBuffer对象转化为当前模型对象
	 */
	@Override
	public Object byteBufferToObject(ByteBuffer buff) {
		return null;
	}

	/**
	 * 解析XML，根据定义好的xml文件解析
	 */
	@Override
	public Object fromXML(byte[] xml) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			// Doubled underscores become single ones before parsing, so va__services turns into
			// va_services. Only StreamException and DOMException are caught, so other XStream
			// errors reach the caller.
			String xmlstr = new String(xml, mDefaultCharset).replaceAll("__",
					"_");
			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析XML，根据定义好的xml文件解析
	 */
	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset).replaceAll("__",
					"_");
			// These aliases stay on mXStream for later calls, so a root element named rootName
			// parses as a List whose Device elements become Device objects.
			mXStream.alias(rootName, List.class);
			mXStream.alias("Device", Device.class);
			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a rewound buffer of exactly len bytes. s is copied up to len and the rest stays
	 * zero, so 5 bytes with len 256 give 5 data bytes followed by 251 zeros; longer input is cut
	 * at len.
	 */
	protected ByteBuffer getBufByLen(byte[] s, int len) {
		ByteBuffer bb = ByteBuffer.allocate(len);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(s, 0, s.length < len ? s.length : len);
		((Buffer) bb).rewind();
		return bb;
	}

	protected boolean haveHead(String xmlstr) {
		if (xmlstr == null) {
			return false;
		}
		if (xmlstr.indexOf(mDefaultHead) < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 对象转化为ByteBuffer对象
	 */
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bo) {
		return null;
	}

	/**
	 * 计算当前模型对象所占字节数
	 */
	@Override
	public int sizeOf() {
		return 0;
	}

	@Override
	public byte[] toXML() {
		String ret = toXMLString();
		return ret == null ? null : ret.getBytes(mDefaultCharset);
	}

	@Override
	public byte[] toXML(List<AbstractDataSerialBase> data, String rootName) {
		String ret = toXMLString(data, rootName);
		return ret == null ? null : ret.getBytes(mDefaultCharset);
	}

	public String toXMLString() {
		if (mXStream == null) {
			return null;
		}
		String xmlstr = mXStream.toXML(this);
		if (xmlstr == null) {
			return null;
		}

		// XStream's default name coder writes an underscore in a name as two underscores;
		// collapsing them keeps names such as va_services as declared.
		xmlstr = xmlstr.replaceAll("__", "_");
		System.out.println(xmlstr);

		if (mIsAddHead && !haveHead(xmlstr)) {
			xmlstr = mDefaultHead + xmlstr;
		}

		return xmlstr;
	}

	public String toXMLString(List<AbstractDataSerialBase> data, String rootName) {
		if (mXStream == null) {
			return null;
		}
		mXStream.alias(rootName, List.class);
		String xmlstr = this.mXStream.toXML(data);
		if (null == xmlstr) {
			return null;
		}

		xmlstr = xmlstr.replaceAll("__", "_");
		System.out.println(xmlstr);

		if (mIsAddHead && !haveHead(xmlstr)) {
			xmlstr = mDefaultHead + xmlstr;
		}

		return xmlstr;
	}

}
