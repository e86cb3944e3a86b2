/*
 * Captures a face photo for a device, either from a live circular camera preview or from a gallery
 * image that is picked and cropped, and hands the resulting path to FaceUploadActivity. Camera
 * permission is checked or requested in onCreate, and onResume starts the camera only when
 * permission is held and the image picker is not open. Each preview frame goes through
 * FaceHelper.genFaceBitmap and is saved to a temp PNG. A frame at least 400 pixels tall stops the
 * camera and forwards that file. Gallery results come back through ImagePicker and
 * onActivityResult, which clears the picker flag so the camera can restart.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceCaptureActivity extends TpsBaseActivity implements CameraPreview.OnPreviewFrameListener {
	private static final String TAG = "FaceCatcher";
	private static final int PERMISSION_REQUEST_CODE = 10;

	private CircleCameraLayout mCircleCameraLayout;

	private CameraPreview cameraPreview;

	private final String[] mPermissions = {Manifest.permission.CAMERA};

	private boolean hasPermissions;

	private String mDeviceId;

	ImagePicker imagePicker;

	/**
	 * Set when the chooser opens, so that onResume does not start the camera under the picker. It
	 * is cleared in onActivityResult unless the result has request code 200 with RESULT_OK.
	 */
	boolean mIsOpenedImagePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDeviceId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		setContentView(R.layout.activity_face_capture);
		mCircleCameraLayout = (CircleCameraLayout) findViewById(R.id.activity_camera_layout);

		// hasPermissions is set here or when the dialog grant arrives, so later onResume calls
		// restart the camera.
		if (Util.checkPermissionAllGranted(this, mPermissions)) {
			hasPermissions = true;
		} else {
			ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
		}

		initWidget();
	}

	/**
	 * Becomes true after onResume has started the camera; startCamera reads it to decide whether
	 * to call startView.
	 */
	private boolean resume = false;

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");

		if(hasPermissions) {
			if(!mIsOpenedImagePicker) {
				Log.i(TAG, "onResume startCamera...");
				startCamera();
				resume = true;
			}
		}
	}

	private void initWidget() {
		MyRelativeLayout backRl = (MyRelativeLayout) findViewById(R.id.back_rl);
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout albumRl = (RelativeLayout) findViewById(R.id.rl_qrcode_album_wifi);
		albumRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopCamera();
				openImagePicker();
			}
		});
	}

	private void startCamera() {
		Log.i(TAG, "startCamera...");

		// Releases any earlier preview first, so that repeated onResume calls do not leave an old
		// camera open before a new CameraPreview takes its place.
		stopCamera();
		cameraPreview = new CameraPreview(this, this);
		mCircleCameraLayout.removeAllViews();
		mCircleCameraLayout.setCameraPreview(cameraPreview);
		// With permission already granted, the first onResume reaches here with hasPermissions
		// true and resume false, so startView is skipped. Later resumes have resume true and call
		// it. A grant from the dialog calls startCamera before hasPermissions is set, so the view
		// starts there too.
		if(!hasPermissions || resume ) {
			mCircleCameraLayout.startView();
		}

		// The Handler is bound to the main looper of this call, and startPreview is deferred 200
		// ms until the preview has been attached to the layout.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cameraPreview != null) {
					Log.i(TAG, "face_camera startPreview from user startCamera call");
					cameraPreview.startPreview();
				}
			}
		}, 200);
	}

	private void stopCamera() {
		if (cameraPreview != null) {
			Log.i(TAG, "face_camera releaseCamera from user stopCamera call");
			cameraPreview.releaseCamera();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCamera();
		mCircleCameraLayout.release();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				boolean recordPermissions = true;
				// Any entry other than PERMISSION_GRANTED marks the request as denied and ends the
				// scan.
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						recordPermissions = false;
						break;
					}
				}
				if (recordPermissions) {
					// Runs before hasPermissions is set, which makes startCamera take its
					// startView branch.
					startCamera();
					hasPermissions = true;
				} else {
					// On denial, "sure" asks for the permission again, which loops back into this
					// method, while "cancel" closes the screen.
					MyTipDialog.popWarningDialog(this, T(R.string.media_no_camera_access_permission),
							R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
								@Override
								public void sure() {
									ActivityCompat.requestPermissions(FaceCaptureActivity.this, mPermissions,
											PERMISSION_REQUEST_CODE);
								}

								@Override
								public void cancel() {
									finish();
								}
							});
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onPreviewFrame(Bitmap bitmap) {
		Bitmap faceBitmap = null;
		Log.d(TAG, "onPreviewFrame face getted!");

		String pathStr = null;
		try {
			// A null result means this frame gave no usable face, so the method returns and waits
			// for the next frame.
			Bitmap genBitmap = FaceHelper.genFaceBitmap(bitmap);
			if(genBitmap == null) {
				return;
			}
			File file = ToolsFile.createTempImageFile(this);
			pathStr = file.getPath();
			Log.d(TAG, "onPreviewFrame tempImagePath:" + pathStr);
			saveBitmap(genBitmap, pathStr);
			// only counts as captured once the temp file was written
			faceBitmap = genBitmap;
		} catch (Exception e) {
		}
		// faceBitmap stays null when generating the bitmap or creating the temp file threw,
		// because the empty catch only skips the assignment.
		if (faceBitmap != null) {
			Log.d(TAG, "onPreviewFrame faceBitmap.getHeight:" + faceBitmap.getHeight() + " faceBitmap.getWidth:" + faceBitmap.getWidth());
			// Small crops are ignored and the camera keeps running. For example, a height of 380
			// is rejected and 400 is accepted.
			if (faceBitmap.getHeight() < 400) {
				Log.e(TAG, "onPreviewFrame faceBitmap.getHeight() < 400!");
				return;
			}
			// Releases the camera and the layout before the next activity opens, so nothing keeps
			// holding the camera.
			stopCamera();
			mCircleCameraLayout.release();
			processFaceBitmap(pathStr, 0);
		} else {
			Log.e(TAG, "onPreviewFrame faceBitmap is null!");
		}
	}

	@Override
	public void onCountdown(int seconds) {
		// A positive count shows the "do not move" hint, while zero or below clears the text.
		if (seconds > 0) {
			TextView textView = (TextView) findViewById(R.id.tv_countdown);
			textView.setText(R.string.face_capture_do_not_move);
		} else {
			TextView textView = (TextView) findViewById(R.id.tv_countdown);
			textView.setText("");
		}
	}

	/**
	 * Replaces any existing file at path and writes the bitmap as PNG, which is lossless, so the
	 * quality value of 100 has no effect. An IOException is only printed.
	 */
	public void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.d(TAG, "保存成功：" + path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * pathType 0 carries a file path from the camera and 1 carries a content URI string from the
	 * picker. A null path starts nothing, and finish removes this screen from the back stack.
	 */
	private void processFaceBitmap(String tempImagePath, int pathType) {
		if (tempImagePath == null) {
			return;
		}
		Intent intent = new Intent(this, FaceUploadActivity.class);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, mDeviceId);
		// 0-拍照 1-相册
		intent.putExtra("path_type", pathType);
		intent.putExtra("face_path", tempImagePath);
		startActivity(intent);
		finish();
	}

	private void openImagePicker() {
		mIsOpenedImagePicker = true;
		imagePicker = new ImagePicker();
		imagePicker.setTitle("");
		imagePicker.setCropImage(true);
		imagePicker.startChooser(this, new ImagePicker.Callback() {
			@Override
			public void onPickImage(Uri imageUri) {
				Log.i(TAG, "onPickImage:" + imageUri);
			}

			@Override
			public void onCropImage(Uri imageUri) {
				if (imageUri == null) {
					Log.e(TAG, "onPickImage onCropImage is null");
					return;
				}
				Log.i(TAG, "onPickImage imageUri:" + imageUri.toString());
				processFaceBitmap(imageUri.toString(), 1);
			}

			@Override
			public void cropConfig(CropImage.ActivityBuilder builder) {
				// The requested 256x384 output matches the 2:3 aspect ratio (256*3 = 384*2 = 768),
				// and only a rectangular crop is allowed.
				builder.setMultiTouchEnabled(false)
						.setGuidelines(CropImageView.Guidelines.OFF)
						.setCropShape(CropImageView.CropShape.RECTANGLE)
						.setRequestedSize(256, 384)
						.setAspectRatio(2, 3)
						.setAllowRotation(true);
			}

			@Override
			public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// Results reach the picker only after it has been opened once. Clearing the flag on any
		// other outcome, such as a cancel, lets the next onResume restart the camera.
		if (imagePicker != null) {
			Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
			imagePicker.onActivityResult(this, requestCode, resultCode, data);
			if (requestCode != 200 || resultCode != RESULT_OK) {
				mIsOpenedImagePicker = false;
			}
		}
	}

}
