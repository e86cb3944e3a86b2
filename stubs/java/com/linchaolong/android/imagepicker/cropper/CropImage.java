// Stand-in for the linchaolong image picker library (not available here): crop settings are only
// held, no crop screen exists.
package com.linchaolong.android.imagepicker.cropper;

import android.net.Uri;

public class CropImage {

    /**
     * Settings are only stored, never read; the library's builder starts its crop screen with
     * them.
     */
    public static class ActivityBuilder {
        private final Uri mSource;
        private boolean mMultiTouchEnabled;
        private CropImageView.Guidelines mGuidelines;
        private CropImageView.CropShape mCropShape;
        private int mRequestedWidth;
        private int mRequestedHeight;
        private int mAspectRatioX;
        private int mAspectRatioY;
        private boolean mAllowRotation;

        public ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            mMultiTouchEnabled = enabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            mCropShape = shape;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            mRequestedWidth = width;
            mRequestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            mAspectRatioX = x;
            mAspectRatioY = y;
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allow) {
            mAllowRotation = allow;
            return this;
        }
    }
}
