/*
 * Holds one linked-arming scene entry and parses a list of them from XML. fromXML maps rootName to
 * List and each SceneAlarmTag element to AlarmScene, without the underscore collapsing that the
 * base reader applies.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;

import java.io.Serializable;
import java.util.List;

/**
 * 联动布防
 *
 */
@XStreamAlias("AlarmScene")
public class AlarmScene extends AbstractDataSerialBase implements Serializable {

	/**
	 * These field names double as XML element names when XStream reads or writes this class.
	 */
	private String SceneAlias; // 联动别称
	private int SceneEnable; // 是否启用
	private int SceneIndex; // 联动id

	@Override
	public Object fromXML(byte[] xml, String rootName) {
		if (mXStream == null || xml == null) {
			return null;
		}
		try {
			String xmlstr = new String(xml, mDefaultCharset);
			mXStream.alias(rootName, List.class);
			mXStream.alias("SceneAlarmTag", AlarmScene.class);
			return mXStream.fromXML(xmlstr);

		} catch (StreamException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSceneAlias() {
		return SceneAlias;
	}

	public int getSceneEnable() {
		return SceneEnable;
	}

	public int getSceneIndex() {
		return SceneIndex;
	}

	public void setSceneAlias(String sceneAlias) {
		this.SceneAlias = sceneAlias;
	}

	public void setSceneEnable(int sceneEnable) {
		this.SceneEnable = sceneEnable;
	}

	public void setSceneIndex(int sceneIndex) {
		this.SceneIndex = sceneIndex;
	}

	@Override
	public String toString() {

		// Builds an attribute-style SceneAlarmTag for logging by hand; it is not the XStream
		// output.
		return new StringBuffer().append("\n<SceneAlarmTag\n")
				.append("SceneIndex=\"").append(SceneIndex).append("\"\n")
				.append("SceneAlias=\"").append(SceneAlias).append("\"\n")
				.append("SceneEnable=\"").append(SceneEnable).append("\"\n")
				.append("/>\n").toString();
	}


}
