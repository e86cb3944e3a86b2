/*
 * Wraps two native libraries behind one Java agent: the native methods send requests, and private
 * callback methods with no Java caller in this class receive replies, media and events for three
 * listener interfaces set by the app. The agent is a lazily created singleton. One of the init
 * methods hands it to native code and then registers the message, media and direct-connect
 * callbacks. Message replies are routed by the low 16 bits of their id into a parsed text form or
 * a raw byte form, while search and replay payloads are decoded from fixed-size native-order byte
 * buffers. LocGetOneIPAddress separately looks for an unused address sharing the local address's
 * first three octets, using five ping threads that share counters and two semaphores, then reading
 * the kernel ARP table.
 */
package ipc.android.sdk.impl;

import android.util.Log;

import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.com.NET_DVR_MATRIX_DYNAMIC_DEC;
import ipc.android.sdk.com.NET_DVR_MATRIX_LOOP_DECINFO;
import ipc.android.sdk.com.NetSDK_ALARM_ITEM;
import ipc.android.sdk.com.NetSDK_AUDIO_PARAM;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;
import ipc.android.sdk.com.NetSDK_VIDEO_PARAM;
import ipc.android.sdk.com.TPS_AudioData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The public constructor can make extra objects, but free() and setDirectConnectCallbackFunc act
 * on the static instance, not necessarily on the object they are called on.
 */
public class FunclibAgent {
    /**
     * Null until getInstance first runs, and null again after free(), so the next getInstance
     * builds a new agent.
     */
    private static FunclibAgent sFunclibAgent = null;
    /**
     * Each listener field is null-checked by its callback methods, which return a fixed fallback
     * value when no listener is set.
     */
    private IFunclibAgentCB mFunclibAgentCB = null;
    private IDirectConnectCB m_directConnectCB = null;
    private ILogCB m_logCB = null;
    /**
     * Next last octet to probe. Each PingThread decrements it, and it keeps its value across
     * calls: the first call probes .254 to .250, the next .249 to .245, and so on.
     */
    private int GOI_ip_b4 = 254;
    private String GOI_local_ip = "";
    private String GOI_local_ip_b1b2b3 = "";
    /**
     * Written only by the first thread that finds a free address, together with the flag below.
     */
    private String GOI_one_ip = "";
    private boolean GOI_is_ip_got = false;
    private Runtime GOI_runner = Runtime.getRuntime();
    /**
     * -c 5 sends five echo requests and -i 0.2 spaces them 0.2 s apart. The target address is
     * appended after the trailing space.
     */
    private final String GOI_ping_command = "ping -c 5 -i 0.2 ";
    /**
     * 0 means a free address was found. The last finishing thread sets it to -1 when none was.
     */
    private int GOI_ret_value = 0;
    /**
     * The launch loop runs i from 254 down to 250 inclusive, so exactly five threads start. 254 is
     * also the countdown's start value.
     */
    private final int GOI_ping_threads_254 = 254;
    private final int GOI_ping_threads_end = 250;
    /**
     * Decremented once per finished thread. After five threads it reaches 249, which is below 250,
     * so the fifth finisher takes the end branch.
     */
    private int GOI_ping_ended_counts = GOI_ping_threads_254;
    /**
     * Gets one permit when a free address is found, or from the last thread when none was. It is
     * replaced with a fresh zero-permit semaphore on each call.
     */
    Semaphore GOI_ip_got_semaphore = new Semaphore(0);
    /**
     * Released by the last finishing thread, so LocGetOneIPAddress can read the result fields only
     * after every thread has counted down.
     */
    Semaphore GOI_ping_ended_semaphore = new Semaphore(0);

    static {
        // Funclib is loaded before FunclibAgent, when the class is initialized and before any
        // instance exists.
        System.loadLibrary("Funclib");
        System.loadLibrary("FunclibAgent");
    }

    public FunclibAgent() {
    }

    public void setIFunclibAgentCB(IFunclibAgentCB cb) {
        mFunclibAgentCB = cb;
    }

    public void setIDirectConnectCB(IDirectConnectCB cb) {
        this.m_directConnectCB = cb;
    }

    public void setILogCB(ILogCB cb) {
        this.m_logCB = cb;
    }

    public static FunclibAgent getInstance() {
        // Creates the agent on the first call, then keeps returning the same object until free()
        // clears the static field.
        if( sFunclibAgent == null ) {
            sFunclibAgent = new FunclibAgent();
        }
        return sFunclibAgent;
    }

    public void free() {
        // Does nothing once already freed. Otherwise it releases the native side through the
        // static instance and drops this object's agent listener. The direct-connect and log
        // listeners stay set.
        if( sFunclibAgent != null ) {
            sFunclibAgent.FreeAgent();
            mFunclibAgentCB = null;
            sFunclibAgent = null;
        }
    }

    public int initAgent() {
        // Passes this object to native init as the callback target. The three registrations run
        // whatever iRet is, and only init's result is returned; the registration results are
        // dropped.
        int iRet = init(this);
        SetMsgRspCallBackAgent();
        SetMediaRecvCallBackAgent();
        setDirectConnectCallbackFunc();
        return iRet;
    }

    public int initExAgent(int iFlag) {
        // Same sequence as initAgent, with iFlag forwarded to the native initEx.
        int iRet = initEx(this, iFlag);
        SetMsgRspCallBackAgent();
        SetMediaRecvCallBackAgent();
        setDirectConnectCallbackFunc();
        return iRet;
    }

