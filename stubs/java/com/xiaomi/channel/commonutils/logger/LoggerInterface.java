// Stand-in for the Xiaomi push SDK (not available here): logger hook of MiPush.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
