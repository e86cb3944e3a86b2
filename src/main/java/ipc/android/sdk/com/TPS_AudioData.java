package ipc.android.sdk.com;

/**
 * Talk audio block (LocInputSpeakAudioData); no field is read by the app.
 */
public class TPS_AudioData extends AbstractDataSerialBase {
}
