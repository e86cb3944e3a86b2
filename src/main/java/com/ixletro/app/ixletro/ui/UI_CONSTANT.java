/*
 * Defines the shared codes the UI layer passes between screens: activity request codes,
 * device-binding steps and sources, account and network states, cloud-storage states, speed-test
 * phases, and face and upload types. It also has a few helpers. getCallFlag and getCallFlagEx
 * build a colon-joined "caller:date" flag; getCallFlag adds a third field that says whether the
 * date is not today. splitCallFlag reads one field of that flag back, using the CALL_FLAG_CALLER,
 * CALL_FLAG_DATE and CALL_FLAG_LOAD_OVER indexes. getCloudStorageStateResId turns a cloud-storage
 * state code into a string resource. The COMBO_LIST_* ints and isHiddenEventModeOrdinaryRecord are
 * not final, so they act as process-wide mutable state.
 */
package com.ixletro.app.ixletro.ui;

import android.util.Log;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.TecentCloudStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, so callers read the values and call the helpers without creating an
 * instance.
 */
public class UI_CONSTANT {
    /**
     * The stored key names are "bindflag" and "bindstate", which differ from the constant names,
     * so any reader must use these constants rather than retyping the names.
     */
    public static final String STEP3_SEARCHUDP_FLAG = "bindflag";
    public static final String STEP3_SEARCHUDP_STATE = "bindstate";
    public static final int BINDFLGA_DEVICE_HAS_BEEN_BOUND = -1105008;

    /**
     * 60 checks at BIND_STATUS_CHECK_INTERVAL (3 seconds) give a polling window of 60 × 3 = 180
     * seconds.
     */
    public static final int BIND_STATUS_CHECK_COUNTS = 60;          //检测设备是否被绑定的总次数
    public static final int BIND_STATUS_CHECK_INTERVAL = 3;         //每隔3秒检测一次
    /**
     * 20 checks at WIFI_STEP3_BIND_STATUS_CHECK_INTERVAL (3) span 20 × 3 = 60, the same figure as
     * WIFI_STEP3_BIND_STATUS_CHECK_TIMES.
     */
    public static final int WIFI_STEP3_BIND_STATUS_CHECK_COUNTS = 20;
    public static final int WIFI_STEP3_BIND_STATUS_CHECK_TIMES = 60;
    public static final int WIFI_STEP3_BIND_STATUS_CHECK_INTERVAL = 3;

    public static final int PICK_COUNTRY_RESULT = 100; //这里是选择国家结果ID

    //添加设备的来源
    public static final int ADD_DEVICE_FROM_NVR = 0;
    /**
     * These values 0 to 2 are reused with another meaning by ADD_DEVICE_FROM_WIRELESSADD, WIREADD
     * and NVR_ADD further down, so the value alone does not show which set it came from.
     */
    public static final int ADD_DEVICE_FROM_IPC = 1;
    public static final int ADD_DEVICE_FROM_ALBUM = 2;

    //LAN添加设备返回值
    public static final int ADD_LAN_DEV_INITIAL = 0;
    /**
     * 0 is the starting value before any LAN add result; 1 to 3 are the outcomes.
     */
    public static final int ADD_LAN_DEV_NOT_SAME_SEGMENT = 1;
    public static final int ADD_LAN_DEV_ID_NULL = 2;
    public static final int ADD_LAN_DEV_ADDED = 3;

    //LAN添加设备的类型
    public static final int ADD_LAN_IPC_DEV = 0;
    public static final int ADD_LAN_NVR_DEV = 1;

    /**
     * Account status codes run from 0 to 3, and 0 is the normal state.
     */
    public static final int TPS_ACCOUNT_STATUS_NORMAL = 0;
    public static final int TPS_ACCOUNT_STATUS_FROZEN = 1;
    public static final int TPS_ACCOUNT_STATUS_LOCKED = 2;
    public static final int TPS_ACCOUNT_STATUS_ABNORMAL = 3;

