/*
 * Sharing record (user id, user name and add time) that XStream's default reflection mapping
 * parses into a List of ShareInfo objects. fromXML aliases the given root name to List and the ls
 * element to this class, so each ls child becomes one ShareInfo whose fields come from child
 * elements of the same names. Null input, a missing mXStream or a StreamException yields null.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("ShareInfo")
public class ShareInfo extends AbstractDataSerialBase implements Serializable{
	
	private String userid;
	private String username;
	private String addtm;
	
	@Override
	public Object fromXML(byte[] result, String root_name) {
		Object object = null;
		if(mXStream == null || result == null)
			return object;
		
		try
		{
			String xml = new String(result ,mDefaultCharset);
			mXStream.alias(root_name, List.class);
		    // Entries are recognized by the ls element name set here, independently of the
		    // ShareInfo name in the class annotation.
		    mXStream.alias("ls", ShareInfo.class);
		    object = mXStream.fromXML(xml);
		}
		catch(StreamException e)
		{
			e.printStackTrace();
			object = null;
		}		
		return object;
	}

	public String getAddtm() {
		return addtm;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setAddtm(String addtm) {
		this.addtm = addtm;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("{ShareInfo:[")
		.append("userid=").append(userid).append(",")
		.append("username=").append(username).append(",")
		.append("addtm=").append(addtm).append("]}");
		return s.toString();
	}

}
