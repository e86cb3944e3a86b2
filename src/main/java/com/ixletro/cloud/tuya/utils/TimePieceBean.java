package com.ixletro.cloud.tuya.utils;

/**
 * One recorded time piece of a replay day; the cache of PlayerDeviceTuya holds lists of them.
 */
public class TimePieceBean {
}