    /**
     * Number of login failures this constant allows before a follow-up, as its name states; the
     * code here only defines the value 3.
     */
    public static final int LOGIN_FAILURE_RETRY_COUNTS = 3;
    /**
     * Dialog selectors 0 to 3; frozen and abnormal login failures share this range with the two
     * add-device password prompts.
     */
    public static final int SHOW_LOGIN_FAILURE_FROZEN = 0;
    public static final int SHOW_LOGIN_FAILURE_ABNORMAL = 1;
    public static final int SHOW_ADD_DEVICE_SIMPLY_PASSWORD = 2;
    public static final int SHOW_ADD_DEVICE_FORGET_PASSWORD = 3;

    //展开收合设备列表列表
    public static int COMBO_LIST_PLAYER = 0;
    public static int COMBO_LIST_DEVICE_LIST = 1;
    public static int COMBO_LIST_ALL = 2;

    public static final int OPEN_USER_AGREEMENT = 0;
    public static final int OPEN_PRIVACY_POLICY = 1;
    public static final int OPEN_APPEAL = 2;
    public static final int OPEN_MODIFY_PASSWORD = 3;
    public static final int OPEN_USER_WITHDRAW = 4;
    public static final int OPEN_WITHDRAW_AGREEMENT = 5;
    public static final int OPEN_LICENSE_PLATE_CONFIG_HELP = 6;
    /**
     * Shares value 1 with OPEN_PRIVACY_POLICY, so both cannot appear as case labels in one switch,
     * and a receiver cannot tell them apart by value.
     */
    public static final int OPEN_QR_CODE_SCAN_NVR = 1;

    //跳转的ID
    public static final int GO_TO_LOGIN_ACTIVITY = 9000;
    public static final int GO_TO_MAIN_ACTIVITY = 9001;
    public static final int GO_TO_PLAYER_ACTIVITY = 9002;
    //跳转的ID
    public static final int WifiEtcUI_STEP0_GO_TO_LAST_RESULT_WAIT = 9011;      //WifiEtcUI_STEP3_TakingPhotoUI 跳转到  WifiEtcUI_LastResultWait
    public static final int WifiEtcUI_STEP2_GO_TO_BIND_RESULT_WAIT = 9012;      //WifiEtcUI_STEP2_ScanUI 跳转到  WifiEtcUI_STEP3_BindResultWaitUI

    //Wifi设配的配网步骤
    public static final String WIFI_STEP_BIND_DEVSUBTYPE = "bind_devsubtype";
    public static final String WIFI_STEP_BIND_SERIAL_NUMBER = "bind_serial_number";
    public static final String WIFI_STEP_BIND_VERIFY_CODE = "bind_verify_code";
    public static final String WIFI_STEP1_BIND_LOGIN_ID = "bind_login_id";
    public static final String WIFI_STEP_IS_FROM_STEP2_3IN1 = "from_step2_3in1";

    //无线添加的配网步骤   步骤3中的
    public static final int WIFI_STEP3_FROM_AP = 0;
    public static final int WIFI_STEP3_FROM_QR_CODE = 1;
    public static final int WIFI_STEP3_FROM_QR_LAN = 2;
    public static final int WIFI_STEP3_BIND_OK = 0;
    public static final int WIFI_STEP3_BIND_NG = 1;

    public static final int WifiEtcUI_STEP3_FourG_GO_TO_LAST_RESULT_WAIT = 9022;

    public static final int WifiEtcUI_STEP3_GO_TO_LAST_RESULT_NG = 9023;    //跳转到 WifiEtcUI_LastResultWait,同时设置失败标志

    public static final int WifiEtcUI_STEP3_FourG_COMBOINFO = 9024;         //跳转到4g商品列表界面

    public static final int WifiEtcUI_STEP3_SearchUDP_GO_TO_LAST_RESULT_WAIT = 9019;

    public static final int WifiPlayDeviceUI_GO_TO_PLAYER_ACTIVITY = 9010;  //WifiPlayDeviceUI 跳转到 播放界面

