/*
 * Holds one channel's video encode settings: an Encode record with a channel id, a parameter lock
 * and a list of per-stream EncodeConfig entries. fromXML and toXMLString map the whole object to
 * an Encode element via MediaVideoConfigConverter, with ChannelId and LockPara as attributes and
 * one EncodeConfig child per stream. getEncodeXMLString instead serializes only the inner Encode
 * through EncodeConverter. clone copies down to each list entry, so edits to a copy's entries do
 * not reach the original.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NetSDK_Media_Video_Config_Chan
 * @Description: 视频配置
 */
public class NetSDK_Media_Video_Config_Chan extends AbstractDataSerialBase implements
        Cloneable {

    /**
     * Per-stream settings; every value is kept as the attribute text, with no numeric parsing.
     */
    public class EncodeConfig implements Cloneable {
        public String Stream;            //码流
        public String Resolution;           //分辨率
        public String EncodeFormat;         //编码格式
        public String BitRateControl;       //码率控制
        public String Initquant;
        public String BitRate;            //码率
        public String FrameRate;            //帧率

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public class Encode implements Cloneable {
        public String ChannelId; //通道号
        public String LockPara; //参数锁
        public List<EncodeConfig> EncodeList;

        public Encode() {
            EncodeList = new ArrayList<NetSDK_Media_Video_Config_Chan.EncodeConfig>();
        }

        /**
         * super.clone would share EncodeList with the original, so a fresh list is filled with
         * cloned entries. EncodeConfig holds only immutable Strings, so its shallow clone is
         * enough.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            Encode encode = (Encode) super.clone();
            encode.EncodeList = new ArrayList<NetSDK_Media_Video_Config_Chan.EncodeConfig>();
            for (EncodeConfig config : EncodeList) {
                encode.EncodeList.add((EncodeConfig) config.clone());
            }
            return encode;
        }

    }

    /**
     * Created with the object and never replaced except by clone; the converters and clone read it
     * without null checks.
     */
    public Encode encode = new Encode();


    private String decodeTitle(String title) {
        int len = title.length() / 2;

        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) Integer.parseInt(title.substring(i * 2, 2 + i * 2), 16);
        }

        try {
            return new String(b, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String encodeTitle(String title) {
        StringBuilder sBuffer = new StringBuilder();
        byte[] bytes = new byte[0];
        try {
            bytes = title.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (byte b : bytes) {
            String str = Integer.toHexString(b & 0xFF);
            sBuffer.append(str);
        }

        return sBuffer.toString();
    }


    /**
     * Copies three levels: the outer object, its Encode, and each EncodeConfig. A
     * CloneNotSupportedException becomes a null return.
     */
    @Override
    public Object clone() {
        try {
            NetSDK_Media_Video_Config_Chan encodeDup = (NetSDK_Media_Video_Config_Chan) super.clone();
            encodeDup.encode = (Encode) encode.clone();
            return encodeDup;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the object built by unmarshal, or null for a null input, a missing mXStream, a
     * StreamException, or a root that is not Encode.
     */
    public Object fromXML(String sXML) {
        if (mXStream == null || sXML == null)
            return null;
        try {
            mXStream.registerConverter(new MediaVideoConfigConverter());
            mXStream.alias("Encode", NetSDK_Media_Video_Config_Chan.class);
            Object obj = mXStream.fromXML(sXML);
            return obj;
        } catch (StreamException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * EncodeConverter writes only the EncodeConfig children, so this Encode element carries no
     * ChannelId or LockPara attributes. Unlike the other classes, no underscore folding is
     * applied.
     */
    public String getEncodeXMLString() {
        if (mXStream == null)
            return null;
        mXStream.registerConverter(new EncodeConverter());
        mXStream.alias("Encode", Encode.class);
        String sXML = mXStream.toXML(encode);
        if (sXML != null && mIsAddHead == true && haveHead(sXML) == false) {
            sXML = mDefaultHead + sXML;
        }
        return sXML;
    }

    /**
     * The head is prefixed only when mIsAddHead is set and haveHead finds none already present.
     */
    @Override
    public String toXMLString() {
        if (mXStream == null)
            return null;
        mXStream.registerConverter(new MediaVideoConfigConverter());
        mXStream.alias("Encode", NetSDK_Media_Video_Config_Chan.class);
        String sXML = mXStream.toXML(this);
        if (sXML != null && mIsAddHead == true && haveHead(sXML) == false) {
            sXML = mDefaultHead + sXML;
        }
        return sXML;
    }

    class MediaVideoConfigConverter implements Converter {

        @Override
        public boolean canConvert(Class cls) {
            return cls.equals(NetSDK_Media_Video_Config_Chan.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            NetSDK_Media_Video_Config_Chan obj = (NetSDK_Media_Video_Config_Chan) source;
            writer.addAttribute("ChannelId", encode.ChannelId);
            writer.addAttribute("LockPara", encode.LockPara);
            for (EncodeConfig config : encode.EncodeList) {
                // Each child carries the seven attributes in the same order unmarshal reads them
                // back.
                writer.startNode("EncodeConfig");
                writer.addAttribute("Stream", config.Stream);
                writer.addAttribute("Resolution", config.Resolution);
                writer.addAttribute("EncodeFormat", config.EncodeFormat);
                writer.addAttribute("BitRateControl", config.BitRateControl);
                writer.addAttribute("Initquant", config.Initquant);
                writer.addAttribute("BitRate", config.BitRate);
                writer.addAttribute("FrameRate", config.FrameRate);
                writer.endNode();
            }

        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            NetSDK_Media_Video_Config_Chan obj = new NetSDK_Media_Video_Config_Chan();
            String nodeName = reader.getNodeName();
            if (nodeName.equals("Encode")) {
                // Attributes are read before moveDown, because the reader only exposes the current
                // node's attributes.
                obj.encode.ChannelId = reader.getAttribute("ChannelId");
                obj.encode.LockPara = reader.getAttribute("LockPara");
                while (reader.hasMoreChildren()) { // 监测当前节点下是否含其他子节点
                    reader.moveDown();

                    // Children with other names are ignored, but moveUp still runs for them to
                    // keep the reader on Encode.
                    if ("EncodeConfig".equals((reader.getNodeName()))) {
                        EncodeConfig cfg = new EncodeConfig();
                        cfg.Stream = (reader.getAttribute("Stream"));
                        cfg.Resolution = (reader.getAttribute("Resolution"));
                        cfg.EncodeFormat = (reader.getAttribute("EncodeFormat"));
                        cfg.BitRateControl = (reader.getAttribute("BitRateControl"));
                        cfg.Initquant = reader.getAttribute("Initquant");
                        cfg.BitRate = (reader.getAttribute("BitRate"));
                        cfg.FrameRate = (reader.getAttribute("FrameRate"));
                        // List order follows document order, which is the order EncodeConfig
                        // children are written back.
                        obj.encode.EncodeList.add(cfg);
                    }
                    reader.moveUp();
                }
                return obj;
            }
            return null;
        }

    }


    class EncodeConverter implements Converter {

        @Override
        public boolean canConvert(Class cls) {
            // Matches only the inner Encode class, so the outer object never goes through this
            // converter.
            return cls.equals(Encode.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            Encode encode = (Encode) source;
            // An empty EncodeList produces an empty Encode element.
            for (EncodeConfig config : encode.EncodeList) {
                writer.startNode("EncodeConfig");
                writer.addAttribute("Stream", config.Stream);
                writer.addAttribute("Resolution", config.Resolution);
                writer.addAttribute("EncodeFormat", config.EncodeFormat);
                writer.addAttribute("BitRateControl", config.BitRateControl);
                writer.addAttribute("Initquant", config.Initquant);
                writer.addAttribute("BitRate", config.BitRate);
                writer.addAttribute("FrameRate", config.FrameRate);
                writer.endNode();
            }
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            return null;
        }

    }


}
