/*
 * Holds a device's video settings as string fields: image capture, encode streams, JPEG snapshot,
 * time and title overlay, and four-rectangle mask blocks. It converts them to and from XML with
 * XStream. fromXML and toXMLString register MediaVideoConfigConverter under the alias "Video";
 * that converter walks the whole tree by hand and stores each value as an attribute.
 * getCaptureXMLString, getEncodeXMLString and getOverlayXMLString instead register a narrower
 * converter that writes one section as its own root. Overlay title text travels as hex of its GBK
 * bytes through encodeTitle and decodeTitle, and clone deep-copies every section.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Values are kept as strings exactly as they appear in the XML, and a field is null when its
 * attribute was absent. Every marshal method skips null fields, so null means "leave the attribute
 * out". The names mXStream, mIsAddHead, mDefaultHead and haveHead are not declared here and are
 * inherited from AbstractDataSerialBase. Each serialize or parse method registers its converter
 * and alias on that shared mXStream before use.
 */
public class NetSDK_Media_Video_Config extends AbstractDataSerialBase implements Cloneable {
    
    /**
     * Attributes of the Capture element. It is a non-static inner class, so an instance can only
     * be created through an enclosing NetSDK_Media_Video_Config, as the field initializers at the
     * bottom do.
     */
    public class Capture implements Cloneable {
        public String Brightness;
        public String Contrast;
        public String Saturation;
        public String Sharpness;
        public String DayNight;
        public String WhiteBalance;
        public String BackLight;
        public String Switch2A;
        public String BinningSkip;
        public String TVSystem;
        public String HFlip;
        public String VFlip;
        public String TNF;
        public String SNF;
        public String VSTAB;
        public String LDC;
        public String FD;
        public String IrcutMode;
        public String IrcutSensitivity;
        public String IrcutNightStartTime;
        public String IrcutNightEndTime;       
        public String LightBoardMode;
        public String LightBoardBrigh;
        
        /**
         * The field-by-field copy from Object.clone is enough because every field is an immutable
         * String.
         */
        protected Object clone() throws CloneNotSupportedException {
            Capture ret = (Capture)super.clone();
            return ret;
        }
    }
    
    /**
     * One entry per EncodeConfig child of Encode. The order of Encode.EncodeList is document order
     * when read and is the order used when written.
     */
    public class EncodeConfig implements Cloneable {
        public String Stream;          //码流类型  
        public String Resolution;      //分辨率
        public String EncodeFormat;    //编码模式
        public String BitRateControl;  //码率控制
        public String Initquant;       //初始量化参数
        public String BitRate;         //平均码率
        public String FrameRate;       //帧率
        
        /**
         * A shallow copy suffices since all fields are Strings.
         */
        protected Object clone() throws CloneNotSupportedException {
            EncodeConfig ret = (EncodeConfig)super.clone();
            return ret;
        }
    }
    
    /**
     * Attributes of the single AdvanceEncodeConfig element, which is written inside Encode after
     * all EncodeConfig elements.
     */
    public class AdvanceEncodeConfig implements Cloneable {
        public String EncodeProfile;
        public String WDRMode;
        public String WDRStartTime;
		public String WDREndTime;
        public String DisablePrivateData;
        public String DefaultDPrivateData;
		public String H265plus;
        public String DefaultH265plus;
		public String H265subplus;
		public String DefaultH265subplus;
        
        protected Object clone() throws CloneNotSupportedException {
            AdvanceEncodeConfig ret = (AdvanceEncodeConfig)super.clone();
            return ret;
        }
    }
    
    /**
     * Both members are created with the object, so the marshal code can dereference advance
     * without a null check.
     */
    public class Encode implements Cloneable {
        public List<EncodeConfig> EncodeList = new ArrayList<EncodeConfig>();
        public AdvanceEncodeConfig advance = new AdvanceEncodeConfig();
        
        protected Object clone() throws CloneNotSupportedException {
            Encode ret = (Encode)super.clone();
            // Object.clone would leave the copy sharing this list. A new list is built and each
            // entry is cloned, so adding to the copy's list or editing its entries leaves the
            // original untouched.
            ret.EncodeList = new ArrayList<EncodeConfig>();
            for(EncodeConfig t :this.EncodeList) {
                ret.EncodeList.add((EncodeConfig)t.clone());
            }
            // The advance block is cloned for the same reason.
            ret.advance = (AdvanceEncodeConfig)this.advance.clone();
            return ret;
        }
    }
    
    /**
     * Attributes of the JpegConfig element. Only MediaVideoConfigConverter writes and reads this
     * section; no per-section getter exists for it.
     */
    public class JpegConfig implements Cloneable {
        public String Enable;          //使能开关 
        public String Stream;      	//数据流类型     
        public String Quality;       //图像质量
        public String Framerate;    //JPEG抓图帧率
        
        protected Object clone() throws CloneNotSupportedException {
            JpegConfig ret = (JpegConfig)super.clone();
            return ret;
        }
    }
    
    /**
     * Attributes of the TimeOverlay child element under Overlay.
     */
    public class TimeOverlay implements Cloneable {
        public String PosX;          //x坐标 
        public String PosY;      	//y坐标      
        public String Format;       //格式
        
        protected Object clone() throws CloneNotSupportedException {
            TimeOverlay ret = (TimeOverlay)super.clone();
            return ret;
        }
    }
    
    /**
     * Title holds plain text in memory. On the wire it is the hex form produced by encodeTitle,
     * and decodeTitle turns it back when parsing.
     */
    public class TitleOverlay implements Cloneable {
        public String PosX;          //x坐标 
        public String PosY;      	//y坐标      
        public String Title;       //标题内容
        
