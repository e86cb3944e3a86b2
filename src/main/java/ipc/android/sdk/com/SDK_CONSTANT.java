/*
 * Collects the SDK's shared codes as static fields, so calling code can compare results and
 * message types against names instead of bare numbers or strings. Most groups are error codes for
 * a single operation. The same small numbers recur across those groups with different meanings, so
 * a code only makes sense together with the call that returned it. Other groups hold size limits,
 * device alarm and event types, message identifiers built as offsets from TPS_MSG_BASE, player and
 * connection event numbers, audio type names and PTZ command strings. Apart from two mutable
 * booleans, every field is a final compile-time constant, so nothing has to be initialised or
 * called in any order before use.
 */
package ipc.android.sdk.com;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument
 * one. Instances carry no state, and the class is meant to be read through its static names.
 * Because the final fields hold constant expressions, javac copies their values into each class
 * that reads them. After changing any value here, every dependent class must be recompiled, or it
 * keeps the old number.
 */
public class SDK_CONSTANT {
	/**
	 * This is one of only two fields here that are not final, so code anywhere can change it at
	 * runtime and later readers see the new value. It is also not volatile. A write made on one
	 * thread is therefore not guaranteed to become visible to another thread unless other
	 * synchronisation orders the two accesses.
	 */
	public static boolean IS_CHECK_DEVICE_ONLINE = false;
	/**
	 * This second mutable flag starts as true, while the flag above starts as false. Neither flag
	 * is a compile-time constant, so readers load the current value at runtime rather than an
	 * inlined copy. This also means neither can be used as a constant in a switch case or an
	 * annotation.
	 */
	public static boolean IS_DEVICE_LIST_EXPAND = true;
	/**
	 * These are fixed length limits for text and identifier fields. The shown code gives them no
	 * unit, so use them only where the receiving buffer or API defines the same one. Two of the
	 * limits here share the value 256, and the two account credential limits share 40. Matching
	 * numbers do not make the names interchangeable.
	 */
	public static final int MAX_IP_NAME_LEN = 256;
	public static final int MAX_USER_NAME_LEN = 64;
	public static final int MAX_DEVICETYPE_LEN_NETSDK = 128;
	public static final int MAX_SALESAREA_LEN_NETSDK = 32;
	public static final int MAC_ADDRESS_LEN = 256;
	public static final int ACCOUNT_NAME_MAX_LEN = 40;
	public static final int ACCOUNT_PASSWORD_MAX_LEN = 40;
	public static final int ACCOUNT_STATUS_MAX_LEN = 8;
	
	
	/**
	 * This second run of size and count limits ranges from 16 to 256. MAX_VIDEO_CHAN and
	 * MAX_CYCLE_CHAN are both 16, and MAX_ACCOUNT_COUNT is 20. As inlined constants, any array
	 * sized from them in another class keeps the old size until that class is recompiled.
	 */
	public static final int SERIALNO_LEN = 48;
	public static final int MAX_VIDEO_CHAN = 16;
	public static final int MAX_CYCLE_CHAN = 16;
	public static final int MAX_ACCOUNT_COUNT = 20;
	public static final int MAX_IPC_SERIALNUMBER = 32;
	public static final int MAX_VIDEO_CONFIG_LEN = 256;
	public static final int MAX_VIDEO_AUDIO_CODEC_LEN = 32;
	public static final int MAX_EMAIL_MOBILE_LEN = 32;
	public static final int MAX_ALARM_DATA = 128;
	
	/**
	 * These three limits mix final-placement styles ("static final" and "final static"), which
	 * Java treats identically. SZ_INFO_LEN at 1440 is the largest size in the file, and
	 * DEV_FILE_LEN is 1024.
	 */
	public static final int GROUP_NAME_MAX_LEN = 32;
	public final static int VS_DEV_ID_LEN = 32;
	public final static int SZ_INFO_LEN = 1440;
	public final static int DEV_FILE_LEN = 1024;
		
	/**
	 * This group's results run from 0 to 5 with 0 meaning success. The same numbers 1 to 5 appear
	 * in several other groups below with different meanings. For example, 1 is not logged in here,
	 * an empty id in the md_ group and an invalid IP in the error_ group, so a caller must match
	 * the code against the group of the operation it called.
	 */
	public static final int  ac_error_null=0;//无错误
	public static final int  ac_error_user_not_login=1;//用户未登录
	public static final int  ac_error_auth_invalidate=2;//auth_hex字符串不合法
	public static final int  ac_error_friend_null=3;//好友不存在
	public static final int  ac_error_netword=4;//网络错误
	public static final int  ac_error_other=5;//其他
	
	/**
	 * This group's results run from 0 to 7. Both "not logged in" and "other" sit at different
	 * numbers than in the ac_ group above (6 and 7 here versus 1 and 5 there). Code that
	 * translates results to messages cannot share one table between the two groups.
	 */
	public static final int  md_error_null=0;//无错误
	public static final int  md_error_id_null=1;//好友id为空
	public static final int  md_error_name_null=2;//好友名字为空
	public static final int  md_error_dev_notfind=3;//设备不存在
	public static final int  md_error_user_psw=4;//用户密码不正确
	public static final int  md_error_connect_failed=5;//链接服务器失败
	public static final int  md_error_user_not_login=6;//用户未登录
	public static final int  md_error_other=7;//其他
	
	/**
	 * This group's results run from 0 to 6, with 0 as success and 6 as the catch-all. Codes 4 and
	 * 5 reject a page number and a time value, which matters to any code that builds paged or
	 * time-bounded queries.
	 */
	public static final int  sa_error_null=0;//无错误
	public static final int  sa_error_id_null=1;//设备ID为空
	public static final int  sa_error_dev_notfind=2;//设备无告警
	public static final int  sa_error_no_right=3;//用户无权限
	public static final int  sa_error_page=4;//页码不正确
	public static final int  sa_error_time=5;//时间不正确
	public static final int  sa_error_other=6;//其他错误
/************************************* 错误码 ***********************************/
	
	public static final int 	ERR_NONE = 0;
	/**
	 * This group holds general SDK results. Apart from ERR_NONE at 0, every value is negative and
	 * they run without a gap from -100 down to -122, one lower per constant in declaration order.
	 * Their sign keeps them distinct from the positive per-operation groups, but the sm_ group and
	 * several server groups below are negative too.
	 */
	public static final int 	ERR_OUTOFF_MEMORY = -100;
	public static final int 	ERR_INVALID_ADDR = -101;
	/**
	 * The trailing note means that after this code the caller should refresh its data, so handlers
	 * treat it as a signal to reload rather than as a final failure.
	 */
	public static final int 	ERR_SOCKET = -102;			/* 需要重新刷新数据 */
	public static final int 	ERR_NOT_FIND_DEV = -103;    /* 在线设备列表不存在此设备 */

	public static final int 	ERR_DEV_LOCK = -104;        /* 设备被人使用而上锁 */
	public static final int 	ERR_USER_PASSWORD = -105;	/* 用户名或密码不正确 */
	public static final int 	ERR_RTSP_REALPLAY = -106;	/* RTSP请求实时流失败 */
	public static final int 	ERR_RTSP_STOPPLAY = -107;
	public static final int 	ERR_INVALID_XML = -108;

	/**
	 * Codes -109 to -113 cover the peer-to-peer and UPnP connection paths, and -114 to -122
	 * continue the same run. A caller checking for connection loss has to test several of these
	 * values individually, because they do not share a range boundary with other kinds of failure.
	 */
	public static final int 	ERR_P2P_SVR_LOGIN_FAILED = -109;  /* 登陆P2P服务器失败 */
	public static final int 	ERR_P2P_DISCONNECTED = -110;      /* P2P连接被断开 */
	public static final int 	ERR_P2P_AUTH_FAILED = -111;       /* P2P连接 认证失败 */
	public static final int 	ERR_UPNP_DISCONNECT = -112;       /* 和设备连接丢失 */
	public static final int 	ERR_UPNP_DEV_AUTH_FAILED = -113;  /* 设备认证失败 */

	public static final int 	ERR_PLAY_FAILED = -114;           /* 回放失败*/
	public static final int 	ERR_AUDIO_NOT_START = -115;       /* 音频没有启动*/
	public static final int 	ERR_AUTHCODE_NULL = -116;       /* 调用GetDeviceAuth后der32没8字节的授权码为空,APP层要重新调用GetDeviceAuth	*/
	/**
	 * The note sets an order of calls: InitSDK must run before any other SDK call. Calling
	 * earlier, or without the session InitSDK provides, yields -117.
	 */
	public static final int 	ERR_INVALID_SESSION = -117;	    /* 没有调用InitSDK获取session接口,或者没有调用InitSDK之前调用SDK相关函数接口 */
	public static final int 	ERR_INVALID_RANDOM_DATA = -118;	/* 无效的随机数, 后面2个接口都需要传递随机数 */
	public static final int 	ERR_RSP_TIMEOUT = -119;	    	/* 与设备通信命令超时,APP层要检测是否联网,或者设备是否正常*/
	public static final int 	ERR_P2P_DEV_NOT_ALLOW_REPLAY = -120;/* P2P设备不支持本地回放,返回值 */
	public static final int 	ERR_NVR_CHANNEL_OFFLINE = -121;	    /* NVR通道不在线 */
	public static final int 	ERR_USER_NOT_FIND = -122;	    	/* 用户登录通道号找不到,错误码 */
/***************************************服务器返回信息的错误码**************************************/