    public int initExSSLAgent(int iFlag) {
        // Same sequence as initAgent, using the native initExSSL with iFlag.
        int iRet = initExSSL(this, iFlag);
        SetMsgRspCallBackAgent();
        SetMediaRecvCallBackAgent();
        setDirectConnectCallbackFunc();
        return iRet;
    }

    public void setDirectConnectCallbackFunc() {
        // Uses the static instance rather than this, so getInstance must have run first; otherwise
        // sFunclibAgent is null and this throws NullPointerException. The play-action, replay-data
        // and IoT bind-state registrars are not called here.
        sFunclibAgent.LocSetSearchDevStatusCallBack();
        sFunclibAgent.LocSetStatusEventCallBack();
        sFunclibAgent.LocSetAuxResponseCallBack();
    }

    public void d(String tag, String msg) {
        // Levels passed to the native Log: d passes 3, e and i both pass 4, and w passes 5.
        Log(3, tag, msg);
    }

    public void e(String tag, String msg) {
        Log(4, tag, msg);
    }

    public void i(String tag, String msg) {
        Log(4, tag, msg);
    }

    public void w(String tag, String msg) {
        Log(5, tag, msg);
    }

    /**
     * Native sink for the four level methods above.
     */
    private native void Log(int level, String tag, String msg);

    /**
     * Receives this agent as the object native code calls back into.
     */
    private native int init(FunclibAgent oCallback);

    private native int initEx(FunclibAgent oCallback, int iFlag);

    public native int initExSSL(FunclibAgent oCallback, int iFlag);

    /**
     * Called by free() on the static instance.
     */
    public native int FreeAgent();

    public native void enableLog(boolean bEnable);

    public native int SetFcLogCallBack();

    public native int SetFcLogCallBackEx(int iFileLen);

    /**
     * The port is a Java short, so values above 32767 must be cast down, e.g. (short) 40000 is
     * -25536.
     */
    public native int SetFcLogPutAddr(String strPutUrl, short iPutPort);

    public native int FcLog(int level, String pLog);

    public native String GetDecData(String strData);

    public native String GetDecData2(String strData);

    public native String GetSdkVersion();

    public native int GetAlgorithmEnranceInfo(String sSerialNum);

    public native int GetH5AuthInfo(byte[] sOut);

    public native int GetUserIDInfo(byte[] userID, byte[] userPWD, byte[] md5Info);

    public native int GetRegImgAgent(String sParam);

    public native int GetRegNumber(String account, String pwd);

    public native int GetResetRegNumber(String account, String pwd, String type);

    public native int RegisterAccountWithToken(String account, int type, String token);

    public native int GetVerifyNumber(int type, String account, String token, int params);

    public native int ResetUserPassword(String s1, String s2, String s3, String s4, String s5);

    public native int CheckAccountRegByToken(String name, int type, String verifyCode);

    public native int CheckAccountResetPassByToken(String name, int type, String verifyCode);

    public native int BindMobileWithToken(String userName, int mType, String verifyCode);

    public native int ResetAccountPassWithToken(String name, int type, String verifyCode);

    public native int WithdrawUser(String sParam);

    public native int WithdrawUserWithToken(String name, int type, String verifyCode);

    public native int RegCSUserAgent(String sName, String pwd, String systemType, String phoneType,
                                     String extra);

    public native int RegCSUserEx(String account, String pwd, String sName, String regname,
                                  String url);

    public native int AddDeviceBySharingCode(String devid, String sharing_code);

    public native int GetDeviceSharingCode(String devId, String devPwd, String strParam,
                                           String strParam2);

    public native int GetShareAuthSetList(String devid, int channel_id);

    public native int GetSharingDeviceAuthInfoByCode(String userid, String devPass,
                                                     String sharing_code);

    public native int DeleteSharingDevice(String devId, String userid);

    public native int GetSharingDeviceUserDetailInfo(String devId, String adminId,
                                                     String sharing_code);

    public native int QueryAllDevSharingInfo(String user_id);

    public native int QuerySharingUserInfo(String sharing_id);

    public native int ModifySharingDeviceAuth(String userid, String devid, String sharing_id,
                                              String authority_str);

    public native int TransferDevice(String devid, String sParam);

    public native int AddDeviceAgent(String strSerialNum, String strUserName, String strPassWord,
                                     String strParam, int iCodeFlag);

    public native int AddWatchAgent(String strSerialNum, int iChannel, int iStreamFlag);

    public native int AddWatchEx(String strSerialNum, int iChannel, int iStreamFlag, int iFlag0);

    public native int PTZActionAgent(String strSerialNum, String strParam);

    public native int PTZActionAgentWithPte(String strSerialNum, String strParam, int iPte);

    public native int PTZActionEx(String sDevID, int iChannelNumber, int iSpeed, int iTimeInternal);

    public native int StopWatchAgent(String strSerialNum);

    public native int DelDevice(String strSerialNum);

    public native int DelDeviceStream(String strSerialNum);

    public native int LoginAgent(String strSerialNum, String strUserName, String strPassWord,
                                 short iPort, String iCodeFlag, String strParam);

    public native int LoginByThirdSoftAgent(String sMessage, String iID, String sSystemCode, String sLength, String sCode, String pErrorParams);

    public native int LogoutAgent();

