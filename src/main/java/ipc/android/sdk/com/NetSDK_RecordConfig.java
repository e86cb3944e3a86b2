/*
 * Converts a recording configuration between this object and XML whose values are all attributes
 * of one element. The element is parsed from RESPONSE_PARAM and written as REQUEST_PARAM. Both
 * directions register RecordConfigConverter and set their alias first, so the alias in effect
 * decides the root name and unmarshal accepts only RESPONSE_PARAM.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

/**
 *@ClassName: NetSDK_RecordConfig
 *@Description: 录像配置
 */
public class NetSDK_RecordConfig extends AbstractDataSerialBase implements Cloneable{
	/**
	 * These "" defaults are overwritten with null on parsing when an attribute is absent, since
	 * getAttribute returns null then.
	 */
	public String DevName 		= "";//设备名称
	public String RecordStream 	= "";//录制码流通道号
	public String RecordMethod 	= "";//录像模式
	public String StartTime 	= "";//开始时间段
	public String EndTime 		= "";//结束时间段
	
	
	/**
	 * All fields are immutable Strings, so the shallow copy shares no mutable state.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Returns null for a null input, a missing mXStream, a StreamException, or a root other than
	 * RESPONSE_PARAM.
	 */
	public Object fromXML(String sXML){
		if (mXStream == null || sXML == null)
			return null;
		try{
			mXStream.registerConverter(new RecordConfigConverter());
			mXStream.alias("RESPONSE_PARAM", NetSDK_RecordConfig.class);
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
		// Any exception raised while writing, not only stream errors, makes this method return
		// null.
		try{
			mXStream.registerConverter(new RecordConfigConverter());
			mXStream.alias("REQUEST_PARAM", NetSDK_RecordConfig.class);
			String sXML = mXStream.toXML(this);
			if (sXML != null){
				// XStream's name coder writes REQUEST_PARAM as REQUEST__PARAM, and this restores
				// the single underscore.
				sXML = sXML.replaceAll("__", "_");
				System.out.println(sXML);
				if (mIsAddHead == true && haveHead(sXML) == false){
					sXML = mDefaultHead + sXML;
				}
			}
			return sXML;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	class RecordConfigConverter implements Converter {
		@Override
		public boolean canConvert(Class cls) {
			return cls.equals(NetSDK_RecordConfig.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_RecordConfig obj = (NetSDK_RecordConfig) source;
			// All five values are written as attributes of the root element; no child nodes are
			// created.
			writer.addAttribute("DevName", obj.DevName);
			writer.addAttribute("RecordStream", obj.RecordStream);
			writer.addAttribute("RecordMethod", obj.RecordMethod);
			writer.addAttribute("StartTime", obj.StartTime);
			writer.addAttribute("EndTime", obj.EndTime);
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			NetSDK_RecordConfig obj = new NetSDK_RecordConfig();
			String nodeName = reader.getNodeName();
			if (nodeName.equals("RESPONSE_PARAM")){
				obj.DevName = reader.getAttribute("DevName");
				obj.RecordStream = reader.getAttribute("RecordStream");
				obj.RecordMethod = reader.getAttribute("RecordMethod");
				obj.StartTime = reader.getAttribute("StartTime");
				obj.EndTime = reader.getAttribute("EndTime");
				return obj;
			}
			return null;
		}
	}
}
