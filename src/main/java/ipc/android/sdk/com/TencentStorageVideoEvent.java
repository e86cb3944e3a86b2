/*
 * Parses an XML list of video events, each carrying start and end timestamps, their text forms, a
 * playback link, an event id and a thumbnail link. fromXML follows the same steps as the clip
 * parser: it decodes with the inherited charset and grants only this class, the list types and
 * String. It maps the caller's list element name to List and item to this class, then lets XStream
 * fill fields by element name. It returns the list, or null on null input, a null mXStream or a
 * StreamException.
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
 * 腾讯云存视频事件列表
 *
 */
@XStreamAlias("TencentStorageVideoEvent")
public class TencentStorageVideoEvent extends AbstractDataSerialBase implements Serializable{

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
	/**事件ID**/
	private String eventId;
	/**事件缩图链接**/
	private String thumbnail;
	public long getEndTime() {
		return endtime;
	}

	public long getStartTime() {
		return starttime;
	}

	public String getVideoLink() {
		return videoLink;
	}
	
	public String getEventId() {
		return eventId;
	}

	public String getThumbnail() {
		return thumbnail;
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
	
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
    public Object fromXML(byte[] xml, String listName) {
        if(mXStream == null || xml == null) {
            return null;
        }
        try {
            // mDefaultCharset comes from the base class; bytes in another encoding decode into the
            // wrong characters before XML parsing starts.
            String sxml = new String(xml,mDefaultCharset);
            mXStream.addPermission(NoTypePermission.NONE);
            mXStream.addPermission(NullPermission.NULL);
            mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            mXStream.allowTypes(new Class[]{TencentStorageVideoEvent.class, List.class, ArrayList.class, String.class});
            //列表解析
            mXStream.alias(listName, List.class);
            mXStream.alias("item", TencentStorageVideoEvent.class);
            // Unknown elements are skipped, so a reply with extra elements still parses; events
            // lacking an eventId or thumbnail element keep those fields null.
            mXStream.ignoreUnknownElements();
            // A timestamp such as "abc" is stored as 0 instead of ending the parse with an error.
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
            // Int values fall back to 0 the same way when their text cannot be parsed.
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
            // The value is the List built from the root element, so callers receive a list rather
            // than one event.
            return mXStream.fromXML(sxml);
        }catch (StreamException e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TencentStorageVideoEvent)) {
			return false;
		}
		TencentStorageVideoEvent item = (TencentStorageVideoEvent)obj;
		// Equality depends only on the two timestamps; eventId and thumbnail are not compared, so
		// two events over the same span are equal.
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
		sbuf.append("eventId=" + eventId + ",");
		sbuf.append("thumbnail=" + thumbnail);
        sbuf.append("]}");
        return sbuf.toString();
    }
}
