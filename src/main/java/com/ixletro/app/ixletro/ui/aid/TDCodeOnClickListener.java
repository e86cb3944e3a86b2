/*
 * The screen that launched the scanner forwards its activity result to tdCodeRecv, which reads the
 * text and calls the handler given at construction. isRightShareCode is a static check the handler
 * can apply to that text.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the result of the QR code scanner (CaptureTDCodeUI, extra "td_code_result") and hands
 * the scanned text to a TDCodeInterface; also tells a device share link from other text.
 */
public class TDCodeOnClickListener {
    /** The share page address that every device share link starts with. */
    private static final String SHARE_LINK_PREFIX = "http://share.example/share/index.html?";

    public interface TDCodeInterface {
        void handleData(String tdcode);
    }

    private final TDCodeInterface m_interface;

    public TDCodeOnClickListener(TDCodeInterface tdCodeInterface) {
        m_interface = tdCodeInterface;
    }

    /** Passes a successful scan's text on; cancelled or empty scans are dropped. */
    public void tdCodeRecv(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored, so any OK result that carries the extra is passed on.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String tdcode = data.getStringExtra("td_code_result");
        if (tdcode != null && tdcode.length() > 0 && m_interface != null) {
            m_interface.handleData(tdcode);
        }
    }

    public static boolean isRightShareCode(String code) {
        // Matches the prefix anywhere in the text, not only at its start; null gives false.
        return code != null && code.contains(SHARE_LINK_PREFIX);
    }
}
