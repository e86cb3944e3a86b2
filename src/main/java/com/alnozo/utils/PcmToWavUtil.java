/*
 * Copies a raw PCM file into a new file that starts with a 44-byte WAV header, built from the
 * input's size and the given audio format. convertPcmToWav sizes the input, writes the header from
 * wavHeader, then streams the samples in 4 KB blocks. putAscii and putLE fill in the header's tags
 * and little-endian numbers. Errors are logged rather than thrown, so a failed call may leave a
 * partial or empty output file.
 */
package com.alnozo.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps raw PCM samples in a WAV (RIFF) file.
 */
public class PcmToWavUtil {

    private static final String TAG = "PcmToWavUtil";

    public static void convertPcmToWav(String inFilename, String outFilename, int sampleRate, int channels, int bitsPerSample) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            // The header needs the data length up front, so it is taken from the input file's size
            // before any bytes are copied.
            long dataLen = in.getChannel().size();
            out.write(wavHeader(dataLen, sampleRate, channels, bitsPerSample));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "convertPcmToWav failed: " + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] wavHeader(long dataLen, int sampleRate, int channels, int bitsPerSample) {
        // This is bytes per second. For example, 16000 Hz, 1 channel and 16 bits give 16000 * 1 *
        // 16 / 8 = 32000.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        putLE(h, 4, dataLen + 36, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLE(h, 16, 16, 4);                            // fmt chunk size
        putLE(h, 20, 1, 2);                             // PCM
        putLE(h, 22, channels, 2);
        putLE(h, 24, sampleRate, 4);
        putLE(h, 28, byteRate, 4);
        putLE(h, 32, channels * bitsPerSample / 8, 2);  // block align
        putLE(h, 34, bitsPerSample, 2);
        putAscii(h, 36, "data");
        putLE(h, 40, dataLen, 4);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLE(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) {
            // Writes the low n bytes, lowest first, and drops any higher bytes. For example,
            // 0x1234 with n = 2 becomes 0x34, 0x12.
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
