/*
 * Holds one alarm type option with its index, enable flag and name, and parses a list of them from
 * XML through fromXML, with each entry in an AlarmType element.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("FaceAlarmType")
public class FaceAlarmType extends AbstractDataSerialBase implements Serializable {

	private int AlarmTypeEnable;
	private int AlarmTypeIndex;
	private String AlarmTypeName;

	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset);
			// rootName becomes the List root and every AlarmType element becomes a FaceAlarmType.
			// The alias stays on this object's XStream for later calls.
			mXStream.alias(rootName, List.class);
			mXStream.alias("AlarmType", FaceAlarmType.class);
			return mXStream.fromXML(xmlstr);
		} catch (StreamException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getAlarmTypeEnable() {
		return AlarmTypeEnable;
	}

	public int getAlarmTypeIndex() {
		return AlarmTypeIndex;
	}

	public String getAlarmTypeName() {
		return AlarmTypeName;
	}

	public void setAlarmTypeEnable(int mAlarmTypeEnable) {
		this.AlarmTypeEnable = mAlarmTypeEnable;
	}

	public void setAlarmTypeIndex(int mAlarmTypeIndex) {
		this.AlarmTypeIndex = mAlarmTypeIndex;
	}

	public void setAlarmTypeName(String AlarmTypeName) {
		this.AlarmTypeName = AlarmTypeName;
	}

	@Override
	public String toString() {
		// Logging form that shows the index and enable flag only; the name is not shown.
		return new StringBuffer().append("\n<AlarmType\n")
				.append("AlarmTypeIndex=\"").append(AlarmTypeIndex)
				.append("\"\n").append("AlarmTypeEnable=\"")
				.append(AlarmTypeEnable).append("\"\n").append("/>\n")
				.toString();

	}


}