    //从那个界面进入添加设备
    public static final int FROM_ADD_DEVICE_ENTRY = 0; //从添加设备入口进来
    public static final int FROM_APPLAYER = 1; //从AP发送进来
    /**
     * Same value 0 as FROM_ADD_DEVICE_ENTRY, so these two entries cannot be told apart by value.
     */
    public static final int FROM_ADDDEVICE = 0; //从添加设备进来
    public static final int FROM_ADDDEVICE_QRCODE = 2; //从二维码进来
    public static final int FROM_ADDDEVICE_4G = 3; //从4G进来

    //播放界面在什么地方被调用
    public static final int PLAYER_CALLER_P2P = 0;
    public static final int PLAYER_CALLER_AP_FROM_WELCOME = 1;
    public static final int PLAYER_CALLER_AP_FROM_DEVICE_LIST = 2;
    public static final int PLAYER_CALLER_AP_FROM_TEST = 3;

    //重试添加4G设备
    public static final int FROM_RETRY_ADD_4G_DEVICE = 1;

    //Wifi 设备绑定过程中从第三步的那个方式过来的
    public static final int ADD_ENTRY_ID_PASSWORD = 0;
    public static final int ADD_ENTRY_WIRELESS = 1;
    public static final int ADD_ENTRY_WIRED = 2;
    public static final int ADD_ENTRY_NVR = 3;

    //Wifi 设备绑定过程中从2或3进入
    public static final int WifiEtcUI_STEP2_REFRESH_INTERVAL_TIME = 2000;
    public static final int WifiEtcUI_STEP2_3in1_REFRESH_INTERVAL_TIME = 500;

    public static final int STEP_DEVICE_WIFI = 0;

    public static final int WifiEtcUI_STEP2_3in1_GO_TO_LAST_RESULT_WAIT = 9016;      //WifiEtcUI_STEP2_3in1_3WaySendUI 跳转到  WifiEtcUI_STEP3_TakingPhotoUI
    public static final int WifiEtcUI_STEP2_3in1_GO_TO_REPLAY_SOUND_WAVE = 9017;      //WifiEtcUI_STEP2_3in1_3WaySendUI 跳转到  WifiEtcUI_STEP2_ScanUI
    public static final int WifiEtcUI_STEP2_Lan_GO_TO_BIND_RESULT_WAIT = 9013;      //WifiEtcUI_STEP2_ScanUI 跳转到  WifiEtcUI_STEP3_BindResultWaitUI
    public static final int WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT = 9014;      //WifiEtcUI_STEP0_LanDeviceTakingPhotoUI 跳转到  WifiEtcUI_LastResultWait
    public static final int WifiEtcUI_STEP3_GO_TO_LAST_RESULT_WAIT = 9018;      //WifiEtcUI_STEP3_BindResultWait 跳转到  WifiEtcUI_LastResultWait

    //向导界面金额布局的方式, 根据localType的不同
    public static final int WEBVIEW_4G_TRAFFIC = 0;
    public static final int WEBVIEW_4G_TRAFFIC_DETAIL = 1;
    public static final int WEBVIEW_4G_ORDER = 2;
    public static final int WEBVIEW_4G_TRAFFIC_ADDING_DEVICE = 3;

    //设备绑定OK状态
    public static final int IOTBINDSTATE_NO_BIND = 0;
    public static final int IOTBINDSTATE_BIND = 1;
    public static final int IOTBINDSTATE_BIND_FAILED = 2;

    //设备绑定配网的来源
    public static final int ADD_DEVICE_BY_DEFAULT = 0;
    public static final int ADD_DEVICE_BY_SCAN = 1;
    public static final int ADD_DEVICE_BY_LAN = 2;
    public static final int ADD_DEVICE_BY_USR_PWD = 3;
    /**
     * Negative, so this error cannot collide with the ADD_DEVICE_BY_* sources 0 to 3.
     */
    public static final int ADD_DEVICE_ERR_EXCEED_MAX_COUNT = -999; //超过最大添加数目

    public static final int GET_BIND_STATUS_SN = 0;
    public static final int GET_BIND_STATUS_RANDOM_NUMBER = 1;

