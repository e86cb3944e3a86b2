/*
 * Lets the user place an alarm region on a live video preview for a face-detection device: a
 * three- or four-corner polygon for regional invasion, or a two-point line for cross detection.
 * All settings are read from and written back to the shared FaceSet.m_this instance, so that
 * object must exist before this activity starts. onCreate picks the mode and stream resolution,
 * and initWidget sizes the preview to 16:9 and loads the stored points into the AlarmAreaChoose
 * view. Shape changes are saved through updateLineCoordinates, which scales view pixels back to
 * stream resolution. onResume starts playback into an OpenGL renderer, onStop stops it, and media
 * message 103 reveals the video once its first frame arrives.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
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
import com.ixletro.app.ixletro.ui.face.FaceSet;

/**
 * 人脸告警区域报警设置
 */

public class AlarmAreaActivity_Face extends TpsBaseActivity {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static AlarmAreaActivity_Face m_this = null;

    /**
     * Chooses the title, the point count, the default shapes, the reset coordinates and whether
     * the shape picker is shown.
     */
    int m_smart_detect_type = 0;//智能 区域入侵（0）  拌线入侵 (1)
    String m_device_id = null;
    /**
     * Corner count of the current shape. It is 4 by default, 3 or 4 from FaceSet or the shape
     * buttons, and 2 in line mode. getPoints uses the stored coordinates only when the stored
     * count equals this value.
     */
    int nAngleCounts = 4;
    int nLineCoordinatesNum;
    /**
     * Stream resolution that stored coordinates are expressed in. It defaults to 1600x900 and is
     * replaced by FaceSet's resolution string.
     */
    int nResolutionW = 1600;
    int nResolutionH = 900;
    /**
     * Preview size in pixels, set by showViewOn16_9. These are divisors in the scaling, so they
     * must be set before getPoints or updateLineCoordinates runs.
     */
    int nViewW;
    int nViewH;

