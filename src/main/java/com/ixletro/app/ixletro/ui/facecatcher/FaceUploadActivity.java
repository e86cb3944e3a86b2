/*
 * Shows a face image for one device, lets the user set a list type, an alias and the channels to
 * copy the face to, then uploads the image as a raw 256x384 file. onCreate reads the device id and
 * image location from the intent, and initWidget wires the views. The upload button builds the
 * file once through getYUVFileFromBitmapFile, then calls XmlImpl.StartUploadFile with the XML
 * string from getExtraParams. Replies arrive in handleMessage, which dismisses the shared progress
 * dialog and parses the XML reply. mGridList and mChannelCopyInfo hold the channel choice shared
 * by the popup grid and the upload parameters.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.tools.MyBitmap;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MediaGridItem;
import com.ixletro.app.ixletro.ui.ProgressDialog;
import com.ixletro.app.ixletro.ui.StickyGridAdapterChannel;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FaceUploadActivity extends TpsBaseActivity {
	private static final String TAG = "FaceCatcher";
	
	private ProgressDialog mTipDlg = null;
	PlayerDevice mPlayerDevice;
	private String mDeviceId;

	private ImageView imageViewSource;
	private CircleImageView imageViewCircle;

	/**
	 * Set by onCheckedChangeListener to 0, 1, 2 or 3 from the list-type radio group; sent as the
	 * ListType attribute and also used to pick the error text after a failed upload.
	 */
	private int mListType = 1; // 默认白名单
	/**
	 * 0 means the channel string is recomputed from the device ability string at upload time; 1
	 * means the grid selection held in mChannelCopyInfo is sent.
	 */
	private int mChannelCopyType = 0; //批量拷贝类型
	/**
	 * With type 0, mFacePath is decoded as a file path with BitmapFactory; with type 1, it is
	 * parsed as a content Uri and read through MediaStore.
	 */
	public static final int FACE_PATH_TYPE_STRING = 0;
	public static final int FACE_PATH_TYPE_URI = 1;
	/** 文件路径类型 */
	private int mPathType = FACE_PATH_TYPE_STRING;
	private String mFacePath;
	/** 临时创建的 yuv 文件，为了上传到NVR */
	private String mYuvFilePath;


    /**
     * One character per grid item, "1" if chosen and "0" if not, so three channels with only the
     * second chosen give "010"; empty until the grid is first built.
     */
    private final StringBuilder mChannelCopyInfo = new StringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_upload);
		
		// If no device matches the id, initWidget is skipped, so no listeners are set and no image
		// is loaded; onResume still registers m_handler.
		mDeviceId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		mPathType = getIntent().getIntExtra("path_type", FACE_PATH_TYPE_STRING);
		mFacePath = getIntent().getStringExtra("face_path");
		mPlayerDevice = Global.getDeviceById(mDeviceId);
		if (mPlayerDevice == null) {
			return;
		}
		
		initWidget();
	}
	
	/**
	 * Only the back button is handled: it hides the keyboard before finishing.
	 */
	private Button.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnLeft_rl:// 返回
				hideInputPanel(null);
				FaceUploadActivity.this.finish();
				break;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (R.id.btn_list_type_all == checkId) {
				mListType = 0;
			} else if (R.id.btn_list_type_white == checkId) {
				mListType = 1;
			} else if (R.id.btn_list_type_black == checkId) {
				mListType = 2;
			} else if (R.id.btn_list_type_stranger == checkId) {
				mListType = 3;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onChannelCopyCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (R.id.btn_channel_copy_all == checkId) {
				mChannelCopyType = 0;
			} else if (R.id.btn_channel_copy_customise == checkId) {
				mChannelCopyType = 1;
			}
		}
	};
	
	private void initWidget() {
		LibImpl.getInstance().addHandler(m_handler);

		MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btnLeft.setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.face_upload);

		imageViewSource = (ImageView) findViewById(R.id.image_soruce);
		imageViewCircle = (CircleImageView) findViewById(R.id.image_circle);
		
		RadioGroup listTypeBtn = (RadioGroup) findViewById(R.id.btn_group_list_type);
		listTypeBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		RadioGroup btn_group_channel_copy = (RadioGroup) findViewById(R.id.btn_group_channel_copy);
		btn_group_channel_copy.setOnCheckedChangeListener(onChannelCopyCheckedChangeListener);

		// Each click on the custom option opens the channel popup, not just the first one, so the
		// user can change the selection again.
		RadioButton btn_channel_copy_customise = (RadioButton) findViewById(R.id.btn_channel_copy_customise);
		btn_channel_copy_customise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHelpDialog_ChannelCopy(FaceUploadActivity.this);
			}
		});

		RegexpEditText alias = (RegexpEditText) findViewById(R.id.alias);
		alias.requestFocus();

		Button retry = (Button) findViewById(R.id.retry);
		retry.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(android.view.View v) {
				retry();
			};
		});

		Button upload = (Button) findViewById(R.id.upload);
		upload.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(android.view.View v) {
				// The file is built before the alias is checked; any non-zero code from
				// getYUVFileFromBitmapFile is shown in the toast as is.
				int ret = getYUVFileFromBitmapFile();
				if (0 == ret) {
					RegexpEditText alias = (RegexpEditText) findViewById(R.id.alias);
					if (alias.getText() != null) {
						// The alias is trimmed and measured with Tools.getLenthWithMixString;
						// anything over 14 stops the upload before the dialog is shown.
						if (Tools.getLenthWithMixString(alias.getText().toString().trim()) > 14) {
							toast(R.string.face_alias_too_long);
							return;
						}
					}
					getTipDlg().setCallback(new ProgressDialog.ICallback() {
						@Override
						public boolean onCancel() {
							return false;
						}

						@Override
						public void onTimeout() {
						}
						
					});
					// The dialog stays up for at most 30 seconds; if no reply dismisses it first,
					// it shows the face_capture_upload_fail text as its timeout message.
					showTipDlg(R.string.face_upload, 30 * 1000, R.string.face_capture_upload_fail);
					// The return value is only logged; the upload outcome is handled later when
					// the matching message reaches handleMessage.
					ret = XmlImpl.StartUploadFile(mPlayerDevice,
							4, mYuvFilePath,
							getExtraParams());
					Log.i(TAG, "StartUploadFile ret:" + ret);
				} else {
					Log.e(TAG, "StartUploadFile err:" + ret);
					toast("get yuv file fail! ret:" + ret);
				}
			}
		});

		// The image is decoded here for the preview and decoded again at upload time; if it cannot
		// be decoded, the screen closes with a toast.
		Bitmap bitmap = getBitmapFile();
		if (null == bitmap) {
			toast(R.string.face_crop_failure);
			finish();
			return;
		}
		imageViewSource.setImageBitmap(bitmap);		
	}
	
	/** 回收 Bitmap  */
	private void recycleBitmap(ImageView iv) {
		if (iv == null || iv.getDrawable() == null)
			return;

		BitmapDrawable bmpDraw = (BitmapDrawable) iv.getDrawable();
		iv.setImageDrawable(null);
		if (bmpDraw == null)
			return;

		Bitmap bmp = bmpDraw.getBitmap();
		if (bmp != null)
			bmp.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with removeHandler in onDestroy.
		LibImpl.getInstance().addHandler(m_handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(m_handler);
		
		recycleBitmap(imageViewSource);
	}
	
	/**
	 * A Uri source is loaded at full size, while a file is decoded with inSampleSize 8, so a
	 * 2048x3072 file decodes to about 256x384. Either result is then scaled to 256x384, the size
	 * that getYUVFileFromBitmapFile and getExtraParams assume. It returns null when decoding
	 * fails, including when an IOException is caught for a Uri.
	 */
	private Bitmap getBitmapFile() {
		Bitmap bitmap = null;
		Log.i(TAG, "getBitmapFile... mPathType:" + mPathType + " mFacePath:" + mFacePath);
		if (mPathType == FACE_PATH_TYPE_URI) {
			ContentResolver resolver = getContentResolver();
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(mFacePath));
			} catch (IOException e) {
				Log.e(TAG, "getBitmapFile error from URI!");
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inSampleSize = 8;
			bitmap = BitmapFactory.decodeFile(mFacePath, options);
		}
		if (null == bitmap) {
			Log.e(TAG, "getBitmapFile error null mPathType:" + mPathType);
			return null;
		}
		Log.i(TAG, "getBitmapFile... bmp w:" + bitmap.getWidth() + " bmp h:" + bitmap.getHeight());
		return MyBitmap.createScaledBitmap(bitmap, 256, 384);
	}

	/**
	 * Returns a new RGB_565 bitmap the same size as the input; left and top equal width and
	 * height.
	 */
	public static Bitmap bg2WhiteBitmap(Bitmap bitmap) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		int left = width + 0;
		int top = height + 0;
		
		Bitmap outputBitmap = Bitmap.createBitmap(left, top,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(outputBitmap);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The gray fill is drawn first, so any transparent pixels of the source end up gray in the
		// opaque output.
		canvas.drawARGB(255, 128, 128, 128); // ---浅灰色
		paint.setColor(Color.GRAY);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		canvas.drawRect(0, 0, left, top, paint);
		return outputBitmap;
	}

	/**
	 * Returns 0 at once if a file path is already set, so pressing upload again reuses the
	 * existing file. Otherwise it returns -1 when the image cannot be decoded, -2 when the temp
	 * file cannot be created, -3 when conversion gives null, or else the result of Util.writeFile.
	 */
	private int getYUVFileFromBitmapFile() {
		if (null != mYuvFilePath) {
			Log.e(TAG, "getYUVFileFromBitmapFile mYuvFilePath is existed, no need create");
			return 0;
		}
		Bitmap bitmap = getBitmapFile();
		if (null == bitmap) {
			return -1;
		}
		Log.e(TAG, "getYUVFileFromBitmapFile bitmap size:" + Util.getBitmapSize(bitmap));
		// The 256x384 size must match the size getBitmapFile scales to and the ImageWidth and
		// ImageHeight sent in getExtraParams.
		byte[] yuv420SP = Util.bitmapToNv21(bitmap, 256, 384);
		// The bitmap is recycled after conversion because only the byte array is used from here
		// on.
		bitmap.recycle();
		File yuvFile = null;
		try {
			yuvFile = ToolsFile.createTempYuvFile(this);
		} catch (Exception e) {
			Log.e(TAG, "getYUVFileFromBitmapFile createTempYuvFile fail!");
		}
		if (null == yuvFile) {
			return -2;
		}
		mYuvFilePath = yuvFile.getPath();
		Log.d(TAG, "getYUVFileFromBitmapFile mYuvFilePath:" + mYuvFilePath);
		if (null == yuv420SP) {
			Log.e(TAG, "getYUVFileFromBitmapFile yuv420SP is null");
			return -3;
		}
		return Util.writeFile(mYuvFilePath, yuv420SP);
	}

	/**
	 * For list type 1 and channels "0110", this produces <LOAD_FACE_YUV_PARAM ImageWidth="256"
	 * ImageHeight="384" ListType="1" Alias="<hex>" BatchChanel="0110"/>. The alias is sent as hex,
	 * so its characters cannot break the quoted attribute.
	 */
	private String getExtraParams() {
		String params;
		int w = 256;
		int h = 384;
		int listType = mListType;
		
		RegexpEditText alias = (RegexpEditText) findViewById(R.id.alias);
		String strAlias = "";
		if (alias.getText() != null) {
			strAlias = EncodeDecodeUtil.encodeHexString(alias.getText().toString().trim());
		}
		
		params = "<LOAD_FACE_YUV_PARAM ImageWidth=\"" + w + "\" ImageHeight=\"" + h
				+ "\" ListType=\"" + listType + "\" Alias=\"" + strAlias + "\" BatchChanel=\"" + getChannelCopyInfo(mChannelCopyType==0) + "\"/>";
			
		Log.i(TAG, "getExtraParams params:" + params);
		return params;
	}
	
	/**
	 * Creates the dialog on first use; every upload and reply handler then shares this one
	 * instance.
	 */
	public ProgressDialog getTipDlg() {
		if (mTipDlg == null) {
			mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		}
		return mTipDlg;
	}

	public void showTipDlg(int titleID, int timeout, int notifyID) {
		getTipDlg().setTitle(T(titleID));
		getTipDlg().setTimeoutToast(T(notifyID));
		getTipDlg().show(timeout);
	}

	/**
	 * The message's arg1 is kept as wParam and passed as the result code to onGetFaceUploadResult.
	 */
	@Override
	public void handleMessage(Message msg) {	
		int wParam = msg.arg1;
		
		switch (msg.what) {
		case 1001: 
			// 调用接口失败,是否需要重试
			if (msg.arg1 != 0) {
				getTipDlg().dismiss();
				toast(Global.m_ctx.getString(R.string.upload_file_retry)+"("+msg.arg1+")");
			}
			break;
		case 8246:
			// 上传失败响应
			getTipDlg().dismiss();
			// msg.obj must be a LibImpl.MsgObject whose recvObj is the XML reply string.
			String upload_failed = (String) (((LibImpl.MsgObject) msg.obj).recvObj);
			onGetUploadFailed(upload_failed);
			break;
		case 15:
			getTipDlg().dismiss();
			toast(R.string.upload_file_failure);
			break;
		case 1426:
			Log.i(TAG, "GET_FACE_YUV_UPLOAD_RESULT...");
			LibImpl.MsgObject mmsg = (LibImpl.MsgObject) msg.obj;
			String devID = mmsg.devID;
			String result = (String) mmsg.recvObj;

			// Replies for other devices are ignored and leave the dialog open; the device id is
			// compared to getNvrId without regard to case.
			if (null == mPlayerDevice || TextUtils.isEmpty(devID) 
					|| !devID.equalsIgnoreCase(mPlayerDevice.getNvrId())) {
				break;
			}

			getTipDlg().dismiss();
			onGetFaceUploadResult(result, wParam);		
			break;
		}
	}
	
	/**
	 * Returns without stopping the upload when no reply text is given. Otherwise it takes
	 * ErrorCode from RESPONSE_PARAM, stops the upload, and shows a toast. The break only leaves
	 * the switch, so parsing goes on and the last RESPONSE_PARAM wins. A parse error or a missing
	 * tag leaves ErrorCode null, which is shown as "(null)".
	 */
	private void onGetUploadFailed(String xml) {
		if (xml == null) {
			return;
		}
		Log.i(TAG, "get config TPS_MSG_RSP_UPLOAD_FAILED, xml=" + xml);

		String ErrorCode = null;
		// 解析
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("RESPONSE_PARAM")) {
						ErrorCode = parser.getAttributeValue(null, "ErrorCode");
						break;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		
		// 停止文件上传申请
		int ret = XmlImpl.StopUploadFile(mPlayerDevice);
		Log.i(TAG, "onUpload StopUploadFile ret:" + ret);

		String msg;
		// Codes "-6" and "-3" show the upload_file_ing text instead of the generic failure text.
		if (ErrorCode != null
				&& (ErrorCode.equals("-6") || ErrorCode.equals("-3"))) {
			msg = getResources().getString(R.string.upload_file_ing);
		} else {
			msg = getResources().getString(R.string.upload_file_failure);
		}
		toast(msg + "(" + ErrorCode + ")");
	}
	
	/** 处理设备返回的上传结果 */
	private void onGetFaceUploadResult(String result, int iRet){
		// A non-zero result code or an empty reply skips parsing and shows the failure toast with
		// that code.
		if(0 != iRet || null == result || result.isEmpty()) {
			toast(Global.m_ctx.getString(R.string.face_capture_upload_fail)
					+ "(" + iRet + ")");
			return;
		}
			
		// Stays -1 if FACE_FEATURE_RESULT is missing or parsing fails, so such replies are treated
		// as failures below 100 and offer a retry.
		int errorCode = -1;
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("FACE_FEATURE_RESULT")) {
						errorCode = Global.StringToInt(parser.getAttributeValue(null, "ErrorCode"));
						break;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		
		// 返回处理
		if (0 == errorCode) {
			toast(R.string.face_capture_upload_success);
		} else {
			// A final copy is needed so the anonymous dialog callback can read the code.
			final int finalErrorCode = errorCode;

			int positionTextID = R.string.sure;
			// Codes below 100 get a retry button that reopens the capture screen; codes of 100 and
			// above get a plain confirm button whose sure does nothing.
			if(errorCode < 100){
				positionTextID = R.string.face_crop_retry;
			}
			
			MyTipDialog.popSureDialog(FaceUploadActivity.this, Global.m_ctx.getString(R.string.face_capture_upload_fail)
					+"("+ errorCode + ")"+", "+ConstantImpl.getFaceUploadErrText(errorCode, mListType), 
					positionTextID, new MyTipDialog.IDialogMethod() {
						@Override
						public void sure() {
							if(finalErrorCode < 100){
								retry();
							}
						}
						
						@Override
						public void cancel() {
						}
					});
		}
	}
	
	/**
	 * Starts FaceCaptureActivity with the same device id and closes this screen, so back does not
	 * return to the old image.
	 */
	private void retry() {
		Intent intent = new Intent(this, FaceCaptureActivity.class);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, mDeviceId);
		startActivity(intent);
		finish();
	}


	/**
	 * The popup is focusable, ignores touches outside, and uses an empty ColorDrawable as its
	 * background. The activity background is dimmed when it shows and restored through the dismiss
	 * listener. The tvButton in the layout is the only dismiss action set here.
	 */
	public void showHelpDialog_ChannelCopy(final Activity activity) {

		if (activity == null)
			return;

		//设置弹窗布局界面  
		View layoutView = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_channel_copy,null);
		createStickyGridAdapter(layoutView);

		final PopupWindow helpPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		helpPopupWindow.setOutsideTouchable(false);
		helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { 
					@Override
					public void onDismiss() {
						ActivityUtil.setBackgroundAlpha(false,activity);
						
					}
				});
						
		activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						helpPopupWindow.setBackgroundDrawable(new ColorDrawable());
						helpPopupWindow.setAnimationStyle(0);
						helpPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0); //以中央显示
						ActivityUtil.setBackgroundAlpha(true,activity);
					}
				});
				
		TextView btn = (TextView) layoutView.findViewById(R.id.tvButton);
		btn.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						helpPopupWindow.dismiss();
					}
				});
	}


	/**
	 * The position check guards against clicks past the list; disabled channels cannot be toggled,
	 * and each toggle rebuilds mChannelCopyInfo.
	 */
	private AdapterView.OnItemClickListener mMenuItemClickListener = new AdapterView.OnItemClickListener(){  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {  
				if (position >= mGridList.size())
					return;
	
				if(mGridList.get(position).getIsEnable()) {
					boolean isChoosed = mGridList.get(position).getIsChoosed();
					mGridList.get(position).setIsChoosed(!isChoosed);
					mAdapter.notifyDataSetChanged();
					refreshChannelCopyInfo();
				}
			}  
	}; 

	private StickyGridAdapterChannel mAdapter;

	/** 创建通道多选表格 */
	private void createStickyGridAdapter(View layoutView){
		GridView mGridView = (GridView) layoutView.findViewById(R.id.asset_grid);
		if (mGridList.isEmpty()) {
			String supportChannel = mPlayerDevice.m_nvrIpcAbility1;
			if(supportChannel == null) return;
			
			for (int i = 0; i < supportChannel.length(); i++) {
				boolean isEnable = Global.getNvrChanAbility2(supportChannel, i, 4);
				MediaGridItem item = new MediaGridItem(
						Global.getNvrChannelAlias(mPlayerDevice.getNvrId()
								+ "-CH-" + (i + 1)), isEnable, isEnable);
				mGridList.add(item);
			}
		}

		// Syncs mChannelCopyInfo with the list even before any tap, so the pre-chosen channels
		// count.
		refreshChannelCopyInfo();
		
		//noinspection ResourceType
		mAdapter = new StickyGridAdapterChannel(this ,mGridList, mGridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mMenuItemClickListener);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Kept for the life of the activity and shared by every popup, the click listener and
	 * refreshChannelCopyInfo.
	 */
	public List<MediaGridItem> mGridList = new ArrayList<>();

    private void refreshChannelCopyInfo() {
		mChannelCopyInfo.setLength(0);
		for (MediaGridItem item : mGridList) {
			if (item.getIsChoosed())
				mChannelCopyInfo.append("1");
			else
				mChannelCopyInfo.append("0");
		}
		Log.i(TAG, "refreshChannelCopyInfo mChannelCopyInfo:" + mChannelCopyInfo.toString());
    }

    /**
     * In "all" mode the grid is ignored and the string is rebuilt from the ability string: four
     * channels with indices 0 and 2 enabled give "1010", and a null ability gives "". In custom
     * mode the last grid state is returned, which is empty if the grid was never built.
     */
    private String getChannelCopyInfo(boolean isSelectAll) {

		if (isSelectAll) {
			StringBuilder sb = new StringBuilder();
			sb.setLength(0);
			
			String supportChannel = mPlayerDevice.m_nvrIpcAbility1;
			if(supportChannel == null) return "";
			
			for (int i = 0; i < supportChannel.length(); i++) {
				boolean isEnable = Global.getNvrChanAbility2(supportChannel, i, 4);
				if (isEnable)
					sb.append("1");
				else
					sb.append("0");
			}
			return sb.toString();
		}
		return mChannelCopyInfo.toString();	    
    }


}
