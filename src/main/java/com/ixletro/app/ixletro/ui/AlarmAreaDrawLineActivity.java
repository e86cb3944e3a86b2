/*
 * Plays a device's live video in a 16:9 box and lets the user place an alarm region over it,
 * either a two-point line or a three- or four-corner polygon. The caller hands in the config
 * through the static mDrawLineModel and mDrawLineAdapter before launch. Points are kept in the
 * model as "[x,y]," text in video-resolution units, scaled to view pixels for AlarmAreaChoose, and
 * scaled back and sent to the adapter by updateLineCoordinates after each edit. Playback starts in
 * onResume once the OpenGL renderer exists and stops in onStop. Message 103 from the media handler
 * reveals the video and the region.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixletro.app.ixletro.model.DrawLineModel;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class AlarmAreaDrawLineActivity extends TpsBaseActivity {
    private static final String TAG = AlarmAreaDrawLineActivity.class.getName();

    /**
     * Callback that receives the model each time updateLineCoordinates rewrites its coordinates.
     */
    public abstract static class DrawLineAdapter {
        public abstract void onSetDrawLineConfig(DrawLineModel DrawLineModel);
    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is live.
     */
    public static AlarmAreaDrawLineActivity m_this = null;
    /**
     * Read from the intent; 0 or 2 selects a polygon and any other value a two-point line, while 1
     * or 2 also hide the three/four-corner selector.
     */
    int m_smart_detect_type;
    public static DrawLineModel mDrawLineModel;
    public static DrawLineAdapter mDrawLineAdapter;
    private PlayerDevice m_dev;
    private String m_device_id;

    /**
     * Pixel size of the video box set by showViewOn16_9, used to scale between view and resolution
     * units.
     */
    int nViewW;
    int nViewH;
    int nLineCoordinatesNum;
    /**
     * Corner count the user has chosen; getPoints falls back to a default shape when the model's
     * stored count differs from it.
     */
    int nAngleCounts = 4;
    /**
     * Defaults used when the model has no resolution or its text does not split into exactly two
     * parts.
     */
    int nResolutionW = 1600;
    int nResolutionH = 900;

    AlarmAreaChoose m_choose_area;

    OpenglesRender openglesRender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area_draw_line);
        m_this = this;
        initWidget();
        // Registers this activity's handler so playback messages reach handleMessage; onResume
        // registers it again.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    private void initWidget() {
        Intent intent = this.getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        // Both statics must be set by the caller before starting this activity. onDestroy clears
        // them, so a relaunch without setting them again closes at once.
        if (m_dev == null || mDrawLineModel == null || mDrawLineAdapter == null) {
            toast("m_dev is null!");
            finish();
            return;
        }
        {
            MyRelativeLayout left_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
            left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TextView mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mTvTitle.setText(mResources.getString(R.string.alarm_area_config));
        }
        {
            final ToggleButton showAlarmCountButton = (ToggleButton) findViewById(R.id.tb_show_regional_invasion);
            // The model stores these switches as 1 or 0.
            showAlarmCountButton.setChecked(mDrawLineModel.getShowAlarmCount() == 1);
            showAlarmCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawLineModel.setShowAlarmCount(showAlarmCountButton.isChecked() ? 1 : 0);
                    // Also re-sends the current area points, so the adapter always gets the whole
                    // model.
                    updateLineCoordinates();
                }
            });
        }
        {
            final ToggleButton showAlarmLine = (ToggleButton) findViewById(R.id.tb_show_cross_detection);
            showAlarmLine.setChecked(mDrawLineModel.getShowAlarmLine() == 1);
            showAlarmLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawLineModel.setShowAlarmLine(showAlarmLine.isChecked() ? 1 : 0);
                    updateLineCoordinates();
                }
            });
        }
        m_smart_detect_type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, 0);
        nAngleCounts = mDrawLineModel.getLineCoordinatesNum();
        if (mDrawLineModel.getVideoResolution() != null) {
            String strResolution = mDrawLineModel.getVideoResolution();
            // For example "1920,1080" gives a 1920 by 1080 resolution.
            String strs[] = strResolution.split(",");
            if (strs.length == 2) {
                nResolutionW = Global.StringToInt(strs[0]);
                nResolutionH = Global.StringToInt(strs[1]);
            }
        }

        // Must run before getPoints and updateLineCoordinates, since both scale by nViewW and
        // nViewH, which are zero until this sets them.
        showViewOn16_9();

        m_choose_area = (AlarmAreaChoose) findViewById(R.id.area);
        m_choose_area.setDeviceType(0);

        LinearLayout reset_ll = (LinearLayout)findViewById(R.id.reset_ll);
        reset_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset writes the full-frame shape in resolution units, then
                // updateLineCoordinates overwrites it with the view points scaled back. At
                // 1600x900 a line becomes "[800,0],[800,900],".
                m_choose_area.setRegion(getRestorePoints());
                if(m_smart_detect_type != 0 && m_smart_detect_type != 2) {
                    mDrawLineModel.setLineCoordinatesNum(2);
                    mDrawLineModel.setLineCoordinates("["+nResolutionW/2+",0],["+nResolutionW/2+","+nResolutionH+"],");
                } else {
                    mDrawLineModel.setLineCoordinatesNum(4);
                    mDrawLineModel.setLineCoordinates("[0,0],["+nResolutionW+",0],["+nResolutionW+","+nResolutionH+"],[0,"+nResolutionH+"],");
                }
                updateLineCoordinates();
            }
        });
        if(m_smart_detect_type == 1 || m_smart_detect_type == 2) {
            findViewById(R.id.angle_frame_ll).setVisibility(View.GONE);
        }


        // 三角画框
        MyRelativeLayout threeAngleFrameRL = (MyRelativeLayout) findViewById(R.id.threeAngleFrameRL);
        threeAngleFrameRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds only on a real change; the model still holds the old count, so
                // getPoints returns the default shape for the new count.
                if (nAngleCounts != 3) {
                    nAngleCounts = 3;
                    m_choose_area.setRegion(getPoints());
                    updateLineCoordinates();
                }
            }
        });
        // 四角画框
        MyRelativeLayout fourAngleFrameRL = (MyRelativeLayout) findViewById(R.id.fourAngleFrameRL);
        fourAngleFrameRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nAngleCounts != 4) {
                    nAngleCounts = 4;
                    m_choose_area.setRegion(getPoints());
                    updateLineCoordinates();
                }
            }
        });

        // Draws the saved shape, or a default one when the saved count does not match
        // nAngleCounts.
        m_choose_area.setRegion(getPoints());

    }

    private Point[] getPoints() {
        // Stored in the field as well, because the mismatch test below compares it with
        // nAngleCounts.
        nLineCoordinatesNum = mDrawLineModel.getLineCoordinatesNum();
        String strLineCoordinates = mDrawLineModel.getLineCoordinates();
        if (strLineCoordinates == null) {
            return null;
        }
        // Strips the outer brackets and splits on "],[". "[0,0],[1600,0]," becomes "0,0],[1600,0",
        // then "0,0" and "1600,0".
        int first = strLineCoordinates.indexOf('[');
        int last = strLineCoordinates.lastIndexOf(']');
        String str = null;
        if (first >= 0 && first < last) {
            str = strLineCoordinates.substring(first + 1, last);
            Log.i("AiPoint", "strLineCoordinates:" + str);
        }

        String strs[] = str == null ? null : str.split("],\\[");

        Point pt[];
        // Default shapes are centred. h is a third of the shorter side: a 1000x562 box gives h =
        // 187, so the square spans x 313 to 687 and y 187 to 374.
        if (nLineCoordinatesNum != nAngleCounts || strs == null || strs.length < nLineCoordinatesNum) {
            int h = Math.min(nViewW, nViewH) / 3;
            if(m_smart_detect_type != 0 && m_smart_detect_type != 2) { // 两点画线
                pt = new Point[2];
                pt[0] = new Point(nViewW / 2, 0);
                pt[1] = new Point(nViewW / 2, nViewH);
            } else { // 多边形区域
                pt = new Point[nAngleCounts];
                if (nAngleCounts == 3) {
                    pt[0] = new Point(nViewW / 2, nViewH / 3);
                    pt[1] = new Point(nViewW / 2 + h, nViewH / 3 * 2);
                    pt[2] = new Point(nViewW / 2 - h, nViewH / 3 * 2);
                } else if (nAngleCounts == 4) {
                    pt[0] = new Point(nViewW / 2 - h, nViewH / 3);
                    pt[1] = new Point(nViewW / 2 + h, nViewH / 3);
                    pt[2] = new Point(nViewW / 2 + h, nViewH / 3 * 2);
                    pt[3] = new Point(nViewW / 2 - h, nViewH / 3 * 2);
                }
            }
        } else {
            pt = new Point[nLineCoordinatesNum];
            for (int i = 0; i < nLineCoordinatesNum; i++) {
                String str1 = strs[i];
                String strCoord[] = str1.split(",");
                if (strCoord.length == 2) {
                    // Scales resolution units to view pixels. x 800 at width 1600 in a 1000-pixel
                    // view gives 500. An entry that is not two numbers leaves a null slot.
                    pt[i] = new Point(Global.StringToInt(strCoord[0]) * nViewW / nResolutionW, Global.StringToInt(strCoord[1]) * nViewH / nResolutionH);
                }
            }
        }
        // Highlights the shape button that matches the number of points returned.
        showChooseAngle(pt);
        return pt;
    }

    /**
     * 显示选中边框样式
     */
    private void showChooseAngle(Point[] pt) {
        if (pt == null) {
            return;
        }
        // Picks the highlight by point count; a two-point line clears both buttons.
        int nLineCoordinatesNum = pt.length;
        ImageView fourAngleFrame = (ImageView) findViewById(R.id.fourAngleFrame);
        ImageView threeAngleFrame = (ImageView) findViewById(R.id.threeAngleFrame);
        threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
        fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
        if (nLineCoordinatesNum == 3) {
            threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
        } else if (nLineCoordinatesNum == 4) {
            fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
        }
    }

    private Point[] getRestorePoints() {
        Point[] pt;
        if(m_smart_detect_type != 0 && m_smart_detect_type != 2) {
            // nAngleCounts becomes 2 here so that a later three- or four-corner tap counts as a
            // change.
            nAngleCounts = 2;
            pt = new Point[2];
            pt[0] = new Point(nViewW / 2, 0);
            pt[1] = new Point(nViewW / 2, nViewH);
        } else {
            // The full-frame rectangle covers the whole view, corner to corner, clockwise from the
            // top left.
            nAngleCounts = 4;
            pt = new Point[4];
            pt[0] = new Point(0, 0);
            pt[1] = new Point(nViewW, 0);
            pt[2] = new Point(nViewW, nViewH);
            pt[3] = new Point(0, nViewH);
        }
        showChooseAngle(pt);
        return pt;
    }

    /**
     * 视频16:9展示并不遮挡顶部状态栏和底部虚拟按键
     */
    private void showViewOn16_9() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Clears the fullscreen and no-limits flags so the status bar and navigation keys stay
        // visible.
        attrs.flags &= ~bits;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) findViewById(R.id.play_video_layout_alarm).getLayoutParams();
        // The box is 80 pixels narrower than the screen with a 9/16 height. A 1080-pixel screen
        // gives 1000 by 562.
        mParams.width = displayMetrics.widthPixels - 80;
        mParams.height = mParams.width * 9 / 16;
        findViewById(R.id.play_video_layout_alarm).setLayoutParams(mParams);
        nViewW = mParams.width;
        nViewH = mParams.height;
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_this = null;
        // Clears the caller's statics, so they must be set again before each launch.
        mDrawLineModel = null;
        mDrawLineAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        showDisplayView();
    }

    @Override
    public void handleMessage(Message msg) {
        // 非当前activity，不处理任何消息
        if (!isTopActivity(AlarmAreaDrawLineActivity.class.getName())) {
            return;
        }
        if (msg.what == 103) {
            onReceiverMediaFirstFrame();
        }
    }

    private void onReceiverMediaFirstFrame() {
        PlayerDevice deviceInfo = Global.getDeviceById(m_device_id);
        if (deviceInfo != null) {
            deviceInfo.m_first_frame = true;
            // m_video is the renderer assigned in showDisplayView; its surface is made visible
            // once a frame has arrived.
            View view = deviceInfo.m_video.getSurface();
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.qrCodeWaiting).setVisibility(View.GONE);
        findViewById(R.id.liveVideoView).setVisibility(View.VISIBLE);
        findViewById(R.id.area).setVisibility(View.VISIBLE);
        // Tells the area view that video is showing.
        m_choose_area.getFirstFrame = true;
    }

    private void showDisplayView() {
        OpenglesView liveVideoView = (OpenglesView) findViewById(R.id.liveVideoView);
        // The renderer is created only once and reused on later resumes.
        if (openglesRender == null) {
            openglesRender = new OpenglesRender(liveVideoView, 0);
            openglesRender.setVideoMode(4);
            liveVideoView.setRenderer(openglesRender);
            // Draws only when a redraw is requested, not on a continuous loop.
            liveVideoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            liveVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        PlayerDevice deviceInfo = Global.getDeviceById(m_device_id);
        if (deviceInfo == null) {
            return;
        }
        // The renderer is attached to the device before startPlay, using the device's own stream
        // and frame types.
        deviceInfo.m_video = openglesRender;
        int ret = LibImpl.startPlay(0, deviceInfo, deviceInfo.m_stream_type, deviceInfo.m_frame_type);
        Log.i(TAG, "showDisplayView startPlay ret:" + ret);
    }

    private void stopDisplayView() {
        PlayerDevice deviceInfo = Global.getDeviceById(m_device_id);
        if (deviceInfo == null) {
            return;
        }
        int ret = LibImpl.stopPlay(0, deviceInfo);
        Log.i(TAG, "stopDisplayView startPlay ret:" + ret);
    }

    public void updateLineCoordinates() {
        // Converts view points back to resolution units. (500,281) in a 1000x562 view at 1600x900
        // becomes (800,450), written as "[800,450],". The trailing comma matches what getPoints
        // parses.
        int nLineCoordinatesNum = m_choose_area.p.length;
        StringBuilder strLineCoordinates = new StringBuilder();
        for (int k = 0; k < nLineCoordinatesNum; k++) {
            int x = m_choose_area.p[k].x * nResolutionW / nViewW;
            int y = m_choose_area.p[k].y * nResolutionH / nViewH;
            strLineCoordinates.append("[");
            strLineCoordinates.append(x);
            strLineCoordinates.append(",");
            strLineCoordinates.append(y);
            strLineCoordinates.append("],");
        }
        // The count comes from the points actually on screen, not from nAngleCounts.
        mDrawLineModel.setLineCoordinatesNum(nLineCoordinatesNum);
        mDrawLineModel.setLineCoordinates(strLineCoordinates.toString());
        if (mDrawLineAdapter != null) {
            mDrawLineAdapter.onSetDrawLineConfig(mDrawLineModel);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the startPlay in onResume, so playback runs only while the activity is
        // visible.
        stopDisplayView();
    }
}
