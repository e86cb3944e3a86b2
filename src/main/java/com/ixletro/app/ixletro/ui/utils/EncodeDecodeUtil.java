/*
 * Converts text to and from hex strings of its GBK bytes, two lowercase hex digits per byte.
 */
package com.ixletro.app.ixletro.ui.utils;

import java.io.UnsupportedEncodingException;

/**
 * msg:EncodeDecode工具类
 */
public class EncodeDecodeUtil {
    //编码
    //将中文转换成十六进制
    public static String encodeHexString(String msg) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = new byte[0];
        try {
            bytes = msg.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Masking with 0xFF turns a negative byte into its unsigned value, so the byte -42 becomes
        // d6 and not a sign-extended value.
        for (byte b : bytes) {
            //将byte按无符号值转换为16进制
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    //解码
    //将十六进制转换为中文
    public static String decodeHexString(String msg) {
        if (msg == null) {
            return "";
        }
        // Length is halved and rounded down, so an odd trailing hex digit is ignored.
        byte[] baKeyword = new byte[msg.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                // A pair that is not valid hex is logged and leaves that byte as 0.
                baKeyword[i] = (byte) (0xff & Integer.parseInt(msg.substring(i * 2, i * 2 + 2), 16));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        try {
            msg = new String(baKeyword, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }
}
