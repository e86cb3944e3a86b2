// Stand-in for the native play-control (decoder) library, which is not available here. Only the
// YUV to RGB conversion the app calls is provided, written in Java.
package ipc.android.sdk.impl;

public class PlayCtrlAgent {

    private static PlayCtrlAgent sInstance;

    public static synchronized PlayCtrlAgent getInstance() {
        if (sInstance == null) {
            sInstance = new PlayCtrlAgent();
        }
        return sInstance;
    }

    /**
     * Converts one planar YUV420 (I420: Y, then U, then V) frame into ARGB pixels, one int per
     * pixel, row by row. bits is the depth the caller renders at and does not change the output.
     *
     * @return 1 on success, 0 if the buffers are too small
     */
    public int YUV2IntRGBAgent(int width, int height, byte[] yuv, int[] rgb, int bits) {
        int frameSize = width * height;
        if (width <= 0 || height <= 0 || yuv == null || rgb == null
                || yuv.length < frameSize * 3 / 2 || rgb.length < frameSize) {
            return 0;
        }
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        int chromaWidth = width / 2;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (yuv[j * width + i] & 0xff) - 16;
                int c = (j / 2) * chromaWidth + (i / 2);
                int u = (yuv[uOffset + c] & 0xff) - 128;
                int v = (yuv[vOffset + c] & 0xff) - 128;
                if (y < 0) {
                    y = 0;
                }
                // BT.601 in fixed point (x1024)
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                rgb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return 1;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }
}
