package com.alnozo.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixletro.app.ixletro.R;

public class MessageNotification
{
    private static MessageNotification m_inst = null;
    private Context m_ctx = null;
    private NotificationManager m_manager = null;
    
    public static MessageNotification getInstance()
    {
        if(m_inst == null)
        {
            m_inst = new MessageNotification();
        }
        
        return m_inst;
    }
    
    public void setContext(Context ctx)
    {
        m_ctx = ctx;
        m_manager = (NotificationManager) m_ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public void message(int msg_id, String title, String text)
    {
        message(msg_id, title, text, null);
    }
    
    public void message(int msg_id, String title, String text, Intent click_intent)
    {
        PendingIntent pendingIntent = null;
        if (click_intent == null)
        {
            // the notification opens nothing when tapped
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            pendingIntent = PendingIntent.getActivity(m_ctx, 0, click_intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(m_ctx, 0, click_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        Notification notify = new Notification.Builder(m_ctx)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ico_launcher)
                .getNotification();
        
        notify.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.vibrate = new long[]
                {};
        notify.ledARGB = 0xff00ff00;
        notify.ledOnMS = 300;
        notify.ledOffMS = 1000;
        
        m_manager.notify(0, notify);
    }
}
