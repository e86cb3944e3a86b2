// Part of the stand-in for the vendor cloud and the cameras: one camera's state.
package com.ixletro.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the vendor's cloud and the cameras (see ShadowFunclibAgent): one
 * camera as the cloud and the camera itself know it. Tests and the start runner create it with
 * ShadowFunclibAgent.addCamera and set its factory state with the fluent setters; the getters let
 * tests observe what the app changed. All access goes through ShadowFunclibAgent's lock.
 */
public class CloudCamera {
    final String id;
    final String sn;
    final String verifyCode;
    String devPwd;
    String name;
    String groupName = "";
    int type;
    int subType;
    /** channel count of an NVR (its configuration is kept per channel); 0 for a camera */
    int channels;
    boolean online = true;
    /** when the camera last went offline (updatetime in the device list) */
    long offlineSince;
    /** a low-power camera that sleeps: listed with OnLine 3 */
    boolean asleep;
    /** served by the Tuya platform: listed with supplatform 1 */
    boolean tuya;
    boolean withPtz;
    String owner;
    long bindTime;
    /** 1: added with the device password; 2: bound through the IoT / QR-code binding (bind mode) */
    int bindVer = 1;
    /** sharer name -> {permission tags, channels, time added} */
    final Map<String, String[]> sharers = new LinkedHashMap<>();
    String capability = "";
    /** "pte:cmd" (pte 0 for a camera that is not an NVR) -> stored XML */
    final Map<String, String> config = new LinkedHashMap<>();
    /** face-recognition alarm scenes, "pte:sceneIndex" -> SceneAlarm XML (see FaceScenes) */
    final Map<String, String> scenes = new LinkedHashMap<>();
    String fwIdentify = "";
    String fwVersion = "";
    String[] latestFw;
    int upgradeProgress = -1;
    boolean upgradeOk;
    /** plan type ("4g", "tencent_cloud_storage") -> plan info as the cloud sends it */
    final Map<String, String> plans = new LinkedHashMap<>();
    String cloudStorageDetail;
    String iccid = "";
    final Map<String, String> thumbnails = new LinkedHashMap<>();
    /** days with recordings, "yyyyMMdd" */
    final List<String> recordDays = new ArrayList<>();
    /** cloud-storage events: {starttime, endtime, eventId, thumbnail, videoLink} */
    final List<String[]> cloudEvents = new ArrayList<>();
    // LAN presence
    String lanIp;
    int lanPort;
    String lanMask = "255.255.255.0";
    String lanGateway = "";
    String lanDeviceType = "IPC";
    int lanBindMode;
    int lanIndex;
    boolean factoryResetNotify;
    /** the cloud pushes this camera's alarms to the phone (devalarm in the device list) */
    boolean alarmPush;
    boolean waitingForWifi;
    String wifiSsid = "";
    String wifiPwd = "";
    // files handed to the camera
    final List<String> uploads = new ArrayList<>();
    final List<byte[]> uploadData = new ArrayList<>();
    String[] pendingUpload;
    // live view, PTZ, replay and clock
    /** channels (0 for a camera) whose live stream is being watched */
    final java.util.Set<Integer> streams = new java.util.TreeSet<>();
    /** channel -> {pan, tilt, zoom} steps of the PTZ head */
    final Map<Integer, int[]> ptz = new LinkedHashMap<>();
    /** "channel:presetIndex" -> {pan, tilt, zoom} */
    final Map<String, int[]> presets = new LinkedHashMap<>();
    /** "channel:presetIndex" -> guard time in seconds */
    final Map<String, String> guards = new LinkedHashMap<>();
    /** channel -> time the replay started from */
    final Map<Integer, String> replays = new LinkedHashMap<>();
    /** whether a talk session is open, and the bytes of voice it received */
    boolean talking;
    long talkBytes;
    /** the camera's local clock minus the host's, ms */
    long clockOffset;
    int reboots;
    /** NVR channel (from 1) -> ability bits: 1 offline push, 2 voice/light alarm, 4 face recognition */
    final Map<Integer, Integer> channelAbilities = new LinkedHashMap<>();

    CloudCamera(String id, String sn, String verifyCode, String devPwd) {
        this.id = id;
        this.sn = sn;
        this.verifyCode = verifyCode;
        this.devPwd = devPwd;
        this.name = sn;
    }

    // ---- fixture setters ----

    public CloudCamera name(String name) {
        synchronized (ShadowFunclibAgent.LOCK) { this.name = name; }
        return this;
    }

    public CloudCamera group(String groupName) {
        synchronized (ShadowFunclibAgent.LOCK) { this.groupName = groupName; }
        return this;
    }

    /** DevType / DevSubType as the device list carries them (e.g. subtype 3 = 4G). */
    public CloudCamera type(int type, int subType) {
        synchronized (ShadowFunclibAgent.LOCK) { this.type = type; this.subType = subType; }
        return this;
    }

