/*
 * Runs the camera preview for the face capture and turns one frame into an upright bitmap.
 * startPreview opens and sets up the camera and makes this view its frame callback. The holder
 * callbacks attach the surface if it arrives later, and release everything when it goes. The first
 * full-size frame starts a countdown on the main-thread handler, and every frame replaces
 * mLastFrame. The last tick converts the newest frame with toUprightBitmap and hands it to the
 * listener. mCamera, mCountdown and mLastFrame are the shared state, and releaseCamera resets all
 * three.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Preview of the front camera for the face capture. Once frames arrive, a countdown runs
 * (onCountdown 3, 2, 1, 0) and the latest frame is then handed on as an upright Bitmap through
 * onPreviewFrame; after that the listener decides whether to release the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "FaceCatcher";
    private static final int COUNTDOWN_SECONDS = 3;

    public interface OnPreviewFrameListener {
        void onPreviewFrame(Bitmap bitmap);

        void onCountdown(int seconds);
    }

    private final OnPreviewFrameListener mListener;
    /**
     * Bound to the main looper, so ticks run on the main thread; releaseCamera clears every
     * message pending on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    /**
     * Stays -1 until startPreview picks a camera; toUprightBitmap reads that camera's info again
     * through this id.
     */
    private int mCameraId = -1;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Replaced by every valid frame, so the countdown delivers whatever frame arrived last.
     */
    private byte[] mLastFrame;
    /**
     * -1 while no countdown runs; otherwise the seconds still to go.
     */
    private int mCountdown = -1;

    public CameraPreview(Context context, OnPreviewFrameListener listener) {
        super(context);
        mListener = listener;
        getHolder().addCallback(this);
    }

    /** Opens the front camera (else the first one) and starts the preview. */
    public void startPreview() {
        // A second call while the camera is open does nothing.
        if (mCamera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            Log.e(TAG, "CameraPreview no camera");
            return;
        }
        // Camera 0 is kept when the loop finds no front-facing camera.
        mCameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "CameraPreview open failed", e);
            mCamera = null;
            return;
        }
        // The camera's current preview size; onPreviewFrame checks frame lengths against it and
        // toUprightBitmap decodes with it.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        Camera.getCameraInfo(mCameraId, info);
        // A front camera is mirrored, so its angle turns the other way: sensor orientation 270
        // gives (360 - 270) % 360 = 90, while a back camera at 90 stays at 90.
        int displayOrientation = info.orientation % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - displayOrientation) % 360;
        }
        mCamera.setDisplayOrientation(displayOrientation);
        try {
            // Before surfaceCreated the surface is not valid yet, and surfaceCreated attaches it
            // then, so either order of the two calls ends with the preview shown.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mCamera.setPreviewDisplay(getHolder());
            }
        } catch (IOException e) {
            Log.e(TAG, "CameraPreview setPreviewDisplay", e);
        }
        // Each frame from now on comes to onPreviewFrame below.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    public void releaseCamera() {
        // Pending ticks go first so none fires against a released camera; with mCountdown reset,
        // the next preview starts a fresh countdown.
        mHandler.removeCallbacksAndMessages(null);
        mCountdown = -1;
        mLastFrame = null;
        if (mCamera != null) {
            // The callback is removed before stopping and releasing, so this view gets no frame
            // from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "CameraPreview surfaceCreated", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A destroyed surface ends the session; startPreview must run again to reopen the camera.
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame shorter than one NV21 picture of the preview size is ignored: 640x480 needs 640
        // * 480 * 3 / 2 = 460800 bytes.
        if (data == null || data.length < mPreviewWidth * mPreviewHeight * 3 / 2) {
            return;
        }
        mLastFrame = data;
        // Only the first frame after a reset starts the countdown; later frames just replace
        // mLastFrame.
        if (mCountdown < 0) {
            mCountdown = COUNTDOWN_SECONDS;
            mListener.onCountdown(mCountdown);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after releaseCamera, or after the countdown was reset, ends
            // here.
            if (mCamera == null || mCountdown < 0) {
                return;
            }
            mCountdown--;
            mListener.onCountdown(mCountdown);
            // Ticks one second apart report 2 and 1 and post again; the tick that reaches 0
            // delivers the frame.
            if (mCountdown > 0) {
                mHandler.postDelayed(this, 1000);
                return;
            }
            byte[] frame = mLastFrame;
            // The next frame starts a new countdown when the listener keeps the camera running.
            mCountdown = -1;
            if (frame != null) {
                mListener.onPreviewFrame(toUprightBitmap(frame));
            }
        }
    };

    /** NV21 frame to an ARGB bitmap, turned upright and mirrored like the front camera shows it. */
    private Bitmap toUprightBitmap(byte[] nv21) {
        int w = mPreviewWidth;
        int h = mPreviewHeight;
        int[] argb = new int[w * h];
        int frameSize = w * h;
        for (int y = 0; y < h; y++) {
            // The luma plane takes the first w*h bytes. Then come rows of interleaved V/U bytes,
            // one row for every two picture rows.
            int uvRow = frameSize + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                // Luma is offset by 16 and chroma is centred on 128; luma under 16 becomes black.
                int yy = (nv21[y * w + x] & 0xff) - 16;
                // x & ~1 picks the even column, so each V/U pair serves two neighbouring pixels,
                // with V first as NV21 stores it. For w = 640, pixel (5, 3) reads V at 307200 +
                // 640 + 4 and U one byte later.
                int v = (nv21[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (x & ~1) + 1] & 0xff) - 128;
                if (yy < 0) {
                    yy = 0;
                }
                int r = clamp((int) (1.164f * yy + 1.596f * v));
                int g = clamp((int) (1.164f * yy - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * yy + 2.018f * u));
                // Opaque ARGB, each channel clamped to 0..255.
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        Matrix matrix = new Matrix();
        // Rotated by the sensor orientation, then mirrored horizontally for a front camera.
        matrix.postRotate(info.orientation % 360);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        // A back camera with orientation 0 needs no transform, so the decoded bitmap is returned
        // as it is.
        if (matrix.isIdentity()) {
            return frame;
        }
        return Bitmap.createBitmap(frame, 0, 0, w, h, matrix, true);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
