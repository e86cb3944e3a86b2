/*
 * Lets the user edit an alarm region or a crossing line over a live video preview of one device,
 * reading and writing the shared settings held by MotionDetectUI_Detect_IoT.m_this. onCreate
 * chooses the point count from the detect type and reads the stream resolution, then initWidget
 * sizes the preview to 16:9 and gives the AlarmAreaChoose view its starting points. Points are
 * stored in stream-resolution space as "[x,y]," pairs; getPoints scales them to view pixels and
 * updateLineCoordinates scales them back before saving. onResume starts playback into an OpenGL
 * renderer, onStop stops it, and handler message 103 reveals the video and the region overlay.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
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

public class AlarmAreaActivity_IoT extends TpsBaseActivity {
	/**
	 * Points at the most recently created instance; it is set in onCreate and is not cleared in
	 * this class.
	 */
	public static AlarmAreaActivity_IoT m_this = null;
	
	String m_device_id;
	
	AlarmAreaChoose m_choose_area;
	
	int m_smart_detect_type;	// 0: regional invasion, 1: cross detection
	
	/**
	 * Point count of the shape being edited: 3 or 4 for a region, 2 for a line; the frame buttons
	 * and the reset handler change it.
	 */
	int nAngleCounts=4;
	/**
	 * Stored coordinates use this resolution; these defaults stay when no resolution string splits
	 * into exactly two parts.
	 */
	int nResolutionW = 1600;
	int nResolutionH = 900;
	/**
	 * nViewW and nViewH are the preview size in pixels, set by showViewOn16_9; nLineCoordinatesNum
	 * is the point count last read from the stored settings.
	 */
	int nViewW, nViewH, nLineCoordinatesNum;

	OpenglesRender openglesRender;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_this = this;
		setContentView(R.layout.activity_alarm_area);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_smart_detect_type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, 0);
		
		if(m_smart_detect_type==0)
		{
			((TextView) findViewById(R.id.tvTitle)).setText(mResources
					.getString(R.string.regional_invasion));
			// A stored count of zero means no region has been saved, so a four-corner frame is
			// used.
			if(MotionDetectUI_Detect_IoT.m_this.m_LineCoordinatesNum==0)
			{
				nAngleCounts = 4;
			}
			else
			{
				nAngleCounts = MotionDetectUI_Detect_IoT.m_this.m_LineCoordinatesNum;
			}
		}
		
		if(m_smart_detect_type==1)
		{
			((TextView) findViewById(R.id.tvTitle)).setText(mResources
					.getString(R.string.cross_detection));
			// A crossing line always has two endpoints, whatever count is stored.
			nAngleCounts = 2;
		}
		
		if(MotionDetectUI_Detect_IoT.m_this.m_VideoResolution != null)
		{
			// For example "1920,1080" gives a 1920x1080 coordinate space.
			String tmp[] = MotionDetectUI_Detect_IoT.m_this.m_VideoResolution.split(",");
			if(tmp.length==2)
			{
				nResolutionW = Global.StringToInt(tmp[0]);
				nResolutionH = Global.StringToInt(tmp[1]);
			}
		}
		
        // initWidget builds the first points from the count and resolution, so it has to run after
        // both are settled.
        initWidget();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	protected void initWidget(){
		
		MyRelativeLayout reback = ((MyRelativeLayout) findViewById(R.id.btnLeft_rl));
		reback.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		
		((TextView) findViewById(R.id.tvTitle)).setText(mResources
				.getString(R.string.alarm_area_config));
		
		final ToggleButton regionalInvasionButton = (ToggleButton) findViewById(R.id.tb_show_regional_invasion);
		// A flag value of 1 means checked; each toggle writes its flag back and saves at once with
		// saveData(false).
		regionalInvasionButton.setChecked(MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmCount==1?true:false);
		regionalInvasionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmCount = regionalInvasionButton.isChecked()?1:0;

				MotionDetectUI_Detect_IoT.m_this.saveData(false);
			}
		});
		
		final ToggleButton crossDetectionButton = (ToggleButton) findViewById(R.id.tb_show_cross_detection);
		crossDetectionButton.setChecked(MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmLine==1);
		crossDetectionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmLine = crossDetectionButton.isChecked()?1:0;

				MotionDetectUI_Detect_IoT.m_this.saveData(false);
			}
		});
		
		// Must run before the first getPoints call below, because getPoints scales by and falls
		// back to nViewW and nViewH.
		showViewOn16_9();
        
		m_choose_area = (AlarmAreaChoose) findViewById(R.id.area);
		m_choose_area.setDeviceType(1);
		
		LinearLayout reset = ((LinearLayout) findViewById(R.id.reset_ll));
		reset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// getRestorePoints also resets nAngleCounts, so a later frame-button click
				// compares against the restored count.
				m_choose_area.setRegion(getRestorePoints());	
				
				MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmCount = 1;
				MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmLine = 1;
				regionalInvasionButton.setChecked(true);
				crossDetectionButton.setChecked(MotionDetectUI_Detect_IoT.m_this.m_ShowAlarmLine==1);
				
				// This local shadows the field and only builds the saved string. With 1600x900 a
				// region is "[0,0],[1600,0],[1600,900],[0,900]," and a line is
				// "[800,0],[800,900],".
				int nAngleCounts=4;
				String strLineCoordinates ="";
				if(m_smart_detect_type==0){
					nAngleCounts = 4;
					strLineCoordinates = "[0,0],";
					strLineCoordinates += "["+nResolutionW+",0],";
					strLineCoordinates += "["+nResolutionW+","+nResolutionH+"],";
					strLineCoordinates += "[0,"+nResolutionH+"],";
				}
				else{
					nAngleCounts = 2;
					strLineCoordinates = "["+(nResolutionW/2)+",0],";
					strLineCoordinates += "["+(nResolutionW/2)+","+nResolutionH+"],";
				}
				
				MotionDetectUI_Detect_IoT.m_this.updateLineCoordinates(nAngleCounts,strLineCoordinates);
			}
		});
		
		if(m_smart_detect_type==1){
			// Lines have no corner count to choose, so the chooser is hidden.
			findViewById(R.id.angle_frame_ll).setVisibility(View.GONE);
		}
		
		MyRelativeLayout threeAngleFrameRL = ((MyRelativeLayout) findViewById(R.id.threeAngleFrameRL));
		threeAngleFrameRL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicking the selected count does nothing. Otherwise the new count no longer
				// equals the stored one, so getPoints returns the default shape, which
				// updateLineCoordinates then saves.
				if(nAngleCounts==3)
					return;
				
				nAngleCounts = 3;

				m_choose_area.setRegion(getPoints());
				updateLineCoordinates();
			}
		});
		
		MyRelativeLayout fourAngleFrameRL = ((MyRelativeLayout) findViewById(R.id.fourAngleFrameRL));
		fourAngleFrameRL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(nAngleCounts==4)
					return;
				
				nAngleCounts = 4;
				m_choose_area.setRegion(getPoints());
				updateLineCoordinates();
			}
		});
	
		m_choose_area.setRegion(getPoints());
	}
	
	/**
	 * Returns null when no coordinates are stored. The text between the first "[" and the last "]"
	 * is split on "],[", so "[0,0],[1600,0]," gives "0,0" and "1600,0". Stored points are used
	 * only when the stored count equals nAngleCounts and enough pairs were parsed; otherwise a
	 * default shape is built.
	 */
	private Point[] getPoints(){
		nLineCoordinatesNum = MotionDetectUI_Detect_IoT.m_this.m_LineCoordinatesNum;
		String strLineCoordinates = MotionDetectUI_Detect_IoT.m_this.m_LineCoordinates;
		
		String strTmps[]=null;
		if(strLineCoordinates == null)
			return null;
		
		int l = strLineCoordinates.indexOf("[");
		int r = strLineCoordinates.lastIndexOf("]");
		if( (l>=0)&&(l < r))
		{
			strLineCoordinates = strLineCoordinates.substring(l+1, r);
			Log.i("AiPoint", "strLineCoordinates:"+strLineCoordinates);
			strTmps = strLineCoordinates.split("\\],\\[");
		}
		
		Point[] p = null;
		if (nLineCoordinatesNum == nAngleCounts&&strTmps!=null&&strTmps.length>=nLineCoordinatesNum) {
			p = new Point[nLineCoordinatesNum];
			for (int i = 0; i < nLineCoordinatesNum; i++) {
				String tmp[] = strTmps[i].split(",");
				if(tmp.length==2)
				{
					// Multiplying before dividing keeps integer precision: with a 1000-pixel-wide
					// view and width 1600, x=800 becomes 500.
					p[i] = new Point(nViewW*Global.StringToInt(tmp[0])/nResolutionW,
							nViewH*Global.StringToInt(tmp[1])/nResolutionH);
				}
			}
		} else {
			// The radius is a third of the shorter side, e.g. 187 for a 1000x562 view. The
			// triangle's apex sits at top centre, and the rectangle spans plus or minus the radius
			// horizontally between one and two thirds of the height.
			int radius = Math.min(nViewW, nViewH)/3;

			if(m_smart_detect_type==0){
				p = new Point[nAngleCounts];
				if (nAngleCounts == 3) {
					p[0] = new Point(nViewW / 2, nViewH / 3);
					p[1] = new Point(nViewW / 2 + radius, nViewH / 3 * 2);
					p[2] = new Point(nViewW / 2 - radius, nViewH / 3 * 2);
				} else if (nAngleCounts == 4) {
					p[0] = new Point(nViewW / 2 - radius, nViewH / 3);
					p[1] = new Point(nViewW / 2 + radius, nViewH / 3);
					p[2] = new Point(nViewW / 2 + radius, nViewH / 3 * 2);
					p[3] = new Point(nViewW / 2 - radius, nViewH / 3 * 2);
				}
			}
			else{
				p = new Point[nAngleCounts];		// for m_smart_detect_type  cross
				// The default line is a vertical line through the middle of the view.
				p[0] = new Point(nViewW / 2, 0);
				p[1] = new Point(nViewW / 2, nViewH);
			}
		}

		// Highlights the frame button matching the array length.
		showChooseAngle(p);
		return p;
	}
	
	/**
	 * Same shapes as the reset string in initWidget, but in view pixels: the full frame for a
	 * region, the vertical centre line for a line.
	 */
	private Point[] getRestorePoints(){
		Point[] p = null;
		if(m_smart_detect_type==0)
		{
			nAngleCounts = 4;
			p = new Point[nAngleCounts];
			p[0] = new Point(0, 0);
			p[1] = new Point(nViewW, 0);
			p[2] = new Point(nViewW, nViewH);
			p[3] = new Point(0, nViewH);
		}
		else{
			nAngleCounts = 2;
			p = new Point[nAngleCounts];
			p[0] = new Point(nViewW / 2, 0);
			p[1] = new Point(nViewW / 2, nViewH);
		}
		
		showChooseAngle(p);
		return p;
	}
	
	private void showChooseAngle(Point[] p){
		if(p==null)
			return;
		
		// The count comes from the array, not the field. Both highlights are cleared first, so a
		// two-point line leaves neither highlighted.
		int nAngleCounts = p.length;
		
		ImageView fourAngleFrame = (ImageView)findViewById(R.id.fourAngleFrame);
		ImageView threeAngleFrame = (ImageView)findViewById(R.id.threeAngleFrame);
		
		threeAngleFrame.setBackgroundColor(getMyColor(this,R.color.transparent));
		fourAngleFrame.setBackgroundColor(getMyColor(this,R.color.transparent));
		if(nAngleCounts==3)
		{
			threeAngleFrame.setBackgroundColor(getMyColor(this,R.color.holo_gray_bright));
		}
		else if(nAngleCounts==4)
		{
			fourAngleFrame.setBackgroundColor(getMyColor(this,R.color.holo_gray_bright));
		}
	}
	
	/**
	 * Clears the fullscreen flags, then sizes the preview to the screen width minus 80 pixels at
	 * 16:9. A 1080-pixel screen gives 1000x562, since 9000/16 truncates.
	 */
	private void showViewOn16_9(){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.play_video_layout_alarm).getLayoutParams();
        
        params2.width = dm.widthPixels - 80;
        params2.height =params2.width *9/16;
        
        findViewById(R.id.play_video_layout_alarm).setLayoutParams(params2);

        //set the bigger live ui's size
        nViewW = params2.width;
        nViewH = params2.height;
	}
	
	private void showDisplayView(){

		final OpenglesView liveVideoView = (OpenglesView) findViewById(R.id.liveVideoView);
		// The renderer is created once and reused on later resumes. RENDERMODE_WHEN_DIRTY redraws
		// only when a render is requested.
		if (openglesRender == null) {
        	openglesRender = new OpenglesRender(liveVideoView, 0);
        	openglesRender.setVideoMode(4);
			liveVideoView.setRenderer(openglesRender);
			liveVideoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			liveVideoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	
		
		PlayerDevice open_info = Global.getDeviceById(m_device_id);
		if(open_info==null)
			return;
		
		// Attaching the renderer to the device is what lets playback on channel 0 draw into this
		// view; with no device found nothing plays.
		open_info.m_video = openglesRender;
		Log.i("AlarmAreaActivity", "showDisplayView startPlay ret:"+LibImpl.startPlay(0, open_info, open_info.m_stream_type, open_info.m_frame_type));
	}
	
	
	private void stopDisplayView(){
		PlayerDevice open_info = Global.getDeviceById(m_device_id);
		if(open_info==null)
			return;
		
		// Called from onStop, so it pairs with the startPlay in onResume.
		Log.i("AlarmAreaActivity", "stopDisplayView startPlay ret:"+LibImpl.stopPlay(0, open_info));
	}
	
	/**
	 * Converts the chooser's view-pixel points back to resolution space, e.g. x=500 in a
	 * 1000-pixel view at width 1600 gives 800. Each pair ends with a comma, the format getPoints
	 * parses.
	 */
	public void updateLineCoordinates(){
		int nAngleCounts =m_choose_area.p.length;
		StringBuilder sb = new StringBuilder();
		String strLineCoordinates ="";
		int nPointX = 0;
		int nPointY = 0;
		for(int i=0;i<nAngleCounts;i++){
			nPointX = m_choose_area.p[i].x*nResolutionW/nViewW;
			nPointY = m_choose_area.p[i].y*nResolutionH/nViewH;
			sb = sb.append("[").append(nPointX).append(",").append(nPointY).append("],");
		}
		strLineCoordinates = sb.toString();
		
		MotionDetectUI_Detect_IoT.m_this.updateLineCoordinates(nAngleCounts,strLineCoordinates);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume so media messages reach this handler.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        
        showDisplayView();
    }
    
    @Override
    public void onBackPressed() {
    	// The back key is ignored; the title bar's left button is the way out.
    	return;
    }
    
    @Override
	public void handleMessage(Message msg) {
    	// Messages are acted on only while this activity is on top.
    	if(!isTopActivity(AlarmAreaActivity_IoT.class.getName()))
    		return;
    	
		switch (msg.what) {
			case 103:	// first media frame received
			{
				onReceiverMediaFirstFrame();
			}
			break;
			default:
				break;
		}
	}
    
    /**
     * On the first decoded frame, the surface background is made transparent, the waiting view is
     * hidden, and the video and region overlay are shown. getFirstFrame is set on the chooser.
     */
    private void onReceiverMediaFirstFrame() {
		PlayerDevice open_info = Global.getDeviceById(m_device_id);
		if(open_info != null) {
			open_info.m_first_frame = true;
		
			View surface = open_info.m_video.getSurface();
			surface.setBackgroundColor(0x00000000);
			surface.setVisibility(View.VISIBLE);
		
		}
		
		findViewById(R.id.qrCodeWaiting).setVisibility(View.GONE);
		findViewById(R.id.liveVideoView).setVisibility(View.VISIBLE);
		
		findViewById(R.id.area).setVisibility(View.VISIBLE);
		m_choose_area.getFirstFrame = true;
	}
    
    @Override
	protected void onStop() {
		super.onStop();

        stopDisplayView();
	}

}
