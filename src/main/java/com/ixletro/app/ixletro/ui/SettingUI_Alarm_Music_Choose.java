/*
 * Shows the alarm sounds stored on one device, lets the user pick one, delete one or go add a new
 * one. initWidget binds the adapter to FaceSceneSet.m_this.mFaceAlarmAudioList, registers
 * m_handler and calls loadData. The device answers through handleMessage: the reply to
 * m_get_config_code is parsed into that same list, and showTheUI marks the chosen entry. A delete
 * sends an m_set_config_code request, and a successful reply reloads the list. The chosen sound is
 * written to FaceSceneSet.m_this.m_AlarmAudioIndex, so it depends on that screen existing.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import ipc.android.sdk.com.FaceAlarmAudio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Alarm_Music_Choose extends TpsBaseActivity {
    /**
     * Sound name compared, ignoring case, with entry names in showTheUI. A match selects that
     * entry over the stored index. onCreate clears it, so a value left from an earlier visit
     * cannot pick the selection.
     */
    public static String m_upload_audio_file_alias = "";
    public static String TAG = SettingUI_Alarm_Music_Choose.class.getName();
    private Adapter adapter;
    private ProgressDialog mTipDlg;
    String m_device_id;
    ListView m_listView;
    /**
     * Request codes passed to XmlImpl. The device's reply comes back with the same code in
     * msg.what, which is how handleMessage tells a load reply from a delete reply.
     */
    int m_get_config_code = 1420, m_set_config_code = 1421, m_alarm_audio_index;
    LinearLayout m_waiting_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_music_choose);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_alarm_audio_index = getIntent().getIntExtra("alarm_audio_index", 0);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.scene_alarm_audio_customise));
        // Cleared before initWidget starts the first load, so showTheUI only sees a name set after
        // this screen opened.
        m_upload_audio_file_alias = "";
        initWidget();
    }

    protected void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingUI_Alarm_Music_Choose.this.finish();
            }
        });
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
        m_listView = (ListView) findViewById(R.id.device_setting_list);
        // The adapter keeps a reference to the shared list, not a copy. Clearing and refilling it
        // in onGetSetting and then calling notifyDataSetChanged is enough to redraw the rows.
        adapter = new Adapter(this, FaceSceneSet.m_this.mFaceAlarmAudioList);
        m_listView.setAdapter(adapter);
        m_waiting_ll = (LinearLayout) findViewById(R.id.waitingLL);
        TextView tvButton = (TextView) findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(SettingUI_Alarm_Music_Choose.this, SettingUI_Alarm_Music.class);
                it.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                it.putExtra("ALARM_MUSIC_MODE", 1);
                startActivityForResult(it, 0);
            }
        });
        // The handler must be registered before loadData sends its request, or the reply would not
        // reach handleMessage.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // The waiting view is shown and the list hidden until onGetSetting swaps them back.
        showWaitingDialog(true);
        loadData();
    }

    /**
     * The dialog waits for the device's reply. If the reply does not arrive within timeout
     * milliseconds, the screen closes, and cancelling the dialog is refused.
     */
    public void showTipDlg(int titleid, int timeout, int timeout_text) {
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            public void onTimeout() {
                SettingUI_Alarm_Music_Choose.this.finish();
            }

            public boolean onCancel() {
                return false;
            }
        });
        mTipDlg.setTitle(T(titleid));
        mTipDlg.setTimeoutToast(T(timeout_text));
        mTipDlg.show(timeout);
    }

    /**
     * Sends the read request and returns at once; the XML arrives later in onGetSetting. A
     * non-zero return means the request was not sent, so the screen closes.
     */
    public void loadData() {
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        int ret = XmlImpl.GetDevConfigWithPte(dev, this.m_get_config_code, "");
        Log.e(TAG, "loadData m_device_id:" + m_device_id + " ret:" + ret);
        if (ret == 0) return;
        toast(R.string.dlg_get_config_info_failed_tip);
        finish();
    }

    public void delete(int delete_index) {
        showTipDlg(R.string.scene_alarm_audio_delete, 10000, R.string.scene_alarm_audio_delete_timeout);
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        // Operation 1 with the entry's index is the delete request. For example, deleting index 3
        // sends <AlarmAudioCfg AlarmAudioOperation="1" AlarmAudioIndex="3"/>.
        String body = "<AlarmAudioCfg AlarmAudioOperation=\"1\" AlarmAudioIndex=\"" + delete_index + "\"/>";
        int ret = XmlImpl.SetDevConfigWithPte(dev, this.m_set_config_code, body);
        Log.e(TAG, "delete m_device_id:" + m_device_id + " ret:" + ret);
        // On a send failure no reply will come, so the wait dialog is closed here and not in
        // onSetSetting.
        if (ret != 0) {
            this.mTipDlg.dismiss();
            toast(R.string.dlg_set_config_info_failed_tip);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Re-registers the handler each time the screen comes back to the front, so device replies
        // are routed here again, for example after returning from SettingUI_Alarm_Music.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void handleMessage(Message msg) {
        // Replies are dropped while another activity is on top.
        if (!isTopActivity(SettingUI_Alarm_Music_Choose.class.getName())) return;
        int arg1 = msg.arg1;
        if (msg.what == this.m_get_config_code) onGetSetting((String) msg.obj);
        if (msg.what == this.m_set_config_code) onSetSetting(arg1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // -1 is Activity.RESULT_OK. The list is fetched again so that a sound added on the other
        // screen appears.
        if (resultCode == -1) loadData();
    }

    private void showWaitingDialog(boolean flag) {
        // 0 and 8 are View.VISIBLE and View.GONE. The waiting view and the list are always shown
        // one at a time.
        if (this.m_waiting_ll != null) this.m_waiting_ll.setVisibility(flag ? 0 : 8);
        if (this.m_listView != null) this.m_listView.setVisibility(flag ? 8 : 0);
    }

    private void onGetSetting(String settingXml) {
        showWaitingDialog(false);
        if (settingXml == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        Log.i(TAG, "onGetSetting xml=" + settingXml);
        // The list is emptied before parsing, so entries from an earlier load or a deleted sound
        // do not linger.
        FaceSceneSet.m_this.mFaceAlarmAudioList.clear();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(settingXml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG. Each AlarmAudio element, at any
            // depth, becomes one entry, in document order.
            while (eventType != 1) {
                if (eventType == 2 && xmlPullParser.getName().equals("AlarmAudio")) {
                    FaceAlarmAudio alarmAudio = new FaceAlarmAudio();
                    alarmAudio.setAlarmTypeIndex(Global.StringToInt(xmlPullParser.getAttributeValue(null, "AlarmAudioIndex")));
                    alarmAudio.setAlarmTypeName(xmlPullParser.getAttributeValue(null, "AlarmAudioName"));
                    alarmAudio.setAlarmTypeEnable(Global.StringToInt(xmlPullParser.getAttributeValue(null, "AlarmAudioEnable")));
                    FaceSceneSet.m_this.mFaceAlarmAudioList.add(alarmAudio);
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showTheUI();
    }

    private void onSetSetting(int error) {
        mTipDlg.dismiss();
        if (error != 0) {
            SettingUI_Alarm_Music_Choose.this.toast(ConstantImpl.getSceneAlarmErrText(error));
        } else {
            SettingUI_Alarm_Music_Choose.this.toast(R.string.scene_alarm_audio_delete_ok);
            // After a successful delete the list is fetched again from the device, not edited in
            // place.
            loadData();
        }
    }

    private void showTheUI() {
        boolean del = false;
        for (FaceAlarmAudio elm : FaceSceneSet.m_this.mFaceAlarmAudioList) {
            Log.i(TAG, "FaceAlarmAudio:" + elm.toString());
            // Only the first entry whose index matches the stored one is selected.
            if (elm.getAlarmTypeIndex() == FaceSceneSet.m_this.m_AlarmAudioIndex) {
                elm.setIsSelected(true);
                del = true;
                break;
            }
        }
        if (!del) {
            // The stored index is no longer present: fall back to the first entry
            FaceSceneSet.m_this.m_AlarmAudioIndex = 0;
            if (FaceSceneSet.m_this.mFaceAlarmAudioList.size() > 0) {
                FaceAlarmAudio e = FaceSceneSet.m_this.mFaceAlarmAudioList.get(0);
                if (e != null) e.setIsSelected(true);
            }
        }
        // An uploaded sound overrides the choice made above. Each entry is set again, so if no
        // name matches, every entry ends up unselected and the stored index is left unchanged.
        if (!m_upload_audio_file_alias.isEmpty()) {
            for (FaceAlarmAudio e : FaceSceneSet.m_this.mFaceAlarmAudioList) {
                if (m_upload_audio_file_alias.equalsIgnoreCase(e.getAlarmTypeName())) {
                    FaceSceneSet.m_this.m_AlarmAudioIndex = e.getAlarmTypeIndex();
                    e.setIsSelected(true);
                } else {
                    e.setIsSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class Adapter extends BaseAdapter {
        Context m_context;
        List<FaceAlarmAudio> m_data;
        LayoutInflater m_inflater;

        public Adapter(Context context, List<FaceAlarmAudio> data) {
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return m_data.size();
        }

        public Object getItem(int position) {
            return m_data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item_scene_audio, parent, false);
                holder.deviceSettingOption = (TextView) convertView.findViewById(R.id.device_setting_option);
                holder.deviceSettingButton = (ToggleButton) convertView.findViewById(R.id.device_setting_toggle);
                holder.deviceSettingDelete = (Button) convertView.findViewById(R.id.device_setting_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The stored name is passed through EncodeDecodeUtil.decodeHexString before it is
            // shown.
            holder.deviceSettingOption.setText(EncodeDecodeUtil.decodeHexString(m_data.get(position).getAlarmTypeName()));
            holder.deviceSettingButton.setChecked(m_data.get(position).getIsSelected());
            // The selected row's toggle is disabled, so the choice can only change by tapping
            // another row, never by unchecking.
            holder.deviceSettingButton.setEnabled(!m_data.get(position).getIsSelected());
            // Listeners are attached again on every bind because rows are reused. Each listener
            // captures this call's position.
            holder.deviceSettingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (FaceAlarmAudio elm : m_data) {
                        // Entries are compared by index, so every entry sharing the tapped index
                        // is selected and all others are cleared.
                        elm.setIsSelected(elm.getAlarmTypeIndex() == m_data.get(position).getAlarmTypeIndex());
                    }
                    notifyDataSetChanged();
                    FaceSceneSet.m_this.m_AlarmAudioIndex = m_data.get(position).getAlarmTypeIndex();
                }
            });
            holder.deviceSettingDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Entries with enable value 1 get a different warning text from the rest.
                    int resid = (m_data.get(position).getAlarmTypeEnable() == 1) ? R.string.scene_alarm_audio_delete_hint : R.string.dlg_delete_picture_tip;
                    MyTipDialog.popWarningDialog(SettingUI_Alarm_Music_Choose.this, TpsBaseActivity.T(resid), R.string.delete, R.string.cancel, new MyTipDialog.IDialogMethod() {
                        public void sure() {
                            // The delete is sent by the entry's device index, not by its list
                            // position.
                            delete(m_data.get(position).getAlarmTypeIndex());
                        }

                        public void cancel() {
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag, so findViewById runs once per inflated
         * row.
         */
        private class ViewHolder {
            public ToggleButton deviceSettingButton;
            public Button deviceSettingDelete;
            public TextView deviceSettingOption;
        }
    }
}
