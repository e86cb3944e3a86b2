/*
 * Shows an alarm picture from the path passed in the intent, rescaled to a 16:9 frame, and closes
 * on a single tap. Touches on the image go through TouchListener to a gesture detector, and its
 * confirmed single tap finishes the activity.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.tools.MyBitmap;

/**
 * @ClassName ZoomImageActivity
 * @Description 显示图片类
 */
public class ZoomImageActivity extends TpsBaseActivity
{

	private GestureDetector gestureDetector;
	//照片地址
	String m_picture_path = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image);
		gestureDetector = new GestureDetector(this, new MyOnGestureListener());
		if(getIntent() != null){
			m_picture_path = getIntent().getStringExtra(Constant.EXTRA_ALARM_PICTURE_PATH);
		}
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	 class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			// Any confirmed single tap closes the screen; double taps are passed on unchanged.
			finish();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			return super.onDoubleTap(e);
		}
		
	}

	/**
	 * 
	 * @Tilte: initWidget
	 * @Description: 初始化控件
	 */
	protected void initWidget() {



		Bitmap bmp;
		try{
			// On OutOfMemoryError the shared camera-online bitmap is used instead. A null result,
			// such as from an unreadable path, leaves the view empty.
			bmp= BitmapFactory.decodeFile(m_picture_path);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			bmp = Global.m_camera_online_bmp;
		}

		if(bmp == null){
			return;
		}
		ZoomImageView z = (ZoomImageView) findViewById(R.id.zoom_image_view);
		z.setTag(0);

		// The height is width*9/16 using integer division, so a picture 1000 pixels wide becomes
		// 1000x562.
		int bitmap_w = bmp.getWidth();

		// 按 16:9 比例缩放
		bmp = MyBitmap.createScaledBitmap(bmp, bitmap_w, bitmap_w * 9 / 16);
		if(bmp == null){
			return;
		}

		z.setImageBitmap(bmp);
		z.setOnTouchListener(new TouchListener());
	}

	/**
	 * @ClassName TouchListener
	 * @Description 触屏监听
	 */
	class TouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return gestureDetector.onTouchEvent(event);
		}
	}

}
