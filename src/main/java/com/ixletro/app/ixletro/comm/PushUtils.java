/*
 * Registers the app for vendor offline push and keeps a server-side push list in step with the
 * local device list. checkRomType reads system properties to name the ROM, which getPushAbility
 * turns into an XML fragment and openMIUIPush or initVivoPush use to start a vendor client. Once
 * setPushToken stores a token, getPushList asks for the server list on a worker thread, and
 * onGetPushList parses the returned text into mPushList and runs synchronizePushList. That pass
 * deletes entries with no matching local device, then builds one <push> element per changed device
 * into the shared mPushListUpdatedXML buffer and sends them together in a single UpdatePushList
 * call. All state is static and shared; the synchronized methods lock on the class, while worker
 * threads read token, type and language only when they run.
 */
package com.ixletro.app.ixletro.comm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.MicroServiceUtils;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import ipc.android.sdk.com.PushInfo;
import ipc.android.sdk.impl.FunclibAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushUtils {
    public static final String TAG = "SPush";
    // 多推小米，华为，oppo，vivo，友盟
    public final static String E_MIUI = "miui";
    public final static String E_EMUI = "emui";
    public final static String E_OPPO = "oppo";
    public final static String E_VIVO = "vivo";
    public final static String E_FLYME = "flyme";
    public final static String E_SMARTISAN = "smartisan";
    public final static String E_QIKU = "qiku";
    public final static String E_UNKOWN = "android";
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    private static  final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    private static final String KEY_ROM_FLYME = "FLYME";
    /**
     * Empty means no token yet; synchronizePushList and synchronizePushList_Update stop early
     * while it is empty, and isPushTokenChanged compares stored entries against it.
     */
    public static String mPushToken = "";   // token
    /**
     * Buffer for one sync pass: reset to "" before the pass, appended to by setPushList for each
     * changed device, then sent whole by updatePushList, so it must not be reset between the
     * update calls of one pass.
     */
    public static String mPushListUpdatedXML = "";
    public static String mPushType = "";    // miui xiaomi
    public static String mPushLanguage = ""; // 多语言zh_CN
    /**
     * Null until a server list is parsed or add creates it; entries are dropped as soon as a
     * delete for their did is started.
     */
    public static List<PushInfo> mPushList;

    public static  void  setPushType(String type){
        mPushType = type;
        Log.i(TAG,"setPushType:"+type);
        // The language is re-read on every type change, so entries built afterwards by add or
        // isPushTokenChanged carry the current value.
        mPushLanguage =  Global.getPushLanguage();
    }
    public static String getPushType(){
        return mPushType;
    }
    public static  void  setPushToken(String token){
        Log.i(TAG,"setPushToken:"+token);
        // A null token is kept as "" in memory so the isEmpty checks and string comparisons stay
        // valid, while the preference receives the raw argument.
        mPushToken =  token == null ? "" : token;
        Global.m_spu_login.saveSharedPreferences("offline_push_token", token);
        // The token must be set before the list fetch, because the synchronizePushList run that
        // follows returns early when mPushToken is empty.
        getPushList();
        TuyaSDK.tuyaRegisterDevice();
    }
    public static String getPushToken(){
        return mPushToken;
    }

    /**
     * Returns a label rather than a number, joining the EMUI API level read reflectively from
     * SystemProperties with the versionCode of the com.huawei.hwid package; either part stays 0
     * when its lookup fails, giving for example "emuiApiLevel:0hwid:0" with no separator between
     * the parts.
     */
    private static String getHuaWeiPushVersion(){
        int emuiApiLevel = 0;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            String money =(String) get.invoke(clz, "ro.build.hw_emui_api_level");
            try {
                emuiApiLevel = Global.StringToInt(money);
            } catch (NumberFormatException e1) {
                emuiApiLevel = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ver = 0;
        PackageManager packageManager = Global.m_ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                ver = packageInfo.versionCode;
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "emuiApiLevel:" +emuiApiLevel+ "hwid:" +ver;
    }

    /**
     * Properties are tried in a fixed order and the first non-empty one wins, with do/while(false)
     * letting each break skip the later checks; only the name is returned, the version is just
     * logged.
     */
    public static  String  checkRomType(){
        String sName = E_UNKOWN;
        String sVersion = "unknown";
        do {
            sVersion = getProp(KEY_VERSION_MIUI);
            if (!TextUtils.isEmpty(sVersion)) {
                sName = E_MIUI;break;
            }
            sVersion = getProp(KEY_VERSION_EMUI);
            if (!TextUtils.isEmpty(sVersion)) {
                sName = E_EMUI;break;
            }
            sVersion = getProp(KEY_VERSION_OPPO);
            if (!TextUtils.isEmpty(sVersion)) {
                sName = E_OPPO;break;
            }
            sVersion = getProp(KEY_VERSION_VIVO);
            if (!TextUtils.isEmpty(sVersion)) {
                sName = E_VIVO;break;
            }
            sVersion = getProp(KEY_VERSION_SMARTISAN);
            if (!TextUtils.isEmpty(sVersion)) {
                sName = E_SMARTISAN;break;
            }
            // Flyme has no property key here, so it is recognised by "FLYME" appearing anywhere in
            // Build.DISPLAY, compared in upper case.
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(KEY_ROM_FLYME)) {
                sName = E_FLYME;break;
            } else {
                sVersion = Build.UNKNOWN;
            }
        } while(false);
        Log.i(TAG, "Rom sName:" + sName + " sVersion:" + sVersion);
        return  sName;
    }
    /**
     * Runs the getprop shell command and returns the first line of its output, which is null if
     * nothing was printed and null on an IOException; callers test the result with
     * TextUtils.isEmpty, which covers both null and empty.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static void openMIUIPush(Context context){
        // Registration happens only when shouldInit sees the main process, so a secondary process
        // of the app does not register again.
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            Log.i(TAG, "openMIUIPush registerPush");
        }
        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }
            @Override
            public void log(String content, Throwable t) {
                Log.i(TAG, content, t);
            }
            @Override
            public void log(String content) {
                Log.i(TAG, content);
            }
        };
        // The logger is installed in every process, including those that skipped registration.
        Logger.setLogger(context, newLogger);
    }
    /**
     * Returns true when it cannot tell (no process list or no package name) or when the entry with
     * this pid has a process name equal to the package name; a process named otherwise, or a pid
     * missing from the list, gives false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        if (mainProcessName == null){
            return true;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    private static void initVivoPush(Context context){
        try {
            // An initialize failure is only printed; turnOnPush is still called afterwards.
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                // State 0 is logged as success, and any other value is logged as a failure along
                // with its code.
                if (i != 0) {
                    Log.e("NPL", "打开vivo推送服务失败" + i);
                } else {
                    Log.i("NPL", "打开vivo推送服务成功");
                }
            }
        });
    }

    /**
     * Builds the push-ability XML: mpbrand is the ROM name, and mptype is the label from
     * getHuaWeiPushVersion on EMUI, "1" or "0" from the vendor support check on OPPO and vivo, and
     * empty on every other ROM, so MIUI yields "<mpbrand>miui</mpbrand><mptype></mptype>" followed
     * by the fixed pushsdk list.
     */
    public  static  String getPushAbility(Context context){
        String type = checkRomType();
        String mptype = "";
        String binnervendor = "<pushsdk>hw</pushsdk><pushsdk>xm</pushsdk><pushsdk>op</pushsdk><pushsdk>vi</pushsdk><pushsdk>um</pushsdk>";
        if(type.equalsIgnoreCase(E_EMUI)){
            mptype = getHuaWeiPushVersion();
        }
        if(type.equalsIgnoreCase(E_OPPO)){
            // Calling this on an OPPO ROM also initialises that push client as a side effect, and
            // the vivo branch below does the same through initVivoPush.
            HeytapPushManager.init(context, true);
            boolean isSupportPush = HeytapPushManager.isSupportPush();
            mptype = isSupportPush?"1":"0";
        }
        if(type.equalsIgnoreCase(E_VIVO)){
            initVivoPush(context);
            boolean isSupportPush = PushClient.getInstance(context).isSupport();
            mptype = isSupportPush?"1":"0";
        }
        String pushAbliityXml = "";
        pushAbliityXml = "<mpbrand>" + type + "</mpbrand>"
                + "<mptype>"  + mptype   + "</mptype>"
                + binnervendor;
        return pushAbliityXml;
    }
    public static void getPushList() {
        Log.i(TAG,"get push list, start");
        // Fire-and-forget: nothing is returned here, and the list arrives later as the text handed
        // to onGetPushList.
        new Thread(new Runnable() {
            public void run() {LibImpl.getInstance().getFuncLib().GetPushList();
            }
        }).start();
    }
    public static synchronized  void  onGetPushList(String strPushList){
        // Empty input returns at once and leaves the current mPushList untouched.
        if(TextUtils.isEmpty(strPushList)){
            return;
        }
        mPushList = new ArrayList<PushInfo>();
        String  strXmlInput="";
        // Everything up to and including "</count>" (8 characters) is cut off and "<xml>" is
        // prepended, so "<count>2</count><push>..." becomes "<xml><push>..." with root tag xml;
        // without "</count>" an empty string is parsed.
        int index = strPushList.indexOf("</count>");
        if(index != -1)
            strXmlInput =  "<xml>" + strPushList.substring(index + 8);
        Log.i(TAG,"get push list, xml=" + strXmlInput);
        List<?> objects = (List<?>) new PushInfo().fromXML(strXmlInput.getBytes(), "xml");
        mPushList = Tools.castList(objects, PushInfo.class);
        synchronizePushList(); //平台多余的推送将被删除
    }
    /**
     * Runs in two phases: pruning entries whose did matches no local device happens even without a
     * token, while building updates needs a token and a non-empty alarm device list.
     */
    public static synchronized void synchronizePushList(){
        Log.i(TAG, "synchronizePushList...");
        if(mPushList != null){
            Iterator iterator = mPushList.iterator();
            while(iterator.hasNext()){
                PushInfo push = (PushInfo)iterator.next();
                List<PlayerDevice> devListPush = Global.getDeviceByNvrId(push.getDid());
                // An entry with no local device behind it is deleted on the server; removing it
                // through the iterator avoids a ConcurrentModificationException, and since
                // delPushList returns 0 the entry is always dropped locally.
                if(devListPush.size() == 0){
                    int ret = delPushList(push.getDid());
                    Log.e(TAG, "synchronizePushList delete Did=" + push.getDid());
                    if(ret == 0)
                        iterator.remove();
                }
            }
        }else{
            Log.e(TAG, "synchronizePushList mPushList is null!");
        }
        if(TextUtils.isEmpty(PushUtils.mPushToken)){
            Log.e(TAG, "synchronizePushList mPushToken is null!");
            return;
        }
        if(Global.hasShareDeviceInList()){
            MicroServiceUtils.getSharePermission(null);
        }
        List<PlayerDevice> devListAll = Global.getDeviceByDevAlarm();
        if(devListAll.size() <= 0){
            Log.e(TAG, "synchronizePushList devListPush is empty!");
            return;
        }
        // The buffer is cleared once per pass, so all devices' elements travel in a single
        // UpdatePushList call.
        mPushListUpdatedXML = "";
        for(PlayerDevice  device:devListAll){
            // Only the first channel is processed, so a multi-channel device yields at most one
            // entry for its NVR id.
            if(device.isFirstChannel()){
                 update(device);
            }
        }
        updatePushList(mPushListUpdatedXML);
    }
    /**
     * Removes the first entry whose did exactly equals the device's NVR id (case-sensitive, unlike
     * getPushInfoByDid) and stops there; it returns -1 when the list is null or nothing matches,
     * otherwise delPushList's result.
     */
    public synchronized static int  synchronizePushList_Delete(PlayerDevice deviceToDelete){
        int ret = -1;
        if(mPushList != null){
            Iterator iterator = mPushList.iterator();
            while(iterator.hasNext()){
                PushInfo push = (PushInfo)iterator.next();
                if(push.getDid().equals(deviceToDelete.getNvrId())) {
                    ret = delPushList(push.getDid());
                    Log.e(TAG, "synchronizePushList_Delete Did=" + push.getDid());
                    if(ret == 0){
                        iterator.remove();
                    }
                    break;
                }
             }
        }
        return  ret;
    }
    /**
     * Works on the device's first channel and sends at most one element, and only when that device
     * needs sync and both the token and mPushList are present.
     */
    public synchronized static void  synchronizePushList_Update(PlayerDevice deviceToUpdate){
        if(deviceToUpdate == null) return;
        PlayerDevice firstDevice = deviceToUpdate.getFirstDevice();
        if(firstDevice == null) return;
        boolean isPush = firstDevice.isNeedSyncPushList();
        if(!isPush){
            Log.e(TAG, "synchronizePushList_Update is not offline push device!");
            return;
        }
        String strDid = firstDevice.getNvrId();
        if(TextUtils.isEmpty(PushUtils.mPushToken) || mPushList == null){
            Log.e(TAG, "synchronizePushList_Update mPushToken == null or mPushList == null!");
            return;
        }
        Log.i(TAG, "synchronizePushList_Update Did=" + strDid);
        mPushListUpdatedXML = "";
        update(firstDevice);
        updatePushList(mPushListUpdatedXML);
    }
    /**
     * Matches the did case-insensitively; the loop does not break, so if duplicates exist the last
     * match is returned.
     */
    private static synchronized PushInfo getPushInfoByDid(String deviceDid){
        PushInfo info = null;
        if(mPushList == null)return  info;
        for (PushInfo f : mPushList) {
            if(f.getDid().compareToIgnoreCase(deviceDid) == 0){
                info = f;
            }
        }
        return  info;
    }
    /**
     * No entry and marked for deletion: nothing to do; no entry: add one and send it with fresh
     * rights; entry marked for deletion: delete it; otherwise send only if token, type or language
     * changed, or rights changed on a device that needs sync.
     */
    private static synchronized void update(PlayerDevice device){
        String strDid = device.getNvrId();
        boolean isUpdated = false;
        boolean isRightChanged = false;
        PushInfo  pushInfo = getPushInfoByDid(strDid);
        if(pushInfo == null){
            if(device.isNeedDeletePushList()){ //删除
                Log.e(TAG, "synchronizePushList no need delete Did=" + strDid);
                return;
            }
            Log.e(TAG, "synchronizePushList new Did=" + strDid);
            pushInfo = add(device);
            isUpdated = true;
            isRightChanged = true;
        }else{
            // The platform entry is deleted and this PushInfo is dropped from mPushList.
            if(device.isNeedDeletePushList()){ // 删除
                int ret = delPushList(device.getNvrId());
                Log.e(TAG, "synchronizePushList delete Did=" + strDid + " ret:" + ret);
                if(ret == 0)
                    mPushList.remove(pushInfo);
                return;
            }
            // Checked first and unconditionally because it also rewrites the entry's token, type
            // and language, so that refresh never depends on the rights check.
            if(isPushTokenChanged(pushInfo)){
                isUpdated = true;
                Log.e(TAG, "synchronizePushList token changed Did=" + strDid);
            }
            // When the device does not need sync, the && skips isShareRightChanged, so the stored
            // admin flag and rights stay as they were.
            if(device.isNeedSyncPushList() && isShareRightChanged(pushInfo,device)){
                isUpdated = true;
                isRightChanged = true;
                Log.e(TAG, "synchronizePushList right changed Did=" + strDid);
            }
        }
        if(isUpdated){
            // isRightChanged decides whether setPushList takes admin and rights fresh from the
            // device or reuses the stored entry.
            setPushList(device,pushInfo,isRightChanged);
        }else{
            Log.i(TAG, "synchronizePushList no changed Did=" + strDid);
        }
    }
    /**
     * The new entry takes the current token, type and language and is appended to mPushList, so
     * later lookups in the same pass find it.
     */
    private static synchronized PushInfo add(PlayerDevice device){
        PushInfo push = new PushInfo();
        push.setDid(device.getNvrId());
        push.setDtype(device.m_dev.getDevType());
        push.setToken(getPushToken());
        push.setPushSvr(getPushType());
        push.setLan(mPushLanguage);
        push.setBadmin(isAdmin(device));
        push.setRight(device.m_nvrChannelPushRight);
        if(mPushList == null){
            mPushList = new ArrayList<PushInfo>();
        }
        mPushList.add(push);
        return  push;
    }
    private static void setPushList(PlayerDevice device,PushInfo pushInfo,boolean isUpdate){
        if(device == null || pushInfo == null)return;
        String strDid = pushInfo.getDid();
        int nDtype = pushInfo.getDtype();
        // For example, a change in token alone sends the stored badmin and chnright, while a new
        // device or a rights change sends the values just computed from the device.
        boolean bAdmin =  isUpdate?isAdmin(device):pushInfo.getBadmin();
        String strRight = isUpdate?device.m_nvrChannelPushRight:pushInfo.getRight();
        String xml =  "<push>" + "<did>" + strDid + "</did>" +
                "<dtype>"+ nDtype +"</dtype>"+
                "<chnright>" + strRight + "</chnright>" +
                "<badmin>"+ ((bAdmin)?"1":"0") +"</badmin>" +
                "</push>";
        Log.e(TAG, "setPushList xml="+ xml);
        mPushListUpdatedXML = mPushListUpdatedXML + xml;
    }
    private static  void  updatePushList(final String  list){
        // An empty buffer means nothing changed in this pass, so no request is made.
        if(list.isEmpty()) return;
        new Thread(new Runnable() {
            public void run() {
                String  strXmlInput="";
                 // Type, language and token are read when the thread runs, not when updatePushList
                 // was called, so a change in between is picked up.
                 strXmlInput =  "<pushsvr>" + getPushType() + "</pushsvr>" +
                        "<os>" + "and"  + "</os>" +
                        "<lan>"  + mPushLanguage+ "</lan>" +
                        "<token>" + getPushToken() + "</token>" +
                        list;
                int ret = LibImpl.getInstance().getFuncLib().UpdatePushList(strXmlInput);
                Log.e(TAG, "updatePushList xml="+ strXmlInput + " ret:" + ret);
            }
        }).start();
    }
    /**
     * Returns 0 right after starting the thread without waiting for it; the server's result is
     * only logged, so callers testing ret == 0 always drop the entry.
     */
    private static int  delPushList(final String strDid){
        String xml =  "<did>" + strDid + "</did>";
        new Thread(new Runnable() {
            public void run() {
                int ret = LibImpl.getInstance().getFuncLib().DeletePushList(xml);
                Log.e(TAG, "delPushList Did=" + strDid + " ret:" +ret);
            }
        }).start();
        return  0;
    }
    public  static void deletePushToken(String newLoginAccount,final boolean delall){
        Log.i(TAG,"deletePushToken...");
        // Only login type 1 clears the token, and only when delall is set or the account changes,
        // compared case-insensitively, so switching from "A" to "a" keeps the token.
        if(Global.m_loginType == 1){
            String oldLoginAccount =  Global.getLoginUsername();
            Log.i(TAG,"deletePushToken oldLoginAccount:" + oldLoginAccount + " newLoginAccount:" + newLoginAccount );
            if(delall || !oldLoginAccount.equalsIgnoreCase(newLoginAccount)){
                final String  token  =  Global.m_spu_login.loadStringSharedPreference("offline_push_token");
                if(!TextUtils.isEmpty(token)){
                    final String  account = oldLoginAccount;
                    // 删除token-用户推送信息，失败时重试
                    new Thread(new Runnable() {
                        public void run() {
                            // Up to three attempts one second apart; the saved token is cleared
                            // only after a call returns 0, so if every attempt fails it stays
                            // saved.
                            for(int i=0;i<3;i++) {
                                int ret = FunclibAgent.getInstance().DeleteUserToken(account, token, delall?1:0);
                                Log.e(TAG,"deletePushToken oldLoginAccount:" + account +
                                        " token:" + token +" delall:" +  delall +" ret:" + ret + " counts:" + (i+1));
                                if(ret == 0){
                                    Global.m_spu_login.saveSharedPreferences("offline_push_token", "");
                                    break;
                                }else{
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }
    /**
     * All three fields are compared case-insensitively, and any mismatch (for example the same
     * token with a new language) rewrites the entry in place and reports a change.
     */
    private static boolean isPushTokenChanged(PushInfo pushInfo){
        if(mPushToken == null)return false;
        boolean bChanged = !(
                mPushToken.equalsIgnoreCase(pushInfo.getToken())   &&
                pushInfo.getPushSvr().equalsIgnoreCase(mPushType)  &&
                pushInfo.getLan().equalsIgnoreCase(mPushLanguage)
        );
        if(bChanged){
            pushInfo.setToken(mPushToken);
            pushInfo.setPushSvr(mPushType);
            pushInfo.setLan(mPushLanguage);
        }
        return bChanged;
    }
    /**
     * For an NVR the user counts as admin only when not a sharer; for any other device a sharer
     * also counts as admin when m_alarmPush is set.
     */
    private static boolean isAdmin(PlayerDevice device){
        boolean bChanged = false;
        bChanged =  device.isNVR()?!device.isSharer():
                      (!device.isSharer() || device.m_alarmPush);
        return bChanged;
    }
    /**
     * The admin flag is compared first; the rights string is compared only for shared NVRs. The
     * entry is updated in place, so the next pass sees no change.
     */
    private static boolean isShareRightChanged(PushInfo pushInfo,PlayerDevice device){
        if(pushInfo.getBadmin() != isAdmin(device)){
            Log.i(TAG,"right changed! Badmin old:"+pushInfo.getBadmin() + " new :" + isAdmin(device));
            pushInfo.setBadmin(isAdmin(device));
            return  true;
        }
        if(device.isNVR()){
            if(device.isSharer() && !pushInfo.getRight().equalsIgnoreCase(device.m_nvrChannelPushRight)) {
                Log.i(TAG, "right changed! Right old:" + pushInfo.getRight() + " new:" + device.m_nvrChannelPushRight);
                pushInfo.setRight(device.m_nvrChannelPushRight);
                return true;
            }
        }
        return false;
    }
}