    /**
     * Response types: -1 marks the transfer-info response, and 0 to 2 follow connect, register,
     * add.
     */
    public static final int BIND_RESPONS_TYPE_TRANSINFO = -1;
    public static final int BIND_RESPONS_TYPE_CONNECT = 0;
    public static final int BIND_RESPONS_TYPE_REGISTER = 1;
    public static final int BIND_RESPONS_TYPE_ADD = 2;

    public static final int DISABLE = 0;
    public static final int ENABLE = 1;

    /**
     * Light-board types 0 to 4.
     */
    public static final int IOT_LIGHTBOARD_TYPE_NORMAL_INFRARED_PWM_WHITELIGHT = 0;     //88键灯板(红外普通、白光PWM可调)
    public static final int IOT_LIGHTBOARD_TYPE_NORMAL_INFRARED = 1;                   //普通单红外灯板
    public static final int IOT_LIGHTBOARD_TYPE_PWM_WHITELIGHT = 2;                    //白光PWM灯板
    public static final int IOT_LIGHTBOARD_TYPE_PWM_INFRARED = 3;                      //红外PMM调节灯板
    public static final int IOT_LIGHTBOARD_TYPE_PWM_INFRARED_PWM_WHITELIGHT = 4;                    //（外PMM调节）+（白光PWM调节）灯板

    //错误状态信息
    public static final int DEVICE_INFO_NETWORK_MODE = 0;  //网络模式
    public static final int DEVICE_INFO_WIFI_SIGNAL = 1;  //Wif的信号
    public static final int DEVICE_INFO_CONNECT_NUM = 2;  //有多少个设备连接,包含自己手机
    public static final int DEVICE_INFO_NETWORK_OPERATOR = 3;  //移动运营商相关的信息
    public static final int DEVICE_INFO_ENERGY_PERCENT = 4; //4G和有线的电池供电的电量百分比

    //按键代表的值
    public static final int ONE_KEY_AUTH_REGISTER = 0;
    public static final int ONE_KEY_AUTH_RETRIEVE = 1;
    public static final int ONE_KEY_AUTH_BIND = 2;
    public static final int ONE_KEY_AUTH_WITHDRAW = 3;

    //一键登录/授权结果消息及SDK类型
    public static final int MSG_ONE_KEY_LOGIN_RESULT = 999;
    public static final int MSG_ONE_KEY_AUTH_RESULT = 998;
    public static final int ONE_KEY_SDK_CL = 1;
    public static final int ONE_KEY_SDK_TX = 2;

    //网络模式
    public static final int NETWORK_MODE_UNKNOWN = -1;
    public static final int NETWORK_MODE_WIFI = 0;
    public static final int NETWORK_MODE_WLAN = 1;
    public static final int NETWORK_MODE_4G = 2;

    //通道支持能力
    public static final int NVR_CH_ABILITY1_OFFLINE_PUSH = 0x01;        //离线推送
    public static final int NVR_CH_ABILITY1_VOICE_LIGHT_ALARM = 0x02;  //声光报警
    public static final int NVR_CH_ABILITY1_HUMAN_FACE = 0x04;          //人脸
    public static final int NVR_CH_ABILITY1_RESERVED = 0x08;            //保留字段

    //4g的运营商
    public static final String OPERATOR_CHINA_MOBILE = "CHINA MOBILE";
    public static final String OPERATOR_CHINA_UNICOM = "CHINA UNICOM";
    public static final String OPERATOR_CHINA_UNICOM2 = "CHN-UNICOM";
    public static final String OPERATOR_CHINA_TELECOM = "CHINA TELECOM";

    //生成 "调用者:日期:是否非今天" 格式的调用标志
    public static String getCallFlag(boolean isFromAlarmFragment, Date queryDate) {
        String callFlag;
        String callFragment;

        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(queryDate);
        if (isFromAlarmFragment) {
            callFragment = CALL_FLAG_ByAlarmFragment;
        }else callFragment = CALL_FLAG_ByNvrRecord;

        // The third field is the string "false" when TecentCloudStorage.isToday reports queryDate
        // as today, and "true" otherwise; it is text, not a boolean.
        if (TecentCloudStorage.isToday(queryDate)) {
            callFlag = "false"; //date is today
        } else {
            callFlag = "true";
        }
        String TAG = "TAG";
        Log.i(TAG, "getCallFlag flag:" + callFragment+":"+currentDate+":"+callFlag);
        return callFragment+":"+currentDate+":"+callFlag;
    }

