package ipc.android.sdk.com;

/**
 * Serial alarm item (LocPostSerialMsg); no field is read by the app.
 */
public class NetSDK_ALARM_ITEM extends AbstractDataSerialBase {
}
