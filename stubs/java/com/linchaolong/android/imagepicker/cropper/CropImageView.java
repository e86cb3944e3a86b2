// Stand-in for the linchaolong image picker library (not available here): crop option values.
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    /**
     * The library also has OVAL.
     */
    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        OFF
    }
}
