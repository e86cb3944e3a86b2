/*
 * Routes device replies to one-shot callbacks registered per device id and command. Callers
 * register through addDeviceMessageCallback under the key cmd_devId; whoever receives the reply
 * calls messageCallBack, which posts to the main looper. There the callback is looked up, run with
 * the DeviceResponseMessage and removed, so each registration fires at most once and a reply with
 * no matching callback is dropped.
 */
package com.ixletro.app.ixletro.model;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 处理返回数据回调事件
 *
 */
public class DeviceCallBackMessageControl {
	/**
	 * Eager singleton; building it in the static initializer also sets the static mainHandler
	 * before any call can use it.
	 */
	private static DeviceCallBackMessageControl instance = new DeviceCallBackMessageControl();

	private static Handler mainHandler;

	private DeviceCallBackMessageControl() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	;

	public static DeviceCallBackMessageControl getInstance() {
		return instance;
	}

	private HashMap<String, DeviceMessageCallback> devCallBackMessageMap = new HashMap<String, DeviceMessageCallback>();

	/**
	 * 添加消息回调
	 *
	 * @param devId
	 * @param cmd
	 */
	public void addDeviceMessageCallback(String devId, int cmd, DeviceMessageCallback messageCallback) {
		if (devId == null || messageCallback == null) {
			return;
		}

		String callBackKey = getCallBackKey(devId, cmd);
		if (callBackKey == null) {
			return;
		}

		// A second registration for the same device and command replaces the first, which then
		// never fires.
		devCallBackMessageMap.put(callBackKey, messageCallback);
	}

	/**
	 * 添加消息回调
	 *
	 * @param devId
	 * @param cmd
	 */
	public void addDeviceMessageCallback(long devId, int cmd, DeviceMessageCallback messageCallback) {
		// A long id becomes its decimal string, so 42L and "42" share a key.
		addDeviceMessageCallback(String.valueOf(devId), cmd, messageCallback);
	}

	/**
	 * 构造key
	 *
	 * @param devId
	 * @param cmd
	 * @return
	 */
	private String getCallBackKey(String devId, int cmd) {
		if (devId == null) {
			return null;
		}
		// For example, cmd 5 with device "abc" gives "5_abc".
		String key = cmd + "_" + devId;
		return key;
	}

	public void messageCallBack(long devId, int cmd, final DeviceResponseMessage message) {
		messageCallBack(String.valueOf(devId), cmd, message);
	}

	public void messageCallBack(final String devId, final int cmd, final DeviceResponseMessage responseMessage) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				String callBackKey = getCallBackKey(devId, cmd);
				if (callBackKey == null) {
					return;
				}
				DeviceMessageCallback messageCallback = devCallBackMessageMap.get(callBackKey);
				if (messageCallback == null) {
					return;
				}
				synchronized (messageCallback) {
					if (messageCallback != null) {
						messageCallback.completeCallBack(responseMessage);
						devCallBackMessageMap.remove(callBackKey);
					}
				}
			}
		});
	}

	public interface DeviceMessageCallback {
		public void completeCallBack(DeviceResponseMessage messageValue);
	}
}
