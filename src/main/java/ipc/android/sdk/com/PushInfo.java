/*
 * Push-notification registration data parsed from XML by XStream's default field mapping, with no
 * custom converter: each child of a push element is matched to the field of the same name. fromXML
 * aliases the caller's root name to List and push to this class, so a reply yields a List of
 * PushInfo. It returns null on null input, a missing mXStream or a StreamException. The accessors
 * expose the fields, turn badmin into a boolean and present chnright under the name right.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("push")
public class PushInfo  extends AbstractDataSerialBase implements Serializable {
	
	private String did;
	private int dtype;
	private String OsType;
	private String PushSvr;
	private String token;
	private String lan;
	private String chnright;
	/**
	 * Stored as an int, so the XML carries 1 or 0; getBadmin treats only 1 as true, so a value of
	 * 2 reads as false.
	 */
	private int badmin;
	
	@Override
	public Object fromXML(byte[] result, String root_name) {
		Object object = null;
		if(mXStream == null || result == null)
			return object;
		
		try
		{
			String xml = new String(result ,mDefaultCharset);
			mXStream.alias(root_name, List.class);
		    mXStream.alias("push", PushInfo.class);
		    object = mXStream.fromXML(xml);
		}
		catch(StreamException e)
		{
			e.printStackTrace();
			object = null;
		}		
		return object;
	}
	
	public boolean getBadmin() {
		if(badmin == 1)
		{
			return true;
		}else
		{
			return false;
		}	
	}
	
	public String getDid() {
		return did;
	}



	public int getDtype() {
		return dtype;
	}

	public String getLan() {
		return lan;
	}

	public String getOsType() {
		return OsType;
	}

	public String getPushSvr() {
		return PushSvr;
	}

	/**
	 * Exposes chnright under the name right, while the XML element keeps the field's own name,
	 * chnright.
	 */
	public String getRight() {
		return chnright;
	}
	
	public String getToken() {
		return token;
	}

	public void setBadmin(boolean isAdmin) {
		if(isAdmin)
		{
			badmin = 1;
		}else
		{
			badmin = 0;
		}
	}

	public void setDid(String did) {
		this.did = did;
	}
	
	public void setDtype(int dtype) {
		this.dtype = dtype;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public void setOsType(String osType) {
		OsType = osType;
	}

	public void setPushSvr(String pushSvr) {
		PushSvr = pushSvr;
	}

	public void setRight(String right) {
		this.chnright = right;
	}
	
	public void setToken(String token) {
		this.token = token;
	}


 
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("{PushInfo:[")
		.append("did=").append(did).append(",")
		.append("dtype=").append(dtype).append(",")
		.append("OsType=").append(OsType).append(",")
		.append("PushSvr=").append(PushSvr).append(",")
		.append("token=").append(token).append(",")
		.append("lan=").append(lan).append(",")
		.append("chnright=").append(chnright).append(",")
		.append("badmin=").append(badmin).append("]}");
		return s.toString();
	}

}