	public static final int 	ERR_NO_INIT_LIB = -201;
	/**
	 * These are the server-side error codes. ERR_USER_NOT_LOGIN is -203 but is declared before
	 * ERR_INVALID_PARAMETER at -202, so go by value and not by line order. From -204 the run
	 * continues without a gap down to -227.
	 */
	public static final int 	ERR_USER_NOT_LOGIN = -203;
	public static final int 	ERR_INVALID_PARAMETER = -202;
	public static final int 	ERR_LIB_FREE = -204;
	public static final int 	ERR_BUFFER_IS_SMALL = -205;
	public static final int 	ERR_DATA_FORMAT_ERROR = -206;
	public static final int 	ERR_SAVE_DATA_FAILED = -207;
	public static final int 	ERR_NO_MORE_DATA = -208;
	/**
	 * Codes -209 to -212 concern the key count, the random value and decryption. Together with
	 * -118 and -210 above, a random-value failure can surface under more than one number depending
	 * on where it is detected.
	 */
	public static final int 	ERR_PAR_NO_CARRY_ENC_NUM = -209;                                       /*  密钥个数是0 */
	public static final int 	ERR_NOT_GET_RANDOM_DATA = -210;                                        /*   因为返回包头字段code为1，说明后台程序获取随机数失败 */
	public static final int 	ERR_ILLEGAL_RANDOM_DATA = -211;                                       /*  非法的随机数  */
	public static final int 	ERR_DECRYPTION_DATA_FAILURE = -212;                                    /*  数据解密失败  */
	public static final int 	ERR_NO_LOGIN_WECHAT= -213;                                             /* 该用户还未登录微信公众号 */
	public static final int 	ERR_INVALID_CODE_TOKEN= -214;                                          /*  检验失败，code或token无效*/
	public static final int 	ERR_INVALID_UNIONID = -215;                                              /*  获取UNIONID失败  */
	public static final int 	ERR_CONNECT_DATABASE_FAILURE = -216;                                   /*  连接数据库失败  */
	public static final int 	ERR_WECHAT_RELATE_USER_FAILURE = -217;                                 /*  绑定微信公众号失败  */
	public static final int 	ERR_WECHAT_RELATE_USER_TYPE_ERROR= -218;                               /*  微信公众号绑定的用户已是级联或子账号 */
	public static final int 	ERR_ILLEGAL_USERNAME_OR_PASSWORD = -219;
	public static final int 	ERR_WECHAT_NOT_BIND_USER = -220;                                       /*  该微信未绑定用户  */
	public static final int 	ERR_USERNAME_NOT_MODIFY = -221;                                        /*  用户名不允许修改  */
	public static final int 	ERR_USERNAME_ALREADY_USED = -222;
	public static final int 	ERR_NO_RIGHT_CALL_FUNCTION = -223;
	public static final int 	ERR_NVR_CHANNEL_UNCONNECTED = -224;
    /**
     * The last three server codes, -225 to -227, all describe a frozen or locked account. A
     * handler that only checks -226 will pass the other two to its default branch.
     */
    public static final int 	ERR_WECHAT_ACCOUNT_FROZEN	 = -225;				                           /*  账号被冻结 */
	public static final int 	ERR_USER_ACCOUNT_FROZEN	 = -226;				                               /*  此用户已被冻结，暂时无法登陆  */
    public static final int 	ERR_USER_ACCOUNT_LOCKED	 = -227;				                               /*  账号被锁定 */

	/**
	 * This value, -199, sits just above the -200 declared below and outside the -201 to -227 run,
	 * even though it appears among the server codes. A range test written as "value between -227
	 * and -201" will not match it.
	 */
	public static final int 	ERR_NVR_CHANNEL_RIGHT_PREVIEW = -199;	  /* 只允许预览,不允许修改参数*/


	/**
	 * This value of -200 is the only "unknown" result in the negative ERR_ families. It lies
	 * between the -199 code above and the first server code at -201.
	 */
	public static final int ERR_UNKOWN = -200;
	
	/**
	 * Unlike the positive friend and message groups, this group is negative, running from -10 to
	 * -15 with no zero entry. A success test written as "result >= 0" still separates these from
	 * success. However, -10 to -15 do not overlap the ERR_ ranges, so they need their own branch.
	 */
	public static final int    sm_error_user_not_login=-10;//用户未登录
	public static final int    sm_error_friend_invalidate=-11;//auth_hex字符串不合法
	public static final int    sm_error_friend_null=-12;//好友不存在
	public static final int    sm_error_msg_null=-13;//消息不存在
	public static final int    sm_error_network=-14;//网络错误
	public static final int    sm_error_other=-15;//其他
	
//设备报警定义
	public static final int TPS_ALARM_NONE = 0;
	/**
	 * Alarm type codes 1 to 10 form the first run, after TPS_ALARM_NONE at 0. The next declared
	 * value jumps to 21, so 11 to 20 have no name in this class and a switch over alarm types
	 * reaches its default branch for them.
	 */
	public static final int TPS_ALARM_FIRE = 1;                             //输入报警
	public static final int TPS_ALARM_SMOKE = 2;                            //烟感报警
	public static final int TPS_ALARM_INFRARED = 3;                         //红外报警
	public static final int TPS_ALARM_GAS = 4;                              //瓦斯报警
	public static final int TPS_ALARM_TEMPERATURE = 5;                      //温感报警
	public static final int TPS_ALARM_GATING = 6;                           //门磁报警
	public static final int TPS_ALARM_MANUAL = 7;                           //紧急按钮报警
	public static final int TPS_ALARM_FRAME_LOST = 8;                       //丢帧报警
	public static final int TPS_ALARM_MOTION = 9;                           //移动侦测报警
	public static final int TPS_ALARM_MASKED = 10;                          //遮挡报警
	/**
	 * The second alarm run starts at 21 and pairs related events on neighbouring numbers. For
	 * example, link down and up are 21 and 22, USB plug and unplug are 23 and 24, and the two SD
	 * slots take 25 to 28.
	 */
	public static final int TPS_ALARM_LINKDOWN = 21;                        //网络中断
	public static final int TPS_ALARM_LINKUP = 22;                          //网络恢复
	public static final int TPS_ALARM_USB_PLUG = 23;                        //USB插入
	public static final int TPS_ALARM_USB_UNPLUG = 24;                      //USB拔出
	public static final int TPS_ALARM_SD0_PLUG = 25;                        //SD0插入
	public static final int TPS_ALARM_SD0_UNPLUG = 26;                      //SD0拔出
	public static final int TPS_ALARM_SD1_PLUG = 27;                        //SD1插入
	public static final int TPS_ALARM_SD1_UNPLUG = 28;                      //SD1拔出
	/**
	 * Free-space warnings take 29, 30 and 31 for USB, SD0 and SD1, and the general
	 * extended-storage warning follows later at 37.
	 */
	public static final int TPS_ALARM_USB_FREESPACE_LOW = 29;               //USB剩余空间低
	public static final int TPS_ALARM_SD0_FREESPACE_LOW = 30;               //SD0剩余空间低
	public static final int TPS_ALARM_SD1_FREESPACE_LOW = 31;               //SD1剩余空间低
	public static final int TPS_ALARM_VIDEO_LOST = 32;						//信号丢失
	public static final int TPS_ALARM_VIDEO_COVERD = 33;					//视频遮挡
	public static final int TPS_ALARM_MOTION_DETECT = 34;					//移动检测报警
	public static final int TPS_ALARM_GPIO3_HIGH2LOW = 35;					//GPIO3高电平变低电平
	public static final int TPS_ALARM_GPIO3_LOW2HIGH = 36;					//GPIO3低电平变高电平
	public static final int TPS_ALARM_STORAGE_FREESPACE_LOW = 37;           //扩展存储剩余空间低
	/**
	 * Recording start, finished and failed take 38, 39 and 40. The existing comments say the first
	 * two mark the boundary of one file, not of a whole recording session.
	 */
	public static final int TPS_ALARM_RECORD_START = 38;                    //录像开始,以文件为单位的开始
	public static final int TPS_ALARM_RECORD_FINISHED = 39;                 //录像结束，以文件为单位的结束
	public static final int TPS_ALARM_RECORD_FAILED = 40;                   //录像失败，无法录像
	public static final int TPS_ALARM_GPS_INFO = 41;                        //GPS信息
	public static final int TPS_ALARM_EMERGENCY_CALL = 42;                  //紧急呼叫
	public static final int TPS_ALARM_IOALARM_ON = 41;                       //IO输入报警开始
	public static final int TPS_ALARM_IOALARM_OFF = 42;                      //IO输入报警结束
	/**
	 * This constant sits in the non-TST run but holds 76, which belongs to the TST series. It
	 * pairs with TPS_ALARM_TST_IOALARM_ON at 75, declared further down. The values, not the
	 * declaration position, decide which series a code falls in.
	 */
	public static final int TPS_ALARM_TST_IOALARM_OFF = 76;                  //IO输入报警结束
	/**
	 * The last codes of this run are 43, 44 and 45, declared after entries that reuse 41 and 42.
	 */
	public static final int TPS_ALARM_JPEG_CAPTURED = 43;                   //抓拍到图片时产生的报警
	public static final int TPS_ALARM_RS485_DATA = 44;                      //拟合后上报数据报警
	public static final int TPS_ALARM_SAME_IP = 45;                         //相同的ip地址
	
	/**
	 * The TST alarm series starts at 60 and counts up without a gap to 75. It then continues at
	 * 77, with 76 declared above, and runs on to 95. Because these never fall below 60, a handler
	 * can tell this series apart from the 1 to 45 series by value alone.
	 */
	public static final int TPS_ALARM_TST_NO = 60;                          //无故障
	public static final int TPS_ALARM_TST_DISKFULL = 61;                    //磁盘满
	public static final int TPS_ALARM_TST_DISKERROR = 62;                   //磁盘错误
	public static final int TPS_ALARM_TST_RETICLEDISCONNECT = 63;           //网络连接断开
	public static final int TPS_ALARM_TST_IPCONFLICT = 64;                  //IP冲突
	public static final int TPS_ALARM_TST_ILLEGEACCESS = 65;                //非法访问
	public static final int TPS_ALARM_TST_VIDEOSTANDARDEXCEPTION = 66;      //视频标准不匹配
	public static final int TPS_ALARM_TST_VIDEOEXCEPTION = 67;              //摄像头采集异常（包括无信号、采集图像异常）
	public static final int TPS_ALARM_TST_ENCODEERROR = 68;                 //码流编码错误
	/**
	 * Codes 69 to 74 cover motion, region, video loss and masking in this series. They hold
	 * different numbers from TPS_ALARM_MOTION at 9, TPS_ALARM_VIDEO_LOST at 32 and
	 * TPS_ALARM_MASKED at 10, so a handler that reacts to motion must list both numbers.
	 */
	public static final int TPS_ALARM_TST_TST_NO = 69;                      //移动侦测
	public static final int TPS_ALARM_TST_TST_IN = 70;      //移动检测区域内
	public static final int TPS_ALARM_TST_TST_MOTION = 71;  //产生移动侦测
	public static final int TPS_ALARM_TST_TST_VIDEOLOSS = 72;   //视频丢失
	public static final int TPS_ALARM_TST_TST_EXCEPION = 73;    //检测区域遮挡
	public static final int TPS_ALARM_TST_TST_MASK = 74;        //遮盖区域 

