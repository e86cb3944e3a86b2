package ipc.android.sdk.com;

/**
 * Video parameters of a local media file (LocOpenRead/LocOpenWrite); no field is read by the app.
 */
public class NetSDK_VIDEO_PARAM extends AbstractDataSerialBase {
}
