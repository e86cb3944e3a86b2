/*
 * Manages the phone's Wi-Fi through WifiManager: it turns Wi-Fi on and off, looks up and builds
 * network configurations by SSID, and joins a device's access point. connectAp first records the
 * current Wi-Fi connection in static fields through saveOldConnectionInfo. It then tries three
 * ways to join: an open configuration, a bare configuration, and finally enabling a configuration
 * the system already has saved. switchOldWifi later reads those static fields to go back to the
 * earlier network, or to turn Wi-Fi off if there was none. Saved configurations are cached by
 * startScan, and only when fine location permission is granted.
 */
package com.ixletro.app.ixletro.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.NetworkUtils;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2;

import java.util.List;

public class WifiAdmin {

    /**
     * Taken from the application context in the constructor, so it is not tied to the lifetime of
     * the context passed in.
     */
    private WifiManager mWifiManager;
    /**
     * Snapshot of the current connection; it is replaced each time getConnectionInfo is called.
     */
    private WifiInfo mWifiInfo;
    /**
     * Cache of saved configurations filled by startScan. It stays null while location permission
     * is missing, and once filled it changes only when startScan runs again.
     */
    private List<WifiConfiguration> mWifiConfiguration;
    Context mContext;
    public static String mUnkownSSID = "<unknown ssid>";
    public static String mUnkownSSID2 = "<unknown network>";

