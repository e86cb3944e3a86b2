/*
 * Renders each ScanResult as a row with its SSID, a lock icon, a signal icon and a connection
 * state, and also acts as the list's click listener. The rows come from the list passed in, which
 * the adapter shares with the screen and empties in resetContent. States come from mWifHashMap,
 * which the screens fill. A click wraps the result in an AccessPoint and hands it back to the
 * owning screen.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP1;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2;
import com.ixletro.app.ixletro.wifi.AccessPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scanned Wi-Fi list of the binding wizard. Type 0: routers on WifiEtcUI_STEP1 (a tap fills in
 * the SSID); type 2: camera hotspots on WifiEtcUI_STEP2 (a tap joins the camera).
 */
public class WifiListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /** Connection state by SSID, filled by the screens from supplicant broadcasts. */
    public Map<String, WifiFlagInfo> mWifHashMap = new HashMap<>();

    /**
     * The owning screen; onItemClick casts it to call back into the wizard step.
     */
    private final Context mCtx;
    private final LayoutInflater mInflater;
    private final List<ScanResult> mScanResults;
    private final int mType;
    /**
     * Signal icons indexed by the AccessPoint level, weakest first.
     */
    private final int[] mWifiSignalRes = {R.drawable.ic_wifi_signal_1,
            R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_3,
            R.drawable.ic_wifi_signal_4};

    public static class WifiFlagInfo {
        public boolean mIsConnected;
        public String mStateText;
        public SupplicantState mSupplicantState;
    }

    public WifiListAdapter(Context ctx, List<ScanResult> scanResults, int type) {
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);
        mScanResults = scanResults;
        mType = type;
    }

    /** Empties the list before a new scan. */
    public void resetContent() {
        if (mScanResults != null) {
            // Clears the caller's own list object, since the adapter keeps a reference to it and
            // not a copy.
            mScanResults.clear();
        }
        mWifHashMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScanResults == null ? 0 : mScanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mScanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_wifi_list_item, parent, false);
        }
        ScanResult result = mScanResults.get(position);
        AccessPoint ap = new AccessPoint(result);

        ((TextView) convertView.findViewById(R.id.add_wifi_item_name)).setText(result.SSID);
        // The lock shows when the capabilities mention WEP, PSK or EAP; for open networks it is
        // INVISIBLE, so the row keeps its space.
        convertView.findViewById(R.id.add_wifi_item_lock).setVisibility(
                result.capabilities != null && (result.capabilities.contains("WEP")
                        || result.capabilities.contains("PSK") || result.capabilities.contains("EAP"))
                        ? View.VISIBLE : View.INVISIBLE);

        int level = ap.getLevel();
        // Levels outside the four icons fall back to the weakest; e.g. -1 or 4 shows the first
        // icon.
        if (level < 0 || level >= mWifiSignalRes.length) {
            level = 0;
        }
        ((ImageView) convertView.findViewById(R.id.add_wifi_item_signal)).setImageResource(mWifiSignalRes[level]);

        String state = "";
        WifiFlagInfo info = mWifHashMap.get(result.SSID);
        if (info != null) {
            // A row shows as connected only when the flag and the supplicant state COMPLETED
            // agree; otherwise any stored state text is shown, and rows with no entry show
            // nothing.
            if (info.mIsConnected && info.mSupplicantState == SupplicantState.COMPLETED) {
                state = mCtx.getString(R.string.add_wifi_connected);
            } else if (info.mStateText != null) {
                state = info.mStateText;
            }
        }
        ((TextView) convertView.findViewById(R.id.add_wifi_item_state)).setText(state);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        ScanResult result = mScanResults.get(position);
        AccessPoint ap = new AccessPoint(result);
        // The type check applies only to the router path. Any other type, or a type 0 list on
        // another screen, takes the camera path when the context is WifiEtcUI_STEP2; anywhere else
        // a tap does nothing. Both paths pass an empty string as the last argument.
        if (mType == 0 && mCtx instanceof WifiEtcUI_STEP1) {
            ((WifiEtcUI_STEP1) mCtx).connecRouterAp(ap, result.SSID, "");
        } else if (mCtx instanceof WifiEtcUI_STEP2) {
            ((WifiEtcUI_STEP2) mCtx).connectCameraAp(ap, result.SSID, "");
        }
    }
}