    public native int BindUser(int iLoginType, String iUserName, String iPassWord, int unBindOld);

    public native int StartTalkAgent(String strSerialNum);

    public native int StartTalkWithNVRAgent(String sDevID);

    public native int StopTalkAgent(String strSerialNum);

    public native int InputAudioDataAgent(String strSerialNum, byte[] strAudioData);

    public native int SetSoundFile(String strSerialNum, String strPath);

    public native int StartRecordAgent(String sDevID, String sTempDir, int iIsMainStream);

    public native int StopRecordAgent(String sDevID);

    public native int AddFeedback(String sDevInfo, String sPrivateKey, String pOut);

    public native int ControlReplay(String sDevID, int iParam0, int iParam1);

    public native int ReplayDeviceFile(String sDevID, String sFileName);

    public native int DeletePushList(String sParam);

    public native int UpdatePushList(String sParam);

    public native int GetPushList();

    public native int DeleteUserToken(String strUserName, String strToken, int iLength);

    public native int ForceRequstIframe(String strSerialNum, int iChannelNumber, int iStreamType);

    public native int ForceSubStreamByRelay(boolean iFlag);

    public native int GetDevNatType(String sDevID);

    public native int GetDevNewAlarm(String sDevID, int iChannel);

    public native int GetDevPicture(String sDevID, int iChannel, String sParam);

    public native int GetDeviceBindUsersList(String pDeviceID);

    public native int GetDeviceNetworkQSInfo(String sDevID);

    public native int GetMetaData();

    public native int GetP2PTrafficData();

    public native int PostUserTrafficData();

    public native int GetP2PDevConfig(String sDevID, int iCommand, String sParam);

    public native int GetP2PDevConfigWithPte(String sDevID, int iCommand, String sParam, int iPte);

    public native int SetP2PDevConfig(String sDevID, int iCommand, String sParam);

    public native int SetP2PDevConfigWithPte(String sDevID, int iCommand, String sParam, int iPte);

    public native int GetSystemNotify(String sParam);

    public native int GetUpdateFWInfo(String sMessage, String sSystemCode, String sLength);

    public native String IoTCreateQRCode(String strQRCodeInfo, String strWifiID, String strWifiPassword, int iTimeout, int iFlag);

    public native int IoTCreateSoundWave(String sShellNO, String SSID, String pw, int iTimeout, int iDelay0, int iDelay1, byte[] pRSV0);

    public native int IoTGetBindStatus(int iDeviceType, String p1, String p2);

    public native int IoTGetDevComboInfo(String p1, String p2, String p3);

    public native int IoTGetDevInfoAndConnectDev(String pToken, String pProductID);

    public native int IoTGetTencentCloudStorageDate(String pDeviceID);

    public native int IoTGetTencentCloudStorageDetail(String pDeviceID);

    public native int IoTGetTencentCloudStorageEncryptURL(String pVideoUrl, String sOPT, int iExpired);

    public native int IoTGetTencentCloudStorageEventThumbnail(String pVideoUrl, String sSavePath, String pRSV);

    public native int IoTGetTencentCloudStorageEvents(String pDeviceID, int iChannelNumber, int iBeginTime, int iEndTime, String pToken, String pBuffer);

    public native int IoTGetTencentCloudStorageTime(String pDeviceID, String pEventID, int iChannelNumber, int iOffsetTime, String pToken);

    public native int IoTStopSmartLink();

    public native int IoTUnbindDevice(String pDeviceID);

    /**
     * Returns a long, the type that LocStopRealPlay's hRealHandle and the other handle parameters
     * take.
     */
    public native long LocRealPlay(long iLoginHandle, NetSDK_USER_VIDEOINFO pInfo);
    public native long LocRealPlayEx(long iLoginHandle, String devid, String key, String cParam, NetSDK_USER_VIDEOINFO pInfo);

    public native int LocStopRealPlay(long hRealHandle);

    public native int LocStopAllRealPlay();

    /**
     * Returns a long, the type LocLogOutDev and the iLoginHandle parameters of the Loc methods
     * take.
     */
    public native long LocLoginDev(String devId, int iDevSelect, String loginName, String strPsw);

    public native int LocLogOutDev(long iLoginHandle);

    public native int LocSystemControl(long lUserID, long lCommend, String strSource);

    public native int LocGetDevConfig(long iLoginHandle, long iCommend);

    public native int LocSetDevConfig(long iLoginHandle, long iCommend, String sParam);

    public native int LocReadOneFrame(long iLoginHandle, int iFrameType, long iUrl, int iFileSize, long pBuff, long frameInfoPara, int iFlag);

    public native int LocWriteOneFrame(long iLoginHandle, int iFrameType, long iUrl, int len, long pBuff, int isKeyFlag);

    public native int LocWriteAUXStringEx(long iLoginHandle, String pBuff, long iStrLen, long tiStreamID, String sOusData);

    public native int LocInputSpeakAudioData(long iLoginHandle, TPS_AudioData audio);

    public native int LocInputRecordStream(long iLoginHandle, byte[] pBuff, int iLen, int iType, double tiStamp);

    /**
     * Returns a long, the type LocStopRecordStream takes as its argument.
     */
    public native long LocStartRecordStream(byte[] pBuff, String ePath, int iType, int rec_arc);
    public native long LocStartRecordStreamEx(byte[] pBuff, String ePath, int iType, int rec_arc, int rec_flag);

