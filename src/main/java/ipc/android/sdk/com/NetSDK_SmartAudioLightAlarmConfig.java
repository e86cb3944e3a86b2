/*
 * Holds three alarm settings as strings and converts them to and from XML through the XStream
 * instance inherited from AbstractDataSerialBase. Both directions first register ConfigConverter
 * and alias the SmartAudioLightAlarm element to this class, so the element carries the three
 * values as attributes and has no child nodes. fromXML returns a new instance rather than filling
 * this one. It returns null when mXStream or the input is null, when parsing throws a
 * StreamException, or when the root element has another name.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

public class NetSDK_SmartAudioLightAlarmConfig extends AbstractDataSerialBase  implements Cloneable 
{
    /**
     * The empty-string defaults hold only until unmarshal, which overwrites each field with its
     * attribute value, or with null when the attribute is absent.
     */
    public String LightAlarmEnable ="";
    public String AudioAlarmEnable ="";
    public String AlarmTime ="";
    
    public Object clone()  throws CloneNotSupportedException{
		return super.clone();
	}
    
    public Object fromXML(String xml) {
        Object object = null;
         if(mXStream == null || xml == null)
             return object;
         
         try
         {
            mXStream.registerConverter(new ConfigConverter());
            mXStream.alias("SmartAudioLightAlarm", NetSDK_SmartAudioLightAlarmConfig.class);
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
        
        mXStream.registerConverter(new ConfigConverter());
        mXStream.alias("SmartAudioLightAlarm", NetSDK_SmartAudioLightAlarmConfig.class);
        xml = mXStream.toXML(this);
        
        if (null != xml)
        {
            // XStream writes underscores in names as double underscores, so this collapses every
            // "__" back to one; any "__" inside an attribute value is reduced as well.
            xml = xml.replaceAll("__", "_");
            System.out.println(xml);
            // The inherited default header is prepended only when mIsAddHead is set and
            // haveHead(xml) returns false.
            if(mIsAddHead && !haveHead(xml))
                xml = mDefaultHead + xml;
        }        
        return xml;
    }
    
    class ConfigConverter implements Converter
    {
        @SuppressWarnings("rawtypes")
		@Override
        public boolean canConvert(Class type) 
        {
            return type.equals(NetSDK_SmartAudioLightAlarmConfig.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                MarshallingContext context)
        {
            NetSDK_SmartAudioLightAlarmConfig config = (NetSDK_SmartAudioLightAlarmConfig)source;
            writer.addAttribute("LightAlarmEnable", config.LightAlarmEnable);
            writer.addAttribute("AudioAlarmEnable", config.AudioAlarmEnable);
            writer.addAttribute("AlarmTime", config.AlarmTime);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context)
        {
            NetSDK_SmartAudioLightAlarmConfig config = new NetSDK_SmartAudioLightAlarmConfig();
            
            String nodeName = reader.getNodeName();
            // Any other root element yields null instead of a config, and fromXML passes that null
            // straight to its caller.
            if(!nodeName.equals("SmartAudioLightAlarm"))
            {
                return null;
            }
            
            config.LightAlarmEnable = reader.getAttribute("LightAlarmEnable");
            config.AudioAlarmEnable = reader.getAttribute("AudioAlarmEnable");
            config.AlarmTime = reader.getAttribute("AlarmTime");
			
            return config;
        }
    }

}