	public static final int TPS_ALARM_TST_IOALARM_ON = 75;      //IO输入报警开始
	/**
	 * Code 77 follows 75 and skips 76, which is declared earlier in the file.
	 */
	public static final int TPS_ALARM_TST_DISKGROUP_ERROR = 77; //录像分组发生错误
	
	/**
	 * From 78 to 95 each detection type is a pair in which the start code is even and the end code
	 * is the start plus one. For example, face start is 84 and its end is 85. For any start code s
	 * in this range, s + 1 is its matching end, and s & ~1 maps either code of a pair back to the
	 * start.
	 */
	public static final int TPS_ALARM_TST_REGIONAL_ON = 78; //区域入侵报警开始
	public static final int TPS_ALARM_TST_REGIONAL_OFF = 79;    //区域入侵报警结束
	public static final int TPS_ALARM_TST_CROSSBORDER_ON = 80;  //越界侦测报警开始
	public static final int TPS_ALARM_TST_CROSSBORDER_OFF = 81; //越界侦测报警结束
	public static final int TPS_ALARM_TST_HUMANFORM_ON = 82;    //有人形报警开始
	public static final int TPS_ALARM_TST_HUMANFORM_OFF = 83;   //有人形报警结束
	public static final int TPS_ALARM_TST_HUMANFACE_ON = 84;    //有人脸报警开始
	public static final int TPS_ALARM_TST_HUMANFACE_OFF = 85;   //有人脸报警结束
	public static final int TPS_ALARM_TST_LICENSEPLATE_ON = 86; //有车牌报警开始
	public static final int TPS_ALARM_TST_LICENSEPLATE_OFF = 87;//有车牌报警结束
	public static final int TPS_ALARM_TST_VEHICLETYPE_ON = 88;  //车型识别报警开始
	public static final int TPS_ALARM_TST_VEHICLETYPE_OFF = 89; //车型识别报警结束
	public static final int TPS_ALARM_TST_ANIMAL_DETECT_ON = 90;//有动物报警开始
	public static final int TPS_ALARM_TST_ANIMAL_DETECT_OFF = 91;//有动物报警结束
	public static final int TPS_ALARM_TST_TUMBLE_ON = 92;       //有倒地报警开始
	public static final int TPS_ALARM_TST_TUMBLE_OFF = 93;      //有倒地报警结束
	public static final int TPS_ALARM_TST_HIGH_PARABOLA_ON = 94;  //有高空抛物报警开始
	public static final int TPS_ALARM_TST_HIGH_PARABOLA_OFF = 95; //有高空抛物报警结束

//设备事件定义
	public static final int TPS_EVENT_NONE = 0;
	/**
	 * Device event codes follow TPS_EVENT_NONE at 0 and count up to 18 without a gap. They share
	 * numbers with the alarm codes above (for example, 1 is a fire alarm there and a USB plug-in
	 * event here), so the message type decides which table applies.
	 */
	public static final int TPS_EVENT_USB_PLUGIN = 1;
	public static final int TPS_EVENT_USB_UNPLUG = 2;
	/**
	 * The plug and unplug events come in odd/even pairs: USB takes 1 and 2, slot SD1 takes 3 and
	 * 4, and slot SD2 takes 5 and 6. The alarm codes name their slots SD0 and SD1 instead.
	 */
	public static final int TPS_EVENT_SD1_PLUGIN = 3;
	public static final int TPS_EVENT_SD1_UNPLUG = 4;
	public static final int TPS_EVENT_SD2_PLUGIN = 5;
	public static final int TPS_EVENT_SD2_UNPLUG = 6;
	public static final int TPS_EVENT_RECORD_START = 7;
	public static final int TPS_EVENT_RECORD_FINISHED = 8;
	public static final int TPS_EVENT_RECORD_FILE_REMOVED = 9;
	public static final int TPS_EVENT_RECORD_DIR_REMOVED = 10;
	/**
	 * Firmware and configuration updates take 11 to 15, with one start code followed by separate
	 * OK and failed codes. A handler waiting for the outcome of a firmware update should treat
	 * both 12 and 13 as ending the wait.
	 */
	public static final int TPS_EVENT_START_UPDATE_FIRMWARE = 11;
	public static final int TPS_EVENT_UPDATE_FIRMWARE_OK = 12;
	public static final int TPS_EVENT_UPDATE_FIRMWARE_FAILED = 13;
	public static final int TPS_EVENT_UPDATE_CONFIG_OK = 14;
	public static final int TPS_EVENT_UPDATE_CONFIG_FAILED = 15;
	public static final int TPS_EVENT_REBOOT = 16;
	public static final int TPS_EVENT_GPS_INFO = 17;
	public static final int TPS_EVENT_OTHER = 18;

	/**
	 * TPS_MSG_BASE is 8192, which is 0x2000, and every message identifier below is this base plus
	 * a hex offset. Since each is a constant expression of constants, each is itself a
	 * compile-time constant and can be a switch case label. Changing the base shifts every
	 * identifier at once.
	 */
	public static final int TPS_MSG_BASE = 8192;
	/**
	 * For example, 8192 + 0x01 gives 8193 for login success and 8192 + 0x02 gives 8194 for login
	 * failure. Offset 0x03 appears much later as TPS_MSG_NOTIFY_DEV_DATA.
	 */
	public static final int TPS_MSG_NOTIFY_LOGIN_OK = (TPS_MSG_BASE+0x01);         	//登录成功
	public static final int TPS_MSG_NOTIFY_LOGIN_FAILED = (TPS_MSG_BASE+0x02);      	//登录失败
	public static final int TPS_MSG_RSP_ADDWATCH = (TPS_MSG_BASE+0x04);            		//监控消息返回
	public static final int TPS_MSG_RSP_PTZREQ = (TPS_MSG_BASE+0x05);               	//云台请求返回
	public static final int TPS_MSG_RSP_PTZACTION = (TPS_MSG_BASE+0x06);            	//点动作返回
	public static final int TPS_MSG_RSP_TALK = (TPS_MSG_BASE+0x07);                 	//对讲请求返回
	public static final int TPS_MSG_RSP_TALK_CLOSE = (TPS_MSG_BASE+0x08);           	//关闭对讲返回
	public static final int TPS_MSG_NOTIFY_CONFIG_CHANGED = (TPS_MSG_BASE+0x09);    	//配置改变
	/**
	 * Alarm messages are 8192 + 0x0A = 8202 and device events are 8192 + 0x0B = 8203. The codes
	 * carried inside those messages come from the TPS_ALARM_ and TPS_EVENT_ tables above.
	 */
	public static final int TPS_MSG_ALARM = (TPS_MSG_BASE+0x0A);                    	//告警
	public static final int TPS_MSG_EVENT = (TPS_MSG_BASE+0x0B);                    	//设备事件
	public static final int TPS_MSG_P2P_INIT_FAILED = (TPS_MSG_BASE+0x0C);          	//P2P初始化失败
	public static final int TPS_MSG_P2P_SELF_ID = (TPS_MSG_BASE+0x0D);              	//P2P获取自身ID
	public static final int TPS_MSG_P2P_CONNECT_OK = (TPS_MSG_BASE+0x0E);           	//P2P连接连通
	public static final int TPS_MSG_REC_STOP = (TPS_MSG_BASE+0x0F);                 	//录像停止
	public static final int TPS_MSG_RSP_START_ALERTOR_BIND = (TPS_MSG_BASE+0x10);   	//请求绑定报警器返回
	public static final int TPS_MSG_RSP_STOP_ALERTOR_BIND = (TPS_MSG_BASE+0x11);    	//停止进入绑定模式返回
	public static final int TPS_MSG_RSP_GET_ALERTOR_LIST_FAILED = (TPS_MSG_BASE+0x12);//获取报警器绑定列表失败
	public static final int TPS_MSG_RSP_GET_ALERTOR_LIST_OK = (TPS_MSG_BASE+0x13);  	//获取报警器绑定列表成功
	public static final int TPS_MSG_RSP_DEL_ALERTOR_BIND = (TPS_MSG_BASE+0x14);     	//删除报警器绑定成功
	public static final int TPS_MSG_RSP_SECURITY_SET = (TPS_MSG_BASE+0x15);     		//设置设防信息返回
	public static final int TPS_MSG_RSP_ALERTOR_ALIAS_SET = (TPS_MSG_BASE+0x16);    	//设置报警器别名返回
	public static final int TPS_MSG_RSP_ALERTOR_PTZ_SET = (TPS_MSG_BASE+0x17);     	//设置报警器报警联动球机返回
	/**
	 * Offset 0x19 is skipped here and declared further down as TPS_MSG_RSP_GET_ALM_PIC (8217).
	 * Offsets are not declared in numeric order, so check a new identifier against the whole file,
	 * not just its neighbours, before picking an offset.
	 */
	public static final int TPS_MSG_NOTIFY_ALERTOR_ALM = (TPS_MSG_BASE+0x18);    		//押镖器报警通知
	public static final int TPS_MSG_RSP_SECURITY_GET_FAILED = (TPS_MSG_BASE+0x1A);   	//获取报警器防布撤防信息失败
	public static final int TPS_MSG_RSP_SECURITY_GET_OK = (TPS_MSG_BASE+0x1B);  		//获取报警器防布撤防信息成功
	public static final int TPS_MSG_RSP_ALARM_CONFIRM = (TPS_MSG_BASE+0x1C);        	//确认告警事件
	public static final int TPS_MSG_RSP_SEARCH_ALARM = (TPS_MSG_BASE+0x1D);         	//查询告警事件
	public static final int TPS_MSG_RSP_GET_FRIEND_LIST = (TPS_MSG_BASE+0x1E);        	//获取好友列表
	public static final int TPS_MSG_RSP_GET_OFFLINE_MSG = (TPS_MSG_BASE+0x1F);      	//获取离线消息
	public static final int TPS_MSG_RSP_REPLAY_DEV_FILE = (TPS_MSG_BASE+0x20);        	//回放文件
	public static final int TPS_MSG_RSP_GET_DEV_PIC = (TPS_MSG_BASE+0x21);            //获取监控图
	