    //生成 "调用者:日期" 格式的调用标志
    public static String getCallFlagEx(boolean isFromAlarmFragment, String queryDate) {
        String callFlag;
        String callFragment;
        if (isFromAlarmFragment) {
            callFragment = CALL_FLAG_ByAlarmFragment;
        }else callFragment = CALL_FLAG_ByNvrRecord;

        String TAG = "TAG";
        Log.i(TAG, "getCallFlagEx flag:" + callFragment+":"+queryDate);
        return callFragment+":"+queryDate;
    }

    /**
     * Caller names written into the first field by both flag builders; splitCallFlag returns them
     * at index CALL_FLAG_CALLER.
     */
    public static final String CALL_FLAG_ByAlarmFragment = "ByAlarmFragment";
    public static final String CALL_FLAG_ByNvrRecord = "ByNvrRecord";
    /**
     * Indexes into the colon-split flag; index 2 (CALL_FLAG_LOAD_OVER) exists only in flags built
     * by getCallFlag.
     */
    public static final int CALL_FLAG_CALLER = 0;
    public static final int CALL_FLAG_DATE = 1;
    public static final int CALL_FLAG_LOAD_OVER = 2;

    /**
     * Returns "" for a null flag or for one that splits into fewer than two fields, such as "abc".
     * Otherwise it returns the field at flagType, so "ByNvrRecord:<date>:true" with
     * CALL_FLAG_LOAD_OVER gives "true". A flagType beyond the split length throws, so
     * CALL_FLAG_LOAD_OVER must not be asked of a two-field getCallFlagEx flag. A date that itself
     * contains ':' shifts the later fields.
     */
    public static String splitCallFlag(String callFlag, int flagType) {
        if (callFlag == null) return "";
        String[] flag;
        String flagStr;
        // String.split drops trailing empty strings, so "a::" yields one element and takes the
        // empty-result branch.
        flag = callFlag.split(":");
        if (flag.length >= 2) {
            flagStr = flag[flagType];
        } else flagStr = "";
        return flagStr;
    }

    /**
     * 10 × 60 × 1000 = 600,000, matching the 10-minute note.
     */
    public static final int GET_SHARE_RIGHT_INTERVAL_TIME = 10*60*1000; //10分钟

    //TX 云存储增值服务
    //TX 云存储支持的类型: 1:全天录像，2:事件录像
    public static final int CLOUD_STORAGE_NO_OPENED = -1;
    public static final int CLOUD_STORAGE_OPENED = 0;
    public static final int CLOUD_STORAGE_EXPIRED = 2;
    public static final int CLOUD_STORAGE_CLOSED = 3;
    /**
     * A single bracketed range from 00:00:00 to 23:59:59, which covers the whole day.
     */
    public static final String DEFAULT_ALARM_PERIOD = "[00:00:00-23:59:59]";
    public static final String CALLER = "caller";

    /**
     * Upload type codes 0 to 4 and 8; 5 to 7 are not defined here.
     */
    public static final int UPLOAD_FILE_TYPE_CONFIG = 0;
    public static final int UPLOAD_FILE_TYPE_FIRMWARE = 1;
    public static final int UPLOAD_FILE_TYPE_AUDIO = 2;
    public static final int UPLOAD_FILE_TYPE_PRODUCT_TEST = 3;
    public static final int UPLOAD_FILE_TYPE_HUMAN_FACE = 4;
    public static final int UPLOAD_FILE_TYPE_ALGORITHM = 8;

    public final static String APP_NAME = "ixletro";
    /**
     * Boxed and not final, so it is shared mutable state that any caller can change.
     */
    public static Boolean isHiddenEventModeOrdinaryRecord = false;