    public native int LocStopRecordStream(long pBuff);

    public native int LocSetRecFileNameCallBack(long handle, String eFileName);

    public native int LocCloseFile(long iHandle);

    public native int LocStartRecord(long iHandle, String ePath, int rec_arc, int rec_moov);

    public native int LocStopRecord(long iHandle);

    public native int LocPlayBackStartRecord(long iHandle, String ePath);

    public native int LocStopBackStartRecord(long iHandle);

    public native int LocPlayDeviceFile(long iHandle, String sFileName);

    public native int LocGetFileByName(long iHandle, long YunPort, String sFileName, String eSaveFileName);

    public native int LocGetDownloadState(long iHandle);

    public native int LocStopGetFile(long iHandle);

    public native int LocSeekToFile(long hFile, int pos);

    public native int LocGetDownloadPos(long hFile);

    public native int LocNVRRecordDownload(long modelID, long lChannel, String sBeginDate, String sEndDate, String eSaveFileName);

    public native int LocNVRRecordDownloadStop(long modelID, long lChannel);

    public native int LocCreateIFrame(long modelID, int lChannel);

    public native int LocSearchNVRRecByTime(long modelID, long lChannel, String sBeginDate);

    public native int LocSearchNVRRecByMonth(long modelID, long lChannel, String sTime);

    public native int LocNVRReplayByTime(long modelID, long lChannel, String sCurDate, int iPos);

    public native int LocControlNVRReplay(long iHandle, long modelID, long iCommend, long lInBuffer, String sInBufSize);

    public native int LocMovePrevKeyFrame(long iHandle);

    public native int LocMoveNextKeyFrame(long iHandle);

    public native int LocMyDecrypt(String strR, String iSize);

    public native int LocControlPlay(long iHandle, long iCommend, long lUserData);

    public native int LocGetRecordTimeFromFile(String iFileName);

    public native int LocGetReplayAblity(long iHandle);

    public native int LocSetUserData(long iHandle, String iData, int iLen);

    /**
     * Takes a caller-owned StringBuffer plus a size argument, the same pattern as LocGetIPCInfoXML
     * and LocGetNetworkParam.
     */
    public native int LocGetUserData(long iHandle, StringBuffer pOut, int pOutSize);

    public native int LocGetAllTime(long iHandle);

    public native int LocFindDVRLogFile(long iHandle);

    public native int LocGetVideoParam(long iHandle, NetSDK_VIDEO_PARAM pVideoParam);

    public native int LocGetAudioParam(long iHandle, NetSDK_AUDIO_PARAM pAudioParam);

    public native long LocOpenWrite(String iFileName, NetSDK_VIDEO_PARAM pVideoParam, NetSDK_AUDIO_PARAM pAudioParam);

    public native long LocOpenRead(String iFileName, NetSDK_VIDEO_PARAM pVideoParam, NetSDK_AUDIO_PARAM pAudioParam);

    public native int LocCloseUpgradeHandle(long iHandle);

    public native int LocUpgrade(long iHandle, String pFileName);

    public native int LocGetUpgradeState(long iHandle);

    public native int LocGetUpgradeProgress(long iHandle);

    public native int LocGetMp4ReadWriteLastError();

    public native int LocGetNowTime(long modelid);

    public native int LocStartSearchDev();

    public native int LocStopSearchDev();

    public native int LocGetSearchIPCCount();

    public native int LocGetIPCInfo(long modelid, byte[] pInfo);

    public native int LocModifyIPC(long modelid, byte[] pInfo, String sIpcUserName);

    public native int LocGetIPCInfoXML(long lUserID, StringBuffer pInfo, int iSize);

    public native int LocModifyIPCXML(long lUserID, String pInfo);

    public native int LocGetNetworkParam(long lUserID, StringBuffer pInfo, int iSize);

    public native int LocSetVoiceComClientVolume(long lVoiceComHandle, long wVolume);

    public native int LocStartVoiceCom(long iUserID, long iChannel, boolean bFlag);

    public native int LocStopVoiceCom(long lVoiceComHandle);

    public native int LocStartSpeak(long iUserID);

    public native int LocStopSpeak(long iUserID);

    public native int LocRestoreConfig(long modelid);

    public native int LocGetDeviceAbility(long iUserID);

    public native int LocMatrixStopDynamic(long iUserID, long iChannelNo);
    /**
     * Takes an array of decode entries alongside the scalar arguments.
     */
    public native int LocMatrixStartDynamic(long iUserID, long iChannelNo, long lpDynamicDec, NET_DVR_MATRIX_DYNAMIC_DEC[] lpInter);

    public native int LocMatrixSetLoopDecChanInfo(long iUserID, long iDecChanNum, NET_DVR_MATRIX_LOOP_DECINFO pLoopDecChanInfo);

    public native int LocIoTSystemControl(long iLoginHandle, long modelid, String sParam);

    public native int LocIoTTimeSync(long iLoginHandle);

    public native int LocIoTBindDevice(long lLoginHandle, String pDevID, String pPK, String pDeviceSecret, String pDevToken);

    public native int LocPTZPreset(long iLoginHandle, int iChannel, int iPresetIndex);
    public native int LocPTZControlEx(long iLoginHandle, String sCameraInfoList);

    public native int LocPTZControl(long iLoginHandle, int iChannel, int iPTZCommand, int iStop);
    public native int LocShutDownDVR(long iLoginHandle);

