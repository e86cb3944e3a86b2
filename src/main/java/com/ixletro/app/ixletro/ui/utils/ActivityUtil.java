/*
 * Static helpers that build and show modal popups over an activity: help texts, confirmations, a
 * preset-naming form, a guard-time picker, a notification pager, a device-delete code check, a
 * transfer confirmation and a list chooser. Every show method except showHelpDialog_TransferDevice
 * inflates a layout and hands it to createPopupWindow. That method shows the popup on the UI
 * thread and dims the activity through setBackgroundAlpha; its dismiss listener undims it. Button
 * handlers dismiss first and then call back into the calling screen, often by casting it to a
 * specific activity class picked by class name or instanceof, so each method must be given the
 * matching activity type. A static activity list lets stopApp finish every registered screen
 * before ending the process.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.tools.UmPushHelper;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.DeviceFragment2;
import com.ixletro.app.ixletro.ui.DeviceListFragment2;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.ModifyPasswordActivity;
import com.ixletro.app.ixletro.ui.PlayerActivity;
import com.ixletro.app.ixletro.ui.PlayerSettingActivity;
import com.ixletro.app.ixletro.ui.PlayerSettingActivity_NVR;
import com.ixletro.app.ixletro.ui.PrivacyPolicyActivity;
import com.ixletro.app.ixletro.ui.RegisterActivity;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.WebView4G;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2;
import com.ixletro.app.ixletro.ui.WifiPlayDeviceUI;
import com.ixletro.app.ixletro.ui.aid.MyListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.VerifyCode;
import com.ixletro.app.ixletro.ui.setting.TransferDevice;
import com.ixletro.app.ixletro.ui.userinfo.WxUserBindVerify;

import java.io.File;
import java.util.ArrayList;

public class ActivityUtil {
    /**
     * Log tag, used only when recording read system notifications.
     */
    private final static String TAG = "Utils";

    /**
     * Activities registered through addToList, in registration order, for stopApp. Static, so it
     * lives as long as the process and is shared by every caller.
     */
    private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

    /**
     * No duplicate check is made, so an activity registered twice is finished twice by stopApp.
     */
    public static void addToList(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every registered activity in registration order, then kills the current process,
     * with System.exit as a second way to end it; callers should treat this method as not
     * returning.
     */
    public static void stopApp() {
        for (Activity activity:
             activityList) {
            activity.finish();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Shows a help popup from layoutID whose close button, besides dismissing, may call back into
     * the Wi-Fi setup screens. animationID animates nothing here, since createPopupWindow fixes
     * the style; it only selects the callback: R.style.help_popup_dialog_animation opens the Wi-Fi
     * settings, 0 opens the Android 9 AP warning, and any other value only dismisses. The layout
     * must contain a TextView with id tvButton.
     */
    public static void showHelpDialog(Activity activity, int layoutID, int animationID) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(layoutID, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                // Dismissing first runs the default listener, which undims the window before any
                // Wi-Fi callback runs.
                popupWindow.dismiss();

                // Names are matched with contains, and "WifiEtcUI_STEP2_Lan" also contains
                // "WifiEtcUI_STEP2". This check must therefore come first, or the Lan screen would
                // fall into the next branch and be cast to WifiEtcUI_STEP2. Screens matching no
                // branch only get the dismiss.
                if(activityName.contains("WifiEtcUI_STEP2_Lan")) {
                    return;
                } else if (activityName.contains("WifiEtcUI_STEP2")) {
                    if (animationID == R.style.help_popup_dialog_animation)
                        ((WifiEtcUI_STEP2)activity).openWifiSetting();
                    else if (animationID == 0)
                        ((WifiEtcUI_STEP2)activity).openAPWarningAndroid9();
                } else if (activityName.contains("WifiPlayDeviceUI")) {
                    if (animationID == R.style.help_popup_dialog_animation)
                        ((WifiPlayDeviceUI)activity).openWifiSetting();
                    else if (animationID == 0)
                        ((WifiPlayDeviceUI)activity).openAPWarningAndroid9();
                }
            }
        });
    }

    /**
     * The QR code screen's help. isAuto marks the copy the screen pops by itself shortly after
     * opening; it is skipped when the screen is already closing.
     */
    public static void showHelpDialog_QRCode(View view, Activity activity, int layoutID, int animationID, boolean isAuto) {
        if (activity == null || (isAuto && activity.isFinishing()))
            return;

        // Same popup shape as showHelpDialog, but its close button only dismisses and calls
        // nothing on the activity.
        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(layoutID, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the generic add-device help layout with a title and body taken from the two string
     * resource ids. Its button logs the caller's class name and dismisses.
     */
    public static void showHelpDialog_Standard(Activity activity, int contentTitleID, int contentDetailID) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_add_device, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView contentTitleView = (TextView)popupLayout.findViewById(R.id.help_title);
        contentTitleView.setText(contentTitleID);

        TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        contentView.setText(contentDetailID);

        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same as showHelpDialog_Standard, but with the offline help layout.
     */
    public static void showHelpDialog_Offline(Activity activity, int contentTitleID, int contentDetailID) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_offline, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView contentTitleView = (TextView)popupLayout.findViewById(R.id.help_title);
        contentTitleView.setText(contentTitleID);

        TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        contentView.setText(contentDetailID);

        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Offline help for a 4G camera. It adds an underlined hint that, for a device whose card
     * passes CloudAnd4gUtils.isTSTCard, opens WebView4G for cameraId.
     */
    public static void showHelpDialog_Offline_4g(Activity activity, int contentTitleID, int contentDetailID, String cameraId) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_offline_4g, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView contentTitleView = (TextView)popupLayout.findViewById(R.id.help_title);
        contentTitleView.setText(contentTitleID);

        TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        contentView.setText(contentDetailID);

        final TextView helpHint = (TextView)popupLayout.findViewById(R.id.help_hint);
        // When no device matches cameraId, neither branch runs and the hint keeps the visibility
        // set in the layout; the click handler is attached either way.
        final PlayerDevice device = Global.getDeviceById(cameraId);
        if (device != null) {
            if (CloudAnd4gUtils.isTSTCard(device)) {
                helpHint.setVisibility(TextView.VISIBLE);
            } else {
                helpHint.setVisibility(TextView.GONE);
            }
        }
        // Paint.setFlags replaces every existing flag, so anti-aliasing is set again alongside the
        // underline.
        helpHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        helpHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                // The popup is dismissed before the new screen starts, so it is not left over the
                // activity when the user comes back.
                popupWindow.dismiss();

                Intent intent = new Intent(activity, WebView4G.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, cameraId);
                // WebView4G receives the camera id and a caller value of 1.
                intent.putExtra("caller", 1);
                activity.startActivity(intent);
            }
        });

        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Password-error help whose underlined link dismisses the popup and opens
     * ModifyPasswordActivity, passing cameraId in the "modify_password_id" extra.
     */
    public static void showHelpDialog_PasswordError(Activity activity, int contentTitleID, int contentDetailID, String cameraId) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_password_error, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView contentTitleView = (TextView)popupLayout.findViewById(R.id.help_title);
        contentTitleView.setText(contentTitleID);

        TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        contentView.setText(contentDetailID);

        TextView modifyPasswordView = (TextView)popupLayout.findViewById(R.id.modify_password);
        modifyPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        popupLayout.findViewById(R.id.modify_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Intent intent = new Intent(activity, ModifyPasswordActivity.class);
                intent.putExtra("modify_password_id", cameraId);
                activity.startActivity(intent);
            }
        });


        TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * True from the moment a privacy popup is requested until its dismiss listener resets it.
     * While true, further requests return at once, so only one copy shows even if several screens
     * ask.
     */
    public static boolean m_isShowHelpDialog_PrivacyPolicy = false;
    public static void showHelpDialog_PrivacyPolicy(Activity activity, int contentTitleID, int contentDetailID) {
        Log.e("PrivacyPolic", "showHelpDialog_PrivacyPolicy m_isShowHelpDialog_PrivacyPolicy:" + m_isShowHelpDialog_PrivacyPolicy);

        // When Global.isHintPrivacyPolicy() is false, nothing is shown and the flag is left as it
        // was. Accepting below calls Global.updateHintPrivacyPolicy().
        if (!Global.isHintPrivacyPolicy()) {
            return;
        }

        if (m_isShowHelpDialog_PrivacyPolicy)
            return;

        // Set before any view work, so a repeated call during setup is also turned away.
        m_isShowHelpDialog_PrivacyPolicy = true;

        if (activity == null)
            return;

        View privacyPolicyLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_privacy_policy, null);
        final PopupWindow popupWindow = createPopupWindow(privacyPolicyLayout, activity, false);

        TextView contentTitleView = (TextView) privacyPolicyLayout.findViewById(R.id.help_title);
        contentTitleView.setText(contentTitleID);

        TextView contentView = (TextView) privacyPolicyLayout.findViewById(R.id.help_content);
        contentView.setText(contentDetailID);

        // Both links open PrivacyPolicyActivity and differ only in the caller extra: 0 here and 1
        // for the next link. The popup stays open behind them.
        privacyPolicyLayout.findViewById(R.id.user_agreement).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 0);
                activity.startActivity(intent);
            }
        });

        privacyPolicyLayout.findViewById(R.id.privacy_policy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 1);
                activity.startActivity(intent);
            }
        });

        // Replaces the listener installed by createPopupWindow. It must therefore restore the
        // window alpha itself as well as clear the guard flag for the next request.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(false, activity);
                m_isShowHelpDialog_PrivacyPolicy = false;
            }
        });

        // Accepting dismisses first, which runs the listener above, then records acceptance before
        // push setup and login start. The casts require the activity to be a WelcomeActivity; any
        // other type throws ClassCastException here.
        Button sureButton = (Button) privacyPolicyLayout.findViewById(R.id.sure_button);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Global.updateHintPrivacyPolicy();

                UmPushHelper.init((WelcomeActivity)activity);
                ((WelcomeActivity)activity).login();
            }
        });

        // Declining ends the app: this activity finishes and the process is killed without going
        // through stopApp, so other registered activities are not finished first.
        Button cancelButton = (Button) privacyPolicyLayout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Reports a newly added device on MainActivity2.m_this rather than on a passed activity, and
     * returns if that is null. image, content and button are resource ids for the icon, the text
     * and the button label. The button either starts playback (enable_preview true) or scrolls the
     * device list to the device. For a 4G device it then fetches the ICCID.
     */
    public static void showHelpDialog_AddDeviceOK(final String addedDeviceID, int image, int content, int button, final boolean enable_preview) {
        if (MainActivity2.m_this == null)
            return;

        final Activity activity = MainActivity2.m_this;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_hint, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);
        // Replaces the default listener, so it restores the alpha and clears
        // DeviceFragment2.addedDeviceID on every way of closing, not only through the button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(false, activity);
                DeviceFragment2.addedDeviceID = "";
            }
        });

        ImageView imgView = (ImageView)popupLayout.findViewById(R.id.help_icon);
        imgView.setImageResource(image);

        // The device lookup's result is used directly, so addedDeviceID must belong to a device
        // Global knows when this is called.
        TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        // The text is the device's name, a space, then the resource string, e.g. "Porch added".
        contentView.setText(Global.getDeviceById(addedDeviceID).getDeviceName() + " " + Global.m_res.getString(content));

        final TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        closeBtn.setText(button);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);

                popupWindow.dismiss();

                if (enable_preview) {
                    // m_this is checked again because the click comes later, and the static may
                    // have been cleared since the popup opened.
                    if (MainActivity2.m_this != null)
                        MainActivity2.m_this.playVideoEx(addedDeviceID);
                } else {
                    DeviceListFragment2.setDeviceListPosition(addedDeviceID);
                }

                DeviceFragment2.addedDeviceID = "";

                // Looked up again after the popup is gone; the same rule on the id applies here.
                PlayerDevice device = Global.getDeviceById(addedDeviceID);
                if (device.is4g()) {
                    CloudAnd4gUtils.get4gICCID(device);
                }
            }
        });
    }

    /**
     * Below API 24 this is a plain showAsDropDown with the given offsets.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        // On API 24 and up, xoff and yoff are ignored. The popup height is set to the decor's
        // visible height minus the anchor's visible bottom on screen; for example 1920 - 1800 gives
        // 120. That branch also requires the anchor's context to be an Activity.
        if (Build.VERSION.SDK_INT >= 24) { //android 7.0以上
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);

            Activity mActivity = (Activity) anchor.getContext(); //为了获取屏幕高度
            Rect decorViewVisibleFrame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorViewVisibleFrame);

            int decorViewHeight = decorViewVisibleFrame.height();
            int visibleViewBottom = visibleFrame.bottom;
            // Overwrites, on every call in this branch, any height the caller set on popupWindow.
            popupWindow.setHeight(decorViewHeight - visibleViewBottom);
            // With no offsets, the popup's left edge lines up with the anchor's and its top with
            // the anchor's bottom.
            popupWindow.showAsDropDown(anchor);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Preset-naming popup for a PlayerActivity that previews the snapshot stored at fileName.
     * Confirming with a valid, accepted name keeps the file and calls action_addPresetSure. Every
     * other way of closing runs the cancel handler, which deletes the file and calls
     * action_addPresetCancel. The AddPresetCommand call comes last, after all handlers are in
     * place.
     */
    public static void showHelpDialog_AddPreset(Activity activity, final String fileName) {
        if (activity == null)
            return;

        final View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_add_preset, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        final BitmapFactory.Options options=new BitmapFactory.Options();
        // A 1920 x 1080 snapshot decodes as 480 x 270, a sixteenth of the pixels, which is enough
        // for the preview.
        options.inSampleSize = 4;   // width，hight设为原来的1/4
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options); //加载图片
        // A missing or undecodable file falls back to Global.m_camera_online_bmp. If that is null
        // too, the image view keeps its layout image.
        if (bitmap == null)
            bitmap = Global.m_camera_online_bmp;
        ImageView getImageView = popupLayout.findViewById(R.id.alarm_image);
        if(getImageView != null && bitmap != null)
            getImageView.setImageBitmap(bitmap);

        // A one-element array, because the anonymous listeners below can only capture effectively
        // final locals yet must change this flag. The sure handler sets it so that the dismiss
        // listener can tell a confirmation from a cancellation.
        final boolean[] is_sure_rl_onclicked = {false};

        // Casting here means a non-PlayerActivity throws before any handler is attached. The
        // activity's tip dialog is closed before this popup's content is wired up.
        final PlayerActivity activityEx = (PlayerActivity)activity;
        activityEx.closeTipDialog();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityUtil.setBackgroundAlpha(false, activity);

                // Any dismissal not preceded by a successful confirm is treated as a cancel by
                // clicking the cancel button programmatically, so the snapshot is discarded.
                if (!is_sure_rl_onclicked[0]) {
                    MyRelativeLayout cancel_rl = popupLayout.findViewById(R.id.cancel_rl);
                    cancel_rl.callOnClick();
                }
            }
        });

        // Clearing the text fires the watcher below, which hides this button again.
        final MyRelativeLayout clear_rl = popupLayout.findViewById(R.id.preset_name_cancel_rl);
        clear_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = popupLayout.findViewById(R.id.preset_name_et);
                if (editText != null)
                    editText.setText("");
            }
        });

        final EditText preset_name_et = popupLayout.findViewById(R.id.preset_name_et);
        // Places the cursor after any text the layout preloads.
        preset_name_et.setSelection(preset_name_et.length());
        preset_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged hides it again once the field is empty.
                clear_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (preset_name_et.getText().length() == 0) {
                    clear_rl.setVisibility(View.GONE);
                }
            }
        });

        MyRelativeLayout cancel_rl = popupLayout.findViewById(R.id.cancel_rl);
        cancel_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the snapshot file. A failed delete is only logged, and the
                // cancel still reaches the activity.
                File file = new File(fileName);
                if (file.exists()) {
                    boolean deleteResult = file.delete();
                    if (!deleteResult) {
                        Log.e("Preset", "addPreset canceled, delete file failure!");
                    }
                }
                ((PlayerActivity)activity).action_addPresetCancel();

                // Guarded because this handler also runs from inside the dismiss listener, when
                // the popup is already closing.
                if(popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

        MyRelativeLayout sure_rl = popupLayout.findViewById(R.id.sure_rl);
        sure_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String presetName = preset_name_et.getText().toString();
                // Checks run in order: empty, then too long, then the activity's own check. In
                // every failing case the popup stays open for another try.
                if (presetName.isEmpty()) {
                    ((PlayerActivity)activity).toast(R.string.set_preset_empty_hint);
                } else if (Tools.getLenthWithMixString(presetName) > 10) {
                    final Toast toast = Toast.makeText(Global.m_ctx, R.string.set_preset_toolong_hint, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 50);
                    toast.show();
                } else {
                    if (((PlayerActivity)activity).action_addPresetSure(presetName)) {
                        // The flag must be set before dismiss, since the dismiss listener reads it
                        // to decide whether to cancel and delete the file. A false result from
                        // action_addPresetSure is reported as a duplicate name and leaves the
                        // popup open.
                        is_sure_rl_onclicked[0] = true;
                        popupWindow.dismiss();
                    } else {
                        ((PlayerActivity)activity).toast(R.string.set_preset_duplicate_name);
                    }
                }
            }
        });

        ((PlayerActivity)activity).AddPresetCommand();
    }

    /**
     * Guard-time picker for a PlayerActivity. A spinner offers 10 to 60 seconds in steps of ten,
     * and the button passes the choice and presetIndex to action_setGuardTime.
     */
    public static void showHelpDialog_SetGuardTime(Activity activity, final String presetIndex) {
        if (activity == null)
            return;

        final View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_set_guard_time, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        ((PlayerActivity)activity).closeTipDialog();

        final Spinner spinnerTime = (Spinner)popupLayout.findViewById(R.id.sp_time);

        final ArrayList<String> timeDatas = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // i from 1 to 6 gives labels from "10" through "60", each followed by a space and the
            // localized word for second.
            timeDatas.add((i*10) + " " + Global.m_ctx.getString(R.string.second));
        }

        // 数据适配器
        final ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_media, timeDatas);
        // 设置下拉列表风格
        timeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        // 绑定适配器
        spinnerTime.setAdapter(timeAdapter);
        // Index 3 preselects the fourth entry, 40 seconds.
        spinnerTime.setSelection(3);

        final TextView sureBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself is sent, such as "40 " plus the localized unit, not a bare
                // number.
                String guardTime = timeDatas.get(spinnerTime.getSelectedItemPosition());
                ((PlayerActivity)activity).action_setGuardTime(guardTime, presetIndex);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Pages through Global.mNotificationList one item at a time. It shows only when
     * Global.m_has_system_notify is set and the list has items, and it clears that flag so later
     * calls stay silent until the flag is set again. Each button press records the current item's
     * id as read, then moves to the next item or, on the last one, dismisses.
     */
    public static void showHelpDialog_SystemNotify(Activity activity) {
        if (activity == null)
            return;
        if (!Global.m_has_system_notify)
            return;

        //此处使用一次性布尔
        if (Global.mNotificationList == null || Global.mNotificationList.isEmpty())
            return;

        // Cleared before the popup is built, so the list is shown at most once per setting of the
        // flag.
        Global.m_has_system_notify = false;

        final int[] index = {0};
        // Index of the last item; with three notifications it is 2.
        final int indexSize = Global.mNotificationList.size()-1;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_system_notify, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);
        final TextView contentTitleView = (TextView)popupLayout.findViewById(R.id.help_title);
        final TextView contentView = (TextView)popupLayout.findViewById(R.id.help_content);
        if (index[0] >= Global.mNotificationList.size())
            return;
        contentTitleView.setText(Global.mNotificationList.get(index[0]).getTitle());
        contentView.setText(Global.mNotificationList.get(index[0]).getContent());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(false, activity);
            }
        });

        final TextView closeBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        // With a single notification, index 0 already equals indexSize, so the button reads iknow
        // from the start.
        if (index[0] >= indexSize)
            closeBtn.setText(R.string.iknow);
        else
            closeBtn.setText(R.string.next_item);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String notifyList = Global.m_spu.loadStringSharedPreference("system_notify_readed");
                if (notifyList == null)
                    notifyList = "";
                // Read ids are kept in one preference string, each followed by a comma. Reading
                // ids 5 and 8 gives "5,8,". An id is appended only if it is not already one of
                // the stored entries.
                String currentNotifyID = Global.mNotificationList.get(index[0]).getId() + ",";
                // Putting a comma before both sides makes the check match whole entries only. With
                // stored "15," and id 5, ",15," does not contain ",5,", so 5 is still appended,
                // giving "15,5,".
                if (!("," + notifyList).contains("," + currentNotifyID)) {
                    // 加入到已读数组里
                    notifyList += currentNotifyID;
                    Global.m_spu.saveSharedPreferences("system_notify_readed", notifyList);
                    Log.i(TAG, "SYSTEM_NOTIFY_READED notifyList:" + notifyList);
                }

                // With three items, the first press records item 0 and shows item 1 with
                // next_item. The second records item 1 and shows item 2 with iknow. The third
                // records item 2 and dismisses.
                if (index[0] >= indexSize) {
                    popupWindow.dismiss();
                } else {
                    index[0]++;
                    contentTitleView.setText(Global.mNotificationList.get(index[0]).getTitle());
                    contentView.setText(Global.mNotificationList.get(index[0]).getContent());
                    if (index[0] >= indexSize)
                        closeBtn.setText(R.string.iknow);
                    else
                        closeBtn.setText(R.string.next_item);
                }
            }
        });
    }

    /**
     * Delete confirmation for the device settings screens. The user must type the random
     * four-digit code shown in the popup, and a full match deletes the device through the calling
     * activity.
     */
    public static void showHelpDialog_DeleteDevice(final Activity activity) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_delete_device, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        // Math.random() is in [0, 1), so this is always 1000 to 9999; for 0.25 it gives (2.25 + 1)
        // * 1000 = 3250.
        int randNumber = (int)((Math.random() * 9 + 1) * 1000);
        final String verifyCode = String.valueOf(randNumber);

        final TextView verifyCodeHint = popupLayout.findViewById(R.id.verify_code_hint);

        TextView verifyCodeView = popupLayout.findViewById(R.id.verify_code);
        verifyCodeView.setText(verifyCode);

        final VerifyCode verifyCodeInput = popupLayout.findViewById(R.id.verify_code_input);
        verifyCodeInput.setOnInputListener(new VerifyCode.OnInputListener() {
            @Override
            public void onSuccess(String code) {
            }

            @Override
            public void onInput() {
                String inputVerifyCode = verifyCodeInput.getVerifyCode();

                // On a full match the hint is cleared, the popup closes and deleteDevice is called
                // on the activity. Screens matching neither name only see the popup close.
                if (inputVerifyCode.equalsIgnoreCase(verifyCode)) {
                    verifyCodeHint.setText("");

                    //关闭弹出层
                    popupWindow.dismiss();

                    String activityName = activity.getLocalClassName();
                    // "PlayerSettingActivity_NVR" also contains "PlayerSettingActivity", so the
                    // NVR check must come first to reach the matching deleteDevice.
                    if(activityName.contains("PlayerSettingActivity_NVR")) {
                        ((PlayerSettingActivity_NVR)activity).deleteDevice();
                    } else if (activityName.contains("PlayerSettingActivity")) {
                        ((PlayerSettingActivity)activity).deleteDevice();
                    }
                } else if (verifyCode.startsWith(inputVerifyCode)){
                    verifyCodeHint.setText("");
                } else {
                    verifyCodeHint.setText(R.string.device_setting_del_verify_code_error);
                }
            }
        });
        // Opens the keyboard on the code field as soon as the popup is set up.
        verifyCodeInput.showSoftInput();

        final TextView cancelBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Failure popup whose title, text and link depend on caller. 0 shows login_frozen with an
     * appeal link, 1 shows login_abnormal without a link, 2 shows add_device_password_too_simple
     * with a modify-password link, and 3 shows add_device_password_too_much without a link. Any
     * other value keeps the layout's own texts.
     */
    public static void showHelpDialog_LoginFailure(final Activity activity, final int caller) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_login_failure, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView privacyPolicyView = popupLayout.findViewById(R.id.link);
        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                // Caller 2 opens PrivacyPolicyActivity with caller 3. Every other caller with a
                // visible link, which here is only 0, passes 2.
                intent.putExtra("caller", caller == 2 ? 3:2);
                activity.startActivity(intent);
            }
        });

        final TextView cancelBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        final TextView contentTitleView = (TextView) popupLayout.findViewById(R.id.help_title);
        final TextView contentView = (TextView) popupLayout.findViewById(R.id.help_content);
        if (caller == 0) {
            contentTitleView.setText(R.string.login_failure);
            contentView.setText(R.string.login_frozen);
            privacyPolicyView.setText(R.string.login_appeal);
            privacyPolicyView.setVisibility(TextView.VISIBLE);
        } else if (caller == 1) {
            contentTitleView.setText(R.string.caution);
            contentView.setText(R.string.login_abnormal);
            privacyPolicyView.setVisibility(TextView.GONE);
        } else if (caller == 2) {
            contentTitleView.setText(R.string.add_device_failure);
            contentView.setText(R.string.add_device_password_too_simple);
            privacyPolicyView.setText(R.string.add_device_failure_modify_password);
            privacyPolicyView.setVisibility(TextView.VISIBLE);
        } else if (caller == 3) {
            contentTitleView.setText(R.string.add_device_failure);
            contentView.setText(R.string.add_device_password_too_much);
            privacyPolicyView.setVisibility(TextView.GONE);
        }
    }

    /**
     * Help popup with a text and a link to PrivacyPolicyActivity; the link passes caller
     * unchanged. Caller 4 picks the phone or email binding message by isPhone, 3 uses
     * ConstantImpl.getAddDevErrText(5), and 2 shows the appeal text. isPhone matters only for 4,
     * and other callers keep the layout's texts.
     */
    public static void showHelpDialog_HasLink(final Activity activity, final int caller, boolean isPhone) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_has_link, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        TextView privacyPolicyView = (TextView) popupLayout.findViewById(R.id.link);
        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("caller", caller);
                activity.startActivity(intent);
            }
        });

        final TextView cancelBtn = (TextView) popupLayout.findViewById(R.id.tvButton);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final TextView contentView = (TextView) popupLayout.findViewById(R.id.help_content);
        if (caller == 4) {
            contentView.setText(
                    isPhone ?
                    R.string.get_reg_number_error_user_is_binded_phone :
                    R.string.get_reg_number_error_user_is_binded_email);
            privacyPolicyView.setText(R.string.how_to_withdraw);
        } else if (caller == 3) {
            contentView.setText(ConstantImpl.getAddDevErrText(5));
            privacyPolicyView.setText(R.string.add_device_failure_modify_password);
        } else if (caller == 2) {
            contentView.setText(R.string.account_abnormal_appeal);
            privacyPolicyView.setText(R.string.login_appeal);
        }
    }

    /**
     * Transfer confirmation shown in a Dialog instead of createPopupWindow, so it does not dim the
     * activity and cannot be cancelled by the back key or an outside touch. The user must retype
     * transferUser, part of which is shown as fixed text. Only an exact match hides the keyboard
     * and calls transfer on the TransferDevice activity.
     */
    public static void showHelpDialog_TransferDevice(final Activity activity, final String transferUser) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_transfer_device, null);
        final Dialog popupWindow = new Dialog(activity, R.style.custom_noActionbar_window_style);
        popupWindow.setContentView(popupLayout);
        popupWindow.setCanceledOnTouchOutside(false);
        popupWindow.setCancelable(false);

        final TextView user_phone_prefix = (TextView) popupLayout.findViewById(R.id.user_phone_prefix);
        final TextView user_mail_suffix = (TextView) popupLayout.findViewById(R.id.user_mail_suffix);
        final EditText device_transfer_user = (EditText) popupLayout.findViewById(R.id.device_transfer_user);
        MyRelativeLayout sure_rl = (MyRelativeLayout) popupLayout.findViewById(R.id.sure_rl);
        sure_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String transferUserInput = device_transfer_user.getEditableText().toString();
                if (user_mail_suffix.getVisibility() == TextView.VISIBLE) {
                    transferUserInput = transferUserInput + user_mail_suffix.getText();
                } else {
                    transferUserInput = user_phone_prefix.getText() + transferUserInput;
                }

                if (transferUserInput.equals(transferUser)) {
                    popupWindow.dismiss();

                    //hideInputPanel
                    ((TransferDevice)activity).hideInputPanel(device_transfer_user);

                    ((TransferDevice)activity).transfer(transferUser);
                } else {
                    ((TransferDevice) activity).toast(R.string.reg_error_user);
                }
            }
        });

        final MyRelativeLayout cancel_rl = (MyRelativeLayout) popupLayout.findViewById(R.id.cancel_rl);
        cancel_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The email check runs first, and the suffix starts at the last "@". When transferUser
        // passes neither check, both views keep their layout state.
        if (DataCheckUtil.isRightEmail(transferUser)) {
            user_phone_prefix.setVisibility(TextView.GONE);
            String suffix = transferUser.substring(transferUser.lastIndexOf("@"));
            user_mail_suffix.setText(suffix);
        } else if (DataCheckUtil.isRightPhone(transferUser)) {
            user_mail_suffix.setVisibility(TextView.GONE);
            // substring(0, 7) needs at least seven characters, so a value reaching here must be
            // that long.
            String prefix = transferUser.substring(0, 7);
            user_phone_prefix.setText(prefix);
        }

        popupWindow.show();

        TpsBaseActivity.showInputMethod(activity, device_transfer_user);
    }

    /**
     * Prompt to bind a phone number (mainland China) or an email. Confirming opens
     * WxUserBindVerify with Global.isChinaMainland() as the EXTRA_USER_BIND_PHONE flag, the same
     * test that picked the label.
     */
    public static void showHelpDialog_BindUser(final Activity activity) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_bind_user, null);
        final PopupWindow popupWindow = createPopupWindow(popupLayout, activity, false);

        // bind_hint is used as a format string whose placeholder receives the localized
        // phone_number or email label.
        String str = String.format(
                        Global.m_res.getString(R.string.bind_hint),
                        TpsBaseActivity.T(Global.isChinaMainland() ? R.string.phone_number : R.string.email));

        TextView store_rl = (TextView) popupLayout.findViewById(R.id.help_content);
        store_rl.setText(str);

        MyRelativeLayout sure_rl = (MyRelativeLayout) popupLayout.findViewById(R.id.sure_rl);
        sure_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WxUserBindVerify.class);
                intent.putExtra(Constant.EXTRA_USER_BIND_PHONE, Global.isChinaMainland());
                activity.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        final MyRelativeLayout cancel_rl = (MyRelativeLayout) popupLayout.findViewById(R.id.cancel_rl);
        cancel_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Bottom-anchored list chooser and the only caller here that passes true to createPopupWindow.
     * Tapping an item dismisses the popup and hands the chosen string to closeChooser on
     * WxUserBindVerify or RegisterActivity; for other activities it only closes.
     */
    public static void showChooser(final Activity activity, String title, final ArrayList<String> data) {
        if (activity == null)
            return;

        View popupLayout = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog, null);
        final PopupWindow mPopupWindow = createPopupWindow(popupLayout, activity, true);

        TextView titleView = (TextView)popupLayout.findViewById(R.id.title);     // 标题
        // 设置标题
        titleView.setText(title);

        final ListView listView = (ListView) popupLayout.findViewById(R.id.list);

        MyListAdapter adapter = new MyListAdapter(activity, data);
        listView.setAdapter(adapter);

        final ImageButton closeButton = popupLayout.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                mPopupWindow.dismiss();
                // The receiver is picked by instanceof here, not by matching class names.
                if (activity instanceof WxUserBindVerify) {
                    ((WxUserBindVerify)activity).closeChooser(data.get(position));
                } else if (activity instanceof RegisterActivity) {
                    ((RegisterActivity)activity).closeChooser(data.get(position));
                }
            }
        });
    }

    /**
     * create popup window
     */
    private static PopupWindow createPopupWindow(View popupLayout, final Activity activity, final boolean show_in_bottom) {
        // Builds the shared popup: full width, height fitting its content, and focusable so it can
        // take key input such as the delete code and the preset name. It is shown on the UI
        // thread, either centered without animation or at the bottom with the calendar animation,
        // and the activity is dimmed.
        final PopupWindow mPopupWindow;

        // 创建弹出窗口
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches are passed to the popup; the interceptor below decides which ones to
        // consume.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Consumes an ACTION_DOWN whose coordinates fall outside the popup view's bounds.
                // Returning false leaves every other event to the popup's default handling.
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        || (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if ((x < 0) || (x >= v.getWidth()) || (y < 0)
                            || (y >= v.getHeight())) {
                        return true;
                    }
                }

                return false;
            }
        });

        // Default undim listener. Methods that call setOnDismissListener replace it, so they must
        // restore the alpha themselves.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(false, activity);
            }
        });

        // An empty ColorDrawable is transparent, so only the inflated layout's own background
        // shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // runOnUiThread runs at once when already on the UI thread. The popup is then already
        // showing when this method returns, and the caller's later setText calls update it live.
        // From another thread the show is queued instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show_in_bottom) {
                    mPopupWindow.setAnimationStyle(R.style.calendar_popup_dialog_animation);
                    // Anchored to the decor view, so Gravity.BOTTOM and Gravity.CENTER are
                    // relative to the whole activity window.
                    mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    mPopupWindow.setAnimationStyle(0);
                    mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                // Dimming happens in the same runnable as the show, so the dim and the popup
                // appear together.
                setBackgroundAlpha(true, activity);
            }
        });

        return mPopupWindow;
    }

    /**
     * 修改Activity透明度
     */
    public static void setBackgroundAlpha(boolean show_alpha, Activity activity) {
        // true sets FLAG_DIM_BEHIND and a window alpha of 0.8; false clears the flag and restores
        // alpha 1. Calls are not counted, so a single false undims the window even if another
        // popup is still open.
        if (activity == null)
            return;

        float alpha = 0.0f;
        if (show_alpha) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            alpha = 0.8f;
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            alpha = 1f;
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
