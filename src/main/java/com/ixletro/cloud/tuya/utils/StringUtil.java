/*
 * Static helpers that convert between text or bytes and lowercase hex strings, pack an int into
 * four little-endian bytes, and copy an element's inner markup out of an XML pull parser. The
 * methods share no state, and each works only on its arguments.
 */
package com.ixletro.cloud.tuya.utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringUtil {


    public static String str2HexStr(String str) {
        char[] chars = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset, and hexStr2Str decodes with the same default; for
        // example, "A" gives byte 0x41 and so "41".
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xf0 before the shift keeps negative bytes in range: byte 0xC3 gives 12
            // ('c'), and then the low nibble gives 3.
            int bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    public static String hexStr2Str(String hexStr) {
        String str = "0123456789abcdef";
        char[] hexs = hexStr.toCharArray();
        // Two hex digits make one byte; an odd trailing digit is dropped because length / 2 rounds
        // down.
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            // Digits are looked up in the lowercase table only; for example, "4a" gives 4*16 + 10
            // = 74.
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    /**
     * Same encoding as str2HexStr, but over raw bytes; for example, {0x0F, (byte) 0xA0} gives
     * "0fa0".
     */
    public static String byte2HexStr(byte[] mByte) {
        char[] mChars = "0123456789abcdef".toCharArray();
        StringBuilder mStringBuilder = new StringBuilder("");
        int mBit;
        for (byte b : mByte) {
            mBit = (b & 0x0F0) >> 4;
            mStringBuilder.append(mChars[mBit]);

            mBit = b & 0x0F;
            mStringBuilder.append(mChars[mBit]);
        }
        return mStringBuilder.toString().trim();
    }

    /**
     * Reads the content of the current element as raw XML text, up to its closing tag.
     * @param pp
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String getInnerXml(XmlPullParser pp) throws XmlPullParserException, IOException {
        StringBuilder buf = new StringBuilder();
        // n counts open elements, starting at 1 for the element the parser is on when called. The
        // loop stops when that element's own end tag brings n to 0, so the closing tag is not
        // copied.
        int n = 1;
        String attrSub;
        while (n != 0) {
            int type = pp.next();
            switch (type) {
                case XmlPullParser.START_TAG:
                    ++n;
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < pp.getAttributeCount(); i++) {
                        attrSub = pp.getAttributeName(i) + "=\"" + pp.getAttributeValue(i) + "\"";
                        // Attributes are joined with single spaces, for example id="1" class="x".
                        buffer.append(i > 0 ? " " : "").append(attrSub);
                    }
                    attrSub = buffer.toString();
                    buf.append("<").append(pp.getName()).append(" ").append(attrSub).append(">");
                    break;
                case XmlPullParser.END_TAG:
                    if (--n > 0) {
                        buf.append("</").append(pp.getName()).append(">");
                    }
                    break;
                default:
                    // Text and any other event type are appended as pp.getText() returns them.
                    buf.append(pp.getText());
                    break;
            }
        }
        return buf.toString();
    }

    public static byte[] int2ByteArray(int t) {
        byte[] bytes = new byte[4];
        // Little-endian, lowest byte first: 0x01020304 gives {4, 3, 2, 1}.
        bytes[0] = (byte) (t & 0xff);
        bytes[1] = (byte) ((t >> 8) & 0xff);
        bytes[2] = (byte) ((t >> 16) & 0xff);
        bytes[3] = (byte) ((t >> 24) & 0xff);
        return bytes;
    }
}