    public native int LocRestoreIPC(long iUserID, byte[] pInfo);
    public native int LocRebootDVR(long iUserID);
    public native int LocPostSerialMsg(long iUserID, NetSDK_ALARM_ITEM lpAlarmItem);
    public native int LocFormatDisk(long iUserID, long iDiskNo);
    public native int LocSerialStop(long iUserID);
    public native int LocSerialStart(long iUserID);
    public native int LocSerialSend(long iUserID, long iChannel, String sData);
    public native int LocSetAudioFile(long iUserID, String pUrl);
    public native int LocSetConfigFile(long iUserID, String pUrl);
    public native int LocGetConfigFile(long iUserID, String pUrl);

    public native int LocStartSearchIotIPC();

    public native int LocStopSearchIotIPC();

    public native int LocStartSearchIotBindingStatus();

    public native int LocStopSearchIotBindingStatus();

    /**
     * setDirectConnectCallbackFunc calls this registrar and the next two. The play-action,
     * replay-data and IoT bind-state registrars below must be called on their own.
     */
    public native int LocSetSearchDevStatusCallBack();

    public native int LocSetStatusEventCallBack();

    public native int LocSetAuxResponseCallBack();

    public native int LocSetPlayActionEventCallBack();

    public native int LocSetReplayDataCallBack();

    public native int LocSetSearchIotBindStateCallBack();

    public native int ModifyDevName(String sDevID, String sName, int iChannel);

    public native int ModifyDevPassword(String sDevID, String sUserName, String sPassword);

    public native int ModifyThirdLoginPassword(String sOldPWD, String sNewPWD);

    public native int ModifyThirdLoginUserName(String sUserName, String sParam);

    public native int ModifyUserPassword(String sOldPWD, String sNewPWD);

    public native int P2PControlNVRReplay(String sDevID, int iType, int iUserID, String sOP);
    public native int P2PDevSystemControl(String sDevID, int iCommand, String sParam);
    public native int P2PDevSystemControlWithPte(String sDevID, int iCommand, String sParam, int iPte);
    public native int P2PIoTBindDevice(String sDeviceName, String pszBuffer0, String pszBuffer1);
    public native int P2PIoTSystemControl(String sDevID, int iCommand, String sParam);
    public native int P2PIoTSystemControlWithPte(String sDevID, int iCommand, String sParam, int iPte);
    public native int P2PNvrReplayByTime(String sDevID, String sTime, int iChannel);
    public native int P2PSearchNvrRecByMonth(String sDevID, String sTime);
    public native int P2PSearchNvrRecByTime(String sDevID, String sTime);
    public native int P2PSearchNvrRecByTimeEx(String sDevID, String sTime);

    public native int PostNetLogForRetpwd(String sParam0, String sParam1, String sParam2);

    public native int PostUserLog(String sUserID, String sContent, int iType);

    public native int RefreshDevInfo();

    public native int ResumeDevCom();

    public native int StopDevCom(String sDevID);

    public native int StopDevComEx();

    public native int SearchDevAlarm(String sDevID, int iChannel, int alarm_type, String sBeginTime, String sEndTime);

    public native int SearchIpType(String sMessage);

    public native int SearchUserDevAlarm(int iParam0, int iParam1, String sBeginTime, String sEndTime);

    public native int SetAutoRecvAlm(String pDeviceID, int iIsAutoRecv);

    public native int SetHttpsProtocol();

    public native int SetLargeDevlist();

    public native int SetTryP2PTimeout(int iTimeout);

    public native int SetUploadFile(String sDevID, int iDevType, String pszPath, String sFileName);

    public native int StartUploadFile(String sDevID);

    public native int StopUploadFile(String sDevID);

    public native int UploadFile(String sParam0, String sParam1);

    public native int SetUserInfo(String sCode, String iID);

    public native int StartSpeedTest(String sDevID, float fParam0, float fParam1, int iParam);

    public native int StopSpeedTest();

    public native int TuyaSyncUser(String pDeviceID);

    public native int WexinOnceSubscription(String sMessage, String sSystemCode, int iParam);

    /**
     * 在本地网段中查找一个空闲的 IP 地址，结果追加到 buffer
     * @return 0 成功，-1 未找到空闲地址
     */
    public int LocGetOneIPAddress(StringBuffer buffer) {
        // Resets a depleted counter. For example, after a call probing .9 to .5 the counter is 4,
        // so this call starts again at 254 and probes .254 to .250.
        if (GOI_ip_b4 <= 5) {
            GOI_ip_b4 = 254;
        }
        // Clears the per-call result state. The new zero-permit semaphore makes this call wait for
        // its own threads' result.
        GOI_one_ip = "";
        GOI_is_ip_got = false;
        GOI_ping_ended_counts = GOI_ping_threads_254;
        GOI_ret_value = 0;
        GOI_ip_got_semaphore = new Semaphore(0);
        // One Runnable is shared by all five threads, so PingThread's synchronized(this) blocks
        // all lock the same object.
        PingThread pingThread = new PingThread();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String hostAddress = address.getHostAddress();
                        // Only addresses starting with "192.168." or "172." are used. A 10.x
                        // address is skipped, and if nothing matches, the fallback below applies.
                        if (!hostAddress.startsWith("192.168.") && !hostAddress.startsWith("172.")) {
                            continue;
                        }
                        GOI_local_ip = address.getHostAddress();
                        Log.i("GOI", "\u83b7\u53d6\u672c\u5730ip\u5730\u5740\u6210\u529f ip:" + GOI_local_ip);
                        // break leaves only this interface's address loop. The outer loop keeps
                        // going, so a match on a later interface replaces GOI_local_ip.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("GOI", "\u83b7\u53d6\u672c\u5730ip\u5730\u5740\u8fc7\u7a0b\u4e2d\u53d1\u751f\u5f02\u5e38");
            // Returns success with a fixed address and starts no pings when the interfaces can't
            // be listed.
            buffer.append("192.168.1.250");
            GOI_ret_value = 0;
            return 0;
        }
        if (GOI_local_ip.equals("")) {
            // Same fallback as the exception path: a fixed address, return 0, no pings.
            Log.e("GOI", "\u83b7\u53d6\u672c\u5730ip\u5730\u5740\u5931\u8d25");
            buffer.append("192.168.1.250");
            GOI_ret_value = 0;
            return 0;
        }
        GOI_local_ip_b1b2b3 = GOI_local_ip.substring(0, GOI_local_ip.lastIndexOf(".") + 1);

