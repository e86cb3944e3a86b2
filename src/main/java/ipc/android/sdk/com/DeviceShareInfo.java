/*
 * Describes one device shared with the user and parses a list of them through fromXML, with each
 * entry in an ls element. hasChannelRight decides per-channel access from the ChannelBinary
 * string.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

/**
 * 分享的设备的基本信息
 *
 */
@XStreamAlias("DeviceShareInfo")
public class DeviceShareInfo extends AbstractDataSerialBase implements
		Serializable {

	private String DevID; // 设备id
	private int DevTypeID; // 设备类型
	private int DevChannelCount; // 设备通道数
	private String SharePermissions; // 分享权限
	/**
	 * Holds one character per channel, starting at index 0. It starts empty, so every channel
	 * lookup is out of range and allowed until the string is set.
	 */
	private String ChannelBinary = ""; // 通道二进制字符串

	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset);
			mXStream.alias(rootName, List.class);
			mXStream.alias("ls", DeviceShareInfo.class);

			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getChannelBinary() {
		return ChannelBinary;
	}

	public int getChannelCount() {
		return DevChannelCount;
	}

	public String getDevID() {
		return DevID;
	}

	public String getSharePermissions() {
		return SharePermissions;
	}

	public int getTypeID() {
		return DevTypeID;
	}

	/**
	 * Only device type 201 is checked. For that type a channel is allowed when its character is 1,
	 * and indexes outside the string are allowed. With ChannelBinary 101, channel 1 reads 0 and is
	 * refused, channel 2 is allowed, and channel 5 is allowed as out of range. Any other type
	 * always returns true.
	 */
	public boolean hasChannelRight(int selectCH) {

		if (DevTypeID == 201) {
			if (selectCH < 0 || selectCH >= ChannelBinary.length()) {
				return true;
			}

			String ch = ChannelBinary.substring(selectCH, selectCH + 1);

			return ch.equals("1");
		}

		return true;
	}

	public void setChannelBinary(String channelBinary) {
		ChannelBinary = channelBinary;
	}

	public void setChannelCount(int mChannelCount) {
		this.DevChannelCount = mChannelCount;
	}

	public void setDevID(String devID) {
		DevID = devID;
	}

	public void setSharePermissions(String sharePermissions) {
		SharePermissions = sharePermissions;
	}

	public void setTypeID(int typeID) {
		DevTypeID = typeID;
	}

	@Override
	public String toString() {

		return new StringBuffer().append("{DeviceShareInfo:[").append("DevID=")
				.append(DevID).append(",").append("DevTypeID=")
				.append(DevTypeID).append(",").append("DevChannelCount=")
				.append(DevChannelCount).append(",").append("SharePermissions=")
				.append(SharePermissions).append(",").append("ChannelBinary=")
				.append(ChannelBinary).append("]}").toString();
	}
}
