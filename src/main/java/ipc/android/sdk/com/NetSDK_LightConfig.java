/*
 * Maps a light-control setting to and from a single LightConfig XML element whose values are all
 * attributes. Both fromXML and toXMLString register ConfigConverter and alias the element name on
 * mXStream before converting, so XStream routes this class through the converter instead of
 * reflection.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

/**
 *@ClassName: NetSDK_LightConfig
 *@Description: 灯光控制配置
 */
public class NetSDK_LightConfig extends AbstractDataSerialBase  implements Cloneable{
	/**
	 * These "" defaults are replaced on parsing, and XStream's getAttribute yields null for any
	 * attribute the element lacks.
	 */
	public String LightMode = "";
	public String LightVal = "";
	/**
	 * Filled only by parsing; marshal never writes it, so it does not survive a parse-then-write
	 * round trip.
	 */
	public String LightModeRange = "";
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public Object fromXML(String sXML){
		if (mXStream == null || sXML == null)
			return null;
		try{
			mXStream.registerConverter(new ConfigConverter());
			mXStream.alias("LightConfig", NetSDK_LightConfig.class);
			Object obj = mXStream.fromXML(sXML);
			return obj;
		}
		catch(StreamException e){
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public String toXMLString(){
		if (mXStream == null)
			return null;
		mXStream.registerConverter(new ConfigConverter());
		mXStream.alias("LightConfig", NetSDK_LightConfig.class);
		String sXML = mXStream.toXML(this);
		if (sXML != null){
			// XStream's default name coder doubles underscores in names, and this folds them back;
			// any "__" inside an attribute value is folded too.
			sXML = sXML.replaceAll("__", "_");
			System.out.println(sXML);
			// The base-class head is prefixed only when mIsAddHead is set and haveHead finds none
			// already present.
			if (mIsAddHead == true && haveHead(sXML) == false){
				sXML = mDefaultHead + sXML;
			}
		}
		return sXML;
	}
	
	class ConfigConverter implements Converter {
		
		@Override
		public boolean canConvert(Class cls) {
			return cls.equals(NetSDK_LightConfig.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_LightConfig obj = (NetSDK_LightConfig) source;
			writer.addAttribute("LightMode", obj.LightMode);
			writer.addAttribute("LightVal", obj.LightVal);
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			NetSDK_LightConfig obj = new NetSDK_LightConfig();
			String nodeName = reader.getNodeName();
			if (nodeName.equals("LightConfig")){
				obj.LightMode = reader.getAttribute("LightMode");
				obj.LightVal = reader.getAttribute("LightVal");
				obj.LightModeRange = reader.getAttribute("LightModeRange");
				return obj;
			}
			return null;
		}

	}
}