        protected Object clone() throws CloneNotSupportedException {
            TitleOverlay ret = (TitleOverlay)super.clone();
            return ret;
        }
    }
    
    /**
     * Both marshal paths always write the TimeOverlay and TitleOverlay children, even when all
     * their fields are null. That case yields empty elements rather than missing ones.
     */
    public class Overlay implements Cloneable {
        public String Enable;          //叠加时间标题OSD使能 
        public String Transparency;      	//标题叠加透明度        
        public String ChanID;       //标题显示通道   
        public TimeOverlay timeOverlay = new TimeOverlay();
        public TitleOverlay titleOverlay = new TitleOverlay();
        
        protected Object clone() throws CloneNotSupportedException {
            Overlay ret = (Overlay)super.clone();
            // Nested overlays are cloned so the copy's positions and title can change
            // independently of this object.
            ret.timeOverlay = (TimeOverlay)this.timeOverlay.clone();
            ret.titleOverlay = (TitleOverlay)this.titleOverlay.clone();
            return ret;
        }
    }

    /**
     * 码流区域消隐隐私区域设置
     */
    public class MainStream implements Cloneable {
        /**
         * Four rectangles, each given by a top-left position and a size as strings. They are
         * filled from the MainStream child of Mask by MediaVideoConfigConverter.unmarshal.
         */
        public String Area1PosX;   //Area1 x坐标 
        public String Area1PosY;   //Area1 y坐标 
        public String Area1Width;  //Area1 width
        public String Area1Height; //Area1 height
        
        public String Area2PosX;   //Area2 x坐标 
        public String Area2PosY;   //Area2 y坐标 
        public String Area2Width;  //Area2 width
        public String Area2Height; //Area2 height
        
        public String Area3PosX;   //Area3 x坐标 
        public String Area3PosY;   //Area3 y坐标 
        public String Area3Width;  //Area3 width
        public String Area3Height; //Area3 height
        
        public String Area4PosX;   //Area4 x坐标 
        public String Area4PosY;   //Area4 y坐标 
        public String Area4Width;  //Area4 width
        public String Area4Height; //Area4 height
        
        protected Object clone() throws CloneNotSupportedException {
            MainStream ret = (MainStream)super.clone();
            return ret;
        }
    }
    
    /**
     * 码流区域消隐隐私区域设置
     */
    public class SubStream implements Cloneable {
        /**
         * Same four-rectangle layout as MainStream, filled from the SubStream child of Mask.
         */
        public String Area1PosX;   //Area1 x坐标 
        public String Area1PosY;   //Area1 y坐标 
        public String Area1Width;  //Area1 width
        public String Area1Height; //Area1 height
        
        public String Area2PosX;   //Area2 x坐标 
        public String Area2PosY;   //Area2 y坐标 
        public String Area2Width;  //Area2 width
        public String Area2Height; //Area2 height
        
        public String Area3PosX;   //Area3 x坐标 
        public String Area3PosY;   //Area3 y坐标 
        public String Area3Width;  //Area3 width
        public String Area3Height; //Area3 height
        
        public String Area4PosX;   //Area4 x坐标 
        public String Area4PosY;   //Area4 y坐标 
        public String Area4Width;  //Area4 width
        public String Area4Height; //Area4 height
        
        protected Object clone() throws CloneNotSupportedException {
            SubStream ret = (SubStream)super.clone();
            return ret;
        }
    }
    
    /**
     * 码流区域消隐隐私区域设置
     */
    public class Mask implements Cloneable {
        /**
         * Package-private, unlike the other sections. Both blocks exist from construction, so
         * unmarshal can assign into them directly.
         */
        MainStream mainStream = new MainStream();
        SubStream  subStream = new SubStream();

        protected Object clone() throws CloneNotSupportedException {
            Mask ret = (Mask)super.clone();
            // Cloning both blocks keeps the copy's rectangles separate from this object's.
            ret.mainStream = (MainStream)this.mainStream.clone();
            ret.subStream = (SubStream)this.subStream.clone();
            return ret;
        }
    }
    
    /**
     * Each section is created with the object, so none is null unless a caller reassigns it. clone
     * dereferences all five, and the full marshal dereferences four of them, without checks.
     */
    public Capture  capture = new Capture();
    public Encode   encode = new Encode();
    public JpegConfig jpeg = new JpegConfig();
    public Overlay overlay = new Overlay();
    public Mask    mask = new Mask();
    
    
    
    // Decodes a hex string of GBK bytes back to text
    private String decodeTitle(String str) {
        // An empty input gives zero bytes and so an empty result; a decoding failure also yields
        // an empty string.
        String strTemp = "";
		// Two hex digits make one byte. With an odd length the last digit is dropped: "41424"
		// gives len 2 and the bytes 0x41 0x42.
		int len = str.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // parseInt reads each pair in base 16 and the cast keeps the low eight bits, so "ff"
            // becomes 255 and then byte -1. A pair that is not hex throws NumberFormatException,
            // which is not caught here and propagates out of unmarshal.
            bytes[i] = (byte) (Integer.parseInt(str.substring(i * 2, i * 2 + 2),
                    16));
        }
        try {
			// The bytes are read as GBK, which matches ASCII for bytes below 0x80, so "4142"
			// decodes to "AB".
			strTemp = new String(bytes, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			strTemp = "";
		}
        return strTemp;
    }
    
