package ipc.android.sdk.com;

/**
 * LAN real-play request (LocRealPlay); no field is read by the app.
 */
public class NetSDK_USER_VIDEOINFO extends AbstractDataSerialBase {
}
