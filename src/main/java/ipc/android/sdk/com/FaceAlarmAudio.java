/*
 * Holds one alarm audio option and parses a list of them from XML, mapping each entry in an
 * AlarmType element to this class.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

/**
 * 报警音频
 *
 */
@XStreamAlias("FaceAlarmAudio")
public class FaceAlarmAudio extends AbstractDataSerialBase implements Serializable {

	/**
	 * XML element names follow these AlarmAudio field names while the accessors use AlarmType
	 * names. Renaming a field changes the wire format; renaming an accessor does not.
	 */
	private int AlarmAudioEnable; // 是否启用 “1”代表启动；“0”代表禁用
	private int AlarmAudioIndex; // 音频索引

	private String AlarmAudioName; // 报警音频名称

	/**
	 * Not omitted, so it is written to and read from the XML like the other fields.
	 */
	private boolean IsSelected; // 是否选中

	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset);
			mXStream.alias(rootName, List.class);
			mXStream.alias("AlarmType", FaceAlarmAudio.class);
			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getAlarmTypeEnable() {
		return AlarmAudioEnable;
	}

	public int getAlarmTypeIndex() {
		return AlarmAudioIndex;
	}

	public String getAlarmTypeName() {
		return AlarmAudioName;
	}

	public boolean getIsSelected() {
		return IsSelected;
	}

	public void setAlarmTypeEnable(int mAlarmTypeEnable) {
		this.AlarmAudioEnable = mAlarmTypeEnable;
	}

	public void setAlarmTypeIndex(int mAlarmTypeIndex) {
		this.AlarmAudioIndex = mAlarmTypeIndex;
	}

	public void setAlarmTypeName(String AlarmTypeName) {
		this.AlarmAudioName = AlarmTypeName;
	}

	public void setIsSelected(boolean isSelected) {
		IsSelected = isSelected;
	}

	@Override
	public String toString() {
		// Builds an AlarmType tag by hand for logging with only the index and enable flag; the
		// name and selection flag are left out.
		return new StringBuffer().append("\n<AlarmType\n")
				.append("AlarmTypeIndex=\"").append(AlarmAudioIndex)
				.append("\"\n").append("AlarmTypeEnable=\"")
				.append(AlarmAudioEnable).append("\"\n").append("/>\n")
				.toString();

	}


}