        List<Thread> threads = new ArrayList<>();
        // Each thread claims the next octet only when it runs. Which thread pings which address
        // depends on scheduling, but together they cover GOI_ip_b4 down to GOI_ip_b4 - 4.
        for (int i = GOI_ping_threads_254; i >= GOI_ping_threads_end; i--) {
            Thread thread = new Thread(pingThread);
            thread.start();
            threads.add(thread);
        }
        try {
            // Blocks until a thread finds a free address, or the last thread reports that none was
            // found.
            GOI_ip_got_semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < threads.size(); i++) {
            // Interrupting wakes threads in their one-second sleep, so they skip the ARP check and
            // go straight to their finally block.
            threads.get(i).interrupt();
        }
        try {
            // Returning only after this permit means GOI_ret_value and GOI_one_ip are final when
            // they are read below.
            GOI_ping_ended_semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String result;
        if (GOI_ret_value == 0) {
            buffer.append(GOI_one_ip);
            result = "\u6210\u529f\u83b7\u5f97\u7a7a\u95f2IP\uff1a" + GOI_one_ip;
        } else {
            GOI_ret_value = -1;
            buffer.append(GOI_local_ip_b1b2b3 + "250");
            result = "\u65e0\u6cd5\u83b7\u5f97\u7a7a\u95f2IP\uff01\uff01\uff01";
        }
        Log.e("GOI", result);
        return GOI_ret_value;
    }