    /** Marks an NVR with this many channels: its configuration is kept per channel. */
    public CloudCamera nvr(int channels) {
        synchronized (ShadowFunclibAgent.LOCK) { this.channels = channels; }
        return this;
    }

    /** Abilities an NVR channel reports (8241): 1 offline push, 2 voice/light alarm, 4 face recognition. */
    public CloudCamera channelAbility(int channel, int bits) {
        synchronized (ShadowFunclibAgent.LOCK) { channelAbilities.put(channel, bits); }
        return this;
    }

    public CloudCamera alarmPush(boolean alarmPush) {
        synchronized (ShadowFunclibAgent.LOCK) { this.alarmPush = alarmPush; }
        return this;
    }

    public CloudCamera ptz(boolean withPtz) {
        synchronized (ShadowFunclibAgent.LOCK) { this.withPtz = withPtz; }
        return this;
    }

    public CloudCamera online(boolean online) {
        synchronized (ShadowFunclibAgent.LOCK) {
            if (this.online && !online) offlineSince = System.currentTimeMillis();
            this.online = online;
        }
        return this;
    }

    public CloudCamera asleep() {
        synchronized (ShadowFunclibAgent.LOCK) { asleep = true; }
        return this;
    }

    public CloudCamera tuya() {
        synchronized (ShadowFunclibAgent.LOCK) { tuya = true; }
        return this;
    }

    /** Binds the camera to an existing account. */
    public CloudCamera owner(String user) {
        synchronized (ShadowFunclibAgent.LOCK) { this.owner = user; this.bindTime = System.currentTimeMillis(); }
        return this;
    }

    public CloudCamera bindVer(int bindVer) {
        synchronized (ShadowFunclibAgent.LOCK) { this.bindVer = bindVer; }
        return this;
    }

    public CloudCamera share(String user, String permTags, String channels) {
        synchronized (ShadowFunclibAgent.LOCK) {
            sharers.put(user, new String[]{permTags, channels, ShadowFunclibAgent.now()});
        }
        return this;
    }

    /** The body of the camera's 1020 (capability set) reply. */
    public CloudCamera capability(String capability) {
        synchronized (ShadowFunclibAgent.LOCK) { this.capability = capability; }
        return this;
    }

    /** Factory state of one get command (the XML the camera answers with). */
    public CloudCamera config(int getCmd, String xml) {
        return config(0, getCmd, xml);
    }

    public CloudCamera config(int channel, int getCmd, String xml) {
        synchronized (ShadowFunclibAgent.LOCK) { config.put(channel + ":" + getCmd, xml); }
        return this;
    }

    /** DeviceIdentify / FileSystemVersion of the firmware the camera runs (1012). */
    public CloudCamera firmware(String identify, String version) {
        synchronized (ShadowFunclibAgent.LOCK) { fwIdentify = identify; fwVersion = version; }
        return this;
    }

    /** A newer firmware the cloud offers for this camera (8260); the camera runs identify / version after the update. */
    public CloudCamera newerFirmware(String identify, String version, String url, String md5, String comment) {
        synchronized (ShadowFunclibAgent.LOCK) { latestFw = new String[]{identify, url, md5, comment, version}; }
        return this;
    }

    /** Plan (combo) info the cloud holds for this camera, sent as is in 8286. */
    public CloudCamera plan(String type, String info) {
        synchronized (ShadowFunclibAgent.LOCK) { plans.put(type, info); }
        return this;
    }

    public CloudCamera cloudStorageDetail(String info) {
        synchronized (ShadowFunclibAgent.LOCK) { cloudStorageDetail = info; }
        return this;
    }

    public CloudCamera iccid(String iccid) {
        synchronized (ShadowFunclibAgent.LOCK) { this.iccid = iccid; }
        return this;
    }

    /** A cloud-storage event picture: event name -> URL given back for the thumbnail. */
    public CloudCamera thumbnail(String eventName, String url) {
        synchronized (ShadowFunclibAgent.LOCK) { thumbnails.put(eventName, url); }
        return this;
    }

    /** A day (yyyyMMdd) on which the camera (or NVR) holds recordings. */
    public CloudCamera record(String yyyyMMdd) {
        synchronized (ShadowFunclibAgent.LOCK) { recordDays.add(yyyyMMdd); }
        return this;
    }

    /** A cloud-storage event (times in seconds since the epoch). */
    public CloudCamera cloudEvent(long start, long end, String eventId, String thumbnail, String videoLink) {
        synchronized (ShadowFunclibAgent.LOCK) {
            cloudEvents.add(new String[]{"" + start, "" + end, eventId, thumbnail, videoLink});
        }
        return this;
    }

