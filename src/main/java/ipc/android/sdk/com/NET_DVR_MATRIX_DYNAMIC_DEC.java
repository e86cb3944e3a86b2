package ipc.android.sdk.com;

/**
 * Matrix dynamic decode parameters (LocMatrixStartDynamic); no field is read by the app.
 */
public class NET_DVR_MATRIX_DYNAMIC_DEC extends AbstractDataSerialBase {
}