    // Encodes text as a hex string of its GBK bytes
    private String encodeTitle(String title) {
    	// Inverse of decodeTitle: "AB" gives the GBK bytes 0x41 0x42 and the result "4142", which
    	// decodeTitle turns back into "AB".
    	StringBuilder sb = new StringBuilder();
    	// Starts empty so that if the charset lookup fails, the loop runs zero times and the
    	// result is an empty string.
    	byte[] b = new byte[0] ; 
		try {
			// title must be non-null; both callers check for null before calling.
			b = title.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (byte bb : b) {
			// Masking with 0xFF turns a signed byte such as -1 into 255, so every byte yields
			// exactly two lowercase hex digits, here "ff".
			sb.append(String.format("%02x", bb & 0xFF)) ;
		}
		return sb.toString() ;
	}

	/**
	 * Deep copy: Object.clone copies the section references, and each section is then replaced by
	 * its own clone, so edits to the copy never reach this object. If any clone throws
	 * CloneNotSupportedException, the result is null, so callers must check before casting and
	 * using it.
	 */
	public Object clone()
    {
        NetSDK_Media_Video_Config ret = null;
        try {
            ret = (NetSDK_Media_Video_Config) super.clone();
            ret.capture = (Capture)this.capture.clone();
            ret.encode = (Encode)this.encode.clone();
            ret.jpeg = (JpegConfig)this.jpeg.clone();
            ret.overlay = (Overlay)this.overlay.clone();
            ret.mask = (Mask)this.mask.clone();
            
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            ret = null;
        }   
        return ret;
    }
    
    
    /**
     * Parses a complete Video document into a new object built by
     * MediaVideoConfigConverter.unmarshal. This object is not changed, and the caller must cast
     * the returned Object. Returns null when there is no XStream instance or no input.
     */
    public Object fromXML(String xmlString) {
        if(mXStream == null  || xmlString == null)
            return null;
        
        // The alias maps the element name Video to this class, and the registered converter's
        // canConvert then claims that class. Both are set before parsing so the root is handled by
        // MediaVideoConfigConverter.
        mXStream.registerConverter(new MediaVideoConfigConverter());
        mXStream.alias("Video", NetSDK_Media_Video_Config.class);
        // The result is the fresh instance from unmarshal, or null if unmarshal rejected the root
        // name.
        return mXStream.fromXML(xmlString);
    }

    
    /**
     * Serializes the whole object under a Video root.
     */
    public String toXMLString() {
        if(mXStream == null)
            return null;
        
        mXStream.registerConverter(new MediaVideoConfigConverter());
        mXStream.alias("Video", NetSDK_Media_Video_Config.class);
        // Passing this makes the converter's obj and its enclosing instance the same object for
        // this call.
        String xmlStr = mXStream.toXML(this);
        // When mIsAddHead is set, mDefaultHead is prefixed unless haveHead reports the output
        // already has a header, so the header is not doubled.
        if(xmlStr != null && mIsAddHead) {
            if(!haveHead(xmlStr))
                xmlStr = mDefaultHead + xmlStr;
        }
        return xmlStr;  
    }
    
    /**
     * Writes only the capture section as a root named Capture whose attributes are the non-null
     * Capture fields. It applies the same optional-header rule as toXMLString.
     */
    public String getCaptureXMLString() {
        if(mXStream == null)
            return null;
        
        mXStream.registerConverter(new CaptureConverter());
        mXStream.alias("Capture", Capture.class);
        String xmlStr = mXStream.toXML(capture);
        if(xmlStr != null && mIsAddHead) {
            if(!haveHead(xmlStr))
                xmlStr = mDefaultHead + xmlStr;
        }       
        return xmlStr;  
    }
    
    /**
     * Writes only the encode section: an Encode root holding one EncodeConfig element per list
     * entry, followed by one AdvanceEncodeConfig element.
     */
    public String getEncodeXMLString() {
        if(mXStream == null)
            return null;
        
        mXStream.registerConverter(new EncodeConverter());
        mXStream.alias("Encode", Encode.class);
        String xmlStr = mXStream.toXML(encode);
        if(xmlStr != null && mIsAddHead) {
            if(!haveHead(xmlStr))
                xmlStr = mDefaultHead + xmlStr;
        }            
        return xmlStr;  
    }

    /**
     * Writes only the overlay section as an Overlay root with TimeOverlay and TitleOverlay
     * children. The title is hex-encoded exactly as in the full document.
     */
    public String getOverlayXMLString() {
        if(mXStream == null)
            return null;
        
        mXStream.registerConverter(new OverlayConverter());
        mXStream.alias("Overlay", Overlay.class);
        String xmlStr = mXStream.toXML(overlay);
        if(xmlStr != null && mIsAddHead) {
            if(!haveHead(xmlStr))
                xmlStr = mDefaultHead + xmlStr;
        }            
        return xmlStr;  
    }
    
    /**
     * Converter for the whole Video tree. As an inner class it can reach the enclosing object and
     * its private encodeTitle and decodeTitle.
     */
    class MediaVideoConfigConverter implements Converter{
        /**
         * An exact class match: only NetSDK_Media_Video_Config itself is claimed, not subclasses.
         */
        public boolean canConvert(Class type) {
            return type.equals(NetSDK_Media_Video_Config.class);
        }

        /**
         * Writes four child elements in fixed order: Capture, Encode, JpegConfig, Overlay. Each
         * non-null field becomes an attribute of the same name; null fields are left out, so such
         * a field is still null after being read back.
         */
        public void marshal(Object obj, HierarchicalStreamWriter writer,
                MarshallingContext context) {
            NetSDK_Media_Video_Config config = (NetSDK_Media_Video_Config)obj;
            // Capture values come from obj. The Encode, JpegConfig and Overlay sections below are
            // read through NetSDK_Media_Video_Config.this, the instance that created this
            // converter; toXMLString passes that same instance as obj.
            writer.startNode("Capture");
            {
                if(config.capture.Brightness != null)
                    writer.addAttribute("Brightness",config.capture.Brightness);
                if(config.capture.Contrast != null)
                    writer.addAttribute("Contrast",config.capture.Contrast);
                if(config.capture.Saturation != null)
                    writer.addAttribute("Saturation",config.capture.Saturation);
                if(config.capture.Sharpness != null)
                    writer.addAttribute("Sharpness",config.capture.Sharpness);
                if(config.capture.DayNight != null)
                    writer.addAttribute("DayNight",config.capture.DayNight);
                if(config.capture.WhiteBalance != null)
                    writer.addAttribute("WhiteBalance",config.capture.WhiteBalance);
                if(config.capture.BackLight != null)
                    writer.addAttribute("BackLight",config.capture.BackLight);
                if(config.capture.Switch2A != null)
                    writer.addAttribute("Switch2A",config.capture.Switch2A);
                if(config.capture.BinningSkip != null)
                    writer.addAttribute("BinningSkip",config.capture.BinningSkip);
                if(config.capture.TVSystem != null)
                    writer.addAttribute("TVSystem",config.capture.TVSystem);
                if(config.capture.HFlip != null)
                    writer.addAttribute("HFlip",config.capture.HFlip);
                if(config.capture.VFlip != null)
                    writer.addAttribute("VFlip",config.capture.VFlip);
                if(config.capture.TNF != null)
                    writer.addAttribute("TNF",config.capture.TNF);
                if(config.capture.SNF != null)
                    writer.addAttribute("SNF",config.capture.SNF);
                if(config.capture.VSTAB != null)
                    writer.addAttribute("VSTAB",config.capture.VSTAB);
                if(config.capture.LDC != null)
                    writer.addAttribute("LDC",config.capture.LDC);
                if(config.capture.FD != null)
                    writer.addAttribute("FD",config.capture.FD);
                if(config.capture.IrcutMode != null)
                    writer.addAttribute("IrcutMode",config.capture.IrcutMode);
                if(config.capture.IrcutSensitivity != null)
                    writer.addAttribute("IrcutSensitivity",config.capture.IrcutSensitivity);
                if(config.capture.IrcutNightStartTime != null)
                    writer.addAttribute("IrcutNightStartTime",config.capture.IrcutNightStartTime);
                if(config.capture.IrcutNightEndTime != null)
                    writer.addAttribute("IrcutNightEndTime",config.capture.IrcutNightEndTime);
                if(config.capture.LightBoardMode != null)
                    writer.addAttribute("LightBoardMode",config.capture.LightBoardMode);
                if(config.capture.LightBoardBrigh != null)
                    writer.addAttribute("LightBoardBrigh",config.capture.LightBoardBrigh);
            }
            writer.endNode();
            
            // Holds zero or more EncodeConfig elements in list order. An empty list still yields
            // an Encode element containing only AdvanceEncodeConfig.
            writer.startNode("Encode");
            {
                for(EncodeConfig encodeConfig : NetSDK_Media_Video_Config.this.encode.EncodeList) {
                    writer.startNode("EncodeConfig");
                    {
                        if(encodeConfig.Stream != null)
                            writer.addAttribute("Stream",encodeConfig.Stream);
                        if(encodeConfig.Resolution != null)
                            writer.addAttribute("Resolution",encodeConfig.Resolution);
                        if(encodeConfig.EncodeFormat != null)
                            writer.addAttribute("EncodeFormat",encodeConfig.EncodeFormat);
                        if(encodeConfig.BitRateControl != null)
                            writer.addAttribute("BitRateControl",encodeConfig.BitRateControl);
                        if(encodeConfig.Initquant != null)
                            writer.addAttribute("Initquant",encodeConfig.Initquant);
                        if(encodeConfig.BitRate != null)
                            writer.addAttribute("BitRate",encodeConfig.BitRate);
                        if(encodeConfig.FrameRate != null)
                            writer.addAttribute("FrameRate",encodeConfig.FrameRate);
                    }
                    writer.endNode();
                }
                
                //增加高级编码配置区段
                writer.startNode("AdvanceEncodeConfig");
                {
                	// AdvanceEncodeConfig is written exactly once, even when all its fields are
                	// null, in which case it has no attributes.
                	if(NetSDK_Media_Video_Config.this.encode.advance.EncodeProfile != null)
                		writer.addAttribute("EncodeProfile", NetSDK_Media_Video_Config.this.encode.advance.EncodeProfile);
                	if(NetSDK_Media_Video_Config.this.encode.advance.WDRMode != null)
                		writer.addAttribute("WDRMode", NetSDK_Media_Video_Config.this.encode.advance.WDRMode);
                	if(NetSDK_Media_Video_Config.this.encode.advance.WDRStartTime != null)
                		writer.addAttribute("WDRStartTime", NetSDK_Media_Video_Config.this.encode.advance.WDRStartTime);
					if(NetSDK_Media_Video_Config.this.encode.advance.WDREndTime != null)
                		writer.addAttribute("WDREndTime", NetSDK_Media_Video_Config.this.encode.advance.WDREndTime);
                    
                    if(NetSDK_Media_Video_Config.this.encode.advance.DisablePrivateData != null){
                    	writer.addAttribute("DisablePrivateData", NetSDK_Media_Video_Config.this.encode.advance.DisablePrivateData);
                    }
                    
                    if(NetSDK_Media_Video_Config.this.encode.advance.DefaultDPrivateData != null){
                    	writer.addAttribute("DefaultDPrivateData", NetSDK_Media_Video_Config.this.encode.advance.DefaultDPrivateData);
                    }

					if(NetSDK_Media_Video_Config.this.encode.advance.H265plus != null){
                    	writer.addAttribute("H265plus", NetSDK_Media_Video_Config.this.encode.advance.H265plus);
                    }
                    if(NetSDK_Media_Video_Config.this.encode.advance.DefaultH265plus != null){
                    	writer.addAttribute("DefaultH265plus", NetSDK_Media_Video_Config.this.encode.advance.DefaultH265plus);
                    }
					if(NetSDK_Media_Video_Config.this.encode.advance.H265subplus != null){
                    	writer.addAttribute("H265subplus", NetSDK_Media_Video_Config.this.encode.advance.H265subplus);
                    }
                    if(NetSDK_Media_Video_Config.this.encode.advance.DefaultH265subplus != null){
                    	writer.addAttribute("DefaultH265subplus", NetSDK_Media_Video_Config.this.encode.advance.DefaultH265subplus);
                    }
                }
                writer.endNode();
            }
            writer.endNode();
            
            writer.startNode("JpegConfig");
            {
                if(NetSDK_Media_Video_Config.this.jpeg.Enable != null)
                    writer.addAttribute("Enable",NetSDK_Media_Video_Config.this.jpeg.Enable);
                if(NetSDK_Media_Video_Config.this.jpeg.Stream != null)
                    writer.addAttribute("Stream",NetSDK_Media_Video_Config.this.jpeg.Stream);
                if(NetSDK_Media_Video_Config.this.jpeg.Quality!= null)
                    writer.addAttribute("Quality",NetSDK_Media_Video_Config.this.jpeg.Quality);
                if(NetSDK_Media_Video_Config.this.jpeg.Framerate != null)
                    writer.addAttribute("Framerate",NetSDK_Media_Video_Config.this.jpeg.Framerate);
            }
            writer.endNode();
            
            writer.startNode("Overlay");
            {
                if(NetSDK_Media_Video_Config.this.overlay.Enable != null)
                    writer.addAttribute("Enable",NetSDK_Media_Video_Config.this.overlay.Enable);
                if(NetSDK_Media_Video_Config.this.overlay.Transparency != null)
                    writer.addAttribute("Transparency",NetSDK_Media_Video_Config.this.overlay.Transparency);
                if(NetSDK_Media_Video_Config.this.overlay.ChanID != null)
                    writer.addAttribute("ChanID",NetSDK_Media_Video_Config.this.overlay.ChanID);
                
                writer.startNode("TimeOverlay");
                {
                    if(NetSDK_Media_Video_Config.this.overlay.timeOverlay.PosX != null)
                        writer.addAttribute("PosX",NetSDK_Media_Video_Config.this.overlay.timeOverlay.PosX);
                    if(NetSDK_Media_Video_Config.this.overlay.timeOverlay.PosY != null)
                        writer.addAttribute("PosY",NetSDK_Media_Video_Config.this.overlay.timeOverlay.PosY);
                    if(NetSDK_Media_Video_Config.this.overlay.timeOverlay.Format != null)
                        writer.addAttribute("Format",NetSDK_Media_Video_Config.this.overlay.timeOverlay.Format);
                }
                writer.endNode();
                
                writer.startNode("TitleOverlay");
                {
                    if(NetSDK_Media_Video_Config.this.overlay.titleOverlay.PosX != null)
                        writer.addAttribute("PosX",NetSDK_Media_Video_Config.this.overlay.titleOverlay.PosX);
                    if(NetSDK_Media_Video_Config.this.overlay.titleOverlay.PosY != null)
                        writer.addAttribute("PosY",NetSDK_Media_Video_Config.this.overlay.titleOverlay.PosY);
                    // The title is the only value not written verbatim; unmarshal reverses the hex
                    // encoding with decodeTitle.
                    if(NetSDK_Media_Video_Config.this.overlay.titleOverlay.Title != null)
                        writer.addAttribute("Title",encodeTitle(NetSDK_Media_Video_Config.this.overlay.titleOverlay.Title));
                }
                writer.endNode();
            }
            writer.endNode();
        }

        /**
         * Builds a fresh object rather than filling the enclosing one. Children are matched by
         * name; each is entered with moveDown and left with moveUp, so elements with other names
         * are skipped. A repeated section overwrites earlier values, except EncodeConfig, which
         * appends.
         */
        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context) {
            NetSDK_Media_Video_Config config = new NetSDK_Media_Video_Config();
            
            String name = reader.getNodeName();
            // The reader starts on the root element. A root with another name yields null rather
            // than a partly filled object.
            if(!name.equals("Video"))
                return null;

            while(reader.hasMoreChildren()) {
                // Every moveDown in this method is paired with a moveUp later in the same
                // iteration. Dropping one would leave the reader at the wrong depth, and the loops
                // would then read the wrong elements.
                reader.moveDown();
                if(reader.getNodeName().equals("Capture")) {
                    // getAttribute returns null for a missing attribute, so an absent setting
                    // stays null and is omitted again when written.
                    config.capture.Brightness = reader.getAttribute("Brightness");
                    config.capture.Contrast = reader.getAttribute("Contrast");
                    config.capture.Saturation = reader.getAttribute("Saturation");
                    config.capture.Sharpness = reader.getAttribute("Sharpness");
                    config.capture.DayNight = reader.getAttribute("DayNight");
                    config.capture.WhiteBalance = reader.getAttribute("WhiteBalance");
                    config.capture.BackLight = reader.getAttribute("BackLight");
                    config.capture.Switch2A = reader.getAttribute("Switch2A");
                    config.capture.BinningSkip = reader.getAttribute("BinningSkip");
                    config.capture.TVSystem = reader.getAttribute("TVSystem");
                    config.capture.HFlip = reader.getAttribute("HFlip");
                    config.capture.VFlip = reader.getAttribute("VFlip");
                    config.capture.TNF = reader.getAttribute("TNF");
                    config.capture.SNF = reader.getAttribute("SNF");
                    config.capture.VSTAB = reader.getAttribute("VSTAB");
                    config.capture.LDC = reader.getAttribute("LDC");
                    config.capture.FD = reader.getAttribute("FD");
                    config.capture.IrcutMode = reader.getAttribute("IrcutMode");
                    config.capture.IrcutSensitivity = reader.getAttribute("IrcutSensitivity");
                    config.capture.IrcutNightStartTime = reader.getAttribute("IrcutNightStartTime");
                    config.capture.IrcutNightEndTime = reader.getAttribute("IrcutNightEndTime");                    
                    config.capture.LightBoardMode = reader.getAttribute("LightBoardMode");
					config.capture.LightBoardBrigh = reader.getAttribute("LightBoardBrigh");
                    
                } else if (reader.getNodeName().equals("Encode")) { 
                	// Inner loop over Encode's children. Each EncodeConfig appends a new entry, so
                	// three EncodeConfig elements give entries at indexes 0 to 2 in document
                	// order.
                	while(reader.hasMoreChildren()) { 
                		reader.moveDown();
                		
                		if("EncodeConfig".equals(reader.getNodeName())){ 
	                		EncodeConfig encode = new EncodeConfig();
	                        encode.Stream = reader.getAttribute("Stream");
	                        encode.Resolution = reader.getAttribute("Resolution");
	                        encode.EncodeFormat = reader.getAttribute("EncodeFormat");
	                        encode.BitRateControl = reader.getAttribute("BitRateControl");
	                        encode.Initquant = reader.getAttribute("Initquant");
	                        encode.BitRate = reader.getAttribute("BitRate");
	                        encode.FrameRate = reader.getAttribute("FrameRate");
	                        config.encode.EncodeList.add(encode);
                		}
                		else if("AdvanceEncodeConfig".equals(reader.getNodeName())) {
                			// Fills the existing advance object. If several AdvanceEncodeConfig
                			// elements appear, the last one wins.
                			config.encode.advance.EncodeProfile = reader.getAttribute("EncodeProfile");
                			config.encode.advance.WDRMode = reader.getAttribute("WDRMode");
                			config.encode.advance.WDRStartTime = reader.getAttribute("WDRStartTime");
							config.encode.advance.WDREndTime = reader.getAttribute("WDREndTime");
                            config.encode.advance.DisablePrivateData = reader.getAttribute("DisablePrivateData");
                            config.encode.advance.DefaultDPrivateData = reader.getAttribute("DefaultDPrivateData");
							config.encode.advance.H265plus = reader.getAttribute("H265plus");
                            config.encode.advance.DefaultH265plus = reader.getAttribute("DefaultH265plus");
							config.encode.advance.H265subplus = reader.getAttribute("H265subplus");
                            config.encode.advance.DefaultH265subplus = reader.getAttribute("DefaultH265subplus");
                		}
                        reader.moveUp();
                	}
                	
                    
                } else if (reader.getNodeName().equals("JpegConfig")) {
                    config.jpeg.Enable = reader.getAttribute("Enable");
                    config.jpeg.Stream = reader.getAttribute("Stream");
                    config.jpeg.Quality = reader.getAttribute("Quality");
                    config.jpeg.Framerate = reader.getAttribute("Framerate");
                }else if (reader.getNodeName().equals("Overlay")) {
                    config.overlay.Enable = reader.getAttribute("Enable");
                    config.overlay.Transparency= reader.getAttribute("Transparency");
                    config.overlay.ChanID = reader.getAttribute("ChanID");
                    
                    // A missing ChanID becomes an empty string instead of null. Parsing and then
                    // writing again therefore emits ChanID="" where the input had no such
                    // attribute.
                    if (null == config.overlay.ChanID) {
                    	config.overlay.ChanID = "";
                    }
                    
                    while(reader.hasMoreChildren()) { 
                        reader.moveDown();
                        
                        if("TimeOverlay".equals(reader.getNodeName())){ 
                            config.overlay.timeOverlay.PosX= reader.getAttribute("PosX");
                            config.overlay.timeOverlay.PosY = reader.getAttribute("PosY");
                            config.overlay.timeOverlay.Format = reader.getAttribute("Format");                         
                        } else if("TitleOverlay".equals(reader.getNodeName())) {
                            config.overlay.titleOverlay.PosX= reader.getAttribute("PosX");
                            config.overlay.titleOverlay.PosY = reader.getAttribute("PosY");
                            String title = reader.getAttribute("Title") ;
                            // A missing Title stays null; a present one is hex-decoded back to
                            // text, so "4142" becomes "AB".
                            config.overlay.titleOverlay.Title = title == null ? null : decodeTitle(title);
                        }
                        reader.moveUp();
                    }
                }else if ("Mask".equals(reader.getNodeName())) {
                	while(reader.hasMoreChildren()) { 
                		reader.moveDown();
                		if("MainStream".equals(reader.getNodeName())){ 
	                		config.mask.mainStream.Area1PosX = reader.getAttribute("Area1PosX");
	                        config.mask.mainStream.Area1PosY = reader.getAttribute("Area1PosY");
	                        config.mask.mainStream.Area1Width = reader.getAttribute("Area1Width");
	                        config.mask.mainStream.Area1Height = reader.getAttribute("Area1Height");	                        
	                        config.mask.mainStream.Area2PosX = reader.getAttribute("Area2PosX");
	                        config.mask.mainStream.Area2PosY = reader.getAttribute("Area2PosY");
	                        config.mask.mainStream.Area2Width = reader.getAttribute("Area2Width");
	                        config.mask.mainStream.Area2Height = reader.getAttribute("Area2Height");	                        
	                        config.mask.mainStream.Area3PosX = reader.getAttribute("Area3PosX");
	                        config.mask.mainStream.Area3PosY = reader.getAttribute("Area3PosY");
	                        config.mask.mainStream.Area3Width = reader.getAttribute("Area3Width");
	                        config.mask.mainStream.Area3Height = reader.getAttribute("Area3Height");	                        
	                        config.mask.mainStream.Area4PosX = reader.getAttribute("Area4PosX");
	                        config.mask.mainStream.Area4PosY = reader.getAttribute("Area4PosY");
	                        config.mask.mainStream.Area4Width = reader.getAttribute("Area4Width");
	                        config.mask.mainStream.Area4Height = reader.getAttribute("Area4Height");	                        
                		}
                		else if("SubStream".equals(reader.getNodeName())){ 
                			config.mask.subStream.Area1PosX = reader.getAttribute("Area1PosX");
                			config.mask.subStream.Area1PosY = reader.getAttribute("Area1PosY");
                			config.mask.subStream.Area1Width = reader.getAttribute("Area1Width");
                			config.mask.subStream.Area1Height = reader.getAttribute("Area1Height");	                        
                			config.mask.subStream.Area2PosX = reader.getAttribute("Area2PosX");
                			config.mask.subStream.Area2PosY = reader.getAttribute("Area2PosY");
                			config.mask.subStream.Area2Width = reader.getAttribute("Area2Width");
                			config.mask.subStream.Area2Height = reader.getAttribute("Area2Height");	                        
                			config.mask.subStream.Area3PosX = reader.getAttribute("Area3PosX");
                			config.mask.subStream.Area3PosY = reader.getAttribute("Area3PosY");
                			config.mask.subStream.Area3Width = reader.getAttribute("Area3Width");
                			config.mask.subStream.Area3Height = reader.getAttribute("Area3Height");	                        
                			config.mask.subStream.Area4PosX = reader.getAttribute("Area4PosX");
                			config.mask.subStream.Area4PosY = reader.getAttribute("Area4PosY");
                			config.mask.subStream.Area4Width = reader.getAttribute("Area4Width");
                			config.mask.subStream.Area4Height = reader.getAttribute("Area4Height");	                        
                		}
                		reader.moveUp();
                	}
                
                }
                // Leaves the current child of Video whether or not its name matched, so the outer
                // loop moves on to the next sibling.
                reader.moveUp();
            }       		

            return config;
        }
    } 
    
