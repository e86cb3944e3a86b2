/*
 * Holds one person authorized on a device and parses a list of them from XML, with each entry in
 * an ls element. The ls alias sits on this object's own XStream, so it does not clash with the
 * same alias in DeviceShareInfo.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

/**
 * 设备授权人信息
 *
 */
@XStreamAlias("DeviceUser")
public class DeviceUser extends AbstractDataSerialBase implements Serializable {

	private String D2UAddTM; // 设备添加时间
	/**
	 * Has no accessors, but XStream still fills it from the matching XML element.
	 */
	private String Dev2UserID;
	private String UserID; // 授权人的UserID
	private String UserName; // 授权人的呢称

	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset);
			mXStream.alias(rootName, List.class);
			mXStream.alias("ls", DeviceUser.class);

			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getD2UAddTM() {
		return D2UAddTM;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	/**
	 * Sets the add time held in D2UAddTM, which getD2UAddTM returns.
	 */
	public void setAddtm(String D2UAddTM) {
		this.D2UAddTM = D2UAddTM;
	}

	public void setUserID(String uID) {
		this.UserID = uID;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	@Override
	public String toString() {

		return new StringBuffer().append("{DeviceUser:[").append("UserID=")
				.append(UserID).append(",").append("UserName=")
				.append(UserName).append(",").append("D2UAddTM=")
				.append(D2UAddTM).append("]}").toString();

	}
}
