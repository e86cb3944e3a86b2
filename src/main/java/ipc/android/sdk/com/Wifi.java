/*
 * Parses an XML list of Wi-Fi entries into Wifi objects that hold SSID, Signal and Used as
 * strings. fromXML relies on the inherited mXStream and mDefaultCharset, registers aliases and
 * type permissions on that shared instance on every call, and then deserializes. The root element
 * name is passed in as systemId and mapped to a List, so the result is a list of Wifi items.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias("Wifi")
public class Wifi extends AbstractDataSerialBase implements Serializable {
    private String SSID;
    private String Signal;
    private String Used;

    @Override
    public Object fromXML(byte[] buffer, String systemId) {
        // A missing parser or buffer yields null rather than an exception. That is the same value
        // returned after a StreamException, so callers cannot tell these cases apart.
        if (mXStream == null || buffer == null) {
            return null;
        }

        try {
            String strData = new String(buffer, mDefaultCharset);
            // Mapping the caller-given root element to List makes XStream build a list whose Wifi
            // children become Wifi objects. For example, systemId WifiList turns
            // <WifiList><Wifi>…</Wifi></WifiList> into a one-item list.
            mXStream.alias(systemId, List.class);
            mXStream.alias("Wifi", Wifi.class);
            // NONE must come first because it clears the permissions already granted. After it,
            // only null, primitives and the listed classes (the root's List among them) can be
            // built from the XML.
            mXStream.addPermission(NoTypePermission.NONE);
            mXStream.addPermission(NullPermission.NULL);
            mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            mXStream.allowTypes(new Class[]{Wifi.class, String.class, List.class, ArrayList.class});
            Object obj = mXStream.fromXML(strData);
            return obj;
        } catch (StreamException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getSSID() {
        return SSID;
    }

    public String getSignal() {
        return Signal;
    }

    public String getUsed() {
        return Used;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setSignal(String signal) {
        Signal = signal;
    }

    public void setUsed(String used) {
        Used = used;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("{Wifi:[");
        sb.append("SSID=").append(SSID).append(",");
        sb.append("Signal=").append(Signal).append(",");
        sb.append("Used=").append(Used);

        sb.append("]}");

        return sb.toString();
    }
}
