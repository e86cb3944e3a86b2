/*
 * Parses one channel's capability reply into lists of VideoCap and AudioCap records plus the
 * channel id. The reply is a ChannelInfo element whose VideoCap and AudioCap children carry a
 * CapList attribute. fromXML registers MediaVideoConfigConverter and aliases ChannelInfo so
 * XStream passes the element to unmarshal. unmarshal splits each CapList on ";" into entries and
 * each entry on "," into positional fields. The toXMLString overloads register the same converter
 * and add the base-class head.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName: NetSDK_Media_Capability_Chan
 *@Description: 设备能力
 */
public class NetSDK_Media_Capability_Chan extends AbstractDataSerialBase{
	public static final int VIDEO_MAIN_STREAM = 0;//主码流
	public static final int VIDEO_SUB_STREAM = 1;//子码流
	
	public static final int VIDEO_CAP_VBR_VBR = 0;//可变码流
	public static final int VIDEO_CAP_VBR_CBR = 1;//固定码流
	public static final int VIDEO_CAP_VBR_CVBR = 2;//限定码流
	
	/**
	 * Set during parsing from the children's ChannelId attributes, not from the ChannelInfo
	 * element itself.
	 */
	public String ChannelId;

	/**
	 * Entries are appended in CapList order, across every VideoCap child in document order.
	 */
	public List<VideoCap> videoCaps = new ArrayList<VideoCap>();
	public List<AudioCap> audioCaps = new ArrayList<AudioCap>();
	public class VideoCap{
		public String resolution;   //分辨率
		public String codec;  //编码格式
		public String stream_type; //码流类型
		public String bit_rate; //码率
		public String min_bit_rate; //最小码率
		public String max_bit_rate; //最大码率
		public String frame_rate;   //帧率
		public String min_frame_rate;  //最小帧率
		public String max_frame_rate;//最大帧率
		public String bit_rate_control;//码率控制
		public String is_default;//是否是默认
	}
	
	public class AudioCap{
		public String codec;//编码格式
		public String channel;//音频通道
		public String bit;//位数
		public String sample_rate;//采样率
		public String code_rate;//码率
		public String num;//编号
		
	}
	/**
	 * Parse errors are not caught here, so they propagate to the caller. A null return means a
	 * null input, no mXStream, or a root that unmarshal rejects.
	 */
	public Object fromXML(String sXML){
		if (mXStream == null || sXML == null)
			return null;
		mXStream.registerConverter(new MediaVideoConfigConverter());
		mXStream.alias("ChannelInfo", NetSDK_Media_Capability_Chan.class);
		Object obj = mXStream.fromXML(sXML);
		return obj;
	}
	
	@Override
	public  String toXMLString(){
		if (mXStream == null)
			return null;
		mXStream.registerConverter(new MediaVideoConfigConverter());
		mXStream.alias("UserConfig", List.class);
		mXStream.alias("Account", NetSDK_Media_Capability_Chan.class);
		String sXML = mXStream.toXML(this);
		if (sXML != null){
			// Folds XStream's doubled underscores in names back to single ones; a "__" inside a
			// value is folded as well.
			sXML = sXML.replaceAll("__", "_");
			System.out.println(sXML);
			if (mIsAddHead == true && haveHead(sXML) == false){
				sXML = mDefaultHead + sXML;
			}
		}
		return sXML;
	}
	
	@Override
	public String  toXMLString(List<AbstractDataSerialBase> obj, String mode){
		if (mXStream == null)
			return null;
		mXStream.registerConverter(new MediaVideoConfigConverter());
		// The caller's mode string becomes the root element name for the list.
		mXStream.alias(mode, List.class);
		mXStream.alias("Account", NetSDK_Media_Capability_Chan.class);
		String sXML = mXStream.toXML(obj);
		if (sXML != null){
			sXML = sXML.replaceAll("__", "_");
			System.out.println(sXML);
			if (mIsAddHead == true && haveHead(sXML) == false){
				sXML = mDefaultHead + sXML;
			}
		}
		return sXML;
	}
	
	class MediaVideoConfigConverter implements Converter {
		
		@Override
		public boolean canConvert(Class cls) {
			return cls.equals(NetSDK_Media_Capability_Chan.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_Media_Capability_Chan obj = (NetSDK_Media_Capability_Chan) source;

		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			NetSDK_Media_Capability_Chan obj = new NetSDK_Media_Capability_Chan();
			String nodeName = reader.getNodeName();
			if (nodeName.equals("ChannelInfo") ){
				// moveDown and moveUp are paired on every pass so the reader returns to
				// ChannelInfo before checking for the next child.
				while (reader.hasMoreChildren())
				{
					reader.moveDown();
					// Read from every child in turn, including children that are neither VideoCap
					// nor AudioCap. The value left is the last child's, or null if that child
					// lacks the attribute.
					obj.ChannelId = reader.getAttribute("ChannelId");
					if (reader.getNodeName().equals("VideoCap"))
					{
						// Assumes the child carries a CapList attribute, since split runs on it
						// directly.
						String capList =  reader.getAttribute("CapList");
						String[] caps = capList.split(";");
						if (caps.length <= 0)
						{
							return null;
						}
						for (String cap : caps)
						{
							// String.split drops trailing empty strings, so an entry ending in
							// empty fields counts fewer fields than its commas suggest.
							String[] params = cap.split(",");
							// One video entry with fewer than 11 fields makes the whole parse
							// return null, discarding entries already collected. Fields past the
							// eleventh are ignored.
							if (params.length < 11)//这里参数数量如果有变化请注意变更此处
								return null;
							
							VideoCap vidcap = new VideoCap();
							vidcap.resolution = params[0];   //分辨率
							vidcap.codec = params[1];  //编码格式
							vidcap.stream_type = params[2]; //码流类型
							vidcap.bit_rate = params[3]; //码率
							vidcap.min_bit_rate = params[4]; //最小码率
							vidcap.max_bit_rate = params[5]; //最大码率
							vidcap.frame_rate = params[6];   //帧率
							vidcap.min_frame_rate = params[7];  //最小帧率
							vidcap.max_frame_rate = params[8];//最大帧率
							vidcap.bit_rate_control = params[9];//码率控制
							vidcap.is_default = params[10];//是否是默认
							obj.videoCaps.add(vidcap);
						}
					}
					else if (reader.getNodeName().equals("AudioCap"))
					{
						String capList =  reader.getAttribute("CapList");
						String[] caps = capList.split(";");
						for (String cap : caps)
						{
							String[] params = cap.split(",");
							// A short audio entry is only skipped. In "e1;e2" where e2 has 5
							// fields, e1 is kept.
							if (params.length < 6)//这里参数数量如果有变化请注意变更此处
								continue;
							AudioCap audioCap = new AudioCap();
							audioCap.codec = params[0];//编码格式
							audioCap.channel = params[1];//音频通道
							audioCap.bit = params[2];//位数
							audioCap.sample_rate = params[3];//采样率
							audioCap.code_rate = params[4];//码率
							audioCap.num = params[5];//编号
							obj.audioCaps.add(audioCap);
							
						}
						
					}
					reader.moveUp();
				}
				// A ChannelInfo with no children yields empty lists and a null ChannelId.
				return obj;
			}
			return null;
		}

	}
}
