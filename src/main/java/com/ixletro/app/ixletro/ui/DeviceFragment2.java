/*
 * Drives the head of the device tab from Global's data. onCreateView wires the add button and the
 * plan notice to their activities. Each onResume, and each static refresh() from MainActivity2,
 * recounts the plans near expiry and may show the one-off added-device help. m_this holds the live
 * instance so refresh() needs no reference. addedDeviceID is static state that
 * MainActivity2.readIntent writes and refreshUI consumes.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import java.util.List;

/**
 * Head of the device tab: the "+" that opens the add-device menu, the notice of plans that expire
 * soon, and the "device added" help once a new device is in the list.
 */
public class DeviceFragment2 extends Fragment {
    private static final String TAG = "DeviceFragment2";

    /** Id of a device just added; the help is shown once the device is in the list. */
    public static String addedDeviceID = "";

    private static DeviceFragment2 m_this = null;
    private TextView mComboNotice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the layout exists, so refresh() also checks getView(), which stays null until
        // this method returns.
        m_this = this;
        View v = inflater.inflate(R.layout.hub_device_fragment, container, false);
        v.findViewById(R.id.hub_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddDeviceEntryActivity.class));
            }
        });
        mComboNotice = (TextView) v.findViewById(R.id.hub_combo_notice);
        mComboNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ComboListActivity.class));
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the instance that registered itself clears m_this, so a newer instance created
        // meanwhile stays reachable.
        if (m_this == this) {
            m_this = null;
        }
    }

    /** Called by MainActivity2 whenever the device list changed. */
    public static void refresh() {
        // getView() is null before onCreateView returns and after onDestroyView; then mComboNotice
        // is missing or belongs to a discarded layout.
        if (m_this != null && m_this.getView() != null) {
            m_this.refreshUI();
        }
    }

    private void refreshUI() {
        List<PlayerDevice> comboList = Global.getComboNearDeviceList(UI_CONSTANT.COMBO_LIST_DEVICE_LIST, "");
        // A null list counts as 0, which hides the notice; a list of 3 gives the text formatted
        // with 3 and a visible notice.
        int count = comboList == null ? 0 : comboList.size();
        mComboNotice.setText(getString(R.string.hub_combo_notice, count));
        mComboNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        // While paused nothing is posted and the id stays set, so the next onResume tries again.
        if (!TextUtils.isEmpty(addedDeviceID) && isResumed()) {
            final PlayerDevice dev = Global.getDeviceById(addedDeviceID);
            // The help needs the device; a device not yet in the list waits for the next refresh.
            if (dev != null && getView() != null) {
                // The id is captured so the posted task can see whether addedDeviceID was consumed
                // or replaced before it ran; two queued refreshes therefore show the help only
                // once.
                final String id = addedDeviceID;
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!id.equals(addedDeviceID)) {
                            return;
                        }
                        addedDeviceID = ""; // shown once
                        // An online device gets the play-now button and the preview flag; an
                        // offline one gets a plain confirm button.
                        boolean preview = dev.isOnline();
                        ActivityUtil.showHelpDialog_AddDeviceOK(id, R.drawable.hub_add_ok, R.string.device_add_success,
                                preview ? R.string.hub_play_now : R.string.sure, preview);
                    }
                });
            }
        }
    }
}