    /**
     * 256 / 2 = 128 and 384 / 3 = 128, so this width-to-height ratio equals the 2:3 crop ratio
     * below.
     */
    public final static int FACE_YUV_WIDTH                = 256;
    public final static int FACE_YUV_HEIGHT               = 384;
    public final static int FACE_CROP_RATIO_X = 2;
    public final static int FACE_CROP_RATIO_Y = 3;
    public final static int FACE_DETECT_THRESHOLD = 3;      //检测灵敏度系统值大于2，标准值3

    /*
      *人脸及车牌识别
      */
    public static final int FACE_LIST_TYPE_ALL          = 0;  //人脸列表:全部
    public static final int FACE_LIST_TYPE_WHITE        = 1;  //人脸列表:白名单
    public static final int FACE_LIST_TYPE_BLACK        = 2;  //人脸列表:黑名单
    public static final int FACE_LIST_TYPE_STRANGER     = 3;  //人脸列表:陌生人

    /**
     * Detection device types 0 to 3.
     */
    public final static int DETECT_DEVICE_TYPE_DEFAULT = 0;
    public final static int DETECT_DEVICE_TYPE_IOT = 1;
    public final static int DETECT_DEVICE_TYPE_FACE = 2;
    public final static int DETECT_DEVICE_TYPE_MOTIONDETECTUI = 3;

    //播放麽界面摄像头是否由权限控制
    public static final int RIGHT_CONTROL_NO = 0;
    public static final int RIGHT_CONTROL_YES = 1;
    /**
     * -1 separates a device with no capacity set from explicit no (0) and yes (1).
     */
    public static final int RIGHT_CONTROL_NO_CAPACITY_SET = -1;
    /**
     * The values are wrapped in bars, so a contains check on a bar-delimited list matches "|1|"
     * without also matching an entry such as "|12|".
     */
    public static final String VALUE_ADDED_SERVICE_CLOUD_STORAGE_TUYA = "|1|";
    public static final String VALUE_ADDED_SERVICE_CLOUD_STORAGE_TENCENT = "|2|";
    /**
     * Provider codes 0 and 1. Unknown is -2, which keeps it apart from CLOUD_STORAGE_NO_OPENED
     * (-1).
     */
    public static final int    CLOUD_STORAGE_TUYA = 0; //涂鸦
    public static final int    CLOUD_STORAGE_TX = 1; //腾讯
    public static final int    CLOUD_STORAGE_UNKNOWN = -2;

    /**
     * 24 × 60 × 10 = 14,400 seconds, which is four hours per query.
     */
    public static final int GET_TENCENT_CLOUD_STORAGE_EVENTS_SIZE = (24 * 60 * 10); //每次查询时间（单位：秒）
    public static final int CLOUD_STORAGE_USING = 1;
    /**
     * These mode values 1 and 2 match the types listed in the note above the cloud-storage states.
     */
    public static final int CLOUD_STORAGE_ALL_DAY_MODE = 1;
    public static final int CLOUD_STORAGE_EVENT_MODE = 2;

    //Ijkplayer 播放状态
    public static final int IJK_PLAYER_STOP = 0;
    public static final int IJK_PLAYER_INITIAL = 1;
    public static final int IJK_PLAYER_PREPARED = 2;

    public static final int ALARM_MUSIC_MODE_NORMAL = 0;
    public static final int ALARM_MUSIC_MODE_SCENE = 1;
    public static final String ALARM_MUSIC_MODE = "ALARM_MUSIC_MODE";

    public static final int ALARM_QUERY_BY_ONE_DEVICE = 0;
    public static final int ALARM_QUERY_BY_ALARM_FRAGMENT = 1;

    public static final int ALARM_TYPE_DETECTION = 0;
    public static final int ALARM_TYPE_CLOUD_STORAGE = 1;

