/*
 * Shows the result screen of a speed test from a "qos" string passed in the launching intent.
 * onCreate reads that extra and, when it is non-null, parses it as XML into the four mQos fields
 * before initWidget runs, so the fields are already set when the widgets are filled. initWidget
 * checks the raw string itself: "-1" and "-2" hide the result views and show an image and a hint
 * instead. Any other value is shown as quality, delay, speed and stability, and the quality also
 * picks the text colour, image and hints.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SpeedTestResult extends TpsBaseActivity implements
		View.OnClickListener {

	private int mQosQuality = 0; // 0=极差(红色)
									// 1=不理想(黑色)
									// 2=正常(绿色)
	private int mQosDelay = 0;
	/**
	 * Speed parsed from the "speed" attribute and shown with a "Mb/s" suffix; kept as float so
	 * fractional values such as 2.5 survive.
	 */
	private float mQosSpeed = 0;
	/**
	 * Stability uses the same 0/1/2 scale as quality, but it only feeds convertIntToText and never
	 * changes colours or images.
	 */
	private int mQosStability = 0;

	private String mStrQoS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtest_result);

		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(mResources.getString(R.string.speed_test_title));

		// Kept in a field because initWidget compares the raw string with "-1" and "-2", not the
		// parsed values.
		mStrQoS = getIntent().getStringExtra("qos");
		if (mStrQoS != null) {
			parseQoSString(mStrQoS);
		}

		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Detaches the inherited m_handler from the shared LibImpl instance before the base class
		// teardown.
		LibImpl.getInstance().removeHandler(m_handler);
		super.onDestroy();
	}

	/**
	 * Walks the pull-parser events until END_DOCUMENT and reads attributes only from QoSInfo start
	 * tags; if several QoSInfo tags appear, the last one wins. A parse or IO error is printed and
	 * stops the loop, so fields already read keep their values and the rest stay 0.
	 */
	void parseQoSString(String xml) {
		Log.i("CSpeedTest", "QoS:" + xml);
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Encodes the string with the platform default charset, but tells the parser the bytes
			// are UTF-8.
			parser.setInput(
					new ByteArrayInputStream(xml.getBytes()), "UTF-8");

			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// 扫描开始标签事件
				if (type == XmlPullParser.START_TAG) {
					if (parser.getName().equals("QoSInfo")) {
						mQosQuality = Global.StringToInt(parser.getAttributeValue(null, "quality"));
						mQosDelay = Global.StringToInt(parser.getAttributeValue(null, "delay"));
						mQosSpeed = Global.StringToFloat(parser.getAttributeValue(null, "speed"));
						mQosStability = Global.StringToInt(parser.getAttributeValue(null, "stability"));
					}
				}

				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void initWidget() {
		MyRelativeLayout my_rl = (MyRelativeLayout) this
				.findViewById(R.id.btnLeft_rl);
		my_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv = (TextView) this.findViewById(R.id.tvButton);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tv = (TextView) findViewById(R.id.tv_wifi_name);
		tv.setText(getResources().getText(R.string.speed_test_wifi_name) +
				WifiEtcUI_STEP1.mRouterSSID);

		// Both error branches hide the three result views and show a WRAP_CONTENT image with a
		// hint in their place.
		if (mStrQoS.equals("-1")) // 网络断开
		{
			findViewById(R.id.relativelayout_result).setVisibility(View.GONE);
			findViewById(R.id.tv_result_qos).setVisibility(View.GONE);
			findViewById(R.id.tv_result_other).setVisibility(View.GONE);

			ImageView iv = (ImageView) findViewById(R.id.iv_gif);
			iv.setImageResource(R.drawable.tps_no_connect_wifi);
			// Replaces the image's layout-file sizing so the error icon keeps its natural size.
			android.widget.LinearLayout.LayoutParams layout_params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(layout_params);

			tv = (TextView)findViewById(R.id.tv_hint);
			tv.setText(R.string.speed_test_result_no_internet);

			tv = (TextView)findViewById(R.id.tv_help);
			tv.setVisibility(View.GONE);

		}
		else if (mStrQoS.equals("-2")) // 后台平台服务器异常
		{
			findViewById(R.id.relativelayout_result).setVisibility(View.GONE);
			findViewById(R.id.tv_result_qos).setVisibility(View.GONE);
			findViewById(R.id.tv_result_other).setVisibility(View.GONE);

			ImageView iv = (ImageView) findViewById(R.id.iv_gif);
			iv.setImageResource(R.drawable.icon_warning);
			android.widget.LinearLayout.LayoutParams layout_params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(layout_params);

			tv = (TextView)findViewById(R.id.tv_hint);
			tv.setText(R.string.server_abnormal);

			tv = (TextView)findViewById(R.id.tv_help);
			tv.setVisibility(View.GONE);

		}
		else
		{
			// Example: quality="1" delay="35" speed="2.5" stability="2" gives black "label:common"
			// and a second line of "delay-hint 35 ms，speed-label2.5 Mb/s，stability-label good".
			String strQuality = convertIntToText(mQosQuality);

			tv = (TextView) findViewById(R.id.tv_result_qos);
			tv.setText(T(R.string.speed_test_result_qos) +
					":" + strQuality);

			strQuality = convertIntToText(mQosStability);
			tv = (TextView) findViewById(R.id.tv_result_other);
			tv.setText(T(R.string.speed_test_delay_hint) + " " +
					mQosDelay + " ms，" +
					T(R.string.speed_test_result_speed) +
					mQosSpeed + " Mb/s，" +
					T(R.string.speed_test_result_stability) + " " +
					strQuality
			);

			// Only 0 gives red and only 1 gives black; every other value, including 2 and
			// out-of-range numbers, falls into the green branch.
			if ( mQosQuality == 0 )
			{
				// 红色
				tv = (TextView) findViewById(R.id.tv_result_qos);
				tv.setTextColor(getResources().getColor(R.color.red));

				ImageView iv = (ImageView) findViewById(R.id.iv_gif);
				iv.setImageResource(R.drawable.tps_wifi_quality_low);

				tv = (TextView)findViewById(R.id.tv_hint);
				tv.setText(R.string.speed_test_result_ng_one_camera);

				tv = (TextView)findViewById(R.id.tv_help);
				tv.setText(R.string.speed_test_result_ng_hint);
			}
			else if ( mQosQuality == 1 )
			{
				// 黑色，网络比较好，1个摄像机
				tv = (TextView) findViewById(R.id.tv_result_qos);
				tv.setTextColor(getResources().getColor(R.color.black));

				ImageView iv = (ImageView) findViewById(R.id.iv_gif);
				iv.setImageResource(R.drawable.tps_wifi_quality_mid);

				tv = (TextView)findViewById(R.id.tv_hint);
				tv.setText(R.string.speed_test_result_ok_one_camera);

				tv = (TextView)findViewById(R.id.tv_help);
				tv.setText(R.string.speed_test_result_ok_hint);
			}
			else
			{
				// 绿色，网络很好，多个摄像机
				tv = (TextView) findViewById(R.id.tv_result_qos);
				tv.setTextColor(getResources().getColor(R.color.green));

				ImageView iv = (ImageView) findViewById(R.id.iv_gif);
				iv.setImageResource(R.drawable.tps_wifi_quality_high);

				tv = (TextView)findViewById(R.id.tv_hint);
				tv.setText(R.string.speed_test_result_ok_more_camera);

				tv = (TextView)findViewById(R.id.tv_help);
				// Clears help text that the layout may hold, because the green case has no advice
				// to show.
				tv.setText("");
			}
		}
	}

	/**
	 * Required by the implemented interface; both click handlers are anonymous listeners in
	 * initWidget, so this is never the target.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Maps 0, 1 and 2 to localized labels; any other number, e.g. 3 or -1, returns an empty
	 * string, so the label is shown with nothing after it.
	 */
	String convertIntToText(int num) {
		String strRet = "";

		switch (num) {
		case 0: // 0=差
			strRet = T(R.string.bad);
			break;
		case 1: // 1=一般
			strRet = T(R.string.common);
			break;
		case 2: // 2=好
			strRet = T(R.string.good);
			break;
		}

		return strRet;
	}

}
