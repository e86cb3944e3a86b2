/*
 * Turns numeric result codes into user-facing text. The codes come from device and SDK calls,
 * login, registration, account, sharing, binding, IoT, face-library, scene-linkage and SD-card
 * operations. Each lookup is a stateless static switch over one int that reads string resources
 * through the shared Global.m_res, so that object must be set before any method here runs. Codes a
 * switch does not list go to its default branch, which usually returns a generic message with the
 * raw code in parentheses. getAddDevErrCodeFromXmlValue runs the other way: it folds raw
 * signalling values into the small codes that getAddDevErrText lists. The constants give names to
 * codes that several switches share.
 */
package com.ixletro.app.ixletro.sdk.impl;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

import ipc.android.sdk.com.SDK_CONSTANT;

/**
 * 错误码定义及对应的提示文字
 */
public class ConstantImpl extends SDK_CONSTANT {

    /**
     * getTPSErrText uses this -1 as its offline case; the same number means something else in
     * getFaceUploadErrText and getSDCardErrText, so a code's meaning depends on which lookup it is
     * passed to.
     */
    public static final int ERR_EX_DEVICE_OFFLINE   = -1;
    public static final int ERR_NO_CHANNEL_RIGHT    = -1505005;
    /**
     * No switch here lists -99, so getTPSErrText renders it through its default branch as the
     * unknown-error text followed by "(-99)".
     */
    public static final int ERR_JSON_PARSE_ERROR    = -99;
    /** 版本过低，需要更新app */
    public static final int ERR_NEED_UPDATE_APP     = -99999999;
    /**
     * Nearly every lookup maps this and ERR_NEED_UPDATE_APP to the login or update text, which
     * lets any caller pass these two values to any lookup. A case label equal to one of them in
     * the same switch would be a duplicate label and would not compile.
     */
    public static final int ERR_NEED_LOGIN_AGAIN    = -99999998;

    /**
     * These values name the face-upload results that getFaceUploadErrText switches on, though that
     * method uses the matching literals rather than these names, so changing a value here does not
     * change which text is chosen there.
     */
    public static final int FACE_LOAD_YUV_ADD_EXISTENCE         = 101;
    public static final int FACE_LOAD_YUV_ALG_NOT_ACTIVE        = 7;
    public static final int FACE_LOAD_YUV_ALIAS_EXISTENCE       = 109;
    public static final int FACE_LOAD_YUV_EXIST_DIFF_LISTS      = 105;
    public static final int FACE_LOAD_YUV_GENERATE_SN_FAILED    = 100;
    public static final int FACE_LOAD_YUV_GET_DISK_NODE_FAILED  = 106;
    public static final int FACE_LOAD_YUV_GET_DISK_OPEN_FILE    = 107;
    public static final int FACE_LOAD_YUV_GET_LIST_FAILED       = 102;
    public static final int FACE_LOAD_YUV_INFO_NOT_EXIST        = 104;
    public static final int FACE_LOAD_YUV_INVALID_PARAM         = 6;
    public static final int FACE_LOAD_YUV_LOW_QUALITY           = 2;
    public static final int FACE_LOAD_YUV_MORE_THAN_ONE_FACE    = 4;
    public static final int FACE_LOAD_YUV_NO_FACE               = 1;
    public static final int FACE_LOAD_YUV_NUM_REACH_MAX         = 103;
    public static final int FACE_LOAD_YUV_OPS_TOO_OFTEN         = 5;
    public static final int FACE_LOAD_YUV_SMALL_FACE            = 3;
    public static final int FACE_LOAD_YUV_SUCCESS               = 0;
    public static final int FACE_LOAD_YUV_TIMEOUT               = 108;
    public static final int FACE_LOAD_YUV_UNKNOW_ERROR          = -1;

    /**
     * getSceneAlarmErrText switches on these names directly, so the values must stay distinct from
     * each other, or that switch gets duplicate labels and fails to compile.
     */
    public static final int SCENE_ALARM_ERR_CANNOT_DEL      = -1505;
    public static final int SCENE_ALARM_ERR_FULL            = -1501;
    public static final int SCENE_ALARM_ERR_INVALID_INDEX   = -1502;
    public static final int SCENE_ALARM_ERR_INVALID_PARAM   = -1506;
    public static final int SCENE_ALARM_ERR_NOT_EXIST       = -1507;
    public static final int SCENE_ALARM_ERR_OPS_NOT_ALLOW   = -1503;
    public static final int SCENE_ALARM_ERR_OPS_UNKNOW      = -1504;
    public static final int SCENE_ALARM_ERR_UNKNOW          = -1508;
    public static final int SCENE_ALARM_SUCCESS             = 0;

