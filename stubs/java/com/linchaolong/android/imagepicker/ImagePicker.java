// Stand-in for the linchaolong image picker library (not available here): the chooser is the
// system picker (ACTION_GET_CONTENT). There is no crop screen: with cropping on, the picked image
// itself is handed back as the crop result.
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

public class ImagePicker {

    /** Request code of the chooser. */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);

        void cropConfig(CropImage.ActivityBuilder builder);

        void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }

    private String mTitle = "";
    private boolean mCropImage;
    private Callback mCallback;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCropImage(boolean cropImage) {
        mCropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        mCallback = callback;
        // No permission is requested, so onPermissionDenied is never called here; the library's
        // chooser also offers camera apps.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, mTitle), PICK_IMAGE_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || mCallback == null) {
            return;
        }
        Uri uri = data.getData();
        mCallback.onPickImage(uri);
        if (mCropImage) {
            CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder(uri);
            mCallback.cropConfig(builder);
            mCallback.onCropImage(uri);
        }
    }
}
