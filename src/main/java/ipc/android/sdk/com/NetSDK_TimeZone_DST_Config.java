/*
 * Holds the time mode and time zone plus nested NTP server and daylight-saving settings, and
 * converts them to and from a TimeConfig element. TimeMode and TimeZone are attributes of the
 * root, while NTPConfig and DST are child elements whose attributes mirror the fields of the two
 * inner classes. Both directions first register TimeConfigConverter and alias TimeConfig to this
 * class on the inherited mXStream. fromXML returns a new instance, or null on null input, a
 * missing mXStream, a StreamException or another root name. clone copies both nested objects, so a
 * copy's settings are independent of the original's.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

public class NetSDK_TimeZone_DST_Config extends AbstractDataSerialBase implements Cloneable {
	
	/**
	 * Server address, port and refresh interval, kept as strings; no range or format is checked
	 * here.
	 */
	public class NTPConfig implements Cloneable {
		
		public String ServerIP = "";
		public String ServerPort = "";
		public String RefreshInterval = "";
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

	}
	
	/**
	 * Daylight-saving on/off flag, start and end times and offset, all kept as raw strings.
	 */
	public class DST implements Cloneable {
		
		public String Enable = "";
		public String StartTime = "";
		public String EndTime = "";
		public String Delta = "";
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	public String TimeMode ;
	public String TimeZone;
	/**
	 * Both nested objects exist from construction, so unmarshal can assign into them without null
	 * checks and marshal can always read them.
	 */
	public NTPConfig ntp = new NTPConfig();
	public DST dst = new DST();
	public NetSDK_TimeZone_DST_Config()
	{
		this.TimeMode = "";
		this.TimeZone ="";
	}
	
	@Override
	public Object clone() {
		try {
			NetSDK_TimeZone_DST_Config Config = (NetSDK_TimeZone_DST_Config) super.clone();
			// Replaces the references that super.clone copied, so changing ntp or dst on the copy
			// leaves the original untouched; a CloneNotSupportedException makes clone print the
			// trace and return null.
			Config.ntp = (NTPConfig)this.ntp.clone();
			Config.dst = (DST)this.dst.clone();
			return Config;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
    public Object fromXML(String xml) {
		Object object = null;
	     if(mXStream == null || xml == null)
	         return object;
	     
	     try
	     {
	        mXStream.registerConverter(new TimeConfigConverter());
	        mXStream.alias("TimeConfig", NetSDK_TimeZone_DST_Config.class);
	        object = mXStream.fromXML(xml);          
	     }
	     catch(StreamException e)
	     {
	         e.printStackTrace();
	         object = null;
	     }       
	     return object;
	}

	@Override
	public String toXMLString() {
		String xml = null;
	       if(mXStream == null)
	            return xml;
	        
	        mXStream.registerConverter(new TimeConfigConverter());
	        mXStream.alias("TimeConfig", NetSDK_TimeZone_DST_Config.class);
	        xml = mXStream.toXML(this);
	        
	        if (null != xml)
	        {
	            xml = xml.replaceAll("__", "_");
	            System.out.println(xml);
	            if(mIsAddHead && !haveHead(xml))
	                xml = mDefaultHead + xml;
	        }
	        
	        return xml;           
	}
	
	class TimeConfigConverter implements Converter {
		
		@SuppressWarnings("rawtypes")
		@Override
		public boolean canConvert(Class type) {
			return type.equals(NetSDK_TimeZone_DST_Config.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_TimeZone_DST_Config ntp_dst = (NetSDK_TimeZone_DST_Config) source;
			writer.addAttribute("TimeMode", ntp_dst.TimeMode);
			writer.addAttribute("TimeZone", ntp_dst.TimeZone);
			// The root attributes must be added before the first startNode, because a hierarchical
			// writer attaches attributes only to the element that is still open.
			writer.startNode("NTPConfig");
			writer.addAttribute("ServerIP", ntp_dst.ntp.ServerIP);
			writer.addAttribute("ServerPort", ntp_dst.ntp.ServerPort);
			writer.addAttribute("RefreshInterval", ntp_dst.ntp.RefreshInterval);
			writer.endNode();
			writer.startNode("DST");
			writer.addAttribute("Enable", ntp_dst.dst.Enable);
			writer.addAttribute("StartTime", ntp_dst.dst.StartTime);
			writer.addAttribute("EndTime", ntp_dst.dst.EndTime);
			writer.addAttribute("Delta", ntp_dst.dst.Delta);
			writer.endNode();
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			NetSDK_TimeZone_DST_Config nv = new NetSDK_TimeZone_DST_Config();
            String nodeName = reader.getNodeName();
            if(!nodeName.equals("TimeConfig"))
            {
                return null;
            }
            // Missing root attributes leave these fields null rather than the constructor's empty
            // strings.
            nv.TimeMode = reader.getAttribute("TimeMode");
            nv.TimeZone = reader.getAttribute("TimeZone");
            // Children are matched by name in any order; an element named neither NTPConfig nor
            // DST is stepped into and out of without effect, and a repeated one overwrites the
            // earlier values.
            while(reader.hasMoreChildren()) {
            	reader.moveDown();
            	String  ChildNodeName  =  reader.getNodeName();
            	if(ChildNodeName.equals("NTPConfig"))
            	{
            		nv.ntp.ServerIP = reader.getAttribute("ServerIP");
            		nv.ntp.ServerPort = reader.getAttribute("ServerPort");
            		nv.ntp.RefreshInterval = reader.getAttribute("RefreshInterval");
            	}
            	else if(ChildNodeName.equals("DST"))
            	{
            		nv.dst.Enable = reader.getAttribute("Enable");
            		nv.dst.StartTime = reader.getAttribute("StartTime");
            		nv.dst.EndTime = reader.getAttribute("EndTime");
            		nv.dst.Delta = reader.getAttribute("Delta");
            	}
            	reader.moveUp();
            }
            return nv;
		}
	}
	
}