    /**
     * XStream has already opened the root element named by the alias. marshal therefore only adds
     * attributes to that element and opens no node of its own.
     */
    class CaptureConverter implements Converter{

        public boolean canConvert(Class type) {
            return type.equals(Capture.class);
        }

        public void marshal(Object obj, HierarchicalStreamWriter writer,
                MarshallingContext context) {
            Capture capture = (Capture)obj;
            
            if(capture.Brightness != null)
                writer.addAttribute("Brightness",capture.Brightness);
            if(capture.Contrast != null)
                writer.addAttribute("Contrast",capture.Contrast);
            if(capture.Saturation != null)
                writer.addAttribute("Saturation",capture.Saturation);
            if(capture.Sharpness != null)
                writer.addAttribute("Sharpness",capture.Sharpness);
            if(capture.DayNight != null)
                writer.addAttribute("DayNight",capture.DayNight);
            if(capture.WhiteBalance != null)
                writer.addAttribute("WhiteBalance",capture.WhiteBalance);
            if(capture.BackLight != null)
                writer.addAttribute("BackLight",capture.BackLight);
            if(capture.Switch2A != null)
                writer.addAttribute("Switch2A",capture.Switch2A);
            if(capture.BinningSkip != null)
                writer.addAttribute("BinningSkip",capture.BinningSkip);
            if(capture.TVSystem != null)
                writer.addAttribute("TVSystem",capture.TVSystem);
            if(capture.HFlip != null)
                writer.addAttribute("HFlip",capture.HFlip);
            if(capture.VFlip != null)
                writer.addAttribute("VFlip",capture.VFlip);
            if(capture.TNF != null)
                writer.addAttribute("TNF",capture.TNF);
            if(capture.SNF != null)
                writer.addAttribute("SNF",capture.SNF);
            if(capture.VSTAB != null)
                writer.addAttribute("VSTAB",capture.VSTAB);
            if(capture.LDC != null)
                writer.addAttribute("LDC",capture.LDC);
            if(capture.FD != null)
                writer.addAttribute("FD",capture.FD);
            if(capture.IrcutMode != null)
                writer.addAttribute("IrcutMode",capture.IrcutMode);
            if(capture.IrcutSensitivity != null)
                writer.addAttribute("IrcutSensitivity",capture.IrcutSensitivity);
            if(capture.IrcutNightStartTime != null)
                writer.addAttribute("IrcutNightStartTime",capture.IrcutNightStartTime);
            if(capture.IrcutNightEndTime != null)
                writer.addAttribute("IrcutNightEndTime",capture.IrcutNightEndTime);  
            if(capture.LightBoardMode != null)
                writer.addAttribute("LightBoardMode",capture.LightBoardMode);
            if(capture.LightBoardBrigh != null)
                writer.addAttribute("LightBoardBrigh",capture.LightBoardBrigh); 
        }

