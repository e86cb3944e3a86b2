package com.ixletro.app.ixletro.ui;

/**
 * Intent extra keys shared by the screens.
 */
public class Constant {

    /** String: id of the device a screen works on. */
    public static final String EXTRA_DEVICE_ID = "device_id";
    /** int: which smart detection a screen configures (0, 1 or 2). */
    public static final String SMART_DETECT_TYPE = "smart_detect_type";

    /** String: path of an alarm picture to show full screen. */
    public static final String EXTRA_ALARM_PICTURE_PATH = "alarm_picture_path";
    /** long: alarm time in ms where replay starts. */
    public static final String EXTRA_ALARM_REPLAY_TIME = "alarm_replay_time";
    /** boolean: replay was opened from the alarm list. */
    public static final String EXTRA_FROM_ALARM_REPLAY = "from_alarm_replay";
    /** boolean: replay from cloud storage rather than the device. */
    public static final String EXTRA_IS_CLOUD_REPLAY = "is_cloud_replay";
    /** int: size of the device's alarm audio file. */
    public static final String EXTRA_AUDIO_ALARM_FILE_SIZE = "audio_alarm_file_size";

    /** int: bind status / cloud id of a device just bound. */
    public static final String EXTRA_BIND_DEVICE_CLOUD_ID = "bind_device_cloud_id";
    /** String: serial number of the device being bound. */
    public static final String EXTRA_BIND_DEVICE_SN = "bind_device_sn";
    /** int: cloud id of a bound device the main screen should play. */
    public static final String EXTRA_PLAY_BIND_DEVICE_CLOUD_ID = "play_bind_device_cloud_id";
    /** boolean: the main screen should search for Wi-Fi cameras. */
    public static final String AUTO_SEARCH_WIFI_CAMERA = "auto_search_wifi_camera";
    /** String: device info handed to the main screen after adding. */
    public static final String DEVICE_INFO_KEY = "device_info";
    /** String: device list content handed to the main screen after adding. */
    public static final String DEVICE_LIST_CONTENT_KEY = "device_list_content";

    /** int: 1 when the main screen is opened after a successful login. */
    public static final String EXTRA_LOGIN_SUCCEED = "login_succeed";

    /** boolean: true binds a phone number, false an e-mail address. */
    public static final String EXTRA_USER_BIND_PHONE = "user_bind_phone";
    /** boolean: true changes an existing binding. */
    public static final String EXTRA_USER_BIND_IS_MODIFY = "user_bind_is_modify";

    /** String: username of a newly registered account. */
    public static final String REG_USER_KEY = "reg_user";
    /** String: password of a newly registered account. */
    public static final String REG_PASSWORD_KEY = "reg_password";
}