    /**
     * Puts the camera on the phone's LAN at ip:port (the LAN search reports it, LocLoginDev
     * reaches it). deviceType is the search entry's type text, bindMode non-zero for a camera
     * that asks for its cloud password before adding.
     */
    public CloudCamera lan(String ip, int port, String gateway, String deviceType, int bindMode) {
        synchronized (ShadowFunclibAgent.LOCK) {
            lanIp = ip;
            lanPort = port;
            lanGateway = gateway == null ? "" : gateway;
            lanDeviceType = deviceType;
            lanBindMode = bindMode;
            lanIndex = ShadowFunclibAgent.nextLanIndex();
        }
        return this;
    }

    public CloudCamera factoryResetNotify(boolean notify) {
        synchronized (ShadowFunclibAgent.LOCK) { factoryResetNotify = notify; }
        return this;
    }

    /**
     * The camera is fresh from the box: offline, unbound, listening for Wi-Fi credentials from a
     * sound wave or QR code (or from a LAN bind in AP mode).
     */
    public CloudCamera waitingForWifi() {
        synchronized (ShadowFunclibAgent.LOCK) { waitingForWifi = true; online = false; owner = null; }
        return this;
    }

    int[] ptzPosition(int channel) {
        int[] p = ptz.get(channel);
        if (p == null) {
            p = new int[3];
            ptz.put(channel, p);
        }
        return p;
    }

    // ---- observers ----

    /** Whether the live stream of a channel (0 for a camera) is being watched. */
    public boolean isStreaming(int channel) {
        synchronized (ShadowFunclibAgent.LOCK) { return streams.contains(channel); }
    }

    /** Bytes of the phone's voice received while a talk session is open; -1 when none is open. */
    public long talkBytes() {
        synchronized (ShadowFunclibAgent.LOCK) { return talking ? talkBytes : -1; }
    }

    /** "pan,tilt,zoom" of the PTZ head of a channel (0 for a camera). */
    public String headPosition(int channel) {
        synchronized (ShadowFunclibAgent.LOCK) {
            int[] p = ptzPosition(channel);
            return p[0] + "," + p[1] + "," + p[2];
        }
    }

    /** Preset index -> "pan,tilt,zoom" stored on a channel. */
    public Map<String, String> presets(int channel) {
        synchronized (ShadowFunclibAgent.LOCK) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, int[]> e : presets.entrySet()) {
                if (e.getKey().startsWith(channel + ":")) {
                    int[] p = e.getValue();
                    m.put(e.getKey().substring(e.getKey().indexOf(':') + 1), p[0] + "," + p[1] + "," + p[2]);
                }
            }
            return m;
        }
    }

    /** Guard time (seconds) set for a preset of a channel, or null. */
    public String guardTime(int channel, String presetIndex) {
        synchronized (ShadowFunclibAgent.LOCK) { return guards.get(channel + ":" + presetIndex); }
    }

    /** How many times the camera was rebooted. */
    public int reboots() {
        synchronized (ShadowFunclibAgent.LOCK) { return reboots; }
    }

    /** The time a replay of the channel runs from, or null when none runs. */
    public String replayTime(int channel) {
        synchronized (ShadowFunclibAgent.LOCK) { return replays.get(channel); }
    }

    public String id() {
        return id;
    }

    public String sn() {
        return sn;
    }

    public String owner() {
        synchronized (ShadowFunclibAgent.LOCK) { return owner; }
    }

    public String name() {
        synchronized (ShadowFunclibAgent.LOCK) { return name; }
    }

    public boolean isOnline() {
        synchronized (ShadowFunclibAgent.LOCK) { return online; }
    }

    /** The Wi-Fi network the camera was given. */
    public String wifiSsid() {
        synchronized (ShadowFunclibAgent.LOCK) { return wifiSsid; }
    }

    public String lanIp() {
        synchronized (ShadowFunclibAgent.LOCK) { return lanIp; }
    }

    /** Sharer name -> permission tags. */
    public Map<String, String> sharers() {
        synchronized (ShadowFunclibAgent.LOCK) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> e : sharers.entrySet()) {
                m.put(e.getKey(), e.getValue()[0]);
            }
            return m;
        }
    }

    /** Stored XML of a get command (what the camera would answer), or null. */
    public String configXml(int getCmd) {
        return configXml(0, getCmd);
    }

    public String configXml(int channel, int getCmd) {
        synchronized (ShadowFunclibAgent.LOCK) { return config.get(channel + ":" + getCmd); }
    }

    /** The face-recognition alarm scenes of a channel (0 for a camera), by scene index. */
    public Map<Integer, String> scenes(int channel) {
        synchronized (ShadowFunclibAgent.LOCK) { return FaceScenes.of(this, channel); }
    }

    /** Names of the files uploaded to the camera, in order. */
    public List<String> uploadedFiles() {
        synchronized (ShadowFunclibAgent.LOCK) { return new ArrayList<>(uploads); }
    }

    public byte[] uploadedData(int index) {
        synchronized (ShadowFunclibAgent.LOCK) { return uploadData.get(index); }
    }

    public String firmwareIdentify() {
        synchronized (ShadowFunclibAgent.LOCK) { return fwIdentify; }
    }
}