	public static final int TPS_MSG_RSP_SEARCH_OSS_OBJECTLIST = (TPS_MSG_BASE+0x22);//查询OSS录像文件
	public static final int TPS_MSG_RSP_OSS_REPLAY_PARAM = (TPS_MSG_BASE+0x23);     //OSS返回的回放参数
	public static final int TPS_MSG_RSP_OSS_REPLAY_FINISH = (TPS_MSG_BASE+0x24);    //OSS录像回放完成
	public static final int TPS_MSG_BEGIN_DOWNLOAD_OSS_OBJECT = (TPS_MSG_BASE+0x25);//开始下载OSS文件
	/**
	 * The end-of-download offset 0x27 (8231) is declared before the size offset 0x26 (8230). In
	 * numeric order, begin, size and end come as 8229, 8230 and 8231, followed by failure at 0x28
	 * (8232).
	 */
	public static final int TPS_MSG_END_DOWNLOAD_OSS_OBJECT = (TPS_MSG_BASE+0x27);  //下载OSS文件结束
	public static final int TPS_MSG_DOWNLOAD_OSS_OBJECT_SIZE = (TPS_MSG_BASE+0x26); //OSS文件大小
	public static final int TPS_MSG_DOWNLOAD_OSS_OBJECT_FAILED	= (TPS_MSG_BASE+0x28);  //文件下载失败
	public static final int TPS_MSG_OSS_PLAY_BEGIN_CACHE = 		(TPS_MSG_BASE+0x29);  //文件开始缓冲
	public static final int TPS_MSG_OSS_PLAY_END_CACHE = 		(TPS_MSG_BASE+0x2A);  //文件结束缓冲
	/**
	 * Offsets 0x2B to 0x31 (8235 to 8241) cover peer-to-peer network type, going offline, and NVR
	 * and NVR-channel status.
	 */
	public static final int TPS_MSG_P2P_NETTYPE = 		(TPS_MSG_BASE+0x2B);  //p2p数据通道通知
	public static final int TPS_MSG_P2P_OFFLINE = 		(TPS_MSG_BASE+0x2C);  //p2p离线通知
	public static final int TPS_MSG_P2P_NVR_OFFLINE = 		(TPS_MSG_BASE+0x2D);  //NVR离线
	public static final int TPS_MSG_P2P_NVR_CH_OFFLINE = 		(TPS_MSG_BASE+0x2E);  //NVR通道离线
	public static final int TPS_MSG_P2P_NVR_CH_ONLINE = 		(TPS_MSG_BASE+0x2F);  //NVR通道上线
	public static final int TPS_MSG_P2P_NVR_CH_UNCONNECTED	= 		(TPS_MSG_BASE+0x30);  //NVR通道未连接状态
	public static final int TPS_MSG_P2P_NVR_CH_ABILITY1	= 		(TPS_MSG_BASE+0x31);  //NVR通道能力级NVR能力级,不绑定APP,没有权限预览
	/**
	 * Offsets 0x32 to 0x37 run from 8242 to 8247. Upload completion has three codes (0x34, 0x36,
	 * 0x37) besides the progress code 0x35, so an upload handler should not assume a single final
	 * message.
	 */
	public static final int TPS_MSG_RSP_UPDATE_FIRMWARE	= 		(TPS_MSG_BASE+0x32);  //升级返回消息
	public static final int TPS_MSG_RSP_TOSS_FOOD	= 		(TPS_MSG_BASE+0x33);  //投食消息
	public static final int TPS_MSG_RSP_UPLOAD_FILE	= 		(TPS_MSG_BASE+0x34);  //文件上传完毕
	public static final int TPS_MSG_RSP_UPLOAD_PROGRESS	= 		(TPS_MSG_BASE+0x35);  //文件上传进度
	public static final int TPS_MSG_RSP_UPLOAD_FAILED	= 		(TPS_MSG_BASE+0x36);  //文件上传失败
	public static final int TPS_MSG_RSP_UPLOAD_OK =           (TPS_MSG_BASE+0x37);  //文件上传成功
	/**
	 * Offset 0x39 gives 8249. Offset 0x38 (8248) is declared a few lines later as the
	 * barking-volume response, after 0x3A.
	 */
	public static final int TPS_MSG_RSP_S3_REC =           (TPS_MSG_BASE+0x39);  //返回S3(腾讯云)获取的录像文件
	/*****************设置服务器STUN服务器消息以及服务器验证的结果********/
	public static final int TPS_MSG_NOTIFY_AUTH_FAILED = (TPS_MSG_BASE+0x3A); 
	/**
	 * This resolves to 8192 + 0x38 = 8248, filling the slot just below the 0x39 entry above. Its
	 * counterpart, the get-volume response, sits at 0x42 (8258).
	 */
	public static final int TPS_MSG_RSP_BARKING_VOLUME = (TPS_MSG_BASE+0x38); 
	public static final int TPS_MSG_P2P_NVR_CONNECT_REFUSE = (TPS_MSG_BASE+0x3B);
	/**
	 * Offset 0x44 is 68, giving 8260. The offsets in between, 0x3C to 0x43, are declared on the
	 * following lines and out of order.
	 */
	public static final int TPS_MSG_RSP_UPDATE_FW_INFO = (TPS_MSG_BASE+0x44); 
	public static final int TPS_MSG_P2P_NVR_TST_RPT	=(TPS_MSG_BASE+0x3C);     //NVR停车事件上报
	public static final int TPS_MSG_RSP_SEARCH_NVR_REC =(TPS_MSG_BASE+0x3D);  //NVR查询录像文件
	public static final int TPS_MSG_RSP_NVR_REPLAY =(TPS_MSG_BASE+0x3E);  //NVR回复
	public static final int TPS_MSG_NOTIFY_DISP_INFO =(TPS_MSG_BASE+0x3F);  //显示信息
	public static final int TPS_MSG_RSP_SET_SPEAKER_VOLUME =    (TPS_MSG_BASE+0x40);  //设置音箱音量返回
	public static final int TPS_MSG_RSP_GET_SPEAKER_VOLUME =    (TPS_MSG_BASE+0x41);  //获取音箱音量返回	
	public static final int TPS_MSG_RSP_GET_BARKING_VOLUME  = (TPS_MSG_BASE+0x42);  //获取buzzer音量返回
	/**
	 * Offset 0x4E gives 8270, while the NVR playback start and seek responses below use 0x4C and
	 * 0x4D (8268 and 8269). The spaces inside those expressions do not change their values.
	 */
	public static final int TPS_MSG_RSP_SEARCH_NVR_REC_BYMONTH =(TPS_MSG_BASE+0x4E);  //NVR查询一个月的录像天
    public static final int TPS_MSG_RSP_PLAYSTART_NVR = (TPS_MSG_BASE + 0x4C);//回放nvr开始播放通知
    public static final int TPS_MSG_RSP_PLAYSEEK_NVR = (TPS_MSG_BASE + 0x4D);//回放nvr位置返回  
	/**
	 * These two names drop the MSG part of the prefix but are built on the same base: 0x46 and
	 * 0x47 give 8262 and 8263. A search for TPS_MSG_ alone will miss them.
	 */
	public static final int TPS_P2P_NETWORK_QS_INFO = (TPS_MSG_BASE+0x46); //p2p质量报告信息
	public static final int TPS_P2P_NOTIFY_SVR_LOGIN_OK = (TPS_MSG_BASE+0x47);//p2p服务器登录成功
    /**
     * Offset 0x43 is 8259 and 0x4B is 8267. The existing note on the second says that once it
     * arrives, password and similar changes are not possible.
     */
    public static final int TPS_MSG_NOTIFY_P2P_TCP_TIMEOUT	= (TPS_MSG_BASE+0x43);  //P2P TCP通信超时
    public static final int TPS_MSG_NOTIFY_P2P_THREAD_EXIT  = (TPS_MSG_BASE+0x4B);  //P2P网络离线,不能修改密码等信息
	/**
	 * Offsets 0x4F to 0x55 give 8271 to 8277 and run without a gap, covering sharing, bind status,
	 * user changes, push data and device-list data.
	 */
	public static final int TPS_MSG_RSP_QUERY_SHARE_USER_INFO = (TPS_MSG_BASE+0x4F);  //查询分享用户信息
	public static final int TPS_MSG_RSP_GET_DEVICE_SHARING_CODE = (TPS_MSG_BASE+0x50);  //分享设备
	public static final int TPS_MSG_NOTIFY_BIND_STATUS_DATA    = (TPS_MSG_BASE+0x51);  //判断该设备是否绑定
	public static final int TPS_MSG_NOTIFY_USER_INFO_MODIFY    = (TPS_MSG_BASE+0x52);  //用户信息变更通知
	public static final int TPS_MSG_NOTIFY_GET_PUSH_LIST       = (TPS_MSG_BASE+0x53);  //获取推送列表
	public static final int TPS_MSG_NOTIFY_GET_PUSH_SVR        = (TPS_MSG_BASE+0x54);  //获取推送服务器
	public static final int TPS_MSG_NOTIFY_GET_DEVLIST_DEV_INFO = (TPS_MSG_BASE+0x55);  //获取设备列表信息
     
