/*
 * Renders a stream of decoded video frames into a GLSurfaceView for one branch number, through an
 * OpenglesAgent. The constructor calls start(), which creates the frame queue and the agent.
 * updateView queues a frame from the caller's thread and requests a render. Each onDrawFrame
 * removes the oldest frame, sizes the viewport with onDrawByVideoMode and renders it, then
 * requests another render while frames remain. A watchdog thread counts half-second ticks that
 * updateView resets, and reports a data timeout through CheckCallback. startShot waits on a worker
 * thread for the draw thread to publish a frame, converts it from YUV with PlayCtrlAgent, saves a
 * JPEG and notifies ISnapshotCallback.
 */
package com.android.opengles;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenglesRender implements GLSurfaceView.Renderer {
	/** 视频状态:播放   */
	public final static int VIDEO_STATE_START = 1;	
	/** 视频状态:停止   */
	public final static int VIDEO_STATE_STOP = 0;
	/** 视频状态:暂无视频   */
	public final static int VIDEO_STATE_NONE = -1;
	/** 视频状态:播放中   */
	public final static int VIDEO_STATE_PLAYING = 2;	//播放中
	/** 视频显示模式:无,即真实大小显示*/
	public static final int VIDEO_MODE_NONE = 0;		//无
	/** 视频显示模式:自适应*/
	public static final int VIDEO_MODE_FIT = 1;			//自适应
	/** 视频显示模式:居中*/
	public static final int VIDEO_MODE_CENTER = 2;		//居中
	/** 视频显示模式:填充*/
	public static final int VIDEO_MODE_FILL = 3;		//填充
	/**
	 * Custom mode is laid out like VIDEO_MODE_FIT. It is then shifted by the drag origin
	 * mStartX/mStartY and scaled by bitmapScale.
	 */
	public static final int VIDEO_MODE_CUSTOM = 4;		
	
	final String TAG="OpenglesRender";
	/**分支号*/
	public int mBranchNO = 0;
	/**
	 * Set true at the end of each draw that got past the stop check, and false when a stop clears
	 * the screen; startShot refuses to run until it is true.
	 */
	private boolean m_isDrawFrame = false;
	private GLSurfaceView mSurface;
	private boolean mIsStartRender;
	private boolean mIsStartShot;
	private boolean mIsStartCheck;
	/**
	 * FIFO shared by the thread calling updateView and the GL thread that drains it; start()
	 * replaces it with a new, empty queue.
	 */
	private Vector<FrameBuffer> mFrameVector;
	private String mShotFileName;
	/**
	 * Hand-off slot: the draw thread stores the frame it is drawing here while a shot is pending,
	 * and the snapshot thread polls it.
	 */
	FrameBuffer mFrameBufferForShot = null;
	/**视频显示模式*/
	private int mVideoMode = VIDEO_MODE_FIT;
	OpenglesAgent mOpenglesAgent;
	private ISnapshotCallback m_snapshotCb;
	/**视频状态*/
	public int mVideoState;
	
	/**拖动后起始点x坐标*/
	public int mStartX;
	/**拖动后起始点y坐标*/
	public int mStartY;
	
	public int mViewWidth;
	public int mViewHeight;	
	/**视频原始宽度*/
	public int mSrcBitmapW;
	/**视频原始高度*/
	public int mSrcBitmapH;
	/**视频缩放后的宽度*/
	public int mScaleBitmapW;
	/**视频缩放后的高度*/
	public int mScaleBitmapH;
	/**图片缩放比例*/
	public float bitmapScale = 1.0f;


	/**
	 * Exceeding this size only logs a warning in updateView; no frame is dropped.
	 */
	private int m_max_frame_size = 3;
	public interface ISnapshotCallback{
		/**
		 * 抓拍结果返回
		 * @param fileName 返回保存的文件名称,绝对路径
		 */
		public void onResult(String fileName);
	}
	/**
	 * 解码缓存最大容量
	 * @param size
	 */
	public void setMaxFrameBufferSize (int size){
		m_max_frame_size = size;
	}
	/**
	 * 设置抓拍回调监听
	 * @param l 回调函数
	 */
	
	public void setSnapshotCallback(ISnapshotCallback l){
		m_snapshotCb = l;
	}
	
	/*******************定时器设置********************************/
	private final int MAX_TIME_OUT = 5;
	private final int CHECK_INTERVAL_TIME = 500;		//检查线程的时间间隔
	/**
	 * The check loop fires once the count exceeds 10, so with no updateView calls that happens
	 * after 11 sleeps of 500 ms, about 5.5 s.
	 */
	private final int MAX_TIMEOUT_NUMS = 10;
	private int mTimeOutNums = 0;
    private CheckCallback mCheckCallback;
    /**
     * 数据中断回调函数
     */
    public interface CheckCallback {
        /**
         * 超时回调,当到达指定的超时时间返回
         * @param channel 通道号
         * @param r 实例
         */
    	public void recvDataTimout(int channel, OpenglesRender r);
    }
    /*
     * 添加数据中断回调函数
     */
    public void addCheckCallback(CheckCallback callback){
    	mCheckCallback = callback;
    }
    	
	//更新帧buff
	public void updateView(FrameBuffer pFrameBuffer){
		
		// Warning only; the frame is still queued below.
		if (mFrameVector.size() > m_max_frame_size) {
			Log.w(TAG, "updateView, FrameSize > " + m_max_frame_size + ",FrameSize=" + mFrameVector.size());
		}
		if (mIsStartRender) {
			if (pFrameBuffer != null) {
				mFrameVector.add(pFrameBuffer);
			}
			// A null frame is not queued but still requests a render and still resets the timeout
			// count.
			mSurface.requestRender();
			mTimeOutNums = 0;//数据到达后重置超时计数
		}
	}

	/**
	 * 获取缓存中帧数目
	 * @return 帧数目
	 */
	public int getFrameBufferSize(){
		return mFrameVector.size();
	}
	private Thread mCheckThread;

	/**
	 * 使用Thread检查数据中断
	 */
	public void startCheckThread() {
		// A thread starts only while the state is PLAYING, and calling again while one exists does
		// nothing.
		if(mVideoState!=VIDEO_STATE_PLAYING){
			return;
		}
	    if(null == mCheckThread){
	    	mIsStartCheck = true;
	    	mTimeOutNums = 0;
	    	mCheckThread = new Thread(new Runnable(){
	    		@Override
	    		public void run(){
	    			checkTimeOut();
	    		}
	    	});
	    	mCheckThread.start();
	    	
	    }
	}
	/**
	 * 停止检查线程
	 */
	public void stopCheckTread() {
	    if(null != mCheckThread){
	    	// The interrupt wakes the sleeping loop, which then sees mIsStartCheck false and
	    	// exits. checkTimeOut also calls this on its own thread, clearing the field so a later
	    	// start can create a new thread.
	    	mCheckThread.interrupt();
	    	mIsStartCheck = false;
	    	mTimeOutNums = 0;
	    	mCheckThread = null;
	    }
	}
    
    /**
     * 定时计数检查通道,超过最大次数时回调超时
     * 视频停止时结束检查
     */
    public void checkTimeOut(){
    	while(mIsStartCheck){
    		// The count rises once per pass and is reset only by updateView; reaching 11 triggers
    		// the callback exactly once, then the thread stops itself.
    		if(mTimeOutNums > MAX_TIMEOUT_NUMS){
    			if(null!= mCheckCallback){
    				mCheckCallback.recvDataTimout(mBranchNO, OpenglesRender.this);
    			}
    			stopCheckTread();
    			break;
    		}else if(mVideoState == VIDEO_STATE_STOP){
    			stopCheckTread();
    			break;
    		}else {
    			mTimeOutNums++;
        		try {
    				Thread.sleep(CHECK_INTERVAL_TIME);
    			} catch (InterruptedException e) {
    				// 被中断时继续检查循环条件
    			}
			}
    	}
    }
	
	/**
	 * Uses branch number 0.
	 */
	public OpenglesRender(GLSurfaceView no) {
		this(no, 0);
	}
	
	public OpenglesRender(GLSurfaceView no, int branchNO) {
		mSurface = no;
		this.mBranchNO = branchNO;
		// The queue and agent exist right after construction, so frames can be queued before the
		// surface is created.
		this.start();
	}

	public GLSurfaceView getSurface() {
		return mSurface;
	}


	/**
	 * Stops accepting frames, drops queued ones and releases the agent's GL resources for this
	 * branch; start() can build them again.
	 */
	public synchronized void destory() {
		mIsStartRender = false;
		if(null!=mFrameVector){
			mFrameVector.clear();
		}
		if(mOpenglesAgent!=null){
			mOpenglesAgent.realseGL(mBranchNO);
			mOpenglesAgent = null;
		}
	}
	
	//设置视频显示模式
	public void setVideoMode(int mode){
		mVideoMode = mode;
	}
	
	public void onDrawByVideoMode(int viewWidth, int viewHeight, int width, int height){
		int videomode = getVideoMode();
		onDrawByVideoMode(viewWidth, viewHeight, width, height, videomode);
	}

	/**目标绘制区域*/
	public float mTargetX;
	public float mTargetY;
	public float mTargetW;
	public float mTargetH;
	
	//根据视频显示模式开绘制矩形
	public void onDrawByVideoMode(int viewWidth, int viewHeight, int width, int height, int videomode){
		if(mOpenglesAgent==null){
			return;
		}
		float w,h;
		float startx;
		float starty;
		switch(videomode){
		default:
			return;
		case VIDEO_MODE_NONE:
		case VIDEO_MODE_CENTER:{//NONE与居中
			// The integer difference is halved before being stored as a float. Example: view
			// 1280x720, video 640x480 gives startx 320, starty 120, w 640, h 480. A video larger
			// than the view gets origin 0 and is clipped to the view size.
			startx = (viewWidth>width?Math.abs(viewWidth-width):0)/2;
			starty = (viewHeight>height?Math.abs(viewHeight-height):0)/2;
			//根据当前控件与原图像大小计算绘制的矩形
			w = startx+width>viewWidth?viewWidth:width;
			h = starty+height>viewHeight?viewHeight:height;
			
			Log.i("VideoMode", "[NO:"+mBranchNO
					+"---->x,y,w,h:"
					+concatString(",",startx, starty, w, h)+"]");
			mOpenglesAgent.setViewPort((int)startx, (int)starty, (int)w, (int)h, mBranchNO);
		}break;
		case VIDEO_MODE_FIT:{
			//自适应			
			startx = viewWidth;
			starty = viewHeight;
			// Uniform scale by the smaller ratio. Example: view 1280x720, video 640x480 gives
			// scaleX 2 and scaleY 1.5, so scale 1.5 and a 960x720 picture. 1280/960 > 720/720, so
			// x = 160 and y = 0.
			float scaleX = startx / width;
			float scaleY = starty / height;
			float scale = scaleX<scaleY?scaleX:scaleY;
			w = width * scale;
			h = height * scale;
			
			//根据当前控件与原图像大小计算绘制的矩形
			float x = 0;
			float y = 0;
			if(startx / w > starty/h){
				//计算左右边距, 因为原图像较高
				x = startx - w;
				x /= 2;
			}else{
				y = starty - h;
				y /= 2;
			}
			//上下左右各收缩1个像素方便调试
			Log.i("VideoMode", "[NO:"+mBranchNO
					+"---->x,y,w,h:"
					+concatString(",",x + 1, y + 1, x + w - 2, y + h - 2)+"]");
			// Each side is inset by one pixel, so the example above sets a viewport of (161, 1,
			// 958, 718).
			mOpenglesAgent.setViewPort((int)(x + 1), (int)(y + 1), (int)(w - 2), (int)(h - 2), mBranchNO);
		}break;
		case VIDEO_MODE_FILL:{
			//填充			
			startx = viewWidth;
			starty = viewHeight;
			float scaleX = startx / width;
			float scaleY = starty / height;
			//宽高分别按各自的比例拉伸
			w = width * scaleX;
			h = height * scaleY;
			//根据当前控件与原图像大小计算绘制的矩形
			float x = 0;
			float y = 0;
			if(startx / w > starty/h){
				//计算左右边距, 因为原图像较高
				x = startx - w;
				x /= 2;
			}else{
				//上下边距，因为原图像较宽
				y = starty - h;
				y /= 2;				
			}
			// The drawn rectangle and source size are kept in public fields for callers that map
			// zoom or drag onto the picture.
			mTargetX = x;
			mTargetY = y;
			mTargetW = w;
			mTargetH = h;
			
			mSrcBitmapW = width;
			mSrcBitmapH = height;
			mScaleBitmapW = (int)(w *bitmapScale);
			mScaleBitmapH = (int)(h *bitmapScale);
			//若有使用到缩放时，需要设置好对应的属性，使得可以获取到对应的数据
			mOpenglesAgent.setViewPort(mStartX, mStartY, mScaleBitmapW, mScaleBitmapH, mBranchNO);
		}break;
		case VIDEO_MODE_CUSTOM:{
			//自适应			
			startx = viewWidth;
			starty = viewHeight;
			float scaleX = startx / width;
			float scaleY = starty / height;
			float scale = scaleX<scaleY?scaleX:scaleY;
			w = width * scale;
			h = height * scale;
			
			//根据当前控件与原图像大小计算绘制的矩形
			float x = 0;
			float y = 0;
			if(startx / w > starty/h){
				//计算左右边距, 因为原图像较高
				x = startx - w;
				x /= 2;
			}else{
				y = starty - h;
				y /= 2;
			}
			mTargetX = x;
			mTargetY = y;
			mTargetW = w;
			mTargetH = h;
			mSrcBitmapW = width;
			mSrcBitmapH = height;
			//上下左右各收缩1个像素方便调试
			x += 1;
			y += 1;
			mScaleBitmapW = (int)((w-2) *bitmapScale);
			mScaleBitmapH = (int)((h-2) *bitmapScale);
			
			// The drag offset is added to the centred, one-pixel-inset origin; the size is the
			// inset size times bitmapScale.
			mOpenglesAgent.setViewPort((int)(x + mStartX), (int)(y + mStartY), mScaleBitmapW, mScaleBitmapH, mBranchNO);
		}break;
		}
	}
	
	/**获取视频显示模式*/
	public int getVideoMode(){
		return mVideoMode;		
	}
	
	public void start() {
		// Recreates only when not started or after destory released the agent; the new queue drops
		// any pending frames.
		if (!mIsStartRender||mOpenglesAgent==null) {
			mFrameVector = new Vector<FrameBuffer>();
			mOpenglesAgent= new OpenglesAgent(mBranchNO);
			mIsStartRender = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		// A resize resets zoom and drag before the viewport is reset to the full view.
		resetScaleInfo();
		if(mOpenglesAgent!=null){
        	mOpenglesAgent.setupGraphics(mViewWidth, mViewHeight, mBranchNO);
        	mOpenglesAgent.setViewPort(mStartX, mStartY, mViewWidth, mViewHeight, mBranchNO);
		}
	}
	
	/**
	 * 视频是否显示
	 * @return 显示:true,隐藏:false
	 */
	public boolean isSurfaceVisible(){
		return mSurface!=null&&mSurface.getVisibility()==View.VISIBLE;		
	}
	/**
	 * 重置缩放比例
	 */
	public void resetScaleInfo(){
		bitmapScale = 1;
		mStartX = mStartY = 0;
	}
	public boolean mIsStopVideo=false;
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		System.currentTimeMillis();
		if (mIsStartRender && null != mFrameVector) {
			// While mIsStopVideo is set, every draw empties the queue and paints the view black.
			if (mIsStopVideo) {
				mFrameVector.clear();
				gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				m_isDrawFrame=false;
				Log.e("OpenglesRender", "onDrawFrame glClear...");
				return;
			}
			if(mFrameVector.size()<=0){
				return;
			}
			// Oldest frame first.
			FrameBuffer frm = mFrameVector.remove(0);
			// While a shot is pending, the frame being drawn is published for the snapshot thread.
			if(mIsStartShot&&frm!=null){
				 mFrameBufferForShot=new FrameBuffer(frm.width, frm.height);
				 mFrameBufferForShot=frm;
			}
			if(frm!=null&&frm.fData!=null){
				onDrawByVideoMode(mViewWidth, mViewHeight, frm.width, frm.height);
				mOpenglesAgent.renderFrame(frm.fData, frm.width, frm.height, mBranchNO);
			}
			System.currentTimeMillis();
			// Frames are drained one per draw call, so another render is requested while any
			// remain.
			if (mFrameVector.size() > 0 && mIsStartRender) {
				mSurface.requestRender();
			}
			m_isDrawFrame=true;
		}
	}
	 	
	 /**
	  * Outcome of the last savePicture, checked before the snapshot callback fires.
	  */
	 private volatile boolean mLastSaveOk = false;

	 public void savePicture(Bitmap bmp, String strFileName) {
		 mLastSaveOk = false;
		 Log.d(TAG, "savePicture,fileName=" + strFileName);
		 // A null bitmap or empty name returns with mLastSaveOk still false.
		 if (bmp == null || "".equals(strFileName)) {
			 return;
		 }
		 
		 try {
			 FileOutputStream fos = new FileOutputStream(strFileName);
			 // JPEG at quality 100.
			 bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			 fos.flush();
			 fos.close();
			 Log.d(TAG, "savePicture succeed,fileName=" + strFileName);
			 mLastSaveOk = true;
		 } catch (IOException e) {
			 Log.d(TAG, "savePicture exception,fileName=" + strFileName);
			 e.printStackTrace();
		 }
	 }

	public boolean mIsRecording=false;
	private PlayCtrlAgent mPlayCtrlAgent;
	/**
	 * 抓拍
	 * @param fileName
	 * @return
	 */
	public boolean startShot(String fileName) {
		if(!m_isDrawFrame){
			return false;
		}
			mIsStartShot=true;
			mShotFileName= fileName;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("OpenglesRender", "startShot...begin0");
					if (mIsStartRender && null != mFrameVector) {
						FrameBuffer frame = null;
						//等待绘制线程提供一帧用于抓拍
						while (mIsStartRender) {
							Log.e("OpenglesRender", "Waiting a frame for capture......");
							mIsStartShot = true;
							if (mFrameBufferForShot != null && mFrameBufferForShot.fData != null) {
								frame = mFrameBufferForShot;

								break;
							}
						}
						if (mIsStartShot&& null != frame) {
							try {
								int mWidth = frame.width;
								int mHeight = frame.height;

								Log.e("OpenglesRender",
										"startShot...begin mWidth:" + mWidth
												+ " mHeight:" + mHeight);

								// Sized at width*height*2 entries (614400 for 640x480), twice the
								// pixel count that setPixels reads.
								int length = mWidth * mHeight * 16 / 8;
								int[] rgb = new int[length];
								if(mPlayCtrlAgent==null) {
									mPlayCtrlAgent = PlayCtrlAgent.getInstance();
								}
								// 支持比特是：16，所以这里直接写为16
								int YUV2IntRGBAgent = mPlayCtrlAgent
										.YUV2IntRGBAgent(mWidth, mHeight, frame.fData, rgb, 16);
								Log.e("OpenglesRender", "startShot...YUV2IntRGBAgent result:"+YUV2IntRGBAgent);
								Log.e("OpenglesRender", "startShot...begin length:"+length);
								// Only a return value of 1 from the conversion is treated as
								// success.
								if (length > 0 && YUV2IntRGBAgent == 1) {
									Log.e("OpenglesRender", "startShot@setdata...begin");
									Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
									bitmap.setPixels(rgb, 0, mWidth, 0, 0, mWidth, mHeight);
									savePicture(bitmap, mShotFileName);
									bitmap.recycle();
									if (null != m_snapshotCb && mLastSaveOk){
										m_snapshotCb.onResult(mShotFileName);
									}
									Log.e("OpenglesRender", "startShot@setdata...end");
								}


							} catch (OutOfMemoryError e) {
								System.gc();
								Log.e("OpenglesRender","startShot OpenglesRender@doH264Decode.mIsStartShot-->memory overflow");
								e.printStackTrace();
								return;
							}
							mIsStartShot = false;
							Log.e("OpenglesRender", "startShot...end");
						}
					}
					// Clearing the slot makes the next shot wait for a newly drawn frame.
					mFrameBufferForShot=null;
					Log.e("OpenglesRender", "startShot...end0");
				}
			});
			t.start();
			return true;
	}
	
	/**
	 * Joins the values with the separator; for example, concatString(",", 1, 2) returns "1,2". A
	 * null array returns null.
	 */
	public String concatString(String c, Object... obj){
		if(obj == null)return null;
		int len = obj.length;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<len-1;i++){
			sb.append(obj[i]).append(c);
		}
		sb.append(obj[len-1]);
		return sb.toString();
	}

	/**
	 * No setup here; graphics are set up in onSurfaceChanged once the size is known.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

}
