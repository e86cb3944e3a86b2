// Stand-in for the Heytap (OPPO) push SDK (not available here): one data message.
package com.heytap.msp.push.mode;

public class DataMessage {
}