	/**
	 * This fills the 0x19 gap left earlier, giving 8217. Offsets 0x45 and 0x48 give 8261 and 8264.
	 */
	public static final int TPS_MSG_RSP_GET_ALM_PIC	= (TPS_MSG_BASE+0x19);  //获取告警图像
	public static final int TPS_MSG_RSP_GET_SERVICE_MSG_LIST = (TPS_MSG_BASE+0x45); //获取服务消息列表
	public static final int TPS_MSG_RSP_GET_SERVICE_MSG_COMMENT_LIST    = (TPS_MSG_BASE+0x48);  //评论列表
	
	/**
	 * Recording begin and end messages are 8265 and 8266 (0x49 and 0x4A). They are separate from
	 * TPS_MSG_REC_STOP at 0x0F (8207).
	 */
	public static final int TPS_MSG_NOTIFY_BEGIN_RECORD = (TPS_MSG_BASE+0x49);    //录像开始
	public static final int TPS_MSG_NOTIFY_END_RECORD   = (TPS_MSG_BASE+0x4A);    //录像停止
    /**
     * The sharing block takes offsets 0x60 to 0x64 (8288 to 8292) but is declared out of order,
     * with 0x64 and 0x63 first.
     */
    public static final int TPS_MSG_NOTIFY_GET_FROM_SHARING_DEVICE_AUTH = (TPS_MSG_BASE+0x64);  //设备端主动获取分享列表当前状态
    public static final int TPS_MSG_NOTIFY_MODIFY_SHARING_DEVICE_AUTH = (TPS_MSG_BASE+0x63);  //设备共享设置
    public static final int TPS_MSG_NOTIFY_GET_SHARE_AUTH_SET_LIST = (TPS_MSG_BASE+0x60); //获取共享的设备列表信息
    public static final int TPS_MSG_NOTIFY_GET_SHARING_DEVICE_AUTH_INFO_BY_CODE = (TPS_MSG_BASE+0x61);
    public static final int TPS_MSG_NOTIFY_GET_SHARING_DEVICE_USER_DETAIL_INFO = (TPS_MSG_BASE+0x62); //获取分享的详细信息
    
    /**
     * Offsets 0x5E and 0x5F give 8286 and 8287, just below the 0x60 sharing block.
     */
    public static final int TPS_MSG_NOTIFY_GET_COMBOINFO = (TPS_MSG_BASE+0x5E); //获取套餐信息
    public static final int TPS_MSG_NOTIFY_GET_DEVICEQRINFO = (TPS_MSG_BASE+0x5F);  //获取二维码信息
    public static final int TPS_MSG_P2P_NVR_CH_PROTOCOL	= (TPS_MSG_BASE+0x65);  //NVR通道协议
    public static final int TPS_MSG_RSP_SEARCH_NVR_REC_SEC	= (TPS_MSG_BASE+0x66);  //NVR查询录像文件(7z加密)
    /**
     * The cloud storage queries use consecutive offsets 0x67 to 0x6C, which give 8295 to 8300. The
     * detail, date, time, events, thumbnail and encrypted-URL queries each have their own
     * identifier.
     */
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_DETAIL	= (TPS_MSG_BASE+0x67);  //查询包的详细信息
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_DATE = (TPS_MSG_BASE+0x68);  //查询包的日期信息
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_TIME  = (TPS_MSG_BASE+0x69);  //查询包的时间段
    
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_EVENTS  = (TPS_MSG_BASE+0x6A);  //查询包的事件段
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_EVENTS_THUMBNAIL  = (TPS_MSG_BASE+0x6B);  //查询包的事件段缩略图URL
    public static final int TPS_MSG_NOTIFY_TECENT_CLOUD_STORAGE_ENCRYPTURL  = (TPS_MSG_BASE+0x6C);  //查询包的事件段ENCRPTURL
    //有系统广播通知
	public static final int TPS_MSG_HAS_SYSTEM_NOTIFY  = (TPS_MSG_BASE+0x6d);
	/**
	 * Java hex literals ignore letter case, so 0x6e equals 0x6E. The three identifiers here
	 * resolve to 8301, 8302 and 8303.
	 */
	public static final int TPS_MSG_GET_SYSTEM_NOTIFY  = (TPS_MSG_BASE+0x6e);
	public static final int TPS_MSG_AJAXADDDEVICE_NOTIFY  = (TPS_MSG_BASE+0x6f);
    
    /**
     * Offsets 0x5B to 0x5D give 8283 to 8285, and the speed-test message below is 0x5A (8282).
     */
    public static final int TPS_MSG_NOTIFY_LOGIN_AGAIN = (TPS_MSG_BASE+0x5B); //客户端需要重新登录
    public static final int TPS_MSG_NOTIFY_BAD_NETWORK = (TPS_MSG_BASE+0x5C); //网络状况差
    public static final int TPS_MSG_NOTIFY_AUTH_SUCCESS = (TPS_MSG_BASE+0x5D); //验证成功
   
    public static final int TPS_MSG_NOTIFY_SPEED_TEST_INFO = (TPS_MSG_BASE+0x5A); //测速信息
    
    /**
     * The offset 0x3 is written with one hex digit but is the same as 0x03, giving 8195. It sits
     * between login failure (8194) and the add-watch response (8196).
     */
    public static final int TPS_MSG_NOTIFY_DEV_DATA = (TPS_MSG_BASE+0x3); //设备数据通知
    
    /**
     * Offsets 0x70 to 0x72 give 8304 to 8306.
     */
    public static final int TPS_MSG_NOTIFY_GET_DEVICE_BIND_USERS_LIST  = (TPS_MSG_BASE+0x70); //获取设备被绑定列表
    public static final int TPS_MSG_REGISTER_USER_WITH_TOKEN  = (TPS_MSG_BASE+0x71);   //用户注册请求
    public static final int TPS_MSG_QUERY_ALL_SHARING_DEVICE_AUTH    = (TPS_MSG_BASE+0x72);  //查询账户下所有共享方

    
    /**
     * These two use the prefix TSP_ instead of TPS_ but are built on the same base. Offsets 0x73
     * and 0x74 give 8307 and 8308, the highest identifiers here, so all message identifiers in
     * this class fall between 8193 and 8308.
     */
    public static final int TSP_MSG_GET_ALGORITHM_ENTRANCE_INFO	= (TPS_MSG_BASE+0x73); //获取图像算法入口信息
    public static final int TSP_MSG_GET_META_DATA	= (TPS_MSG_BASE+0x74); //获取元数据
	
	/**
	 * This is a compile-time int constant. Its hex literal leaves the top bit clear, so as an int
	 * it is positive and compares equal to a 32-bit value read into an int with the same bit
	 * pattern.
	 */
	public static final int VIDEO_FRAME_HEADER_FLAG = 0x1A2B3C4D;
	
	/**
	 * Player event codes start at 3 rather than 0 or 1 and run to 9. Thread start and exit come in
	 * pairs, audio at 3 and 4 and video at 5 and 6, followed by three frame-statistics codes.
	 */
	public static final int EVENT_PLAYER_AUDIO_DEV_THREAD_START     = 3;
	public static final int EVENT_PLAYER_AUDIO_DEV_THREAD_EXIT      = 4;
	public static final	int EVENT_PLAYER_VIDEO_DEV_THREAD_START	= 5;
	public static final	int EVENT_PLAYER_VIDEO_DEV_THREAD_EXIT	= 6;
	public static final	int EVENT_PLAYER_VIDEO_FRAME_AVG_INFO	= 7;
	public static final	int EVENT_PLAYER_VIDEO_FRAME_LOSS_INFO	= 8;
	public static final	int EVENT_PLAYER_VIDEO_FRAME_BUFFER_FULL = 9;
	
	/**
	 * The local connection event codes run without a gap from 0 to 55. Most operations have an OK
	 * code immediately followed by a FAILED code, for example connect at 1 and 2 and login at 4
	 * and 5, so failure is usually the success code plus one.
	 */
	public static final int    LOC_EVENT_CONNECTING	        = 0;
	public static final int    LOC_EVENT_CONNECTOK	          = 1;
	public static final int    LOC_EVENT_CONNECTFAILED	      = 2;
	public static final int    LOC_EVENT_SOCKETERROR	      	= 3;
	public static final int    LOC_EVENT_LOGINOK		        = 4;
	public static final int    LOC_EVENT_LOGINFAILED		    = 5;
	public static final int    LOC_EVENT_STARTAUDIOOK	      = 6;
	public static final int    LOC_EVENT_STARTAUDIOFAILED		= 7;
	public static final int    LOC_EVENT_STOPAUDIOOK		    = 8;

	public static final int    LOC_EVENT_STOPAUDIOFAILED	    = 9;
	public static final int    LOC_EVENT_SENDPTZOK	        	= 10;
	public static final int    LOC_EVENT_SENDPTZFAILED		    = 11;
	public static final int    LOC_EVENT_SENDAUXOK		      = 12;
	public static final int    LOC_EVENT_SENDAUXFAILED		    = 13;

	public static final int    LOC_EVENT_UPLOADOK	       	   = 14;
	public static final int    LOC_EVENT_UPLOADFAILED		   = 15;
	public static final int    LOC_EVENT_DOWNLOADOK		       = 16;
	public static final int    LOC_EVENT_DOWNLOADFAILED	       = 17;
	public static final int    LOC_EVENT_REMOVEOK		       = 18;

	public static final int    LOC_EVENT_REMOVEFAILED	       = 19;
	public static final int    LOC_EVENT_SENDPTZERROR		   = 20;
	public static final int    LOC_EVENT_PTZPRESETINFO	       = 21;
	/**
	 * Code 22 is spelled LOC_EVNET rather than LOC_EVENT, as are 42, 46 and 47. A search or switch
	 * built from the LOC_EVENT_ spelling will not find those four names.
	 */
	public static final int    LOC_EVNET_PTZNOPRESETINFO	   = 22;
	public static final int    LOC_EVENT_PTZALARM	       	 = 23;