    public WifiAdmin(Context ctx) {
        mContext = ctx;
        setWifiManager((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mWifiInfo = getWifiManager().getConnectionInfo();
    }

    public WifiInfo getConnectionInfo(){
        mWifiInfo = getWifiManager().getConnectionInfo();
        return mWifiInfo;
    }

    /**
     * Reads the SSID from the active network's extra info rather than from WifiInfo. It returns ""
     * when there is no connectivity service, no active network, or no extra info.
     */
    public String getSSID(){
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return "";
            }
            String currentSSID = networkInfo.getExtraInfo();
            if (null == currentSSID) {
                return "";
            }
            return WifiEtcUI_STEP2.reviseSSID(currentSSID);
        }
        return "";
    }
    /**
     * The comparison ignores case after reviseSSID, so a current SSID of "CAM123" matches the
     * device ID "cam123".
     */
    public boolean isCorrectDeviceWifi(String sDeviceID){
        String currentSSID = WifiEtcUI_STEP2.reviseSSID(getConnectionInfo().getSSID());
        Log.e("WifiEtc","!!! connectCameraAp isCorrectDeviceWifi currentSSID:"+currentSSID+" deviceId:"+sDeviceID);
        return currentSSID.equalsIgnoreCase(sDeviceID);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public void setWifiManager(WifiManager paramWifiManager) {
        mWifiManager = paramWifiManager;
    }

    public boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    public void openWifi() {
        if (!getWifiManager().isWifiEnabled()) {
            boolean state = getWifiManager().setWifiEnabled(true);
            Log.d("WifiEtc", "Wifi open state=" + state + ".");
        }
    }

    public void closeWifi() {
        if (getWifiManager().isWifiEnabled()) {
            boolean state = getWifiManager().setWifiEnabled(false);
            Log.d("WifiEtc", "Wifi close state=" + state + ".");
        }
    }

    public boolean isWifiOpen() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * Only enables a configuration that is already saved and never adds one. It returns false for
     * an empty str or when no saved entry matches.
     */
    public boolean addNetWorkAndConnectOnAndroidM(String str) {
        WifiConfiguration localWifiConfiguration;
        boolean result = false;
        if ((!TextUtils.isEmpty(str)) &&
                (localWifiConfiguration = isWifiConfigurationSaved(str)) != null) {
            boolean isOK = mWifiManager.enableNetwork(localWifiConfiguration.networkId, true);
            Log.e("WifiEtc","!!! addNetWorkAndConnectOnAndroidM enableNetwork isOK:"+isOK);
            return isOK;
        }
        return result;
    }

    /**
     * Fills the cache lazily through startScan. It matches on the quoted form, so str MyCam
     * matches a saved SSID of "MyCam" with its quotes, and it skips entries with an empty SSID.
     */
    private WifiConfiguration isWifiConfigurationSaved(String str) {
        if (mWifiConfiguration == null) {
            startScan();
        }
        // still null when the location permission is missing
        if (mWifiConfiguration == null) {
            return null;
        }
        for (WifiConfiguration localWifiConfiguration : mWifiConfiguration) {
            if (TextUtils.isEmpty(localWifiConfiguration.SSID)) continue;
            if (localWifiConfiguration.SSID.equals("\"" + str + "\"")) return localWifiConfiguration;
        }
        return null;
    }

    public void startScan() {
        Log.i("WifiEtc", "startScan...");
        // The scan is requested before the permission check, so it starts even without permission.
        // Only the cached list depends on the permission. Results arrive later through the
        // SCAN_RESULTS_AVAILABLE_ACTION broadcast.
        getWifiManager().startScan();
        if (ActivityCompat.checkSelfPermission(Global.m_ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("WifiEtc", "startScan no ACCESS_FINE_LOCATION right!");
            return;
        }
        mWifiConfiguration = getWifiManager().getConfiguredNetworks();
    }

    public boolean addNetwork(WifiConfiguration paramWifiCfg) {
        // Disconnects first so that enabling the new network with disableOthers=true switches to
        // it. The return value reflects only enableNetwork, not the save or the reconnect.
        getWifiManager().disconnect();
        int wcgID = getWifiManager().addNetwork(paramWifiCfg);
        boolean b = getWifiManager().enableNetwork(wcgID, true);
        Log.e("WifiEtc","WifiEtc addNetwork wcgID:"+wcgID+" enableNetwork:"+b);
        getWifiManager().saveConfiguration();
        getWifiManager().reconnect();
        return b;
    }

    public boolean enableNetwork(int netId, boolean disableOthers) {
        return getWifiManager().enableNetwork(netId,disableOthers);
    }

    /**
     *
     * type 1：no password；2：wep；3：wpa
     */

    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {

        // Builds a configuration for the quoted SSID. As a side effect, it first removes any saved
        // configuration with the same SSID.
        WifiConfiguration localwcg = new WifiConfiguration();

        localwcg.allowedAuthAlgorithms.clear();
        localwcg.allowedGroupCiphers.clear();
        localwcg.allowedKeyManagement.clear();
        localwcg.allowedPairwiseCiphers.clear();
        localwcg.allowedProtocols.clear();
        localwcg.SSID = "\"" + ssid + "\"";

        // IsExsits returns null without location permission, and in that case nothing is removed.
        WifiConfiguration tempConfig = this.IsExsits(ssid);
        if (tempConfig != null) {
            getWifiManager().removeNetwork(tempConfig.networkId);
        }

        // Open network: an empty quoted WEP key and bit 0 of allowedKeyManagement, which is
        // KeyMgmt.NONE.
        if (type == 1) {
            localwcg.hiddenSSID = true;

            localwcg.wepKeys[0] = "\"" + "\"";
            localwcg.allowedKeyManagement.set(0);
            localwcg.wepTxKeyIndex = 0;
        }
        // WEP: bit 1 of allowedAuthAlgorithms is AuthAlgorithm.SHARED, and the password becomes
        // quoted key 0.
        if (type == 2) {
            localwcg.hiddenSSID = true;
            localwcg.wepKeys[0] = "\"" + password + "\"";
            localwcg.allowedAuthAlgorithms.set(1);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            localwcg.allowedKeyManagement.set(0);
            localwcg.wepTxKeyIndex = 0;
        }
        // WPA-PSK with a quoted pre-shared key, allowing both TKIP and CCMP ciphers.
        if (type == 3) {
            localwcg.preSharedKey = "\"" + password + "\"";
            localwcg.hiddenSSID = true;
            localwcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            localwcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            localwcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            localwcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            localwcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            localwcg.status = WifiConfiguration.Status.ENABLED;
        }

        // Any type other than 1, 2 or 3 returns a configuration with only the SSID set.
        return localwcg;
    }

    /**
     * Same as type 1 of createWifiInfo but without the WEP key fields. Any other type leaves only
     * the SSID set.
     */
    public WifiConfiguration createWifiInfo2(String ssid, int type) {

        WifiConfiguration localwcg = new WifiConfiguration();

        localwcg.allowedAuthAlgorithms.clear();
        localwcg.allowedGroupCiphers.clear();
        localwcg.allowedKeyManagement.clear();
        localwcg.allowedPairwiseCiphers.clear();
        localwcg.allowedProtocols.clear();
        localwcg.SSID = "\"" + ssid + "\"";

        WifiConfiguration tempConfig = this.IsExsits(ssid);
        if (tempConfig != null) {
            getWifiManager().removeNetwork(tempConfig.networkId);
        }

        if (type == 1) {
            localwcg.hiddenSSID = true;
            localwcg.allowedKeyManagement.set(0);
        }

        return localwcg;
    }

    /**
     * Reads the saved list fresh on each call and returns the first entry whose SSID equals the
     * quoted argument. It returns null without permission or when the list is null.
     */
    public WifiConfiguration IsExsits(String SSID) {
        if (ActivityCompat.checkSelfPermission(Global.m_ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("WifiEtc", "startScan no ACCESS_FINE_LOCATION right!");
            return null;
        }
        List<WifiConfiguration> existingConfigs = getWifiManager().getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * These fields are static so the backup survives across WifiAdmin instances. mIsConnectAp is
     * set by saveOldConnectionInfo and cleared by switchOldWifi.
     */
    static WifiInfo mOldConnectedWifiInfo; //备份原Wifi信息
    static boolean mIsConnectAp = false;

    public void saveOldConnectionInfo(Context ctx) {
        mIsConnectAp = true;
        // When the phone is not on Wi-Fi, the backup is null and Wi-Fi is switched on so the
        // access point can be joined. A null backup later makes switchOldWifi turn Wi-Fi off.
        if (NetworkUtils.getNetworkState(ctx) == NetworkUtils.NETWORK_WIFI) {
            mOldConnectedWifiInfo = this.getConnectionInfo();
            Log.i("WifiEtc", "The phone state is WIFI mOldConnectedWifiInfo.getNetworkId:"+mOldConnectedWifiInfo.getNetworkId());
        } else {
            Log.i("WifiEtc", "The phone state is not WIFI");
            mOldConnectedWifiInfo = null;
            this.openWifi();//打开Wifi
        }
    }

    public void connectAp(String deviceId, String password, Context ctx) {
        //1,备份原连接信息
        this.saveOldConnectionInfo(ctx);
        //2,连接camera AP
        boolean isOK = this.addNetwork(this.createWifiInfo(deviceId, password, 1));
        boolean isOK2 = false;
        boolean isOK3 = false;
        // Each fallback runs only if every earlier attempt's enableNetwork returned false. The
        // three results are only logged, not returned.
        if (!isOK) {
            isOK2 = this.addNetwork(this.createWifiInfo2(deviceId, 1));
        }
        if (!isOK && !isOK2) {
            isOK3 = WifiAdmin.this.addNetWorkAndConnectOnAndroidM(deviceId);
        }
        Log.e("WifiEtc","WifiAdmin !!! connectAp isOK:"+isOK+" "+isOK2+" "+isOK3);
    }

    //切换老网络
    public void switchOldWifi() {
        // The flag makes the restore run once per connectAp; calls made without a prior connectAp
        // do nothing.
        if (mIsConnectAp) {
            mIsConnectAp = false;
            if (mOldConnectedWifiInfo != null) {
                // disableOthers=true makes the backed-up network ID the one the phone joins.
                boolean isOK = this.enableNetwork(mOldConnectedWifiInfo.getNetworkId(), true);
                Log.e("WifiEtc","!!! switchOldWifi isOK:"+isOK+" id:"+mOldConnectedWifiInfo.getNetworkId());
            } else {
                this.closeWifi(); //退出连接热点的时候，如果之前没有连接wifi,关闭wifi
            }
        }
    }
}
