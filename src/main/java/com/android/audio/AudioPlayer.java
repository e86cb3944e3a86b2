/*
 * Plays incoming PCM audio through an Android AudioTrack and captures microphone audio through an
 * AudioRecord, passing both directions through a shared WebRtcAgent for echo cancellation and
 * noise suppression. On playback, addToBuf cuts buffers into 1024-byte pieces and queues them in
 * mAudioVector. A decode thread turns each piece into little-endian shorts and appends it to the
 * agent, and the agent's onPlayer callback writes the processed samples to the track. On capture,
 * startTalk opens the recorder and an encode thread feeds 1024-short reads to the agent, whose
 * onRecord callback hands the bytes to MyRecordCallback. initAudioParameter has to run before
 * either direction starts, otherwise both thread loops log and return at once.
 */
package com.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.android.audio.WebRtcAgent.WebRtcCallback;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.util.Vector;

/** 声音播放与采集类 */
public class AudioPlayer {

	static final String TAG = "AudioPlayer";

	/**
	 * Receives processed capture data from onRecord, where len is the array length and branchid is
	 * this player's branch number.
	 */
	public interface MyRecordCallback {
		/** @param branchid 数据来源号 */
		public void recvRecordData(byte[] data, int len, int branchid);
	}

	/**
	 * Sample rate plus AudioFormat channel and encoding constants, used to build both the
	 * AudioTrack and the AudioRecord.
	 */
	public static class MyAudioParameter {
		public int sampleRate;
		public int channelConfig;
		public int audioFormat;

		public MyAudioParameter() {
			// Defaults to 8000 Hz, mono, 16-bit.
			this(8000);
		}

		/** @param samplerate 采样率 */
		public MyAudioParameter(int samplerate) {
			// Unlike the three-argument constructor, this one stores the rate without a range
			// check.
			sampleRate = samplerate;
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		}

		/**
		 * @param samplerate
		 *            4000~48000，超出范围时使用8000
		 * @param channelNum
		 *            单双声道设置
		 * @param format
		 *            格式，8位或16位设置
		 */
		public MyAudioParameter(int samplerate, int channelNum, int format) {
			// For example, 44100 is kept, while 2000 or 96000 become 8000.
			sampleRate = (samplerate < 4000 || samplerate > 48000) ? 8000
					: samplerate;

			// Any channel count other than 2, such as 1 or 6, gives mono.
			channelConfig = (channelNum == 2) ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
					: AudioFormat.CHANNEL_CONFIGURATION_MONO;

			// Only 8 selects 8-bit, so 16, 24 or 0 all give 16-bit.
			audioFormat = (format == 8) ? AudioFormat.ENCODING_PCM_8BIT
					: AudioFormat.ENCODING_PCM_16BIT;
		}
	}

	/**
	 * Shorts read per AudioRecord.read call, and the floor for the recorder buffer size.
	 */
	private final int DEFAULT_PER_SAMPLE_SIZE = 1024;

	private AudioTrack mAudioTrack;
	private AudioRecord mAudioRecord;

	private MyAudioParameter mAudioParameter;

	private Thread mDecodeThread;
	private Thread mEncodeThread;
	private Thread m_inThread;
	private boolean mIsStartOutVoice;
	private boolean mIsStartInVoice;
	private Vector<Short> m_inBuf = new Vector<Short>();

	public static boolean mIsHSP;

	private WebRtcAgent mWebRtcAgent;
	MyRecordCallback mRecordCallback;

	/**
	 * Passed to WebRtcAgent.BeginProcess and reported with every captured buffer.
	 */
	private int mBranchNO = 0;

	// 是否使能aecm回声消除模块，默认打开
	public boolean mIsAecm = true;
	// 是否使能噪声抑制功能，默认打开
	public boolean mIsNoiseReduction = true;

	/**
	 * The decode thread waits on this while the queue is empty, and notiryDecodeThread wakes it.
	 */
	private final Object mOutLock = new Object();
	private final Object mInLock = new Object();

	// aecm是否使用耳机模式，true为打开，false为关闭
	boolean mbIsAecmhandler = false;

	// 播放队列
	private Vector<AudioBuffer> mAudioVector = new Vector<AudioBuffer>();

	private PlayCtrlAgent mPlayCtrlAgent;

	/**
	 * @param _branchNO
	 *            分支号
	 */
	public AudioPlayer(int _branchNO) {
		mBranchNO = _branchNO;
		mPlayCtrlAgent = PlayCtrlAgent.getInstance();
	}

	private Vector<AudioBuffer> sliceBuf(AudioBuffer buf, int slicelen) {
		if (buf != null && buf.mAudioBuf != null) {
			Vector<AudioBuffer> ret = new Vector<AudioBuffer>();

			for (int buflen = buf.mDataLen; buflen > 0; buflen -= slicelen) {

			}

			return ret;
		}

		return null;
	}