    /**
     * 10 × 60 = 600 seconds between list refreshes; the events bias is 60 seconds.
     */
    public static final int CLOUD_ALARM_LIST_REFRESH_INTERVAL_TIME = 10*60; //单位：秒
    public static final int CLOUD_ALARM_QUERY_EVENTS_BIAS = 1*60; //单位：秒
    /**
     * Both refresh sizes are 6 × 10 = 60, so the first load and pull-up loads use the same amount.
     */
    public static final int CLOUD_ALARM_LIST_REFRESH_SIZE = 6*10; //单位：秒
    public static final int CLOUD_ALARM_LIST_REFRESH_SIZE_PULL_UP = 6*10; //单位：秒
    /**
     * 10 × 60 = 600 seconds.
     */
    public static final int IJK_ENCRYPT_URL_EXPIRE_TIME = 10*60; //单位：秒

    /**
     * Device subtypes 0 to 5 cover wired, Wi-Fi, combined and 4G variants.
     */
    public static final int DEV_SUBTYPE_WIRED_DEF = 0;
    public static final int DEV_SUBTYPE_WIFI_WIRED = 1;
    public static final int DEV_SUBTYPE_WIFI = 2;
    public static final int DEV_SUBTYPE_4G = 3;
    public static final int DEV_SUBTYPE_WIRED = 4;
    public static final int DEV_SUBTYPE_WIRED_NO_SDCARD = 5;
    /**
     * Declared out of numeric order: wireless 0, wired 1, NVR 2.
     */
    public static final int ADD_DEVICE_FROM_WIRELESSADD = 0;
    public static final int ADD_DEVICE_FROM_NVR_ADD = 2;
    public static final int ADD_DEVICE_FROM_WIREADD = 1;

    public static final int FourG_ERROR_MESSAGE_GET_DEVINFO = 0;
    public static final int FourG_ERROR_MESSAGE_GET_BIND_STATUS = 1;
    public static final int FourG_ERROR_MESSAGE_OFFLINE = 2;

    /**
     * -1 marks the state before any P2P connection, so 0 can mean the connection succeeded.
     */
    public static final int FourG_BIND_STATE_INITIAL = -1;
    public static final int FourG_BIND_STATE_P2P_CONNECT_OK = 0;

    public static final int CHANNEL_COPY_TYPE_ALL = 0;
    public static final int CHANNEL_COPY_TYPE_CUSTOMISE = 1;

    public static final String SPEED_TEST_QOS_STRING = "qos";
    /**
     * Speed-test errors are negative so they cannot be confused with the phase codes 0 to 5 below.
     */
    public static final int SPEED_TEST_ERR_NOT_INTERNET = -1;
    public static final int SPEED_TEST_ERR_NOT_FIND_SERVER = -2;

    public static final int SPEED_TEST_LATENCY = 0;
    public static final int SPEED_TEST_DOWNLOAD = 1;
    public static final int SPEED_TEST_UPLOAD = 2;
    public static final int SPEED_TEST_BEGIN = 3;
    public static final int SPEED_TEST_END = 4;
    public static final int SPEED_TEST_QOS = 5;

    /**
     * QoS ratings rise from bad (0) to good (2).
     */
    public static final int SPEED_TEST_QOS_BAD = 0;
    public static final int SPEED_TEST_QOS_COMMON = 1;
    public static final int SPEED_TEST_QOS_GOOD = 2;
    public static final int GO_TO_SPEED_TEST_REPORT = 9020;

    /**
     * P2P type codes 10 and 11 stay clear of the small 0-based codes used elsewhere.
     */
    public static final int DEVICE_P2P_TYPE_TPS = 10;
    public static final int DEVICE_P2P_TYPE_TUYA = 11;

    //云存储状态对应的显示文字
    public static int getCloudStorageStateResId(int state) {
        switch (state) {
            case CLOUD_STORAGE_NO_OPENED:
                return R.string.no_opened;
            case CLOUD_STORAGE_OPENED:
                return R.string.purchased;
            case CLOUD_STORAGE_EXPIRED:
                return R.string.expired;
            case CLOUD_STORAGE_CLOSED:
                return R.string.no_opened;
            default:
                return R.string.using;
        }
    }
}
