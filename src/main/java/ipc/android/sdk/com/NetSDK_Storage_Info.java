/*
 * Holds a list of storage device records and converts it to and from XML whose RESPONSE_PARAM root
 * holds one DeviceInfo child per device, each with six string attributes. fromXML and toXMLString
 * register InnerConverter and the root alias on the inherited mXStream before converting. fromXML
 * returns a new object, or null on null input, a missing mXStream, a StreamException or a
 * different root element. clone copies the list item by item, so a copy can be edited without
 * touching the original's records.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

import java.util.ArrayList;
import java.util.List;

public class NetSDK_Storage_Info  extends AbstractDataSerialBase implements Cloneable {
	
	/**
	 * One device row, with all six values kept as strings exactly as read from or written to the
	 * attributes; sizes and percentages are not parsed.
	 */
	public class DeviceInfo implements Cloneable {
		
		public String DevName;
		public String Mounted;
		public String Total;
		public String Used;
		public String Free;
		public String Percent;
		
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

	}

	/**
	 * The order of this list is the order of the DeviceInfo elements in both directions.
	 */
	public List<DeviceInfo> m_dev_list = new ArrayList<DeviceInfo>();
	public NetSDK_Storage_Info()
    {

    }
	
	@Override
	public Object clone() {
		try {
			NetSDK_Storage_Info Config = (NetSDK_Storage_Info) super.clone();
			// super.clone would share the same list object, so a fresh list is filled with
			// per-item clones; the strings inside each item stay shared, since String is
			// immutable.
			Config.m_dev_list = new ArrayList<NetSDK_Storage_Info.DeviceInfo>();
			for(DeviceInfo item: this.m_dev_list)   
			{  
				Config.m_dev_list.add((DeviceInfo)item.clone());  
			}  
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
	        mXStream.registerConverter(new InnerConverter());
	        mXStream.alias("RESPONSE_PARAM", NetSDK_Storage_Info.class);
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
	        
	        mXStream.registerConverter(new InnerConverter());
	        mXStream.alias("RESPONSE_PARAM", NetSDK_Storage_Info.class);
	        xml = mXStream.toXML(this);
	        
	        // The header is added only when xml is non-null, mIsAddHead is set and haveHead finds
	        // no header; unlike toXMLString in the time classes, the output is not altered
	        // otherwise.
	        if (xml != null && mIsAddHead && !haveHead(xml))
	        {
	            xml = mDefaultHead + xml;
	        }
	        
	        return xml;           
	}
	
	class InnerConverter implements Converter {
		
		@SuppressWarnings("rawtypes")
		@Override
		public boolean canConvert(Class type) {
			return type.equals(NetSDK_Storage_Info.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_Storage_Info dev_info = (NetSDK_Storage_Info) source;
			for(DeviceInfo item: dev_info.m_dev_list)   
			{  
				writer.startNode("DeviceInfo");
				writer.addAttribute("DevName", item.DevName);
				writer.addAttribute("Mounted", item.Mounted);
				writer.addAttribute("Total", item.Total);
				writer.addAttribute("Used", item.Used);
				writer.addAttribute("Free", item.Free);
				writer.addAttribute("Percent", item.Percent);
				writer.endNode();
			} 
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			NetSDK_Storage_Info nv = new NetSDK_Storage_Info();
            String nodeName = reader.getNodeName();
            if(!nodeName.equals("RESPONSE_PARAM"))
            {
                return null;
            }
            // Children are walked one at a time, and each moveDown is paired with a moveUp so the
            // reader returns to the root level; elements other than DeviceInfo are stepped over
            // without effect.
            while(reader.hasMoreChildren()) {
            	reader.moveDown();
            	String  ChildNodeName  =  reader.getNodeName();
            	if(ChildNodeName.equals("DeviceInfo"))
            	{
            		// DeviceInfo is an inner class, so this item is bound to the instance whose
            		// fromXML was called, not to nv; a missing attribute leaves that field null.
            		DeviceInfo item = new DeviceInfo(); 
            		item.DevName = reader.getAttribute("DevName");
            		item.Mounted = reader.getAttribute("Mounted");
            		item.Total = reader.getAttribute("Total");
            		item.Used = reader.getAttribute("Used");
            		item.Free = reader.getAttribute("Free");
            		item.Percent = reader.getAttribute("Percent");
            		nv.m_dev_list.add(item);
            	}
            	reader.moveUp();
            }
            return nv;
		}
	}	
}