	/**
	 * Widens each byte to one short, keeping its sign (0xFF becomes -1), so the length is
	 * unchanged.
	 */
	public short[] byte2ShortAry(byte[] ary) {
		if (ary != null) {
			int len = ary.length;
			short[] ret = new short[len];

			for (int i = 0; i < len; i++) {
				ret[i] = ary[i];
			}

			return ret;
		}

		return null;
	}

	/**
	 * Keeps only the low 8 bits of each short, so 0x1234 becomes 0x34.
	 */
	public byte[] short2ByteAry(short[] ary) {
		if (ary != null) {
			int len = ary.length;
			byte[] ret = new byte[len];

			for (int i = 0; i < len; i++) {
				ret[i] = (byte) ary[i];
			}

			return ret;
		}

		return null;
	}

	/**
	 * Packs byte pairs as little-endian 16-bit samples. For example, {0x34, 0x12} gives 0x1234,
	 * and a 3-byte input gives 2 shorts.
	 */
	public short[] byte2ShortAry2(byte[] ary) {
		if (ary != null) {
			int num = (ary.length % 2 == 0) ? (ary.length / 2) : (ary.length / 2 + 1);
			short[] ret = new short[num];
			int i = 0;
			int a = 0;

			while (i < ary.length) {
				// 此处为了兼容奇数
				int b = (i + 1 == ary.length) ? 0x00 : ary[i + 1];
				// The low byte is masked so it is not sign-extended, while the high byte keeps its
				// sign, so {0x00, 0xFF} gives -256.
				ret[a] = (short) ((b << 8) | (ary[i] & 0xff));
				i += 2;

				a += 1;
			}

			return ret;
		}

		return null;
	}

	@SuppressWarnings("unused")
	private void clearNoise(final short[] ary, final int offset, final int len) {
		for (int i = offset; i < (len + offset); ++i) {
			ary[i] >>= 2;
		}
	}

