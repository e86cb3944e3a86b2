// Part of the stand-in for the vendor cloud and the cameras: cameras found by a LAN search.
package com.ixletro.standin;

import ipc.android.sdk.com.NetSDK_IPC_ENTRY;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Part of the stand-in for the cameras (see ShadowFunclibAgent): what a camera on the phone's LAN
 * answers to a LAN search (a NetSDK_IPC_ENTRY), and how it takes a new address (LocModifyIPC).
 * Called with ShadowFunclibAgent's lock held.
 */
final class LanEntries {

    private LanEntries() {
    }

    static byte[] entry(CloudCamera c) {
        NetSDK_IPC_ENTRY e = new NetSDK_IPC_ENTRY();
        e.setIpc_sn(c.sn);
        e.setDeviceType(c.lanDeviceType);
        e.setCloudId(c.id);
        e.setBindMode(c.lanBindMode);
        e.getLanCfg().setIPAddress(c.lanIp);
        e.getLanCfg().setNetMask(c.lanMask);
        e.getLanCfg().setGateWay(c.lanGateway);
        e.getStreamCfg().setPtzPort(c.lanPort);
        e.getIotInfo().setDevType(c.subType);
        e.getIotInfo().setBindStatus(c.owner != null ? 2 : 0);
        return e.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array();
    }

    /** Takes the address, mask and gateway of a modified entry; false if it is not usable. */
    static boolean apply(CloudCamera c, byte[] bytes) {
        if (bytes == null || bytes.length < NetSDK_IPC_ENTRY.SIZE) {
            return false;
        }
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        NetSDK_IPC_ENTRY e = (NetSDK_IPC_ENTRY) NetSDK_IPC_ENTRY.createObjectByByteBuffer(bb);
        String ip = e.getLanCfg().getIPAddress();
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        c.lanIp = ip;
        String mask = str(bytes, 164 + 32, 32);
        String gateway = str(bytes, 164 + 64, 32);
        if (!mask.isEmpty()) {
            c.lanMask = mask;
        }
        if (!gateway.isEmpty()) {
            c.lanGateway = gateway;
        }
        return true;
    }

    private static String str(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off).trim();
    }
}
