/*
 * Lets the user place an alarm region (a 3- or 4-corner shape when the detect type extra is 0) or
 * a crossing line (two points when it is 1) over a live video preview. Points are stored in device
 * video-resolution coordinates on the shared MotionDetectUI_Detect.m_this object and shown in
 * preview pixel coordinates, so getPoints scales one way and updateLineCoordinates scales back.
 * onCreate reads the intent extras and the resolution before initWidget, which must size the
 * preview before the first getPoints call. onResume starts playback, onStop stops it, and message
 * 103 reveals the video and the drawing overlay.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.opengles.OpenglesRender;
import com.android.opengles.OpenglesView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class AlarmAreaActivity extends TpsBaseActivity {
	String m_device_id;
	AlarmAreaChoose m_choose_area;
	/**
	 * Static handle to the latest instance, set in onCreate; nothing in this class clears it.
	 */
	public static AlarmAreaActivity m_this = null;
	int m_smart_detect_type;

	/**
	 * Point count of the shape being edited: 3 or 4 for a region, 2 for a crossing line.
	 */
	int nAngleCounts = 4; //角数默认为4
	/**
	 * Preview size in pixels, filled by showViewOn16_9; the scaling in getPoints and
	 * updateLineCoordinates depends on it.
	 */
	int nViewW;
	int nViewH;
	/**
	 * Kept when the resolution string is missing or does not split into exactly two parts.
	 */
	int nResolutionW = 1600; //原始视频宽高 默认为1600,900
	int nResolutionH = 900;
	int nLineCoordinatesNum;
	OpenglesRender openglesRender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_this = this;
		setContentView(R.layout.activity_alarm_area);
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_smart_detect_type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE,0);

		// Region mode takes the stored point count, falling back to 4 when none is stored.
		if(m_smart_detect_type == 0){
			((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.regional_invasion));
			//坐标点个数为0时默认为4，否则取坐标点个数
			if(MotionDetectUI_Detect.m_this.m_LineCoordinatesNum == 0)
				nAngleCounts = 4;
			else
				nAngleCounts = MotionDetectUI_Detect.m_this.m_LineCoordinatesNum;
		}
		if(m_smart_detect_type == 1) {
			((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.cross_detection));
			nAngleCounts = 2;
		}
		//读取原始视频的宽高
		if(MotionDetectUI_Detect.m_this.m_VideoResolution != null){
			// Expects "width,height", e.g. "1920,1080" gives 1920 and 1080.
			String[] nReso = MotionDetectUI_Detect.m_this.m_VideoResolution.split(",");
			if(nReso.length == 2){
				nResolutionW = Global.StringToInt(nReso[0]);
				nResolutionH = Global.StringToInt(nReso[1]);
			}
		}

		// Runs after the resolution is read so the initial points are scaled against it.
		initWidget();
		// Routes media messages to this activity's handleMessage.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}

	protected void initWidget() {
		MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.alarm_area_config));

		final ToggleButton regionalInvasionButton = (ToggleButton) findViewById(R.id.tb_show_regional_invasion);
		// Each toggle mirrors a shared 1/0 flag and writes it back with saveData(false) on every
		// click.
		regionalInvasionButton.setChecked(MotionDetectUI_Detect.m_this.m_ShowAlarmCount == 1);
		regionalInvasionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				MotionDetectUI_Detect.m_this.m_ShowAlarmCount = (regionalInvasionButton.isChecked() ? 1 : 0);
				MotionDetectUI_Detect.m_this.saveData(false);
				return;
			}
		});

		final ToggleButton crossDetectionButton = (ToggleButton) findViewById(R.id.tb_show_cross_detection);
		crossDetectionButton.setChecked(MotionDetectUI_Detect.m_this.m_ShowAlarmLine == 1);
		crossDetectionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				MotionDetectUI_Detect.m_this.m_ShowAlarmLine = (crossDetectionButton.isChecked() ? 1 : 0);
				MotionDetectUI_Detect.m_this.saveData(false);
			}
		});

		// Must precede the setRegion call at the end of this method, since it sets nViewW and
		// nViewH; with them still 0, default points collapse to the origin and
		// updateLineCoordinates divides by zero.
		showViewOn16_9();

		m_choose_area = (AlarmAreaChoose) findViewById(R.id.area);
		m_choose_area.setDeviceType(3);
		LinearLayout reset_ll = (LinearLayout) findViewById(R.id.reset_ll);
		// Reset covers the full frame in region mode or a vertical centre line in line mode, both
		// on screen and in the shared store. At 1600x900 this stores
		// "[0,0],[1600,0],[1600,900],[0,900]," or "[800,0],[800,900],".
		reset_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_choose_area.setRegion(getRestorePoints());
				MotionDetectUI_Detect.m_this.m_ShowAlarmCount = 1;
				MotionDetectUI_Detect.m_this.m_ShowAlarmLine = 1;
				regionalInvasionButton.setChecked(true);
				// m_ShowAlarmLine was just set to 1, so this checks the button.
				crossDetectionButton.setChecked(MotionDetectUI_Detect.m_this.m_ShowAlarmLine == 1);
				String strCoordinates = "";
				int mAngleCounts = nAngleCounts;
				if(m_smart_detect_type == 0){
					mAngleCounts = 4;
					strCoordinates = "[0,0],[" + nResolutionW + ",0],[" + nResolutionW + "," + nResolutionH + "],[0," + nResolutionH + "],";
				}
				else{
					mAngleCounts = 2;
					strCoordinates = "[" + (nResolutionW / 2) + ",0],[" + (nResolutionW / 2) + "," + nResolutionH + "],";
				}
				MotionDetectUI_Detect.m_this.updateLineCoordinates(mAngleCounts, strCoordinates);
			}
		});

		// Line mode has no shape choice, so the 3/4 corner selector is hidden.
		if(m_smart_detect_type == 1){
			findViewById(R.id.angle_frame_ll).setVisibility(View.GONE);
		}

		MyRelativeLayout threeAngleFrameRL = (MyRelativeLayout) findViewById(R.id.threeAngleFrameRL);
		threeAngleFrameRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts on a change; getPoints then loads the stored points if their count is
				// 3, else defaults, and the result is written back at once.
				if(nAngleCounts != 3){
					nAngleCounts = 3;
					m_choose_area.setRegion(getPoints());
					updateLineCoordinates();
				}
			}
		});

		MyRelativeLayout fourAngleFrameRL = (MyRelativeLayout) findViewById(R.id.fourAngleFrameRL);
		fourAngleFrameRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(nAngleCounts != 4){
					nAngleCounts = 4;
					m_choose_area.setRegion(getPoints());
					updateLineCoordinates();
				}
			}
		});

		m_choose_area.setRegion(getPoints());
	}

	/**
	 * 根据信令给入的原始宽高对应坐标系
	 * 根据控件的宽高转化成新坐标系里面的坐标
	 * 1 根据信令给入的坐标点个数判断是什么形状
	 * 2 坐标点个数相等，将坐标点转换为新坐标系里面的坐标
	 * 3 不相等，按当前形状设置默认点
	 */
	private Point[] getPoints() {
		//读取原始坐标
		String strLineCoordinates = null;
		// Returns null when no coordinate string is stored, leaving the shape buttons unchanged.
		nLineCoordinatesNum = MotionDetectUI_Detect.m_this.m_LineCoordinatesNum;
		if(MotionDetectUI_Detect.m_this.m_LineCoordinates == null) return null;
		String[] coordinatesArray = null;
		// Strips the outer brackets and splits on "],[": "[10,20],[30,40]" becomes
		// "10,20],[30,40", then {"10,20","30,40"}.
		int nTemp = MotionDetectUI_Detect.m_this.m_LineCoordinates.indexOf("[");
		int nTemp2 = MotionDetectUI_Detect.m_this.m_LineCoordinates.lastIndexOf("]");
		if(nTemp >= 0 && nTemp < nTemp2){
			strLineCoordinates = MotionDetectUI_Detect.m_this.m_LineCoordinates.substring(nTemp + 1, nTemp2);
			Log.i("AiPoint", "strLineCoordinates:" + strLineCoordinates);
			coordinatesArray = strLineCoordinates.split("\\],\\[");
		}

		Point[] points = null;
		// Defaults are used when the stored count differs from the chosen shape or too few pairs
		// were parsed.
		if(nLineCoordinatesNum != nAngleCounts || coordinatesArray == null || coordinatesArray.length < nLineCoordinatesNum){ //坐标点个数不等于默认的形状点数组,取默认值
			// Default size is a third of the shorter side. For a 1000x562 preview this is 187, and
			// the square runs from (313,187) to (687,374).
			int angleWidth = Math.min(nViewW, nViewH) / 3;
			if(m_smart_detect_type == 0){
				points = new Point[nAngleCounts];
				if (nAngleCounts == 3) {
					points[0] = new Point(nViewW / 2, nViewH / 3);
					points[1] = new Point(nViewW / 2 + angleWidth, nViewH / 3 * 2);
					points[2] = new Point(nViewW / 2 - angleWidth, nViewH / 3 * 2);
				}
				else if(nAngleCounts == 4){
					points[0] = new Point(nViewW / 2 - angleWidth, nViewH / 3);
					points[1] = new Point(nViewW / 2 + angleWidth, nViewH / 3);
					points[2] = new Point(nViewW / 2 + angleWidth, nViewH / 3 * 2);
					points[3] = new Point(nViewW / 2 - angleWidth, nViewH / 3 * 2);
				}
			}
			else{
				// Default line is vertical through the centre, top to bottom.
				points = new Point[nAngleCounts];
				points[0] = new Point(nViewW / 2, 0);
				points[1] = new Point(nViewW / 2, nViewH);
			}
		}
		else{ //坐标点与默认的形状点数组相等,根据原始坐标点进行赋值
			// Scales video coordinates to the preview: x 800 at width 1600 in a 1000-pixel view
			// gives 500. Multiplying before dividing keeps integer precision. A pair that does not
			// split in two leaves a null entry.
			points = new Point[nLineCoordinatesNum];
			for (int i = 0; i < nLineCoordinatesNum; i++){
				String[] caStrArray = coordinatesArray[i].split(",");
				if(caStrArray.length == 2){
					points[i] = new Point(Global.StringToInt(caStrArray[0]) * nViewW / nResolutionW, Global.StringToInt(caStrArray[1]) * nViewH / nResolutionH);
				}
			}
		}
		// Highlights the shape button matching the points returned.
		showChooseAngle(points);
		return points;
	}

	/**
	 * Also resets nAngleCounts so later shape clicks compare against the restored shape.
	 */
	private Point[] getRestorePoints(){
		Point[] points;
		if(m_smart_detect_type == 0){
			nAngleCounts = 4;
			points = new Point[4];
			points[0] = new Point(0, 0);
			points[1] = new Point(nViewW, 0);
			points[2] = new Point(nViewW, nViewH);
			points[3] = new Point(0, nViewH);
		}
		else{
			nAngleCounts = 2;
			points = new Point[2];
			points[0] = new Point(nViewW / 2, 0);
			points[1] = new Point(nViewW / 2, nViewH);
		}
		showChooseAngle(points);
		return points;
	}
	//根据坐标点的个数来填充形状的图片
	private void showChooseAngle(Point[] points){
		// Clears both highlights first, so a 2-point line leaves neither shape selected.
		if(points == null) return;
		int angleCounts = points.length;
		ImageView fourAngleFrame = (ImageView) findViewById(R.id.fourAngleFrame);
		ImageView threeAngleFrame = (ImageView) findViewById(R.id.threeAngleFrame);
		threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
		fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
		if (angleCounts == 3) {
			threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
		} else if (angleCounts == 4) {
			fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
		}
	}


	private void showViewOn16_9() {
		//取消全屏，显示状态栏
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Clears the full-screen flag so the status bar shows again.
		lp.flags = lp.flags &(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams)findViewById(R.id.play_video_layout_alarm).getLayoutParams();
		// Preview is the screen width minus 80 pixels at 16:9. A 1080-pixel screen gives 1000x562.
		lpView.width = dm.widthPixels - 80;
		lpView.height = lpView.width * 9 / 16;
		findViewById(R.id.play_video_layout_alarm).setLayoutParams(lpView);
		nViewW = lpView.width;
		nViewH = lpView.height;
	}

	private void showDisplayView() {
		//播放初始化
		OpenglesView glsurfaceview = (OpenglesView) findViewById(R.id.liveVideoView);
		// The renderer is built once and reused on every later resume.
		if(openglesRender == null){
			openglesRender = new OpenglesRender(glsurfaceview, 0);
			openglesRender.setVideoMode(4);
			glsurfaceview.setRenderer(openglesRender);
			glsurfaceview.setRenderMode(0);
			glsurfaceview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
				}
			});
		}
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if(dev == null) return;

		// onReceiverMediaFirstFrame later reads the surface through this field.
		dev.m_video = openglesRender;
		int ret = LibImpl.startPlay(0, dev, dev.m_stream_type, dev.m_frame_type);
		Log.i("AlarmAreaActivity", "showDisplayView startPlay ret:" + ret);
	}

	private void stopDisplayView() {
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if(dev == null)
			return;
		int ret = LibImpl.stopPlay(0, dev);
		Log.i("AlarmAreaActivity", "stopDisplayView startPlay ret:" + ret);
	}

	//记录修改的坐标点
	public void updateLineCoordinates(){
		// Inverse of getPoints: preview x 500 in a 1000-pixel view with width 1600 stores 800.
		// Each point is written as "[x,y]," with a trailing comma, matching the reset format.
		// Integer truncation can shift a point by a pixel on each round trip.
		int mAngleCounts = m_choose_area.p.length;
		StringBuilder strCoordinates = new StringBuilder();
		for(int i = 0; i < mAngleCounts; i++){
			int x = m_choose_area.p[i].x * nResolutionW / nViewW;
			int y = m_choose_area.p[i].y * nResolutionH / nViewH;
			strCoordinates.append("[");
			strCoordinates.append(x);
			strCoordinates.append(",");
			strCoordinates.append(y);
			strCoordinates.append("],");
		}
		MotionDetectUI_Detect.m_this.updateLineCoordinates(mAngleCounts, strCoordinates.toString());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		showDisplayView();
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are ignored unless this activity is on top. 103 is the first-frame notice.
		if(isTopActivity(AlarmAreaActivity.class.getName())){
			switch (msg.what) {
				case 103: //收到首帧
					onReceiverMediaFirstFrame();
					break;

				default:
					break;
			}
		}
	}

	private void onReceiverMediaFirstFrame() {
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if(dev != null){
			dev.m_first_frame = true;
			// Depends on showDisplayView having set m_video to the renderer.
			View layout = dev.m_video.getSurface();
			layout.setBackgroundColor(0);
			layout.setVisibility(View.VISIBLE);
		}
		// Swaps the waiting view for the video and area overlay, then tells the area view a frame
		// has arrived.
		findViewById(R.id.qrCodeWaiting).setVisibility(View.GONE);
		findViewById(R.id.liveVideoView).setVisibility(View.VISIBLE);
		findViewById(R.id.area).setVisibility(View.VISIBLE);
		m_choose_area.getFirstFrame = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops when the activity leaves the screen, and onResume restarts it.
		stopDisplayView();
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored, so only the left title button closes the screen.
		return;
	}
}