	/**
	 * Codes 24, 25 and 30 report received media parameters: video, audio, and both together. A
	 * handler that waits for both must accept either the two separate codes or the single combined
	 * one.
	 */
	public static final int    LOC_EVENT_RECVVIDEOPARAM	     = 24;
	public static final int    LOC_EVENT_RECVAUDIOPARAM	     = 25;
	public static final int    LOC_EVENT_CONNECTRTSPERROR	   = 26;
	public static final int    LOC_EVENT_CONNECTRTSPOK	       = 27;
	public static final int    LOC_EVENT_RTSPTHREADEXIT	     = 28;

	public static final int    LOC_EVENT_URLERROR	       	   = 29;
	public static final int    LOC_EVENT_RECVVIDEOAUDIOPARAM	= 30;
	public static final int    LOC_EVENT_LOGIN_USERERROR	   = 31;
	public static final int    LOC_EVENT_LOGOUT_FINISH     	 = 32;
	/**
	 * Codes 33 to 37 cover reconnection, heartbeat loss and three specific audio-start failures.
	 * These are in addition to the general audio-start failure at 7.
	 */
	public static final int		LOC_EVENT_LOGIN_RECONNECT	   = 33;
	public static final int		LOC_EVENT_LOGIN_HEARTBEAT_LOST = 34;
	public static final int		LOC_EVENT_STARTAUDIO_ISBUSY	   = 35;
	public static final int		LOC_EVENT_STARTAUDIO_PARAMERROR     = 36;
	public static final int		LOC_EVENT_STARTAUDIO_AUDIODDISABLED = 37;
	/**
	 * Codes 38 to 41 separate the RTSP failures (server connection, client creation, option
	 * request and authentication) from the general RTSP error at 26.
	 */
	public static final int		LOC_EVENT_CONNECT_RTSPSERVER_ERROR  = 38;
	public static final int		LOC_EVENT_CREATE_RTSPCLIENT_ERROR	= 39;
	public static final int		LOC_EVENT_GET_RTSP_CMDOPTION_ERROR  = 40;
	public static final int		LOC_EVENT_RTSP_AUTHERROR			= 41;
	/**
	 * Recording codes 42 to 49 include one begin, one file end, one task end, a low-disk warning
	 * and four failure kinds. The failure codes continue after a blank line at 46.
	 */
	public static final int		LOC_EVNET_RECORD_FILEBEGIN          = 42;
	public static final int		LOC_EVENT_RECORD_FILEEND	        = 43;
	public static final int		LOC_EVENT_RECORD_TASKEND	        = 44;
	public static final int		LOC_EVENT_RECORD_DISKFREESPACE_TOOLOW = 45;
	
	public static final int	   LOC_EVNET_RECORD_FILEBEGIN_ERROR = 46;
	public static final int	   LOC_EVNET_RECORD_WRITE_FILE_ERROR = 47;
	public static final int	   LOC_EVENT_RECORD_INITAVIHEAD_ERROR = 48;
	public static final int	   LOC_EVENT_RECORD_MEDIA_PARAM_ERROR = 49;
	
	/**
	 * Codes 50 and 51 carry NVR channel and IPC status, and 52 and 53 report a re-login after a
	 * device reboot or a network reset.
	 */
	public static final int	   LOC_EVENT_NVR_CHANNELS			= 50;
	public static final int 	LOC_EVENT_NVR_IPC_STATUS		= 51;
	
	public static final int 	LOC_EVENT_SYSTEMREBOOT_ANDRELOGINOK		= 52;
	public static final int 	LOC_EVENT_NETWORKRESET_ANDRELOGINOK		= 53;
	
	
	/**
	 * Codes 54 and 55 report upload and download progress and are the highest codes in this run.
	 */
	public static final int 	LOC_EVENT_UPLOAD_PROCESS		= 54;
	public static final int 	LOC_EVENT_DOWNLOAD_PROCESS		= 55;
	public static final int 	LOC_EVENT_SEARCH_IPCINFO		= 0;
	
	/**
	 * Snapshot results use 1 for success and 2 for failure. There is no zero entry, so 0 does not
	 * belong to this pair.
	 */
	public static final int TPS_PLAY_EVENT_SNAPSHOT_OK = 1;    //截图成功
	public static final int TPS_PLAY_EVENT_SNAPSHOT_FAILED = 2;//截图失败
	
	
	/***语音对讲类型**/
	public static final String  AUDIO_TYPE_AAC ="AAC";
	/**
	 * Audio types are identified by upper-case strings. Comparisons with String.equals are
	 * case-sensitive, so "aac" would not match AUDIO_TYPE_AAC.
	 */
	public static final String  AUDIO_TYPE_PCMU ="PCMU";
	public static final String  AUDIO_TYPE_G711 ="G711";
	/**
	 * This default of 1024 is given without a unit in the shown code, so keep it consistent with
	 * whatever buffer or codec frame it is passed to.
	 */
	public static final int DEFAULT_AUDIO_SAMPLE_SIZE = 1024;
	
	
	/****************************** 第三方账号绑定类型 *********************************/
	public static final int E_USER_BIND_BY_PHONE = 0;//注册绑定手机
	/**
	 * Account binding types run from 0 to 2. Value 2 is the withdraw (cancel) action rather than a
	 * third binding method.
	 */
	public static final int E_USER_BIND_BY_MAIL = 1;//普通邮箱注册
	public static final int E_USER_WITHDRAW = 2;//第三方注销
	
	//	云台部分
	public static final String PTZ_STOP = "stop";
	/**
	 * The eight direction strings plus "stop" are lower-case words, with diagonals joined by an
	 * underscore such as "right_up". These are the exact strings sent, so their spelling must
	 * match the device side.
	 */
	public static final String PTZ_UP = "up";
	public static final String PTZ_DOWN = "down";
	public static final String PTZ_LEFT = "left";
	public static final String PTZ_RIGHT = "right";
	public static final String PTZ_RIGHT_UP = "right_up";
	public static final String PTZ_RIGHT_DOWN= "right_down";
	public static final String PTZ_LEFT_UP = "left_up";
	public static final String PTZ_LEFT_DOWN = "left_down";
	
	public static final String PTZ_AUTO = "auto";
	/************指令********************/
	public static final String PTZ_GETPOINT ="GetPresetList";
	/**
	 * The preset commands mix letter case: "GetPresetList" is capitalised while "setpreset",
	 * "clearpreset" and "callpreset" are lower case. Since the strings are matched exactly, keep
	 * each spelling as it is.
	 */
	public static final String PTZ_SETPOINT ="setpreset";
	public static final String PTZ_CLEARPOINT ="clearpreset";
	public static final String PTZ_GOTOPOINT ="callpreset";
	public static final String PTZ_DEVOPEN ="left";
	public static final String PTZ_DECCLOSE = "left";
	/**
	 * Zoom, focus and iris each have an increase and a decrease string. The focus and iris strings
	 * end in "AutoOff", while the zoom strings do not.
	 */
	public static final String PTZ_ZOOMADD = "zoomtele";
	public static final String PTZ_ZOOMDEC = "zoomwide";
	public static final String PTZ_FOCUSADD = "FocusFarAutoOff";
    public static final String PTZ_FOCUSDEC = "FocusNearAutoOff";
    public static final String PTZ_IRISADD = "IrisOpenAutoOff";
    public static final String PTZ_IRISDEC = "IrisCloseAutoOff";
    
	/**
	 * "auto_stop" is the counterpart of PTZ_AUTO ("auto") declared above, and "trans" is a
	 * separate command string.
	 */
	public static final String PTZ_AUTOSTOP = "auto_stop";
	public static final String PTZ_GFP_T = "trans";
	
	/**
	 * This delay of 3000 is given without a unit in the shown code, so pass it only where the
	 * receiving code defines the same one.
	 */
	public static final int DEFAULT_PTZ_DELAYED = 3000;
	
	//拖动速度
	public static final int DEF_MOVE_SPEED = 5;
	
	/*************************************************************************************/
	public static final int  error_no=0;//无错误
	/**
	 * This group runs from 0 to 13 with 0 as success. Codes 2 to 8 trace the socket path in order:
	 * initialise, create, set the receive buffer, connect, send, read timeout and receive failure.
	 * The code therefore shows how far the exchange got before failing.
	 */
	public static final int  error_invalid_ip=1;//IP地址错误
	public static final int  error_socket_init=2;//网络初始化错误
	public static final int  error_socket_create=3;//网络创建错误
	public static final int  error_socket_set_recv_buf=4;//网络设置接收缓冲区错误
	public static final int  error_socket_connect_delay=5;//网络连接超时
	public static final int  error_socket_send_fail=6;//网络发送失败
	public static final int  error_socket_read_delay=7;//网络接收数据超时
	public static final int  error_socket_recv_fail=8;//网络接收数据超错误
	public static final int  error_no_recv_xml=9;//没有数据返回
	public static final int  error_out_buffer_too_small=10;//输出缓冲不足
	public static final int  error_out_buffer_invalid=11;//输出缓冲非法
	public static final int  error_dev_sn=12;//设备序列号错误
	public static final int  error_invalid_username_or_password=13;//非法的用户名或密码
	
	/*************************************************************************************/
	public static final int    df_error_null=0;//无错误
	/**
	 * This group runs from 0 to 4. Network error is 3 here but 5 in the af_ group below.
	 */
	public static final int    df_error_friend_invalidate =1;//好友字符串不合法
	public static final int    df_error_not_friend=2;//好友不存在
	public static final int    df_error_netword =3;//网络错误
	public static final int    df_error_other =4;//其他
	/*************************************************************************************/
	public static final int    af_error_null=0;//无错误
	/**
	 * This group runs from 0 to 6, and 4 is the actual add failure once the checks for login (1),
	 * existence (2) and an empty string (3) have passed.
	 */
	public static final int    af_error_friend_not_login =1;//用户未登录
	public static final int    af_error_friend_not_find =2;//好友未存在
	public static final int    af_error_friend_null =3;//好友字符串为空
	public static final int    af_error_friend_add =4;//添加好友失败
	public static final int    af_error_netword =5;//网络错误
	public static final int    af_error_other =6;//其它
	