	/**
	 * Runs on the decode thread. It applies the current AECM and noise flags and starts the agent
	 * for this branch, then drains the queue until output stops.
	 */
	private void doDecode2() {

		if (mWebRtcAgent == null) {
			Log.e(TAG, "audio parameter not init");
			return;
		}

		mWebRtcAgent.EnableAecm(mIsAecm);
		mWebRtcAgent.EnableNoiseReduction(mIsNoiseReduction);
		mWebRtcAgent.BeginProcess(mBranchNO);

		while (mIsStartOutVoice) {

			// Waits only when nothing is queued; addToBuf and stopOutAudio notify the lock.
			if (mAudioVector.isEmpty()) {
				synchronized (mOutLock) {
					try {
						mOutLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Checked again after waking, because stopOutAudio notifies the lock precisely to end
			// this loop.
			if (!mIsStartOutVoice) {
				break;
			}

			while (!mAudioVector.isEmpty() && mIsStartOutVoice) {
				AudioBuffer buf = mAudioVector.remove(0);

				// A null buffer maps to -1, so it is skipped just like an empty one.
				int len = (buf == null) ? -1 : buf.mDataLen;

				if (len > 0 && buf.mAudioBuf != null) {
					// The whole backing array is converted, so mDataLen only decides whether the
					// buffer is used at all.
					short[] ary = byte2ShortAry2(buf.mAudioBuf);
					// Playback samples go in the first argument and captured samples in the
					// second, as doEncode3 shows.
					mWebRtcAgent.AppendData(ary, null);
				}
			}
		}
	}

	/**
	 * Runs on the encode thread. Each pass does a blocking read of up to 1024 shorts from the
	 * recorder and hands them to the agent.
	 */
	private void doEncode3() {
		if (mWebRtcAgent == null) {
			Log.e(TAG, "audio parameter not init");
			return;
		}

		mWebRtcAgent.EnableAecm(mIsAecm);
		mWebRtcAgent.EnableNoiseReduction(mIsNoiseReduction);
		mWebRtcAgent.BeginProcess(mBranchNO);

		while (mIsStartInVoice) {
			short[] shData = new short[DEFAULT_PER_SAMPLE_SIZE];
			// The field is read once per pass, so after stopInAudio sets it to null the loop
			// breaks here.
			AudioRecord temp = mAudioRecord;

			if (temp == null) {
				break;
			}

			int readNum = temp.read(shData, 0, DEFAULT_PER_SAMPLE_SIZE); // 读取声音数据
			Log.d(TAG, "audio record read len=" + readNum);

			mWebRtcAgent.AppendData(null, shData);
		}
	}

	private void addToInBuf(AudioBuffer buf) {
		if (mIsStartOutVoice) {
			mAudioVector.add(buf);
			notiryDecodeThread();
		}
	}

	private void notiryDecodeThread() {
		synchronized (mOutLock) {
			mOutLock.notify();
		}
	}

	/**
	 * Synchronized on this player, the same lock onPlayer holds while writing and that start and
	 * stop hold. Buffers are dropped while output is stopped. The decode thread is woken only once
	 * more than two pieces are queued, so the first one or two pieces wait for later data.
	 */
	public synchronized void addToBuf(AudioBuffer buf) {
		if (mIsStartOutVoice) {
			int newSize = buf.mDataLen;
			flushOutAudio(newSize);

			Vector<AudioBuffer> vec = spilAudioBuffer(buf, 1024);

			mAudioVector.addAll(vec);

			if (mAudioVector.size() > 2) {
				notiryDecodeThread();
			}
		}
	}

	/**
	 * Splits on the backing array length, not mDataLen. For example, 2500 bytes with size 1024
	 * give pieces of 1024, 1024 and 452. The original object is returned alone when it fits or
	 * when spilSize is below 1.
	 */
	private static Vector<AudioBuffer> spilAudioBuffer(AudioBuffer aBuf, int spilSize) {

		byte[] data = aBuf.mAudioBuf;
		if (null == data) {
			return null;
		}

		Vector<AudioBuffer> ret = new Vector<AudioBuffer>();

		int curLen = data.length;

		if (curLen <= spilSize || spilSize < 1) {
			ret.add(aBuf);
			return ret;
		}

		int size = curLen / spilSize;

		for (int i = 0; i < size; i++) {
			byte[] temp = new byte[spilSize];
			System.arraycopy(data, i * spilSize, temp, 0, spilSize);
			AudioBuffer tempAudioBuf = new AudioBuffer(temp, spilSize);
			ret.add(tempAudioBuf);
		}
		int endPos = spilSize * size;
		int lastLen = curLen % spilSize;

		if (lastLen > 0) {
			byte[] temp = new byte[lastLen];
			System.arraycopy(data, endPos, temp, 0, lastLen);
			AudioBuffer tempAudioBuf = new AudioBuffer(temp, lastLen);
			ret.add(tempAudioBuf);
		}

		return ret;
	}

	/**
	 * Estimates the backlog as queued pieces times the new buffer size, so 16 pieces of 1024 bytes
	 * give 16384, which is over 15360 and triggers a flush.
	 */
	public synchronized void flushOutAudio(int newSize) {
		int audioCachedSize = mAudioVector.size() * newSize;

		// 当未播完声音 >15360byte, 进行flush；
		if (audioCachedSize > 15360 && (mAudioTrack != null) &&
				mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {

			Log.i(TAG, "flushOutAudio, flush........ audioCachedSize="
					+ audioCachedSize + " > 15360byte");

			// AudioTrack.flush only discards data while paused or stopped, hence pause first and
			// play afterwards. The Java queue itself is kept.
			mAudioTrack.pause();
			mAudioTrack.flush();
			mAudioTrack.play();
		}
	}

	private void notiryEncodeThread() {
		synchronized (mInLock) {
			mInLock.notify();
		}
	}

	/** 必须设置音频参数、回调函数接口才可对语音数据进行处理发送 */
	public void initAudioParameter(MyAudioParameter aParam) {
		mAudioParameter = aParam;
		mWebRtcAgent = WebRtcAgent.getInstance(mAudioParameter.sampleRate);
		mWebRtcAgent.setCallback(new WebRtcCallback() {

			@Override
			public synchronized int onPlayer(int branchNO, short[] shData) {
				if (!mIsStartOutVoice) {
					return 0;
				}

				synchronized (AudioPlayer.this) {
					if (mAudioTrack == null) {
						return 0;
					}

					if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
						return 0;
					}

					mAudioTrack.write(shData, 0, shData.length);
				}
				return 0;
			}

			@Override
			public int onRecord(int branchNO, byte[] data) {
				int datalen = data.length;
				Log.i(TAG, "onRecord data len=" + datalen);
				if (mRecordCallback != null) {
					mRecordCallback.recvRecordData(data, datalen, mBranchNO);
				}
				return 0;
			}
		});
	}

	/** 注册数据回调 */
	public void addRecordCallback(MyRecordCallback callback) {
		mRecordCallback = callback;
	}

	/** 移出数据回调 */
	public void removeRecordCallback() {
		mRecordCallback = null;
	}

	/** 开始通话 */
	public int startTalk() {
		startInAudio();
		return 1;
	}

	/** 停止通话 */
	public void stopTalk() {
		stopInAudio();
	}

	/** 开始音频输出流 */
	public synchronized int startOutAudio() {
		if (mIsStartOutVoice) {
			stopOutAudio();
		}

		mIsStartOutVoice = true;

		if (mAudioTrack == null) {
			if (mAudioParameter == null) {
				mAudioParameter = new MyAudioParameter();
			}

			int samplerate = mAudioParameter.sampleRate;
			int channel = mAudioParameter.channelConfig;
			int bitPerSample = mAudioParameter.audioFormat;

			int audioTrackMaxJitter = AudioTrack.getMinBufferSize(
					samplerate, channel, bitPerSample);
			Log.i(TAG, "startOutAudio,sample rate=" + samplerate + ",channel="
					+ channel + ",format=" + bitPerSample
					+ ",AudioTrack's maxjitter = " + audioTrackMaxJitter);
			if (audioTrackMaxJitter > 0) {
				int bufsiz = audioTrackMaxJitter * 4;

				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						samplerate,
						channel,
						bitPerSample,
						bufsiz,
						AudioTrack.MODE_STREAM);

				mAudioTrack.setPlaybackPositionUpdateListener(
						new OnPlaybackPositionUpdateListener() {

							@Override
							public void onMarkerReached(AudioTrack arg0) {
								Log.i(TAG, "onMarkerReached...");

							}

							@Override
							public void onPeriodicNotification(AudioTrack arg0) {
								Log.d(TAG, "onPeriodicNotification...");
							}

						});

				int audioTrackState = mAudioTrack.getState();
				if (audioTrackState == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();

					startDecodeThread();
				} else {
					Log.w(TAG, "play audio is fail...");
				}
			}
		} else {
			int audioTrackState = mAudioTrack.getState();
			if (audioTrackState != AudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.play();
			}
		}
		return 1;
	}

	/** 停止音频输出流 */
	public synchronized void stopOutAudio() {
		mIsStartOutVoice = false;
		notiryDecodeThread();
		AudioTrack temp = mAudioTrack;

		if (temp != null) {
			if (temp.getState() == AudioTrack.STATE_INITIALIZED) {
				Log.i(TAG, "stop out audio");
				temp.stop();
			}
			temp.release();
			mAudioTrack = null;
		}
		if (mAudioVector != null) {
			mAudioVector.clear();
		}
	}

	/** @return 1表示启动成功，-1表示其他应用正在录音，-2表示录音初始化失败，-3表示参数错误 */
	private int startInAudio() {
		if (mIsStartInVoice) {
			stopInAudio();
		}

		mIsStartInVoice = true;

		if (mAudioRecord == null) {
			if (mAudioParameter == null) {
				mAudioParameter = new MyAudioParameter();
			}

			int samplerate = mAudioParameter.sampleRate;
			int channel = mAudioParameter.channelConfig;
			int bitPerSample = mAudioParameter.audioFormat;

			int audioTrackMaxJitter = AudioRecord.getMinBufferSize(samplerate, channel, bitPerSample);
			Log.i(TAG, "AudioRecord's min=" + audioTrackMaxJitter);
			if (audioTrackMaxJitter > 0) {

				int bufsiz = (audioTrackMaxJitter > DEFAULT_PER_SAMPLE_SIZE) ?
						audioTrackMaxJitter * 2 : DEFAULT_PER_SAMPLE_SIZE * 2;
				try {
					mAudioRecord = new AudioRecord(AudioSource.MIC,
							samplerate,
							channel,
							bitPerSample,
							bufsiz);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "startRecording IllegalArgumentException...");
					// mAudioRecord stays null here, so a later call tries to build it again.
					return -3;
				}
				int audioTrackState = mAudioRecord.getState();
				if (audioTrackState == AudioRecord.RECORDSTATE_RECORDING) {
					Log.w(TAG, "other app is recording...");
					return -1;
				} else if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					Log.w(TAG, "startRecording is fail...");
					return -2;
				}
				mAudioRecord.startRecording();
				// 启动录音线程
				startEncodeThread();
			}
		}
		return 1;
	}

	/**
	 * Keeps at most one decode thread. The field is cleared when doDecode2 returns, so a later
	 * start can create a new one.
	 */
	private synchronized void startDecodeThread() {
		if (mDecodeThread != null)
			return;

		mDecodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doDecode2();

				mDecodeThread = null;
			}
		});

		mDecodeThread.start();
	}

	/**
	 * Keeps at most one encode thread, cleared when doEncode3 returns.
	 */
	private synchronized void startEncodeThread() {
		if (mEncodeThread != null) {
			return;
		}

		mEncodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doEncode3();
				mEncodeThread = null;
			}
		});
		mEncodeThread.start();
	}

	/**
	 * Clearing the flag ends the encode loop on its next pass, and nulling the field makes that
	 * loop break at its null check.
	 */
	private void stopInAudio() {
		mIsStartInVoice = false;

		notiryEncodeThread();
		AudioRecord temp = mAudioRecord;

		if (temp != null) {
			if (temp.getState() == AudioTrack.STATE_INITIALIZED) {
				temp.stop();
			}
			temp.release();
			mAudioRecord = null;
		}
	}
}