    // 返回 true 表示该 IP 在 ARP 表中没有有效的 MAC 地址，即未被占用
    private boolean actCheckARPList(String ip) {
        // The Linux ARP table: a header line, then one row per entry with IP address, HW type,
        // Flags, HW address, Mask and Device columns.
        File file = new File("/proc/net/arp");
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // If the read fails, lines holds only what was read so far. With no rows, the method
            // reports the address as free.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (lines.size() > 1) {
            // Starts at row 1 to skip the header.
            for (int i = 1; i < lines.size(); i++) {
                List<String> columns = new ArrayList<>();
                String[] parts = lines.get(i).split(" ");
                for (int j = 0; j < parts.length; j++) {
                    if (parts[j] != null && parts[j].length() > 0) {
                        columns.add(parts[j]);
                    }
                }
                // Needs more than four columns, a matching IP in column 0, and a hardware address
                // in column 3 that is not all zeros. A row listing 00:00:00:00:00:00, as the
                // kernel shows for unresolved neighbors, still counts as free.
                if (columns.size() > 4 && columns.get(0).equalsIgnoreCase(ip)
                        && !columns.get(3).equalsIgnoreCase("00:00:00:00:00:00")) {
                    Log.e("GOI", columns.get(0) + " is online");
                    return false;
                }
            }
        }
        // Reached when no row ties the address to a real hardware address.
        Log.e("GOI", ip + " is offline");
        return true;
    }

    private long AuxResponseCallBackJNI(long iUserID, long iType, String pInfo) {
        // Forwards auxiliary responses, returning -1 when no direct-connect listener is set.
        if(m_directConnectCB == null)
            return -1;
        return m_directConnectCB.LocAUXResponse(iUserID, iType, pInfo);
    }

    private long PlayActionEventCallBackJNI(long iUserID, long iChannel, long iActionType, String pInfo) {
        // Forwards play-action events unchanged, with -1 when no listener is set.
        if(m_directConnectCB == null)
            return -1;
        return m_directConnectCB.LocPlayActionEvent(iUserID, iChannel, iActionType, pInfo);
    }

    private long SearchDevStatusCallBackJNI(long target, long id, byte[] pInfo) {
        // Returns -1 without decoding anything when no listener is set.
        if(m_directConnectCB == null)
            return -1;

        // Copies exactly 4800 bytes. A shorter pInfo makes put throw IndexOutOfBoundsException,
        // and bytes beyond 4800 are ignored. Native byte order makes multi-byte fields decode as
        // native code laid them out on this device.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4800);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.put(pInfo, 0, 4800);
        // Moves the position back to 0 so decoding starts at the first copied byte.
        byteBuffer.rewind();
        NetSDK_IPC_ENTRY pEntry = (NetSDK_IPC_ENTRY) NetSDK_IPC_ENTRY.createObjectByByteBuffer(byteBuffer);

        return m_directConnectCB.LocSearchIPC(target, id, pEntry);
    }

    private long StatusEventCallBackJNI(long iUserID, long iEventType, String pInfo)
    {
        if(m_directConnectCB == null)
            return -1;

        // Text form of the status event, passed through unchanged.
        return m_directConnectCB.LocStatusEvent(iUserID, iEventType, pInfo);
    }

    private long StatusEventCallBackJNI2(long iUserID, long iEventType, byte[] pInfo, int iLen)
    {
        if(m_directConnectCB == null)
            return -1;

        // Byte form with its explicit length, passed through unchanged.
        return m_directConnectCB.LocStatusEvent2(iUserID, iEventType, pInfo, iLen);
    }

    //实时流
    private long RealDataCallBackJNI(long hHandle, long iDataType, byte[] lpBuffer, long dwBufSize, int bIsKey, double dTimeStamp) {
        // Returns -1 when no listener is set.
        if(m_directConnectCB == null)
            return -1;
        FRAME_EXTDATA pExtData = null;
        // Only data types 0 and 1 get extra data, built from the key flag and timestamp. Every
        // other type passes null, so the listener must handle a null pExtData.
        if (0 == iDataType || 1 == iDataType) {
            pExtData = new FRAME_EXTDATA();
            pExtData.setbIsKey(bIsKey);
            pExtData.setTimestamp(dTimeStamp);
        }
        return m_directConnectCB.LocRealData(hHandle, iDataType, lpBuffer, dwBufSize, pExtData);
    }

    //远程回放
    private long ReplayDataCallBackJNI(long lFileHandle, long iDataType, byte[] lpBuffer, long dwBufSize, byte[] extdata) {
        // Returns -1 when no listener is set.
        if(m_directConnectCB == null)
            return -1;
        FRAME_EXTDATA pExtData = null;
        // For types 0 and 1, the extra data is decoded from the first 24 bytes of extdata, which
        // must hold at least that many. Other types pass null.
        if (0 == iDataType || 1 == iDataType) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(24);
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.put(extdata, 0, 24);
            byteBuffer.rewind();
            pExtData = (FRAME_EXTDATA) FRAME_EXTDATA.createObjectByByteBuffer(byteBuffer);
        }
        return m_directConnectCB.LocReplayData(lFileHandle, iDataType, lpBuffer, dwBufSize, pExtData);
    }

    private int  fcLogCallBack(int level,String pLog){
        // Returns -1 when no agent listener is set, otherwise the listener's own result.
        if(mFunclibAgentCB == null)
            return -1;

        return mFunclibAgentCB.fcLogCallBack(level,pLog);
    }

    private int logCallBack(int level, String tag, String msg) {
        // Returns 0 whether or not a listener is set, since onLog returns nothing.
        if (m_logCB == null)
            return 0;

        m_logCB.onLog(level, tag, msg);
        return 0;
    }

    /**
     * Registers msgRspCallBack with native code. Each init method calls it.
     */
    private native int  SetMsgRspCallBackAgent();
    private int  msgRspCallBack(int iMessageId,byte[] pMsgBuffer, int iBufSize){
        // Returns -100 when no agent listener is set.
        if(mFunclibAgentCB == null)
            return -100;

        // Routes on the low 16 bits only, while the full id is passed on. For example, 0x12005
        // masks to 0x2005 = 8197 and goes the raw way; 0x11000 masks to 4096 and is parsed as
        // text.
        int iResult =  iMessageId & 0xFFFF;
        if (iResult < 8192) {
            String strBody = "";
            String strPadding = "";
            if (pMsgBuffer != null) {
                // Decodes with the default charset. trim removes every leading and trailing
                // character at or below U+0020, which includes trailing '\0' padding.
                strBody = new String(pMsgBuffer).trim();
                // The padding is the text between the first '>' and the next "</". For
                // "<ret>0</ret>\n<data/>" that is "0". With no '>', the search starts at 0.
                int iPaddingStart = strBody.indexOf('>') + 1;
                int iPaddingEnd = strBody.indexOf("</", iPaddingStart);
                if (iPaddingEnd >= 0) {
                    strPadding = strBody.substring(iPaddingStart, iPaddingEnd);
                }
                // The body is everything after the first ">\n". In the example above that is
                // "<data/>". Without ">\n" the body is empty, though the padding may still be set.
                int icont = strBody.indexOf(">\n");
                if (icont >= 0) {
                    strBody = strBody.substring(icont + 2);
                } else {
                    strBody = "";
                }
                // Only message id 1492 also prints its body to standard output.
                if (1492 == iMessageId) {
                    System.out.println("msgRspCallBack xml=" + strBody);
                }
            }
            // A null buffer reaches here with both the padding and the body empty.
            return mFunclibAgentCB.cmdRspCB(iMessageId, strPadding, strBody);
        } else{
            // Ids whose low 16 bits are 8192 or more get the raw buffer and size untouched.
            return  mFunclibAgentCB.msgRspCB(iMessageId,pMsgBuffer,iBufSize);
        }
    }

    /**
     * Registers mediaRecvCallBack with native code. Each init method calls it.
     */
    private native int  SetMediaRecvCallBackAgent();
    private int  mediaRecvCallBack(byte[] pBody, int iBodyLen, byte[] pBuff, int iSize,int iFrameType, double iFrameTime ){
        // Returns -100 when no listener is set, otherwise passes all six arguments through
        // unchanged.
        if(mFunclibAgentCB == null)
            return -100;

        return mFunclibAgentCB.mediaRecvCB( pBody,  iBodyLen,  pBuff,  iSize, iFrameType,  iFrameTime);
    }

    private int fcSearchIotBindStateCallBack(int iDeviceType, int iBindState, String pDevID, String pBuffer0){
        // Returns -1 when no agent listener is set.
        if(mFunclibAgentCB == null)
            return -1;

        return mFunclibAgentCB.fcSearchIotBindStateCallBack(iDeviceType, iBindState, pDevID, pBuffer0);
    }

    /**
     * Probes one address per run. The five threads share this one instance and the outer agent's
     * fields.
     */
    public class PingThread implements Runnable {
        @Override
        public void run() {
            String command;
            String ip;
            synchronized (this) {
                command = GOI_ping_command + GOI_local_ip_b1b2b3 + GOI_ip_b4;
                ip = GOI_local_ip_b1b2b3 + GOI_ip_b4;
                GOI_ip_b4--;
            }
            try {
                // Only the error stream is read, and each line is logged. The loop ends when the
                // process closes that stream.
                InputStream errorStream = GOI_runner.exec(command).getErrorStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.e("GOI", line + ". Is a samsung iphone?");
                }
                // Waits a second before reading the ARP table, giving any replies time to appear
                // there.
                Thread.sleep(1000L);
                // An address counts as free when no thread has claimed a result, it isn't this
                // device's own address, and the ARP table holds no real hardware address for it.
                // The flag is tested again after the file read because another thread may have set
                // it meanwhile.
                if (!GOI_is_ip_got && !ip.equalsIgnoreCase(GOI_local_ip)
                        && actCheckARPList(ip) && !GOI_is_ip_got) {
                    GOI_is_ip_got = true;
                    GOI_one_ip = ip;
                    Log.e("GOI", "\u6210\u529f\u83b7\u5f97\u4e00\u4e2a\u6709\u6548IP\uff0c\u51c6\u5907\u9000\u51fa\u67e5\u627e\u51fd\u6570");
                    // Wakes LocGetOneIPAddress, which then interrupts the remaining threads.
                    GOI_ip_got_semaphore.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                synchronized (this) {
                    // Counted under the same lock that guards the octet counter.
                    GOI_ping_ended_counts--;
                }
                // 所有 ping 线程结束后唤醒等待方
                if (GOI_ping_ended_counts < GOI_ping_threads_end) {
                    // Only when nothing was found does the last thread set -1 and release the
                    // first semaphore, so the waiting caller is never left blocked. The second
                    // semaphore is released either way.
                    if (!GOI_is_ip_got) {
                        GOI_ret_value = -1;
                        GOI_ip_got_semaphore.release();
                    }
                    GOI_ping_ended_semaphore.release();
                    Log.e("GOI", "254\u4e2a\u53d1\u9001PING\u547d\u4ee4\u7684\u7ebf\u7a0b\u5168\u90e8\u7ed3\u675f");
                }
            }
        }
    }

    /**
     * Receives native log lines through logCallBack. Nothing the listener does changes that
     * method's return value of 0.
     */
    public interface ILogCB {
        void onLog(int level, String tag, String msg);
    }

    /**
     * Listener for direct-connect callbacks. Where a JNI method forwards to it, the returned long
     * goes back to native code as that method's result.
     */
    public interface IDirectConnectCB {
        long LocAUXResponse(long iUserID, long iType, String pInfo);

        long LocEncodeAudio(long p0, long p1, long p2);

        long LocException(long p0, long p1, long p2);

        long LocPlayActionEvent(long iUserID, long iChannel, long iActionType, String pInfo);

        long LocRealData(long hHandle, long iDataType, byte[] lpBuffer, long dwBufSize, FRAME_EXTDATA pExtData);

        long LocRecFileName(long p0, byte[] p1, long p2);

        long LocReplayData(long lFileHandle, long iDataType, byte[] lpBuffer, long dwBufSize, FRAME_EXTDATA pExtData);

        long LocSearchIPC(long target, long id, NetSDK_IPC_ENTRY pEntry);

        long LocSerialData(long p0, byte[] p1, long p2);

        long LocStatusEvent(long iUserID, long iEventType, String pInfo);

        long LocStatusEvent2(long iUserID, long iEventType, byte[] pInfo, int iLen);

        long LocVoiceData(long p0, String p1, long p2, byte p3, FRAME_EXTDATA p4);
    }

    /**
     * Listener for agent callbacks. cmdRspCB gets the parsed padding and body for ids whose low 16
     * bits are below 8192, and msgRspCB gets the raw buffer for the rest.
     */
    public interface IFunclibAgentCB {
        int cmdRspCB(int id, String strPadding, String strBody);

        int fcLogCallBack(int level, String pLog);

        int fcSearchIotBindStateCallBack(int iDeviceType, int iBindState, String pDevID, String pBuffer0);

        int mediaRecvCB(byte[] pBody, int iBodyLen, byte[] pBuff, int iSize, int iFrameType, double iFrameTime);

        int msgRspCB(int iMessageId, byte[] pMsgBuffer, int iBufSize);
    }
}
