/*
 * Parses an XML list of video clips, each with start and end timestamps, their text forms and a
 * playback link. fromXML decodes the bytes with the inherited charset, maps the caller's list
 * element name to List and each item element to this class, and lets XStream fill the fields whose
 * names match the elements. The result is the list, not a single clip. Null input, a null mXStream
 * or a StreamException yields null.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.converters.basic.IntConverter;
import com.thoughtworks.xstream.converters.basic.LongConverter;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯云存视频文件列表
 *
 */
@XStreamAlias("TencentStorageVideoClip")
public class TencentStorageVideoClip extends AbstractDataSerialBase implements Serializable{

	/** 开始时间戳*/
	private long starttime; 
	/** 开始时间*/
	private String starttimeStr;
	/** 结束时间时间戳*/
	private long endtime; 
	/** 结束时间*/
	private String endtimeStr;
	/** 视频播放地址*/
	private String videoLink;

	public long getEndTime() {
		return endtime;
	}

	public long getStartTime() {
		return starttime;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setEndTime(long endtime) {
		this.endtime = endtime;
	}

	public void setStartTime(long starttime) {
		this.starttime = starttime;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}
	
	@Override
    public Object fromXML(byte[] xml, String listName) {
        if(mXStream == null || xml == null) {
            return null;
        }
        try {
            String sxml = new String(xml,mDefaultCharset);
            // Deny-by-default: only null, primitives and the four listed types may be created;
            // ArrayList is granted because XStream builds a List element as an ArrayList by
            // default.
            mXStream.addPermission(NoTypePermission.NONE);
            mXStream.addPermission(NullPermission.NULL);
            mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            mXStream.allowTypes(new Class[]{TencentStorageVideoClip.class, List.class, ArrayList.class, String.class});
            //列表解析
            mXStream.alias(listName, List.class);
            mXStream.alias("item", TencentStorageVideoClip.class);
            // Elements with no matching field are skipped instead of failing the parse.
            mXStream.ignoreUnknownElements();
            // Any value the stock long parsing rejects, such as "abc", becomes 0 rather than
            // aborting the whole list; the int converter below does the same for int values.
            mXStream.registerConverter(new LongConverter() {
                @Override
                public Object fromString(String str) {
                	long value = 0L;
                    try {
                    	value = (Long) super.fromString(str);
                    }catch (Exception e){
                    }
                    return value;
                }
            });
            mXStream.registerConverter(new IntConverter() {
                @Override
                public Object fromString(String str) {
                    int value = 0;
                    try{
                        value = (Integer)super.fromString(str);
                    }catch (Exception e){
                    }
                    return value;
                }
            });
            return mXStream.fromXML(sxml);
        }catch (StreamException e) {
            e.printStackTrace();
            return null;
        }
    }
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TencentStorageVideoClip)) {
			return false;
		}
		TencentStorageVideoClip item = (TencentStorageVideoClip)obj;
		// Two clips with equal start and end times are equal even when their links differ.
		return (this.starttime == item.starttime && this.endtime == item.endtime );
	}
	@Override
	public String toString() {

		StringBuffer sbuf = new StringBuffer();
		sbuf.append("{");
		sbuf.append("TencentStorageVideoClip");
		sbuf.append(":[");
		sbuf.append("starttime=" + starttime + ",");
		sbuf.append("starttimeStr=" + starttimeStr + ",");
		sbuf.append("endtime=" + endtime + ",");
		sbuf.append("endtimeStr=" + endtimeStr + ",");
		sbuf.append("videoLink=" + videoLink);
        sbuf.append("]}");
        return sbuf.toString();
    }
}