	/*************************************************************************************/
	public static final int    dm_error_null=0;//无错误
	/**
	 * This is the smallest of the friend and message groups, running from 0 to 3, with network
	 * error at 2 and catch-all at 3.
	 */
	public static final int    dm_error_user_not_login=1;//用户未登录
	public static final int    dm_error_network=2;//网络错误
	public static final int    dm_error_other=3;//其它
	
	/*************************************************************************************/
	public static final int    del_error_null=0;//无错误
	/**
	 * Delete results run from 0 to 6. Codes 4 and 5 separate a disabled user from a user without
	 * permission.
	 */
	public static final int    del_error_notlogin =1;//用户未登录
	public static final int    del_error_id =2;//输入ID错误
	public static final int    del_error_connect_failed =3;//链接服务器失败
	public static final int    del_error_user_disabled =4;//用户已被禁用
	public static final int    del_error_user_no_auth =5;//用户没有权限
	public static final int    del_error_other =6;//其它
	
	/*************************************************************************************/
	public static final int    ad_error_null=0;//无错误
	/**
	 * Add-device results run from 0 to 13 with 7 as the general catch-all. Codes 8 to 13 follow
	 * it, so a check such as "code >= 7 means other" would misread them.
	 */
	public static final int    ad_error_notlogin =1;//用户未登录
	public static final int    ad_error_id =2;//输入ID错误
	public static final int    ad_error_dev_exist =3;//设备已被添加
	public static final int    ad_error_dev_lock =4;//设备被上锁
	public static final int    ad_error_user_psw =5;//主用户账号密码不对
	public static final int    ad_error_dev_no_right =6;//该用户无权限添加设备
	public static final int    ad_error_other =7;//其它错误
	public static final int    ad_error_dev_id_not_exist =8;//该设备id不存在
	public static final int    ad_error_password_too_simple =9;//该密码太过简单
	public static final int    ad_error_be_bound =10;//该设备为绑定设备
	public static final int    ad_error_not_support_the_bind_way =11;//不支持手机或邮箱绑定设备
	public static final int    ad_error_today_use_error_psw_limit_add =12;
	public static final int    ad_error_today_use_default_psw_limit_add =13;
	
	
	/*************************************************************************************/
	public static final int    reg_error_null=0;//无错误
	/**
	 * Registration results run from 0 to 9. The existing comments give the accepted username and
	 * password lengths, which a client can check before sending.
	 */
	public static final int    reg_error_user =1;//用户名错误
	public static final int    reg_error_password =2;//密码错误
	public static final int    reg_error_code =3;//验证码错误
	public static final int    reg_error_user_length =4;//用户名最小长度[3~20]
	public static final int    reg_error_psw_length =5;//密码长度最小长度[6~20]
	public static final int    reg_error_mail =6;//邮箱格式错误
	public static final int    reg_error_phone =7;//手机号码格式错误
	public static final int    reg_error_user_exist =8;//帐号已经存在
	public static final int    reg_error_other =9;//其它错误
	
	/*************************************************************************************/
	public static final int	   get_bind_info_error_user_not_login=-1206001;//用户未登录
	public static final int	   get_bind_info_error_dev_offline=-1206000;//设备是离线状态
	public static final int	   get_bind_info_error_parameter_invalid=-1206002;//参数错误
	public static final int	   get_bind_info_error_no_create_verifycode=-1206003;//没有创建验证码
	public static final int	   get_bind_info_error_verifycode=-1206004;//验证码不匹配
	public static final int	   get_bind_info_error_dev_id_no_exist=-1206005;//设备ID不存在
	public static final int	   get_bind_info_error_dev_be_bound=-1206006;//设备被绑定
	public static final int	   get_bind_info_error_dev_no_login=-1206007;//设备未登录
	public static final int	   get_bind_info_error_other=-1206008;//其它错误
	
	/*************************************************************************************/
	public static final int	    get_combo_info_error_user_not_login=-1206201;//用户未登录
	public static final int	   get_combo_info_error_parameter_invalid=-1206202;//参数错误
	public static final int	   get_combo_info_error_database=-1206203;//连接数据库失败
	public static final int	   get_combo_info_error_from_benefitsystem=-1206204;//查询包请求超时
	public static final int	   get_combo_info_error_user_not_add=-1206205;//用户没有添加设备
	
	/*************************************************************************************/
	public static final int	   bind_error_null=0;//无错误
	/**
	 * Bind errors use 0 for success and then -1205001 to -1205009, so only the last four digits
	 * vary within the group.
	 */
	public static final int	   bind_error_user_not_login=-1205001;//用户未登录
	public static final int	   bind_error_parameter_invalid=-1205002;//参数错误
	public static final int	   bind_error_unbind=-1205003;//解除关联错误
	public static final int	   bind_error_database_error=-1205004;//数据库错误
	public static final int	   bind_error_user_not_exist=-1205005;//用户不存在
	public static final int	   bind_error_sn_not_exist=-1205006;//序列号不存在
	public static final int	   bind_error_other=-1205007;//其它错误
	public static final int	   bind_error_binded_by_other=-1205008;//该设备已被其它用户绑定
	public static final int	   bind_error_bind_time=-1205009;
	
	/*************************************************************************************/
	public static final int	   unbind_error_null=0;//无错误
	/**
	 * Unbind errors, unlike bind errors, are positive, from 0 to 7. A result from an unbind call
	 * must not be tested against the bind_error_ constants even where the names match.
	 */
	public static final int	   unbind_error_user_not_login=1;//用户未登录
	public static final int	   unbind_error_parameter_invalid=2;//参数错误
	public static final int	   unbind_error_unbind=3;//解除关联错误
	public static final int	   unbind_error_database_error=4;//数据库错误
	public static final int	   unbind_error_user_not_exist=5;//用户不存在
	public static final int	   unbind_error_sn_not_exist=6;//序列号不存在
	public static final int	   unbind_error_other=7;//其它错误
	
	/*************************************************************************************/
	public static final int	   get_device_users_error_null=0;//无错误
	/**
	 * Device-user query results run from 0 to 6. Code 5 means the device itself does not support
	 * the query, which differs from a permission failure at 4.
	 */
	public static final int	   get_device_users_error_notlogin=1;//用户未登录
	public static final int	   get_device_users_error_database_fail=2;//连接数据库失败
	public static final int	   get_device_users_error_device_not_exist=3;//设备不存在
	public static final int	   get_device_users_error_no_permission=4;//没有权限查询
	public static final int	   get_device_users_error_not_support_query=5;//设备不支持查询
	public static final int	   get_device_users_error_other=6;//其它错误
	
	/*************************************************************************************/
	public static final int	   transfer_device_error_null=0;//无错误
	/**
	 * Transfer results run from 0 to 8. The names of 3 to 7 omit "error", but these are still
	 * failures, and 8 is the catch-all.
	 */
	public static final int	   transfer_device_error_notlogin=1;//用户未登录
	public static final int	   transfer_device_error_database_fail=2;//连接数据库失败
	public static final int	   transfer_device_phone_bind_abnormal=3;//手机绑定异常
	public static final int	   transfer_device_email_bind_abnormal=4;//邮箱绑定异常
	public static final int	   transfer_device_user_not_exist=5;//用户不存在
	public static final int	   transfer_device_can_not_onself=6;//不能转移给自己
	public static final int	   transfer_device_no_bind_device=7;//没有绑定设备
	public static final int	   transfer_device_error_other=8;//其它错误
	
	/*************************************************************************************/
	public static final int	   get_tencent_cloud_storage_call_service_failure=-1109008;//被调服务失败
	public static final int	   get_tencent_cloud_storage_not_open_service=-1109009;//未开通服务
	/*************************************************************************************/
	public static final int	   get_reg_number_error_null=0;//无错误
	/**
	 * Verification-code request results run from 0 to 14. Codes 7 to 9 are rate limits, which a
	 * client may report differently from input errors.
	 */
	public static final int	   get_reg_number_error_param=1;//参数错误
	public static final int	   get_reg_number_error_quik=2;//号码是虚拟号码
	public static final int	   get_reg_number_error_sendmsg=3;//发送验证码失败
	public static final int	   get_reg_number_error_phonemail_used=4;//邮箱或者手机已被注册
	public static final int	   get_reg_number_error_user_not_find=5;//用户不存在
	public static final int	   get_reg_number_error_user_phone=6;//用户名和手机不匹配
	public static final int	   get_reg_number_error_one_hour_limit=7;//1小时1次限制
	public static final int	   get_reg_number_error_one_day_limit=8;//1天4次限制
	public static final int	   get_reg_number_error_content_same_limit=9;//同手机号码内容一样限制
	public static final int	   get_reg_number_error_phonenumber_in_blacklsit=10;//手机号码在黑名单
	public static final int	   get_reg_number_error_request_timeout=11;//请求超时
	public static final int	   get_reg_number_error_user_not_login=12;//用户未登录
	public static final int	   get_reg_number_error_user_is_binded=13;//用户已被绑定
	public static final int	   get_reg_number_error_other=14;//其它错误
	/*************************************************************************************/
	public static final int	   oss_error_null=0;//无错误
	/**
	 * Cloud playback results run from 0 to 9. Codes 4 to 9 name which step failed: request, stop,
	 * search, download, delete and set position.
	 */
	public static final int	   oss_error_dev_not_find=1;//设备不存在
	public static final int	   oss_error_dev_not_pay=2;
	public static final int	   oss_error_param_invalidate=3;//参数非法
	public static final int	   oss_error_req_failed=4;//请求失败
	public static final int	   oss_error_stop_failed=5;//停止失败
	public static final int	   oss_error_search_failed=6;//查询OSS失败
	public static final int	   oss_error_download_failed=7;//下载录像文件失败
	public static final int	   oss_error_del_failed=8;//删除OSS文件失败
	public static final int	   oss_error_set_replaypos_failed=9;//设置回放位置失败
	
	
	/*************************************************************************************/
//reset_psw 重置密码
	public static final int reset_psw_error_null=0;//无错误
	/**
	 * Reset-password results run from 0 to 4. The existing comments give 1 and 4 the same text, so
	 * only the number separates them.
	 */
	public static final int reset_psw_error_user_empty=1;//用户名错误
	public static final int reset_psw_error_code_valid=2;//验证匹配错误
	public static final int reset_psw_error_code=3;//验证码错误
	public static final int reset_psw_error_user=4;//用户名错误
	