        /**
         * Parsing goes through MediaVideoConfigConverter; this method returns null.
         */
        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context) {
            return null;
        }
    }

    /**
     * Writes the same Encode content as the full-document marshal, but reads every value from obj,
     * which getEncodeXMLString supplies as the encode field.
     */
    class EncodeConverter implements Converter{

        public boolean canConvert(Class type) {
            return type.equals(Encode.class);
        }

        public void marshal(Object obj, HierarchicalStreamWriter writer,
                MarshallingContext context) {
            Encode encode = (Encode)obj;      
            
            for(EncodeConfig encodeConfig : encode.EncodeList) {
                    writer.startNode("EncodeConfig");
                    {
                        if(encodeConfig.Stream != null)
                            writer.addAttribute("Stream",encodeConfig.Stream);
                        if(encodeConfig.Resolution != null)
                            writer.addAttribute("Resolution",encodeConfig.Resolution);
                        if(encodeConfig.EncodeFormat != null)
                            writer.addAttribute("EncodeFormat",encodeConfig.EncodeFormat);
                        if(encodeConfig.BitRateControl != null)
                            writer.addAttribute("BitRateControl",encodeConfig.BitRateControl);
                        if(encodeConfig.Initquant != null)
                            writer.addAttribute("Initquant",encodeConfig.Initquant);
                        if(encodeConfig.BitRate != null)
                            writer.addAttribute("BitRate",encodeConfig.BitRate);
                        if(encodeConfig.FrameRate != null)
                            writer.addAttribute("FrameRate",encodeConfig.FrameRate);
                    }
                    writer.endNode();
                }
            
            //增加高级编码配置区段
            writer.startNode("AdvanceEncodeConfig");
            {
            	if(encode.advance.EncodeProfile != null)
	        		writer.addAttribute("EncodeProfile", encode.advance.EncodeProfile);
	        	if(encode.advance.WDRMode != null)
	        		writer.addAttribute("WDRMode", encode.advance.WDRMode);
	        	if(encode.advance.WDRStartTime != null)
	        		writer.addAttribute("WDRStartTime", encode.advance.WDRStartTime);
				if(encode.advance.WDREndTime != null)
	        		writer.addAttribute("WDREndTime", encode.advance.WDREndTime);
                
                if(encode.advance.DisablePrivateData != null){
                	writer.addAttribute("DisablePrivateData", encode.advance.DisablePrivateData);
                }
                
                if(encode.advance.DefaultDPrivateData != null){
                	writer.addAttribute("DefaultDPrivateData", encode.advance.DefaultDPrivateData);
                }
				if(encode.advance.H265plus != null){
                	writer.addAttribute("H265plus", encode.advance.H265plus);
                }
                if(encode.advance.DefaultH265plus != null){
                	writer.addAttribute("DefaultH265plus", encode.advance.DefaultH265plus);
                }
				if(encode.advance.H265subplus != null){
                	writer.addAttribute("H265subplus", encode.advance.H265subplus);
                }
                if(encode.advance.DefaultH265subplus != null){
                	writer.addAttribute("DefaultH265subplus", encode.advance.DefaultH265subplus);
                }
            }
            writer.endNode();
        }

        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context) {
            return null;
        }
    }
    
    /**
     * Adds Overlay's own attributes to the root XStream opened, then writes the TimeOverlay and
     * TitleOverlay children, taking every value from obj.
     */
    class OverlayConverter implements Converter{

        public boolean canConvert(Class type) {
            return type.equals(Overlay.class);
        }

        public void marshal(Object obj, HierarchicalStreamWriter writer,
                MarshallingContext context) {
            Overlay overlay = (Overlay)obj;
            
            if(overlay.Enable != null)
                writer.addAttribute("Enable",overlay.Enable);
            if(overlay.Transparency != null)
                writer.addAttribute("Transparency",overlay.Transparency);
            if(overlay.ChanID != null )
                writer.addAttribute("ChanID",overlay.ChanID);
            
            writer.startNode("TimeOverlay");
            {
                if(overlay.timeOverlay.PosX != null)
                    writer.addAttribute("PosX",overlay.timeOverlay.PosX);
                if(overlay.timeOverlay.PosY != null)
                    writer.addAttribute("PosY",overlay.timeOverlay.PosY);
                if(overlay.timeOverlay.Format != null)
                    writer.addAttribute("Format",overlay.timeOverlay.Format);
            }
            writer.endNode();
            
            writer.startNode("TitleOverlay");
            {
                if(overlay.titleOverlay.PosX != null)
                    writer.addAttribute("PosX",overlay.titleOverlay.PosX);
                if(overlay.titleOverlay.PosY != null)
                    writer.addAttribute("PosY",overlay.titleOverlay.PosY);
                if(overlay.titleOverlay.Title != null) {
                	// Uses the same hex encoding as the full document, so decodeTitle can read a
                	// title written here.
                	writer.addAttribute("Title" ,encodeTitle(overlay.titleOverlay.Title));
                }
            }
            writer.endNode();
        }

        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context) {
            return null;
        }
    }

}