    AlarmAreaChoose m_choose_area;
    OpenglesRender openglesRender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.activity_alarm_area_face);
        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_smart_detect_type = intent.getIntExtra(Constant.SMART_DETECT_TYPE, 0);
        if (m_smart_detect_type == 0) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.regional_invasion));
            // A stored count of 0 means no region has been saved, so the mode falls back to a
            // quadrilateral.
            if (FaceSet.m_this.m_LineCoordinatesNum==0)
                nAngleCounts=4;
            else
                nAngleCounts = FaceSet.m_this.m_LineCoordinatesNum;
        }
        if (m_smart_detect_type == 1) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.cross_detection));
            nAngleCounts = 2;
        }

          //设置视频分辨率
        if (FaceSet.m_this.m_VideoResolution!=null){
            // Expected as "width,height", for example "1920,1080". Any other number of parts keeps
            // the 1600x900 defaults.
            String[]strs=FaceSet.m_this.m_VideoResolution.split(",");
            if (strs.length==2){
                nResolutionW=Global.StringToInt(strs[0]);
                nResolutionH=Global.StringToInt(strs[1]);
            }

        }
        // Runs after the resolution is known, because initWidget's getPoints scales with it.
        initWidget();
        // Registers this activity's handler so media events reach handleMessage.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    /**
     * 初始化各UI控件
     */
    protected void initWidget() {
        MyRelativeLayout bLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        bLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.alarm_area_config));

        final ToggleButton regionalInvasionButton = (ToggleButton) findViewById(R.id.tb_show_regional_invasion);
        // The show flags use three states: 1 checked, 0 unchecked, and -1, which hides the whole
        // row. Each toggle writes 1 or 0 and saves at once with saveData(false).
        regionalInvasionButton.setChecked(FaceSet.m_this.m_ShowAlarmCount == 1);
        regionalInvasionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FaceSet.m_this.m_ShowAlarmCount = regionalInvasionButton.isChecked() ? 1 : 0;
                FaceSet.m_this.saveData(false);
            }
        });
        View regionalInvasion = findViewById(R.id.ll_show_regional_invasion);
        regionalInvasion.setVisibility(FaceSet.m_this.m_ShowAlarmCount == -1 ? View.GONE : View.VISIBLE);

        final ToggleButton crossDetectionButton = (ToggleButton) findViewById(R.id.tb_show_cross_detection);
        crossDetectionButton.setChecked(FaceSet.m_this.m_ShowAlarmLine == 1);
        crossDetectionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FaceSet.m_this.m_ShowAlarmLine = crossDetectionButton.isChecked() ? 1 : 0;
                FaceSet.m_this.saveData(false);
            }
        });
        View crossDetection = findViewById(R.id.ll_show_cross_detection);
        crossDetection.setVisibility(FaceSet.m_this.m_ShowAlarmLine == -1 ? View.GONE : View.VISIBLE);

        // Must run before the first getPoints call, since it sets nViewW and nViewH.
        this.showViewOn16_9();

        m_choose_area = (AlarmAreaChoose) findViewById(R.id.area);
        m_choose_area.setDeviceType(2);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reset_ll);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reset sets a full-frame quadrilateral, or a vertical centre line in line mode.
                // It raises both flags unless they are -1 and saves in stream units. At 1600x900
                // that is [0,0],[1600,0],[1600,900],[0,900], or [800,0],[800,900] for the line.
                m_choose_area.setRegion(getRestorePoints());
                if (FaceSet.m_this.m_ShowAlarmCount != -1) {
                    FaceSet.m_this.m_ShowAlarmCount = 1;
                }

                if (FaceSet.m_this.m_ShowAlarmLine != -1) {
                    FaceSet.m_this.m_ShowAlarmLine = 1;
                }
                regionalInvasionButton.setChecked(true);
                crossDetectionButton.setChecked(FaceSet.m_this.m_ShowAlarmLine == 1);

                int nLineCoordinatesNum = 2;

                String strLineCoordinates = "";

                if (m_smart_detect_type == 0) {
                    nLineCoordinatesNum = 4;
                    strLineCoordinates = "[0,0],[" + nResolutionW + ",0],[" + nResolutionW + "," + nResolutionH + "],[0," + nResolutionH + "],";
                } else {
                    strLineCoordinates = "[" + nResolutionW / 2 + ",0],[" + nResolutionW / 2 + "," + nResolutionH + "],";

                }
                FaceSet.m_this.updateLineCoordinates(nLineCoordinatesNum, strLineCoordinates);
            }
        });
        // The reset row is shown only when a region has been stored, that is, when the stored
        // count is above zero.
        linearLayout.setVisibility(FaceSet.m_this.m_LineCoordinatesNum <= 0 ? View.GONE : View.VISIBLE);
        // Line mode always has exactly two points, so the three/four-corner picker is hidden.
        if (m_smart_detect_type == 1) {
            View angle_frame_ll = findViewById(R.id.angle_frame_ll);
            angle_frame_ll.setVisibility(View.GONE);
        }
        MyRelativeLayout threeAngleFrameRL = (MyRelativeLayout) findViewById(R.id.threeAngleFrameRL);
        threeAngleFrameRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switching shape makes the stored count differ from nAngleCounts. getPoints
                // therefore builds the default shape, and that shape is saved immediately.
                if (nAngleCounts != 3) {
                    nAngleCounts = 3;
                    m_choose_area.setRegion(getPoints());
                    updateLineCoordinates();
                }
            }
        });
        MyRelativeLayout fourAngleFrameRL = (MyRelativeLayout) findViewById(R.id.fourAngleFrameRL);
        fourAngleFrameRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (nAngleCounts != 4) {
                    nAngleCounts = 4;
                    m_choose_area.setRegion(getPoints());
                    updateLineCoordinates();
                }
            }
        });

        m_choose_area.setRegion(getPoints());
    }


    /**
     * Parses the stored "[x,y],[x,y]," string into view pixels. For
     * "[0,0],[1600,0],[1600,900],[0,900]," the text between the first '[' and the last ']' splits
     * on "],[" into "0,0", "1600,0" and so on. In a 1000x562 view, the point 1600,900 becomes
     * 1000,562. It returns null only when no string is stored.
     */
    private Point[] getPoints() {
        Point[] points;
        // This also overwrites the nLineCoordinatesNum field as a side effect.
        this.nLineCoordinatesNum = FaceSet.m_this.m_LineCoordinatesNum;
        String strLineCoordinates = FaceSet.m_this.m_LineCoordinates;
        int nFlag_begin = 0;
        String[] strPoint = null;
        if (strLineCoordinates == null) {
            return null;
        }
        int nIndex_begin = strLineCoordinates.indexOf("[");
        int nIndex_end = strLineCoordinates.lastIndexOf("]");
        if (nIndex_begin >= 0 && nIndex_begin < nIndex_end) {
            String strTemp = strLineCoordinates.substring(nIndex_begin + 1, nIndex_end);
            Log.i("AiPoint", "strLineCoordinates:" + strTemp);
            String[] strTemp1 = strTemp.split("],\\[");
            strPoint = strTemp1;
        }
        if (this.nLineCoordinatesNum == this.nAngleCounts && strPoint != null && strPoint.length >= this.nLineCoordinatesNum) {
            points = new Point[this.nLineCoordinatesNum];
            while (nFlag_begin < this.nLineCoordinatesNum) {
                String[] strTempPos = strPoint[nFlag_begin].split(",");
                // An entry that does not split into exactly two parts leaves a null slot in the
                // array.
                if (strTempPos.length == 2) {
                    // Multiplying before dividing keeps integer precision; the result is truncated
                    // toward zero.
                    points[nFlag_begin] = new Point((Global.StringToInt(strTempPos[0]).intValue() * this.nViewW) / this.nResolutionW, (Global.StringToInt(strTempPos[1]).intValue() * this.nViewH) / this.nResolutionH);
                }
                nFlag_begin++;
            }
        } else {
            // nMin is a third of the shorter side, and the default shapes are centred around it.
            // For a 1000x562 view, nMin is 187, and the square's x runs from 313 to 687 and y from
            // 187 to 374.
            int nMin = Math.min(this.nViewW, this.nViewH) / 3;
            if (this.m_smart_detect_type == 0) {
                points = new Point[this.nAngleCounts];
                // For any region-mode count other than 3 or 4, the array stays all null.
                if (this.nAngleCounts == 3) {
                    points[0] = new Point(this.nViewW / 2, this.nViewH / 3);
                    points[1] = new Point((this.nViewW / 2) + nMin, (this.nViewH / 3) * 2);
                    points[2] = new Point((this.nViewW / 2) - nMin, (this.nViewH / 3) * 2);
                } else if (this.nAngleCounts == 4) {
                    points[0] = new Point((this.nViewW / 2) - nMin, this.nViewH / 3);
                    points[1] = new Point((this.nViewW / 2) + nMin, this.nViewH / 3);
                    points[2] = new Point((this.nViewW / 2) + nMin, (this.nViewH / 3) * 2);
                    points[3] = new Point((this.nViewW / 2) - nMin, (this.nViewH / 3) * 2);
                }
            } else {
                // In line mode the default is a vertical line through the centre, from top edge to
                // bottom edge.
                points = new Point[this.nAngleCounts];
                points[0] = new Point(this.nViewW / 2, 0);
                points[1] = new Point(this.nViewW / 2, this.nViewH);
            }
        }
        // Highlights the shape button that matches the resulting point count.
        showChooseAngle(points);
        return points;
    }

    /**
     * Also resets nAngleCounts, so later shape-button presses compare against the restored shape.
     */
    private Point[] getRestorePoints() {
        Point[] points;
        if (m_smart_detect_type == 0) {
            nAngleCounts = 4;
            points = new Point[]{new Point(0, 0), new Point(nViewW, 0), new Point(nViewW, nViewH), new Point(0, nViewH)};
        } else {
            nAngleCounts = 2;
            points = new Point[]{new Point(nViewW / 2, 0), new Point(nViewW / 2, nViewH)};
        }
        showChooseAngle(points);
        return points;
    }

    /**
     * Clears both highlights, then lights the one matching the array length. Two points leave both
     * clear.
     */
    private void showChooseAngle(Point[] points) {
        if (points == null) {
            return;
        }
        int nCount = points.length;
        ImageView fourAngleFrame = (ImageView) findViewById(R.id.fourAngleFrame);
        ImageView threeAngleFrame = (ImageView) findViewById(R.id.threeAngleFrame);
        threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
        fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.transparent));
        if (nCount == 3) {
            threeAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
        } else if (nCount == 4) {
            fourAngleFrame.setBackgroundColor(getMyColor(this, R.color.holo_gray_bright));
        }
    }

    /**
     * Leaves fullscreen layout and sizes the preview to the screen width minus 80 px at 16:9. For
     * a 1080-pixel-wide screen this gives 1000x562 (562.5 truncated).
     */
    private void showViewOn16_9() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) findViewById(R.id.play_video_layout_alarm).getLayoutParams();
        pl.width = dm.widthPixels - 80;
        pl.height = pl.width * 9 / 16;
        findViewById(R.id.play_video_layout_alarm).setLayoutParams(pl);
        nViewW = pl.width;
        nViewH = pl.height;

    }

    /**
     * Creates the renderer only once and reuses it on later resumes. It returns before playing if
     * the device id is not found.
     */
    private void showDisplayView() {
        OpenglesView playView = (OpenglesView) findViewById(R.id.liveVideoView);
        if (this.openglesRender == null) {
            this.openglesRender = new OpenglesRender(playView, 0);
            this.openglesRender.setVideoMode(4);
            playView.setRenderer(this.openglesRender);
            playView.setRenderMode(0);
            playView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
        PlayerDevice device = Global.getDeviceById(this.m_device_id);
        if (device == null) {
            return;
        }
        // Stored on the device so onReceiverMediaFirstFrame can reach the render surface.
        device.m_video = this.openglesRender;
        Log.i("AlarmAreaActivity", "showDisplayView startPlay ret:" + LibImpl.startPlay(0, device, device.m_stream_type, device.m_frame_type));
    }

    private void stopDisplayView() {
        PlayerDevice device = Global.getDeviceById(this.m_device_id);
        if (device == null) {
            return;
        }
        Log.i("AlarmAreaActivity", "stopDisplayView startPlay ret:" + LibImpl.stopPlay(0, device));
    }

    /**
     * Reverses getPoints' scaling and writes each point as "[x,y],", the format getPoints parses.
     * In a 1000x562 view at 1600x900, the point 313,187 becomes 500,299.
     */
    public void updateLineCoordinates() {
        int nLineCoordinatesNum = m_choose_area.p.length;
        StringBuilder strLineCoordinates = new StringBuilder();
        for (int i = 0; i < nLineCoordinatesNum; i++) {
            int pOrientationX = (m_choose_area.p[i].x * nResolutionW) / this.nViewW;
            int pOrientationY = (m_choose_area.p[i].y * nResolutionH) / this.nViewH;
            strLineCoordinates.append("[");
            strLineCoordinates.append(pOrientationX);
            strLineCoordinates.append(",");
            strLineCoordinates.append(pOrientationY);
            strLineCoordinates.append("],");
        }
        FaceSet.m_this.updateLineCoordinates(nLineCoordinatesNum, strLineCoordinates.toString());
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
        // Ignores messages unless this activity is on top, because the media handler is shared
        // through LibImpl.
        if (!isTopActivity(AlarmAreaActivity_Face.class.getName())) {
            return;
        }
        switch (msg.what) {
            case 103: // first media frame received
                onReceiverMediaFirstFrame();
                break;
        }
    }

    /**
     * Marks the device as having its first frame, clears the surface background, and swaps the
     * waiting view for the video and the area overlay. It relies on device.m_video having been set
     * by showDisplayView.
     */
    private void onReceiverMediaFirstFrame() {
        PlayerDevice device = Global.getDeviceById(this.m_device_id);
        if (device != null) {
            device.m_first_frame = true;
            View surface = device.m_video.getSurface();
            surface.setBackgroundColor(0);
            surface.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.qrCodeWaiting).setVisibility(View.GONE);
        findViewById(R.id.liveVideoView).setVisibility(View.VISIBLE);
        findViewById(R.id.area).setVisibility(View.VISIBLE);
        m_choose_area.getFirstFrame=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the activity leaves the screen; onResume restarts it.
        stopDisplayView();
    }

    @Override
    public void onBackPressed() {
    }
}