    /**
     * Maps general device and SDK results to text, with codes in the -100 to -122 range plus a few
     * others. Case order inside the switch has no effect, so grouping can change freely. For
     * example, -300 has no case and returns the unknown-error text followed by "(-300)".
     */
    public static String getTPSErrText(int nError) {
        // Every branch, including default, assigns this variable, so the null start value is never
        // what the method returns.
        String strErrText = null;
        switch (nError) {
            case ERR_EX_DEVICE_OFFLINE:
                strErrText = Global.m_res.getString(R.string.dlg_device_offline_tip);
                break;
            // -199 gets the no-preview permission text here and in getLoginErrText alike.
            case -199:
                strErrText = Global.m_res.getString(R.string.right_manage_no_preview);
                break;
            case -224:
                strErrText = Global.m_res.getString(R.string.ipc_nvr_channel_unconnected);
                break;
            // The two sentinel codes are checked here like ordinary results, so a caller does not
            // need to filter them out first.
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            // A success code of 0 still yields a text here, so this lookup can be called on any
            // result without a prior check.
            case 0:
                strErrText = Global.m_res.getString(R.string.ipc_err_none);
                break;
            case -100:
                strErrText = Global.m_res.getString(R.string.ipc_err_outoff_memory);
                break;
            case -101:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_addr);
                break;
            case -102:
                strErrText = Global.m_res.getString(R.string.ipc_err_socket);
                break;
            case -103:
                strErrText = Global.m_res.getString(R.string.ipc_err_not_find_dev);
                break;
            case -104:
                strErrText = Global.m_res.getString(R.string.ipc_err_dev_lock);
                break;
            case -105:
                strErrText = Global.m_res.getString(R.string.ipc_err_user_password);
                break;
            case -106:
                strErrText = Global.m_res.getString(R.string.ipc_err_rtsp_realplay);
                break;
            case -107:
                strErrText = Global.m_res.getString(R.string.ipc_err_rtsp_stopplay);
                break;
            case -108:
                strErrText = Global.m_res.getString(R.string.ipc_err_login_server_timeout);
                break;
            case -109:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_svr_in_the_login);
                break;
            // -119 and -108 both resolve to the login-server-timeout text in this lookup.
            case -119:
                strErrText = Global.m_res.getString(R.string.ipc_err_login_server_timeout);
                break;
            case -110:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_disconnected);
                break;
            case -111:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_auth_failed);
                break;
            case -112:
                strErrText = Global.m_res.getString(R.string.ipc_err_upnp_disconnect);
                break;
            case -113:
                strErrText = Global.m_res.getString(R.string.ipc_err_upnp_dev_auth_failed);
                break;
            case -114:
                strErrText = Global.m_res.getString(R.string.ipc_err_play_failed);
                break;
            case -115:
                strErrText = Global.m_res.getString(R.string.ipc_err_audio_not_start);
                break;
            case -116:
                strErrText = Global.m_res.getString(R.string.ipc_err_auth_code_null);
                break;
            case -117:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_session);
                break;
            case -118:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_random_data);
                break;
            case -120:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_dev_not_allow_replay);
                break;
            case -121:
                strErrText = Global.m_res.getString(R.string.ipc_nvr_channel_offline);
                break;
            case -122:
                strErrText = Global.m_res.getString(R.string.ipc_err_user_not_find);
                break;
            // Unlisted codes keep their number in the message. For example, -123 becomes the
            // unknown-error text followed by "(-123)", so the raw value reaches the user.
            default:
                strErrText = Global.m_res.getString(R.string.ipc_err_unkown) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Covers login results with mostly the same table as getTPSErrText, but it has no -1 or -224
     * case and adds -227 and -200. Its default uses the socket text rather than the unknown-error
     * text, so an unlisted -500 reads as the socket text followed by "(-500)".
     */
    public static String getLoginErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 0:
                strErrText = Global.m_res.getString(R.string.ipc_err_none);
                break;
            // -227 has a case only in this lookup; getTPSErrText would show it as unknown with its
            // code.
            case -227:
                strErrText = Global.m_res.getString(R.string.login_locked);
                break;
            // -200 and -102 fall through to one branch and produce the identical socket text, with
            // no code appended.
            case -200:
            case -102:
                strErrText = Global.m_res.getString(R.string.ipc_err_socket);
                break;
            case -199:
                strErrText = Global.m_res.getString(R.string.right_manage_no_preview);
                break;
            case -100:
                strErrText = Global.m_res.getString(R.string.ipc_err_outoff_memory);
                break;
            case -101:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_addr);
                break;
            case -103:
                strErrText = Global.m_res.getString(R.string.ipc_err_not_find_dev);
                break;
            case -104:
                strErrText = Global.m_res.getString(R.string.ipc_err_dev_lock);
                break;
            case -105:
                strErrText = Global.m_res.getString(R.string.ipc_err_user_password);
                break;
            case -106:
                strErrText = Global.m_res.getString(R.string.ipc_err_rtsp_realplay);
                break;
            case -107:
                strErrText = Global.m_res.getString(R.string.ipc_err_rtsp_stopplay);
                break;
            case -108:
                strErrText = Global.m_res.getString(R.string.ipc_err_login_server_timeout);
                break;
            case -109:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_svr_in_the_login);
                break;
            case -119:
                strErrText = Global.m_res.getString(R.string.ipc_err_login_server_timeout);
                break;
            case -110:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_disconnected);
                break;
            case -111:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_auth_failed);
                break;
            case -112:
                strErrText = Global.m_res.getString(R.string.ipc_err_upnp_disconnect);
                break;
            case -113:
                strErrText = Global.m_res.getString(R.string.ipc_err_upnp_dev_auth_failed);
                break;
            case -114:
                strErrText = Global.m_res.getString(R.string.ipc_err_play_failed);
                break;
            case -115:
                strErrText = Global.m_res.getString(R.string.ipc_err_audio_not_start);
                break;
            case -116:
                strErrText = Global.m_res.getString(R.string.ipc_err_auth_code_null);
                break;
            case -117:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_session);
                break;
            case -118:
                strErrText = Global.m_res.getString(R.string.ipc_err_invalid_random_data);
                break;
            case -120:
                strErrText = Global.m_res.getString(R.string.ipc_err_p2p_dev_not_allow_replay);
                break;
            case -121:
                strErrText = Global.m_res.getString(R.string.ipc_nvr_channel_offline);
                break;
            case -122:
                strErrText = Global.m_res.getString(R.string.ipc_err_user_not_find);
                break;
            // The default reuses the socket message that -102 and -200 get, and adds the code, so
            // the user can still tell the unlisted code apart.
            default:
                strErrText = Global.m_res.getString(R.string.ipc_err_socket) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Maps registration results, in which small non-negative codes are failures, including 0.
     * Codes 0 to 8 each have a text, the two sentinels have the shared texts, and anything else,
     * such as 9, becomes the generic error text followed by "(9)".
     */
    public static String getRegErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            case 0:             // 注册信息为空
                strErrText = Global.m_res.getString(R.string.reg_error_null);
                break;

            case 1:             // 注册账号不能为空
                strErrText = Global.m_res.getString(R.string.reg_error_user);
                break;

            case 2:             // 注册密码不能为空
                strErrText = Global.m_res.getString(R.string.reg_error_password);
                break;

            case 3:             // 验证码错误
                strErrText = Global.m_res.getString(R.string.verify_code_error);
                break;

            case 4:             // 注册账号长度不够
                strErrText = Global.m_res.getString(R.string.reg_error_user_length);
                break;

            case 5:             // 注册密码长度不够
                strErrText = Global.m_res.getString(R.string.reg_error_psw_length);
                break;

            // Codes 6, 7 and 8 map to the mail, phone and existing-user texts.
            case 6:
                strErrText = Global.m_res.getString(R.string.reg_error_mail);
                break;

            case 7:
                strErrText = Global.m_res.getString(R.string.reg_error_phone);
                break;

            case 8:
                strErrText = Global.m_res.getString(R.string.reg_error_user_exist);
                break;

            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;

            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            // The generic other-error text with the code appended is the fallback shared by most
            // of the account and device lookups.
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }
    /**
    * 方法描述 三方账号注册 检测用户是否可以注册
    * @param nError
    * return
    */

    public static String getCheckAccountRegByToken(int nError) {
        // Only codes 1 and 3 have cases, so a result of 0 falls to the default and reads as the
        // generic error followed by "(0)". Callers therefore need to check for success before
        // asking for text. The empty-string start is always overwritten.
        String strErrText = "";
        switch (nError) {
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            // Code 3 reuses the already-bound-phone text from getRegNumberErrText.
            case 3:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_is_binded_phone);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 三方账号注册
     *
     * @param nError
     * @return
     */
    public static String getRegisterAccountWithToken(int nError) {
        // The cases match getCheckAccountRegByToken one for one, but the two switches are
        // separate, so a text change made in one does not reach the other. As there, 0 has no case
        // and yields the generic error followed by "(0)".
        String strErrText = "";
        switch (nError) {
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_is_binded_phone);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 三方账号 重置密码 检测用户是否可以执行重置操作
     *
     * @param nError
     * @return
     */
    public static String getCheckAccountResetPassByToken(int nError) {
        // For the reset-password check, code 3 reuses the transfer-device user-not-exist text, so
        // one resource serves both flows. A result of 0 again falls to the default with "(0)".
        String strErrText = "";
        switch (nError) {
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.transfer_device_user_not_exist);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 三方账号 重置密码
     *
     * @param nError
     * @return
     */
    public static String getResetAccountPassWithToken(int nError) {
        // Unlike the check step, this lookup gives 0 its own success text, so the reset result can
        // be passed in directly whether it succeeded or failed.
        String strErrText = "";
        switch (nError) {
            case 0:
                strErrText = Global.m_res.getString(R.string.forget_reset_password_success);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.transfer_device_user_not_exist);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 三方账号 绑定手机号
     *
     * @param nError
     * @return
     */
    public static String getBindMobileWithToken(int nError) {
        // Code 0 yields the bind-success text and code 3 the already-bound-phone text. Every other
        // code, including the sentinels, which have no case here, gets the generic error with the
        // code.
        String strErrText = "";
        switch (nError) {
            case 0:
                strErrText = Global.m_res.getString(R.string.user_bind_success);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_is_binded_phone);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 三方账号 用户注销
     *
     * @param nError
     * @return
     */
    public static String getWithdrawUserWithToken(int nError) {
        // Codes 4 and 5 share their texts with getWithdrawUser, where those same resources sit
        // under codes 7 and 5. The numbering differs between the two withdraw flows, so the
        // numbers cannot be passed from one lookup to the other.
        String strErrText = "";
        switch (nError) {
            case 0:
                strErrText = Global.m_res.getString(R.string.user_withdraw_success);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_onekey_auth_fail);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.withdraw_user_with_token_err_unbind_the_mobile);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_user_not_find);
                break;
            case 5:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_exist_added_device);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * Maps add-device results, mostly as produced by getAddDevErrCodeFromXmlValue. Codes 7, 9 and
     * 10 have no case, so for example -9399993, which that converter turns into 10, ends up here
     * as the generic error followed by "(10)".
     */
    public static String getAddDevErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            // Codes 11 to 13 come before the rest only in text order; a switch picks by value, so
            // this order has no effect.
            case 13:
                strErrText = Global.m_res.getString(R.string.ad_error_today_use_default_psw_limit_add);
                break;
            case 12:
                strErrText = Global.m_res.getString(R.string.ad_error_today_use_error_psw_limit_add);
                break;
            case 11:
                strErrText = Global.m_res.getString(R.string.ad_error_not_support_the_bind_way);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            // 0 has its own text here, so the add result can be shown whether or not it succeeded.
            case 0:                 // 成功
                strErrText = Global.m_res.getString(R.string.ad_error_null);
                break;

            case 1:                 // 未登录
                strErrText = Global.m_res.getString(R.string.ad_error_notlogin);
                break;

            case 2:                 // 设备编号为空
                strErrText = Global.m_res.getString(R.string.ad_error_id);
                break;

            case 3:                 // 设备已存在此账号中
                strErrText = Global.m_res.getString(R.string.ad_error_dev_exist);
                break;

            case 4:                 // 设备被其他账号绑定
                strErrText = Global.m_res.getString(R.string.ad_error_dev_lock);
                break;

            case 5:                 // 设备验证用户名、密码错误
                strErrText = Global.m_res.getString(R.string.ad_error_user_psw);
                break;

            case 6:
                strErrText = Global.m_res.getString(R.string.ad_error_dev_not_suport_this_add_way);
                break;

            // 7 has no case, so code 8 is the next handled value after 6.
            case 8:
                strErrText = Global.m_res.getString(R.string.ad_error_dev_id_not_exist);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Maps device-sharing results 0 to 11 plus the two sentinels. An unlisted code such as 12
     * gives the generic error text followed by "(12)".
     */
    public static String getShareDevErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            case 0:                 // 成功
                strErrText = Global.m_res.getString(R.string.share_error_null);
                break;

            case 1:                 // 接口参数null
                strErrText = Global.m_res.getString(R.string.share_error_param_null);
                break;

            case 2:                 // 未登录
                strErrText = Global.m_res.getString(R.string.share_error_notlogin);
                break;

            case 3:                 // 无权限查看条目下所有项
                strErrText = Global.m_res.getString(R.string.share_error_no_take_uid);
                break;

            case 4:                 // 数据库操作失败
                strErrText = Global.m_res.getString(R.string.share_error_database_fail);
                break;

            case 5:                 // 未绑定此设备不能分享设备
                strErrText = Global.m_res.getString(R.string.share_error_not_bind_dev);
                break;

            case 6:                 // 绑定用户数已达到上限
                strErrText = Global.m_res.getString(R.string.share_error_num_reached_full);
                break;

            case 7:                 // 分享码不能为空
                strErrText = Global.m_res.getString(R.string.share_error_share_code_null);
                break;

            case 8:                 // 分享码已过期
                strErrText = Global.m_res.getString(R.string.share_error_share_code_expire);
                break;

            case 9:                 // 生成新的分享码，上一个分享码已在使用
                strErrText = Global.m_res.getString(R.string.share_error_share_code_being_used);
                break;

            // Code 10 has no existing comment and maps to the shared-device-exists text.
            case 10:
                strErrText = Global.m_res.getString(R.string.share_error_dev_exist);
                break;

            // Code 11 uses the same generic text as the default branch but without the code
            // appended, so 11 is the only failure here that hides its number.
            case 11:                // 服务器异常
                strErrText = Global.m_res.getString(R.string.error_other);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Code 1 and ERR_NEED_LOGIN_AGAIN give the same not-logged-in text. 0 has no case and reads as
     * the generic error followed by "(0)", so callers should ask for text only after a failure.
     */
    public static String getGetDeviceBindUsersList(int nError) {
        String strErrText = null;
        switch (nError) {
            case 1:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.get_device_users_error_device_not_exist);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.get_device_users_error_no_permission);
                break;
            case 5:
                strErrText = Global.m_res.getString(R.string.get_device_users_error_not_support_query);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * 0 is listed as a failure, while 3 and 4 have no case and fall to the default. For example, 4
     * yields the generic error text followed by "(4)".
     */
    public static String getTransferDevice(int nError) {
        String strErrText = null;
        switch (nError) {
            case 0:                 // 传递参数为空
                strErrText = Global.m_res.getString(R.string.transfer_device_error_null);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case 5:                // 被转移人账号不存在
                strErrText = Global.m_res.getString(R.string.transfer_device_user_not_exist);
                break;
            case 6:                // 不能转移给当前用户
                strErrText = Global.m_res.getString(R.string.transfer_device_can_not_onself);
                break;
            case 7:                 // 设备未和当前用户绑定
                strErrText = Global.m_res.getString(R.string.transfer_device_no_bind_device);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 0 to 5 each have a text, 0 included, so a result of 0 is treated as a failure here.
     */
    public static String getBindUser(int nError) {
        String strErrText = null;
        switch (nError) {
            case 0:
                strErrText = Global.m_res.getString(R.string.bind_user_err_null);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.bind_user_err_username_empty);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.bind_user_err_code_empty);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.bind_user_err_code_error);
                break;
            case 5:
                strErrText = Global.m_res.getString(R.string.bind_user_err_save_failed);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Codes 4 and 8 both show the server-abnormal text, so the user cannot tell them apart; only
     * the caller sees the raw code.
     */
    public static String getWithdrawUser(int nError) {
        String strErrText = null;
        switch (nError) {
            case 0:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_null);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_code_empty);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_unbind);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case 5:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_exist_added_device);
                break;
            case 6:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_code_error);
                break;
            case 7:
                strErrText = Global.m_res.getString(R.string.withdraw_user_err_user_not_find);
                break;
            case 8:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * Gives a display label for an alarm type rather than an error. Unlike the error lookups, it
     * returns an empty string for 0, and for unknown types it returns a label that is not
     * localized. For example, 46 becomes "Type:46".
     */
    public static String getAlarmTypeDesc(int nAlarmType) {
        // Every case assigns this variable, so the start value only matters for readability.
        String strAlarmType = "";

        switch (nAlarmType) {
            // 0 is the only input that yields an empty label.
            case 0:
                strAlarmType = "";
                break;

            case 1:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_fire);
                break;

            case 2:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_smoke);
                break;

            case 3:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_infrared);
                break;

            case 4:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_gas);
                break;

            case 5:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_temperature);
                break;

            case 6:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_gating);
                break;

            // Types 1 to 10 and 21 to 45 are numbered in blocks with gaps, and types in the gaps,
            // such as 11 or 46, reach the default label.
            case 7:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_manual);
                break;

            case 8:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_frame_lost);
                break;

            case 9:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_motion);
                break;

            case 10:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_masked);
                break;

            case 21:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_linkdown);
                break;

            case 22:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_linkup);
                break;

            case 23:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_usb_plug);
                break;

            case 24:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_usb_unplug);
                break;

            case 25:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd0_plug);
                break;

            case 26:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd0_unplug);
                break;

            case 27:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd1_plug);
                break;

            case 28:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd1_unplug);
                break;

            case 29:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_usb_freespace_low);
                break;

            case 30:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd0_freespace_low);
                break;

            case 31:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd1_freespace_low);
                break;

            case 32:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_video_lost);
                break;

            case 33:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_video_coverd);
                break;

            case 34:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_motion_detect);
                break;

            case 35:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_gpio3_high2low);
                break;

            case 36:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_gpio3_low2high);
                break;

            case 37:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_storage_freespace_low);
                break;

            case 38:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_record_start);
                break;

            case 39:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_record_finished);
                break;

            case 40:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_record_failed);
                break;

            case 41:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_io_on);
                break;

            case 42:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_io_off);
                break;

            case 43:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_jpeg_captured);
                break;

            case 44:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_rs485_data);
                break;

            case 45:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_same_ip);
                break;

            case 60:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_no);
                break;

            case 61:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_diskfull);
                break;

            case 62:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_diskerror);
                break;

            case 63:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_sd_exception);
                break;

            case 64:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_ipconflict);
                break;

            case 65:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_illegeaccess);
                break;

            case 66:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_videostandardexception);
                break;

            case 67:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_videoexception);
                break;

            case 68:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_encodeerror);
                break;

            case 69:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_no);
                break;

            case 70:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_in);
                break;

            case 71:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_motion);
                break;

            case 72:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_videoloss);
                break;

            case 73:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_excepion);
                break;

            case 74:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tst_tst_mask);
                break;

            // Types 75 and 76 reuse the IO on and off texts of 41 and 42, so two type numbers show
            // the same label.
            case 75:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_io_on);
                break;

            case 76:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_io_off);
                break;

            case 77:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_diskgroup_error);
                break;

            // 50 and 78 share one regional-on label, as 51 and 79 share the regional-off label
            // below.
            case 50:
            case 78:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_regional_on);
                break;

            case 51:
            case 79:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_regional_off);
                break;

            case 80:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_crossborder_on);
                break;

            case 81:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_crossborder_off);
                break;

            case 82:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_humanform_on);
                break;

            case 83:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_humanform_off);
                break;

            case 84:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_humanface_on);
                break;

            case 85:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_humanface_off);
                break;

            case 86:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_licenseplate_on);
                break;

            case 87:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_licenseplate_off);
                break;

            case 88:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_vehicletype_on);
                break;

            case 89:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_vehicletype_off);
                break;

            case 90:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_animal_detect_on);
                break;

            case 91:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_animal_detect_off);
                break;

            case 92:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tumble_on);
                break;

            case 93:
                strAlarmType = Global.m_res.getString(R.string.tps_alarm_tumble_off);
                break;

            case 94:
                strAlarmType = Global.m_res.getString(R.string.High_altitude_parabolic);
                break;

            case 95:
                strAlarmType = Global.m_res.getString(R.string.High_altitude_parabolic_off);
                break;
            // The "Type:" prefix is a literal and not a resource, so it appears the same in every
            // language.
            default:
                strAlarmType = "Type:" + nAlarmType;
                break;
        }

        return strAlarmType;
    }

    /**
     * Covers device renaming. Codes 1 to 5 have texts, but 0 has no case, so it would read as the
     * generic error followed by "(0)".
     */
    public static String getModifyDevNameErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            case 1:                     // ID为null或者空
                strErrText = Global.m_res.getString(R.string.md_error_id_null);
                break;

            case 2:                     // 名称为null或者空
                strErrText = Global.m_res.getString(R.string.md_error_name_null);
                break;

            case 3:                     // 设备不存在
                strErrText = Global.m_res.getString(R.string.md_error_dev_notfind);
                break;

            case 4:                     // 设备用户名密码错误
                strErrText = Global.m_res.getString(R.string.md_error_user_psw);
                break;

            case 5:                     // 设备连接失败
                strErrText = Global.m_res.getString(R.string.md_error_connect_failed);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Unlike the rename lookup, this delete lookup lists 0, so a success result can be turned into
     * text too.
     */
    public static String getDelDeviceErrText(int nError) {
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            case 0:                 // 成功
                strErrText = Global.m_res.getString(R.string.del_error_null);
                break;

            case 1:                 // 未登录
                strErrText = Global.m_res.getString(R.string.del_error_notlogin);
                break;

            case 2:                 // 设备编号为空
                strErrText = Global.m_res.getString(R.string.del_error_id);
                break;

            case 3:                 // 设备连接失败
                strErrText = Global.m_res.getString(R.string.del_error_connect_failed);
                break;

            case 4:                 // 用户被禁用
                strErrText = Global.m_res.getString(R.string.del_error_user_disabled);
                break;

            case 5:                 // 用户无操作权限
                strErrText = Global.m_res.getString(R.string.del_error_user_no_auth);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Handles verification-code request results. Its case labels are out of numeric order, and the
     * switch picks by value, so that order does not matter.
     */
    public static String getRegNumberErrText(int nError) {
        // Case 0 breaks without assigning, so this empty start value is what a success returns;
        // setting it to null would make 0 return null.
        String strErrText = "";
        switch (nError) {
            case 0:
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_param);
                break;

            case 3:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_sendmsg);
                break;

            case 4:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_phonemail_used);
                break;

            case 5:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_not_find);
                break;

            case 6:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_phone);
                break;

            case 7:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_one_hour_limit);
                break;

            case 8:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_one_day_limit);
                break;

            case 9:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_content_same_limit);
                break;

            case 10:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_phonenumber_in_blacklsit);
                break;

            case 11:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_request_timeout);
                break;

            // Code 2 appears after 11 in the text but is picked by value like the others.
            case 2:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_quik);
                break;
            // Code 13 gives the already-bound-phone text that the token-based lookups reuse under
            // code 3.
            case 13:
                strErrText = Global.m_res.getString(R.string.get_reg_number_error_user_is_binded_phone);
                break;
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            // ERR_NEED_LOGIN_AGAIN and code 12 fall through to one not-logged-in text.
            case ERR_NEED_LOGIN_AGAIN:
            case 12:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * Codes 2 and 3 give the same verify-code text, so the user sees no difference between them. 0
     * has no case and falls to the default with "(0)".
     */
    public static String getForgetPasswordErrText(int nError) {
        String strErrText = null;

        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;

            case 1:
                strErrText = Global.m_res.getString(R.string.reset_psw_error_user_empty);
                break;

            case 2:
                strErrText = Global.m_res.getString(R.string.verify_code_error);
                break;

            case 3:
                strErrText = Global.m_res.getString(R.string.verify_code_error);
                break;

            case 4:
                strErrText = Global.m_res.getString(R.string.reset_psw_error_user);
                break;

            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }

        return strErrText;
    }

    /**
     * 方法描述 第三登录接口返回的错误码描述
     *
     * @return
     */
    public static String getLoginByThirdSoftErrText(int nError) {
        // Covers third-party login results, mostly codes -209 to -218. Its default uses the socket
        // text with the code, as getLoginErrText does, so -300 reads as the socket text followed
        // by "(-300)".
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
            // This is the only mapped branch here that appends the code as well.
            // ERR_NEED_LOGIN_AGAIN gives the not-logged-in text followed by "(-99999998)", and
            // -214 gives it followed by "(-214)".
            case -214:
                strErrText = Global.m_res.getString(R.string.err_user_not_login) + "(" + nError + ")";
                break;
            case -119:
                strErrText = Global.m_res.getString(R.string.ipc_err_login_server_timeout);
                break;
            // Here -108 gives the socket text, while getTPSErrText and getLoginErrText map it to
            // the login-server-timeout text, so the same code reads differently depending on the
            // lookup.
            case -108:
                strErrText = Global.m_res.getString(R.string.ipc_err_socket);
                break;
            case -118:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_invalid_random_data);
                break;
            case -209:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_par_no_carry_enc_num);
                break;
            case -210:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_not_get_random_data);
                break;
            case -211:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_illegal_random_data);
                break;
            case -212:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_decryption_data_failure);
                break;
            case -213:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_no_login_wechat);
                break;
            // The cases from -213 to -218 are not in numeric order; that has no effect.
            case -217:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_wechat_relate_user_failure);
                break;
            case -216:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_connect_database_failure);
                break;
            case -215:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_invalid_unionid);
                break;
            case -218:
                strErrText = Global.m_res.getString(R.string.login_by_thirdsoft_err_wechat_relate_user_type_error);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.ipc_err_socket) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述 第三登录修改用户名接口返回的错误码描述
     *
     * @return
     */

    public static String getModifyThirdLoginUserNameErrText(int nError) {
        // Covers username changes after a third-party login. -203 and ERR_NEED_LOGIN_AGAIN share
        // the not-logged-in text. Unlisted codes get the generic error text with the code rather
        // than the socket text.
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case -203:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case -216:
                strErrText = Global.m_res.getString(R.string.modify_username_err_connect_database_failure);
                break;
            case -219:
                strErrText = Global.m_res.getString(R.string.modify_username_err_illegal_username_or_password);
                break;
            case -220:
                strErrText = Global.m_res.getString(R.string.modify_username_err_wechat_not_bind_user);
                break;
            case -221:
                strErrText = Global.m_res.getString(R.string.modify_username_err_username_not_modify);
                break;
            case -222:
                strErrText = Global.m_res.getString(R.string.modify_username_err_username_already_used);
                break;
            case -213:
                strErrText = Global.m_res.getString(R.string.modify_username_err_no_login_wechat);
                break;
            // -119 gets the response-timeout text here, unlike the login lookups, which use the
            // login-server-timeout text for it.
            case -119: // 接口请求超时
                strErrText = Global.m_res.getString(R.string.ipc_err_rsp_timeout);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述  涂鸦获取绑定，解绑返回的错误码描述
     *
     * @return
     */
    public static String getIoTGetBindStatusErrText(int nError) {
        // Three values, the sentinel and -1205005 and -1205001, fall through to the not-logged-in
        // text. Unlisted codes use the add-camera failure text with the code, for example
        // "(-1205002)".
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
            case -1205005:
            case -1205001:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case -1205008:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_dev_be_bound);
                break;
            case -1205004:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.camera_failed_to_add_hint) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述  解绑设备 返回的错误码描述
     *
     * @return
     */
    public static String getIoTUnbindDeviceErrText(int nError) {
        // Uses small codes 1 to 6, where 1 and 5 fall through together to the not-logged-in text.
        // 0 has no case and would read as the generic error followed by "(0)".
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.bind_error_parameter_invalid);
                break;
            case 3:   //设备未绑定
                strErrText = Global.m_res.getString(R.string.bind_error_unbind);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.bind_error_database_error);
                break;
            case 1:
            case 5:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 6:
                strErrText = Global.m_res.getString(R.string.bind_error_sn_not_exist);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述  微信登录用户修改密码 返回的错误码描述
     *
     * @return
     */
    public static String getThirdModifyPwdErrText(int nError) {
        // 0 has its own text here, and the other failures are seven-digit negative codes. An
        // unlisted -2125006 reads as the generic error followed by "(-2125006)".
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case 0:
                strErrText = Global.m_res.getString(R.string.modify_pwd_null);
                break;
            case -2125001:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case -2125002:   //非法的客户端通讯协议请求参数
                strErrText = Global.m_res.getString(R.string.modify_pwd_parameter_invalid);
                break;
            case -2125004:
                strErrText = Global.m_res.getString(R.string.modify_pwd_database_error);
                break;
            case -2125003:
                strErrText = Global.m_res.getString(R.string.modify_pwd_not_third_login);
                break;
            case -2125005:
                strErrText = Global.m_res.getString(R.string.modify_pwd_user_not_exist);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.error_other) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * Handles two code families, -1206000 to -1206008 and -1105400 to -1105407. Anything else gets
     * the poor-network text with the code appended.
     */
    public static String getIoTGetDevInfoAndConnectDevErrText(int nError) {//获取设备信息，连接设备
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
            // ERR_NEED_LOGIN_AGAIN and -1206001 share the not-logged-in text.
            case -1206001:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            // Three consecutive codes collapse into one add hint, so the number is not shown for
            // them.
            case -1206004:
            case -1206003:
            case -1206002:
                strErrText = Global.m_res.getString(R.string.get_bind_info_add_hint);
                break;
            case -1206006:
                strErrText = Global.m_res.getString(R.string.get_bind_info_error_dev_be_bound);
                break;
            case -1206000:
                strErrText = Global.m_res.getString(R.string.dlg_device_offline_tip);
                break;
            // -1206007 and -1206005 are written as separate cases, yet both give the 4G network
            // text, so merging them would not change the result.
            case -1206007:
                strErrText = Global.m_res.getString(R.string.add_4g_network_abnormal);
                break;
            case -1206005:
                strErrText = Global.m_res.getString(R.string.add_4g_network_abnormal);
                break;
            // -1206008 gives the generic text with no code, unlike the default branch, which
            // appends the number.
            case -1206008:
                strErrText = Global.m_res.getString(R.string.error_other);
                break;
            case -1105407:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_device_id_error);
                break;
            case -1105406:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_get_devlist_fail);
                break;
            case -1105405:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_dev_is_offline);
                break;
            case -1105404:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_dev_be_bound);
                break;
            case -1105403:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_relation_uuid_not_exist);
                break;
            case -1105402:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_cnt_produce_fail);
                break;
            case -1105401:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_sync_user_fail);
                break;
            case -1105400:
                strErrText = Global.m_res.getString(R.string.tuya_get_bind_info_error_cnt_svr_fail);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.network_bad_hint) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * -1206204 and -1206203 both show the server-abnormal text. -1206201 shares the not-logged-in
     * text with the sentinel. Unlisted codes get the poor-network text with the code.
     */
    public static String getIoTGetDevComboInfoErrText(int nError) {//获取设备套餐信息
        String strErrText = null;
        switch (nError) {
            case ERR_NEED_UPDATE_APP:
                strErrText = Global.m_res.getString(R.string.err_need_update_app);
                break;
            case ERR_NEED_LOGIN_AGAIN:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            case -1206204:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case -1206205:
                strErrText = Global.m_res.getString(R.string.get_combo_info_error_user_not_add);
                break;
            case -1206203:
                strErrText = Global.m_res.getString(R.string.server_abnormal);
                break;
            case -1206202:
                strErrText = Global.m_res.getString(R.string.get_combo_info_error_parameter_invalid);
                break;
            case -1206201:
                strErrText = Global.m_res.getString(R.string.err_user_not_login);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.network_bad_hint) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    //face错误对应的文字
    public static String getFaceUploadErrText(int nError, int nType) {
        // The nType value chooses which list name goes into two of the messages. The two derived
        // values are always opposite to each other.
        String strErrText = null;
        // With nType 1, oppositeList is the white-list name and currentList the black-list name.
        // Any other nType, such as 0 or 2, swaps them, making oppositeList black and currentList
        // white.
        int oppositeList = (nType == 1) ? R.string.face_list_type_white : R.string.face_list_type_black;
        int currentList = (nType == 1) ? R.string.face_list_type_black : R.string.face_list_type_white;
        switch (nError) {
            // -1 here means the unknown face-upload error, not the offline device that the same
            // value means in getTPSErrText.
            case -1:
                strErrText =  Global.m_res.getString(R.string.FACE_LOAD_YUV_UNKNOW_ERROR);
                break;
            case 1:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_NO_FACE);
                break;
            case 2:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_LOW_QUALITY);
                break;
            case 3:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_SMALL_FACE);
                break;
            case 4:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_MORE_THAN_ONE_FACE);
                break;
            case 5:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_OPS_TOO_OFTEN);
                break;
            case 6:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_INVALID_PARAM);
                break;
            case 7:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_ALG_NOT_ACTIVE);
                break;
            case 100:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_GENERATE_SN_FAILED);
                break;
            case 101:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_ADD_EXISTENCE);
                break;
            case 102:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_GET_LIST_FAILED);
                break;
            case 103:
                // The resource text is used as a format string with the oppositeList name as its
                // only argument. For example, with nType 1 the message names the white list.
                strErrText = String.format(Global.m_res.getString(R.string.FACE_LOAD_YUV_NUM_REACH_MAX), Global.m_res.getString(oppositeList));
                break;
            // Codes 104, 106 and 107 all produce the disk-error text, so these three cannot be
            // told apart from the message.
            case 104:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_DISK_ERROR);
                break;
            case 105:
                // Works like case 103 but inserts currentList instead, so with nType 1 the message
                // names the black list.
                strErrText = String.format(Global.m_res.getString(R.string.FACE_LOAD_YUV_EXIST_DIFF_LISTS), Global.m_res.getString(currentList));
                break;
            case 106:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_DISK_ERROR);
                break;
            case 107:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_DISK_ERROR);
                break;
            case 108:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_TIMEOUT);
                break;
            case 109:
                strErrText = Global.m_res.getString(R.string.FACE_LOAD_YUV_ALIAS_EXISTENCE);
                break;
            // 0, the success value in FACE_LOAD_YUV_SUCCESS, has no case, so it reads as the
            // poor-network text followed by "(0)". Callers should ask for text only after a
            // failure.
            default:
                strErrText = Global.m_res.getString(R.string.network_bad_hint) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    //场景联动错误对应的文字
    public static String getSceneAlarmErrText(int nError) {
        // Because the cases are the named constants, changing a constant's value moves its case
        // with it. An unlisted code such as -1509 gives the poor-network text followed by
        // "(-1509)".
        String strErrText = null;
        switch (nError) {
            case SCENE_ALARM_SUCCESS:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_SUCCESS);
                break;
            case SCENE_ALARM_ERR_FULL:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_FULL);
                break;
            case SCENE_ALARM_ERR_INVALID_INDEX:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_INVALID_INDEX);
                break;
            case SCENE_ALARM_ERR_OPS_NOT_ALLOW:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_OPS_NOT_ALLOW);
                break;
            case SCENE_ALARM_ERR_OPS_UNKNOW:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_OPS_UNKNOW);
                break;
            case SCENE_ALARM_ERR_CANNOT_DEL:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_CANNOT_DEL);
                break;
            case SCENE_ALARM_ERR_INVALID_PARAM:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_INVALID_PARAM);
                break;
            case SCENE_ALARM_ERR_NOT_EXIST:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_NOT_EXIST);
                break;
            case SCENE_ALARM_ERR_UNKNOW:
                strErrText = Global.m_res.getString(R.string.SCENE_ALARM_ERR_UNKNOW);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.network_bad_hint) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    //SD卡的error text
    public static String getSDCardErrText(int nError) {
        // Maps SD-card status codes -1 to -5 to texts. Any other value, including 0, gives the
        // SD-card exception text with the code, for example "(0)".
        String strErrText = null;
        switch (nError) {
            case -4:
                strErrText = Global.m_res.getString(R.string.sdcard_initial_hint);
                break;
            case -3:
                strErrText = Global.m_res.getString(R.string.sdcard_onlyread_hint);
                break;
            case -2:
                strErrText = Global.m_res.getString(R.string.sdcard_notwriteread_hint);
                break;
            case -5:
                strErrText = Global.m_res.getString(R.string.record_sdcard_status_format);
                break;
            case -1:
                strErrText = Global.m_res.getString(R.string.record_sdcard_status_null);
                break;
            default:
                strErrText = Global.m_res.getString(R.string.player_exception_sd_card) + "(" + nError + ")";
                break;
        }
        return strErrText;
    }

    /**
     * 方法描述  信令返回的错误码转换成手机端的错误码
     *
     * @return
     */
    public static int getAddDevErrCodeFromXmlValue(int XmlValue) {
        // Starts from the input, so any value without a case is returned unchanged. For example,
        // -51000101 becomes 5, which getAddDevErrText shows as the user-or-password text. An
        // unlisted -300 passes through as -300 and is shown there with its code.
        int errCode = XmlValue;
        switch (XmlValue) {
            case -51000101:
                errCode = 5;
                break;
            case -11111111:
                errCode = 1;
                break;
            // Two different signalling values become 2, so after conversion they can no longer be
            // told apart.
            case -9199993:
            case -12919902:
                errCode = 2;
                break;
            case -10022:
                errCode = 7;
                break;
            case -200:
                errCode = 4;
                break;
            // -4 becomes 3. Inputs already between 0 and 13 have no case and pass through, so they
            // mix with converted values.
            case -4:
                errCode = 3;
                break;
            case -12919903:
                errCode = 6;
                break;
            case -9399996:
                errCode = 13;
                break;
            case -9399995:
                errCode = 12;
                break;
            case -9399994:
                errCode = 11;
                break;
            // The outputs 10 and 9 of these two cases, and 7 from -10022, have no case in
            // getAddDevErrText, so they show there as the generic error with the converted number
            // rather than the raw value.
            case -9399993:
                errCode = 10;
                break;
            case -9399992:
                errCode = 9;
                break;
            case -9399991:
                errCode = 8;
                break;
            // The default leaves errCode as the raw input, so unknown values reach the text lookup
            // intact.
            default:
                break;
        }
        return errCode;
    }
}
