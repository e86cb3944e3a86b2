package ipc.android.sdk.com;

/**
 * Matrix loop decode channel info (LocMatrixSetLoopDecChanInfo); no field is read by the app.
 */
public class NET_DVR_MATRIX_LOOP_DECINFO extends AbstractDataSerialBase {
}
