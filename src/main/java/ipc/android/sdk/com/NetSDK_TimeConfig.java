/*
 * Carries a device time setting (time zone, a UTC value and the date and time split into six
 * string fields) and converts it to and from a RESPONSE_PARAM element whose attributes hold all
 * eight values. Each conversion first registers TimeConfigConverter and the root alias on the
 * inherited mXStream. fromXML returns a fresh instance, or null for null input, a missing
 * mXStream, a StreamException or another root name. toXMLString collapses double underscores,
 * prints the XML to standard output and prepends the default header when configured.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

public class NetSDK_TimeConfig extends AbstractDataSerialBase  implements Cloneable {
	
	/**
	 * Defaults are empty strings; after unmarshal, every field whose attribute is missing is null,
	 * except UTCTime.
	 */
	public String TimeZone ="";
	public String UTCTime ="";
	public String Year ="";
	public String Month ="";
	public String Day ="";
	public String Hour ="";
	public String Minute ="";
	public String Second ="";
	

	public Object clone()  throws CloneNotSupportedException{
		return super.clone();
	}
	
    public NetSDK_TimeConfig()
    {
    	
    }

    public Object fromXML(String xml) {
        Object object = null;
         if(mXStream == null || xml == null)
             return object;
         
         try
         {
            mXStream.registerConverter(new TimeConfigConverter());
            mXStream.alias("RESPONSE_PARAM", NetSDK_TimeConfig.class);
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
    public String toXMLString()
    {
        String xml = null;
        if(mXStream == null)
            return xml;
        
        mXStream.registerConverter(new TimeConfigConverter());
        mXStream.alias("RESPONSE_PARAM", NetSDK_TimeConfig.class);
        xml = mXStream.toXML(this);
        
        if (null != xml)
        {
            // Undoes XStream's doubling of underscores in names; any "__" inside an attribute
            // value is also reduced to one underscore.
            xml = xml.replaceAll("__", "_");
            System.out.println(xml);
            if(mIsAddHead && !haveHead(xml))
                xml = mDefaultHead + xml;
        }
        
        return xml;
    }
	    
    class TimeConfigConverter implements Converter
    {
        @SuppressWarnings("rawtypes")
		@Override
        public boolean canConvert(Class type) 
        {
            return type.equals(NetSDK_TimeConfig.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                MarshallingContext context)
        {
            NetSDK_TimeConfig pMpp = (NetSDK_TimeConfig)source;
            // Attributes are written in the same order unmarshal reads them back, TimeZone first
            // and Second last.
            writer.addAttribute("TimeZone", pMpp.TimeZone);
            writer.addAttribute("UTCTime", pMpp.UTCTime);
            writer.addAttribute("Year", pMpp.Year);
            writer.addAttribute("Month", pMpp.Month);
            writer.addAttribute("Day", pMpp.Day);
            writer.addAttribute("Hour", pMpp.Hour);
            writer.addAttribute("Minute", pMpp.Minute);
            writer.addAttribute("Second", pMpp.Second);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context)
        {
        	NetSDK_TimeConfig pMpp = new NetSDK_TimeConfig();
            String nodeName = reader.getNodeName();
            if(!nodeName.equals("RESPONSE_PARAM"))
            {
                return null;
            }
            pMpp.TimeZone = reader.getAttribute("TimeZone");
            pMpp.UTCTime = reader.getAttribute("UTCTime");
            // UTCTime alone falls back to an empty string, so a reply without that attribute still
            // gives a non-null value; the other seven fields may stay null.
            if(pMpp.UTCTime==null)
			{
            	pMpp.UTCTime = "";
			}
            pMpp.Year = reader.getAttribute("Year");
            pMpp.Month = reader.getAttribute("Month");
            pMpp.Day = reader.getAttribute("Day");
            pMpp.Hour = reader.getAttribute("Hour");
            pMpp.Minute = reader.getAttribute("Minute");
            pMpp.Second = reader.getAttribute("Second");
            return pMpp;
        }

    }
}