	/*************************************************************************************/
	//资源分享相关错误信息
	public static final int	   share_error_null=0;//无错误
	/**
	 * Sharing results run from 0 to 11. Codes 7 to 9 separate an empty, an expired and an
	 * already-used share code.
	 */
	public static final int	   share_error_param_null=1;//参数为空
	public static final int	   share_error_notlogin=2;//用户未登录
	public static final int	   share_error_no_take_uid=3;//传入的access_token参数无对应UID
	public static final int	   share_error_database_fail=4;//连接数据库失败
	public static final int	   share_error_not_bind_dev=5;//用户未绑定IPC设备
	public static final int	   share_error_num_reached_full=6;//设备已被分享至最大数量
	public static final int	   share_error_share_code_null=7;//分享码为空
	public static final int	   share_error_share_code_expire=8;//分享码过期
	public static final int	   share_error_share_code_being_used=9;//分享码被使用
	public static final int	   share_error_dev_exist=10;//用户设备已存在
	public static final int	   share_error_other=11;//其它错误
	
	/*************************************************************************************/	
	//user_find错误码
	public static final int uf_error_null=0;//无错误
	/**
	 * User-find results run from 0 to 4 and include file and memory errors that appear in no other
	 * group here.
	 */
	public static final int uf_error_param=1;//参数错误
	public static final int uf_error_open_file=2;//文件打开错误
	public static final int uf_error_memory=3;//内存不足错误
	public static final int uf_error_socket=4;//网络错误
	
	/*************************************************************************************/
	//支持的平台
	public static final int SUPPORT_PLATFORM_DEFAULT = 0;
	/**
	 * Supported platforms are numbered 0 to 3, with 0 as the default.
	 */
	public static final int SUPPORT_PLATFORM_TUYA = 1;
	public static final int SUPPORT_PLATFORM_HUAWEI = 2;
	public static final int SUPPORT_PLATFORM_TENCENT = 3;
	
	/*************************************************************************************/
	//tuya 同步用户信息错误码
	public static final int tuya_sync_user_null=0;//无错误
	/**
	 * Sync-user results run from 0 to 8, with 8 as the catch-all.
	 */
	public static final int tuya_sync_user_error_param=1;//参数不正确
	public static final int tuya_sync_user_error_server=2;//服务器未响应
	public static final int tuya_sync_user_error_save=3;//信息保存错误
	public static final int tuya_sync_user_error_not_login=4;//未登录
	public static final int tuya_sync_user_error_user_not_exist=5;//用户不存在
	public static final int tuya_sync_user_error_get_info_failed=6;//获取信息失败
	public static final int tuya_sync_user_error_info_not_match=7;  //信息不匹配
	public static final int tuya_sync_user_error_other=8;  //其他错误

	
	/**tuya*****************************************************************************/
	public static final int    tuya_get_bind_info_error_cnt_svr_fail = -1105400;
	/**
	 * Bind-info errors for this platform run from -1105400 to -1105407 with no gap. The group
	 * declares no zero entry.
	 */
	public static final int    tuya_get_bind_info_error_sync_user_fail = -1105401;
	public static final int    tuya_get_bind_info_error_cnt_produce_fail = -1105402;
	public static final int    tuya_get_bind_info_error_relation_uuid_not_exist = -1105403;
	public static final int    tuya_get_bind_info_error_dev_be_bound = -1105404;
	public static final int    tuya_get_bind_info_error_dev_is_offline = -1105405;
	public static final int    tuya_get_bind_info_error_get_devlist_fail = -1105406;
	public static final int    tuya_get_bind_info_error_device_id_error = -1105407;
	/*********************************************************************************/
	//modify_pwd 修改密码
	public static final int	   modify_pwd_null=0;//无错误
	/**
	 * Password-change errors are 0 and then -2125001 to -2125005 followed by -2125007. So -2125006
	 * has no name here and would reach a switch's default branch.
	 */
	public static final int	   modify_pwd_user_not_login=-2125001;//用户未登录
	public static final int	   modify_pwd_parameter_invalid=-2125002;//参数错误
	public static final int	   modify_pwd_not_third_login=-2125003;//第三方登录用户
	public static final int	   modify_pwd_database_error=-2125004;//数据库错误
	public static final int	   modify_pwd_user_not_exist=-2125005;//用户不存在
	public static final int	   modify_pwd_other=-2125007;//其它错误

	/*************************************************************************************/
	//bind_user 绑定用户
	public static final int	   bind_user_err_null=0;//无错误
	/**
	 * Bind-user results run from 0 to 6. Codes 3 and 4 separate a missing verification code from a
	 * wrong one.
	 */
	public static final int	   bind_user_err_user_not_login=1;//用户未登录
	public static final int	   bind_user_err_username_empty=2;//用户名为空
	public static final int	   bind_user_err_code_empty=3;//验证码为空
	public static final int	   bind_user_err_code_error=4;//验证码错误
	public static final int	   bind_user_err_save_failed=5;//保存失败
	public static final int	   bind_user_err_other=6;//其它错误
	
	/*************************************************************************************/
	//withdraw_user 注销用户
	public static final int	   withdraw_user_err_null=0;//无错误
	/**
	 * Withdraw results run from 0 to 9. Code 5 refuses withdrawal while added devices still exist.
	 */
	public static final int	   withdraw_user_err_user_not_login=1;//用户未登录
	public static final int	   withdraw_user_err_code_empty=2;//验证码为空
	public static final int	   withdraw_user_err_unbind=3;//解除关联错误
	public static final int	   withdraw_user_err_db_err=4;//数据库错误
	public static final int	   withdraw_user_err_exist_added_device=5;//存在已添加的设备
	public static final int	   withdraw_user_err_code_error=6;//验证码错误
	public static final int	   withdraw_user_err_user_not_find=7;//用户不存在
	public static final int	   withdraw_user_err_svr_err=8;//服务器错误
	public static final int	   withdraw_user_err_other=9;//其它错误
	
	/*************************************************************************************/
	//bind_mobile_phone 绑定手机号码
	public static final int	   bind_mobile_phone_err_null=0;//无错误
	/**
	 * Phone-binding results run from 0 to 4. The token-based groups below share the same layout
	 * for 0 to 2: none, one-key authentication failed, and database error.
	 */
	public static final int	   bind_mobile_phone_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   bind_mobile_phone_err_database=2;//数据库错误
	public static final int	   bind_mobile_phone_err_mobile_phone_be_used=3;//手机号码已被使用
	public static final int	   bind_mobile_phone_err_other=4;//其它错误
	
	/*************************************************************************************/
	//check_account_reg 检查账号注册
	public static final int	   check_account_reg_err_null=0;//无错误
	/**
	 * Registration-check results run from 0 to 4, with 3 meaning the phone number is already
	 * registered.
	 */
	public static final int	   check_account_reg_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   check_account_reg_err_database=2;//数据库错误
	public static final int	   check_account_reg_err_mobile_phone_be_registered=3;//手机号码已被注册
	public static final int	   check_account_reg_err_other=4;//其它错误
	
	/*************************************************************************************/
	//check_account_resetpass 检查账号重置密码
	public static final int	   check_account_resetpass_err_null=0;//无错误
	/**
	 * Reset-password-check results run from 0 to 5 and add an account-exception code at 4 before
	 * the catch-all.
	 */
	public static final int	   check_account_resetpass_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   check_account_resetpass_err_database=2;//数据库错误
	public static final int	   check_account_resetpass_err_not_find_user=3;//用户不存在
	public static final int	   check_account_resetpass_err_account_exception=4;//账号异常
	public static final int	   check_account_resetpass_err_other=5;//其它错误
	
	/*************************************************************************************/
	//register_with_token 使用token注册
	public static final int	   register_with_token_err_null=0;//无错误
	/**
	 * Token registration results run from 0 to 4 with the same numbering as the registration check
	 * above.
	 */
	public static final int	   register_with_token_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   register_with_token_err_database=2;//数据库错误
	public static final int	   register_with_token_err_mobile_phone_be_registered=3;//手机号码已被注册
	public static final int	   register_with_token_err_other=4;//其它错误
	
	/*************************************************************************************/
	//reset_user_password_with_token 使用token重置密码
	public static final int	   reset_user_password_with_token_err_null=0;//无错误
	/**
	 * Token password-reset results run from 0 to 5, numbered the same way as the reset-password
	 * check above.
	 */
	public static final int	   reset_user_password_with_token_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   reset_user_password_with_token_err_database=2;//数据库错误
	public static final int	   reset_user_password_with_token_err_not_find_user=3;//用户不存在
	public static final int	   reset_user_password_with_token_err_account_exception=4;//账号异常
	public static final int	   reset_user_password_with_token_err_other=5;//其它错误
	
	/*************************************************************************************/
	//withdraw_user_with_token 使用token注销用户
	public static final int	   withdraw_user_with_token_err_null=0;//无错误
	/**
	 * Token withdraw results run from 0 to 6. Unlike the withdraw_user_err_ group, existing
	 * devices are code 5 here and the catch-all is 6, so the two withdraw groups need separate
	 * handling.
	 */
	public static final int	   withdraw_user_with_token_err_onekey_auth_fail=1;//一键认证失败
	public static final int	   withdraw_user_with_token_err_database=2;//数据库错误
	public static final int	   withdraw_user_with_token_err_unbind_the_mobile=3;//解绑手机号码错误
	public static final int	   withdraw_user_with_token_err_not_find_user=4;//用户不存在
	public static final int	   withdraw_user_with_token_err_exist_add_device=5;//存在已添加的设备
	public static final int	   withdraw_user_with_token_err_other=6;//其它错误

}
