/*
 * Represents one user account (name, password, group and status) in two encodings: a fixed
 * 120-byte binary record, and XML Account elements, usually inside a UserConfig list. Binary
 * reading and writing use the same field order and widths: 40, 40, 32 and 8 bytes. Before each
 * conversion, the XML path registers UserAccountConverter, which writes and reads the four values
 * as attributes, and aliases the list and element names on the inherited mXStream. Underscores in
 * values are doubled on output so they survive the double-underscore collapse applied to the whole
 * XML string.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class NetSDK_UserAccount extends AbstractDataSerialBase  {
	/**
	 * 40 + 40 + 32 + 8 = 120 bytes, the width of one binary record; sizeOf reports the same value.
	 */
	public static final int SIZE = 40 * 2 + 32 + 8;
	private String group;
	private String password;
	private String status;
	
	private String userName;
	
	/**
	 * Static entry point that builds an empty account and lets byteBufferToObject fill it from the
	 * buffer's current position.
	 */
	public static Object createObjectByByteBuffer(ByteBuffer buf){
		NetSDK_UserAccount account = new NetSDK_UserAccount();
		return account.byteBufferToObject(buf);
	}
	
	@Override
	public Object byteBufferToObject(ByteBuffer buf) {
		int length = 40;
		byte[] temp = new byte[length];
		// Consumes exactly 40 bytes; ByteBuffer.get throws BufferUnderflowException if fewer
		// remain, so the caller must supply at least SIZE bytes from the current position.
		buf.get(temp);
		// Decoded with the platform default charset; trim drops NUL padding because String.trim
		// removes every character at or below the space character.
		userName = new String(temp).trim();
		
		temp = new byte[length];
		buf.get(temp);
		password = new String(temp).trim();
		
		length = 32;
		temp = new byte[length];
		buf.get(temp);
		
		group = new String(temp).trim();
		
		length = 8;
		temp = new byte[length];
		buf.get(temp);
		status = new String(temp).trim();
		return this;
	}

	@Override
	public Object fromXML(byte[] result) {
		Object object = null;
		if(mXStream == null || result == null)
			return object;
		
		try
		{
			// The bytes are decoded with the inherited charset, then every "__" is reduced to "_"
			// before parsing, so the whole document, values included, is read with single
			// underscores.
			String xml = new String(result ,mDefaultCharset);
			xml = xml.replaceAll("__", "_");
			mXStream.registerConverter(new UserAccountConverter());
        	// With UserConfig aliased to List, a UserConfig root parses to a List whose Account
        	// children the converter turns into NetSDK_UserAccount objects.
        	mXStream.alias("UserConfig", List.class);
        	mXStream.alias("Account", NetSDK_UserAccount.class);
			object = mXStream.fromXML(xml);			
		}
		catch(StreamException e)
		{
			e.printStackTrace();
			object = null;
		}		
		return object;
	}
	
	public String getGroup() {
		return group;
	}

	public String getPassword() {
		return password;
	}
	
	public String getStatus() {
		return status;
	}

	public String getUserName() {
		return userName;
	}

	
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bo) {
		// Fields go in the same order and widths that byteBufferToObject reads; the byte order set
		// next does not affect these byte-array puts.
		ByteBuffer buffer = ByteBuffer.allocate(SIZE);
		buffer.order(bo);
		buffer.put(getBufByLen(userName.getBytes(), 40));
		buffer.put(getBufByLen(password.getBytes(), 40));
		buffer.put(getBufByLen(group.getBytes(), 32));
		buffer.put(getBufByLen(status.getBytes(), 8));
		// Rewinds to position 0 so the caller reads the record from its start, not from the end
		// just written.
		buffer.rewind();
		return buffer;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("{NetSDK_UserAccount:[")
		.append("userName=").append(userName).append(",")
		.append("password=").append(password).append(",")
		.append("group=").append(group).append(",")
		.append("status=").append(status).append("]}");
		
		return s.toString();
	}
	
	@Override
	public String toXMLString() {
		String xml = null;
        if(mXStream == null)
            return xml;
        
        mXStream.registerConverter(new UserAccountConverter());
        mXStream.alias("UserConfig", List.class);
        mXStream.alias("Account", NetSDK_UserAccount.class);
        xml = mXStream.toXML(this);
        
        if (xml != null)
        {
            xml = xml.replaceAll("__", "_");
            if(mIsAddHead && !haveHead(xml))
            	xml = mDefaultHead + xml;
        }
        
        return xml;
    }
	
	@Override
    public String toXMLString(List<AbstractDataSerialBase> list, String root_name)
    {
        String xml = null;
        if( mXStream == null)
            return xml;
        
        mXStream.registerConverter(new UserAccountConverter());
        // The caller picks the root element name for the list, and each account in it is written
        // as an Account element.
        mXStream.alias(root_name, List.class);
        mXStream.alias("Account", NetSDK_UserAccount.class);
        xml = mXStream.toXML(list);
        
        if (xml != null)
        {
            xml = xml.replaceAll("__", "_");
            if(mIsAddHead && !haveHead(xml))
            	xml = mDefaultHead + xml;
        }        
        return xml;
    }  

	class UserAccountConverter implements Converter
    {
        @SuppressWarnings("rawtypes")
		@Override
        public boolean canConvert(Class type) 
        {
            return type.equals(NetSDK_UserAccount.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                MarshallingContext context)
        {
            NetSDK_UserAccount n = (NetSDK_UserAccount)source;
            writer.addAttribute("Username", doubleUnderscore(n.getUserName()));
        	writer.addAttribute("Password", doubleUnderscore(n.getPassword()));
        	writer.addAttribute("Group", doubleUnderscore(n.getGroup()));
        	writer.addAttribute("Status", doubleUnderscore(n.getStatus()));
        }

        /**
         * Doubling compensates in advance for the later replaceAll: "a_b" is written as "a__b" and
         * collapsed back to "a_b", while "a__b" becomes "a____b" and then "a__b" again.
         */
        private String doubleUnderscore(String value)
        {
            return value == null ? null : value.replace("_", "__");
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context)
        {
        	NetSDK_UserAccount n = new NetSDK_UserAccount();
 
            // Absent attributes give null; the reader is never moved down, so any child elements
            // of Account are ignored.
            n.setUserName(reader.getAttribute("Username"));
            n.setPassword(reader.getAttribute("Password"));
            n.setGroup(reader.getAttribute("Group"));
            n.setStatus(reader.getAttribute("Status"));

            return n;
        }

    }

}
